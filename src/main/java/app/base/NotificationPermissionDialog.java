/*
 * Asks the user to enable notifications, offering allow, later, and a switch row that leads to
 * settings. onCreateView wires one click listener to the three views, and the inherited
 * onViewCreated styles them through applyTheme. updateNotificationState syncs the switch with the
 * system state when the view is created and again on each resume. Clicks become
 * NotificationListener calls on the activity: allow and later also dismiss, while the switch row
 * keeps the dialog open. onDestroyView removes the listeners that onCreateView set.
 */
package app.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.Purchases;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.switcher.SmallSwitchButton;

public final class NotificationPermissionDialog extends ThemedDialogFragment {

    /**
     * Implemented by the hosting activity. A host without it gets no callbacks, but allow and
     * later still dismiss the dialog.
     */
    public interface NotificationListener {
        void onSettings();

        void onLater();

        void onAllow();
    }

    private ImageView iconView;

    private TextView laterButton;
    private ThemedButton allowButton;

    private View switchContainer;
    private SmallSwitchButton switchButton;

    /**
     * handleClick tells the three views apart by id.
     */
    private final View.OnClickListener clickListener = v -> handleClick(v);

    public static NotificationPermissionDialog newInstance() {
        return new NotificationPermissionDialog();
    }

    @Override
    protected void applyTheme(View rootView, AppTheme appTheme, ProjectStyle colorScheme) {
        super.applyTheme(rootView, appTheme, colorScheme);

        // Reuses the low energy alert style settings for the text styles.
        Purchases.LowEnergyAlertStyle styleSettings = appTheme.purchases.lowEnergyAlert;

        iconView.setColorFilter(appTheme.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);

        ThemedTextView.applyTextStyleWithCurrentTheme(laterButton,
                appTheme.getTextStyle(styleSettings.cancelTextStyle));
        // Set after the text style so the critical color overrides it.
        laterButton.setTextColor(appTheme.getCriticalColor());

        // The message view is looked up here instead of kept in a field, since it only needs
        // styling.
        TextView messageView = (TextView) rootView.findViewById(ResourceIdsPrimary.text_notification_message);
        ThemedTextView.applyTextStyleWithCurrentTheme(messageView,
                appTheme.getTextStyle(styleSettings.messageTextStyle));
    }

    private void handleClick(View v) {
        if (v.getId() == ResourceIdsPrimary.button_allow) {
            if (getActivity() instanceof NotificationListener) {
                ((NotificationListener) getActivity()).onAllow();
            }
            dismiss();
        } else if (v.getId() == ResourceIdsPrimary.text_later) {
            if (getActivity() instanceof NotificationListener) {
                ((NotificationListener) getActivity()).onLater();
            }
            dismiss();
        } else if (v.getId() == ResourceIdsPrimary.layout_notification_switch) {
            if (getActivity() instanceof NotificationListener) {
                ((NotificationListener) getActivity()).onSettings();
            }
        }
    }

    /**
     * Uses the switch fields without checks, so it must run only once onCreateView has set them. A
     * null context, as when the fragment is detached, makes it a no-op.
     */
    public void updateNotificationState() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // From API 33 the runtime POST_NOTIFICATIONS permission decides; from API 26 to 32 the
        // app-level enabled flag does; below 26 the row stays hidden. The row is hidden once
        // notifications are allowed, so it shows only while there is something left to turn on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean allow = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            switchButton.setChecked(allow);
            switchContainer.setVisibility(allow ? View.GONE : View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean allow = NotificationManagerCompat.from(context).areNotificationsEnabled();
            switchButton.setChecked(allow);
            switchContainer.setVisibility(allow ? View.GONE : View.VISIBLE);
        } else {
            switchContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable
                                     Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.dialog_notification_permission, container, false);

        iconView = (ImageView) rootView.findViewById(ResourceIdsPrimary.icon);

        laterButton = (TextView) rootView.findViewById(ResourceIdsPrimary.text_later);
        laterButton.setOnClickListener(clickListener);
        allowButton = (ThemedButton) rootView.findViewById(ResourceIdsPrimary.button_allow);
        allowButton.setOnClickListener(clickListener);

        switchContainer = rootView.findViewById(ResourceIdsPrimary.layout_notification_switch);
        switchButton = (SmallSwitchButton) switchContainer.findViewById(ResourceIdsPrimary.switch_notifications);
        // Below API 26 the row is hidden and gets no listener, matching the last branch of
        // updateNotificationState.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            switchContainer.setVisibility(View.GONE);
        } else {
            switchContainer.setOnClickListener(clickListener);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the listener references held by the views so they no longer call into this
        // fragment.
        allowButton.setOnClickListener(null);
        laterButton.setOnClickListener(null);

        switchContainer.setOnClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks on every resume, since the permission or setting can change while the dialog
        // is in the background.
        updateNotificationState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The initial sync runs after super.onViewCreated has themed the views.
        updateNotificationState();
    }

}
