/*
 * Drives an LCDView from an LCD widget in one of two modes. In advanced mode, the first pin's
 * message either clears the display or, as a four-part "p" command, writes the widget's text at
 * the origin. Otherwise formatLine replaces the pin placeholders in two format lines with
 * formatted pin values. The first line is padded or cut to 16 characters, the second is appended,
 * and the result is written from the origin. Text colors come from the theme in onApplyTheme and
 * are reapplied on each update.
 */
package app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.LCD;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.LCDStyle;
import com.zenbefen.android.widget.dashboard.views.lcd.LCDView;

import app.ids.Drawables;
import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;

import app.util.PinPatterns;
import app.util.PinRangeMapper;
import app.util.ValueFormats;

import app.widget.base.BaseWidgetView;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LCDWidget extends BaseWidgetView {

    private final Pattern textPattern = PinPatterns.pin0Pattern();
    private final Pattern fieldPattern = PinPatterns.pin1Pattern();

    /**
     * Opaque white and black defaults, used until onApplyTheme replaces them with theme colors.
     */
    private int lightTextColor = 0xFFFFFFFF;
    private int darkTextColor = 0xFF000000;

    private LCDView lcdView;

    private ImageView logoView;

    public LCDWidget() {
        super(LayoutIds.layoutLcd);
    }

    // switchResult: 0 - both pins may be placed, 1 - only pin0, 2 - only pin1
    private int formatLine(Project project, LCD widget, String format, StringBuilder writeTo, int switchResult) {
        // Appends format to writeTo with at most one pin0 and one pin1 placeholder replaced. It
        // returns the updated switch, which tells the next line which pins it may still place. An
        // empty format appends nothing and returns the switch unchanged.
        if (TextUtils.isEmpty(format)) {
            return switchResult;
        }

        if (switchResult == 0 || switchResult == 1) {
            String v0 = widget.getValue(0);
            if (v0 == null) {
                v0 = "";
            }

            Matcher matcher = textPattern.matcher(format);
            if (matcher.find()) {
                // Only a bound pin with a non-empty value is range-formatted, using a format built
                // from the matched placeholder. Otherwise the raw string, or an empty one, is
                // inserted.
                if (widget.isPinNotEmpty(0) && !TextUtils.isEmpty(v0)) {
                    DecimalFormat f = ValueFormats.createFractionFormat(matcher.group());

                    Value pinValue = Value.obtain(widget.getValue(0), widget.getPinType(0));
                    v0 = PinRangeMapper.formatPinValue(
                            HardwareModelsManager.getInstance().getModelByTargetId(project, widget.getTargetId()),
                            widget.getPin(0),
                            pinValue,
                            f
                    );
                    // The pooled Value is released as soon as the string has been produced.
                    pinValue.release();
                }
                format = matcher.replaceFirst(Matcher.quoteReplacement(v0));

                // Placing pin0 from state 0 leaves only pin1 (2); from state 1 the switch returns
                // to 0. Trace: a first line of "/pin0/" returns 2, so the second line may place
                // only pin1.
                switchResult = (switchResult == 0 ? 2 : 0);
            }
        }

        if (switchResult == 0 || switchResult == 2) {
            String v1 = widget.getValue(1);
            if (v1 == null) {
                v1 = "";
            }

            Matcher matcher = fieldPattern.matcher(format);
            if (matcher.find()) {
                if (widget.isPinNotEmpty(1) && !TextUtils.isEmpty(v1)) {
                    DecimalFormat f = ValueFormats.createFractionFormat(matcher.group());

                    Value pinValue = Value.obtain(widget.getValue(1), widget.getPinType(1));
                    v1 = PinRangeMapper.formatPinValue(
                            HardwareModelsManager.getInstance().getModelByTargetId(project, widget.getTargetId()),
                            widget.getPin(1),
                            pinValue,
                            f
                    );
                    pinValue.release();
                }

                format = matcher.replaceFirst(Matcher.quoteReplacement(v1));
                // Mirrors the pin0 case: placing pin1 from 0 leaves only pin0 (1), and from 2 the
                // switch returns to 0. A first line holding both placeholders therefore returns 0,
                // and the second line may place both again.
                switchResult = (switchResult == 0 ? 1 : 0);
            }
        }

        if (format != null) {
            writeTo.append(format);
        }

        return switchResult;
    }

    @Override
    public void onWidgetUpdate(View root, Project project, Widget widget) {
        LCD lcdWidget = (LCD) widget;

        // Reapplied on every update, so a change in isTextLight takes effect without a theme
        // change.
        lcdView.setTextColor(lcdWidget.isTextLight() ? lightTextColor : darkTextColor);

        if (lcdView.getColor() != lcdWidget.getColor()) {
            lcdView.setColor(lcdWidget.getColor());
        }

        if (lcdWidget.isAdvancedMode()) {
            String msg = lcdWidget.getValue(0);
            if (lcdWidget.isPinEmpty(0) || TextUtils.isEmpty(msg)) {
                lcdView.clear();
                return;
            }

            // The literal message "clr" clears the display, just as an empty message does.
            if ("clr".equals(msg)) {
                lcdView.clear();
                return;
            }

            String[] commandParts = HardwareMessage.split(msg);
            // Any other message, or one that does not split into exactly four parts, leaves the
            // display unchanged. On a "p" command the widget's stored text is written at the
            // origin, not the remaining parts.
            if (commandParts.length == 4) {
                if ("p".equals(commandParts[0])) {
                    lcdView.write(0, 0, lcdWidget.getText());
                }
            }
        } else {
            String line0 = lcdWidget.getTextFormatLine1();
            String line1 = lcdWidget.getTextFormatLine2();

            // When both lines are blank, the defaults place pin0 on the first line and pin1 on the
            // second.
            if (TextUtils.isEmpty(line0) && TextUtils.isEmpty(line1)) {
                line0 = "/pin0/";
                line1 = "/pin1/";
            }

            StringBuilder writeTo = new StringBuilder();

            int result = formatLine(project, lcdWidget, line0, writeTo, 0);
            // The first line fills exactly 16 characters, so the second begins at index 16. "Temp
            // 21" (7 characters) gets 9 spaces, while a 20-character line loses its last 4.
            if (writeTo.length() >= 16) {
                writeTo.delete(16, writeTo.length());
            } else {
                for (int i = writeTo.length(); i < 16; i++) {
                    writeTo.append(' ');
                }
            }

            // The switch returned by the first line limits which pins the second line may place;
            // the second call's own result is not needed.
            formatLine(project, lcdWidget, line1, writeTo, result);

            lcdView.clear();
            lcdView.write(0, 0, writeTo.toString());
        }
    }

    @Override
    protected void onApplyTheme(Context context, View root, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        LCDStyle lcd = appTheme.widget.lcd;

        if (logoView != null) {
            String logo = lcd.getLogoImage();
            if (logo == null) {
                logoView.setImageResource(Drawables.defaultLogo);
            } else {
                // getIdentifier returns 0 when the app package has no drawable with that name,
                // which falls back to the default logo just like a null name.
                int resId = context.getResources().getIdentifier(logo, "drawable", context.getPackageName());
                if (resId == 0) {
                    logoView.setImageResource(Drawables.defaultLogo);
                } else {
                    logoView.setImageResource(resId);
                }
            }
        }

        lightTextColor = appTheme.parseColor(lcd.getLightColor());
        darkTextColor = appTheme.parseColor(lcd.getDarkColor());

        LCD lcdWidget = (LCD) widget;
        // Reapplies the text color at once, so a theme change shows without waiting for the next
        // update.
        lcdView.setTextColor(lcdWidget.isTextLight() ? lightTextColor : darkTextColor);
    }

    @Override
    protected void onBindViews(Context context, View view, Project project, Widget widget) {
        lcdView = ((LCDView) view.findViewById(ResourceIdsPrimary.lcdView));

        logoView = ((ImageView) view.findViewById(ResourceIdsPrimary.lcdLogo));
    }

    @Override
    protected void onUnbindViews(View view) {
        // Views are dropped on unbind; onWidgetUpdate and onApplyTheme expect onBindViews to have
        // run again first.
        lcdView = null;

        logoView = null;
    }
}
