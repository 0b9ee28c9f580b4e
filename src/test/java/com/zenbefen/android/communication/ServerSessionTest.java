/*
 * Runs the app's CommunicationService session against a local test server and checks login,
 * profile and energy loading, value sync in both directions, ping handling and reconnection. Setup
 * starts the server, signs in and creates a LoggedInService, whose binder sends actions and whose
 * responses list collects every ServerResponse the session delivers; count tallies that list by
 * type. Setup returns only after exactly one login and one profile load have arrived, so every
 * test starts from a loaded profile.
 */
package com.zenbefen.android.communication;

import static cc.zenbefen.appexport.TestServer.EMAIL;
import static cc.zenbefen.appexport.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.project.ActivateAction;
import com.zenbefen.android.model.protocol.action.user.PingAction;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.LoginResponse;
import com.zenbefen.android.model.protocol.response.SyncValueResponse;
import com.zenbefen.android.model.widget.OnePinWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.List;

import app.ids.BaseApplication;
import cc.zenbefen.appexport.LoggedInService;
import cc.zenbefen.appexport.TestServer;
import stubs.server.StubServer;

/** The app's own session (CommunicationService, SocketTransport, LoginAction) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServerSessionTest {

    private StubServer server;
    private CommunicationService.ServiceBinder binder;
    private List<ServerResponse> responses;

    @Before
    public void logIn() throws Exception {
        server = TestServer.start();
        TestServer.signIn();
        LoggedInService session = new LoggedInService();
        binder = session.binder;
        responses = session.responses;
        waitFor(() -> count(LoginResponse.class) == 1);
        waitFor(() -> count(LoadProfileResponse.class) == 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loadsTheProfileAndEnergyAndSyncsHardwareValuesBothWays() throws Exception {
        assertEquals("Demo", UserProfile.INSTANCE.getProjectById(1).getName());
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        waitFor(() -> app.getEnergy() == server.energy(EMAIL));
        // the project has a notification widget, so the push token is registered for it
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("27:1|")));

        // The project is activated before the write, and the wait confirms that the local model
        // shows it as active.
        binder.sendAction(new ActivateAction(1));
        waitFor(() -> UserProfile.INSTANCE.getProjectById(1).isActive());
        OnePinWidget slider = (OnePinWidget) UserProfile.INSTANCE.getProjectById(1).getWidget(3);
        binder.sendAction(new WriteValueAction(slider, "42", 1));
        // The server keys values by device id and pin name, and the pin name is v followed by the
        // widget's pin index.
        String pin = "v" + slider.getPinIndex();
        waitFor(() -> "42".equals(server.pinValue(EMAIL, 1, slider.getTargetId(), pin)));

        // Pushing from the hardware side checks the other direction: the app must receive a sync
        // for this widget and then update the value in the local model.
        server.pushHardware(EMAIL, 1, slider.getTargetId(), pin, "77");
        waitFor(() -> responses.stream().anyMatch(r -> r instanceof SyncValueResponse
                && ((SyncValueResponse) r).getWidgetId() == slider.getId()));
        assertEquals("77", ((OnePinWidget) UserProfile.INSTANCE.getProjectById(1).getWidget(3)).getValue());
    }

    @Test
    public void answersPingsAndLogsInAgainAfterTheServerDropsTheSocket() throws Exception {
        PingAction ping = PingAction.obtain();
        binder.sendAction(ping);
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("6:")));
        // an answered ping forces no re-login when its 5 s timeout comes
        Thread.sleep(200);
        // 6 s of simulated time passes the 5 s timeout; a second LoginResponse here would mean the
        // ping was treated as unanswered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, count(LoginResponse.class));

        server.dropConnections();
        // the service waits 10 s before it logs in again
        waitFor(() -> {
            // Each poll advances the looper by 1 s, so the 10 s delay elapses over repeated
            // waitFor checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return count(LoginResponse.class) == 2;
        });
        // After the re-login the server counts only the new socket for this account.
        assertTrue(server.appConnections(EMAIL) == 1);
    }

    /**
     * Counts delivered responses that are instances of the type, subclasses included.
     */
    private long count(Class<?> type) {
        return responses.stream().filter(type::isInstance).count();
    }
}
