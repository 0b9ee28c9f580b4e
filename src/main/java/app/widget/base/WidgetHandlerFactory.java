/*
 * Chooses a fresh BaseWidgetView for a WidgetType. createHolder first asks each registered
 * Listener, in the order added, and returns the first non-null binder. Otherwise a switch maps the
 * type to its own binder class. Anything left over, including device tiles when they are disabled,
 * gets an anonymous PinNameIconWidgetView for that type. The only state is the listener list and
 * the tablets flag, and changes to either affect only holders created afterwards.
 */
package app.widget.base;

import android.content.Context;

import com.zenbefen.android.model.enums.WidgetType;

import app.ui.widget.MenuWidgetBinder;
import app.ui.widget.NumberInputWidgetBinder;
import app.ui.widget.SegmentedWidgetBinder;
import app.ui.widget.TableWidgetBinder;
import app.ui.widget.TabsWidgetAdapter;
import app.ui.widget.TextInputWidgetAdapter;
import app.ui.widget.TextWidgetAdapter;
import app.ui.widget.TimeInputWidgetAdapter;
import app.widget.Digit4Display;
import app.widget.GaugeWidget;
import app.widget.LCDWidget;
import app.widget.LabeledValueWidget;
import app.widget.LedWidget;
import app.widget.LevelWidget;
import app.widget.MapWidget;
import app.widget.TerminalWidget;
import app.widget.VerticalLevelLayout;
import app.widget.VideoWidget;
import app.widget.controls.ButtonWidget;
import app.widget.controls.CenteredTextWidget;
import app.widget.controls.RGBWidget;
import app.widget.controls.SliderWidget;
import app.widget.controls.StepWidgetController;
import app.widget.controls.StyledButtonController;
import app.widget.controls.SwitchWidgetController;
import app.widget.controls.TimerWidgetController;
import app.widget.controls.TwoAxisJoystickWidget;
import app.widget.controls.VerticalStepWidget;
import app.widget.device.DeviceSelectorWidget;
import app.widget.device.WelteRaWidget;
import app.widgets.BluetoothClassicWidget;
import app.widgets.BluetoothWidget;
import app.widgets.BridgeWidget;
import app.widgets.EventorWidget;
import app.widgets.ImageWidget;
import app.widgets.LinkButtonWidget;
import app.widgets.PlayerWidget;
import app.widgets.ReportingWidget2;
import app.widgets.RtcWidget;
import app.widgets.WebhookWidget;
import app.widgets.style.EmailWidgetStyle;
import app.widgets.style.NotificationWidgetStyle;
import app.widgets.style.TwitterWidgetStyle;
import graphs.GraphWidgetController;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the view binder (BaseWidgetView) for each WidgetType. Listeners are asked first, so an
 * application or screen can supply binders of its own; types without a binder of their own get
 * the generic pin/name/icon view.
 */
public class WidgetHandlerFactory {

    /**
     * Supplies a binder for a type, or null to leave the type to the factory.
     */
    public interface Listener {
        /**
         * Called for every type on every createHolder call, before the switch, so a listener must
         * return null for the types it does not handle.
         */
        BaseWidgetView createHolder(Context context, WidgetType type);
    }

    /**
     * Order matters: an earlier listener that returns a binder hides any later listener for that
     * type.
     */
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * True by default. disableTablets has no counterpart, so once the flag is cleared it stays
     * cleared for this factory.
     */
    private boolean tabletsEnabled = true;

    public void addListener(Listener listener) {
        // contains uses equals, so a listener that is already registered is not added or asked
        // twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Device tiles are not shown inside a dashboard that disables them (e.g. a tile's own
     * dashboard); they get the generic view there.
     */
    public void disableTablets() {
        // Affects only later createHolder calls; binders already created stay as they are.
        tabletsEnabled = false;
    }

    /**
     * Every call returns a new binder instance; nothing is cached or shared between widgets.
     */
    public BaseWidgetView createHolder(Context context, WidgetType type) {
        for (Listener listener : listeners) {
            BaseWidgetView holder = listener.createHolder(context, type);
            if (holder != null) {
                return holder;
            }
        }
        switch (type) {
            case BUTTON: return new ButtonWidget();
            case SLIDER: return new SliderWidget();
            // Class names do not always follow type names, as here where VERTICAL_SLIDER gives
            // CenteredTextWidget; the switch decides the mapping.
            case VERTICAL_SLIDER: return new CenteredTextWidget();
            case RGB: return new RGBWidget();
            case TWO_AXIS_JOYSTICK: return new TwoAxisJoystickWidget();
            case STEP: return new StepWidgetController();
            case VERTICAL_STEP: return new VerticalStepWidget();
            case STYLED_BUTTON: return new StyledButtonController();
            case SWITCH: return new SwitchWidgetController();
            case TIMER: return new TimerWidgetController();
            case LED: return new LedWidget();
            case DIGIT4_DISPLAY: return new Digit4Display();
            case LABELED_VALUE_DISPLAY: return new LabeledValueWidget();
            case GAUGE: return new GaugeWidget();
            case LCD: return new LCDWidget();
            case LEVEL_DISPLAY: return new LevelWidget();
            case ENHANCED_GRAPH: return new GraphWidgetController();
            case TERMINAL: return new TerminalWidget();
            case VERTICAL_LEVEL_DISPLAY: return new VerticalLevelLayout();
            case VIDEO: return new VideoWidget();
            case MAP: return new MapWidget();
            case IMAGE: return new ImageWidget();
            case TWITTER: return new TwitterWidgetStyle();
            case EMAIL: return new EmailWidgetStyle();
            case NOTIFICATION: return new NotificationWidgetStyle();
            case EVENTOR: return new EventorWidget();
            case RTC: return new RtcWidget();
            case BRIDGE: return new BridgeWidget();
            case WEBHOOK: return new WebhookWidget();
            case BLUETOOTH: return new BluetoothWidget();
            case BLUETOOTH_SERIAL: return new BluetoothClassicWidget();
            case PLAYER: return new PlayerWidget();
            case LINK_BUTTON: return new LinkButtonWidget();
            case REPORT: return new ReportingWidget2();
            case TABS: return new TabsWidgetAdapter();
            case MENU: return new MenuWidgetBinder();
            case DEVICE_SELECTOR: return new DeviceSelectorWidget();
            case DEVICE_TILES:
                if (tabletsEnabled) {
                    return new WelteRaWidget();
                }
                // With tiles disabled, break leaves the switch and the type gets the generic view
                // below.
                break;
            case TEXT_INPUT: return new TextInputWidgetAdapter();
            case NUMBER_INPUT: return new NumberInputWidgetBinder();
            case SEGMENTED_CONTROL: return new SegmentedWidgetBinder();
            case TABLE: return new TableWidgetBinder();
            case TIME_INPUT: return new TimeInputWidgetAdapter();
            case TEXT: return new TextWidgetAdapter();
            // Types not listed here reach the generic view rather than failing.
            default: break;
        }
        // The empty braces create an anonymous subclass with no overrides, constructed with the
        // requested type.
        return new PinNameIconWidgetView(type) {
        };
    }
}
