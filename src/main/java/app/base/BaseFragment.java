/*
 * Registers the fragment with a BaseActivity host in onResume and removes it in onPause, so server
 * callbacks arrive only while it is resumed; hosts of any other type are never asked. Transport
 * events and login state are forwarded to the overridable onServiceStatusChanged and
 * onLoadingChanged. Server responses are ignored unless a subclass overrides onServerResponse.
 */
package app.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.protocol.ServerResponse;

/**
 * A fragment that hears the server through its BaseActivity host while it is resumed: responses,
 * login state (as onLoadingChanged) and transport events (as onServiceStatusChanged).
 */
public abstract class BaseFragment extends Fragment implements CommunicationService.ServerResponseListener {

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).removeListener(this);
        }
    }

    @Override
    public void onServerResponse(ServerResponse response) {
    }

    @Override
    public void onTransportEvent(int transportId, int transportType, int code) {
        // The three values are passed on in the same order: serviceState carries the transport id,
        // previousState the transport type and newState the code.
        onServiceStatusChanged(transportId, transportType, code);
    }

    @Override
    public void onLoginState(boolean loggedIn) {
        // The login flag is passed on unchanged as the loading flag.
        onLoadingChanged(loggedIn);
    }

    public void onServiceStatusChanged(int serviceState, int previousState, int newState) {
    }

    public void onLoadingChanged(boolean loading) {
    }
}
