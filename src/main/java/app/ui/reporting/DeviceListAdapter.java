/*
 * Shows a checkable list of devices and tracks which device ids are selected. setDevices builds
 * two maps keyed by position, one for titles and one for device ids, using only the ids that
 * resolve to a Device. Binding looks both up by position and checks the id against selectedIds.
 * The shared click listener reads the position stored in the row's tag and flips that id in or out
 * of selectedIds.
 */
package app.ui.reporting;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Device;

import app.ids.LayoutIds;
import arrays.ArrayUtils;

import java.util.ArrayList;

public class DeviceListAdapter extends RecyclerView.Adapter {

    /**
     * Both maps use the same dense keys 0..n-1, so one row position gives both its title and its
     * device id.
     */
    private final SparseArray titles = new SparseArray();
    private final SparseIntArray deviceIds = new SparseIntArray();
    private int[] selectedIds = new int[0];

    public void setDevices(ArrayList devices, int[] deviceIds, int[] selection) {
        titles.clear();
        this.deviceIds.clear();
        int index = 0;
        // Ids with no matching Device are skipped without using up a position: for ids [4, 9, 7]
        // with no device 9, rows 0 and 1 hold devices 4 and 7.
        for (int deviceId : deviceIds) {
            Device device = Device.find(devices, deviceId);
            if (device == null) {
                continue;
            }
            titles.put(0 + index, device.getName());
            this.deviceIds.put(index++, deviceId);
        }

        if (selection == null) {
            this.selectedIds = new int[0];
        } else {
            this.selectedIds = ArrayUtils.copy(selection);
        }
    }

    public int[] getSelectedIds() {
        return selectedIds;
    }

    public void clearSelection() {
        this.selectedIds = new int[0];
        notifyDataSetChanged();
    }

    /**
     * Selects every listed device by rebuilding selectedIds from all map values; because the keys
     * are dense, keyAt(i) is row i, and each row is redrawn.
     */
    public void syncSelection() {
        int size = this.deviceIds.size();
        selectedIds = new int[size];
        for (int i = 0; i < size; i++) {
            selectedIds[i] = this.deviceIds.valueAt(i);
            notifyItemChanged(this.deviceIds.keyAt(i));
        }
    }

    public void onBindItem(final DeviceCheckViewHolder holder, final int position) {
        String title = (String)titles.get(position);
        // SparseIntArray.get returns 0 for a missing key, so a position outside the map would look
        // up device id 0.
        Integer deviceId = deviceIds.get(position);
        boolean selected = ArrayUtils.contains(selectedIds, deviceId);

        holder.bind(title, selected);
        // The click listener reads this position tag to find the device id.
        holder.itemView.setTag(position);
    }

    @Override
    public DeviceCheckViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutIds.deviceCheckItem, parent, false);

        DeviceCheckViewHolder holder = new DeviceCheckViewHolder(itemView);
        holder.itemView.setOnClickListener(clickListener);

        return holder;
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int position = (int)tag;
                Integer deviceId = deviceIds.get(position);

                // A selected id is removed and an unselected one appended; only the clicked row is
                // redrawn.
                if (ArrayUtils.contains(selectedIds, deviceId)) {
                    selectedIds = ArrayUtils.remove(selectedIds, deviceId);
                } else {
                    selectedIds = ArrayUtils.add(selectedIds, deviceId);
                }

                notifyItemChanged(position);
            }
        }
    };

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItem((DeviceCheckViewHolder)holder, position);
    }

}
