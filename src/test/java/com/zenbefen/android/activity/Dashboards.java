/*
 * Helpers that move through the app's screens the way a user and the system would. open signs in,
 * binds the service, waits for the profile, opens the main screen and waits until its project is
 * active; TestServer.start must already have run. next takes in a screen that was started, and
 * returnResult hands a closed screen's result back to its caller. tap sends a real down and up
 * touch pair, and find returns the first visible view of a type. stored reads project 1 as the
 * server holds it, in a compact form for substring checks.
 */
package com.zenbefen.android.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.model.UserProfile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.TestServer;
import cc.zenbefen.appexport.activity.ProjectActivity;

/**
 * The dashboard as a signed-in user reaches it: App.createMainIntent, with CommunicationService
 * bound the way BaseActivity binds it (Robolectric binds no service by itself), logged in with the
 * profile loaded as the login screen leaves it, and the project activated at the stand-in server.
 */
public final class Dashboards {

    private Dashboards() {
    }

    static ProjectActivity open() throws Exception {
        TestServer.signIn();
        App app = (App) RuntimeEnvironment.getApplication();
        TestServer.bindService();
        // as after the login screen: the session holds the profile when the main screen opens
        TestServer.waitFor(() -> UserProfile.INSTANCE.getProjectById(1) != null);
        ProjectActivity dashboard = Robolectric.buildActivity(ProjectActivity.class, app.createMainIntent()).setup().get();
        // Both checks are needed, because the project field stays null until the screen has loaded
        // it.
        TestServer.waitFor(() -> dashboard.project != null && dashboard.project.isActive());
        return dashboard;
    }

    /** The screen the activity started (for a result or not), built as the system would start it. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The finished screen's result handed back to the screen that started it. */
    static void returnResult(Activity from, ActivityController<? extends Activity> child) {
        // The child must already be finishing, for example after onBackPressed.
        Activity finished = child.get();
        assertTrue("still open", finished.isFinishing());
        // The child is closed before its result is delivered.
        child.pause().stop().destroy();
        // receiveResult looks up the request code by matching the child's own starting intent
        // against the caller's startActivityForResult calls, then passes the result code and data
        // to the caller. The idle lets work that the result posts run.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A finger tap in the middle of the view. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The project as the server keeps it, one "key":value pair without the pretty printer's blank. */
    static String stored(stubs.server.StubServer server) {
        // Removes the blank the JSON printer puts after a key's colon, so {"url": "x"} becomes
        // {"url":"x"} and the checks can match "key":value directly.
        return server.projectJson(cc.zenbefen.appexport.TestServer.EMAIL, 1).replace("\": ", "\":");
    }

    /**
     * Depth-first, first match in child order; null when there is none. Only the matching view's
     * own visibility is checked. An invisible match is skipped but its children are still
     * searched, and a hidden ancestor does not stop a visible match from being returned.
     */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
