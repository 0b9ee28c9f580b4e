package app.widget.controls;

import static cc.zenbefen.appexport.TestServer.EMAIL;
import static cc.zenbefen.appexport.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Pin;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.additional.Size;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.user.LoadProfileAction;
import com.zenbefen.android.model.protocol.action.widget.CreateWidgetAction;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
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

import java.time.Duration;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.ids.BaseApplication;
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
        server = TestServer.start();
        server.setEnergy(EMAIL, 100000);
        TestServer.signIn();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, CommunicationService.class);
        CommunicationService service = Robolectric.buildService(CommunicationService.class, bind).create().get();
        CommunicationService.ServiceBinder binder = (CommunicationService.ServiceBinder) service.onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), binder);
        waitFor(() -> UserProfile.INSTANCE.getProjectById(1) != null);

        int id = 10, x = 0, y = 7, rowHeight = 0;
        for (WidgetType type : TYPES) {
            Widget widget = type.createWidget();
            Size size = type.getSize();
            if (x + size.getWidth() > 8) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            widget.setId(id);
            widget.setX(x);
            widget.setY(y);
            widget.setWidth(size.getWidth());
            widget.setHeight(size.getHeight());
            widget.setLabel(type.name());
            x += size.getWidth();
            rowHeight = Math.max(rowHeight, size.getHeight());
            if (widget instanceof OnePinWidget) {
                ((OnePinWidget) widget).setPin(id, PinType.VIRTUAL, false);
            } else if (widget instanceof MultiPinWidget) {
                for (int i = 0; i < ((MultiPinWidget) widget).getPinsCount(); i++) {
                    ((MultiPinWidget) widget).setPin(i, new Pin(id * 10 + i, PinType.VIRTUAL));
                }
            }
            binder.sendAction(new CreateWidgetAction(1, widget));
            id++;
        }
        final int last = id - 1;
        waitFor(() -> server.projectJson(EMAIL, 1).replace(" ", "").contains("\"id\":" + last + ","));
        binder.sendAction(new LoadProfileAction());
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

    @Test
    public void explore() throws Exception {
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
            if (type == WidgetType.NUMBER_INPUT) {
                System.out.println("DEBUG clickable=" + control.isClickable() + " listeners=" + control.hasOnClickListeners() + " focusable=" + control.isFocusableInTouchMode());
            }
            int before = writes().size();
            drag(control, (float) g[2], (float) g[3], (float) g[4], (float) g[5]);
            System.out.println("SENT " + type + " " + control + " " + writes().subList(before, writes().size()));
        }
    }

    private View viewOf(WidgetType type) throws Exception {
        DashboardLayout dashboard = (DashboardLayout) find(activity.getWindow().getDecorView(), DashboardLayout.class);
        View view = dashboard.getViewForWidget(widgets.get(type));
        View grid = find(dashboard, DashboardGridLayout2.class);
        ((View) grid.getParent()).scrollTo(0, view.getTop());
        // a frame is drawn, as on a phone before the finger comes (some views size their shapes in onDraw)
        Screens.screenshot(activity, "control");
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

    private List<String> writes() {
        return server.received().stream().filter(r -> r.startsWith("20:")).collect(Collectors.toList());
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

    private static View deepest(View v) {
        while (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
        }
        return v;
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
