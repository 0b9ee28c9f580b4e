/*
 * Feeds a RecyclerView with Wi-Fi networks split into two sections, primary results (rows that can
 * be chosen) and secondary results (dimmed rows), each preceded by a header row. setResults sorts
 * scan results into the two lists by mode and SSID filter, addResults appends points to the
 * primary list, and both then sort by signal and call notifyDataSetChanged. Positions map to rows
 * by one layout shared by getItemCount, getItemViewType and onBindViewHolder. Row clicks pass from
 * each device holder through itemClickHandler to scanListener, which may be null.
 */
package provisioning.wifi;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.provisioning.utils.model.WiFiPoint;

import app.ids.DeviceIcons;
import app.prefs.Layouts;
import utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class WiFiScanAdapter extends RecyclerView.Adapter {

    private final ArrayList<WiFiScanResult> primaryResults = new ArrayList<>();
    private final ArrayList<WiFiScanResult> secondaryResults = new ArrayList<>();
    @Nullable
    private WiFiScanListener scanListener;
    /**
     * One shared handler for all rows, so setScanListener takes effect without rebinding them.
     */
    private final WiFiDeviceViewHolder.WiFiClickListener itemClickHandler =
            new WiFiDeviceViewHolder.WiFiClickListener() {
                @Override
                public void onItemClick(String ssid, String bssid, boolean selectable, boolean secured) {
                    if (scanListener != null) {
                        scanListener.onItemClick(ssid, bssid, selectable, secured);
                    }
                }
            };
    /**
     * Decides only whether primary rows get style icons; which networks count as primary depends
     * on mode and filterSsids.
     */
    private final boolean filterEnabled;
    @Nullable
    private final String connectedTitle;
    @Nullable
    private final String otherTitle;
    private final int mode;
    @Nullable
    private String[] filterSsids = null;
    private final DeviceIcons.IconRef defaultStyle = DeviceIcons.getDefaultIcon();
    /**
     * Keys are SSID fragments set through setStyle, mapped to icon references.
     */
    private final HashMap ssidStyles = new HashMap();
    /**
     * Sorts by descending signal level: a weaker left gives 1, so levels [3, 9, 6] become [9, 6,
     * 3].
     */
    private final Comparator bySignalOrder = new Comparator() {

        public int compareBySignal(WiFiScanResult left, WiFiScanResult right) {
            final int rightSignal = right.signalLevel;
            final int leftSignal = left.signalLevel;
            return leftSignal < rightSignal ? 1 : leftSignal == rightSignal ? 0 : -1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareBySignal((WiFiScanResult) o1, (WiFiScanResult) o2);
        }
    };

    public WiFiScanAdapter(int mode, @Nullable String connectedTitle, @Nullable String otherTitle, boolean filterEnabled) {
        this.mode = mode;
        this.connectedTitle = connectedTitle;
        this.otherTitle = otherTitle;
        this.filterEnabled = filterEnabled;
    }

    /**
     * Returns true at the first prefix for which either StringUtils check passes; an empty prefix
     * array gives false.
     */
    private static boolean matchesFilter(WiFiScanResult scanResult, String... ssidPrefixes) {
        String ssid = scanResult.ssid;
        for (String prefix : ssidPrefixes) {
            if (StringUtils.startsWith(ssid, prefix) || StringUtils.matches(ssid, prefix)) {
                return true;
            }
        }

        return false;
    }

    /**
     * HashMap iteration order is not fixed, so when several keys occur in the SSID, which style
     * wins can vary. defaultStyle is returned when no key occurs in the SSID or the matched value
     * is null.
     */
    private DeviceIcons.IconRef styleFor(String ssid) {
        for (String prefix : (Set<String>) ssidStyles.keySet()) {
            if (!ssid.contains(prefix) && !ssid.equals(prefix)) {
                continue;
            }

            DeviceIcons.IconRef style = (DeviceIcons.IconRef) this.ssidStyles.get(prefix);
            if (style != null) {
                return style;
            }
        }

        return this.defaultStyle;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Dropping the listener means a recycled row no longer forwards clicks.
        super.onViewRecycled(holder);
        if (holder instanceof WiFiDeviceViewHolder) {
            ((WiFiDeviceViewHolder) holder).setListener(null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row layout with P primary and S secondary results: header at 0, primary at 1..P (index
        // position - 1), header at P + 1, secondary after it (index position - 2 - P). With P = 2
        // and S = 3, position 4 maps to secondary index 0.
        if (holder instanceof WiFiDeviceViewHolder) {
            WiFiDeviceViewHolder wdHolder = (WiFiDeviceViewHolder) holder;
            wdHolder.setListener(itemClickHandler);
            // With no primary results, the only header is at 0 and secondary results start at
            // position 1.
            if (primaryResults.isEmpty()) {
                wdHolder.bind(secondaryResults.get(position - 1), false, null);
            } else {
                int primarySize = primaryResults.size();
                if (position <= primarySize) {
                    WiFiScanResult result = primaryResults.get(position - 1);
                    DeviceIcons.IconRef styleIcon = null;
                    // Without filtering the style icon stays null, so the holder draws the signal
                    // icon.
                    if (filterEnabled) {
                        styleIcon = styleFor(result.ssid);
                    }
                    wdHolder.bind(result, true, styleIcon);
                } else {
                    wdHolder.bind(secondaryResults.get(position - 2 - primarySize), false, null);
                }
            }
        } else if (holder instanceof WiFiHeaderViewHolder) {
            if (position == 0) {
                // first goes the connectable network list, if there is one
                ((WiFiHeaderViewHolder) holder).setTitle(primaryResults.isEmpty() ? otherTitle : connectedTitle);
            } else {
                // second is others
                ((WiFiHeaderViewHolder) holder).setTitle(otherTitle);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater altInflater = LayoutInflater.from(parent.getContext());
        // View type 0 is a device row and 1 a header, matching getItemViewType.
        if (viewType == 0) {
            return new WiFiDeviceViewHolder(altInflater.inflate(Layouts.item_wifi_device, parent, false));
        } else {
            return new WiFiHeaderViewHolder(altInflater.inflate(Layouts.item_wifi_header, parent, false));
        }
    }

    @Override
    public int getItemCount() {
        // Each non-empty list adds its rows plus one header; with both lists empty the count is 0.
        int size = 0;

        if (!primaryResults.isEmpty()) {
            size += primaryResults.size() + 1;
        }

        if (!secondaryResults.isEmpty()) {
            size += secondaryResults.size() + 1;
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // With no primary results, only position 0 is a header.
        if (primaryResults.isEmpty()) {
            return position == 0 ? 1 : 0;
        }

        if (position == 0) {
            return 1;
        } else if (position <= primaryResults.size()) {
            return 0;
        } else if (position == primaryResults.size() + 1) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setResults(List list) {
        // New results are added to what the lists already hold; clearResults is what empties them.
        boolean filter = filterSsids != null;

        ArrayList<WiFiScanResult> results = WiFiScanResult.fromScanResults(list);

        // results are keyed by BSSID while the lists keep their ordering
        HashMap<String, WiFiScanResult> allowedSet = new HashMap<>();
        HashMap<String, WiFiScanResult> disallowedSet = new HashMap<>();
        for (WiFiScanResult result : results) {
            // mode 1 only accepts non-5GHz networks, other modes accept secured networks matching the filter
            if (mode == 1 ? !result.is5GHz() : (filter && matchesFilter(result, filterSsids) && result.isSecured())) {
                WiFiScanResult prevResult = allowedSet.get(result.bssid);
                if (prevResult == null) {
                    allowedSet.put(result.bssid, result);
                    primaryResults.add(result);
                } else if (prevResult.signalLevel > result.signalLevel) {
                    allowedSet.put(result.bssid, result);
                    primaryResults.add(result);
                    primaryResults.remove(prevResult);
                } else {
                    allowedSet.put(result.bssid, result);
                    primaryResults.add(result);
                }
            } else {
                // For a BSSID already in the secondary list, a later entry replaces the kept one
                // only when its level is lower; otherwise the first entry stays.
                WiFiScanResult prevResult = disallowedSet.get(result.bssid);
                if (prevResult == null) {
                    disallowedSet.put(result.bssid, result);
                    secondaryResults.add(result);
                } else if (prevResult.signalLevel > result.signalLevel) {
                    disallowedSet.put(result.bssid, result);
                    secondaryResults.add(result);
                    secondaryResults.remove(prevResult);
                }
            }
        }
        // The maps serve only this pass; the lists keep the chosen results.
        disallowedSet.clear();
        allowedSet.clear();

        // Collections.sort is stable, so results with equal levels keep their scan order within
        // each section.
        Collections.sort(primaryResults, bySignalOrder);
        Collections.sort(secondaryResults, bySignalOrder);

        // Full refresh, since section sizes and header positions may all change.
        notifyDataSetChanged();
    }

    /**
     * Every point goes to the primary list without the mode or SSID checks; fromWiFiPoints removes
     * duplicates only within this array, not against rows already listed.
     */
    public void addResults(WiFiPoint[] points) {
        ArrayList results = WiFiScanResult.fromWiFiPoints(points);

        primaryResults.addAll(results);

        Collections.sort(primaryResults, bySignalOrder);

        notifyDataSetChanged();
    }

    public void setStyle(String ssid, String iconName) {
        // The ssid key is matched as a fragment of each SSID in styleFor, not only as an exact
        // name.
        this.ssidStyles.put(ssid, DeviceIcons.IconRef.fromString(iconName));
    }

    public void clearResults() {
        primaryResults.clear();
        secondaryResults.clear();

        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return primaryResults.isEmpty() && secondaryResults.isEmpty();
    }

    /**
     * Calling this with no arguments stores an empty, non-null array, so filtering is on but no
     * network matches.
     */
    public void setFilterSsids(String... ssids) {
        filterSsids = ssids;
    }

    public void setScanListener(@Nullable WiFiScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public interface WiFiScanListener {

        void onItemClick(String ssid, String bssid, boolean selectable, boolean secured);
    }
}
