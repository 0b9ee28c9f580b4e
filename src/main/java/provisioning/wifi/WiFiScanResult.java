/*
 * Immutable snapshot of one Wi-Fi network built from an Android ScanResult or from a WiFiPoint,
 * with the raw signal mapped to a 0 to 9 level by WifiManager.calculateSignalLevel. The two static
 * factories turn a batch into a list with one entry per non-empty BSSID: fromScanResults keeps the
 * reading with the newest timestamp and fromWiFiPoints keeps the first one.
 */
package provisioning.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.zenbefen.android.provisioning.utils.model.WiFiPoint;

import app.util.OSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

final class WiFiScanResult {

    final String ssid;
    final String bssid;
    final int signalLevel;
    final long timestamp;
    private final String capabilities;
    private final int frequency;

    private WiFiScanResult(ScanResult scanResult) {
        this.ssid = scanResult.SSID;
        this.bssid = scanResult.BSSID;
        this.frequency = scanResult.frequency;
        this.capabilities = scanResult.capabilities;
        this.timestamp = scanResult.timestamp;

        // Ten steps give levels 0 to 9, the range used by the icon mapping and the signal sort.
        this.signalLevel = WifiManager.calculateSignalLevel(scanResult.level, 10);
    }

    private WiFiScanResult(WiFiPoint wiFiPoint) {
        this.ssid = wiFiPoint.getSsid();
        this.bssid = wiFiPoint.getBssid();

        // A fixed 2400 MHz makes is5GHz false for every point-based result.
        this.frequency = 2400;

        this.capabilities = wiFiPoint.getSecurity();
        // Points carry no timestamp, so 0 is stored.
        this.timestamp = 0;

        this.signalLevel = WifiManager.calculateSignalLevel(wiFiPoint.getRssi(), 10);
    }

    /**
     * A later entry with the same BSSID replaces an earlier one only when its timestamp is
     * strictly greater, and the replacement moves to the end: A@100, B@50, A@200 gives [B, A@200].
     * Otherwise input order is kept.
     */
    static ArrayList fromScanResults(List resultList) {
        final ArrayList results = new ArrayList(resultList.size());
        HashMap addedMap = new HashMap();

        String bssid;
        WiFiScanResult existedResult;
        WiFiScanResult result;
        for (ScanResult scanResult : (List<ScanResult>) resultList) {
            bssid = scanResult.BSSID;
            // TextUtils.isEmpty is true for both null and "", so entries without a BSSID are
            // skipped.
            if (TextUtils.isEmpty(bssid)) {
                continue;
            }

            existedResult = (WiFiScanResult) addedMap.get(bssid);
            if (existedResult == null || existedResult.timestamp < scanResult.timestamp) {
                if (existedResult != null) {
                    results.remove(existedResult);
                }

                result = new WiFiScanResult(scanResult);
                addedMap.put(bssid, result);
                results.add(result);
            }
        }

        addedMap.clear();

        return results;
    }

    /**
     * The first point for each BSSID wins; later duplicates in the array are ignored whatever
     * their signal.
     */
    static ArrayList fromWiFiPoints(WiFiPoint[] wifiPoints) {
        final ArrayList results = new ArrayList(wifiPoints.length);

        HashSet addedSet = new HashSet();

        String bssid;
        for (WiFiPoint wifiPoint : wifiPoints) {
            // skip points without a BSSID and ones already added
            bssid = wifiPoint.getBssid();
            if (!addedSet.contains(bssid) && !TextUtils.isEmpty(bssid)) {
                addedSet.add(bssid);
                results.add(new WiFiScanResult(wifiPoint));
            }
        }

        return results;
    }

    boolean is5GHz() {
        // Frequency is in MHz; anything above 2500 counts as the 5 GHz band.
        return frequency > 2500;
    }

    boolean isSecured() {
        return OSUtil.isOpenSecurity(capabilities);
    }

    @Override
    public String toString() {
        return "WiFiScanResult{" +
                "SSID='" + ssid + '\'' +
                ", BSSID='" + bssid + '\'' +
                ", level=" + signalLevel +
                ", frequency=" + frequency +
                ", capabilities='" + capabilities + '\'' +
                '}';
    }
}
