/*
 * Per-container state lives in a Binding stored as a view tag, so one controller can serve many
 * containers. bind adds the chart once and connects the chart, period picker and actions button.
 * configure records fullRange and enables touch and refresh only while the project is active.
 * refresh pushes the graph into the chart. The Binding listens to both the chart and the picker,
 * and refreshes, older-page swipes and period picks all end in requestData. requestData sends a
 * GetSuperGraphDataAction through the handler from setActionHandler and sends nothing until a
 * handler, project and active graph are all present.
 */
package graphs;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.WidgetAction;
import com.zenbefen.android.widget.dashboard.views.supergraph.SuperGraphChart;
import com.zenbefen.android.widget.dashboard.views.supergraph.SuperGraphPeriodPickerView;
import com.zenbefen.android.widget.themed.ThemedTextView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import app.ids.BaseApplication;
import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;
import app.widget.base.ActionHandler;
import app.widget.base.BaseWidgetView;
import cc.zenbefen.appexport.R;

/**
 * Shows a SuperGraph in a container view, on the dashboard (as the ENHANCED_GRAPH binder) and on
 * the full-screen graph screen: puts a SuperGraphChart into it, keeps the title, period picker and
 * actions button, draws the graph's streams on refresh and asks the server for data when the
 * period changes or the chart wants another page or a reload. The state of each container is kept
 * per view; the full-screen screen uses one shared instance.
 */
public final class GraphWidgetController extends BaseWidgetView {

    /** Y labels until the chart has a count of its own. */
    private static final int DEFAULT_Y_LABELS_COUNT = 5;

    /**
     * Created lazily by getInstance; the dashboard may also create instances with the public
     * constructor.
     */
    private static GraphWidgetController instance;

    /**
     * Synchronized so two threads calling at the same time cannot create two shared instances.
     */
    public static synchronized GraphWidgetController getInstance() {
        if (instance == null) {
            instance = new GraphWidgetController();
        }
        return instance;
    }

    /** What is bound to one container. */
    private static final class Binding implements SuperGraphChart.OnSelectionListener, SuperGraphChart.OnRefreshListener,
            SuperGraphPeriodPickerView.PeriodSelectedListener {
        /**
         * Created by bind the first time and reused afterwards, so the container never holds more
         * than one chart.
         */
        SuperGraphChart chart;
        /**
         * Replaced on each bind, configure and refresh, so listeners always act on the latest
         * project and graph.
         */
        Project project;
        SuperGraph graph;
        /**
         * Null until setActionHandler is called, and null again after detaching; while null no
         * requests or actions are sent.
         */
        ActionHandler handler;
        /**
         * True on the full-screen graph. It also controls whether the actions button reports
         * directly or opens a menu.
         */
        boolean fullRange;

        /** Sends a data request for the graph's period and page. */
        void requestData() {
            // Nothing is sent for an inactive project, even when the user swipes or changes the
            // period.
            if (handler == null || project == null || graph == null || !project.isActive()) {
                return;
            }
            handler.onServerAction(GetSuperGraphDataAction.createGetSuperGraphDataAction(
                    project.getId(), graph, graph.getPeriod(), graph.getPeriodPage()));
        }

        @Override
        public void onRefresh(SuperGraphChart source) {
            // Reloads the same period and page; only onRefreshRequested moves to another page.
            requestData();
        }

        /** A swipe back in time: the next (older) page of the period is asked for. */
        @Override
        public void onRefreshRequested() {
            // LIVE has no older pages, so swipes there have no effect.
            if (graph == null || graph.getPeriod() == GraphPeriod.LIVE) {
                return;
            }
            // The page number only grows here: page 0 becomes 1, then 2, and each step asks for
            // the next older slice.
            graph.setPeriodPage(graph.getPeriodPage() + 1);
            requestData();
        }

        /** The picked period is kept for the widget (ProjectRefreshHandler reads it back) and asked for. */
        @Override
        public void onGraphPeriodSelected(SuperGraphPeriodPickerView picker, GraphPeriod period) {
            if (graph == null || project == null) {
                return;
            }
            // The period is set on the graph before the chart is reset, so setGraph and
            // requestData both use the new one.
            graph.setPeriod(period);
            ((BaseApplication) picker.getContext().getApplicationContext()).pushManager
                    .putSuperGraphPeriod(graph.getId(), project.getId(), period);
            if (chart != null) {
                // Keeps the chart's current label count and uses 5 when it has none yet.
                chart.setGraph(graph, chart.getyAxisLabelsCount() > 0 ? chart.getyAxisLabelsCount() : DEFAULT_Y_LABELS_COUNT, fullRange);
            }
            requestData();
        }

        @Override
        public void onEntrySelected(int listDataIndex, int dataSetIndex) {
        }

        @Override
        public void onSelectionStart() {
        }

        @Override
        public void onValueSelected(Entry e, Highlight h) {
        }

        @Override
        public void onNothingSelected() {
        }
    }

    public GraphWidgetController() {
        super(LayoutIds.widgetSuperGraph, WidgetType.ENHANCED_GRAPH.getEmptyTitleResId());
    }

    private Binding binding(View view) {
        // The chart_layout id serves as the tag key, so a second tag on the same view does not
        // collide with this one.
        Binding binding = (Binding) view.getTag(R.id.chart_layout);
        if (binding == null) {
            binding = new Binding();
            view.setTag(R.id.chart_layout, binding);
        }
        return binding;
    }

    /**
     * Puts a chart into the container (once) behind its title and buttons, themes it for the
     * project and wires the actions button to the action handler.
     */
    public void bind(Context context, Project project, SuperGraph graph, View view) {
        final Binding binding = binding(view);
        binding.project = project;
        binding.graph = graph;

        // A rebind reuses the existing chart, so repeated binds do not stack charts in the
        // container.
        if (binding.chart == null) {
            SuperGraphChart chart = new SuperGraphChart(context);
            ViewGroup chartLayout = view.findViewById(R.id.chart_layout);
            (chartLayout != null ? chartLayout : (ViewGroup) view).addView(chart, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            binding.chart = chart;
        }
        AppTheme appTheme = ThemesManager.getInstance().getProjectTheme(project);
        binding.chart.setAppTheme(appTheme);
        View title = view.findViewById(ResourceIdsPrimary.titleText);
        if (title instanceof ThemedTextView) {
            ((ThemedTextView) title).applyStyleName(appTheme, appTheme.widget.getNameLabelTextStyle());
        }
        // The Binding becomes both listeners, so refreshes and selections go to this container's
        // state.
        binding.chart.setOnChartValueSelectedListener(binding);
        binding.chart.setOnRefreshListener(binding);

        SuperGraphPeriodPickerView picker = view.findViewById(R.id.period_picker);
        if (picker != null) {
            picker.setTheme(appTheme);
            // Seeds the picker with the graph's current period and the periods it offers.
            picker.setPeriods(graph.getPeriod(), graph.getSelectedPeriods());
            picker.setOnGraphPeriodSelectedListener(binding);
        }

        // The id is captured at bind time; the popup itself reads binding.graph when clicked and
        // so sees the latest graph.
        final int widgetId = graph.getId();
        View actionsButton = view.findViewById(ResourceIdsPrimary.actionsButton);
        if (actionsButton != null) {
            actionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until a handler is attached, the button does nothing.
                    if (binding.handler == null) {
                        return;
                    }
                    // The full-screen graph skips the menu and passes the button press straight to
                    // the handler.
                    if (binding.fullRange) {
                        binding.handler.onValueChanged(widgetId, new WidgetAction(ResourceIdsPrimary.actionsButton));
                        return;
                    }
                    // on the dashboard the button offers the full-screen graph and the graph's actions
                    PopupMenu menu = new PopupMenu(v.getContext(), v);
                    // The full-screen entry appears only if the graph allows it; the graph-actions
                    // entry is always shown.
                    if (binding.graph.isAllowFullScreen()) {
                        menu.getMenu().add(0, R.id.action_fullscreen, 0, R.string.action_fullscreen);
                    }
                    menu.getMenu().add(0, R.id.action_graph_actions, 0, R.string.action_graph_actions);
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The menu item's id is sent as the action, so the handler tells the
                            // two entries apart by it.
                            binding.handler.onValueChanged(widgetId, new WidgetAction(item.getItemId()));
                            return true;
                        }
                    });
                    menu.show();
                }
            });
        }
        updateTitle(view, graph);
    }

    /** The handler gets the data requests and the actions button; null detaches the screen. */
    @Override
    public void setActionHandler(View view, ActionHandler handler) {
        Binding binding = binding(view);
        binding.handler = handler;
        // Removing the refresh listener stops the chart from calling back into a screen that has
        // gone; bind attaches it again.
        if (handler == null && binding.chart != null) {
            binding.chart.setOnRefreshListener(null);
        }
    }

    /** fullRange shows all axis labels (the full-screen graph); touch follows the project's state. */
    public void configure(View view, Project project, SuperGraph graph, boolean fullRange) {
        Binding binding = binding(view);
        binding.project = project;
        binding.graph = graph;
        binding.fullRange = fullRange;
        // Before bind has created a chart, only the fields are stored.
        if (binding.chart != null) {
            // Touch and refresh both follow project.isActive, in line with requestData refusing
            // inactive projects.
            binding.chart.setTouchEnabled(project.isActive());
            binding.chart.setRefreshEnabled(project.isActive());
        }
    }

    /** Draws the graph's current streams and title. */
    public void refresh(View view, Project project, SuperGraph graph) {
        Binding binding = binding(view);
        binding.project = project;
        binding.graph = graph;
        updateTitle(view, graph);
        View picker = view.findViewById(R.id.period_picker);
        // Keeps the picker in step with a period that was changed from somewhere else.
        if (picker instanceof SuperGraphPeriodPickerView) {
            ((SuperGraphPeriodPickerView) picker).setSelected(graph.getPeriod());
        }
        if (binding.chart != null) {
            int labelsCount = binding.chart.getyAxisLabelsCount();
            // Uses the chart's label count when it has one and 5 otherwise; fullRange comes from
            // the last configure call.
            binding.chart.setGraph(graph, labelsCount > 0 ? labelsCount : DEFAULT_Y_LABELS_COUNT, binding.fullRange);
            binding.chart.invalidate();
        }
    }

    // ---------------------------------------------------------------- dashboard binder

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget widget) {
        bind(context, project, (SuperGraph) widget, view);
        // Always false here because the dashboard shows the compact graph.
        configure(view, project, (SuperGraph) widget, false);
    }

    @Override
    protected void onUnbindViews(View view) {
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        // The chart and picker are themed again; the title keeps the style from bind.
        Binding binding = binding(view);
        if (binding.chart != null) {
            binding.chart.setAppTheme(appTheme);
        }
        View picker = view.findViewById(R.id.period_picker);
        if (picker instanceof SuperGraphPeriodPickerView) {
            ((SuperGraphPeriodPickerView) picker).setTheme(appTheme);
        }
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        // Passes the stored fullRange back in so a dashboard update does not change the
        // full-screen mode.
        configure(view, project, (SuperGraph) widget, binding(view).fullRange);
        refresh(view, project, (SuperGraph) widget);
    }

    private static void updateTitle(View view, SuperGraph graph) {
        View title = view.findViewById(ResourceIdsPrimary.titleText);
        if (title instanceof TextView) {
            ((TextView) title).setText(graph.isShowTitle() ? graph.getLabel() : null);
            title.setVisibility(graph.isShowTitle() ? View.VISIBLE : View.GONE);
        }
    }
}
