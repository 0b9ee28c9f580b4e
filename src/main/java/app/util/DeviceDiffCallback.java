/*
 * Feeds DiffUtil with two device lists. setLists must run before the diff is computed, because
 * every size and comparison method reads the stored lists. Two entries are the same item when
 * their ids are equal, and unchanged when Device.equals holds.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.zenbefen.android.model.Device;

import java.util.List;

public final class DeviceDiffCallback extends DiffUtil.Callback {
    /**
     * Raw lists that hold Device objects; each callback casts the elements back to Device.
     */
    private List oldDevices;
    private List newDevices;

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return ((Device) oldDevices.get(oldItemPosition)).equals(newDevices.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return ((Device) oldDevices.get(oldItemPosition)).getId() == ((Device)newDevices.get(newItemPosition)).getId();
    }

    @Override
    public int getNewListSize() {
        return newDevices.size();
    }

    @Override
    public int getOldListSize() {
        return oldDevices.size();
    }

    public void setLists(@NonNull List<Device> oldDevices, @NonNull List<Device> newDevices) {
        this.oldDevices = oldDevices;
        this.newDevices = newDevices;
    }
}
