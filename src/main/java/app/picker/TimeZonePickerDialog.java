/*
 * Lists every time zone the runtime reports, by formatted offset text and sorted. It reports the
 * zone ID behind the chosen text to the host activity and parent fragment through
 * TimeZoneListener. createAdapter fills both the wheel items and the zoneIds map from display text
 * to zone ID, and notifyZoneSelected depends on that map, so it needs createAdapter to have run.
 * The starting zone ID comes from the arguments or saved state under "tz".
 */
package app.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.base.BaseDialogFragment;
import app.ids.ResourceIds;
import app.ui.list.TextAdapter;
import app.ui.wheel.DeviceNameAdapter;
import app.util.ValueFormats;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TimeZone;

public final class TimeZonePickerDialog extends BaseDialogFragment {

    private String timeZoneId;
    /**
     * Maps display text to zone ID. Only createAdapter fills it and it is not saved, so it stays
     * empty until createAdapter runs.
     */
    private HashMap zoneIds = new HashMap();

    public interface TimeZoneListener {
        void onZoneSelected(String newZoneId);
    }

    public static TimeZonePickerDialog newInstance(String timeZoneId) {
        TimeZonePickerDialog dialog = new TimeZonePickerDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString("tz", timeZoneId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected TextAdapter createAdapter(Context context) {
        String[] ids = TimeZone.getAvailableIDs();
        Calendar calendar = Calendar.getInstance();
        LinkedList<String> zones = new LinkedList<>();

        // IDs are walked from last to first and put overwrites, so when several IDs share one
        // display text, the earliest ID in getAvailableIDs keeps the entry. With IDs A then B both
        // shown as T, B is stored first and A replaces it. The text is still added to the list
        // once per ID.
        for (int i = ids.length - 1; i >= 0; i--) {
            String zoneText = ValueFormats.formatTimeZoneOffset(calendar, TimeZone.getTimeZone(ids[i]));
            // Only the reported ID changes; the row text still comes from the Asia/Hanoi zone.
            if ("Asia/Hanoi".equals(ids[i])) {
                zoneIds.put(zoneText, "Asia/Ho_Chi_Minh");
            } else {
                zoneIds.put(zoneText, ids[i]);
            }
            zones.add(zoneText);
        }

        // String.compareTo orders by character code, so rows follow the offset text exactly as
        // formatted.
        Collections.sort(zones, new Comparator() {

            public int compareStrings(String str1, String str2) {
                return str1.compareTo(str2);
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareStrings((String) lhs, (String) rhs);
            }

        });

        TextAdapter adapter = new DeviceNameAdapter();
        adapter.setItems(zones);
        return adapter;
    }

    @Override
    protected int getInitialSelection(TextAdapter adapter) {
        // formatTimeZone is a different formatter from the one that builds the rows, so the
        // current zone is selected only when its text equals a row exactly.
        String timeZone = ValueFormats.formatTimeZone(timeZoneId);
        return adapter.indexOfOrZero(timeZone);
    }

    @Override
    protected String getDialogTitle() {
        return getString(ResourceIds.time_zone_title);
    }

    @Override
    protected void onItemSelected(Object item, int position) {
        notifyZoneSelected((String) item, position);
    }

    protected void notifyZoneSelected(String newItem, int pos) {
        // Text missing from the map yields null, which is passed on to the listeners as is.
        String newZoneId = (String) zoneIds.get(newItem);
        if (getActivity() instanceof TimeZoneListener) {
            ((TimeZoneListener) getActivity()).onZoneSelected(newZoneId);
        }
        if (getParentFragment() instanceof TimeZoneListener) {
            ((TimeZoneListener) getParentFragment()).onZoneSelected(newZoneId);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            timeZoneId = bundle.getString("tz");
        }
        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Selection does not change timeZoneId, so the ID the dialog was opened with is what gets
        // saved.
        outState.putString("tz", timeZoneId);
    }

}
