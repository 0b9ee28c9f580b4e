/*
 * Offers report ranges from OneTimeReportType.RANGE_VALUES on a wheel, optionally capped by a
 * maximum. It reports the chosen range to the host activity and the parent fragment if they
 * implement RangeListener. The current range and the cap come from the arguments on first creation
 * and from saved state afterwards, under the same keys.
 */
package app.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import app.base.BaseDialogFragment;
import app.ids.ResourceIds;
import app.ui.list.TextAdapter;

import com.zenbefen.android.model.widget.other.reporting.types.OneTimeReportType;

public final class RangePickerDialog extends BaseDialogFragment {

    private long range = OneTimeReportType.RANGE_DAY;
    /**
     * Upper limit on the ranges offered; zero or negative means no limit.
     */
    private long maxRange = -1;

    public interface RangeListener {
        void onRangeSelected(long range);
    }

    public static RangePickerDialog newInstance(long range, long maxRange) {
        RangePickerDialog dialog = new RangePickerDialog();
        Bundle bundle = new Bundle(2);

        bundle.putLong("range", range);
        bundle.putLong("maxRange", maxRange);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected TextAdapter createAdapter(Context context) {
        TextAdapter adapter = new TextAdapter(new TextAdapter.Formatter() {

            @Override
            public String format(Object item) {
                Long range = (Long) item;
                return rangeText(range);
            }

            public String rangeText(Long range) {
                // Row text comes from OneTimeReportType, using the fragment's current context.
                return OneTimeReportType.getRangeText(getContext(), range);
            }

        });
        // Both branches keep RANGE_VALUES order. With a cap, only values no larger than maxRange
        // are added, so a cap below every value leaves the wheel empty.
        if (maxRange <= 0) {
            for (long range : OneTimeReportType.RANGE_VALUES) {
                adapter.addItem(range);
            }
        } else {
            for (long range : OneTimeReportType.RANGE_VALUES) {
                if (range <= maxRange) {
                    adapter.addItem(range);
                }
            }
        }
        return adapter;
    }

    @Override
    protected int getInitialSelection(TextAdapter adapter) {
        // Looks up the boxed range among the added items; a range left out by the cap is not among
        // them.
        return adapter.indexOfOrZero(range);
    }

    @Override
    protected String getDialogTitle() {
        return getString(ResourceIds.report_range_title);
    }

    @Override
    protected void onItemSelected(Object item, int position) {
        notifyRangeChanged((Long) item, position);
    }

    protected void notifyRangeChanged(Long newRange, int pos) {
        // The activity and the parent fragment are checked separately, so both can receive the
        // same range.
        if (getActivity() instanceof RangeListener) {
            ((RangeListener) getActivity()).onRangeSelected(newRange);
        }
        if (getParentFragment() instanceof RangeListener) {
            ((RangeListener) getParentFragment()).onRangeSelected(newRange);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            // Bundle.getLong returns 0 for a missing key, so a bundle without "range" replaces the
            // RANGE_DAY default with 0. A missing "maxRange" gives -1, meaning no cap.
            range = bundle.getLong("range");
            maxRange = bundle.getLong("maxRange", -1);
        }
        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are stored under the argument keys so onCreateDialog reads saved state and
        // arguments alike. Selection does not reassign range in this class, so the value passed to
        // newInstance is what gets saved.
        outState.putLong("range", range);
        outState.putLong("maxRange", maxRange);
    }

}
