/*
 * Guides the user to join a Wi-Fi network from system settings, then waits until the phone is on a
 * Wi-Fi network that offers internet access. The main button opens the Wi-Fi picker when location
 * is on and the location settings when it is off, and updateStatus swaps the message and the
 * button label to match. While isNetworkPending reports no usable Wi-Fi, a spinner covers the
 * content and a Handler message rechecks every 10 seconds. onResume starts this check, and
 * onPause, onDestroyView and back during the wait cancel it.
 */
package app.provisioning.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.Group;

import app.base.BaseThemedFragment;

import app.ids.DeviceIcons;
import app.ids.ZenbefenLog;
import app.prefs.R;
import app.spantext.SpanRenderer;

import com.zenbefen.android.provisioning.utils.NetworkUtils;
import com.zenbefen.android.provisioning.utils.WifiManagerProvider;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.util.List;

public class ProvisioningNetworkFragment extends BaseThemedFragment {

    public static ProvisioningNetworkFragment newInstance(String title, String message, DeviceIcons.IconRef image) {
        ProvisioningNetworkFragment fragment = new ProvisioningNetworkFragment();
        Bundle arguments = new Bundle(3);
        arguments.putString("title", title);
        arguments.putString("message", message);
        arguments.putParcelable("image", image);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Instance fields
     */
    private ImageView imageView;
    private ThemedTextView title;
    private ThemedTextView           message;
    private ThemedButton             button;
    private Group      group;
    private ProgressBar progress;

    private DeviceIcons.IconRef iconRef;
    /**
     * Holds the original message from the arguments or saved state. The view may show
     * location_disabled instead, so updateStatus and onSaveInstanceState use this copy.
     */
    private String messageText;

    /**
     * Created in onCreateView on the calling thread's looper. Its callback either reschedules the
     * check or ends the wait, and onPause and onDestroyView remove any queued
     * WAIT_FOR_NETWORK_MSG.
     */
    private Handler handler;

    /**
     * The what value of the Handler message that drives the network recheck loop.
     */
    private static final int    WAIT_FOR_NETWORK_MSG = 100;
    /**
     * Action string for the system location settings screen. It is opened with request code 2000
     * so that onActivityResult can refresh the screen on return.
     */
    private static final String LOCATION_SOURCE_SETTINGS = "android.settings.LOCATION_SOURCE_SETTINGS";

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.button_back) {
                // While the spinner is visible, back only cancels the wait and shows the content
                // again; it does not leave the screen.
                if (progress.getVisibility() == View.VISIBLE) {
                    stopWaiting();
                } else if (getActivity() instanceof ProvisioningCallbacks) {
                    ((ProvisioningCallbacks) getActivity()).onBack();
                }
            } else {
                if (isLocationEnabled()) {
                    // Any Throwable from opening the Wi-Fi picker, such as no activity handling
                    // ACTION_PICK_WIFI_NETWORK, is logged, and the general Wi-Fi settings screen
                    // opens instead.
                    try {
                        Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                        startActivity(intent);
                    } catch (Throwable wifiPanelException) {
                        ZenbefenLog.logError("ManualConnect", "", wifiPanelException);
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(LOCATION_SOURCE_SETTINGS);
                    // Started for a result so that onActivityResult sees request code 2000 when
                    // the user returns from location settings.
                    startActivityForResult(intent, 2000);
                }
            }
        }
    };

    /**
     * Cancels any queued recheck and restores the message and button label through updateStatus.
     * It then swaps the spinner back for the content group.
     */
    private void stopWaiting() {
        handler.removeMessages(WAIT_FOR_NETWORK_MSG);
        updateStatus();
        progress.setVisibility(View.GONE);
        group.setVisibility(View.VISIBLE);
    }

    /**
     * Location counts as enabled when GPS exists and is on, or else when the network provider
     * exists and is on. For example, a device whose only provider is a disabled network provider
     * gives false. Without a LocationManager the method returns true, so the screen behaves as if
     * location were on.
     */
    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            List<String> providers = lm.getAllProviders();
            boolean gpsEnabled = false;

            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
            if (gpsEnabled) {
                return true;
            }

            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true when no Wi-Fi network is found, or when the network found lacks
     * NET_CAPABILITY_INTERNET. Returns false when no WifiManager or ConnectivityManager is
     * available or the capabilities are null, and a false result ends the wait.
     */
    private boolean isNetworkPending() {
        WifiManager wifiManager = WifiManagerProvider.getWifiManager(this);
        if (wifiManager == null) {
            return false;
        }

        boolean isPending = false;
        ConnectivityManager cm = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            Network network = NetworkUtils.findWifiNetwork(cm);
            if (network == null) {
                return true;
            }
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
            if (networkCapabilities != null && !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                isPending = true;
            }
        }

        return isPending;
    }

    /**
     * Each call queues one recheck 10 * 1000 ms = 10 seconds ahead. The handler calls this method
     * again while the network is still pending, which forms the polling loop.
     */
    private void startWaiting() {
        progress.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the content's space in the layout while the spinner
        // shows.
        group.setVisibility(View.INVISIBLE);
        handler.sendEmptyMessageDelayed(WAIT_FOR_NETWORK_MSG, 10 * 1000);
    }

    /**
     * With location on, messageText is rendered with link spans (skipped when empty) and the
     * button offers choose_network. With location off, the visible message is overwritten with
     * location_disabled and the button offers enable_location, while messageText stays unchanged
     * for later.
     */
    private void updateStatus() {
        if (isLocationEnabled()) {
            if (!TextUtils.isEmpty(messageText)) {
                SpanRenderer.builder(requireContext())
                        .usePlugin(spanlinks.LinksPlugin.create())
                        .build()
                        .setText(message, messageText);
            }
            button.setText(R.string.choose_network);
        } else {
            message.setText(R.string.location_disabled);
            button.setText(R.string.enable_location);
        }
    }

    @Override
    protected ScreenStyle getScreenStyle(AppTheme appTheme) {
        return appTheme.provisioning;
    }

    @Override
    protected void applyTheme(View view, AppTheme appTheme) {
        super.applyTheme(view, appTheme);

        ProvisioningStyle style = appTheme.provisioning;

        // iconRef is resolved to a drawable for this context and tinted with the theme's primary
        // color.
        this.imageView.setImageResource(DeviceIcons.resolveIcon(iconRef, view.getContext()));
        this.imageView.setColorFilter(appTheme.getPrimaryColor());

        ThemedTextView.applyTextStyle(title, appTheme, appTheme.getTextStyle(style.getTitleTextStyle()));
        ThemedTextView.applyTextStyle(message, appTheme, appTheme.getTextStyle(style.getMessageTextStyle()));

        // The spinner's indeterminate drawable is tinted with the project loader color and alpha.
        // SRC_IN keeps the drawable's shape and replaces its color.
        progress.getIndeterminateDrawable()
                .setColorFilter(
                        appTheme.parseColor(appTheme.projectStyle.getLoaderIndicatorColor(),
                                appTheme.projectStyle.getLoaderIndicatorAlpha()),
                        PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location settings screen returns with request code 2000. The status is
        // refreshed only if location is now on; otherwise the screen keeps its location-disabled
        // text.
        if (requestCode == 2000) {
            if (isLocationEnabled()) {
                updateStatus();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.provisioning_network, container, false);

        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.message);
        imageView = view.findViewById(R.id.image);

        group = view.findViewById(R.id.group_content);
        progress = view.findViewById(R.id.progress);

        button = view.findViewById(R.id.button_settings);
        button.setOnClickListener(clickListener);

        view.findViewById(R.id.button_back).setOnClickListener(clickListener);

        // Handles only WAIT_FOR_NETWORK_MSG and returns true for it. Other messages return false
        // and fall through to the handler's default handling.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == WAIT_FOR_NETWORK_MSG) {
                    if (isNetworkPending()) {
                        startWaiting();
                    } else {
                        stopWaiting();
                    }
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops a pending recheck so that it cannot run against views that have been destroyed.
        handler.removeMessages(WAIT_FOR_NETWORK_MSG);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the polling while the screen is paused; onResume decides again whether to wait.
        handler.removeMessages(WAIT_FOR_NETWORK_MSG);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the texts first, since location may have been switched while the screen was
        // away, and then starts waiting only if the Wi-Fi network is still pending.
        updateStatus();
        if (isNetworkPending()) {
            startWaiting();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("title", title.getText().toString());
        // messageText is saved instead of the displayed text, so a location_disabled message
        // showing at save time is not restored as the real message.
        outState.putString("message", messageText);
        outState.putParcelable("image", iconRef);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When there is no saved state, the arguments are used instead, since they share the
        // "title", "message" and "image" keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            title.setText(savedInstanceState.getString("title"));

            messageText = savedInstanceState.getString("message");
            if (!TextUtils.isEmpty(messageText)) {
                SpanRenderer.builder(view.getContext())
                        .usePlugin(spanlinks.LinksPlugin.create())
                        .build()
                        .setText(message, messageText);
            }

            iconRef = savedInstanceState.getParcelable("image");
        }

        // Restoration runs before super.onViewCreated, so iconRef and messageText are already set
        // for whatever the base class does from there.
        super.onViewCreated(view, savedInstanceState);

        // Called after the restore so that the message and button label reflect the current
        // location setting.
        updateStatus();
    }

}
