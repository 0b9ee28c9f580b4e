/*
 * Shows a dialog listing nearby Wi-Fi networks and hands the picked one to the hosting activity.
 * Results come from one of two paths: when hwIpAddr is set, an HTTP call to a device through
 * ProvisioningHttpClient; otherwise the activity's WifiScanner, whose listener feeds
 * processScanResults. A failed or empty device reply clears hwIpAddr, so every later scan, refresh
 * and retry uses the system path. onResume starts a scan and registers the listener, and onPause
 * removes both. A shared Handler posts scanRunnable as a timeout that shows the no-results state
 * if the adapter is still empty.
 */
package app.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.provisioning.utils.model.WiFiPoint;
import com.zenbefen.android.provisioning.utils.ProvisioningHttpClient;
import com.zenbefen.android.provisioning.utils.WifiScanners;
import com.zenbefen.android.provisioning.utils.WifiApStateChecker;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.PickerDialogs;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.zenbefen.android.widget.themed.ThemedToolbar;
import com.google.android.material.snackbar.Snackbar;

import app.ids.ZenbefenLog;

import app.R;

import provisioning.wifi.WiFiScanAdapter;

import ui.BaseThemedDialogFragment;

import app.util.OSUtil;
import app.util.ValueFormats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WifiScanDialogFragment extends BaseThemedDialogFragment {

    protected final Logger logger = ZenbefenLog.getProvider().getLogger("WiFiScan");

    /**
     * Last filtered system scan list; processScanResults compares it with each new list to decide
     * between showing results and showing the no-results state.
     */
    private final ArrayList scanResults = new ArrayList();
    // Shows the "no results" state when nothing arrived before the scan timeout
    private final Runnable scanRunnable = new Runnable()
    {
        @Override
        public void run() {
            if (adapter.isEmpty()) {
                showNoResults();
            }
        }
    };
    private String title;
    private String notSupportedMessage;
    private TextView emptyText;
    private ProgressBar progressBar;
    private ThemedButton retryButton;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ConstraintLayout rootLayout;
    private boolean openNetworkOnly;
    private boolean supportedNetworkOnly;
    private String[] names;
    private String[] exclude;
    private WiFiScanAdapter adapter;
    private Handler handler;
    private String hwIpAddr;
    /**
     * Maps an SSID to a style string passed to the adapter; onCreateView replaces it with the
     * bundle value, which is null when no icons were supplied.
     */
    private HashMap icons = new HashMap();
    /**
     * Created lazily by startHardwareScan and kept for later scans; cleared in onDestroyView.
     */
    private ProvisioningHttpClient scanner;
    /**
     * The single in-flight device request; it is cancelled before a new one starts and in onPause.
     */
    private Call<WiFiPoint[]> scanTask;
    private String tag;

    /**
     * Returns null while the fragment is detached. Otherwise the hosting activity must implement
     * WifiScanners.ScannerProvider, or the cast throws ClassCastException.
     */
    private WifiScanners.WifiScanner getWifiHost() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return ((WifiScanners.ScannerProvider) activity).getScanner();
    }

    /**
     * Re-enables pull-to-refresh, so callers that need it disabled, such as showScanning, must
     * disable it after this call.
     */
    private void hideEmptyText() {
        emptyText.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }

    /**
     * The checker is released right after one query, so nothing is held between calls; a detached
     * fragment reports false.
     */
    private boolean isWifiEnabled() {
        WifiScanners.WifiScanner scannerHost = getWifiHost();
        if (scannerHost == null) {
            return false;
        }
        WifiApStateChecker stateChecker = new WifiApStateChecker(scannerHost.getWifiManager());
        final boolean isEnabled = stateChecker.isEnabled();
        stateChecker.release();
        return isEnabled;
    }

    /**
     * Default mode: all networks are listed, and tapping an unsupported one shows
     * notSupportedMessage instead of selecting it. No hw_ip_addr is set, so the dialog uses the
     * system scan.
     */
    public static WifiScanDialogFragment newInstance(String deviceTag, String title, String notSupportedMessage) {
        WifiScanDialogFragment fragment = new WifiScanDialogFragment();
        final Bundle bundle = new Bundle(5);
        bundle.putString("title", title);
        bundle.putBoolean("open_network_only", false);
        bundle.putBoolean("supported_network_only", true);
        bundle.putString("not_supported", notSupportedMessage);
        bundle.putString("tag", deviceTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the three-argument factory, plus SSID prefixes that processScanResults drops from
     * system scan results.
     */
    public static WifiScanDialogFragment newInstance(String deviceTag, String title, String notSupportedMessage, String[] exclude) {
        WifiScanDialogFragment fragment = new WifiScanDialogFragment();
        final Bundle bundle = new Bundle(6);
        bundle.putStringArray("exclude", exclude);
        bundle.putString("title", title);
        bundle.putBoolean("open_network_only", false);
        bundle.putBoolean("supported_network_only", true);
        bundle.putString("not_supported", notSupportedMessage);
        bundle.putString("tag", deviceTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Open-network mode: only open networks are kept, unsupported ones may be picked, and names
     * and icons are handed to the adapter.
     */
    public static WifiScanDialogFragment newInstanceWithIcons(String deviceTag, String title, String[] names, HashMap icons) {
        WifiScanDialogFragment fragment = new WifiScanDialogFragment();
        final Bundle bundle = new Bundle(6);
        bundle.putString("title", title);
        bundle.putBoolean("open_network_only", true);
        bundle.putBoolean("supported_network_only", false);
        bundle.putStringArray("names", names);
        bundle.putSerializable("icons", icons);
        bundle.putString("tag", deviceTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * hideProgress enables pull-to-refresh, so it is disabled again afterwards; the message state
     * can then only be left through a new scan.
     */
    private void showEmptyMessage(int message) {
        hideProgress();
        emptyText.setText(message);
        emptyText.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }

    /**
     * The text depends on the mode; the retry button is shown only here, and hideEmptyText hides
     * it again.
     */
    private void showNoResults() {
        showEmptyMessage(openNetworkOnly ? R.string.wifi_scan_no_open_networks : R.string.wifi_scan_no_networks);
        retryButton.setVisibility(View.VISIBLE);
    }

    private void showScanning() {
        hideEmptyText();
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
    }

    /**
     * Runs only while hwIpAddr is set.
     */
    private void startHardwareScan() {
        logger.debug("startScanHardware");
        // The client is built once, from the activity's ConnectivityManager and the device
        // address.
        if (scanner == null) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            scanner = ProvisioningHttpClient.create(connectivityManager, hwIpAddr);
        }
        if (scanTask != null) {
            scanTask.cancel();
        }

        scanTask = scanner.getWiFiPoints();
        // Falls back to the system scan when the device fails or reports no networks
        scanTask.enqueue(new Callback<WiFiPoint[]>()
        {
            @Override
            public void onResponse(Call<WiFiPoint[]> call, Response<WiFiPoint[]> response) {
                WiFiPoint[] scanPoints = response.body();
                if (scanPoints == null || scanPoints.length == 0) {
                    hwIpAddr = null;
                    startSystemScan();
                } else {
                    processHardwarePoints(scanPoints);
                }
            }
            @Override
            public void onFailure(Call<WiFiPoint[]> call, Throwable t) {
                hwIpAddr = null;
                startSystemScan();
            }
        });
        // The spinner and the 30-second timeout are used only when nothing is listed yet; a
        // refresh over existing results keeps them on screen while the request runs.
        if (adapter.isEmpty()) {
            showScanning();
            handler.removeCallbacks(scanRunnable);
            handler.postDelayed(scanRunnable, 30_000);
        }
    }

    /**
     * Any pending timeout is removed first, so a timeout posted by the hardware path cannot fire
     * over the new scan.
     */
    private void startSystemScan() {
        logger.debug("startScanSystem");
        handler.removeCallbacks(scanRunnable);
        WifiScanners.WifiScanner scannerHost = getWifiHost();
        // With no activity there is nothing to scan; the spinner shows for 5 seconds, then
        // scanRunnable shows the no-results state.
        if (scannerHost == null) {
            showScanning();
            handler.postDelayed(scanRunnable, 5000);
        } else {
            final boolean listenerCallbackNotExpected = scannerHost.startScan();
            if (adapter.isEmpty()) {
                showScanning();
                // A timeout is posted only when startScan returns false; when it returns true, no
                // timeout is posted and the empty state depends on the listener.
                if (!listenerCallbackNotExpected) {
                    handler.postDelayed(scanRunnable, scannerHost.getScanTimeout());
                }
            }
        }
    }

    @Override
    protected boolean isHeaderEnabled() {
        return true;
    }

    @Override
    protected void onApplyTheme(View themablePlaceholder, AppTheme appTheme) {
        super.onApplyTheme(themablePlaceholder, appTheme);
        ThemedTextView.applyTextStyle(emptyText, appTheme, appTheme.getTextStyle(appTheme.provisioning
                .getWifiScanScreenStyle().getEmptyTextStyle()));
    }

    @Override
    protected void onApplyBackground(View themablePlaceholder, AppTheme appTheme) {
        themablePlaceholder.setBackground(PickerDialogs.createBackgroundDrawable(
                requireContext(), appTheme.provisioning.getBackgroundColor(appTheme)));
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
    }

    @Override
    public void onServerResponse(ServerResponse response) {
    }

    /**
     * Filters scanList in place, so the caller's list loses its removed entries. For example,
     * exclude {"Cam"} drops "Camera-1" and keeps "Home".
     */
    private void processScanResults(List<ScanResult> scanList, boolean init) {
        Iterator it = scanList.iterator();
        while (it.hasNext()) {
            ScanResult result = (ScanResult) it.next();
            String ssid = result.SSID;
            if (TextUtils.isEmpty(ssid)) {
                // Hidden networks with an empty SSID are never listed.
                it.remove();
            } else if (exclude != null) {
                for (String name : exclude) {
                    if (ssid.startsWith(name)) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        if (openNetworkOnly) {
            OSUtil.filterOpenNetworks(scanList);
        }
        logger.debug("updateScanResults: scanList={} init={}", scanList, init);
        // The initial call uses the results cached by the scanner. An empty cache leaves the
        // spinner up to wait for the listener instead of showing no results.
        if (init) {
            scanResults.clear();
            scanResults.addAll(scanList);
            if (scanResults.isEmpty()) {
                showScanning();
            } else {
                adapter.clearResults();
                adapter.setResults(scanList);
                hideProgress();
                hideEmptyText();
            }
        } else if (!scanList.isEmpty() || !scanResults.isEmpty()) {
            hideProgress();
            hideEmptyText();
            scanResults.clear();
            scanResults.addAll(scanList);
            adapter.clearResults();
            adapter.setResults(scanList);
        } else {
            showNoResults();
            adapter.clearResults();
        }
    }

    /**
     * Device results replace the whole list; exclude and openNetworkOnly filtering apply only to
     * system results.
     */
    private void processHardwarePoints(WiFiPoint[] points) {
        logger.debug("updateScanResults: points={}", Arrays.toString(points));
        adapter.clearResults();
        adapter.addResults(points);
        hideProgress();
        hideEmptyText();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusBarIconColor = ThemesManager.getInstance().getStatusBarIconColor();
        setStyle(STYLE_NO_TITLE, statusBarIconColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_wifi_scan, viewGroup, false);

        ThemedToolbar toolbar = view.findViewById(R.id.toolbar);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        };
        toolbar.setOnClickListener(onClickListener);
        toolbar.setNavigationOnClickListener(onClickListener);
        toolbar.updateNavigationIcon();

        handler = new Handler();

        // Saved state overrides the arguments, so values restored after recreation, including
        // hw_ip_addr, take precedence over the factory ones.
        final Bundle bundle = savedInstanceState == null ? this.getArguments() : savedInstanceState;
        if (bundle != null) {
            title = bundle.getString("title");
            openNetworkOnly = bundle.getBoolean("open_network_only", false);
            supportedNetworkOnly = bundle.getBoolean("supported_network_only", true);
            names = bundle.getStringArray("names");
            exclude = bundle.getStringArray("exclude");
            notSupportedMessage = bundle.getString("not_supported");
            // None of the factories set this key, so it can only arrive through saved state or a
            // caller-built bundle.
            hwIpAddr = bundle.getString("hw_ip_addr");
            icons = (HashMap) bundle.getSerializable("icons");
            tag = bundle.getString("tag");

            scanResults.clear();
        }
        if (TextUtils.isEmpty(title)) {
            toolbar.setTitle(R.string.wifi_scan_title);
        } else {
            toolbar.setTitle(title);
        }

        rootLayout = view.findViewById(R.id.layout_root);
        emptyText = view.findViewById(R.id.text_empty);
        progressBar = view.findViewById(R.id.progress);
        retryButton = view.findViewById(R.id.button_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hwIpAddr == null) {
                    startSystemScan();
                } else {
                    startHardwareScan();
                }
            }
        });
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        // Refresh and retry use the same path choice as onResume, reading hwIpAddr at the moment
        // they run.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (hwIpAddr == null) {
                    startSystemScan();
                } else {
                    startHardwareScan();
                }
            }
        });

        recyclerView = view.findViewById(R.id.list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is allowed only while the first item is fully visible, checked once a
        // drag has ended, so it does not steal an upward scroll from the middle of the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    swipeRefresh.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            }
        });

        // The constructor arguments differ per mode; in open-network mode, each icons entry sets
        // the adapter style for its SSID.
        if (openNetworkOnly) {
            adapter = new WiFiScanAdapter(0,
                    getString(R.string.wifi_scan_open_networks), getString(R.string.wifi_scan_open_networks_hint), true);
            if (icons != null) {
                for (Iterator it = icons.keySet().iterator(); it.hasNext(); ) {
                    String ssid = (String) it.next();
                    adapter.setStyle(ssid, (String) icons.get(ssid));
                }
            }
        } else {
            adapter = new WiFiScanAdapter(1,
                    getString(R.string.wifi_scan_all_networks), getString(R.string.wifi_scan_all_networks_hint), false);
        }
        adapter.setScanListener(new WiFiScanAdapter.WiFiScanListener() {
            @Override
            public void onItemClick(String ssid, String encryption, boolean isSupported, boolean isOpen) {
                // An unsupported network is rejected only when supportedNetworkOnly is set; the
                // dialog stays open, and with no message nothing visible happens.
                if (!isSupported && supportedNetworkOnly) {
                    if (!TextUtils.isEmpty(notSupportedMessage)) {
                        Snackbar snackbar = Snackbar.make(rootLayout, notSupportedMessage, Snackbar.LENGTH_LONG);
                        PickerDialogs.applySnackbarStyle(snackbar);
                        snackbar.show();
                    }
                } else {
                    // The SSID goes through ValueFormats.stripQuotes before it reaches the
                    // activity; the dialog is dismissed even when the activity does not implement
                    // the listener.
                    if (getActivity() instanceof WifiSelectionListener) {
                        ((WifiSelectionListener) getActivity()).onWifiSelected(ValueFormats.stripQuotes(ssid), encryption, isOpen, tag);
                    }
                    dismiss();
                }
            }
        });
        adapter.setFilterSsids(names);
        recyclerView.setAdapter(adapter);

        // Cached system results are shown at once so the list is not blank while a new scan runs;
        // the device path shows nothing until its reply.
        if (hwIpAddr == null) {
            final WifiScanners.WifiScanner scannerHost = getWifiHost();
            if (scannerHost != null) {
                processScanResults(scannerHost.getResults(), true);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scanner != null) {
            scanner = null;
        }
    }

    /**
     * Stops every scan source so nothing updates the views while paused: the pending timeout, the
     * scanner listener and scan, and the device request.
     */
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(scanRunnable);
        final WifiScanners.WifiScanner scannerHost = getWifiHost();
        if (scannerHost != null) {
            scannerHost.setListener(null);
            scannerHost.stopScan();
        }
        if (scanTask != null) {
            scanTask.cancel();
        }
    }

    /**
     * Each resume starts a new scan. In system mode, when WifiApStateChecker reports enabled, only
     * the hotspot message is shown and no scan starts.
     */
    public void onResume() {
        super.onResume();
        if (hwIpAddr == null) {
            if (isWifiEnabled()) {
                showEmptyMessage(R.string.wifi_scan_hotspot_enabled);
            } else {
                startSystemScan();
            }
        } else {
            startHardwareScan();
        }
        final WifiScanners.WifiScanner scannerHost = getWifiHost();
        if (scannerHost != null) {
            // The listener is set after the scan starts and replaced on every resume. Results are
            // ignored while hwIpAddr is set, so system results cannot overwrite a device list.
            scannerHost.setListener(new WifiScanners.ScanListener() {
                @Override
                public void onScanResults(List scanList) {
                    if (hwIpAddr == null) {
                        processScanResults(scanList, false);
                    }
                }
            });
        }
    }

    /**
     * Writes back every value onCreateView reads, including a hwIpAddr that a failed device call
     * has cleared, so a recreated dialog keeps the same path and filters.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("title", title);
        savedInstanceState.putString("hw_ip_addr", hwIpAddr);
        savedInstanceState.putString("not_supported", notSupportedMessage);
        savedInstanceState.putBoolean("open_network_only", openNetworkOnly);
        savedInstanceState.putString("tag", tag);
        savedInstanceState.putBoolean("supported_network_only", supportedNetworkOnly);
        savedInstanceState.putStringArray("exclude", exclude);
        savedInstanceState.putStringArray("names", names);
        savedInstanceState.putSerializable("icons", icons);
    }

}
