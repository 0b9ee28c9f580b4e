/*
 * Lets the user pick a Wi-Fi network and enter its password, then hands the choice to the host
 * activity through onConnect, together with the remember flag. The network comes from saved state
 * or the arguments. updateSsidState looks the SSID up in the Wi-Fi scan results and passes it to
 * setNetwork, which resets the password field, enables connecting and prefills any saved password
 * from the app settings. When only ssidBase is known, the network is shown with a warning and
 * connecting is disabled. A text watcher shows the remember checkbox only while the password is
 * not empty.
 */
package app.provisioning.screens;

import android.app.Application;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import app.base.BaseThemedFragment;

import app.base.MessageDialog;
import app.ids.BaseApplication;
import app.prefs.R;

import com.zenbefen.android.provisioning.utils.WifiManagerProvider;
import com.zenbefen.android.provisioning.utils.model.IPConfig;
import com.zenbefen.android.provisioning.widget.SelectWiFiButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.util.LocationUtil;
import app.util.OSUtil;
import app.util.ValueFormats;

import java.util.List;

public class ProvisioningPasswordFragment extends BaseThemedFragment {

    /**
     * Stores the network under "ssid", the fallback name under "ssidBase" and the IPConfig under
     * "image". onViewCreated and onSaveInstanceState use the same keys.
     */
    public static ProvisioningPasswordFragment newInstance(String ssid, String restrictedSsid, IPConfig image) {
        ProvisioningPasswordFragment fragment = new ProvisioningPasswordFragment();
        Bundle arguments = new Bundle(2);
        arguments.putString("ssid", ssid);
        arguments.putString("ssidBase", restrictedSsid);
        arguments.putParcelable("image", image);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Instance fields
     */
    private ImageView             icon;
    private ThemedTextView             title;
    private SelectWiFiButton      networkButton;
    private ThemedTextView               errorText;
    private ThemedEditText        passwordField;
    private CheckBox              rememberCheck;
    private ThemedButton          connectButton;
    /**
     * Restored from the "image" key and written back in onSaveInstanceState.
     */
    private IPConfig ipConfig;
    private String       ssid;
    /**
     * The name shown, without quotes and with a warning, when ssid is null.
     */
    private String       ssidBase;

    private WifiManager wifiManager;

    /**
     * When true, setNetwork clears, disables and hides the password field; a saved password for
     * the network undoes that.
     */
    private boolean secured = false;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == networkButton) {
                if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onSelectNetwork(ssid);
                }
            } else if (view == connectButton) {
                // A null or empty ssid shows a dialog instead of calling the host.
                if (TextUtils.isEmpty(ssid)) {
                    showMessageDialog(getString(R.string.error_no_network));
                } else {
                    // The watcher is detached before the password is read, so later changes to the
                    // field no longer toggle the remember checkbox.
                    passwordField.removeTextChangedListener(passwordWatcher);
                    String password = passwordField.getText().toString();
                    // The SSID goes through ValueFormats.stripQuotes before the host sees it,
                    // matching the text that setNetwork shows on the button.
                    if (getActivity() instanceof ProvisioningCallbacks) {
                        ((ProvisioningCallbacks) getActivity()).onConnect(ValueFormats.stripQuotes(ssid), password,
                                rememberCheck.isChecked());
                    }
                }
            }
        }
    };

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The checkbox appears as soon as the field has any text and disappears when the field
            // is emptied. This also fires on setText calls, such as the clearing in setNetwork.
            if (rememberCheck != null) {
                if (TextUtils.isEmpty(s)) {
                    if (rememberCheck.getVisibility() == View.VISIBLE) {
                        rememberCheck.setVisibility(View.GONE);
                    }
                } else {
                    if (rememberCheck.getVisibility() != View.VISIBLE) {
                        rememberCheck.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };


    /**
     * The button first shows ssid as stored. With a known ssid, secured is reset and then set from
     * OSUtil.isOpenSecurity for the first scan result whose SSID equals ssid, and setNetwork
     * applies the result.
     */
    private void updateSsidState() {
        networkButton.setSsid(ssid);

        if (ssid != null) {
            secured = false;

            // Without location permission the scan results are not read and secured stays false,
            // so the password field stays usable.
            if (LocationUtil.hasLocationPermission(requireContext())) {
                List<ScanResult> results = wifiManager.getScanResults();
                for (ScanResult result : results) {
                    if (TextUtils.equals(result.SSID, ssid)) {
                        secured = OSUtil.isOpenSecurity(result.capabilities);
                        break;
                    }
                }
            }
            setNetwork(ssid, secured);
        } else {
            // When only a fallback name is known, it is shown with quote characters removed and
            // marked with a warning and the error text. The connect button is disabled and drawn
            // at half opacity.
            if (ssidBase != null) {
                networkButton.setSsid(ssidBase.replace("\"", ""));
                networkButton.showWarning();
                errorText.setText(R.string.error_network_unavailable);
                errorText.setVisibility(View.VISIBLE);
                connectButton.setEnabled(false);
                connectButton.setAlpha(0.5F);
            }

            // With no ssid the remember checkbox is hidden, whether or not ssidBase is set.
            rememberCheck.setVisibility(View.GONE);
        }
    }

    private void showMessageDialog(String message) {
        MessageDialog.newInstance(message).show(getChildFragmentManager(), "message_dialog");
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyTheme(View view, AppTheme appTheme) {
        super.applyTheme(view, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        icon.setColorFilter(appTheme.parseColor(style.getIconColor()));
        ThemedTextView.applyTextStyle(title, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));

        ThemedTextView.applyTextStyle(errorText, appTheme, appTheme.getTextStyle(style.getErrorTextStyle()));
        // The warning color is set after the text style, so it overrides any color from the error
        // style.
        errorText.setTextColor(appTheme.getWarningColor());

        passwordField.applyTheme2(appTheme);
    }

    /**
     * Also called by updateSsidState. It replaces ssid and secured, clears any visible error,
     * re-enables connect and resets the password field.
     */
    public void setNetwork(String network, boolean secured) {
        this.ssid = network;
        this.secured = secured;

        networkButton.setSsid(ValueFormats.stripQuotes(network));

        if (errorText.getVisibility() == View.VISIBLE) {
            errorText.setVisibility(View.GONE);
        }

        connectButton.setEnabled(true);
        connectButton.setAlpha(1f);

        // Both branches clear the field. With secured true, the field is also disabled and made
        // fully transparent with alpha 0.
        if (secured) {
            passwordField.setText("");
            passwordField.setEnabled(false);
            passwordField.setAlpha(0);
        } else {
            passwordField.setEnabled(true);
            passwordField.setAlpha(1f);
            passwordField.setText("");
        }

        Application app = requireActivity().getApplication();
        // Saved passwords are looked up by the network value as passed in, not by the stripped
        // text shown on the button.
        String password = ((BaseApplication) app).settings.getSavedWifiPassword(network);
        if (password != null) {
            if (passwordField != null && rememberCheck != null) {
                // Setting the text fires the watcher, which makes the remember checkbox visible.
                // The cursor then goes to the end and the checkbox is ticked.
                passwordField.setText(password);
                passwordField.setSelection(password.length());
                rememberCheck.setChecked(true);

                // A saved password overrides the hidden state set for secured, so the field is
                // enabled and shown again.
                if (!passwordField.isEnabled()) {
                    passwordField.setEnabled(true);
                    passwordField.setAlpha(1f);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.provisioning_password, container, false);

        icon = view.findViewById(R.id.icon_image);
        title = view.findViewById(R.id.title);

        networkButton = view.findViewById(R.id.select_wifi);
        networkButton.setHint(getString(R.string.select_network));
        networkButton.setOnClickListener(clickListener);

        errorText = view.findViewById(R.id.error);

        passwordField = (ThemedEditText) view.findViewById(R.id.password);
        // Attached here so the watcher sees every later setText, including the restore in
        // onViewCreated and the calls in setNetwork.
        passwordField.addTextChangedListener(passwordWatcher);
        rememberCheck = view.findViewById(R.id.remember_password);

        connectButton = view.findViewById(R.id.button_action);
        connectButton.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared along with the view; onViewCreated fetches it again before updateSsidState reads
        // scan results from it.
        wifiManager = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("ssid", ssid);
        outState.putString("ssidBase", ssidBase);
        // The typed password is saved so it can be put back after the fragment is recreated.
        outState.putString("password", passwordField.getText().toString());
        outState.putParcelable("image", ipConfig);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        String restoredPassword = null;
        if (savedInstanceState != null) {
            ssid = savedInstanceState.getString("ssid");
            ssidBase = savedInstanceState.getString("ssidBase");
            restoredPassword = savedInstanceState.getString("password");
            // Set early and then set again after updateSsidState, because setNetwork clears the
            // field and may fill in a saved password.
            passwordField.setText(restoredPassword);
            ipConfig = savedInstanceState.getParcelable("image");
        }

        // The WifiManager has to be in place before updateSsidState, which reads scan results from
        // it.
        wifiManager = WifiManagerProvider.getWifiManager(this);
        updateSsidState();
        // Re-applied last so that a restored password wins over both the clearing and any saved
        // password from setNetwork. The cursor is placed at its end.
        if (!TextUtils.isEmpty(restoredPassword)) {
            passwordField.setText(restoredPassword);
            passwordField.setSelection(restoredPassword.length());
        }
    }

}
