/*
 * Section header row in the Wi-Fi list: finds a divider and a title TextView by id, colours and
 * styles them from the theme's Wi-Fi scan screen style at construction, and takes its text from
 * the adapter for each position.
 */
package provisioning.wifi;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.prefs.Ids;
import com.zenbefen.android.themes.ThemesManager;

class WiFiHeaderViewHolder extends RecyclerView.ViewHolder {

    private final View divider;
    private final TextView titleView;

    WiFiHeaderViewHolder(View itemView) {
        super(itemView);

        // The header layout must contain both ids, since applyTheme uses the views without a null
        // check.
        divider = itemView.findViewById(Ids.divider);
        titleView = (TextView) itemView.findViewById(Ids.title);

        applyTheme(ThemesManager.getInstance().getCurrentTheme());
    }

    void applyTheme(AppTheme appTheme) {
        ProvisioningStyle.WiFiScanScreenStyle style = appTheme.provisioning.getWifiScanScreenStyle();

        // The separator colour is combined with its own alpha from the style before being set as
        // the divider background.
        int separatorColor = appTheme.parseColor(style.getSeparatorColor(), style.getSeparatorAlpha());
        divider.setBackgroundColor(separatorColor);

        TextStyle headerTextStyle = appTheme.getTextStyle(style.getHeaderTextStyle());
        ThemedTextView.applyTextStyle(titleView, appTheme, headerTextStyle);
    }

    void setTitle(String title) {
        titleView.setText(title);
    }
}
