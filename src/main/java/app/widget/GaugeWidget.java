/*
 * Renders a gauge widget. onWidgetUpdate pushes the widget's range, font size, animation duration,
 * current value and color into a GaugeView that is bound in onBindViews and cleared in
 * onUnbindViews. The value is parsed into a pooled Value and mapped into the gauge range by
 * PinRangeMapper. It is shown either as plain progress text or, when the widget's formatting
 * string contains a pin placeholder, as a label with the formatted number spliced in. The progress
 * color is then picked from the project theme's palette according to where the progress falls
 * between min and max.
 */
package app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Gauge;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.gauge.GaugeView;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIdsPrimary;

import app.util.ImageUtils;
import app.util.PinPatterns;
import app.util.PinRangeMapper;
import app.util.ValueFormats;

import app.widget.base.PinLabelWidgetView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GaugeWidget extends PinLabelWidgetView {

    /**
     * Finds the placeholder inside the widget's formatting string; for float values the matched
     * text is also handed to createFractionFormat.
     */
    public static final Pattern VALUE_PATTERN = PinPatterns.pinPattern();

    /**
     * Shared two-decimal format, used wherever no placeholder supplies a format of its own.
     */
    private static final DecimalFormat decimalFormat = ValueFormats.createTwoDecimalFormat();

    private GaugeView gaugeView;

    public GaugeWidget() {
        super(LayoutIds.layoutGauge, WidgetType.GAUGE.getEmptyTitleResId());
    }

    /**
     * Takes one of six paths: no formatting or formatting, crossed with a float value, a long
     * value, or neither. With neither, the gauge drops to its minimum and shows the empty-value
     * text. The project's active flag is passed along with every progress value.
     */
    private void updateGauge(GaugeView gaugeView, Project project, Gauge gauge, Value pinValue) {
        String valueFormatting = gauge.getValueFormatting();

        HardwareModel model = HardwareModelsManager.getInstance().getModelByWidget(project, gauge);

        boolean active = project.isActive();

        if (TextUtils.isEmpty(valueFormatting)) {
            if (pinValue.isFloat()) {
                float value = PinRangeMapper.rangeMapFloatForWidget(model, gauge, pinValue.getFloat());

                gaugeView.setProgressAnimated(value, active);
                gaugeView.setProgressText(PinRangeMapper.formatWidgetValue(model, gauge, pinValue, decimalFormat));
            } else if (pinValue.isLong()) {
                long value = PinRangeMapper.rangeMapLongForWidget(model, gauge, pinValue.getLong());

                gaugeView.setProgressAnimated(value, active);
                gaugeView.setProgressText(PinRangeMapper.formatWidgetValue(model, gauge, pinValue, decimalFormat));
            } else {
                gaugeView.setProgressAnimated(gauge.getMin(), active);
                gaugeView.setProgressText(gaugeView.getResources().getString(ResourceIds.valueEmpty));
            }
        } else {
            if (pinValue.isFloat()) {
                float value = PinRangeMapper.rangeMapFloatForWidget(model, gauge, pinValue.getFloat());
                gaugeView.setProgressAnimated(value, active);

                Matcher matcher = VALUE_PATTERN.matcher(valueFormatting);
                if (matcher.find()) {
                    // For floats the format is built from the matched placeholder text; the long
                    // branch below uses the shared two-decimal format instead.
                    DecimalFormat df = ValueFormats.createFractionFormat(matcher.group());
                    String replace = PinRangeMapper.formatWidgetValue(model, gauge, pinValue, df);
                    // The match start still holds after replaceFirst, because the text before it
                    // is unchanged. The span from index to index plus the replacement length
                    // therefore covers the inserted number: a match at 5 replaced by "21.50" gives
                    // the span 5 to 10.
                    int index = matcher.start();
                    gaugeView.setLabel(
                            matcher.replaceFirst(Matcher.quoteReplacement(replace)), replace, index, index + replace.length());

                } else {
                    // A formatting string without a placeholder is ignored, and the plainly
                    // formatted value is shown instead.
                    gaugeView.setProgressText(PinRangeMapper.formatWidgetValue(model, gauge, pinValue, decimalFormat));
                }
            } else if (pinValue.isLong()) {
                long value = PinRangeMapper.rangeMapLongForWidget(model, gauge, pinValue.getLong());
                gaugeView.setProgressAnimated(value, active);

                Matcher matcher = VALUE_PATTERN.matcher(valueFormatting);
                if (matcher.find()) {
                    String replace = PinRangeMapper.formatWidgetValue(model, gauge, pinValue, decimalFormat);
                    int index = matcher.start();

                    gaugeView.setLabel(
                            matcher.replaceFirst(Matcher.quoteReplacement(replace)), replace, index, index + replace.length());
                } else {
                    gaugeView.setProgressText(PinRangeMapper.formatWidgetValue(model, gauge, pinValue, decimalFormat));
                }
            } else {
                gaugeView.setProgressAnimated(gauge.getMin(), active);
                gaugeView.setProgressText(gaugeView.getResources().getString(ResourceIds.valueEmpty));
            }
        }
    }

    @Override
    public void onWidgetUpdate(View root, Project project, Widget widget) {
        setName(widget.getLabel());
        updatePinName(project, widget);

        Gauge gauge = (Gauge) widget;

        gaugeView.setCachedSize(gauge.getWidth(), gauge.getHeight());

        gaugeView.setMin(gauge.getMin());
        gaugeView.setMax(gauge.getMax());

        FontSize fontSize = gauge.getFontSize();
        if (gaugeView.getFontSize() != fontSize) {
            gaugeView.setFontSize(fontSize);
        }

        int duration;
        // A frequency of 0 falls back to the platform medium animation time.
        if (gauge.getFrequency() == 0) {
            //normal
            duration = root.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        } else {
            //set by user
            //get lowest value between App and User
            duration = gauge.getFrequency() * 4 / 5;
            // A user frequency yields four fifths of its value in integer math (1000 gives 800, 3
            // gives 2), and the smaller of that and the platform long animation time is used.
            duration = Math.min(duration, root.getResources().getInteger(android.R.integer.config_longAnimTime));
        }
        // Like the font size above, the duration setter is skipped when nothing changed.
        if (gaugeView.getMaxAnimationDuration() != duration) {
            gaugeView.setMaxAnimationDuration(duration);
        }

        boolean pinEmpty = gauge.isPinEmpty();
        String value = gauge.getValue();
        if (!pinEmpty && value != null) {
            // The pooled Value is released right after updateGauge, its only reader.
            Value pinValue = Value.obtain(value, gauge.getPinType());
            updateGauge(gaugeView, project, gauge, pinValue);
            pinValue.release();
        } else {
            // With no pin or no value, the gauge shows its minimum without animation, along with
            // the empty-value text.
            gaugeView.setProgressAnimated(gauge.getMin(), false);
            gaugeView.setProgressText(gaugeView.getResources().getString(ResourceIds.valueEmpty));
        }

        // Runs after the progress is set, so the color matches the value just shown; min and max
        // are truncated to int for the palette lookup.
        int color = ImageUtils.findPaletteColorAt(
                (int) gaugeView.getMin(),
                (int) gaugeView.getMax(),
                gaugeView.getProgress(),
                gauge.getColor(),
                ThemesManager.getInstance().getProjectTheme(project).getPalette()
        );

        gaugeView.setProgressColor(color);
        gaugeView.setValueTextColor(color);
    }

    @Override
    protected void onApplyTheme(Context context, View root, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        super.onApplyTheme(context, root, themesManager, appTheme, widget);

        ((GaugeView) root.findViewById(ResourceIdsPrimary.gaugeView)).applyTheme2(appTheme);
    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget widget) {
        super.onBindViews(context, view, project, widget);

        gaugeView = ((GaugeView) view.findViewById(ResourceIdsPrimary.gaugeView));
    }

    @Override
    protected void onUnbindViews(View view) {
        super.onUnbindViews(view);

        // Cleared on unbind; onWidgetUpdate and onBindViews-dependent code expect the view to be
        // bound again first.
        gaugeView = null;
    }
}
