package cc.zenbefen.appexport.activity;

import static cc.zenbefen.appexport.TestServer.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import app.ids.BaseApplication;
import cc.zenbefen.appexport.Screens;
import cc.zenbefen.appexport.TestServer;
import stubs.server.StubServer;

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

    @Test
    public void showsTheProjectsWidgetsAndActivatesIt() throws Exception {
        server = TestServer.start();
        TestServer.signIn();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Robolectric creates no bound service: create it and hand its binder over as the system would
        Intent bind = new Intent(app, CommunicationService.class);
        CommunicationService service = Robolectric.buildService(CommunicationService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.onBind(bind));
        ActivityController<ProjectActivity> controller =
                Robolectric.buildActivity(ProjectActivity.class, app.createMainIntent()).setup();
        ProjectActivity activity = controller.get();
        waitFor(() -> UserProfile.INSTANCE.getProjectById(1) != null && UserProfile.INSTANCE.getProjectById(1).isActive());
        System.out.println("TEXTS " + Screens.texts(activity));
        System.out.println("RECEIVED " + server.received());
        Screens.screenshot(activity, "dashboard");
    }
}
