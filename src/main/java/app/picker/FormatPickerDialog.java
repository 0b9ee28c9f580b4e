/*
 * Shows a wheel of date formats, each row showing its pattern, with a preview line that renders
 * one fixed moment in the chosen time zone using the format the wheel currently rests on. The
 * format and zone ID come from the fragment arguments on first creation and from saved state
 * afterwards, under the same keys, so onCreateDialog reads either bundle the same way. Scrolling
 * only updates the field and the preview. notifyFormatChanged, reached from onItemSelected, tells
 * the host activity and the parent fragment if they implement FormatListener.
 */
package app.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.base.BaseDialogFragment;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;
import app.ui.list.TextAdapter;

import com.zenbefen.android.model.widget.other.reporting.Format;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.text.PromptTextView;
import com.zenbefen.android.widget.wheel.WheelRecyclerView;

import java.util.Date;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public final class FormatPickerDialog extends BaseDialogFragment {

    /**
     * Fallback format. onCreateDialog also resets format to ISO_SIMPLE when the bundle holds none.
     */
    private Format format = Format.ISO_SIMPLE;
    private Date date = new Date();
    /**
     * Zone ID used for the preview. onCreateDialog replaces null with the default zone's ID, so it
     * is non-null once the dialog exists.
     */
    private String timeZoneId;

    private PromptTextView preview;

    public interface FormatListener {
        void onFormatSelected(Format newFormat);
    }

    /**
     * Both values may be null here; onCreateDialog replaces a missing format or zone ID with a
     * default.
     */
    public static FormatPickerDialog newInstance(Format format, String timeZoneId) {
        FormatPickerDialog dialog = new FormatPickerDialog();
        Bundle bundle = new Bundle(2);

        bundle.putSerializable("format", format);
        bundle.putString("tzId", timeZoneId);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void applyTheme(View view, AppTheme theme) {
        super.applyTheme(view, theme);
        // Gives the preview the picker's background colour, parsed from the theme settings.
        // preview must already have been found in createView, or this call fails on null.
        int backgroundColor = theme.parseColor(theme.widgetSettings.picker.getBackgroundColor());
        preview.setBackgroundColor(backgroundColor);
        preview.applyTheme2(theme);
    }

    @Override
    protected TextAdapter createAdapter(Context context) {
        TextAdapter adapter = new TextAdapter(new TextAdapter.Formatter() {

            @Override
            public String format(Object item) {
                // Each wheel row shows the format's pattern text rather than a sample date; the
                // preview line shows the rendered result.
                Format format = (Format) item;
                return getPattern(format);
            }

            public String getPattern(Format format) {
                return format.getDateFormat();
            }

        });
        // Rows are every value returned by Format.values(), in that order, so a wheel position
        // indexes straight into that array.
        adapter.setItemsVarargs(Format.values());
        return adapter;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(LayoutIds.dialog_format_picker, null);

        preview = (PromptTextView) view.findViewById(ResourceIdsPrimary.format_preview);

        // wheelView and adapter are inherited fields. The listener reads adapter when it fires, so
        // adapter must be assigned before any selection event arrives.
        wheelView = view.findViewById(ResourceIdsPrimary.wheel_format);
        wheelView.setOnSelectionChanged(new WheelRecyclerView.SelectionListener() {
            @Override
            public void onSelected(int position, boolean touch) {
                Format format = (Format) adapter.getItem(position);
                if (format != null) {
                    // Tracks the wheel position in the field, so onSaveInstanceState keeps the
                    // format scrolled to even if onItemSelected has not run.
                    FormatPickerDialog.this.format = format;
                    preview.setText(format.format(date, timeZoneId));
                }
            }
        });

        adapter = createAdapter(inflater.getContext());
        wheelView.setAdapter(adapter);
        wheelView.setSelection(getInitialSelection(adapter));

        // Renders the preview directly from format, so it is filled in whether or not the wheel
        // callback has fired.
        preview.setText(format.format(date, timeZoneId));
        return view;
    }

    @Override
    protected int getInitialSelection(TextAdapter adapter) {
        return adapter.indexOfOrZero(format);
    }

    @Override
    protected String getDialogTitle() {
        return getString(ResourceIds.report_format_title);
    }

    @Override
    protected void onItemSelected(Object item, int position) {
        notifyFormatChanged((Format) item, position);
    }

    protected void notifyFormatChanged(Format newFormat, int pos) {
        // The activity and the parent fragment are checked independently; if both implement
        // FormatListener, both receive the same format.
        if (getActivity() instanceof FormatListener) {
            ((FormatListener) getActivity()).onFormatSelected(newFormat);
        }
        if (getParentFragment() instanceof FormatListener) {
            ((FormatListener) getParentFragment()).onFormatSelected(newFormat);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            // Saved state takes priority over arguments, and both use the keys "format" and
            // "tzId". The cast expects a Format under "format".
            format = (Format) bundle.getSerializable("format");
            timeZoneId = bundle.getString("tzId");
        }
        if (format == null) {
            format = Format.ISO_SIMPLE;
        }
        if (timeZoneId == null) {
            timeZoneId = DateTimeZone.getDefault().getID();
        }

        // Takes the current instant; format.format renders it in the chosen zone. This runs once
        // per creation, so the preview shows a fixed moment
        // that does not tick.
        date = new Date();
        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the field values, which follow wheel scrolling, under the argument keys so the
        // next onCreateDialog reads them the same way.
        outState.putSerializable("format", format);
        outState.putString("tzId", timeZoneId);
    }

}
