package app.widget.controls;

import static cc.zenbefen.appexport.TestServer.EMAIL;
import static cc.zenbefen.appexport.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Size;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.device.CreateDeviceAction;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;
import com.zenbefen.android.model.protocol.action.widget.CreateWidgetAction;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.controllers.Switch;
import com.zenbefen.android.model.widget.interfaces.DeviceSelector;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.DashboardGridLayout2;
import com.zenbefen.android.widget.dashboard.DashboardLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.EnumMap;
import java.util.Map;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.widget.wheel.WheelRecyclerView;

import app.ids.BaseApplication;
import app.ids.ResourceIdsPrimary;
import cc.zenbefen.appexport.Screens;
import cc.zenbefen.appexport.TestServer;
import cc.zenbefen.appexport.activity.ProjectActivity;
import stubs.server.StubServer;

/**
 * A dashboard with one widget of each type that a user drives, created through the app's own
 * CreateWidgetAction, and what each sends to the stand-in server when used.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ControlWidgetsTest {

    private static final WidgetType[] TYPES = {WidgetType.BUTTON, WidgetType.STYLED_BUTTON, WidgetType.SWITCH,
            WidgetType.SLIDER, WidgetType.VERTICAL_SLIDER, WidgetType.STEP, WidgetType.VERTICAL_STEP,
            WidgetType.SEGMENTED_CONTROL, WidgetType.RGB, WidgetType.TWO_AXIS_JOYSTICK, WidgetType.NUMBER_INPUT,
            WidgetType.TEXT_INPUT, WidgetType.MENU, WidgetType.DEVICE_SELECTOR, WidgetType.TIMER,
            WidgetType.TIME_INPUT, WidgetType.LINK_BUTTON, WidgetType.GPS_TRIGGER, WidgetType.GPS_STREAMING,
            WidgetType.LIGHT, WidgetType.TEMPERATURE, WidgetType.PROXIMITY, WidgetType.ACCELEROMETER,
            WidgetType.GRAVITY, WidgetType.BAROMETER, WidgetType.HUMIDITY};

    private StubServer server;
    private ProjectActivity activity;
    private final Map<WidgetType, Widget> widgets = new EnumMap<>(WidgetType.class);

    @Before
    public void openDashboardWithEveryControl() throws Exception {
        // the profile is a static singleton, kept from an earlier test in this JVM
        UserProfile.INSTANCE.clear();
        server = TestServer.start();
        server.setEnergy(EMAIL, 100000);
        // the phone's sensors and web view
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_LIGHT, Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_PROXIMITY,
                Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY, Sensor.TYPE_PRESSURE, Sensor.TYPE_RELATIVE_HUMIDITY}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        TestServer.signIn();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        CommunicationService service = TestServer.bindService();
        waitFor(() -> UserProfile.INSTANCE.getProjectById(1) != null);

        // a second device, for the device selector to choose
        service.sendAction(new CreateDeviceAction(1, new Device(1, "Second Board", "Generic Board")));
        // one widget a row under the sample's, each at its type's default size
        int id = 10, y = 7;
        for (WidgetType type : TYPES) {
            Widget widget = type.createWidget();
            Size size = type.getSize();
            widget.setId(id);
            widget.setY(y);
            widget.setWidth(size.getWidth());
            widget.setHeight(size.getHeight());
            widget.setLabel(type.name());
            if (widget instanceof ThemableWidget) {
                // as the widget box does for a new widget
                ((ThemableWidget) widget).initTheme(ThemesManager.getInstance().getCurrentTheme());
            }
            y += size.getHeight();
            if (widget instanceof com.zenbefen.android.model.widget.interfaces.Menu) {
                ((com.zenbefen.android.model.widget.interfaces.Menu) widget).setLabels(new String[]{"Low", "High"});
            }
            if (widget instanceof com.zenbefen.android.model.widget.other.LinkButton) {
                ((com.zenbefen.android.model.widget.other.LinkButton) widget).setUrl("https://example.com/");
            }
            if (widget instanceof OnePinWidget) {
                ((OnePinWidget) widget).setPin(id, PinType.VIRTUAL, false);
            } else if (widget instanceof MultiPinWidget) {
                for (int i = 0; i < ((MultiPinWidget) widget).getPinsCount(); i++) {
                    ((MultiPinWidget) widget).setPin(i, new Pin(id * 10 + i, PinType.VIRTUAL));
                }
            }
            service.sendAction(new CreateWidgetAction(1, widget));
            id++;
        }
        final int last = id - 1;
        waitFor(() -> server.projectJson(EMAIL, 1).replace(" ", "").contains("\"id\":" + last + ","));
        service.sendAction(new LoadProfileAction());
        waitFor(() -> UserProfile.INSTANCE.getProjectById(1).getWidget(last) != null);

        activity = Robolectric.buildActivity(ProjectActivity.class, app.createMainIntent()).setup().get();
        waitFor(() -> UserProfile.INSTANCE.getProjectById(1).isActive());
        for (int i = 0; i < TYPES.length; i++) {
            widgets.put(TYPES[i], UserProfile.INSTANCE.getProjectById(1).getWidget(10 + i));
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Each control under a finger: the value its view sets is the one the server stores for the pin. */
    @Test
    public void touchControlsWriteTheirPins() throws Exception {
        Object[][] gestures = {
                {WidgetType.BUTTON, "SelectableButton", .5f, .5f, .5f, .5f},
                {WidgetType.STYLED_BUTTON, "StyledButtonView", .5f, .5f, .5f, .5f},
                {WidgetType.SWITCH, "SwitchWidgetView", .5f, .5f, .5f, .5f},
                {WidgetType.SLIDER, "HorizontalSliderView", .7f, .5f, .7f, .5f},
                {WidgetType.VERTICAL_SLIDER, "VerticalSliderView", .5f, .3f, .5f, .3f},
                {WidgetType.STEP, "step_increment_button", .5f, .5f, .5f, .5f},
                {WidgetType.VERTICAL_STEP, "step_increment_button", .5f, .5f, .5f, .5f},
                {WidgetType.NUMBER_INPUT, "button_increment", .5f, .5f, .5f, .5f},
                {WidgetType.SEGMENTED_CONTROL, "SegmentedTextButton", .5f, .5f, .5f, .5f},
                {WidgetType.RGB, "RGBView", .3f, .3f, .3f, .3f},
                {WidgetType.TWO_AXIS_JOYSTICK, "JoystickView", .5f, .5f, .9f, .2f}};
        for (Object[] g : gestures) {
            WidgetType type = (WidgetType) g[0];
            View view = viewOf(type);
            String name = (String) g[1];
            View control = name.contains("_")
                    ? view.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()))
                    : last(view, name);
            drag(control, (float) g[2], (float) g[3], (float) g[4], (float) g[5]);
            Widget widget = widgets.get(type);
            if (widget instanceof MultiPinWidget) {
                MultiPinWidget multi = (MultiPinWidget) widget;
                for (int i = 0; i < multi.getPinsCount(); i++) {
                    int pin = multi.getPinIndex(i);
                    if (type == WidgetType.TWO_AXIS_JOYSTICK) {
                        // the throttle may drop the last writes of the return to the centre
                        waitFor(() -> server.pinValue(EMAIL, 1, 0, "v" + pin) != null);
                    } else {
                        assertStored(type, pin, multi.getValue(i));
                    }
                }
            } else {
                assertStored(type, ((OnePinWidget) widget).getPinIndex(), ((OnePinWidget) widget).getValue());
            }
        }
        assertEquals("0", server.pinValue(EMAIL, 1, 0, "v10")); // the push button is released
        assertEquals("2", server.pinValue(EMAIL, 1, 0, "v17")); // the second segment
    }

    /**
     * A menu item and a device picked on the wheel, typed text: what the user chose reaches the
     * server (the device selector's choice as a selector update of its widget).
     */
    @Test
    public void pickersAndTextInputSendWhatTheUserChose() throws Exception {
        drag(viewOf(WidgetType.MENU), .5f, .6f, .5f, .6f);
        pickOnWheel("menu", 1);
        assertStored(WidgetType.MENU, 22, "2");

        drag(viewOf(WidgetType.DEVICE_SELECTOR), .5f, .6f, .5f, .6f);
        pickOnWheel("devices", 1);
        String update = "20:1|vu|23|" + ((DeviceSelector) widgets.get(WidgetType.DEVICE_SELECTOR)).getSelectedDeviceId();
        waitFor(() -> server.received().contains(update));
        System.out.println("SELECTOR " + update);

        android.widget.EditText text = (android.widget.EditText) last(viewOf(WidgetType.TEXT_INPUT), "FontSizeDependentEditText");
        text.setText("hello");
        text.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertStored(WidgetType.TEXT_INPUT, 21, "hello");
    }

    /**
     * Phone-sensor widgets: readings fed through Robolectric's sensor manager reach their widgets'
     * pins; the GPS widgets make the project's start ask for the location permission.
     */
    @Test
    public void phoneSensorsSendTheirReadings() throws Exception {
        assertTrue(java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.ACCESS_FINE_LOCATION));
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Object[][] readings = {
                {WidgetType.LIGHT, Sensor.TYPE_LIGHT, new float[]{120.7f}},
                {WidgetType.TEMPERATURE, Sensor.TYPE_AMBIENT_TEMPERATURE, new float[]{21.4f}},
                {WidgetType.PROXIMITY, Sensor.TYPE_PROXIMITY, new float[]{0f}},
                {WidgetType.ACCELEROMETER, Sensor.TYPE_ACCELEROMETER, new float[]{0.5f, 1.5f, 9.8f}},
                {WidgetType.GRAVITY, Sensor.TYPE_GRAVITY, new float[]{0f, 0f, 9.81f}},
                {WidgetType.BAROMETER, Sensor.TYPE_PRESSURE, new float[]{1013.2f}},
                {WidgetType.HUMIDITY, Sensor.TYPE_RELATIVE_HUMIDITY, new float[]{45.6f}}};
        for (Object[] r : readings) {
            Sensor sensor = sensors.getDefaultSensor((int) r[1]);
            SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensor).setValues((float[]) r[2])
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
            shadowOf(sensors).sendSensorEventToListeners(event, sensor);
            int pin = ((OnePinWidget) widgets.get((WidgetType) r[0])).getPinIndex();
            waitFor(() -> server.pinValue(EMAIL, 1, 0, "v" + pin) != null);
            System.out.println("STORED " + r[0] + " v" + pin + "=" + server.pinValue(EMAIL, 1, 0, "v" + pin));
        }
        assertEquals("120", server.pinValue(EMAIL, 1, 0, "v29"));
    }

    /** A tap on the switch's thumb turns it on with one write of the new state, and no write of the old one. */
    @Test
    public void tapOnSwitchWritesOnce() throws Exception {
        drag(last(viewOf(WidgetType.SWITCH), "SwitchWidgetView"), .3f, .5f, .3f, .5f);
        assertStored(WidgetType.SWITCH, 12, "1");
        Thread.sleep(300);
        assertEquals(1, server.received().stream().filter(r -> r.contains("|vw|12|")).count());
    }

    /** A short fling to the right, the thumb still in the left half, turns the switch on at the server too. */
    @Test
    public void flingRightTurnsSwitchOn() throws Exception {
        swipe(last(viewOf(WidgetType.SWITCH), "SwitchWidgetView"), .1f, .25f);
        assertStored(WidgetType.SWITCH, 12, "1");
    }

    /** A short fling to the left, the thumb still in the right half, turns a switch that the device set on off. */
    @Test
    public void flingLeftTurnsSwitchOff() throws Exception {
        View view = last(viewOf(WidgetType.SWITCH), "SwitchWidgetView");
        server.pushHardware(EMAIL, 1, 0, "v12", "1");
        waitFor(() -> ((Checkable) view).isChecked());
        swipe(view, .9f, .76f);
        assertStored(WidgetType.SWITCH, 12, "0");
    }

    /** The device turns the switch off while the thumb still moves after a fling: it is drawn on the off side. */
    @Test
    public void switchSetOffDuringFlingIsDrawnOff() throws Exception {
        View view = last(viewOf(WidgetType.SWITCH), "SwitchWidgetView");
        swipe(view, .1f, .25f);
        server.pushHardware(EMAIL, 1, 0, "v12", "0");
        waitFor(() -> !((Checkable) view).isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // the thumb at rest on the left covers a tenth of the width; on the right it does not
        assertEquals(((Switch) widgets.get(WidgetType.SWITCH)).getHandleColor(), bitmap.getPixel(view.getWidth() / 10, view.getHeight() / 2));
    }

    /** Picks an item on the wheel of the picker dialog with that tag, and presses its done action. */
    private void pickOnWheel(String tag, int position) {
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        View dialog = picker.getDialog().getWindow().getDecorView();
        ((WheelRecyclerView) find(dialog, WheelRecyclerView.class)).setSelection(position);
        ((Toolbar) find(dialog, Toolbar.class)).getMenu().performIdentifierAction(ResourceIdsPrimary.actionDone, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStored(WidgetType type, int pin, String value) throws InterruptedException {
        assertNotNull(type + " has a value", value);
        waitFor(() -> value.equals(server.pinValue(EMAIL, 1, 0, "v" + pin)));
        System.out.println("STORED " + type + " v" + pin + "=" + value);
    }

    private View viewOf(WidgetType type) throws Exception {
        DashboardLayout dashboard = (DashboardLayout) find(activity.getWindow().getDecorView(), DashboardLayout.class);
        View view = dashboard.getViewForWidget(widgets.get(type));
        View grid = find(dashboard, DashboardGridLayout2.class);
        ((View) grid.getParent()).scrollTo(0, view.getTop());
        // a frame is drawn, as on a phone before the finger comes (some views size their shapes in onDraw)
        Screens.screenshot(activity, "controls");
        return view;
    }

    /**
     * A finger put down at (fromX, fromY) of the view (fractions of its size) and lifted at once
     * (a tap), or held, moved to (toX, toY) in steps and lifted; the main looper's clock runs on
     * between the events.
     */
    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = activity.getWindow().getDecorView();
        float x0 = at[0] + view.getWidth() * fromX, y0 = at[1] + view.getHeight() * fromY;
        float x1 = at[0] + view.getWidth() * toX, y1 = at[1] + view.getHeight() * toY;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        if (x0 == x1 && y0 == y1) {
            // a tap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int step = 1; step <= 5; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 5, y0 + (y1 - y0) * step / 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * A finger put down at fromX of the view (a fraction of its width, at half its height), moved
     * quickly to toX in three steps 10 ms apart and lifted there: a fling. The looper is not run on
     * after the lift.
     */
    private void swipe(View view, float fromX, float toX) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = activity.getWindow().getDecorView();
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() * fromX, y, 0));
        for (int step = 1; step <= 3; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    at[0] + view.getWidth() * (fromX + (toX - fromX) * step / 3), y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + view.getWidth() * toX, y, 0));
    }

    /** The last view of that simple class name inside v. */
    private static View last(View v, String simpleName) {
        View found = v.getClass().getSimpleName().equals(simpleName) ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View inner = last(((ViewGroup) v).getChildAt(i), simpleName);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
