/*
 * Bottom sheet where the user picks either the default server, taken from the server_host and
 * server_port resources, or a custom host and port. createView reads the saved ServerHolder and
 * sets the switch and fields from it. onCheckedChanged enables or disables the fields as the
 * switch moves. The toolbar close action calls saveServerAndDisconnect, which writes the choice to
 * app settings and the app user, clears geoServer, asks CommunicationService to disconnect and
 * dismisses the sheet.
 */
package app.ui.server;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.FragmentActivity;

import cc.zenbefen.appexport.cc.zenbefen.appexport.blynkzfbmdfze.R;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerHolder;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.PickerDialogs;
import com.zenbefen.android.widget.themed.AutoCompleteThemedEditText;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedToolbar;
import com.zenbefen.android.widget.themed.switcher.SwitchButton;
import com.zenbefen.android.widget.themed.switcher.SwitchTextLayout;

import app.base.BaseBottomSheet;
import app.ids.BaseApplication;
import app.util.ServerHosts;
import app.util.SafeParser;

public class CustomServerFragment extends BaseBottomSheet implements SwitchButton.OnCheckedChangeListener {

    private SwitchTextLayout switchLayout;
    private AutoCompleteThemedEditText hostEdit;
    private ThemedEditText portEdit;
    private ServerHolder serverHolder;
    private ThemedToolbar toolbar;

    /**
     * Disabling sets TYPE_NULL so no keyboard opens, dims the field to 20% opacity and drops
     * focus. Enabling restores the given input type at full opacity.
     */
    private void setFieldEnabled(EditText editText, boolean enabled, int inputType) {
        if (enabled) {
            editText.setInputType(inputType);
            editText.setAlpha(1f);
        } else {
            editText.setInputType(InputType.TYPE_NULL);
            editText.setAlpha(0.2f);
        }
        editText.setEnabled(enabled);
        editText.setFocusableInTouchMode(enabled);
        editText.setFocusable(enabled);
    }

    @Override
    protected void applyTheme(View view, AppTheme appTheme) {
        // Uses the toolbar field, so createView must already have run.
        toolbar.applyTheme2(appTheme);

        ActionMenuItemView closeView = (ActionMenuItemView) view.findViewById(R.id.action_close);
        PickerDialogs.styleActionMenuItem(closeView, appTheme);

        SwitchTextLayout switchTextLayout = (SwitchTextLayout) view.findViewById(R.id.switch_text_layout);
        switchTextLayout.applyTheme2(appTheme);

        ImageView imageView = (ImageView) view.findViewById(R.id.image_server);
        // On a light theme the server image is tinted with the dark color, otherwise with the
        // light one. SRC_IN keeps the image's alpha and replaces its color.
        imageView.setColorFilter(appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor(),
                PorterDuff.Mode.SRC_IN);

        view.setBackground(appTheme.login.getBackgroundDrawable(appTheme));
    }

    @Override
    protected View createView(LayoutInflater layoutInflater) {
        BaseApplication app = (BaseApplication) getActivity().getApplication();
        serverHolder = app.settings.getServer();

        View view = layoutInflater.inflate(R.layout.fr_custom_server, null);

        hostEdit = (AutoCompleteThemedEditText) view.findViewById(R.id.edit_host);
        portEdit = (ThemedEditText) view.findViewById(R.id.edit_port);
        switchLayout = (SwitchTextLayout) view.findViewById(R.id.switch_text_layout);

        toolbar = (ThemedToolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_server_settings);
        toolbar.inflateMenu(R.menu.custom_server);

        ActionMenuItemView closeView = (ActionMenuItemView) view.findViewById(R.id.action_close);
        closeView.setOnClickListener(closeListener);

        switchLayout.setPromptLeft(R.string.mode_server_zenbefen);
        switchLayout.setPromptRight(R.string.mode_server_custom);
        // The listener is attached before the initial setChecked calls, so any callback those
        // calls produce reaches onCheckedChanged.
        switchLayout.setOnCheckedChangeListener(this);

        // The switch stays off only when the saved host equals server_host exactly. Any other
        // host, including an empty one, turns on custom mode.
        if (TextUtils.equals(serverHolder.host, getString(R.string.server_host))) {
            switchLayout.setChecked(false);
        } else {
            switchLayout.setChecked(true);

            String host = serverHolder.host;
            // Hosts that ServerHosts.isZenbefenCloud accepts leave the host field blank. The saved
            // port is still shown.
            if (!ServerHosts.isCloudHost(host)) {
                hostEdit.setText(host);
                if (!TextUtils.isEmpty(host)) {
                    // Places the cursor after the last character of the loaded host.
                    hostEdit.setSelection(host.length());
                }
            }

            portEdit.setText(String.valueOf(serverHolder.port));
        }

        // The watcher is attached after the saved host is filled in, so loading a QA or cloud host
        // does not replace its saved port with 443.
        hostEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String host = s.toString();
                // Every edit that yields a QA or zenbefen.cc host replaces whatever port was typed
                // with 443.
                if (ServerHosts.isQaServer(host) || ServerHosts.isCloudSubdomain(host)) {
                    portEdit.setText(String.valueOf(443));
                }
            }
        });

        return view;
    }

    /**
     * Built with the instance, so it already exists when createView attaches it to the close
     * action.
     */
    private final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveServerAndDisconnect();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the holder together with the view; createView loads it again.
        serverHolder = null;
    }

    /**
     * Hides the keyboard through both the input method manager and the window's soft input mode,
     * then saves whichever mode the switch shows.
     */
    private void saveServerAndDisconnect() {
        FragmentActivity activity = getActivity();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(hostEdit.getWindowToken(), 0);
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        BaseApplication app = (BaseApplication) activity.getApplication();

        User user = app.getAppUser();

        if (switchLayout.isChecked()) {
            String host = hostEdit.getText().toString().trim();
            String portStr = portEdit.getText().toString().trim();
            // A port that fails to parse falls back to 9443. For example an empty field gives
            // 9443, while " 8080 " is trimmed and gives 8080. The host is saved as typed, after
            // trimming.
            int port = SafeParser.parseIntOrDefault(portStr, 9443);

            app.settings.saveServerSettings(false, host, port);

            user.server = host;
            user.port = port;
        } else {
            Resources res = getResources();
            String host = res.getString(R.string.server_host);
            int port = res.getInteger(R.integer.server_port);

            // Default mode saves through saveServer, with the values from the resources, not from
            // the fields.
            app.settings.saveServer(host, port);

            user.server = host;
            user.port = port;
        }

        user.geoServer = null;
        // The explicit DISCONNECT intent is sent after user.server and user.port already hold the
        // new values.
        app.startService(new Intent("com.zenbefen.android.service.DISCONNECT", null, app, CommunicationService.class));

        // Dismissal is allowed even after the activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean value) {
        // A checked switch means custom mode, in which the host takes text and the port takes
        // digits.
        setFieldEnabled(hostEdit, value, InputType.TYPE_CLASS_TEXT);
        setFieldEnabled(portEdit, value, InputType.TYPE_CLASS_NUMBER);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (value) {
            if (imm != null) {
                imm.showSoftInput(hostEdit, 0);
            }

            // When custom mode opens with an empty host, the port is pre-filled with 9443, the
            // same default the save uses.
            if (TextUtils.isEmpty(hostEdit.getText().toString())) {
                portEdit.setText(String.valueOf(9443));
            }
        } else {
            if (imm != null) {
                imm.hideSoftInputFromWindow(hostEdit.getWindowToken(), 0);
            }
        }
    }

}
