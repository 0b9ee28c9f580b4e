/*
 * Shows the provisioning error screen: a tinted error icon, a title, a message, an action button
 * and an optional help link, all styled from the provisioning section of the app theme. Both
 * clickable views share one listener that reports to the host activity through
 * ProvisioningCallbacks. The action button leads to onConnectClicked when location permission is
 * already held, and to onErrorAction when it is not. The help link is hidden when the help_enabled
 * resource flag is false.
 */
package app.provisioning.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.base.BaseThemedFragment;

import app.prefs.R;

import com.zenbefen.android.provisioning.utils.NetworkUtils;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

public class ProvisioningErrorFragment extends BaseThemedFragment {

    /**
     * Instance fields
     */
    private ImageView     icon;
    private ThemedTextView title;
    private ThemedTextView           message;
    private ThemedTextView           helpText;

    /**
     * One listener serves both the help link and button_action, and any view other than helpText
     * is treated as the action button.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == helpText) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onHelpClicked();
                }
            } else {
                // The permission check picks the callback. With location permission the host is
                // told to connect; without it the host gets onErrorAction instead.
                if (NetworkUtils.hasLocationPermission(getActivity())) {
                    if (getActivity() instanceof ProvisioningCallbacks) {
                        ((ProvisioningCallbacks) getActivity()).onConnectClicked();
                    }
                } else {
                    if (getActivity() instanceof ProvisioningCallbacks) {
                        ((ProvisioningCallbacks) getActivity()).onErrorAction();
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

        // The icon is tinted with the style's error color, which parseColor turns into a color
        // value.
        icon.setColorFilter(appTheme.parseColor(style.getErrorColor()));

        ThemedTextView.applyTextStyle(title, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyTextStyle(message, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
        // Only a visible help link is styled, so a link hidden by the help_enabled flag is left
        // untouched.
        if (helpText.getVisibility() == View.VISIBLE) {
            ThemedTextView.applyTextStyle(helpText, appTheme, appTheme.getTextStyle(style.getHelpButtonTextStyle()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.provisioning_error, container, false);

        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.message);
        icon = view.findViewById(R.id.icon_image);
        helpText = view.findViewById(R.id.help);
        helpText.setOnClickListener(clickListener);

        view.findViewById(R.id.button_action).setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // help_enabled is a boolean resource. When it is false the help link is set to GONE, which
        // removes it from the layout and from clicks.
        if (!getResources().getBoolean(R.bool.help_enabled)) {
            helpText.setVisibility(View.GONE);
        }
    }

}
