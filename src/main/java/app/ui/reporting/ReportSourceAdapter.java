/*
 * Flattens report sources into one list in which each SourceGroup is a header row followed by one
 * checkbox row per data stream. setDeviceSource or setTileSource rebuilds the groups from the
 * caller's ReportSource list. getItemCount, getItemViewType, binding and both click listeners then
 * walk the groups in order with the same arithmetic, where each group spans streams.size() + 1
 * positions. Header clicks and stream toggles go to the SelectionListener as a group sourceId and
 * a stream index. setSelectedCount lets the caller update a header's device count afterwards.
 */
package app.ui.reporting;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;
import com.zenbefen.android.model.widget.other.reporting.ReportDataStream;
import com.zenbefen.android.model.widget.other.reporting.ReportSource;
import com.zenbefen.android.model.widget.other.reporting.sources.DeviceReportSource;
import com.zenbefen.android.model.widget.other.reporting.sources.TileTemplateReportSource;

import app.ids.LayoutIds;

import java.util.ArrayList;

public class ReportSourceAdapter extends RecyclerView.Adapter {

    /**
     * sourceId is the id the group was built with, and streamIndex is the stream's position within
     * that source's data streams.
     */
    public interface SelectionListener {
        void onHeaderClicked(int sourceId);
        void onStreamToggled(int sourceId, int streamIndex, boolean selected);
    }

    private final ArrayList sources = new ArrayList();
    private final SelectionListener listener;

    public ReportSourceAdapter(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps only the first DeviceReportSource, titled with deviceName, with no icon and id 0; the
     * break ends the loop after it.
     */
    public void setDeviceSource(ArrayList sources, String deviceName) {
        this.sources.clear();
        for (ReportSource source : (ArrayList<ReportSource>)sources) {
            if (!(source instanceof DeviceReportSource)) {
                continue;
            }
            DeviceReportSource deviceReportSource = (DeviceReportSource)source;
            int[] deviceIds = deviceReportSource.getDeviceIds();
            SourceGroup group = new SourceGroup(0, deviceName, deviceIds == null ? 0 : deviceIds.length);
            int index = 0;
            for (ReportDataStream stream : source.getDataStreams()) {
                group.streams.add(stream.getName());
                // Each stream's selection starts from its isSelected flag, keyed by stream order.
                group.selections.put(index++, stream.isSelected);
            }
            this.sources.add(group);
            break;
        }
        notifyDataSetChanged();
    }

    public void setTileSource(ArrayList sources, WelteRa welteRa) {
        this.sources.clear();
        // index counts every entry of the caller's list, skipped ones included, so a group's
        // sourceId is the position of its source in that list: with [device, tile A, tile B] and
        // only B kept, B gets id 2.
        int index = 0;
        for (ReportSource source : (ArrayList<ReportSource>)sources) {
            if (!(source instanceof TileTemplateReportSource)) {
                index++;
                continue;
            }
            TileTemplateReportSource templateReportSource = (TileTemplateReportSource)source;
            int templateId = templateReportSource.getTemplateId();
            TileTemplate tileTemplate = welteRa.getTemplateById(templateId);
            // A source whose template is not found, or whose template has no device ids, produces
            // no group.
            if (tileTemplate == null || tileTemplate.getDeviceIds().length == 0) {
                index++;
                continue;
            }
            int[] deviceIds = templateReportSource.getDeviceIds();
            SourceGroup group = new SourceGroup(index, tileTemplate, deviceIds == null ? 0 : deviceIds.length);
            int streamIndex = 0;
            for (ReportDataStream stream : source.getDataStreams()) {
                group.streams.add(stream.getName());
                group.selections.put(streamIndex++, stream.isSelected);
            }
            this.sources.add(group);
            index++;
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return sources.isEmpty();
    }

    /**
     * Adds up the row spans of earlier groups to find the header's position, and redraws that
     * header only if the count changed; an unknown sourceId changes nothing.
     */
    public void setSelectedCount(int sourceId, int count) {
        int startIndex = 0;
        for (SourceGroup group : (ArrayList<SourceGroup>)sources) {
            if (group.sourceId != sourceId) {
                startIndex += (group.streams.size() + 1);
                continue;
            }

            if (group.count != count) {
                group.count = count;
                notifyItemChanged(startIndex);
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        // One header row per group plus one row per stream.
        int count = sources.size();
        for (SourceGroup group : (ArrayList<SourceGroup>)sources) {
            count += group.streams.size();
        }
        return count;
    }

    /**
     * Type 0 is a header and type 1 a stream row. With groups of 2 and 3 streams, position 3 drops
     * to 0 after the first group and is the second header. Position 4 drops to 1 and falls within
     * the second group's 3 streams, so it is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        for (SourceGroup group : (ArrayList<SourceGroup>)sources) {
            if (position == 0) {
                return 0;
            }

            int size = group.streams.size();
            if (position <= size) {
                return 1;
            }

            position = position - size - 1;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SourceViewHolder) {
            SourceGroup foundGroup = null;
            // Subtracts each group's span until the position lands on a header at 0.
            int startIndex = position;
            for (SourceGroup group : (ArrayList<SourceGroup>)sources) {
                if (startIndex == 0) {
                    foundGroup = group;
                    break;
                }

                startIndex = startIndex - (group.streams.size() + 1);
            }
            if (foundGroup != null) {
                SourceViewHolder sourceViewHolder = (SourceViewHolder)holder;
                sourceViewHolder.bind(foundGroup.title, foundGroup.iconName, foundGroup.count);
                // The click listeners map this position tag back to a group.
                holder.itemView.setTag(position);
            }
        } else if (holder instanceof StreamCheckViewHolder) {
            SourceGroup foundGroup = null;
            int startIndex = position;
            String title = null;
            boolean selected = false;
            for (SourceGroup group : (ArrayList<SourceGroup>)sources) {
                int size = group.streams.size() + 1;
                // A remainder below the span means the row is in this group, and the decrement
                // skips the header: with spans 3 and 4, position 4 becomes 1 in the second group,
                // which is stream 0.
                if (startIndex < size) {
                    startIndex--;
                    title = (String)group.streams.get(startIndex);
                    // A missing key reads as unselected.
                    selected = group.selections.get(startIndex, false);
                    foundGroup = group;
                    break;
                }
                startIndex -= size;
            }
            if (foundGroup != null) {
                StreamCheckViewHolder streamCheckViewHolder = (StreamCheckViewHolder)holder;
                streamCheckViewHolder.bind(title, selected);
                holder.itemView.setTag(position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View types follow getItemViewType: 0 inflates a header with the header listener, and
        // anything else inflates a stream checkbox with the toggle listener.
        if (viewType == 0) {
            View itemView = inflater.inflate(LayoutIds.sourceHeaderItem, parent, false);
            RecyclerView.ViewHolder holder = new SourceViewHolder(itemView);
            holder.itemView.setOnClickListener(headerClickListener);
            return holder;
        } else {
            View itemView = inflater.inflate(LayoutIds.streamCheckItem, parent, false);
            RecyclerView.ViewHolder holder = new StreamCheckViewHolder(itemView);
            holder.itemView.setOnClickListener(itemClickListener);
            return holder;

        }
    }

    private final View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int index = (int)tag;
                for (SourceGroup group : (ArrayList<SourceGroup>)sources) {
                    if (index == 0) {
                        listener.onHeaderClicked(group.sourceId);
                        break;
                    }

                    index = index - (group.streams.size() + 1);
                }
            }
        }
    };

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int startIndex = (int)tag;
                for (SourceGroup group : (ArrayList<SourceGroup>)sources) {
                    int size = group.streams.size() + 1;
                    if (startIndex < size) {
                        // Uses the same mapping as binding. The new state is stored in the group
                        // before the row is redrawn so the redraw shows it, and then the listener
                        // gets the stream index and the new value.
                        startIndex--;
                        boolean selected = !group.selections.get(startIndex, false);
                        group.selections.put(startIndex, selected);
                        notifyItemChanged((int)tag);
                        listener.onStreamToggled(group.sourceId, startIndex, selected);
                        break;
                    }
                    startIndex -= size;
                }
            }
        }
    };

    /**
     * Stream names and their selections share indices, and count is the number of device ids shown
     * in the header subtitle.
     */
    private static class SourceGroup {
        final ArrayList streams = new ArrayList();
        final SparseBooleanArray selections = new SparseBooleanArray();

        int sourceId;
        String title;
        String iconName;
        int count;

        SourceGroup(int id, TileTemplate template, int size) {
            this.sourceId = id;
            this.title = template.getName();
            this.iconName = template.getIconName();
            this.count = size;
        }

        SourceGroup(int id, String title, int size) {
            this.sourceId = id;
            this.title = title;
            this.iconName = null;
            this.count = size;
        }
    }

}
