/*
 * Lets the user edit the delta values of up to four graph data streams and clear or export the
 * graph's data after confirmation. onCreate resolves the project and SuperGraph from the ids,
 * fills one label and edit slot per eligible stream and wires the buttons. Each delta edit changes
 * the stream in place and sends an UpdateWidgetAction right away. Clear and export build a list of
 * server actions, which is kept in pendingActions until the dialog is confirmed (sent in order) or
 * dismissed (dropped); after recreation the surviving dialog's button is clicked again to rebuild
 * the list.
 */
package com.zenbefen.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.protocol.action.widget.graph.ClearSuperGraphDataAction;
import com.zenbefen.android.model.protocol.action.widget.graph.ExportGraphDataAction;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.model.widget.displays.supergraph.YAxisScale;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.pin.NumberEditText;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.text.PromptTextView;

import app.base.AlertDialogFragment;
import app.base.ConfirmDialog;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class SuperGraphActionsActivity extends BaseActivity implements AlertDialogFragment.ConfirmListener, AlertDialogFragment.DismissListener {

    private int projectId;

    private int widgetId;

    private SuperGraph superGraph;

    /**
     * Actions waiting for the confirm dialog; null when no confirmation is pending. It is not
     * saved across recreation.
     */
    private List pendingActions;

    private TextView label1;
    private NumberEditText delta1;

    private TextView label2;
    private NumberEditText delta2;

    private TextView label3;
    private NumberEditText delta3;

    private TextView label4;
    private NumberEditText delta4;

    /**
     * The edit's tag holds the stream's position in getDataStreams, not the slot number, so hidden
     * streams before it do not shift the index; a missing tag, a released graph or an out-of-range
     * position is ignored.
     */
    private final NumberEditText.OnValueChangedListener valueListener = new NumberEditText.OnValueChangedListener() {
        @Override
        public void onValueChanged(NumberEditText editText, float value) {
            Integer idx = (Integer) editText.getTag();
            if (idx == null) {
                return;
            }

            if (superGraph == null) {
                return;
            }

            int index = idx;

            ArrayList<GraphDataStream> dataStreams = superGraph.getDataStreams();
            if (index < 0 || index >= dataStreams.size()) {
                return;
            }

            dataStreams.get(index).setDelta(value);

            sendAction(new UpdateWidgetAction(projectId, superGraph));
        }
    };

    /**
     * Maps slots 0 to 3 to the four edits; any other value falls through to the fourth.
     */
    private NumberEditText getDeltaEdit(int index) {
        switch (index) {
            case 0:
                return delta1;
            case 1:
                return delta2;
            case 2:
                return delta3;
            case 3:
            default:
                return delta4;
        }
    }

    /**
     * The "project_id" and "widget_id" extras are read back in onCreate and written again by
     * onSaveInstanceState.
     */
    public static Intent createIntent(Context context, Project project, Widget widget) {
        Intent intent = new Intent(context, SuperGraphActionsActivity.class);
        intent.putExtra("project_id", project.getId());
        intent.putExtra("widget_id", widget.getId());
        return intent;
    }

    /**
     * Same slot mapping as getDeltaEdit, so a label and its edit always share a slot.
     */
    private TextView getLabel(int index) {
        switch (index) {
            case 0:
                return label1;
            case 1:
                return label2;
            case 2:
                return label3;
            case 3:
            default:
                return label4;
        }
    }

    @Override
    protected void applyThemeOnCreate() {
        super.applyThemeOnCreate();

        AppTheme appTheme = getAppTheme();

        ScrollView scrollView = findViewById(ResourceIdsPrimary.layoutRoot);
        int color = appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor());
        scrollView.setBackgroundColor(color);
    }

    @Override
    public void onDialogDismissed(String value) {
        // Dismissing drops the queued actions without sending any of them.
        pendingActions = null;
    }

    @Override
    public void onDialogConfirmed(String value) {
        if (pendingActions != null) {
            // Sends in list order, so for clear the data request follows the clear action.
            Iterator<ServerAction> iterator = pendingActions.iterator();
            while (iterator.hasNext()) {
                sendAction(iterator.next());
            }
            pendingActions = null;
        }
    }

    /**
     * Stores the actions and shows the dialog matching the tag: "clear" gets an alert, "export" a
     * confirm dialog with title and message, and any other tag shows nothing.
     */
    public void confirmAction(List actions, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment dialogFragment = fragmentManager.findFragmentByTag("confirm_action");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (dialogFragment != null) {
            ft.remove(dialogFragment);
        }

        // Set before the early return, so a restored dialog confirms with the freshly built
        // actions.
        pendingActions = actions;

        // A dialog restored after recreation is kept, so only the pending list is rebuilt.
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }

        if ("clear".equals(tag)) {
            AlertDialogFragment.newInstance(tag, getString(ResourceIds.clearDataConfirm)).show(ft, tag);
        } else if ("export".equals(tag)) {
            ConfirmDialog.newInstance(tag, getString(ResourceIds.exportDataConfirmTitle), getString(ResourceIds.exportDataConfirmMessage)).show(ft, tag);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySuperGraphActions);

        enableBackButton();

        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            projectId = bundle.getInt("project_id");
            widgetId = bundle.getInt("widget_id");
        }

        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            superGraph = (SuperGraph) project.getWidget(widgetId);
            if (superGraph != null) {
                // An empty graph label falls back to the empty title of the enhanced graph type.
                String label = TextUtils.isEmpty(superGraph.getLabel()) ? getString(WidgetType.ENHANCED_GRAPH.getEmptyTitleResId()) : superGraph.getLabel();
                setTitle(label);
            }
        }

        // Without the project or the graph there is nothing to edit, so the screen closes before
        // any view is bound.
        if (superGraph == null || project == null) {
            finish();
            return;
        }

        if (project.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        label1 = findViewById(ResourceIdsPrimary.deltaLabel1);
        delta1 = findViewById(ResourceIdsPrimary.deltaEdit1);

        label2 = findViewById(ResourceIdsPrimary.deltaLabel2);
        delta2 = findViewById(ResourceIdsPrimary.deltaEdit2);

        label3 = findViewById(ResourceIdsPrimary.deltaLabel3);
        delta3 = findViewById(ResourceIdsPrimary.deltaEdit3);

        label4 = findViewById(ResourceIdsPrimary.deltaLabel4);
        delta4 = findViewById(ResourceIdsPrimary.deltaEdit4);

        PromptTextView promptTextView = findViewById(ResourceIdsPrimary.deltaPrompt);

        // idx counts filled slots and deltaIdx counts every stream. For example, with streams
        // [plain, delta] the second stream fills slot 0, gets tag 1 and, if untitled, the label
        // "2".
        boolean deltaShown = false;
        int idx = 0;
        int deltaIdx = 0;
        for (GraphDataStream dataStream : superGraph.getDataStreams()) {
            // A stream gets a slot only if it uses the DELTA scale, allows user changes and has a
            // non-empty split pin.
            if (dataStream.getYAxisScale() == YAxisScale.DELTA && dataStream.isUserDeltaModifyAllowed() && SplitPin.isNotEmpty(dataStream.getSplitPin())) {
                deltaShown = true;

                TextView label = getLabel(idx);
                String title = TextUtils.isEmpty(dataStream.getTitle()) ? String.valueOf(deltaIdx+1) : dataStream.getTitle();
                label.setText(getString(ResourceIds.deltaLabelFormat, title));
                label.setVisibility(View.VISIBLE);

                NumberEditText delta = getDeltaEdit(idx);
                delta.setValue(dataStream.getDelta());
                delta.setVisibility(View.VISIBLE);
                delta.setTag(deltaIdx);
                delta.setPin(dataStream.getSplitPin());
                delta.setOnValueChangedListener(valueListener);
                idx++;
            }
            deltaIdx++;
        }

        // Dividers and prompt appear only when at least one slot was filled.
        if (deltaShown) {
            View hr2 = findViewById(ResourceIdsPrimary.deltaDivider2);
            View hr1 = findViewById(ResourceIdsPrimary.deltaDivider1);

            hr2.setVisibility(View.VISIBLE);
            hr1.setVisibility(View.VISIBLE);

            promptTextView.setVisibility(View.VISIBLE);
        }
        ThemedButton clearData = findViewById(ResourceIdsPrimary.buttonClear);
        clearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (superGraph == null) {
                    return;
                }

                LinkedList actions = new LinkedList();
                // A target id of -1 clears by widget id alone; otherwise the target id is passed
                // too.
                if (superGraph.getTargetId() == -1) {
                    actions.add(new ClearSuperGraphDataAction(projectId, widgetId));
                } else {
                    actions.add(new ClearSuperGraphDataAction(projectId, superGraph.getTargetId(), widgetId));
                }

                // After clearing, the graph data is requested again for the graph's current
                // period.
                actions.add(GetSuperGraphDataAction.createGetSuperGraphDataAction(projectId, superGraph, superGraph.getPeriod()));

                confirmAction(actions, "clear");
            }
        });

        ThemedButton exportData = findViewById(ResourceIdsPrimary.buttonExport);
        exportData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (superGraph == null) {
                    return;
                }

                ExportGraphDataAction action;
                if (superGraph.getTargetId() != -1) {
                    action = new ExportGraphDataAction(projectId, superGraph.getTargetId(), widgetId);
                } else {
                    action = new ExportGraphDataAction(projectId, widgetId);
                }

                // Export needs a single action, wrapped in an immutable one-element list.
                confirmAction(Collections.singletonList(action), "export");
            }
        });

        // On recreation the dialog fragment survives but pendingActions does not, so the matching
        // button is clicked again to rebuild the list; confirmAction then sees the existing dialog
        // and skips showing a second one.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag("clear") != null) {
                clearData.callOnClick();
            } else if (fragmentManager.findFragmentByTag("export") != null) {
                exportData.callOnClick();
            }
        }

        // The result is set up front, so any exit from this screen returns RESULT_OK with the
        // widget id.
        Intent intent = new Intent();
        intent.putExtra("widget_id", widgetId);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that late listener calls see null and return early.
        this.superGraph = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps both ids so onCreate can resolve the same graph after recreation.
        outState.putInt("project_id", projectId);
        outState.putInt("widget_id", widgetId);
    }
}
