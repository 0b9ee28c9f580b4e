/*
 * Builds a CommunicationService in the state a finished login leaves it, and blocks until the
 * profile has loaded. The constructor creates the service with a login intent and keeps its
 * binder. It then registers a listener that records every ServerResponse in responses, and hands
 * the binder to Robolectric so that later bindService calls for this component receive it. Only
 * then does it start the command, and it returns once a LoadProfileResponse has been recorded. If
 * none arrives within TestServer.waitFor's 15 seconds, the constructor fails with "timed out".
 */
package cc.zenbefen.appexport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ids.BaseApplication;

/**
 * The session a screen opened from inside the app finds: CommunicationService logged in with the
 * signed-in user and the profile loaded; screens that bind the service get this one.
 */
public final class LoggedInService {

    /** Every response the service has handed its listeners. */
    public final List<ServerResponse> responses = new CopyOnWriteArrayList<>();
    public final CommunicationService.ServiceBinder binder;

    /**
     * The same intent is used for create, onBind and onStartCommand, so the service sees the login
     * action at every step.
     */
    public LoggedInService() throws InterruptedException {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        Intent login = new Intent(app, CommunicationService.class).setAction("com.zenbefen.android.service.LOGIN");
        CommunicationService service = Robolectric.buildService(CommunicationService.class, login).create().get();
        // The cast relies on onBind returning the service's own ServiceBinder. That one object
        // both holds the listeners and is what bound screens get.
        binder = (CommunicationService.ServiceBinder) service.onBind(login);
        // The listener is attached before onStartCommand, so no response caused by the login can
        // arrive before anyone records it.
        binder.addListener(new CommunicationService.ServerResponseListener() {
            @Override
            public void onServerResponse(ServerResponse response) {
                // The listener adds here while the constructor's wait streams over the list; the
                // copy-on-write list lets both happen without a ConcurrentModificationException.
                responses.add(response);
            }

            @Override
            public void onTransportEvent(int transportId, int transportType, int code) {
            }

            @Override
            public void onLoginState(boolean loggedIn) {
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationService.class), binder);
        service.onStartCommand(login, 0, 1);
        // The wait checks every recorded response each round, so a profile response that arrived
        // before the wait began still ends it at once.
        TestServer.waitFor(() -> responses.stream().anyMatch(r -> r instanceof LoadProfileResponse));
    }
}
