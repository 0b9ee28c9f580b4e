/*
 * Binds one Device to a TitleSubtitleBlock row. The title is the device name or a fallback string,
 * the icon comes from DeviceIcons, and the subtitle and opacity follow the online or offline
 * status. Times are printed with a US-locale pattern chosen once in the constructor from the 12-
 * or 24-hour setting. Clicks report the id of the last bound device to the listener.
 */
package devicelist;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.enums.Status;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.block.TitleSubtitleBlock;

import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import app.ids.DeviceIcons;
import app.res.StringIds;

final class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TitleSubtitleBlock block;
    private OnDeviceClickListener listener;
    /**
     * Stays -1 until bind runs, so a click before binding reports -1.
     */
    private int deviceId = -1;
    private final DateTimeFormatter formatter;

    interface OnDeviceClickListener {
        void onDeviceClick(int id);
    }

    DeviceViewHolder(View itemView) {
        super(itemView);

        // Chosen once per holder, so existing holders do not see a later change to the 24-hour
        // setting.
        if (DateFormat.is24HourFormat(itemView.getContext())) {
            formatter = DateTimeFormat.forPattern("HH:mm MMM d, yyyy").withLocale(Locale.US);
        } else {
            formatter = DateTimeFormat.forPattern("hh:mm a MMM d, yyyy").withLocale(Locale.US);
        }

        // The item view must itself be a TitleSubtitleBlock, or this cast throws
        // ClassCastException.
        block = (TitleSubtitleBlock) itemView;
        block.setOnClickListener(this);
    }

    void bindTheme(AppTheme appTheme) {
        block.applyTheme2(appTheme);
    }

    void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    void bind(Device device) {
        this.deviceId = device.getId();

        String name = device.getName();
        if (TextUtils.isEmpty(name)) {
            block.setTitle(StringIds.no_device_name);
        } else {
            block.setTitle(name);
        }

        block.setIcon(DeviceIcons.resolveIconRes(device.getIconName(), block.getContext()));

        // For a status other than ONLINE or OFFLINE, the subtitle and alpha keep whatever an
        // earlier bind of this reused holder set.
        if (device.getStatus() == Status.ONLINE) {
            long connectTime = device.getConnectTime();
            // A non-positive time counts as unknown and shows help text instead of a timestamp.
            if (connectTime <= 0) {
                block.setSubtitle(StringIds.help_text_online_device);
            } else {
                block.setSubtitle(block.getResources()
                        .getString(StringIds.online_since_tmpl, formatter.print(connectTime)));
            }
            block.setAlpha(1f);
        } else if (device.getStatus() == Status.OFFLINE) {
            long lastUpdateTime = device.getLastUpdateTime();
            if (lastUpdateTime <= 0) {
                block.setSubtitle(StringIds.help_text_offline_device);
            } else {
                block.setSubtitle(block.getResources()
                        .getString(StringIds.last_seen_tmpl, formatter.print(lastUpdateTime)));
            }
            block.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onDeviceClick(deviceId);
        }
    }
}
