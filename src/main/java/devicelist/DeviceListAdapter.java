/*
 * Feeds a RecyclerView with device rows followed by an optional footer row. setDevices keeps only
 * the devices the project has pinned widgets and a selector for, then either refreshes everything
 * or dispatches a DiffUtil diff. Unless showAll is set, row positions count only devices for which
 * isConnected(false) holds, and getItemCount, getItemViewType and getDevice must agree on that
 * count. Clicks on device rows and on the footer are forwarded to the single Listener, if one is
 * set.
 */
package devicelist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.themes.AppTheme;

import app.util.DeviceDiffCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.res.LayoutIds;

public class DeviceListAdapter extends RecyclerView.Adapter {

    /**
     * Device list adapters listener.
     */
    public interface Listener {
        void onDeviceClick(int deviceId);

        void onFooterClick();
    }

    /**
     * Backing list the rows are read from; only setDevices and clear change its contents.
     */
    private final ArrayList<Device> devices = new ArrayList<>();
    /**
     * Scratch list used only inside setDevices to build the filtered copy, and emptied again
     * before setDevices returns.
     */
    private final ArrayList<Device> filteredDevices = new ArrayList<>();

    private boolean showFooter = false;
    private AppTheme theme;
    private boolean showAll;
    private Listener listener;

    /**
     * Attached to every EXTRA row in onCreateViewHolder; it reads listener at click time, so a
     * listener set later still gets clicks.
     */
    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onFooterClick();
            }
        }
    };

    private DeviceViewHolder.OnDeviceClickListener deviceClickListener = new DeviceViewHolder.OnDeviceClickListener() {
        @Override
        public void onDeviceClick(int id) {
            if (listener != null) {
                listener.onDeviceClick(id);
            }
        }
    };

    /**
     * Reused for each diff: setLists hands it the old and new lists before calculateDiff runs.
     */
    private final DeviceDiffCallback diffHelper = new DeviceDiffCallback();

    /**
     * Without showAll, position indexes only devices for which isConnected(false) holds; throws
     * IllegalStateException if fewer than position + 1 exist.
     */
    private Device getDevice(int position) {
        //here we skip devices that are not connected
        if (showAll) {
            return devices.get(position);
        } else {
            // Example: devices [A connected, B disconnected, C connected] with position 1 skips B
            // and returns C.
            int count = 0;
            for (Device device : devices) {
                if (!device.isConnected(false)) {
                    continue;
                }
                if (count == position) {
                    return device;
                }
                count++;
            }

            throw new IllegalStateException("no device for position=" + position);
        }
    }

    private int getConnectedCount() {
        if (showAll) {
            return devices.size();
        } else {
            int count = 0;
            for (Device device : devices) {
                if (device.isConnected(false)) {
                    count++;
                }
            }
            return count;
        }
    }

    public boolean hasDevice(int deviceId) {
        for (Device device : devices) {
            if (device.getId() == deviceId) {
                return true;
            }
        }
        return false;
    }

    public void setDevices(Project project, List<Device> devices) {
        this.filteredDevices.clear();
        this.filteredDevices.addAll(devices);

        // Drops each device the project has no pinned widgets and selector for; empty input or no
        // matches leaves devices empty.
        Iterator<Device> it = this.filteredDevices.iterator();
        while (it.hasNext()) {
            Device device = it.next();
            if (!project.hasPinnedWidgetsAndSelectorByDeviceId(device.getId())) {
                it.remove();
            }
        }

        // The first load, and any load while only connected devices show, refreshes everything;
        // other loads dispatch a diff.
        if (this.devices.isEmpty() || !showAll) {
            this.devices.clear();
            this.devices.addAll(this.filteredDevices);
            notifyDataSetChanged();
        } else {
            // The diff is calculated before devices is cleared, so the old contents are still
            // there to compare against.
            diffHelper.setLists(this.devices, this.filteredDevices);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffHelper);
            this.devices.clear();
            this.devices.addAll(this.filteredDevices);
            diffResult.dispatchUpdatesTo(this);
        }

        this.filteredDevices.clear();
    }

    /**
     * Sends no notification and leaves showFooter, showAll and listener unchanged; holders created
     * afterwards get no theme until setTheme runs.
     */
    public void clear() {
        this.devices.clear();
        this.theme = null;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    public void setTheme(AppTheme appTheme) {
        this.theme = appTheme;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int count = getConnectedCount();
        // With no device rows every position is EXTRA. Example: 3 device rows plus the footer give
        // a count of 4, where positions 0 to 2 are type 0 and position 3 is type 2.
        if (count == 0) {
            return 2; //EXTRA
        }
        return position < count ? 0 : 2; //DEVICE : EXTRA
    }

    @Override
    public int getItemCount() {
        int devicesCount = getConnectedCount();
        // The footer adds one row after the devices; with no devices and no footer the list is
        // empty.
        return (showFooter ? 1 : 0) + devicesCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The theme is bound here, at creation; onBindViewHolder does not bind it again.
        if (viewType == 0) { //DEVICE
            View itemView = inflater.inflate(LayoutIds.item_device_block, parent, false);
            DeviceViewHolder holder = new DeviceViewHolder(itemView);
            if (theme != null) {
                holder.bindTheme(theme);
            }
            holder.setListener(deviceClickListener);
            return holder;
        } else if (viewType == 1) { //MENU
            View itemView = inflater.inflate(LayoutIds.item_project_menu, parent, false);
            ProjectMenuViewHolder holder = new ProjectMenuViewHolder(itemView);
            if (theme != null) {
                holder.bindTheme(theme);
            }
            return holder;
        } else { //EXTRA
            // The EXTRA row is the footer, so any click on it goes to footerClickListener.
            View itemView = inflater.inflate(LayoutIds.item_title_block, parent, false);
            TitleViewHolder holder = new TitleViewHolder(itemView);
            if (theme != null) {
                holder.bindTheme(theme);
            }
            holder.itemView.setOnClickListener(footerClickListener);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder alphaHolder, int position) {
        // Only device rows take data; position equals the device index because every device row
        // comes before the footer.
        if (alphaHolder instanceof DeviceViewHolder) {
            ((DeviceViewHolder) alphaHolder).bind(getDevice(position));
        }
    }

}
