/*
 * Error step of the provisioning wizard. Title, message, icon and the ssidNeeded flag come from
 * the arguments the first time, or from saved state after recreation. Both use the same keys, so
 * onViewCreated can read either one. One shared click listener sends the action button to onSkip
 * and the manual-connect button to onRetryClicked. The manual-connect button is visible only when
 * ssidNeeded is set.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.BaseThemedFragment;
import app.ids.DeviceIcons;
import app.provisioning.screens.ProvisioningCallbacks;

import provisioning.R;

/**
 * Error step of the wizard: the board icon in the error colour, a title and a message. The main
 * action reports onSkip, which restarts the wizard; when ssidNeeded is set a second button offers
 * the manual connection through onRetryClicked.
 */
public class DefaultErrorFragment extends BaseThemedFragment {

    /**
     * These four keys are the same ones onSaveInstanceState writes, which is why onViewCreated can
     * treat arguments and saved state the same way.
     */
    public static DefaultErrorFragment newInstance(String title, String message, DeviceIcons.IconRef image, boolean ssidNeeded) {
        DefaultErrorFragment fragment = new DefaultErrorFragment();
        Bundle arguments = new Bundle(4);
        arguments.putString("title", title);
        arguments.putString("message", message);
        arguments.putParcelable("image", image);
        arguments.putBoolean("ssidNeeded", ssidNeeded);
        fragment.setArguments(arguments);
        return fragment;
    }

    private ImageView icon;
    private ThemedTextView title;
    private ThemedTextView message;
    private View manualButton;

    private DeviceIcons.IconRef image;
    private boolean ssidNeeded;

    /**
     * Shared by both buttons and told apart by comparing the view with manualButton, so any other
     * view it is attached to counts as the main action.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If the host activity does not implement ProvisioningCallbacks, clicks are ignored.
            if (!(getActivity() instanceof ProvisioningCallbacks)) {
                return;
            }
            if (view == manualButton) {
                ((ProvisioningCallbacks) getActivity()).onRetryClicked();
            } else {
                ((ProvisioningCallbacks) getActivity()).onSkip();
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

        // The icon is tinted with the theme's error colour instead of keeping its own colours.
        icon.setImageResource(DeviceIcons.resolveIcon(image, view.getContext()));
        icon.setColorFilter(appTheme.parseColor(style.getErrorColor()));

        ThemedTextView.applyTextStyle(title, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyTextStyle(message, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.provisioning_error, container, false);

        icon = view.findViewById(R.id.icon_image);
        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.message);
        // The help link of this layout belongs to the permission screen; the error step has help
        // in its menu instead.
        view.findViewById(R.id.help).setVisibility(View.GONE);
        manualButton = view.findViewById(R.id.button_manual_connect);
        // Both buttons share the click listener; it tells them apart by identity.
        manualButton.setOnClickListener(clickListener);
        view.findViewById(R.id.button_action).setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Saved state comes first because it holds the text actually on screen; on the first
        // creation the arguments are used.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        // With neither bundle present, the views keep their layout text and ssidNeeded stays
        // false, which hides the manual button.
        if (savedInstanceState != null) {
            title.setText(savedInstanceState.getString("title"));
            message.setText(savedInstanceState.getString("message"));
            image = savedInstanceState.getParcelable("image");
            ssidNeeded = savedInstanceState.getBoolean("ssidNeeded", false);
        }
        // A missing or null image falls back to the default board icon, so applyTheme always has
        // an icon to resolve.
        if (image == null) {
            image = DeviceIcons.getDefaultIcon();
        }
        // Decided here instead of in onCreateView, because ssidNeeded is only known once the
        // bundles have been read.
        manualButton.setVisibility(ssidNeeded ? View.VISIBLE : View.GONE);

        // Called last, so anything the base class does with the view sees the image and button
        // visibility already set.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the text read back from the views, so the same strings come back under the
        // argument keys after recreation.
        outState.putString("title", title.getText().toString());
        outState.putString("message", message.getText().toString());
        outState.putParcelable("image", image);
        outState.putBoolean("ssidNeeded", ssidNeeded);
    }
}
