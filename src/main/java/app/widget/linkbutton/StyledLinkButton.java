/*
 * Text button that renders a LinkButton model with themed stroke, corners and text style.
 * initGesture, called from the superclass constructor, installs a ButtonBackgroundDrawable and
 * applies the current theme. bindLinkButton then copies the on and off states, the edge and the
 * label. Selecting the button shifts the text down by 1 dp and makes the parent perform a click.
 * Deselecting restores the padding, and setSelected switches background and text color between the
 * two states.
 */
package app.widget.linkbutton;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.other.LinkButton;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.StyledButtonStyle;
import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.dashboard.views.styledbutton.ButtonBackgroundDrawable;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.util.OSUtil;
import selectable.AbstractSelectableTextView;

public class StyledLinkButton extends AbstractSelectableTextView implements ThemeListener {

    private String themeName;
    /**
     * Touch area inset by half the stroke; onLayout updates it and hitTest reads it.
     */
    private final RectF edgeRect = new RectF();
    private int padding;

    private int strokeWidth;

    private ButtonBackgroundDrawable buttonBackground;

    // set in initGesture, which the super constructor calls before field initializers run
    private StyledButton.ButtonState onButtonState;
    private StyledButton.ButtonState offButtonState;

    /**
     * Explicit initializers run after the superclass constructor, and so after initGesture; any
     * value set there would be overwritten. The fields assigned in initGesture carry no
     * initializer, which keeps their values.
     */
    private int savedPaddingTop = 0;
    private int savedPaddingBottom = 0;

    public StyledLinkButton(Context context) {
        super(context);
    }

    @Override
    protected void initGesture(Context context) {
        padding = OSUtil.dpToPxInt(1, context);
        onButtonState = new StyledButton.ButtonState();
        offButtonState = new StyledButton.ButtonState();

        setMaxLines(1);
        setPushMode(true);

        strokeWidth = (int) OSUtil.dpToPx(2, context);
        buttonBackground = new ButtonBackgroundDrawable();
        buttonBackground.setStroke(strokeWidth);
        buttonBackground.setCornersRadius(strokeWidth);

        super.setBackground(buttonBackground);

        super.initGesture(context);
        setGravity(Gravity.CENTER);

        // themeName is still null here, so the first theme is always applied.
        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // A stroke of 4 px and a width of 100 px give left 2 and right 98, so touches on the
            // outer half of the stroke miss.
            edgeRect.left = strokeWidth / 2f;
            edgeRect.top = strokeWidth / 2f;
            edgeRect.right = (right - left) - strokeWidth / 2f;
            edgeRect.bottom = (bottom - top) - strokeWidth / 2f;

            postInvalidate();
        }
    }

    @Override
    protected boolean hitTest(float x, float y) {
        return x > edgeRect.left && x < edgeRect.right
                && y > edgeRect.top && y < edgeRect.bottom;
    }

    protected void applyPressedPadding() {
        savedPaddingTop = getPaddingTop();
        savedPaddingBottom = getPaddingBottom();

        // Adding to the top and subtracting the same amount from the bottom moves the text down by
        // 1 dp while total vertical padding stays the same.
        setPaddingRelative(getPaddingStart(), savedPaddingTop + padding, getPaddingEnd(), savedPaddingBottom -  padding);
    }

    protected void restorePadding() {
        // Expects applyPressedPadding to have run first; before that, both saved values are 0.
        setPaddingRelative(getPaddingStart(), savedPaddingTop, getPaddingEnd(), savedPaddingBottom);
    }

    @Override
    protected void setSelectedAndNotify(boolean selected) {
        super.setSelectedAndNotify(selected);

        if (selected) {
            // The parent must be a View; the click goes to the parent after the pressed padding is
            // applied.
            applyPressedPadding();
            ((View)getParent()).performClick();
        } else {
            restorePadding();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        buttonBackground.setSelected(selected);

        updateTextColor();
    }

    private void updateTextColor() {
        // Takes the text color from the on state when selected and from the off state otherwise,
        // so it follows both bindLinkButton and theme changes.
        setTextColor((isSelected() ? onButtonState : offButtonState).getTextColor());
    }

    @Override
    public void applyTheme2(final AppTheme theme) {
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        themeName = theme.getName();

        StyledButtonStyle buttonStyle = theme.widget.styledButton;

        Context context = getContext();
        int cornersRadius;

        // Without a styled-button style, stroke and corners default to 2 dp and the text style
        // comes from the theme's plain button style.
        if (buttonStyle == null) {
            strokeWidth = OSUtil.dpToPxInt(2, context);
            cornersRadius = OSUtil.dpToPxInt(2, context);
            ThemedTextView.applyTextStyle(this, theme, theme.getTextStyle(theme.widget.button.getTextStyle()));
        } else {
            strokeWidth = OSUtil.dpToPxInt(buttonStyle.getStroke(), context);
            cornersRadius = OSUtil.dpToPxInt(buttonStyle.getCornersRadius(), context);
            ThemedTextView.applyTextStyle(this, theme, theme.getTextStyle(buttonStyle.getTextStyle()));
        }

        // edgeRect is not recomputed here; it picks up the new stroke only after the next layout
        // change.
        buttonBackground.setStroke(strokeWidth);
        buttonBackground.setCornersRadius(cornersRadius);

        updateTextColor();

        invalidate();
    }

    @Override
    public String getThemeName() {
        return themeName;
    }

    public void bindLinkButton(LinkButton linkButton) {
        onButtonState.copy(linkButton.getOnButtonState());
        offButtonState.copy(linkButton.getOffButtonState());

        // A TEXT edge removes the background. Any other edge configures the background and
        // reattaches it if an earlier TEXT bind had removed it.
        if (linkButton.getEdge() != StyledButton.Edge.TEXT) {
            buttonBackground.setEdge(linkButton.getEdge());
            buttonBackground.setStyle(linkButton.getButtonStyle());
            buttonBackground.setColors(onButtonState.getBackgroundColor(), offButtonState.getBackgroundColor());

            if (getBackground() == null) {
                super.setBackground(buttonBackground);
            }
        } else {
            super.setBackground(null);
        }

        String label = linkButton.getLabel();
        setText(TextUtils.isEmpty(label) ? "Link" : label);

        FontSize fontSize = linkButton.getFontSize();
        if (fontSize != getFontSize()) {
            setFontSize(fontSize);
        }

        invalidate();

        updateTextColor();
    }

}
