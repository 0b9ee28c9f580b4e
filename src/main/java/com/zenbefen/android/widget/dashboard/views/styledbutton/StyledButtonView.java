/*
 * A text view that acts as a two-state dashboard button. It paints its background with
 * ButtonBackgroundDrawable and takes its text, text colour and background colours from an on state
 * and an off state filled by bind. Selection switches the drawable's selected flag and reruns the
 * text choice. setState switches between showing state text and the pin name. Themes set the
 * stroke and corner radius, but a theme is skipped when its name matches the last one applied.
 * Touches count only inside contentRect, the view area inset by half a stroke. In push mode the
 * text moves down by shifting padding while the button is held.
 */
package com.zenbefen.android.widget.dashboard.views.styledbutton;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.StyledButtonStyle;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.ResourceIds;

import app.util.OSUtil;

import selectable.AbstractSelectableTextView;

public class StyledButtonView extends AbstractSelectableTextView implements ThemeListener {

    private ButtonBackgroundDrawable background;

    private final RectF contentRect = new RectF();

    /**
     * Filled by bind; updateText uses onState while selected and offState otherwise.
     */
    private final StyledButton.ButtonState onState = new StyledButton.ButtonState();
    private final StyledButton.ButtonState offState = new StyledButton.ButtonState();

    private String themeName;

    private int strokeWidth;

    /**
     * Chooses the text source in updateText: state text when true, pin name first when false.
     */
    private boolean active;
    private String pinName;

    /**
     * Amount the text moves in push mode, 1dp in pixels.
     */
    private int pressInset;
    private int savedPaddingTop = 0;
    private int savedPaddingBottom = 0;

    public StyledButtonView(Context context) {
        super(context);
    }

    @Override
    protected void initGesture(Context context) {
        // Default stroke is 2dp and the corner radius starts equal to it; applyTheme2 below
        // replaces both from the theme.
        pressInset = OSUtil.dpToPxInt(1, context);

        setMaxLines(1);

        strokeWidth = (int) OSUtil.dpToPx(2, context);
        background = new ButtonBackgroundDrawable();
        background.setStroke(strokeWidth);
        background.setCornersRadius(strokeWidth);

        // The drawable is installed before the superclass gesture setup runs.
        super.setBackground(background);
        super.initGesture(context);
        setGravity(Gravity.CENTER);

        // themeName is still null here, so the name check in applyTheme2 does not skip this first
        // application for a theme with a non-null name.
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void setSelectedAndNotify(boolean selected) {
        // In push mode the text is shifted down while the button is held
        if (isPushMode()) {
            // Padding is shifted before the superclass notifies listeners. For example, top and
            // bottom padding of 10 with pressInset 3 become 13 and 7 while held, then 10 and 10
            // again on release.
            if (selected) {
                applyPressPadding();
            } else {
                restorePadding();
            }
        }

        super.setSelectedAndNotify(selected);
    }

    protected void applyPressPadding() {
        // The padding at press time is saved so restorePadding can put it back on release.
        savedPaddingTop = getPaddingTop();
        savedPaddingBottom = getPaddingBottom();
        setPaddingRelative(getPaddingStart(),
                savedPaddingTop + pressInset,
                getPaddingEnd(),
                savedPaddingBottom - pressInset);
    }

    protected void restorePadding() {
        setPaddingRelative(getPaddingStart(),
                savedPaddingTop,
                getPaddingEnd(),
                savedPaddingBottom);
    }

    @Override
    protected boolean hitTest(float touchX, float touchY) {
        // The comparisons are strict, so touches exactly on the inset border or outside it are
        // rejected.
        return touchX > contentRect.left && touchX < contentRect.right
                && touchY > contentRect.top && touchY < contentRect.bottom;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Keeps the drawable's fill and colour in step with the view's selection, then updates
        // text and text colour to match.
        background.setSelected(selected);
        updateText();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // Coordinates are local to the view, running from 0 to its width and height. For
            // example, width 200 and stroke 4 give left 2 and right 198. This is recomputed only
            // when the layout changed.
            contentRect.left = strokeWidth / 2f;
            contentRect.top = strokeWidth / 2f;
            contentRect.right = right - left - strokeWidth / 2f;
            contentRect.bottom = bottom - top - strokeWidth / 2f;

            postInvalidate();
        }
    }

    public void setState(boolean active) {
        // Returns early when the value is unchanged, so the text is not reset.
        if (active == this.active) {
            return;
        }

        this.active = active;
        updateText();
    }

    /**
     * Active shows the state's text. Inactive prefers a non-empty pin name, then the state's text.
     * Either way, empty text falls back to the default on or off string for the current selection.
     */
    private void updateText() {
        StyledButton.ButtonState state = isSelected() ? onState : offState;
        setTextColor(state.getTextColor());
        String text;
        if (active) {
            text = state.getText();
            if (TextUtils.isEmpty(text)) {
                text = getContext().getString(isSelected() ? ResourceIds.default_state_on : ResourceIds.default_state_off);
            }
        } else {
            text = pinName
                    != null && !TextUtils
                    .isEmpty(pinName) ? pinName
                    : state.getText();
            if (TextUtils.isEmpty(text)) {
                text = getContext().getString(isSelected() ? ResourceIds.default_state_on : ResourceIds.default_state_off);
            }
        }

        setText(text);
    }

    public void bind(Project project, StyledButton button) {
        // The states must be copied before setColors reads their background colours: on colour
        // while selected, off colour otherwise.
        onState.copy(button.getOnButtonState());
        offState.copy(button.getOffButtonState());
        background.setEdge(button.getEdge());
        background.setStyle(button.getButtonStyle());
        background.setColors(onState.getBackgroundColor(), offState.getBackgroundColor());

        setPushMode(button.isPushMode());
        // A negative pin index means no pin, so pinName is empty and inactive text falls back to
        // the state text.
        if (button.getPinIndex() >= 0) {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, button);
            pinName = pin != null ? pin.getName() : "";
        } else {
            pinName = "";
        }

        FontSize fontSize = button.getFontSize();
        // The font size is reapplied only when it differs.
        if (fontSize != getFontSize()) {
            setFontSize(fontSize);
        }

        invalidate();
        // Runs last so the text sees the new states and the new pinName.
        updateText();
    }

    @Override
    public void applyTheme2(AppTheme theme) {
        // A theme whose name matches the last one applied is skipped entirely, even if its
        // contents differ.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }

        this.themeName = theme.getName();

        StyledButtonStyle buttonStyle = theme.widget.styledButton;
        int cornerRadius;

        Context context = getContext();

        // Without a styled-button style, the stroke and radius default to 2dp and the text style
        // comes from the plain button style.
        if (buttonStyle == null) {
            strokeWidth = OSUtil.dpToPxInt(2, context);

            cornerRadius = OSUtil.dpToPxInt(2, context);
            super.applyStyle(theme, theme.getTextStyle(theme.widget.button.getTextStyle()));
        } else {
            strokeWidth = OSUtil.dpToPxInt(buttonStyle.getStroke(), context);

            cornerRadius = OSUtil.dpToPxInt(buttonStyle.getCornersRadius(), context);
            super.applyStyle(theme, theme.getTextStyle(buttonStyle.getTextStyle()));
        }

        // The new strokeWidth reaches contentRect only at the next layout whose bounds changed.
        this.background.setStroke(strokeWidth);
        this.background.setCornersRadius(cornerRadius);

        updateTextSize();
        invalidate();
    }

    @Override
    public String getThemeName() {
        return themeName;
    }
}
