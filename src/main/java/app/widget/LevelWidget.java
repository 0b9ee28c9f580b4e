/*
 * Draws a level bar for a numeric value: the value string is parsed, optionally range-mapped for
 * the widget's hardware model, shifted so min becomes zero, and fed to levelView with a palette
 * color and an animation duration. The label shows the formatted value when enabled, and otherwise
 * the pin name while the project is not running. levelView is bound in onBindViews and cleared in
 * onUnbindViews, so updates need a bound view. The package-private constructor and
 * setVerticalOrientation let subclasses supply another layout and orientation.
 */
package app.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.LevelDisplay;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.dashboard.views.level.LevelView;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

import app.util.PinRangeMapper;
import app.util.ImageUtils;
import app.util.ValueFormats;

import app.widget.base.TextWidgetView;

import java.text.DecimalFormat;

public class LevelWidget extends TextWidgetView {

    /**
     * Null or non-numeric text returns defValue, so a missing or bad value draws the bar at min.
     */
    private static float parseFloatOr(String stringValue, float defValue) {
        if (stringValue == null) {
            return defValue;
        }

        try {
            return Float.parseFloat(stringValue);
        } catch (NumberFormatException nex) {
        }
        return defValue;
    }

    /**
     * Shown values carry at most two decimals, e.g. 3.14159 shows as "3.14" and 2.0 as "2".
     */
    private final DecimalFormat decimalFormat = ValueFormats.createPatternFormat("#.##");

    protected LevelView levelView;

    public LevelWidget() {
        this(LayoutIds.widget_level_display, WidgetType.LEVEL_DISPLAY.getEmptyTitleResId());
    }

    LevelWidget(int layoutId, int emptyTitleResId) {
        super(layoutId, emptyTitleResId);
    }

    protected void setVerticalOrientation(LevelView levelView) {
        levelView.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onWidgetUpdate(View widgetView, Project project, Widget widget) {
        updateLabel(widgetView, widget);

        LevelDisplay levelDisplay = (LevelDisplay) widget;
        String value = levelDisplay.getValue();
        boolean isRangeMappingOn = levelDisplay.isRangeMappingOn();

        float min = levelDisplay.getMin();
        float finalLevelValue = parseFloatOr(value, min);
        // -2.1474836E9F is Integer.MIN_VALUE as a float
        if (isRangeMappingOn) {
            // The sentinel is never range-mapped and always falls back to min.
            if (finalLevelValue != -2.1474836E9F) {
                finalLevelValue = PinRangeMapper.rangeMapFloatForWidget(
                        HardwareModelsManager.getInstance().getModelByWidget(project, levelDisplay), levelDisplay, finalLevelValue);
            } else {
                finalLevelValue = min;
            }
        } else if (finalLevelValue == -2.1474836E9F) {
            finalLevelValue = min;
        }

        // Progress and max are both offset by min, e.g. min 10, max 50 and value 30 give progress
        // 20 out of 40.
        float actualProgress = finalLevelValue - min;
        float maxValue = levelDisplay.getMax() - min;

        if (levelDisplay.isShowValueOn()) {
            Pin pinByWidget = HardwareModelsManager.getInstance().getPinByWidget(project, levelDisplay);
            setPinText(project, pinByWidget, decimalFormat.format(finalLevelValue));
            showLabel();
        } else {
            // With the value hidden, a running project shows no label, while editing shows the pin
            // name if a pin is set.
            if (project.isActive()) {
                hideLabel();
            } else {
                Pin pinByWidget = HardwareModelsManager.getInstance().getPinByWidget(project, levelDisplay);
                if (pinByWidget != null) {
                    setLabelText(pinByWidget.getName());
                    showLabel();
                } else {
                    hideLabel();
                }
            }
        }

        levelView.setFlipped(levelDisplay.isAxisFlipOn());
        levelView.setMax(maxValue);
        levelView.setProgress(actualProgress);

        // Color uses the unshifted value against the original min and max.
        int colorOut = ImageUtils.findNearestPaletteColor(min, levelDisplay.getMax(),
                finalLevelValue, levelDisplay.getColor(),
                ThemesManager.getInstance().getProjectTheme(project).getPalette());
        levelView.setColor(colorOut);

        int duration;
        // Zero frequency uses the platform medium animation time; otherwise the animation lasts
        // four fifths of the frequency, multiplied before the integer division, e.g. 1000 gives
        // 800.
        if (levelDisplay.getFrequency() == 0) {
            duration = widgetView.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        } else {
            duration = (levelDisplay.getFrequency() * 4) / 5;
        }
        if (levelView.getMaxAnimationDuration() != duration) {
            levelView.setMaxAnimationDuration(duration);
        }
    }

    @Override
    protected void onApplyTheme(Context context, View widgetView, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        super.onApplyTheme(context, widgetView, themesManager, appTheme, widget);
        levelView.applyTheme(appTheme);
    }

    @Override
    public void onBindViews(Context context, View widgetView, Project project, Widget widget) {
        super.onBindViews(context, widgetView, project, widget);
        this.levelView = widgetView.findViewById(ResourceIdsPrimary.level_view);
        // Orientation is set at bind time, so a subclass override applies before any update.
        setVerticalOrientation(this.levelView);
    }

    @Override
    protected void onUnbindViews(View widgetView) {
        super.onUnbindViews(widgetView);
        this.levelView = null;
    }

}
