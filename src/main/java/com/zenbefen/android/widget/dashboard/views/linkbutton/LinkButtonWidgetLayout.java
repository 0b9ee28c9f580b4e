/*
 * Stacks a link button between two spacers in a vertical layout and switches it between filling
 * the widget and sitting centred at its own size. With a weight sum of 2, the button normally
 * takes weight 2 and both spacers take 0, so the button fills all the height. setLockSize(true)
 * wraps the button and gives each spacer weight 1, so the spare height is split equally above and
 * below it. setLockSize(false) restores the filling arrangement, and setContentHeight puts a floor
 * on the button's height.
 */
package com.zenbefen.android.widget.dashboard.views.linkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import app.util.OSUtil;
import app.widget.linkbutton.StyledLinkButton;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.dashboard.DashboardGridLayout2;
import com.zenbefen.android.widget.dashboard.views.WidgetLinearLayout;

public class LinkButtonWidgetLayout extends WidgetLinearLayout implements DashboardGridLayout2.ContentHeightAware {

    /**
     * leftSpacer is added before the button, so it sits above it in the vertical stack;
     * rightSpacer sits below it.
     */
    private Space leftSpacer;
    private Space rightSpacer;
    private StyledLinkButton buttonStateView;

    public LinkButtonWidgetLayout(Context context) {
        super(context);
        initViews(context);
    }

    public LinkButtonWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void applyTheme(AppTheme appTheme) {
        buttonStateView.applyTheme2(appTheme);
    }

    protected void initViews(Context context) {
        setOrientation(VERTICAL);
        setWeightSum(2);

        leftSpacer = new Space(context);
        // Spacers start with zero height and weight 0, so they take no room until
        // setLockSize(true) gives them weight.
        LayoutParams spaceLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        spaceLayoutParams.weight = 0;
        addView(leftSpacer, spaceLayoutParams);

        buttonStateView = new StyledLinkButton(context);
        buttonStateView.setGravity(Gravity.CENTER);
        // The initial 8 dp side padding lasts until the button is first locked; unlocking
        // afterwards sets 4 dp instead.
        int hPadding = OSUtil.dpToPxInt(8, buttonStateView.getContext());
        buttonStateView.setPaddingRelative(hPadding, 0, hPadding, 0);
        LayoutParams buttonLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        // Overrides the constructor's weight of 1 so the button alone takes the full weight sum of
        // 2 and fills the height.
        buttonLayoutParams.weight = 2;
        addView(buttonStateView, buttonLayoutParams);

        rightSpacer = new Space(context);
        spaceLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        spaceLayoutParams.weight = 0;
        addView(rightSpacer, spaceLayoutParams);
    }

    public StyledLinkButton getButtonStateView() {
        return buttonStateView;
    }

    @Override
    public void setContentHeight(int height) {
        // This is only a minimum: while unlocked, the weight can still make the button taller than
        // this.
        buttonStateView.setMinHeight(height);
    }

    public void setLockSize(boolean lock) {
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) buttonStateView.getLayoutParams();
        if (lock) {
            // The button's width doubles as the state flag: any width other than MATCH_PARENT
            // means it is already locked, so repeated calls do nothing.
            if (layoutParams.width != LayoutParams.MATCH_PARENT) return;
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.weight = 0;
            int hPadding = OSUtil.dpToPxInt(16, buttonStateView.getContext());
            buttonStateView.setPaddingRelative(hPadding, 0, hPadding, 0);
            // The params object is changed in place, so this call is what makes the button take up
            // the new size and gravity.
            buttonStateView.setLayoutParams(layoutParams);

            layoutParams =
                    (LinearLayout.LayoutParams) leftSpacer.getLayoutParams();
            // A spacer is touched only when its weight is not already 1, which avoids a needless
            // layout request; with weight 1 each, the spacers share whatever height the wrapped
            // button leaves.
            if (Float.compare(1, layoutParams.weight) != 0) {
                layoutParams.weight = 1;
                leftSpacer.setVisibility(VISIBLE);
                leftSpacer.requestLayout();
            }
            layoutParams =
                    (LinearLayout.LayoutParams) rightSpacer.getLayoutParams();
            if (Float.compare(1, layoutParams.weight) != 0) {
                layoutParams.weight = 1;
                rightSpacer.setVisibility(VISIBLE);
                rightSpacer.requestLayout();
            }
        } else {
            // Mirrors the lock guard: only a locked button, with WRAP_CONTENT width, is unlocked,
            // so a call made before any lock leaves the initial layout as it is.
            if (layoutParams.width != LayoutParams.WRAP_CONTENT) return;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            // Height 0 with weight 2 makes the button take the full weight sum again.
            layoutParams.height = 0;
            layoutParams.weight = 2;
            int hPadding = OSUtil.dpToPxInt(4, buttonStateView.getContext());
            buttonStateView.setPaddingRelative(hPadding, 0, hPadding, 0);
            buttonStateView.setLayoutParams(layoutParams);

            layoutParams =
                    (LinearLayout.LayoutParams) leftSpacer.getLayoutParams();
            if (Float.compare(0, layoutParams.weight) != 0) {
                layoutParams.weight = 0;
                // GONE takes the spacers out of measurement entirely, rather than only shrinking
                // them to zero.
                leftSpacer.setVisibility(GONE);
                leftSpacer.requestLayout();
            }
            layoutParams =
                    (LinearLayout.LayoutParams) rightSpacer.getLayoutParams();
            if (Float.compare(0, layoutParams.weight) != 0) {
                layoutParams.weight = 0;
                rightSpacer.setVisibility(GONE);
                rightSpacer.requestLayout();
            }
        }
        OSUtil.requestLayoutIfNeeded(this);
    }

}
