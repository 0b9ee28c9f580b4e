/*
 * Backs a RecyclerView in which the positions are the header rows followed by the reports. With
 * editing enabled, position 0 is the add button, position 1 is the erase button, and report index
 * i sits at position i + 2; without editing, positions and indexes match. Every conversion between
 * position and index goes through headerCount, so it must stay in step with getItemViewType.
 * Clicks, switch changes and swipes are never acted on here; each is forwarded to the
 * ActionListener.
 */
package reporting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.widget.other.reporting.Report;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.themed.ThemedCheckBox;
import com.zenbefen.android.widget.themed.ThemedTextButton;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.ResourceIds;

import recyclerview.swipe.SwipeCallback;
import recyclerview.swipe.SwipeableViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The reports of a report widget. When editing is allowed, an add row and an erase-data row come
 * first, report rows open the report, and swiping a report asks to remove it. Each report row has
 * an active switch and, when export is allowed, an export button.
 */
public class ReportsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeCallback {

    /**
     * Callbacks for row actions: clicks and toggles pass the whole report, while export and
     * removal pass only its id.
     */
    public interface ActionListener {
        void onReportClick(Report report);

        void onAddClick();

        void onEraseClick();

        void onExportClick(int reportId);

        void onRemoveClick(int reportId);

        void onActiveChanged(Report report, boolean checked);
    }

    /** Energy a new report costs under an energy-limited policy (the same 2900 the list checks). */
    private static final int REPORT_ENERGY = 2900;

    private static final int TYPE_ADD = 0;
    private static final int TYPE_ERASE = 1;
    private static final int TYPE_REPORT = 2;

    /**
     * These flags are fixed at construction: editing adds the two header rows and enables swipes
     * and report clicks, export shows the upload icon, and energyLimited puts the cost on the add
     * button.
     */
    private final boolean editEnabled;
    private final boolean exportEnabled;
    private final boolean energyLimited;
    /**
     * The listener is read at click time, not at bind time, so clicks that come after release do
     * nothing.
     */
    private ActionListener listener;
    /**
     * This is the adapter's own list: setReports copies into it, so later changes to the caller's
     * list are not seen until setReports runs again.
     */
    private final List<Report> reports = new ArrayList<>();

    public ReportsListAdapter(boolean editEnabled, boolean exportEnabled, boolean energyLimited, ActionListener listener) {
        this.editEnabled = editEnabled;
        this.exportEnabled = exportEnabled;
        this.energyLimited = energyLimited;
        this.listener = listener;
    }

    /**
     * Number of rows before the first report: 2 with editing (add and erase), otherwise 0.
     */
    private int headerCount() {
        return editEnabled ? 2 : 0;
    }

    /**
     * Replaces the whole list, and a null list leaves it empty; notifyDataSetChanged redraws every
     * row, including the headers.
     */
    public void setReports(List<Report> reports) {
        this.reports.clear();
        if (reports != null) {
            this.reports.addAll(reports);
        }
        notifyDataSetChanged();
    }

    /**
     * Puts the report at its index in the report list and rebinds its row.
     */
    public void updateReport(int index, Report report) {
        if (index < 0 || index >= reports.size()) {
            return;
        }
        reports.set(index, report);
        // The index is shifted past the header rows, so with editing, index 0 refreshes position
        // 2.
        notifyItemChanged(index + headerCount());
    }

    /**
     * Rebinds the row of the report with the same id, if it is listed.
     */
    public void refreshReport(Report report) {
        // Linear search by id: only the first match is replaced, and a report that is not listed
        // is ignored.
        for (int i = 0; i < reports.size(); i++) {
            if (reports.get(i).getId() == report.getId()) {
                updateReport(i, report);
                return;
            }
        }
    }

    /**
     * Drops the reports and the listener; called when the screen is destroyed.
     */
    public void release() {
        // No notify call follows, so an attached RecyclerView is not told that the rows are gone.
        reports.clear();
        listener = null;
    }

    @Override
    public int getItemCount() {
        // Example: editing enabled with 3 reports gives 5 rows, while editing disabled gives 3.
        return headerCount() + reports.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below headerCount are the headers, 0 for add and 1 for erase; with editing
        // disabled this branch never runs.
        if (position < headerCount()) {
            return position == 0 ? TYPE_ADD : TYPE_ERASE;
        }
        return TYPE_REPORT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The theme is read only when a holder is created, so recycled holders keep the theme they
        // were built with.
        AppTheme theme = ThemesManager.getInstance().getCurrentTheme();
        View view;
        if (viewType == TYPE_REPORT) {
            return new ReportViewHolder(context, theme);
        }
        ThemedTextButton button = new ThemedTextButton(context);
        button.applyTheme2(theme);
        if (viewType == TYPE_ADD) {
            // Under an energy-limited policy the label reads "+  2900", with two spaces before the
            // cost; otherwise it is just "+".
            button.setText(energyLimited ? "+  " + REPORT_ENERGY : "+");
        } else {
            button.setText(ResourceIds.resIdK3);
        }
        view = button;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_ADD) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        } else if (viewType == TYPE_ERASE) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEraseClick();
                    }
                }
            });
        } else {
            ((ReportViewHolder) holder).bind(reports.get(position - headerCount()));
        }
    }

    @Override
    public void onSwiped(int pos) {
        // Converts the swiped adapter position to a list index; for example, position 3 with
        // editing enabled is report 1.
        int index = pos - headerCount();
        // Header rows and stale positions fall outside this range and are ignored.
        if (index < 0 || index >= reports.size()) {
            return;
        }
        // The row stays listed until the removal is confirmed; a dismissed dialog rebinds it.
        if (listener != null) {
            listener.onRemoveClick(reports.get(index).getId());
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is enabled exactly when editing is, which is the same flag that adds the header
        // rows.
        return editEnabled;
    }

    /**
     * An inner class rather than a static one, so it reads the adapter's flags and current
     * listener directly.
     */
    private final class ReportViewHolder extends RecyclerView.ViewHolder implements SwipeableViewHolder {

        private final ThemedTextView nameView;
        private final ThemedCheckBox activeView;
        private final ImageView exportView;

        ReportViewHolder(Context context, AppTheme theme) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            nameView = new ThemedTextView(context);
            // Zero width with weight 1 lets the name take all the width the switch and icon leave.
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            activeView = new ThemedCheckBox(context);
            activeView.applyTheme2(theme);
            row.addView(activeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            exportView = new ImageView(context);
            exportView.setImageResource(android.R.drawable.ic_menu_upload);
            // Export visibility is decided once per holder from exportEnabled; bind still wires
            // the icon, but it stays hidden when export is off.
            exportView.setVisibility(exportEnabled ? View.VISIBLE : View.GONE);
            row.addView(exportView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind(final Report report) {
            nameView.setText(report.getName());
            // Report clicks are wired only when editing is enabled; otherwise the listener is
            // cleared so that a recycled row does not keep a click for a report it no longer
            // shows.
            if (editEnabled) {
                nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReportClick(report);
                        }
                    }
                });
            } else {
                nameView.setOnClickListener(null);
            }

            // The old listener goes first, so showing the stored state reports no change.
            activeView.setOnCheckedChangeListener(null);
            activeView.setChecked(report.isActive());
            activeView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onActiveChanged(report, isChecked);
                    }
                }
            });

            // A report still being generated cannot be exported again until it is done.
            exportView.setEnabled(!report.isGenerating());
            // Half alpha gives the disabled look, and the click handler below checks isGenerating
            // again when the tap happens.
            exportView.setAlpha(report.isGenerating() ? 0.5f : 1f);
            exportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !report.isGenerating()) {
                        listener.onExportClick(report.getId());
                    }
                }
            });
        }
    }
}
