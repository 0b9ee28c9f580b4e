/*
 * Lists a device's data streams for erasing in a RecyclerView. setStreams copies the given streams
 * into the adapter's own list and redraws every row. Position 0 is the erase-all button and
 * position n shows stream n-1. Bound rows send taps to the listener given at construction: the
 * button calls onEraseAllClicked, and a check box calls onStreamSelected with its stream index and
 * new checked state. Every tap calls the listener directly, so it must not be null.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.widget.other.reporting.ReportDataStream;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.themed.ThemedCheckBox;
import com.zenbefen.android.widget.themed.ThemedTextButton;

import java.util.ArrayList;
import java.util.List;

/**
 * List of a device's data streams for erasing: one "erase all" button row on top, then a check
 * box per stream. Positions reported to the listener are indexes into the stream list.
 */
public class StreamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives every tap from the bound rows; indexes are into the stream list, not adapter
     * positions.
     */
    public interface StreamsAdapterListener {
        void onEraseAllClicked();

        void onStreamSelected(int index, boolean selected);
    }

    /**
     * Only adapter position 0 gets TYPE_ERASE_ALL; every other position gets TYPE_STREAM.
     */
    private static final int TYPE_ERASE_ALL = 0;
    private static final int TYPE_STREAM = 1;

    private final StreamsAdapterListener listener;
    private final List<ReportDataStream> streams = new ArrayList<>();
    /**
     * Text of the erase-all button, set together with the streams and read again on each bind.
     */
    private String eraseAllTitle;

    public StreamsAdapter(StreamsAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the references, so selection flags set on the streams show when rows are rebound.
     */
    public void setStreams(List streams, String eraseAllTitle) {
        // Clearing first makes each call replace the earlier list rather than append to it. Every
        // element must be a ReportDataStream, or the cast throws ClassCastException.
        this.streams.clear();
        for (Object stream : streams) {
            this.streams.add((ReportDataStream) stream);
        }
        this.eraseAllTitle = eraseAllTitle;
        // A full refresh is used because both the row count and the button title may change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With no streams getItemCount is 0, so whenever rows exist, position 0 is the erase-all
        // row.
        return position == 0 ? TYPE_ERASE_ALL : TYPE_STREAM;
    }

    @Override
    public int getItemCount() {
        // The erase-all row is shown only when there is something to erase.
        return streams.isEmpty() ? 0 : streams.size() + 1;
    }

    /**
     * Views are built in code, themed with the current theme and sized to the full width. The row
     * view is the holder's itemView, so the empty anonymous ViewHolder caches nothing.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ERASE_ALL) {
            ThemedTextButton button = new ThemedTextButton(parent.getContext());
            button.applyTheme2(ThemesManager.getInstance().getCurrentTheme());
            view = button;
        } else {
            ThemedCheckBox checkBox = new ThemedCheckBox(parent.getContext());
            checkBox.applyTheme2(ThemesManager.getInstance().getCurrentTheme());
            view = checkBox;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_ERASE_ALL) {
            ThemedTextButton button = (ThemedTextButton) holder.itemView;
            button.setText(eraseAllTitle);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEraseAllClicked();
                }
            });
        } else {
            // Shifts past the erase-all row: position 3 binds streams.get(2) and reports index 2.
            // The listener keeps the index from this bind.
            final int index = position - 1;
            ReportDataStream stream = streams.get(index);
            ThemedCheckBox checkBox = (ThemedCheckBox) holder.itemView;
            // The old listener is removed first, so setting the bound state reports nothing.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setText(stream.getName());
            // The checked state comes from the stream's isSelected flag, not from the view, so a
            // recycled check box shows its new stream's state.
            checkBox.setChecked(stream.isSelected);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onStreamSelected(index, isChecked);
                }
            });
        }
    }
}
