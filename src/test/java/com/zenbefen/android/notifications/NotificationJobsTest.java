/*
 * Drives notifications end to end: a server push or a Firebase message makes the app enqueue a
 * job, the WorkKeepingJobScheduler shadow records it, and runJobs starts the job's service and
 * hands it the work so that it can post. posted() then requires exactly one notification, and
 * assertOpensTheProject checks where its content intent leads. The recorded work list is static
 * and shared by all tests, so it is cleared after each test and after every runJobs pass; the stub
 * server, started only by some tests, is stopped in the same @After.
 */
package com.zenbefen.android.notifications;

import static cc.zenbefen.appexport.TestServer.EMAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.zenbefen.android.communication.CommunicationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.List;

import app.ids.BaseApplication;
import cc.zenbefen.appexport.TestServer;
import cc.zenbefen.appexport.activity.LoginActivity;
import cc.zenbefen.appexport.activity.ProjectActivity;
import stubs.server.StubServer;

/** A notification pushed by the server and a push message each end as a notification that opens the project. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = NotificationJobsTest.WorkKeepingJobScheduler.class)
public class NotificationJobsTest {

    /** Robolectric's JobScheduler drops enqueued work; this one keeps it so that a test can run it as the system would. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Each entry pairs the JobInfo with its JobWorkItem; the list is static because
         * Robolectric creates the shadow instances, so the tests reach it through the class.
         */
        static final List<Object[]> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(new Object[] {job, item});
            // Delegating keeps the shadow's own scheduling behaviour and return value.
            return super.enqueue(job, item);
        }
    }

    private StubServer server;

    @After
    public void stop() {
        WorkKeepingJobScheduler.work.clear();
        if (server != null) {
            server.stop();
        }
    }

    /** The system starts each job's service and hands it the work, as JobIntentService's engine does. */
    private static void runJobs() throws Exception {
        // Each job's service is created from the class name in its JobInfo and must extend
        // AbstractNotificationWorker, or the cast fails.
        for (Object[] job : WorkKeepingJobScheduler.work) {
            ComponentName service = ((JobInfo) job[0]).getService();
            AbstractNotificationWorker worker = (AbstractNotificationWorker) Robolectric
                    .buildService(Class.forName(service.getClassName()).asSubclass(android.app.Service.class)).create().get();
            worker.onHandleWork(((JobWorkItem) job[1]).getIntent());
        }
        // Clearing afterwards means a later pass only runs work enqueued since this one.
        WorkKeepingJobScheduler.work.clear();
    }

    private static Notification posted() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Exactly one notification must exist, so a duplicate post or a missing one fails here.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static void assertOpensTheProject(Notification notification) {
        // The saved intent of the pending intent names the activity a tap would start.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ProjectActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aNotificationPushedByTheServerIsPosted() throws Exception {
        server = TestServer.start();
        TestServer.signIn();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The service is bound by hand: Robolectric returns this instance's binder for the
        // component, so the activity's bind reaches it.
        CommunicationService service = Robolectric.buildService(CommunicationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CommunicationService.class), service.onBind(new Intent()));
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The LOGIN intent is what opens the app connection that the next wait looks for.
        service.onStartCommand(new Intent("com.zenbefen.android.service.LOGIN"), 0, 1);
        // Waits for one app connection for the test email and a received frame starting with
        // "24:"; the fixed 300 ms pause after it gives the app time before the push arrives.
        TestServer.waitFor(() -> server.appConnections(EMAIL) == 1 && server.received().stream().anyMatch(r -> r.startsWith("24:")));
        Thread.sleep(300);

        // Project 1, device 0; the push must end as enqueued work, which runJobs turns into the
        // notification on the "project" channel.
        server.pushNotification(EMAIL, 1, 0, "{DEVICE_NAME} is too hot");
        TestServer.waitFor(() -> !WorkKeepingJobScheduler.work.isEmpty());
        runJobs();

        Notification notification = posted();
        System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " on " + notification.getChannelId());
        assertEquals("project", notification.getChannelId());
        assertOpensTheProject(notification);
        screen.finish();
    }

    /**
     * A data-only message, as Firebase hands it to onMessageReceived, naming project 1 by its
     * dashId.
     */
    private static void receivePush(String text) {
        Bundle message = new Bundle();
        message.putString("message", text);
        message.putString("title", "Demo");
        message.putString("dashId", "1");
        ZenbefenMessagingService messaging = Robolectric.buildService(ZenbefenMessagingService.class).create().get();
        messaging.onMessageReceived(new RemoteMessage(message));
    }

    @Test
    public void aPushMessageIsPosted() throws Exception {
        TestServer.signIn();
        receivePush("Door opened");
        runJobs();

        Notification notification = posted();
        System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " on " + notification.getChannelId());
        assertEquals("Door opened", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertOpensTheProject(notification);
    }

    @Test
    public void aPushWithANotificationPayloadGoesToTheGlobalChannel() throws Exception {
        TestServer.signIn();
        Bundle message = new Bundle();
        // "gcm.n.e" set to "1" together with the "gcm.n." title and body keys is how RemoteMessage
        // marks a message that carries a notification payload, which must go to the "global"
        // channel.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "News");
        message.putString("gcm.n.body", "A new board is supported");
        ZenbefenMessagingService messaging = Robolectric.buildService(ZenbefenMessagingService.class).create().get();
        messaging.onMessageReceived(new RemoteMessage(message));
        runJobs();

        Notification notification = posted();
        assertEquals("global", notification.getChannelId());
        assertEquals("News", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertOpensTheProject(notification);
    }

    @Test
    public void duringAForcedUpdateTheOpenScreenShowsTheMessageElseTheFallbackPostsIt() throws Exception {
        TestServer.signIn();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CommunicationService.class), service.onBind(new Intent()));
        // With a forced update pending and the login screen resumed, the push must show as a
        // "notif_dialog" fragment on that screen, with no notification posted.
        app.setForceUpdate(true);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();

        receivePush("Door opened");
        runJobs();
        // Idling the main looper runs what the worker posted to it before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("notif_dialog"));

        // Once the screen is paused, no open screen can show the dialog, so the message must fall
        // back to a notification.
        screen.pause();
        receivePush("Door closed");
        runJobs();
        shadowOf(Looper.getMainLooper()).idle();
        // A second pass runs any work enqueued while the looper was idled; the notification only
        // appears after it.
        runJobs();
        assertEquals("Door closed", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
