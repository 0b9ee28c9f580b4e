/*
 * Selectable button that paints its own backdrop: style 0 draws a circle and style 1 a rounded
 * rectangle. The shape is outlined with strokePaint when unselected and filled with fillPaint when
 * selected, both in the same color. onMeasure sets the content box and available width, onDraw
 * derives the radius from them, and hitTest uses that geometry to decide whether a touch counts.
 * The label is chosen by updateText from a value text or a pair of state texts. Colors, stroke
 * width and texts survive recreation through SavedState.
 */
package selectable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.ButtonStyle;
import com.zenbefen.android.widget.ThemeListener;

import app.util.OSUtil;

/**
 * Selectable text button drawn as a circle or a rounded rectangle.
 */
public class SelectableButton extends AbstractSelectableTextView implements ThemeListener {

    private final RectF rect = new RectF();

    private Paint strokePaint;
    private Paint fillPaint;

    private int style = 0;
    /**
     * Column count of the grid the button sits in; onMeasure uses it to limit the width the shape
     * may take.
     */
    private int columns = 2;
    private float radius;
    /**
     * Set on every measure so that onDraw recomputes the radius against the new box.
     */
    private boolean needsLayout;
    private int strokeWidth;
    private int cornerRadius;
    /**
     * A negative value means the fixed cornerRadius is used; zero or more is a percentage of the
     * rect height.
     */
    private int cornerRadiusPercent;

    private int color;
    private int selectedTextColor;
    private float availableWidth = 0;

    /**
     * When true, the label always follows the selection; when false, a non-empty valueText takes
     * precedence.
     */
    private boolean useStateText;
    private String unselectedText;
    private String selectedText;
    private String valueText;
    private String themeName;

    public SelectableButton(Context context) {
        super(context);
    }

    /**
     * Chooses the label. In state mode it shows selectedText or unselectedText according to the
     * selection; otherwise a non-empty valueText wins, and only an empty or null one falls back to
     * the pair. Example: texts ("Off", "On") with valueText "42" and state mode off show "42";
     * with valueText empty and the button selected they show "On".
     */
    private void updateText() {
        if (useStateText) {
            if (isSelected()) {
                setText(selectedText);
            } else {
                setText(unselectedText);
            }
        } else {
            if (TextUtils.isEmpty(valueText)) {
                if (isSelected()) {
                    setText(selectedText);
                } else {
                    setText(unselectedText);
                }
            } else {
                setText(valueText);
            }
        }
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        // Skips the work when the theme name is unchanged, so repeated calls with the same theme
        // neither re-resolve styles nor redraw.
        if (TextUtils.equals(this.themeName, appTheme.getName())) {
            return;
        }
        this.themeName = appTheme.getName();

        ButtonStyle style = appTheme.widget.button;
        strokeWidth = OSUtil.dpToPxInt(style.getStroke(), getContext());
        cornerRadius = OSUtil.dpToPxInt(style.getCornerRadius(), getContext());
        cornerRadiusPercent = style.getCornerRadiusInPercent();

        // strokePaint must already exist here; initGesture creates it before its first call to
        // this method.
        strokePaint.setStrokeWidth(strokeWidth);

        selectedTextColor = appTheme.parseColor(style.getTextSelectedColor());

        super.applyStyle(appTheme, appTheme.getTextStyle(style.getTextStyle()));

        invalidate();
    }

    public int getColor() {
        return color;
    }

    public int getStyle() {
        return style;
    }

    @Override
    public String getThemeName() {
        return themeName;
    }

    /**
     * Called from the superclass constructor, so the paints are built here rather than in this
     * class's constructor. They exist before super.initGesture runs and before applyTheme2 uses
     * strokePaint.
     */
    @Override
    protected void initGesture(@NonNull Context context) {
        setMaxLines(1);
        setFontSize(FontSize.LARGE);

        strokeWidth = OSUtil.dpToPxInt(1, context);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        super.setBackgroundColor(Color.TRANSPARENT);

        super.initGesture(context);

        applyTheme2(ThemesManager.getInstance().getCurrentTheme());
    }

    @Override
    protected boolean hitTest(float x, float y) {
        // Style 0 tests an axis-aligned square of half-side radius around the centre, not the
        // circle itself. Other styles test strictly inside rect, which for style 1 is the shrunken
        // rect set in onDraw.
        if (style == 0) {
            float centerY = rect.centerY();
            float centerX = rect.centerX();
            return Math.abs(centerY - y) < radius && Math.abs(centerX - x) < radius;
        } else {
            return x > rect.left && x < rect.right
                    && y > rect.top && y < rect.bottom;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = getMeasuredWidth() - getPaddingRight();
        rect.bottom = getMeasuredHeight() - getPaddingBottom();

        needsLayout = true;

        // Example: measured width 300, paddings 10 and 10, columns 3 gives 300*2/3 = 200 by
        // integer division, minus 20, which is 180. Columns of 1 or 2 give the full content width
        // of 280.
        if (columns == 2) {
            availableWidth = rect.width();
        } else {
            availableWidth = getMeasuredWidth() * 2 / Math.max(columns, 2) - getPaddingLeft() - getPaddingRight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (needsLayout) {
            // Half the smaller of the available width and the box height, minus the stroke width.
            // Example: available width 180 and height 120 with a 3 px stroke give 60 − 3 = 57 px.
            radius = Math.min(availableWidth, rect.height()) / 2 - strokeWidth;

            // Shrinks the rect to twice the radius in height around its centre. needsLayout is
            // cleared only here, because recomputing from the shrunken rect would shrink it again;
            // style 0 leaves rect unchanged and recomputes the same value on each draw.
            if (style == 1) {
                float centerY = rect.centerY();
                rect.top = centerY - radius;
                rect.bottom = centerY + radius;

                needsLayout = false;
            }
        }

        if (width > 0 && height > 0) {
            if (style == 0) {
                canvas.drawCircle(rect.centerX(), rect.centerY(), radius, isSelected() ? fillPaint : strokePaint);
            } else if (style == 1) {
                // Example: rect height 80 and percent 50 give 40 px corners, so the short sides
                // become semicircles.
                int radiusPx = cornerRadius;
                if (cornerRadiusPercent >= 0) {
                    radiusPx = (int) (rect.height() * cornerRadiusPercent / 100);
                }

                canvas.drawRoundRect(rect, radiusPx, radiusPx, isSelected() ? fillPaint : strokePaint);
            }
        }

        // The shape is painted first so that the label is drawn on top of it.
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setGravity(Gravity.CENTER);
    }

    /**
     * One color feeds both paints; it also becomes the unselected text color, applied when
     * setSelected next runs.
     */
    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            strokePaint.setColor(color);
            fillPaint.setColor(color);

            invalidate();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected text uses the theme's selected color over the fill, and unselected text uses
        // the button color to match the outline. The label itself is swapped here only in state
        // mode.
        setTextColor(selected ? selectedTextColor : color);
        if (useStateText) {
            setText(selected ? selectedText : unselectedText);
        }
        invalidate();
    }

    public void setState(boolean isOn) {
        useStateText = isOn;
        updateText();
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
        updateText();
    }

    public void setTexts(String offText, String onText) {
        unselectedText = offText;
        selectedText = onText;
        updateText();
    }

    @Override
    public void onRestoreInstanceState(Parcelable input) {
        // Expects the state produced by onSaveInstanceState below.
        SavedState s = (SavedState) input;
        super.onRestoreInstanceState(s.getSuperState());

        this.color = s.color;
        this.strokeWidth = s.strokeWidth;
        this.selectedTextColor = s.selectedTextColor;

        // The paints are set directly because this.color is already assigned, so setColor would
        // see no change and skip them.
        strokePaint.setStrokeWidth(strokeWidth);

        strokePaint.setColor(color);
        fillPaint.setColor(color);

        this.unselectedText = s.unselectedText;
        this.selectedText = s.selectedText;
        this.valueText = s.valueText;
        this.useStateText = s.useStateText;

        // Each of these setters calls updateText; the last call sees all the restored values, so
        // the label matches the saved mode.
        setTexts(unselectedText, selectedText);
        setValueText(valueText);
        setState(useStateText);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.color = color;
        ss.strokeWidth = strokeWidth;
        ss.selectedTextColor = selectedTextColor;

        ss.unselectedText = unselectedText;
        ss.selectedText = selectedText;
        ss.valueText = valueText;
        ss.useStateText = useStateText;

        return ss;
    }

    /**
     * Fields are written and read in the same order, so any change must touch both writeToParcel
     * and the Parcel constructor.
     */
    static class SavedState extends BaseSavedState {

        int color;
        int strokeWidth;
        int selectedTextColor;

        String unselectedText;
        String selectedText;
        String valueText;
        boolean useStateText;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);

            this.color = in.readInt();
            this.strokeWidth = in.readInt();
            this.selectedTextColor = in.readInt();
            this.unselectedText = in.readString();
            this.selectedText = in.readString();
            this.valueText = in.readString();
            // The boolean is stored as an int: 1 means true, and any other value means false.
            this.useStateText = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(this.color);
            out.writeInt(this.strokeWidth);
            out.writeInt(this.selectedTextColor);
            out.writeString(this.unselectedText);
            out.writeString(this.selectedText);
            out.writeString(this.valueText);
            out.writeInt(this.useStateText ? 1 : 0);
        }

        /**
         * Both creation paths ignore the class loader and read the parcel the same way.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source);
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * columns is stored even when the style is unchanged, but it only takes effect at the next
     * measure; only a style change triggers a redraw here.
     */
    public void setStyle2(int style, int columns) {
        this.columns = columns;
        if (this.style == style) return;

        this.style = style;
        invalidate();
    }

    /**
     * The background setters do nothing, so the painted shape stays the only backdrop.
     */
    @Override
    public void setBackgroundResource(int resid) {

    }

    @Override
    public void setBackground(Drawable background) {

    }

    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    @SuppressWarnings({"deprecation", "RedundantSuppression"})
    public void setBackgroundDrawable(Drawable background) {

    }
}
