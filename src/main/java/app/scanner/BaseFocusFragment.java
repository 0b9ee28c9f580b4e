/*
 * Base for scanner screens that adds an auto-focus on/off menu and filters scanned codes. A code
 * is dispatched to the registered ScanListeners only the first time it arrives. Later repeats
 * instead show the message stored for that code, if any, in a dialog or through showError. The
 * auto-focus flag is restored from saved state or UI preferences in onViewCreated, toggled from
 * the options menu, written back to preferences and pushed to subclasses through
 * onAutoFocusChanged.
 */
package app.scanner;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.base.BaseFragment;
import app.base.MessageDialog;
import app.ids.BaseApplication;
import app.ids.MenuIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.screen.ScreenCallbacks;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * For adding focus ability and show some latest messages.
 */
public abstract class BaseFocusFragment extends BaseFragment implements ScreenCallbacks {
    /**
     * Filled by putMessage and read only for codes already in handledCodes.
     */
    private final HashMap<String, String> messagesByCode = new HashMap<>();
    /**
     * Every code ever passed on to listeners. Nothing here removes entries, so each distinct code
     * reaches listeners at most once per fragment instance.
     */
    private final HashSet<String> handledCodes = new HashSet<>();
    /**
     * Called in registration order; the first one to return true stops dispatch to the rest.
     */
    private final ArrayList<ScanListener> listeners = new ArrayList<>();
    /**
     * Stays true until onViewCreated reads saved state or preferences. It also decides which menu
     * item is visible.
     */
    boolean autoFocusEnabled = true;

    /**
     * Declaring an options menu is what makes the menu callbacks below run for this fragment.
     */
    public BaseFocusFragment() {
        setHasOptionsMenu(true);
    }

    public void addScanListener(ScanListener listener) {
        this.listeners.add(listener);
    }

    public void putMessage(String key, String value) {
        messagesByCode.put(key, value);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(MenuIds.cameraMenu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == ResourceIdsPrimary.actionAutoFocusOff) {
            setAutoFocusEnabled(false);
            return true;
        } else if (item.getItemId() == ResourceIdsPrimary.actionAutoFocusOn) {
            setAutoFocusEnabled(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Only the action that changes the current state is shown: while auto-focus is on the off
        // item is visible, and the other way round.
        menu.findItem(ResourceIdsPrimary.actionAutoFocusOff).setVisible(autoFocusEnabled);
        menu.findItem(ResourceIdsPrimary.actionAutoFocusOn).setVisible(!autoFocusEnabled);

        //tinting menu icons
        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        // Icons take the text color of the current theme's header style.
        int headerTextColor = appTheme.parseColor(appTheme.getTextStyle(appTheme.header.getTextStyle()).getColor());
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();

            if (icon != null) {
                // mutate gives this icon its own drawable state, so the color filter does not
                // spread to other places that load the same drawable.
                icon.mutate();
                icon.setColorFilter(headerTextColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("autoFocus", autoFocusEnabled);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the saved flag wins; on a fresh start the persisted preference is used.
        // Both default to true.
        if (savedInstanceState != null) {
            autoFocusEnabled = savedInstanceState.getBoolean("autoFocus", true);
        } else {
            autoFocusEnabled = ((BaseApplication) getActivity().getApplication()).getUiPrefs().getBoolean("autoFocusOn", true);
        }
    }

    /**
     * Shows the generic info message in the same replaceable dialog.
     */
    @Override
    public void onMessageRequested() {
        showMessageDialog(getString(ResourceIds.infoMessage));
    }

    /**
     * Called with ResourceIds.repeatedCodeError and duration type 0 when a repeated code has an
     * empty stored message.
     */
    protected abstract void showError(int stringId, int durationType);

    private void showMessageDialog(String message) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // An existing dialog with the same tag is removed in the same transaction, so repeated
        // calls replace the dialog instead of stacking a new one.
        Fragment prev = fragmentManager.findFragmentByTag("message_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        MessageDialog.newInstance(message).show(ft, "message_dialog");
    }

    @Override
    public void onCodeScanned(String code) {
        // Repeat path: the code never reaches listeners again, and a code with no stored message
        // is dropped silently.
        if (handledCodes.contains(code)) {
            //was handled already
            String text = messagesByCode.get(code);
            if (text != null) {
                // Repeats that arrive while the fragment is not resumed show nothing.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    // The stored text opens in a dialog; an empty text shows the repeated-code
                    // error instead.
                    if (!text.isEmpty()) {
                        showMessageDialog(text);
                    } else {
                        showError(ResourceIds.repeatedCodeError, 0);
                    }
                }
            }
            return;
        }

        // The code is marked before dispatch, so it counts as handled even if no listener accepts
        // it.
        handledCodes.add(code);

        for (ScanListener listener : listeners) {
            if (listener.onCodeDetected(code)) {
                return;
            }
        }
    }

    /**
     * Order: store the flag, persist it, notify the subclass, then invalidate the menu so
     * onPrepareOptionsMenu swaps the visible item.
     */
    private void setAutoFocusEnabled(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;

        ((BaseApplication) getActivity().getApplication()).getUiPrefs().edit().putBoolean("autoFocusOn", autoFocusEnabled).apply();

        onAutoFocusChanged(autoFocusEnabled);

        getActivity().invalidateOptionsMenu();
    }

    /**
     * Subclasses apply the new auto-focus state to their camera here.
     */
    protected abstract void onAutoFocusChanged(boolean enabled);
}
