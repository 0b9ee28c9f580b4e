/*
 * Shows one Wi-Fi network row in a RecyclerView: the item view is a TitleBlock that gets the SSID
 * as its title and either a layered signal-strength icon or a style icon. bind stores the result
 * fields that the click needs, and onClick passes them to the listener the adapter sets. Theme
 * colour and alphas are read at construction and on each applyTheme call and are used at the next
 * bind.
 */
package provisioning.wifi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.widget.block.TitleBlock;

import app.ids.DeviceIcons;
import app.prefs.Drawables;
import app.util.OSUtil;

final class WiFiDeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TitleBlock titleBlock;

    private String ssid;
    private String bssid;

    private boolean connectable;
    private boolean secured;

    private WiFiClickListener listener;

    /**
     * Defaults, replaced by applyTheme in the constructor.
     */
    private int iconColor = Color.WHITE;
    private float iconAlpha = 1f;
    private float disabledAlpha = 1f;

    WiFiDeviceViewHolder(View itemView) {
        super(itemView);

        // The inflated layout root must be a TitleBlock, or this cast throws.
        this.titleBlock = (TitleBlock) itemView;
        itemView.setOnClickListener(this);

        applyTheme(ThemesManager.getInstance().getCurrentTheme());
    }

    /**
     * Maps the 0 to 9 level from WiFiScanResult to five icons: 8 to 9 gives ic_wifi_4, 6 to 7
     * ic_wifi_3, 4 to 5 ic_wifi_2, 1 to 3 ic_wifi_1, and 0 or below ic_wifi_0.
     */
    private static int getSignalIconRes(int level) {
        if (level >= 8) {
            return Drawables.ic_wifi_4;
        } else if (level >= 6) {
            return Drawables.ic_wifi_3;
        } else if (level >= 4) {
            return Drawables.ic_wifi_2;
        } else if (level >= 1) {
            return Drawables.ic_wifi_1;
        } else {
            return Drawables.ic_wifi_0;
        }
    }

    /**
     * Two layers: the full-strength icon as a faint backdrop tinted at iconAlpha * disabledAlpha,
     * and the icon for the actual level on top. With iconAlpha 0.3 and disabledAlpha 0.5, the
     * backdrop alpha is (int)(0.15 * 255) = 38 and the level layer alpha is 127.
     */
    private static Drawable createIcon(Context context, int signalLevel, int color, float iconAlpha, float disabledAlpha) {
        Drawable base = DrawableCompat.wrap(ContextCompat.getDrawable(context, Drawables.ic_wifi_4));
        DrawableCompat.setTint(base, ColorUtils.setAlphaComponent(color, (int) (iconAlpha * disabledAlpha * 255f)));
        Drawable level = DrawableCompat.wrap(ContextCompat.getDrawable(context, getSignalIconRes(signalLevel)));
        // Only an exact 1 keeps the colour's own alpha on the level layer; any other value
        // replaces it with 255 * disabledAlpha.
        if (Float.compare(disabledAlpha, 1f) != 0) {
            DrawableCompat.setTint(level, ColorUtils.setAlphaComponent(color, (int) (255 * disabledAlpha)));
        } else {
            DrawableCompat.setTint(level, color);
        }

        return new LayerDrawable(new Drawable[]{base, level});
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first bind, or after the adapter clears the listener on recycle, do
        // nothing.
        if (listener != null && ssid != null && bssid != null) {
            listener.onItemClick(ssid, bssid, connectable, secured);
        }
    }

    void setListener(WiFiClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each branch sets the title alpha, icon padding and icon colour because holders are reused
     * and must not keep the previous row's values. Selectable rows get full alpha and either the
     * signal icon or the style icon; other rows get the signal icon and title dimmed by
     * disabledAlpha.
     */
    void bind(WiFiScanResult result, boolean selectable, DeviceIcons.IconRef styleIcon) {
        this.ssid = result.ssid;
        this.bssid = result.bssid;

        // Passed to the listener as its selectable argument.
        this.connectable = selectable;
        this.secured = result.isSecured();

        titleBlock.setTitle(ssid);
        if (selectable) {
            if (styleIcon == null) {
                titleBlock.resetIconColor();
                titleBlock.setIconPadding(0);
                titleBlock.setIcon(createIcon(titleBlock.getContext(), result.signalLevel, iconColor, iconAlpha, 1));
                titleBlock.setTitleAlpha(1);
            } else {
                titleBlock.setIconColor(iconColor);
                // Icons of kind 2 get 6 dp of padding; every other kind gets none.
                if (styleIcon.kind == 2) {
                    titleBlock.setIconPadding(OSUtil.dpToPxInt(6f, titleBlock.getContext()));
                } else {
                    titleBlock.setIconPadding(0);
                }
                titleBlock.setIcon(styleIcon);
                titleBlock.setTitleAlpha(1);
            }
        } else {
            titleBlock.setTitleAlpha(disabledAlpha);
            titleBlock.resetIconColor();
            titleBlock.setIconPadding(0);
            titleBlock.setIcon(createIcon(titleBlock.getContext(), result.signalLevel, iconColor, iconAlpha, disabledAlpha));
        }
    }

    void applyTheme(AppTheme appTheme) {
        ProvisioningStyle.WiFiScanScreenStyle style = appTheme.provisioning.getWifiScanScreenStyle();
        iconColor = appTheme.parseColor(style.getDeviceIconColor());
        iconAlpha = style.getDeviceIconAlpha();
        // Icon alpha applies to the signal icon's backdrop layer; the not-supported alpha dims
        // rows that cannot be selected.
        disabledAlpha = appTheme.provisioning.getWifiScanScreenStyle().getNotSupportDeviceAlpha();
    }

    interface WiFiClickListener {

        void onItemClick(String ssid, String bssid, boolean selectable, boolean secured);
    }
}
