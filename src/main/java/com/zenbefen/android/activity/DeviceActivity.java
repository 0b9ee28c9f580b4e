/*
 * Shows one device of one project and lets the user rename it, change its icon, delete it or start
 * re-setup. The ids come from intent extras on first creation and from saved state after
 * recreation, and the Device is looked up again in UserProfile whenever it is needed. Name edits
 * accumulate in deviceName through nameWatcher, and an icon pick is written straight into the
 * Device model. saveChanges, run from onPause, compares both with the model and sends the matching
 * update action. Deleting after confirmation returns result code 2 with the deviceId, while back
 * returns RESULT_OK with it.
 */
package com.zenbefen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.device.metafields.AbstractTextMetaField;
import com.zenbefen.android.model.protocol.action.device.DeleteDeviceAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceAction;
import com.zenbefen.android.model.protocol.action.device.UpdateDeviceMetaFieldAction;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetSettings;
import com.zenbefen.android.widget.IconView;
import com.zenbefen.android.widget.themed.IconButton;
import com.zenbefen.android.widget.themed.ImagePickerButton;
import com.zenbefen.android.widget.themed.Separator;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.AnimRes;
import app.ids.DimenRes;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;

import app.base.AlertDialogFragment;
import app.picker.ColorPickerSheet;

/**
 * Activity that shows device details.
 */
public class DeviceActivity extends BaseActivity
        implements AlertDialogFragment.ConfirmListener, ColorPickerSheet.ColorSelectListener {

    private EditText nameEditText;
    private IconView iconView;
    private TextView zenbefenVersionText;

    private int projectId;
    private int deviceId;

    private ImagePickerButton imagePickerButton;

    /**
     * Icon name as last known or sent; saveChanges compares it with the model's icon to detect a
     * pick made in the picker.
     */
    private String deviceIcon;
    /**
     * Latest text from the name field; it is saved across recreation so an unsent edit survives.
     */
    private String deviceName;

    private final TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires on every change, including the programmatic setText in bindDevice.
            deviceName = s.toString();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.deviceLayout);

        enableBackButton();
        setTitle(ResourceIds.resIdLowerV3);

        nameEditText = findViewById(ResourceIdsPrimary.resourceIdUpperA0);
        nameEditText.addTextChangedListener(nameWatcher);

        iconView = findViewById(ResourceIdsPrimary.resourceIdUpperN0);

        zenbefenVersionText = findViewById(ResourceIdsPrimary.resourceIdUpperF0);

        imagePickerButton = findViewById(ResourceIdsPrimary.resourceIdUpperO0);
        imagePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device is looked up again on each click, so a device removed meanwhile opens
                // no picker.
                Device device = getCurrentDevice();
                if (device != null) {
                    showImagePicker(device.getIconName());
                }
            }
        });

        // Under the low-energy policy the picker is hidden and the name field gets side margins to
        // fill its place.
        if (getZenbefenApp().getReportingPolicy().isLowEnergy()) {
            imagePickerButton.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nameEditText.getLayoutParams();
            int marginSide = getResources().getDimensionPixelSize(DimenRes.sideMargin);
            layoutParams.setMarginStart(marginSide);
            layoutParams.setMarginEnd(marginSide);
            nameEditText.requestLayout();
        }

        Separator deleteLineSeparator = findViewById(ResourceIdsPrimary.resourceIdUpperY1);
        Separator resetupLineSeparator = findViewById(ResourceIdsPrimary.resourceIdLowerC2);

        IconButton deleteButton = findViewById(ResourceIdsPrimary.resourceIdUpperT);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });

        ThemedButton resetupButton = findViewById(ResourceIdsPrimary.resourceIdLowerB0);
        resetupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startResetup();
            }
        });

        Intent intent = getIntent();

        boolean isCreation = false;

        // A first creation reads its ids from the intent extras; isCreation later takes name and
        // icon from the model instead of from saved state.
        if (savedInstanceState == null) {
            isCreation = true;
            savedInstanceState = intent.getExtras();
        }

        // The support flags are always read from the intent, including after recreation.
        boolean supportDelete = intent.getBooleanExtra("support_delete", false);
        boolean supportResetup = intent.getBooleanExtra("support_resetup", false);

        if (savedInstanceState != null) {
            projectId = savedInstanceState.getInt("projectId");
            deviceId = savedInstanceState.getInt("deviceId");
            // After recreation the pending, not yet sent edits are restored.
            if (!isCreation) {
                deviceName = savedInstanceState.getString("deviceName");
                deviceIcon = savedInstanceState.getString("deviceIcon");
            }
        }

        Device device = getCurrentDevice();
        if (device != null) {
            // bindDevice's setText fires nameWatcher, so deviceName briefly holds the displayed
            // text; on first creation it is then reset to the model's name.
            bindDevice(device);

            if (isCreation) {
                deviceName = device.getName();
                deviceIcon = device.getIconName();
            }

            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            if (project != null && project.isKeepScreenOn()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            // The activity finishes when the project or device no longer exists; the visibility
            // setup below still runs.
            finish();
        }

        if (!supportResetup) {
            resetupLineSeparator.setVisibility(View.GONE);
            resetupButton.setVisibility(View.GONE);
        }

        if (!supportDelete) {
            deleteLineSeparator.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
        outState.putInt("deviceId", deviceId);

        outState.putString("deviceIcon", deviceIcon);
        outState.putString("deviceName", deviceName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Text set by bindDevice and by the view's own state restore fires nameWatcher; the saved
        // name is applied after both.
        deviceName = savedInstanceState.getString("deviceName");
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with the deviceId so the caller knows which device was shown.
        Intent intent = new Intent();
        intent.putExtra("deviceId", deviceId);
        setResult(Activity.RESULT_OK, intent);

        finish();

        // Called after finish so that the given animations apply to this activity closing.
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        nameEditText.setEnabled(true);
    }

    private void bindDevice(Device device) {
        String name = device.getName();
        // An empty model name shows a fallback string, which through the watcher also becomes
        // deviceName.
        if (TextUtils.isEmpty(name)) {
            name = getString(ResourceIds.resIdT);
        }

        nameEditText.setText(name);
        // Places the cursor at the end of the name.
        nameEditText.setSelection(nameEditText.length());

        imagePickerButton.setImageZenbefenUri(device.getIconName());

        // Missing hardware info, or an empty version, shows a placeholder resource instead.
        String zenbefenVersion = device.getHardwareInfo() == null ? null :
                device.getHardwareInfo().zenbefenVersion;
        if (TextUtils.isEmpty(zenbefenVersion)) {
            zenbefenVersionText.setText(ResourceIds.resIdW0);
        } else {
            zenbefenVersionText.setText(zenbefenVersion);
        }
    }

    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();

        WidgetSettings widgetSettings = theme.widgetSettings;
        int colorHEX = widgetSettings.body.getBackgroundColor();
        int backgroundColor = theme.parseColor(colorHEX);

        LinearLayout root = findViewById(ResourceIdsPrimary.resourceIdLowerK1);
        root.setBackgroundColor(backgroundColor);

        // The version text uses the switch button's active label style; the icon view uses the
        // device metafield name style when the theme defines one, and otherwise this same style.
        TextStyle style = theme.getTextStyle(widgetSettings.switchButton.getActiveLabelTextStyle());
        ThemedTextView.applyTextStyle(zenbefenVersionText, theme, style);

        TextStyle metafieldStyle = theme.getTextStyle(theme.devices.getMetafieldNameTextStyle());
        if (metafieldStyle != null) {
            style = metafieldStyle;
        }

        iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getSize());
        iconView.setTextColor(theme.parseColor(style));
    }

    /**
     * The extra keys written here are the ones onCreate reads.
     */
    public static Intent createIntent(BaseActivity activity, int projectId, int deviceId, boolean supportResetup, boolean supportDelete) {
        Intent intent = new Intent(activity, DeviceActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("support_delete", supportDelete);
        intent.putExtra("support_resetup", supportResetup);
        return intent;
    }

    @Override
    public void onDialogConfirmed(String tag) {
        // Only the delete dialog uses this tag; result code 2 lets the caller tell a deletion
        // apart from a plain back, which returns RESULT_OK.
        if ("confirm_delete_device".equals(tag)) {
            Intent data = new Intent();
            data.putExtra("deviceId", deviceId);

            sendAction(new DeleteDeviceAction(projectId, deviceId));

            setResult(2, data);
            finish();
        }
    }

    private void showDeleteConfirm() {
        // Any dialog already shown under the tag is removed in the same transaction, so only one
        // confirm dialog exists at a time.
        FragmentManager fm = DeviceActivity.this.getSupportFragmentManager();
        Fragment fragmentPrev = fm.findFragmentByTag("confirm_delete_device");
        FragmentTransaction ft = fm.beginTransaction();
        if (fragmentPrev != null) {
            ft.remove(fragmentPrev);
        }

        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance("confirm_delete_device",
                DeviceActivity.this.getString(ResourceIds.resIdLowerV));
        dialogFragment.show(ft, "confirm_delete_device");
    }

    private void startResetup() {
        // The application may return no intent; then nothing starts.
        Intent intent = getZenbefenApp().createIntent(projectId, deviceId);
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Sends at most one update. If the icon changed, the picker has already written the new icon
     * to the model, so the name is applied too and the whole device is sent. If only the name
     * changed, it goes through the name metafield when the device has one. Syncing deviceIcon
     * afterwards stops the next pause from sending again. Example: deviceIcon "a" with the model
     * at "b" sends a full update, and deviceIcon becomes "b".
     */
    private void saveChanges() {
        Device device = getCurrentDevice();
        if (device == null) {
            return;
        }

        if (!TextUtils.equals(deviceIcon, device.getIconName())) {
            device.setName(deviceName);
            sendAction(new UpdateDeviceAction(projectId, device));
            deviceIcon = device.getIconName();
        } else if (!TextUtils.equals(deviceName, device.getName())) {
            device.setName(deviceName);
            AbstractTextMetaField nameMetaField = device.getNameMetaField();
            if (nameMetaField != null) {
                sendAction(new UpdateDeviceMetaFieldAction(deviceId, nameMetaField));
            } else {
                sendAction(new UpdateDeviceAction(projectId, device));
            }
            deviceIcon = device.getIconName();
        }
    }

    @Override
    protected void onPause() {
        // Saving before super.onPause sends edits whenever the screen leaves the foreground,
        // including on finish.
        saveChanges();

        super.onPause();
    }

    /**
     * Returns null when the project is missing or does not contain the device.
     */
    private Device getCurrentDevice() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null && project.containsDevice(deviceId)) {
            return project.getDevice(deviceId);
        }
        return null;
    }

    /**
     * Uses the same replace-then-show pattern as the delete dialog; shownUri is the icon currently
     * set on the device.
     */
    protected void showImagePicker(String shownUri) {
        FragmentManager fm = DeviceActivity.this.getSupportFragmentManager();
        Fragment fragmentPrev = fm.findFragmentByTag("image_picker");
        FragmentTransaction ft = fm.beginTransaction();
        if (fragmentPrev != null) {
            ft.remove(fragmentPrev);
        }

        ColorPickerSheet imagePickerDialog = ColorPickerSheet.newInstance(shownUri, "image_picker");
        imagePickerDialog.show(ft, "image_picker");
    }

    @Override
    public void onColorSelected(String value, String tag) {
        Device device = getCurrentDevice();
        if (device != null) {
            // Changes the model at once and marks the icon as user-chosen; the server update goes
            // out in the next saveChanges.
            device.setIconName(value);
            device.setUserIcon(true);
        }

        imagePickerButton.setImageZenbefenUri(value);
    }
}
