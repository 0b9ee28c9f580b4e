package cc.zenbefen.appexport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.auth.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.util.function.BooleanSupplier;

import app.ids.BaseApplication;
import stubs.server.StubServer;

/**
 * The stand-in server on a free port with a copy of the sample data, and the app pointed at it as
 * its settings screen would. Tests run under @ConscryptMode(OFF) so that the JDK's TLS, which
 * trusts target/stub-server.p12, is the one the app uses.
 */
public final class TestServer {

    public static final String EMAIL = "demo@example.com";
    public static final String PASSWORD = "demo1234";

    private TestServer() {
    }

    /**
     * Each call starts from a fresh copy of stubs/server-data.json in a temporary file, so
     * whatever the server does to its file stays in the copy. The relative path needs the project
     * root as the working directory.
     */
    public static StubServer start() throws IOException, GeneralSecurityException {
        File data = File.createTempFile("server-data", ".json");
        Files.copy(new File("stubs/server-data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Port 0 lets the server take any free port; the real one is read back through
        // server.port() below.
        StubServer server = StubServer.start(data, 0);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Granted on the shadow application before any connection is tried.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Robolectric creates no manifest providers; on a phone FirebaseInitProvider starts the default FirebaseApp
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "cc.zenbefen.appexport.firebaseinitprovider");
        // Saved settings are what signIn later reads through getServerUrl.
        app.settings.saveServer("127.0.0.1", server.port());
        // as the server sheet does, the user at hand is bound to it too
        app.getAppUser().server = "127.0.0.1";
        app.getAppUser().port = server.port();
        return server;
    }

    /** The user that a finished login leaves behind, so the service logs in on its own. */
    public static void signIn() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setUser(new User(EMAIL, PASSWORD, true, app.settings.getServerUrl()));
    }

    /**
     * Robolectric hands a bound activity no service by itself: the binder of a created
     * CommunicationService goes to every bindService call, as the system would hand it over.
     */
    public static CommunicationService bindService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, CommunicationService.class);
        CommunicationService service = Robolectric.buildService(CommunicationService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationService.class), service.onBind(bind));
        return service;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15000 ms from the call.
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked first, so one that already holds returns at once without idling
        // the looper.
        while (!condition.getAsBoolean()) {
            // Once the deadline has passed, the condition has been evaluated one last time above,
            // and then the assert fails.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round runs the main looper's due tasks and then sleeps 20 ms, letting
            // background threads deliver their work. A condition that never holds gives at most
            // about 750 rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
