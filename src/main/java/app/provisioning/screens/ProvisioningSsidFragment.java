/*
 * Shows a screen for a given SSID with an icon, a title, a message, an action button and a back
 * button. A manual-connect button is added when the manualConnectSupport flag picks the manual
 * layout. The SSID comes from saved state or, on first creation, from the arguments under the
 * "SSID" key. The action button asks the host to connect to that SSID through onConnectSsid, or
 * reports onDone when no SSID is known. Back reports onBack, and manual connect reports
 * onRetryClicked.
 */
package app.provisioning.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseThemedFragment;

import app.prefs.R;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.IconView;
import com.zenbefen.android.widget.themed.ThemedTextButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class ProvisioningSsidFragment extends BaseThemedFragment {

    /**
     * Both values go into the arguments. "SSID" is also the key used for saved state, so
     * onViewCreated reads either bundle the same way.
     */
    public static ProvisioningSsidFragment newInstance(String ssid, boolean manualConnectSupport) {
        ProvisioningSsidFragment fragment = new ProvisioningSsidFragment();
        Bundle arguments = new Bundle(2);
        arguments.putString("SSID", ssid);
        arguments.putBoolean("manualConnectSupport", manualConnectSupport);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Instance fields
     */
    private IconView     icon;
    private ThemedTextView title;
    private ThemedTextView           message;
    private ThemedTextButton actionButton;
    private String ssid;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are told apart by id, and any view other than back and manual connect is
            // treated as button_action.
            int id = view.getId();
            if (id == R.id.button_back) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onBack();
                }
            } else if (id == R.id.button_manual_connect) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onRetryClicked();
                }
            } else {
                // A null ssid makes the action button report onDone instead of starting a
                // connection.
                if (ssid != null) {
                    if (getActivity() instanceof ProvisioningCallbacks) {
                        ((ProvisioningCallbacks) getActivity()).onConnectSsid(ssid);
                    }
                } else {
                    if (getActivity() instanceof ProvisioningCallbacks) {
                        ((ProvisioningCallbacks) getActivity()).onDone();
                    }
                }
            }
        }
    };

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyTheme(View view, AppTheme appTheme) {
        super.applyTheme(view, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        // icon is an IconView, tinted here through its text color with the theme's primary color.
        icon.setTextColor(appTheme.getPrimaryColor());

        ThemedTextView.applyTextStyle(title, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyTextStyle(message, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Null arguments and a missing flag both give false, which selects the plain
        // provisioning_ssid layout.
        boolean manualSupport = arguments != null && arguments.getBoolean("manualConnectSupport", false);
        View view = inflater.inflate(manualSupport ? R.layout.provisioning_ssid_manual : R.layout.provisioning_ssid,
                container, false);

        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.message);
        icon = view.findViewById(R.id.icon);
        actionButton = view.findViewById(R.id.button_manual_connect);
        // findViewById returns null when the layout has no button_manual_connect, in which case
        // the listener is skipped.
        if (actionButton != null) {
            actionButton.setOnClickListener(clickListener);
        }
        view.findViewById(R.id.button_action).setOnClickListener(clickListener);
        view.findViewById(R.id.button_back).setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The current ssid is saved even when it is null, so a screen created without one comes
        // back the same way.
        outState.putString("SSID", ssid);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without saved state the arguments are used instead, since they use the same "SSID" key.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            ssid = savedInstanceState.getString("SSID");
        }
    }

}
