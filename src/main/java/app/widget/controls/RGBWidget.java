/*
 * Shows an RGB color picker and converts between the three channel values of the RGB model and an
 * Android color int. onWidgetUpdate reads the stored values in one of two forms: a single value
 * holding three NUL-separated parts, or three separate values. It applies optional pin range
 * mapping, scales each channel to 0..255 with ColorMapper.normalize, then paints the view and
 * header. When the user picks a color, RGBChangeListener maps the channels back through the same
 * ColorMapper, stores them in the model and sends WriteValueAction objects. Split widgets send one
 * action per channel; other widgets send one action for the combined pin. The mapper is created in
 * onBindViews and shared with the listener, so setupMapping in onWidgetUpdate also configures the
 * listener's reverse mapping.
 */
package app.widget.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.RGB;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.widgets.RGBStyle;
import com.zenbefen.android.widget.dashboard.views.rgb.RGBView;
import com.zenbefen.android.widget.dashboard.views.rgb.RGBWidgetHeader;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;
import app.widget.mapping.AxisMapping;
import app.widget.mapping.JoystickMapperBase;
import app.util.OSUtil;
import app.util.PinRangeMapper;
import app.util.SafeParser;
import app.util.ValueFormats;
import app.widget.base.ActionHandler;
import app.widget.base.BaseWidgetView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Widget for "RGB".
 */
public class RGBWidget extends BaseWidgetView {

    private RGBView rgbView;
    private RGBWidgetHeader header;
    /**
     * Created in onBindViews and shared with the RGBChangeListener; it is valid only while the
     * views are bound.
     */
    private ColorMapper mapper;

    public RGBWidget() {
        super(LayoutIds.rgbWidget, WidgetType.RGB.getEmptyTitleResId());
    }

    @Override
    public void onWidgetUpdate(View widgetLayout, Project project, Widget widget) {
        RGB rgb = (RGB) widget;

        setName(rgb.getLabel());

        int color = rgb.getColor();

        // Reconfigures all three mapper channels from the current pins before any channel below is
        // scaled.
        mapper.setupMapping(project, rgb);

        String valueR = rgb.getValue(0);
        String valueG = rgb.getValue(1);
        String valueB = rgb.getValue(2);

        // Channels default to 0. If any of the three values is null, the block below is skipped
        // and color stays at rgb.getColor().
        int r = 0;
        int g = 0;
        int b = 0;
        boolean malformed = false;

        if (valueR != null && valueB != null && valueG != null) {
            // A value containing a NUL character carries all three channels. It is split with
            // HardwareMessage.split and must give exactly three parts, and each part that fails to
            // parse becomes 0.
            if (valueR.contains("\0")) {
                String[] values = HardwareMessage.split(valueR);
                if (values.length == 3) {
                    r = SafeParser.parseFloatAsInt(values[0], 0);
                    g = SafeParser.parseFloatAsInt(values[1], 0);
                    b = SafeParser.parseFloatAsInt(values[2], 0);
                } else {
                    // marks a value that could not be split into three components
                    color = -14367602;
                    // Skips range mapping and normalization, so the fixed marker color is stored
                    // and shown as it is.
                    malformed = true;
                }
            } else {
                // Otherwise each channel is parsed from its own value index, with 0 for anything
                // that does not parse.
                r = SafeParser.parseFloatAsInt(valueR, 0);
                g = SafeParser.parseFloatAsInt(valueG, 0);
                b = SafeParser.parseFloatAsInt(valueB, 0);
            }

            if (!malformed) {
                // Looked up once and reused for all three channels.
                HardwareModel pinInfo = HardwareModelsManager.getInstance().getModelByWidget(project, rgb);

                // Range mapping is checked per channel, so the three channels can be mapped
                // differently.
                if (rgb.isRangeMappingOn(0)) {
                    r = PinRangeMapper.rangeMapInt(pinInfo, rgb.getPin(0), r);
                }

                if (rgb.isRangeMappingOn(1)) {
                    g = PinRangeMapper.rangeMapInt(pinInfo, rgb.getPin(1), g);
                }

                if (rgb.isRangeMappingOn(2)) {
                    b = PinRangeMapper.rangeMapInt(pinInfo, rgb.getPin(2), b);
                }

                // Scales each channel from its pin's min..max to 0..255. With min 0 and max 1023,
                // a value of 512 gives 512*255/1023 ≈ 127.6, and the cast truncates it to 127.
                r = (int) mapper.normalize(r, rgb.getPin(0));
                g = (int) mapper.normalize(g, rgb.getPin(1));
                b = (int) mapper.normalize(b, rgb.getPin(2));

                // Packs the three channels into an opaque color int.
                color = Color.rgb(r, g, b);
            }
        }

        // The model and the view get the same color in every case, including the marker color and
        // the unchanged color when a value is missing.
        rgb.setColor(color);
        rgbView.setColor(color);

        updateHeader(project, rgb, color, header, mapper);

        // Tags the layout with the widget id and the split flag under two resource keys.
        widgetLayout.setTag(ResourceIdsPrimary.resourceIdLowerP2, widget.getId());
        widgetLayout.setTag(ResourceIdsPrimary.resourceIdLowerR2, rgb.isSplit());
    }

    /**
     * A static integer format shared by the header labels and by the channel values the listener
     * stores on release.
     */
    private static final DecimalFormat format = ValueFormats.createIntegerFormat();

    /**
     * With a pin named V1 and a value of 128 it returns "V1 : 128".
     */
    private static String formatLabel(String name, String value) {
        return String.format("%s : %s", name, value);
    }

    /**
     * Each 0..255 component of color is passed through the mapper's scaleUp for its channel, so
     * the header shows the values in the pins' own units, not raw color bytes.
     */
    private static void updateHeader(Project project, RGB rgb, int color, RGBWidgetHeader header, ColorMapper mapper) {
        float r = mapper.toRed(Color.red(color));
        float g = mapper.toGreen(Color.green(color));
        float b = mapper.toBlue(Color.blue(color));

        Pin pin;
        if (rgb.isSplit()) {
            header.setShowTitle(false);
            // Pin names are shown only while the project is not active; an active project shows
            // bare numbers.
            boolean showTitles = !project.isActive();

            HardwareModel pinInfo = HardwareModelsManager.getInstance().getModelByWidget(project, rgb);

            // A missing hardware model, an empty pin or an unresolved pin all fall back to the
            // bare number.
            if (pinInfo != null && rgb.isPinNotEmpty(0) && showTitles) {
                pin = pinInfo.getPin(rgb, 0);
                if (pin != null) {
                    header.setRed(formatLabel(pin.getName(), format.format(r)));
                } else {
                    header.setRed(format.format(r));
                }
            } else {
                header.setRed(format.format(r));
            }

            if (pinInfo != null && rgb.isPinNotEmpty(1) && showTitles) {
                pin = pinInfo.getPin(rgb, 1);
                if (pin != null) {
                    header.setGreen(formatLabel(pin.getName(), format.format(g)));
                } else {
                    header.setGreen(format.format(g));
                }
            } else {
                header.setGreen(format.format(g));
            }

            if (pinInfo != null && rgb.isPinNotEmpty(2) && showTitles) {
                pin = pinInfo.getPin(rgb, 2);
                if (pin != null) {
                    header.setBlue(formatLabel(pin.getName(), format.format(b)));
                } else {
                    header.setBlue(format.format(b));
                }
            } else {
                header.setBlue(format.format(b));
            }
        } else {
            // One pin carries all three channels, so a single title is shown, named after the pin
            // at index 0.
            header.setShowTitle(true);
            HardwareModel pinInfo = HardwareModelsManager.getInstance().getModelByWidget(project, rgb);
            pin = pinInfo == null ? null : pinInfo.getPin(rgb, 0);

            if (null != pin && !project.isActive()) {
                header.setTitle(pin.getName());
            } else {
                header.setTitle("");
            }

            // pin may be null here when no hardware model or pin was found.
            header.setRed(ValueFormats.formatPinFloat(pin, r));
            header.setGreen(ValueFormats.formatPinFloat(pin, g));
            header.setBlue(ValueFormats.formatPinFloat(pin, b));
        }
    }

    @Override
    protected void onApplyTheme(Context context, View widgetLayout, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
        RGBStyle style = appTheme.widget.rgb;

        // Header styling comes from the app theme; the stroke of the color view is set from the
        // widget RGB style below.
        header.applyTheme2(appTheme);

        // The stroke width in the style is in dp and is converted to pixels for the view.
        rgbView.setStrokeWidth(OSUtil.dpToPxInt(style.getHandleStrokeWidth(), rgbView.getContext()));
        rgbView.setStrokeColor(appTheme.parseColor(style.getHandleStrokeColor()));
    }

    @Override
    protected void onBindViews(Context context, View widgetLayout, Project project, Widget widget) {
        // Views are looked up by id on each bind.
        header = (RGBWidgetHeader) widgetLayout.findViewById(ResourceIdsPrimary.resourceIdUpperQ1);
        rgbView = (RGBView) widgetLayout.findViewById(ResourceIdsPrimary.resourceIdUpperW1);

        mapper = new ColorMapper();
        // The listener keeps the project and RGB model given at bind time. onWidgetUpdate does not
        // rebind it; only the shared mapper is reconfigured.
        rgbView.setOnColorChangedListener(new RGBChangeListener(project, (RGB) widget, header, mapper));
    }

    @Override
    protected void onUnbindViews(View widgetLayout) {
        // Clearing sets the listener's rgb to null, so color callbacks that arrive later return
        // early.
        if (rgbView.getOnColorChangedListener() instanceof RGBChangeListener) {
            ((RGBChangeListener) rgbView.getOnColorChangedListener()).clear();
        }
        rgbView = null;
        header = null;
        mapper = null;
    }

    @Override
    public void setActionHandler(View widgetLayout, ActionHandler sender) {
        super.setActionHandler(widgetLayout, sender);

        // Guards against a call after onUnbindViews has set the view to null.
        if (rgbView != null) {
            if (rgbView.getOnColorChangedListener() instanceof RGBChangeListener) {
                ((RGBChangeListener) rgbView.getOnColorChangedListener()).setSender(sender);
            }
        }
    }

    @Override
    public void setEnabledState(View widgetLayout, Project project_s, Widget widget, boolean state) {
        super.setEnabledState(widgetLayout, project_s, widget, state);
        // Both flags are changed, so a disabled view neither reports as enabled nor takes clicks.
        rgbView.setEnabled(state);
        rgbView.setClickable(state);
    }

    /////////////////////////////////////////////////////////
    // Inner classes start
    /////////////////////////////////////////////////////////

    private static class ColorMapper extends JoystickMapperBase {

        /**
         * Linear map from 0..255 to min..max. With min 0 and max 1023, 255 gives 1023 and 128
         * gives 128*1023/255 ≈ 513.5.
         */
        private final AxisMapping.AxisCalculator calculator = new AxisMapping.AxisCalculator() {
            @Override
            public float calculate(int value, float min, float max) {
                return (value * (max - min)) / 255f + min;
            }
        };

        ColorMapper() {
            // Three channels: index 0 is red, 1 is green and 2 is blue, matching the to and from
            // methods below.
            super(3);
            setCalculator(0, calculator);
            setCalculator(1, calculator);
            setCalculator(2, calculator);
        }

        /**
         * Returns 0 when min equals max, so there is no division by zero. Values outside min..max
         * are not clamped, so the result can fall outside 0..255.
         */
        float normalize(int value, SplitPin pin) {
            float normalizedValue = 0f;
            if (pin.getMax() == pin.getMin()) {
                return normalizedValue;
            }
            normalizedValue += ((value - pin.getMin()) * (255 - 0f) / (pin.getMax() - pin.getMin()) + 0);

            return normalizedValue;
        }

        float toBlue(int value) {
            // Each to method scales up and each from method scales down for its channel, both
            // through the base class.
            return scaleUp(2, value);
        }

        float fromBlue(int value) {
            return scaleDown(2, value);
        }

        float toGreen(int value) {
            return scaleUp(1, value);
        }

        float fromGreen(int value) {
            return scaleDown(1, value);
        }

        float toRed(int value) {
            return scaleUp(0, value);
        }

        float fromRed(int value) {
            return scaleDown(0, value);
        }

        /**
         * Each channel is set up against its own pin and the widget's target id, with a 0..255
         * source range.
         */
        public void setupMapping(Project project, RGB rgb) {
            int targetId = rgb.getTargetId();
            setupPin(project, 0, targetId, rgb.getPin(0), 0, 255);
            setupPin(project, 1, targetId, rgb.getPin(1), 0, 255);
            setupPin(project, 2, targetId, rgb.getPin(2), 0, 255);
        }
    }

    /**
     * Handles color events from RGBView. Every event stores the color in the model, and the header
     * refreshes when the color changes or when the call sends. Channel values are written and
     * actions sent only when apply gets release true.
     */
    private static class RGBChangeListener implements RGBView.OnColorChangedListener {

        private RGB rgb;

        private ActionHandler sender;

        private Project project;
        private RGBWidgetHeader header;
        private ColorMapper mapper;

        /**
         * Reused buffer that collects split writes so they are sent together in channel order; it
         * is emptied after each batch.
         */
        private final ArrayList<WriteValueAction> pendingActions = new ArrayList<>();
        /**
         * Starts at the same marker color used for malformed input, so the first event with any
         * other color refreshes the header.
         */
        private int lastColor = -14367602;

        RGBChangeListener(Project project, RGB rgb, RGBWidgetHeader header, ColorMapper mapper) {
            this.rgb = rgb;
            this.project = project;
            this.header = header;
            this.mapper = mapper;
        }

        /**
         * release means store and send the channel values; immediate is copied onto every action
         * created in this call.
         */
        private void apply(int color, boolean release, boolean immediate) {
            if (rgb == null || project == null) {
                return;
            }
            rgb.setColor(color);

            // Skips work when the color repeats, unless this call sends.
            if ((lastColor != color || release)) {
                updateHeader(project, rgb, color, header, mapper);

                if (release) {
                    int r = Color.red(color);
                    float mappedR;
                    // With range mapping on, the channel goes through scaleDown (fromRed);
                    // otherwise it goes through scaleUp (toRed). The same rule applies to green
                    // and blue below.
                    if (rgb.getPin(0).isRangeMappingOn()) {
                        mappedR = mapper.fromRed(r);
                    } else {
                        mappedR = mapper.toRed(r);
                    }
                    String value = format.format(mappedR);
                    rgb.setValue(0, value);

                    int g = Color.green(color);
                    float mappedG;
                    if (rgb.getPin(1).isRangeMappingOn()) {
                        mappedG = mapper.fromGreen(g);
                    } else {
                        mappedG = mapper.toGreen(g);
                    }
                    value = format.format(mappedG);
                    rgb.setValue(1, value);

                    int b = Color.blue(color);
                    float mappedB;
                    if (rgb.getPin(2).isRangeMappingOn()) {
                        mappedB = mapper.fromBlue(b);
                    } else {
                        mappedB = mapper.toBlue(b);
                    }
                    value = format.format(mappedB);
                    rgb.setValue(2, value);

                    // Split widgets get one action per channel whose pin index is 0 or more.
                    if (rgb.isSplit()) {
                        if (rgb.getPinIndex(0) >= 0) {
                            WriteValueAction writeValueAction = WriteValueAction.obtain(rgb, 0, project.getId());
                            writeValueAction.setImmediate(immediate);
                            pendingActions.add(writeValueAction);
                        }
                        if (rgb.getPinIndex(1) >= 0) {
                            WriteValueAction writeValueAction = WriteValueAction.obtain(rgb, 1, project.getId());
                            writeValueAction.setImmediate(immediate);
                            pendingActions.add(writeValueAction);
                        }
                        if (rgb.getPinIndex(2) >= 0) {
                            WriteValueAction writeValueAction = WriteValueAction.obtain(rgb, 2, project.getId());
                            writeValueAction.setImmediate(immediate);
                            pendingActions.add(writeValueAction);
                        }

                        // Without a sender the actions are dropped, but the buffer is still
                        // cleared so they are not sent with a later batch.
                        if (!pendingActions.isEmpty()) {
                            if (sender != null) {
                                for (WriteValueAction action : pendingActions) {
                                    sender.onServerAction(action);
                                }
                            }
                            pendingActions.clear();
                        }
                    } else {
                        // A non-split widget sends one action for the whole widget, but only when
                        // pin 0 is set.
                        if (rgb.isPinNotEmpty(0)) {
                            WriteValueAction writeValueAction = WriteValueAction.obtain(rgb, project.getId());
                            writeValueAction.setImmediate(immediate);

                            if (sender != null) {
                                sender.onServerAction(writeValueAction);
                            }
                        }
                    }
                }
                // Updated only inside the changed-or-sending branch, so repeated colors that do
                // not send leave it unchanged.
                lastColor = color;
            }
        }

        @Override
        public void onColorSelected(RGBView view, int color) {
            if (rgb == null) {
                return;
            }
            // The final pick sends, marked immediate, only when send-on-release is on. Otherwise
            // it only refreshes, because the values were already sent while dragging.
            apply(color, rgb.isSendOnReleaseOn(), true);
        }

        @Override
        public void onColorChanged(RGBView view, int color) {
            if (rgb == null) {
                return;
            }
            // While dragging, values are sent only when send-on-release is off, and the actions
            // are marked not immediate.
            apply(color, !rgb.isSendOnReleaseOn(), false);
        }

        /**
         * Keeps mapper and sender; with rgb null, apply and both callbacks return early.
         */
        public void clear() {
            rgb = null;
            project = null;
            header = null;
        }

        public void setSender(ActionHandler sender) {
            this.sender = sender;
        }

    }

    /////////////////////////////////////////////////////////
    // Inner classes end
    /////////////////////////////////////////////////////////

}
