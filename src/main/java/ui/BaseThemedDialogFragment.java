/*
 * Applies the current theme to the dialog's view in a set order, background first and toolbar
 * second. It registers with its host only between onResume and onPause. Server login changes are
 * passed on as network state, and transport events are dropped.
 */
package ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.themed.ThemedToolbar;

import app.R;

/**
 * Dialog fragment themed from the current theme once its view exists: the subclass paints the
 * background, and the toolbar (id toolbar) is themed as a header or hidden. While resumed it hears
 * the server through its BaseActivity host; login state comes as onNetworkStateChanged.
 */
public abstract class BaseThemedDialogFragment extends DialogFragment
        implements CommunicationService.ServerResponseListener {

    protected abstract boolean isHeaderEnabled();

    protected abstract void onApplyBackground(View themablePlaceholder, AppTheme appTheme);

    public abstract void onNetworkStateChanged(boolean isConnected);

    /**
     * Overriding this is allowed, but the background call and the toolbar handling run only if
     * super is called.
     */
    protected void onApplyTheme(View themablePlaceholder, AppTheme appTheme) {
        onApplyBackground(themablePlaceholder, appTheme);

        View header = themablePlaceholder.findViewById(R.id.toolbar);
        // A layout without a toolbar id is skipped; with the header disabled, the toolbar is
        // hidden even if it is not a ThemedToolbar.
        if (header != null) {
            if (isHeaderEnabled()) {
                if (header instanceof ThemedToolbar) {
                    ((ThemedToolbar) header).applyTheme2(appTheme);
                }
            } else {
                header.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        // With no current theme nothing is applied, so the view keeps the styling from its layout.
        if (appTheme != null) {
            onApplyTheme(view, appTheme);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // On any other host the fragment is not registered, so it gets no server callbacks through
        // this path.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        // Removal mirrors onResume, so no registration outlives the paused state.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).removeListener(this);
        }
    }

    @Override
    public void onTransportEvent(int transportId, int transportType, int code) {
    }

    @Override
    public void onLoginState(boolean loggedIn) {
        // Login state stands in for network state: logged in counts as connected.
        onNetworkStateChanged(loggedIn);
    }
}
