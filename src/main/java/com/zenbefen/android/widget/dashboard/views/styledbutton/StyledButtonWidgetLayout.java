/*
 * A vertical widget layout that stacks a title, a top spacer, the StyledButtonView and a bottom
 * spacer, with a weight sum of 2. When unlocked, the button fills the width and holds all the
 * weight while both spacers have weight 0 and take no height. setLockSize(true) makes the button
 * wrap its content, centres it horizontally and gives each spacer weight 1, so the leftover height
 * is split above and below it. The button's width doubles as the lock marker that makes
 * setLockSize idempotent. applyTheme styles the title and forwards the theme to the button, and
 * setContentHeight sets the button's minimum height.
 */
package com.zenbefen.android.widget.dashboard.views.styledbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Space;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.dashboard.DashboardGridLayout2;
import com.zenbefen.android.widget.dashboard.views.WidgetLinearLayout;
import com.zenbefen.android.widget.themed.ThemedTextView;

import emoji.EmojiTextView;

import app.ids.DimenRes;
import app.ids.ResourceIdsPrimary;

import app.util.OSUtil;

public class StyledButtonWidgetLayout extends WidgetLinearLayout implements DashboardGridLayout2.ContentHeightAware {

    private ThemedTextView title;
    private Space leftSpacer;
    private Space rightSpacer;
    private StyledButtonView buttonState;

    public StyledButtonWidgetLayout(Context context) {
        super(context);
        init(context);
    }

    public StyledButtonWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        setOrientation(VERTICAL);
        // Total weight of 2 matches the button's unlocked weight, or the two spacers' locked
        // weights of 1 each.
        setWeightSum(2f);

        title = new ThemedTextView(context);
        title.setId(ResourceIdsPrimary.title);
        title.setTextScaleOptions(1);
        title.setTextIsSelectable(false);
        title.setPaddingRelative(0, 0, 0, 0);
        title.setMaxLines(1);
        title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The title wraps its own height and keeps a fixed gap below it.
        lp1.bottomMargin = context.getResources().getDimensionPixelSize(DimenRes.padding_oct_normal);
        addView(title, lp1);

        //TOP spacer.
        leftSpacer = new Space(context);
        // Height 0 with weight 0 means this spacer takes no room until setLockSize(true) gives it
        // weight 1.
        lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp1.weight = 0f;
        addView(leftSpacer, lp1);

        buttonState = new StyledButtonView(context);
        buttonState.setGravity(Gravity.CENTER);

        int paddingH = OSUtil.dpToPxInt(8, buttonState.getContext());
        buttonState.setPaddingRelative(paddingH, 0, paddingH, 0);

        // The weight passed here is replaced by 2 on the next line, so the button takes the full
        // weight sum and all height left after the title.
        lp1 = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                0, 1f);
        lp1.weight = 2f;
        addView(buttonState, lp1);

        //BOTTOM spacer.
        rightSpacer = new Space(context);
        lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp1.weight = 0f;
        addView(rightSpacer, lp1);
    }

    public void applyTheme(AppTheme theme) {
        title.applyStyle(theme, theme.getTextStyle(theme.widget.getNameLabelTextStyle()));
        buttonState.applyTheme2(theme);
    }

    public void hideTitle() {
        // Only an actual visibility change triggers a relayout request.
        if (title.getVisibility() != GONE) {
            title.setVisibility(GONE);
            OSUtil.requestLayoutIfNeeded(this);
        }
    }

    public void showTitle() {
        if (title.getVisibility() != VISIBLE) {
            title.setVisibility(VISIBLE);
            OSUtil.requestLayoutIfNeeded(this);
        }
    }

    @Override
    public void setContentHeight(int height) {
        buttonState.setMinHeight(height);
    }

    public EmojiTextView getTitleView() {
        return title;
    }

    public StyledButtonView getButtonStateView() {
        return buttonState;
    }

    public void setLockSize(boolean locked) {
        // The button width serves as the lock state: MATCH_PARENT means unlocked and WRAP_CONTENT
        // means locked.
        LayoutParams buttonLP = (LayoutParams) buttonState.getLayoutParams();
        if (locked) {
            //if already locked
            if (buttonLP.width != LayoutParams.MATCH_PARENT) {
                return;
            }

            buttonLP.width = LayoutParams.WRAP_CONTENT;
            buttonLP.height = LayoutParams.WRAP_CONTENT;
            buttonLP.gravity = Gravity.CENTER_HORIZONTAL;
            buttonLP.weight = 0;

            // Locked buttons get 16dp horizontal padding, compared with 4dp after unlocking and
            // 8dp as set in init.
            int paddingH = OSUtil.dpToPxInt(16, buttonState.getContext());
            buttonState.setPaddingRelative(paddingH, 0, paddingH, 0);

            buttonState.setLayoutParams(buttonLP);

            LayoutParams leftLP = (LayoutParams) leftSpacer.getLayoutParams();
            // The exact float compare avoids repeated layout requests when the spacer is already
            // weighted.
            if (Float.compare(1f, leftLP.weight) != 0) {
                leftLP.weight = 1f;
                leftSpacer.setVisibility(VISIBLE);
                leftSpacer.requestLayout();
            }

            LayoutParams rightLP = (LayoutParams) rightSpacer.getLayoutParams();
            if (Float.compare(1f, rightLP.weight) != 0) {
                rightLP.weight = 1f;
                rightSpacer.setVisibility(VISIBLE);
                rightSpacer.requestLayout();
            }
        } else {
            //if already unlocked
            if (buttonLP.width != LayoutParams.WRAP_CONTENT) {
                return;
            }

            buttonLP.width = LayoutParams.MATCH_PARENT;
            // Height 0 with weight 2 restores the unlocked arrangement from init.
            buttonLP.height = 0;
            buttonLP.weight = 2f;

            int paddingH = OSUtil.dpToPxInt(4, buttonState.getContext());
            buttonState.setPaddingRelative(paddingH, 0, paddingH, 0);

            buttonState.setLayoutParams(buttonLP);

            LayoutParams leftLP = (LayoutParams) leftSpacer.getLayoutParams();
            // The spacers are set back to weight 0 and hidden, so the button again takes all
            // leftover height.
            if (Float.compare(0f, leftLP.weight) != 0) {
                leftLP.weight = 0f;
                leftSpacer.setVisibility(GONE);
                leftSpacer.requestLayout();
            }

            LayoutParams rightLP = (LayoutParams) rightSpacer.getLayoutParams();
            if (Float.compare(0f, rightLP.weight) != 0) {
                rightLP.weight = 0f;
                rightSpacer.setVisibility(GONE);
                rightSpacer.requestLayout();
            }
        }

        // Runs after either branch so the parent re-measures with the new params.
        OSUtil.requestLayoutIfNeeded(this);
    }

}
