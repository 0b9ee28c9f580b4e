/*
 * Lays out a vertical level widget and rearranges its name and pin labels based on widget width
 * and label visibility. A width of 1, or a hidden name label, stacks the pin label under the name
 * label; otherwise the two sit side by side. lastWidth caches the last laid-out width, so
 * onWidgetUpdate rebuilds constraints only when the width changes. Binding and label visibility
 * changes force a rebuild.
 */
package app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.widget.dashboard.views.level.LevelView;

import app.ids.DimenRes;
import app.ids.LayoutIds;

public class VerticalLevelLayout extends LevelWidget {

    /**
     * Zero until the first bind. onWidgetUpdate compares it against the widget width to skip
     * redundant constraint updates.
     */
    private int lastWidth = 0;

    public VerticalLevelLayout() {
        super(LayoutIds.verticalLevelDisplay,
                WidgetType.VERTICAL_LEVEL_DISPLAY.getEmptyTitleResId());
    }

    /**
     * Both labels must already be bound and hold ConstraintLayout params. Each branch overwrites
     * every constraint the other branch sets, so switching back and forth leaves no stale links.
     */
    private void updateLayout(int width) {
        TextView nameLabel = getNameLabel();
        TextView pinLabel = getPinLabel();
        int nameLabelId = nameLabel.getId();

        boolean isLabelVisible = nameLabel.getVisibility() == View.VISIBLE;

        boolean isNarrow = width == 1;
        final int gravity;

        if (isNarrow || !isLabelVisible) {
            //meaning vertical

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) nameLabel.getLayoutParams();
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.endToStart = ConstraintLayout.LayoutParams.UNSET;
            nameLabel.setLayoutParams(lp);

            lp = (ConstraintLayout.LayoutParams) pinLabel.getLayoutParams();
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            lp.topToBottom = nameLabelId;
            lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            // Width 0 lets the constraints size the pin label, so it spans from the parent start
            // to its end constraint.
            lp.width = 0;
            // The spacing below the name label applies only while that label is shown. With the
            // label hidden, the pin label sits at the top with no gap.
            lp.topMargin = isLabelVisible ? pinLabel.getResources().getDimensionPixelSize(DimenRes.levelLabelSpacing) : 0;
            pinLabel.setLayoutParams(lp);

            gravity = Gravity.CENTER;
        } else {
            //meaning horizontal

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) nameLabel.getLayoutParams();
            lp.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            lp.endToStart = pinLabel.getId();
            nameLabel.setLayoutParams(lp);

            lp = (ConstraintLayout.LayoutParams) pinLabel.getLayoutParams();
            lp.startToStart = ConstraintLayout.LayoutParams.UNSET;
            lp.startToEnd = nameLabelId;
            lp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            lp.topToTop = nameLabelId;
            lp.bottomToBottom = nameLabelId;
            lp.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            // Height 0 lets the top and bottom constraints to the name label set the height, so
            // the pin label fills the name label's row.
            lp.height = 0;
            lp.topMargin = 0;
            pinLabel.setLayoutParams(lp);

            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }

        nameLabel.setGravity(gravity);
        pinLabel.setGravity(gravity);
    }

    @Override
    public void onWidgetUpdate(View root, Project project, Widget widget) {
        super.onWidgetUpdate(root, project, widget);

        int width = widget.getWidth();
        if (lastWidth != width) {
            lastWidth = width;
            updateLayout(width);
        }
    }

    @Override
    protected void setVerticalOrientation(LevelView levelView) {
        // Overrides the base class's orientation hook and passes the constant 2 to the level view
        // unchanged.
        levelView.setOrientation(2);
    }

    @Override
    public void onBindViews(Context context, View root, Project project, Widget widget) {
        super.onBindViews(context, root, project, widget);
        // Records and applies the width unconditionally, so a rebound view gets its constraints
        // even when the width matches the previous binding.
        lastWidth = widget.getWidth();
        updateLayout(lastWidth);
    }

    @Override
    public void updateLabel(View root, Widget widget) {
        TextView labelView = getNameLabel();
        // Returns early while the labels are not bound yet.
        if (labelView == null) return;

        String label = widget.getLabel();
        if (TextUtils.isEmpty(label)) {
            // Only optional titles are hidden; a mandatory title with an empty label keeps its
            // previous text and visibility. Hiding the label switches updateLayout to the stacked
            // arrangement, so a widget of width 2 goes from side by side to stacked with no top
            // margin.
            if (widget.getType().isTitleOptional() && labelView.getVisibility() != View.GONE) {
                labelView.setVisibility(View.GONE);
                lastWidth = widget.getWidth();
                updateLayout(lastWidth);
            }
        } else {
            WidgetType widgetType = widget.getType();
            labelView.setText(label);

            // Showing the label again lets a wider widget return to the side-by-side arrangement.
            if (widgetType.isTitleOptional() && labelView.getVisibility() != View.VISIBLE) {
                labelView.setVisibility(View.VISIBLE);
                lastWidth = widget.getWidth();
                updateLayout(lastWidth);
            }
        }
    }
}
