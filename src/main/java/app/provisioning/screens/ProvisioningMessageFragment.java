/*
 * Shows a result message screen with an icon, a title, a message whose links are made tappable,
 * and one or two buttons. newInstance packs the texts and a layout flag into the arguments, and
 * onCreateView picks the manual layout when that flag is set. onViewCreated fills the texts from
 * saved state or, on first creation, from the arguments. button_action reports onDone to the host,
 * and the extra button_manual_connect in the manual layout reports onRetryClicked.
 */
package app.provisioning.screens;

import android.os.Bundle;
import android.text.util.Linkify;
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

import app.util.OSUtil;

public class ProvisioningMessageFragment extends BaseThemedFragment {

    /**
     * The isDefaultAccount value is stored under the "manualConnectSupport" key, which is the key
     * onCreateView reads to choose the layout.
     */
    public static ProvisioningMessageFragment newInstance(String title, String message, boolean isDefaultAccount) {
        ProvisioningMessageFragment fragment = new ProvisioningMessageFragment();
        Bundle arguments = new Bundle(3);
        arguments.putString("title", title);
        arguments.putString("message", message);
        arguments.putBoolean("manualConnectSupport", isDefaultAccount);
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

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The id is matched first, so button_action always leads to onDone; the actionButton
            // reference is compared only for any other view.
            int id = view.getId();
            if (id == R.id.button_action) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onDone();
                }
            } else if (actionButton == view) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onRetryClicked();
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
        // Missing arguments and a missing flag both give false, which selects the plain
        // provisioning_message layout.
        boolean isDefaultAccount = arguments != null && arguments.getBoolean("manualConnectSupport", false);
        View view = inflater.inflate(isDefaultAccount ? R.layout.provisioning_message_manual : R.layout.provisioning_message,
                container, false);

        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.message);
        icon = view.findViewById(R.id.icon);
        actionButton = view.findViewById(R.id.button_manual_connect);
        // findViewById returns null when the chosen layout has no button_manual_connect, so the
        // listener is attached only when the button exists.
        if (actionButton != null) {
            actionButton.setOnClickListener(clickListener);
        }
        view.findViewById(R.id.button_action).setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The displayed texts are saved under the same keys as the arguments, so onViewCreated
        // reads either bundle the same way.
        outState.putString("title", title.getText().toString());
        outState.putString("message", message.getText().toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without saved state, as on first creation, the arguments bundle stands in because it
        // uses the same "title" and "message" keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            title.setText(savedInstanceState.getString("title"));

            String messageText = savedInstanceState.getString("message");
            message.setText(messageText);
            // Linking runs after setText because it works on the text already in the view.
            // Linkify.ALL covers web addresses, email addresses, phone numbers and map addresses.
            OSUtil.addLinksSafely(message, Linkify.ALL);
        }
    }

}
