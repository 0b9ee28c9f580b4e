/*
 * Renders a labeled value display: each update puts the widget's value into its formatting
 * template, picks a text color from the project palette, and applies alignment and font size to
 * the value view. onWidgetUpdate hands the text work to updateValueText, which branches on whether
 * a value exists and on the pin type. It calls resolveColor to turn sentinel color codes into
 * palette colors. Theme application uses the labeled-value style when the theme defines one and
 * the generic value display style otherwise.
 */
package app.widget;

import android.content.Context;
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
import com.zenbefen.android.model.widget.displays.LabeledValueDisplay;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.themes.styles.widgets.ValueDisplayStyle;
import com.zenbefen.android.widget.dashboard.views.WidgetValueLayout;
import com.zenbefen.android.widget.themed.FontSizeDependentTextView;

import app.ids.ResourceIds;

import app.theme.palette.WidgetPalette;

import app.util.ImageUtils;
import app.util.PinPatterns;
import app.util.PinRangeMapper;
import app.util.SafeParser;
import app.util.ValueFormats;

import app.widget.base.ValueWidgetView;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LabeledValueWidget extends ValueWidgetView {

    /**
     * Compiled once and shared by every instance; it finds the placeholder in the formatting
     * template that the value replaces.
     */
    private static final Pattern valuePattern = PinPatterns.pinPattern();

    public LabeledValueWidget() {
        super(WidgetType.LABELED_VALUE_DISPLAY);
    }

    @Override
    public void onWidgetUpdate(View widgetView, Project project, Widget widget) {
        super.onWidgetUpdate(widgetView, project, widget);

        WidgetValueLayout textWidgetView = (WidgetValueLayout) widgetView;
        LabeledValueDisplay valueWidget = (LabeledValueDisplay) widget;

        FontSizeDependentTextView valueView = textWidgetView.getValueView();
        updateValueText(project, valueWidget, valueView);
        // Alignment from the widget model overrides, on each update, the start gravity set in
        // applyValueStyle.
        valueView.setGravity(valueWidget.getTextAlignment().getGravity());
        FontSize fontSize = valueWidget.getFontSize();
        // Font size is only pushed to the view when it differs from the current one.
        if (fontSize != valueView.getFontSize()) {
            valueView.setFontSize(fontSize);
        }
    }

    @Override
    protected void applyValueStyle(FontSizeDependentTextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected FontSize getFontSize(Widget widget) {
        return ((LabeledValueDisplay) widget).getFontSize();
    }

    @Override
    protected void onApplyTheme(Context context, View widgetView, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        WidgetBaseStyle widgetBaseStyle = appTheme.widget;
        ValueDisplayStyle valueDisplayStyle = widgetBaseStyle.labeledValue != null ? widgetBaseStyle.labeledValue : widgetBaseStyle.valueDisplay;

        WidgetValueLayout valueLayout = (WidgetValueLayout) widgetView;
        valueLayout.applyTextStyles(appTheme, appTheme.getTextStyle(valueDisplayStyle.getValueTextStyle()));

        LabeledValueDisplay labeledValue = (LabeledValueDisplay) widget;
        valueLayout.getValueView().setFontSize(labeledValue.getFontSize());
    }

    // Sentinel color values pick the first or last color of the matching palette set.
    private int resolveColor(WidgetPalette palette, int color, boolean isHigh) {
        // When the palette has no array for a sentinel, the sentinel itself is returned and
        // becomes the text color; colors other than the four codes pass through unchanged.
        if (color == Integer.MAX_VALUE) {
            int[] colors = palette.getMaxValueColors();
            if (colors != null) {
                color = isHigh ? colors[0] : colors[colors.length - 1];
            }
        } else if (color == Integer.MIN_VALUE) {
            int[] colors = palette.getMinValueColors();
            if (colors != null) {
                color = isHigh ? colors[0] : colors[colors.length - 1];
            }
        } else if (color == 2147483646) {
            int[] colors = palette.getMaxValueMinusOneColors();
            if (colors != null) {
                color = isHigh ? colors[0] : colors[colors.length - 1];
            }
        } else if (color == -2147483647) {
            int[] colors = palette.getMinValuePlusOneColors();
            if (colors != null) {
                color = isHigh ? colors[0] : colors[colors.length - 1];
            }
        }

        return color;
    }

    /**
     * Builds text and color in two paths: an empty value shows only the template's fixed text, a
     * present value replaces the placeholder; both end by prefixing the pin name when the project
     * is not running.
     */
    private void updateValueText(Project project, LabeledValueDisplay display, TextView textWidgetView) {
        int color = display.getColor();
        String value = display.getValue();
        String valueFormatting = display.getValueFormatting();

        WidgetPalette palette = ThemesManager.getInstance().getProjectTheme(project).getPalette();

        if (TextUtils.isEmpty(valueFormatting)) {
            // With no template the text is the placeholder alone, so the shown text is just the
            // value.
            valueFormatting = "/pin/";
        }

        if (TextUtils.isEmpty(value)) {
            // Without a value the placeholder is removed and surrounding spaces trimmed, so only
            // the template's fixed text remains; a template that was only a placeholder becomes
            // empty.
            Matcher matcher = valuePattern.matcher(valueFormatting);
            if (matcher.find()) {
                valueFormatting = matcher.replaceAll("").trim();
            }

            int valueViewColor = resolveColor(palette, color, false);
            if (project.isActive()) {
                textWidgetView.setText(valueFormatting);
            } else {
                Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, display);
                if (pin == null) {
                    textWidgetView.setText(valueFormatting);
                } else {
                    // An empty result becomes the no_value string so the pin prefix is never
                    // followed by nothing.
                    String defaultValue = valueFormatting;
                    if (TextUtils.isEmpty(defaultValue)) {
                        defaultValue = textWidgetView.getResources().getString(ResourceIds.no_value);
                    }
                    // Locale.ENGLISH keeps the "name: value" shape independent of the device
                    // locale.
                    textWidgetView.setText(String.format(Locale.ENGLISH, "%s: %s", pin.getName(), defaultValue));
                }
            }
            textWidgetView.setTextColor(valueViewColor);
            return;
        }

        Value pinValue = null;
        // Digital pins show HIGH only for the exact string "1"; any other text, such as "0" or
        // "255", shows LOW, and the color follows the same split.
        if (display.getPinType() == PinType.DIGITAL) {
            if ("1".equals(value)) {
                value = "HIGH";
                color = resolveColor(palette, color, true);
            } else {
                value = "LOW";
                color = resolveColor(palette, color, false);
            }
        } else {
            // Non-digital values are wrapped in a Value only when a pin is assigned; otherwise the
            // raw string is substituted with the low color.
            if (display.isPinNotEmpty()) {
                pinValue = Value.obtain(value, display.getPinType());
            } else {
                color = resolveColor(palette, color, false);
            }
        }

        Matcher matcher = valuePattern.matcher(valueFormatting);
        if (matcher.find()) {
            if (pinValue == null) {
                // quoteReplacement stops '$' or '\' in the value from being read as group
                // references by replaceAll.
                valueFormatting = matcher.replaceAll(Matcher.quoteReplacement(value));
            } else {
                // The matched placeholder text itself sets the fraction digits of the mapped
                // number.
                DecimalFormat decimalFormat = ValueFormats.createFractionFormat(matcher.group());
                String mapped = PinRangeMapper.formatWidgetValue(
                        HardwareModelsManager.getInstance().getModelByWidget(project, display), display, pinValue, decimalFormat);

                // Mapped text that does not parse falls back to the low palette color; otherwise
                // the color comes from the number's position between the widget's min and max.
                float pinFloatValue = SafeParser.parseFloatOrDefault(mapped, Float.MIN_VALUE);
                if (pinFloatValue == Float.MIN_VALUE) {
                    color = resolveColor(palette, color, false);
                } else {
                    color = ImageUtils.findNearestPaletteColor(display.getMin(), display.getMax(), pinFloatValue, color, palette);
                }

                valueFormatting = matcher.replaceAll(Matcher.quoteReplacement(mapped));
            }
        } else {
            // A template without a placeholder shows its fixed text and never the value.
            color = resolveColor(palette, color, false);
        }
        // Only the non-digital, pin-assigned path obtains a Value, and it is released once
        // formatting is done.
        if (pinValue != null) {
            pinValue.release();
        }

        if (project.isActive()) {
            textWidgetView.setText(valueFormatting);
        } else {
            Pin pin = HardwareModelsManager.getInstance().getPinByWidget(project, display);
            if (pin == null) {
                textWidgetView.setText(valueFormatting);
            } else {
                String defaultValue = valueFormatting;
                if (TextUtils.isEmpty(defaultValue)) {
                    defaultValue = textWidgetView.getResources().getString(ResourceIds.no_value);
                }
                textWidgetView.setText(String.format(Locale.ENGLISH, "%s: %s", pin.getName(), defaultValue));
            }
        }
        textWidgetView.setTextColor(color);
    }
}
