/*
 * Renders a value display widget's pin value into one text view, choosing both its text and its
 * color. onWidgetUpdate runs the base update, syncs the font size, then calls renderValue.
 * renderValue turns the raw value into HIGH or LOW for digital pins, or into a range-mapped number
 * for other pins, and picks a palette color from the project theme. While the project is not
 * active, the text is prefixed with the bound pin's name.
 */
package app.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.ValueDisplay;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.WidgetValueLayout;
import com.zenbefen.android.widget.themed.FontSizeDependentTextView;

import app.ids.ResourceIds;

import app.util.ImageUtils;
import app.util.PinRangeMapper;
import app.util.ValueFormats;

import app.widget.base.ValueWidgetView;

import java.text.DecimalFormat;
import java.util.Locale;

public class Digit4Display extends ValueWidgetView {

    /**
     * Built once per instance from the "#.##" pattern and reused for every float render, so mapped
     * floats show at most two fraction digits.
     */
    private final DecimalFormat decimalFormat;

    public Digit4Display() {
        super(WidgetType.DIGIT4_DISPLAY);
        this.decimalFormat = ValueFormats.createPatternFormat("#.##");
    }

    /**
     * Text and color are decided together. Each branch assigns resolvedColor exactly once, which
     * the final modifier enforces, and the text is applied only after all branches have run.
     */
    private void renderValue(final Project project, final ValueDisplay vd, final TextView valueView) {
        int color = vd.getColor();
        String value = vd.getValue();

        final int resolvedColor;

        // All three conditions are needed to interpret the value. An empty value, a negative pin
        // index or a missing pin type falls to the else branch, keeps the raw value and gets the
        // palette color with true.
        if (!TextUtils.isEmpty(value) && vd.getPinIndex() >= 0 && vd.getPinType() != null) {
            if (vd.getPinType() == PinType.DIGITAL) {
                // Only the exact string "1" reads as HIGH; "0", "255" or any other text shows LOW.
                if ("1".equals(value)) {
                    value = "HIGH";
                    resolvedColor = ImageUtils.resolvePaletteIndex(
                            ThemesManager.getInstance().getProjectTheme(project).getPalette(),
                            color, false);
                } else {
                    value = "LOW";
                    resolvedColor = ImageUtils.resolvePaletteIndex(
                            ThemesManager.getInstance().getProjectTheme(project).getPalette(),
                            color, true);
                }
            } else {
                // Parses the raw string according to the pin type, so the branches below can tell
                // an integer value from a floating one.
                Value v1 = Value.obtain(vd.getValue(), vd.getPinType()); //need to map it

                // Integer values are mapped through the board model for this widget. The mapped
                // number then picks the nearest palette color within the widget's min to max
                // range.
                if (v1.isLong()) {
                    long mapped = PinRangeMapper.rangeMapLongForWidget(HardwareModelsManager.getInstance().getModelByWidget(project, vd),
                            vd, v1.getLong());
                    value = String.valueOf(mapped);
                    resolvedColor = ImageUtils.findNearestPaletteColor(vd.getMin(), vd.getMax(), mapped,
                            color,
                            ThemesManager.getInstance().getProjectTheme(project).getPalette());
                } else if (v1.isFloat()) {
                    float mapped = PinRangeMapper.rangeMapFloatForWidget(HardwareModelsManager.getInstance().getModelByWidget(project, vd),
                            vd, v1.getFloat());
                    resolvedColor = ImageUtils.findNearestPaletteColor(vd.getMin(), vd.getMax(), mapped,
                            color,
                            ThemesManager.getInstance().getProjectTheme(project).getPalette());
                    value = decimalFormat.format(mapped);
                } else {
                    //unknown
                    value = v1.toString();
                    resolvedColor = ImageUtils.resolvePaletteIndex(
                            ThemesManager.getInstance().getProjectTheme(project).getPalette(),
                            color, true);
                }

                // Called after every branch has finished reading v1; nothing reads v1 past this
                // point.
                v1.release();
            }
        } else {
            //no pin or no value attached to pin
            resolvedColor = ImageUtils.resolvePaletteIndex(
                    ThemesManager.getInstance().getProjectTheme(project).getPalette(),
                    color, true);
        }


        if (project.isActive()) {
            valueView.setText(value);
        } else {
            // When the project is not running, a bound pin's name prefixes the text: pin name V3
            // with value LOW gives "V3: LOW", and an empty value is replaced by the no-value
            // string. Without a bound pin the bare value is shown.
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, vd);
            if (pin == null) {
                valueView.setText(value);
            } else {
                if (TextUtils.isEmpty(value)) {
                    value = valueView.getResources().getString(ResourceIds.noValue);
                }
                valueView.setText(String.format(Locale.ENGLISH, "%s: %s", pin.getName(), value));
            }
        }
        valueView.setTextColor(resolvedColor);
    }

    @Override
    public void onWidgetUpdate(View root, Project project, Widget widget) {
        super.onWidgetUpdate(root, project, widget);

        // Both casts assume this view is only used with a WidgetValueLayout root and a
        // ValueDisplay widget; anything else throws ClassCastException.
        WidgetValueLayout wl = (WidgetValueLayout) root;
        ValueDisplay vd = (ValueDisplay) widget;

        FontSizeDependentTextView valueView = wl.getValueView();
        //check if font update is required
        FontSize fontSize = vd.getFontSize();
        // The font size is set only when it differs from the view's current one.
        if (fontSize != valueView.getFontSize()) {
            valueView.setFontSize(fontSize);
        }

        renderValue(project, vd, valueView);
    }

    @Override
    protected FontSize getFontSize(Widget widget) {
        return ((ValueDisplay) widget).getFontSize();
    }

    @Override
    protected void applyValueStyle(FontSizeDependentTextView valueView) {
        valueView.setPaddingRelative(0, 0, 0, 0);
        valueView.setEllipsize(TextUtils.TruncateAt.END);
        valueView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

}
