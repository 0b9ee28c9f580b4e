/*
 * Shows a wheel of SortType values from SortTypeAdapter, opened on the widget's current sort type,
 * and reports the chosen type with the widget id to a hosting activity that implements
 * SortTypeListener. The widget id and sort type travel under the same keys in the arguments and in
 * saved state, so onCreateDialog reads whichever bundle is present before calling super.
 */
package app.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.SortType;

import app.base.BaseDialogFragment;
import app.ids.ResourceIds;
import app.ui.list.TextAdapter;

import app.adapters.SortTypeAdapter;

public final class SortTypeDialog extends BaseDialogFragment {

    private int widgetId;
    private SortType sortType;

    public static SortTypeDialog newInstance(WelteRa welteRa) {
        SortTypeDialog dialog = new SortTypeDialog();

        Bundle bundle = new Bundle(2);
        bundle.putInt("widget_id", welteRa.getId());
        bundle.putSerializable("sortType", welteRa.getSortType());

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    protected TextAdapter createAdapter(Context ctx) {
        return new SortTypeAdapter(ctx);
    }

    @Override
    protected int getSelectedIndex(TextAdapter adapter) {
        // The starting row is the stored sort type's position, as found by the adapter's
        // indexOfOrZero.
        return adapter.indexOfOrZero(sortType);
    }

    @Override
    protected String getDialogTitle() {
        return getString(ResourceIds.sortTitle);
    }

    @Override
    protected void onItemSelected(Object item, int position) {
        onSortSelected((SortType) item, position);
    }

    protected void onSortSelected(SortType item, int position) {
        // Hosts that do not implement SortTypeListener get no callback; the position is not passed
        // on.
        if (getActivity() instanceof SortTypeListener) {
            SortTypeListener sortTypeListener = (SortTypeListener) getActivity();
            sortTypeListener.onSortChanged(widgetId, item);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            widgetId = bundle.getInt("widget_id");
            // The sort type is stored as a Serializable, so it is cast back to SortType here.
            sortType = (SortType) bundle.getSerializable("sortType");
        }

        return super.onCreateDialog(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("widget_id", widgetId);
        outState.putSerializable("sortType", sortType);
    }

    public interface SortTypeListener {

        void onSortChanged(int widgetId, SortType sortType);

    }

}
