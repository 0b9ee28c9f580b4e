/*
 * Runs the main screen against StubServer from opening to leaving. The test first waits for the
 * messages the screen sends as it opens, then for the project's widgets to render. It pushes a pin
 * value and an online state from the server side and waits for each to show up. Finally it presses
 * back and checks that the project has stopped, both at the server and in the shared UserProfile.
 */
package cc.zenbefen.appexport.activity;

import static cc.zenbefen.appexport.TestServer.EMAIL;
import static cc.zenbefen.appexport.TestServer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.model.UserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import app.ids.BaseApplication;
import cc.zenbefen.appexport.Screens;
import cc.zenbefen.appexport.TestServer;
import stubs.server.StubServer;

/**
 * The qualifiers fix a 411 by 891 dp window at xxhdpi (3x), so every screenshot is about 1233 by
 * 2673 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ProjectActivityTest {

    private StubServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * After login the main screen shows the user's first project, starts it (activate 7, devices 45),
     * shows what the device writes and its coming online, and stops the project on the way out (8).
     */
    @Test
    public void showsTheProjectsWidgetsAndRunsIt() throws Exception {
        UserProfile.INSTANCE.clear(); // a static singleton, kept from an earlier test in this JVM
        server = TestServer.start();
        TestServer.signIn();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The screen binds CommunicationService on its own, so the binder has to be registered
        // before the activity is built.
        TestServer.bindService();

        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class, app.createMainIntent()).setup().get();
        // server.received() holds the message strings the app sent; contains needs an exact match
        // on the whole string.
        waitFor(() -> server.received().contains("7:1") && server.received().contains("45:1"));
        // Screens.texts is collected again every round, so the wait ends on the first render that
        // shows the widget.
        waitFor(() -> Screens.texts(activity).contains("Dimmer"));
        List<String> texts = Screens.texts(activity);
        Screens.screenshot(activity, "dashboard");
        // The collected texts are the failure message, so a failed check shows what the screen did
        // show.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Demo", "Lamp", "ON", "Lamp is on", "Dimmer", "128",
                "Temperature", "21.5 °C", "Temperature history")));

        // The value is addressed by account, project 1, device 0 and pin v2, and it travels from
        // server to screen.
        server.pushHardware(EMAIL, 1, 0, "v2", "200");
        waitFor(() -> Screens.texts(activity).contains("200"));
        server.setDeviceOnline(EMAIL, 1, 0, true);
        waitFor(() -> Screens.texts(activity).contains("Demo Board is online"));

        activity.onBackPressed();
        waitFor(() -> server.received().contains("8:1"));
        // Reads the shared profile, which the stop has updated in this process.
        assertFalse(UserProfile.INSTANCE.getProjectById(1).isActive());
    }
}
