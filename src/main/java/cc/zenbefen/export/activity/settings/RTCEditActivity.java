/*
 * Edits a real-time-clock widget's time zone. A button opens a time zone picker seeded with the
 * widget's current zone. The picker reports back through onZoneSelected, which writes the zone to
 * the widget and relabels the button. On load the button shows the stored zone.
 */
package cc.zenbefen.export.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.other.RTC;

import app.auth.AbstractEditActivity;

import app.picker.TimeZonePickerDialog;

import app.util.ValueFormats;

import res.LayoutIds;
import res.ViewIds;

public final class RTCEditActivity extends AbstractEditActivity
        implements TimeZonePickerDialog.TimeZoneListener {

    private Button tzButton;

    /**
     * Puts the project id under "projId" and the widget id under "id".
     */
    public static Intent createIntent(Context context, int projectId, RTC widget) {
        Intent intent = new Intent(context, RTCEditActivity.class);
        intent.putExtra("projId", projectId);
        intent.putExtra("id", widget.getId());
        return intent;
    }

    @Override
    public void onZoneSelected(String tzName) {
        Widget widget = this.widget;
        if (widget != null) {
            ((RTC) widget).setTzName(tzName);
        }

        tzButton.setText(ValueFormats.formatTimeZone(tzName));
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.rtcEdit;
    }

    @NonNull
    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.RTC;
    }

    @Override
    protected void findViews() {
        super.findViews();

        tzButton = findViewById(ViewIds.tzButton);
        tzButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimezoneDialog();
            }
        });
    }

    @Override
    protected void updateWidget(@NonNull Widget widget) {
        saveWidget((RTC) widget);
    }

    @Override
    protected void onWidgetLoaded(Widget widget) {
        loadWidget((RTC) widget);
    }

    protected void saveWidget(@NonNull RTC rtc) {
    }

    /**
     * Does nothing until a widget is loaded, since the picker needs its current zone. Any open
     * picker with the same tag is removed in the same transaction that shows the new one, so
     * repeated taps leave one dialog.
     */
    public void showTimezoneDialog() {
        if (widget == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment oldDialog = fragmentManager.findFragmentByTag("tz_dialog");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (oldDialog != null) {
            transaction.remove(oldDialog);
        }

        TimeZonePickerDialog dialogFragment = TimeZonePickerDialog.newInstance(((RTC) widget).getTzName());

        dialogFragment.show(transaction, "tz_dialog");
    }

    protected void loadWidget(@NonNull RTC rtc) {
        // onWidgetLoaded is overridden to call this method, so the base class's handling is
        // invoked explicitly here.
        super.onWidgetLoaded(rtc);
        tzButton.setText(ValueFormats.formatTimeZone(rtc.getTzName()));
    }

}
