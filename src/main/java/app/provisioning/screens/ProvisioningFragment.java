/*
 * Shows the result screen for provisioning one device. It reads the project id, device id,
 * connection flag, tile flag and icon from saved state or arguments, looks the device up in
 * UserProfile.INSTANCE, and fills the title, icon and name field from it. When the device is
 * connected, the separator, name field, subtitle and secondary button are hidden; otherwise the
 * name can be edited and the primary button is relabeled. Button taps go to the host activity
 * through ProvisioningCallbacks. On pause, a changed, non-empty name is written back to the device
 * and dispatched as an UpdateDeviceAction.
 */
package app.provisioning.screens;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.themed.Separator;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedTextButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.base.BaseThemedFragment;
import app.ids.DeviceIcons;
import app.prefs.R;

public class ProvisioningFragment extends BaseThemedFragment {

    private ThemedTextView titleText;
    private ImageView successIcon;
    private ImageView deviceIcon;
    private ThemedEditText nameEdit;
    private ThemedTextView subtitleText;
    private Separator separator;
    private ThemedButton primaryButton;
    private ThemedTextButton secondaryButton;

    /**
     * Together with deviceId, this is the key used to look the device up in UserProfile.INSTANCE,
     * both when binding and when saving the name in onPause.
     */
    private int projectId;
    private int deviceId;
    /**
     * Selects the layout in bindDevice: true hides the editing controls, while false shows the
     * name field and relabels the primary button.
     */
    private boolean deviceConnected;
    /**
     * Read only when deviceConnected is false, where it decides whether the secondary button is
     * shown.
     */
    private boolean addTile;

    /**
     * Icon reference passed in as a Parcelable; onViewCreated replaces a missing one with
     * DeviceIcons.getDefaultIcon(), so bindDevice always has one to resolve.
     */
    private DeviceIcons.IconRef image;
    /**
     * Tint taken from the theme in applyTheme and applied to the device icon later, in bindDevice.
     */
    private int iconColor;

    /**
     * Routes taps on the two buttons to the host activity: primary calls close() and secondary
     * calls onFinish(). If the activity does not implement ProvisioningCallbacks, or getActivity()
     * returns null, the instanceof check fails and the tap does nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (primaryButton == v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) activity).close();
                }
            } else if (secondaryButton == v) {
                FragmentActivity activity = getActivity();
                if (activity instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) activity).onFinish();
                }
            }
        }
    };

    public ProvisioningFragment() {
        //required empty public constructor
    }

    /**
     * Packs the launch values under the same keys that onViewCreated reads and onSaveInstanceState
     * writes, so one reading path serves both a fresh start and a restore; a key renamed in one
     * place no longer matches the others.
     */
    public static ProvisioningFragment newInstance(int projectId, int deviceId, boolean connected, boolean addTile, DeviceIcons.IconRef image) {
        ProvisioningFragment fragment = new ProvisioningFragment();

        // Capacity hint sized for the five entries below.
        Bundle args = new Bundle(5);
        args.putInt("project_id", projectId);
        args.putInt("device_id", deviceId);
        args.putBoolean("device_connected", connected);
        args.putBoolean("addTile", addTile);
        args.putParcelable("image", image);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadingChanged(boolean enableInputs) {

    }

    @Override
    public void onServerResponse(ServerResponse response) {

    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        // The same style object that applyTheme reads its colors from.
        return appTheme.provisioning;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_provisioning, container, false);

        titleText = rootView.findViewById(R.id.title);
        successIcon = rootView.findViewById(R.id.success_icon);
        deviceIcon = rootView.findViewById(R.id.device_icon);
        nameEdit = rootView.findViewById(R.id.name_edit);
        subtitleText = rootView.findViewById(R.id.subtitle);
        separator = rootView.findViewById(R.id.separator);
        primaryButton = rootView.findViewById(R.id.primary_button);
        primaryButton.setOnClickListener(clickListener);
        secondaryButton = rootView.findViewById(R.id.secondary_button);
        secondaryButton.setOnClickListener(clickListener);

        return rootView;
    }

    @Override
    protected void applyTheme(View root, AppTheme appTheme) {
        super.applyTheme(root, appTheme);

        ProvisioningStyle style = appTheme.provisioning;
        // Only stored here; bindDevice reads it when tinting the device icon, while the success
        // icon is tinted immediately below.
        iconColor = appTheme.parseColor(style.getIconColor());
        successIcon.setColorFilter(appTheme.parseColor(style.getSuccessColor()));
        separator.applyTheme2(appTheme);
        nameEdit.applyTheme2(appTheme);
        ThemedTextView.applyTextStyle(titleText, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
    }

    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        // Saved state wins over the fragment arguments; both carry identical keys, so the same
        // lines below read either bundle.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            projectId = savedInstanceState.getInt("project_id");
            deviceId = savedInstanceState.getInt("device_id");
            image = savedInstanceState.getParcelable("image");
            deviceConnected = savedInstanceState.getBoolean("device_connected");
            addTile = savedInstanceState.getBoolean("addTile");
        }

        // Covers arguments created with a null image and bundles that lack the key.
        if (image == null) {
            image = DeviceIcons.getDefaultIcon();
        }

        super.onViewCreated(v, savedInstanceState);

        // A device missing from the profile leaves the views as inflated, with no title, icon or
        // visibility changes.
        Device device = UserProfile.INSTANCE.getDevice(projectId, deviceId);
        if (device != null) {
            bindDevice(device);
        }
    }

    /**
     * Fills the views from the device. A null or empty device name falls back to the placeholder
     * "New Device", which is then formatted into the title string.
     */
    private void bindDevice(Device device) {
        deviceIcon.setImageResource(DeviceIcons.resolveIcon(image, requireContext()));

        // Tinting is switched by a boolean resource, so it can vary by resource configuration;
        // SRC_IN paints iconColor only where the icon is opaque.
        if (getResources().getBoolean(R.bool.tint_device_icon)) {
            deviceIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }

        String deviceName = device != null ? device.getName() : "";
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "New Device";
        }
        titleText.setText(getString(R.string.provisioning_device_title, deviceName));

        // GONE removes the editing controls, subtitle and secondary button from layout entirely,
        // so they take no space; the primary button keeps its label from the layout.
        if (deviceConnected) {
            separator.setVisibility(View.GONE);
            nameEdit.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
        } else {
            // The field starts with the shown name, placeholder included. Example: a device with
            // an empty name shows "New Device", and onPause then finds "" unequal to "New Device"
            // and saves that name.
            nameEdit.setText(deviceName);
            primaryButton.setText(R.string.provisioning_connect);

            secondaryButton.setVisibility(View.VISIBLE);

            // The final visibility here follows addTile alone.
            if (addTile) {
                secondaryButton.setVisibility(View.VISIBLE);
            } else {
                secondaryButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the name each time the fragment pauses. It looks the device up again and only acts on
     * non-empty text that differs from the current name; TextUtils.equals treats a null stored
     * name as different. Example: stored "Lamp" with field "Desk lamp" renames the device and
     * dispatches the action, while a cleared field sends nothing.
     */
    @Override
    public void onPause() {
        super.onPause();

        //updating device name
        Device device = UserProfile.INSTANCE.getDevice(projectId, deviceId);
        if (device != null) {
            String newName = nameEdit.getText().toString();
            if (!TextUtils.isEmpty(newName)) {
                if (!TextUtils.equals(device.getName(), newName)) {
                    device.setName(newName);
                    BaseActivity.dispatchAction(new UpdateDeviceAction(projectId, device), this);
                }
            }
        }
    }

    /**
     * Writes the same five keys newInstance uses, so onViewCreated restores them when the fragment
     * is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("project_id", projectId);
        outState.putInt("device_id", deviceId);
        outState.putParcelable("image", image);
        outState.putBoolean("device_connected", deviceConnected);
        outState.putBoolean("addTile", addTile);
    }

}
