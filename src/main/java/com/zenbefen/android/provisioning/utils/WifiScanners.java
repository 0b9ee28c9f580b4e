/*
 * Builds and runs periodic Wi-Fi scans. create picks a scanner by OS level, and each scanner
 * collects named networks from WifiManager into a list merged by BSSID and pushed to a listener.
 * startScan requests a platform scan and posts a fallback read after the scan timeout. A
 * scan-results broadcast passed to onBroadcast reads the results at once and schedules the next
 * read after the rescan delay. The handler, the pending runnable and the scanning flag are shared
 * by these paths.
 */
package com.zenbefen.android.provisioning.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;

import app.ids.ZenbefenLog;
import app.util.LocationUtil;

public abstract class WifiScanners {

    /**
     * Android P (API 28) and later get the variant that checks location permission and waits
     * longer between reads. Older versions get the one that is always available.
     */
    static WifiScanner create(WifiManager wifiManager, Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return new ApiLevel28WifiScanner(wifiManager, context);
        }
        return new LegacyWifiScanner(wifiManager);
    }

    static private class LegacyWifiScanner extends WifiScanner {

        LegacyWifiScanner(WifiManager wifiManager) {
            super(wifiManager);
        }


        @Override
        boolean isAvailable() {
            return true;
        }

        @Override
        int getRescanDelay() {
            return 15 * 1000;
        }

        @Override
        public int getScanTimeout() {
            return 10 * 1000;
        }
    }

    private static final class ApiLevel28WifiScanner extends LegacyWifiScanner {

        private final Context context;

        ApiLevel28WifiScanner(WifiManager wifiManager, Context context) {
            super(wifiManager);
            this.context = context;
        }

        @Override
        boolean isAvailable() {
            // When this is false, refreshScanResults exits before reading or reposting, so
            // timer-driven reads end. onBroadcast still reposts the runnable after its own call.
            return LocationUtil.hasLocationPermission(context);
        }

        @Override
        int getRescanDelay() {
            return 30 * 1000;
        }

        @Override
        public int getScanTimeout() {
            return 15 * 1000;
        }
    }

    public interface ScannerProvider {

        WifiScanner getScanner();

    }

    public interface ScanListener {

        void onScanResults(List<ScanResult> results);

    }

    public abstract static class WifiScanner {

        private final static Logger log = ZenbefenLog.getProvider().getLogger("WiFiScanner");

        private final WifiManager wifiManager;
        private final Handler handler;

        /**
         * Grows across refreshes until clearResults() runs. A network seen again replaces its
         * earlier entry, matched by BSSID.
         */
        private final ArrayList<ScanResult> results = new ArrayList<>();

        private ScanListener listener;
        private boolean scanning;

        WifiScanner(WifiManager wifiManager) {
            this.wifiManager = wifiManager;
            // The no-argument Handler binds to the constructing thread's Looper, so the scanner
            // must be built on a thread that has one, and every scheduled read runs there.
            this.handler = new Handler();
        }

        private final Runnable scanRunnable = new Runnable() {
            @Override
            public void run() {
                refreshScanResults();
            }
        };

        /**
         * Reads only the platform's cached results and starts no new scan, so a timer-driven call
         * refreshes from whatever the last scan produced.
         */
        private void refreshScanResults() {
            if (!isAvailable()) {
                return;
            }

            final List<ScanResult> scanResults = new LinkedList<>(wifiManager.getScanResults());
            log.debug("refreshScanResults: results={}", scanResults);

            Iterator<ScanResult> iterator = scanResults.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(iterator.next().SSID))  {
                    iterator.remove();
                }
            }

            // Results accumulate until clearResults() is called. A network seen again replaces
            // its earlier entry.
            Iterator<ScanResult> existing = results.iterator();
            // Example: stored [A(x), B(y)] merged with fresh [A'(x), C(z)] keeps B, drops A, then
            // appends to give [B, A', C]. Two fresh entries that share a BSSID are both appended.
            while (existing.hasNext()) {
                ScanResult old = existing.next();
                for (ScanResult fresh : scanResults) {
                    if (TextUtils.equals(old.BSSID, fresh.BSSID)) {
                        existing.remove();
                        break;
                    }
                }
            }
            results.addAll(scanResults);

            // Only while a scan cycle is active does a read queue the next one; after stopScan it
            // just delivers the results.
            if (scanning) {
                handler.postDelayed(scanRunnable, getRescanDelay());
            }
            if (listener != null) {
                // The listener gets the internal list itself, not the copy that getResults makes.
                listener.onScanResults(results);
            }
        }


        private boolean startScanInner() {
            if (wifiManager == null) {
                return false;
            }
            scanning = true;
            // scanning stays true even if this request is refused, so later reads still reschedule
            // themselves.
            boolean result = wifiManager.startScan();
            log.debug("startScanInner: {}", result);
            ZenbefenLog.logStackTrace(log);
            if (result) {
                handler.removeCallbacks(scanRunnable);
                // The timeout read is a fallback for when no results broadcast arrives. Removing
                // first keeps a single pending read.
                handler.postDelayed(scanRunnable, getScanTimeout());
            }
            return result;
        }

        public void clearResults() {
            results.clear();
        }

        void addScanResultsAction(IntentFilter filter) {
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        }

        public ArrayList<ScanResult> getResults() {
            return new ArrayList<>(results);
        }

        public WifiManager getWifiManager() {
            return wifiManager;
        }

        void onBroadcast(Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                log.debug("onBroadcast: intent={}", intent);
                refreshScanResults();

                // This posts one delayed read even when scanning is false. Removing first drops
                // any read that refreshScanResults just queued, so only one stays pending.
                handler.removeCallbacks(scanRunnable);
                handler.postDelayed(scanRunnable, getRescanDelay());
            }
        }

        abstract boolean isAvailable();

        public void setListener(ScanListener listener) {
            this.listener = listener;
        }

        public boolean startScan() {
            return startScanInner();
        }

        public void stopScan() {
            this.scanning = false;
            log.debug("stopScan");
            // Collected results stay until clearResults runs.
            handler.removeCallbacks(scanRunnable);
        }

        abstract int getRescanDelay();

        public abstract int getScanTimeout();
    }

}
