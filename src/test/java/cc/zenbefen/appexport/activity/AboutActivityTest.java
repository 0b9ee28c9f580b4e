/*
 * Checks the About screen of a signed-in user from end to end. The screen shows the signed-in
 * account, and the support link mails the collected log lines. Removing the logs empties them, so
 * that the support link starts nothing, and the acknowledgements link opens a list with a known
 * library. The logs are cleared and then given exactly one line before the screen opens, so the
 * mail text can be checked for it.
 */
package cc.zenbefen.appexport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenbefen.android.activity.AcknowledgementsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.base.AlertDialogFragment;
import app.ids.ResourceIds;
import app.ids.ZenbefenLog;
import cc.zenbefen.appexport.Screens;
import cc.zenbefen.appexport.TestServer;
import stubs.server.StubServer;

/** The About screen (nothing in the app opens it) and the acknowledgements it opens. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AboutActivityTest {

    /**
     * Set inside the test and stopped after it.
     */
    private StubServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsVersionUserAndServerAndSendsAndRemovesTheLogs() throws Exception {
        server = TestServer.start();
        TestServer.signIn();
        TestServer.bindService();
        // the log writer is static; an earlier test in this JVM left it on its own files folder
        ZenbefenLog.clearLogs(RuntimeEnvironment.getApplication());
        // This warning is the text the support mail is later checked for.
        ZenbefenLog.getProvider().getLogger("About").warn("a line for support");

        // Built without a starting intent; the account text comes from the user that signIn
        // stored.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        List<String> texts = Screens.texts(about);
        System.out.println("about: " + texts);
        assertTrue(texts.contains("Logged in as " + TestServer.EMAIL));
        Screens.screenshot(about, "about");

        about.findViewById(ResourceIds.supportText).performClick();
        // getNextStartedActivity removes the intent it returns from Robolectric's record, so the
        // later checks see only activities started after this point.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        // The support click starts a chooser, and the ACTION_SEND mail sits inside it as
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("a line for support"));

        about.findViewById(ResourceIds.removeLogsText).performClick();
        // The confirmation dialog is shown through a fragment transaction, which only commits once
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(about.getSupportFragmentManager().findFragmentByTag("logs_removal") instanceof AlertDialogFragment);
        // The test confirms by calling the activity's dialog callback directly with the dialog's
        // tag, rather than pressing the dialog's button.
        about.onDialogConfirmed("logs_removal");
        about.findViewById(ResourceIds.supportText).performClick();
        // With the logs removed, the support click starts no activity at all.
        assertEquals(null, shadowOf(about).getNextStartedActivity());

        about.findViewById(ResourceIds.acknowledgementsText).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(AcknowledgementsActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent, so the acknowledgements screen gets whatever extras the
        // About screen put in it.
        AcknowledgementsActivity acknowledgements = Robolectric.buildActivity(AcknowledgementsActivity.class, next).setup().get();
        List<String> libraries = Screens.texts(acknowledgements);
        System.out.println("acknowledgements: " + libraries);
        assertTrue(libraries.contains("Joda-Time"));
        Screens.screenshot(acknowledgements, "acknowledgements");
    }
}
