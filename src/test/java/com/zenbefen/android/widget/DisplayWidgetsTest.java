/*
 * Robolectric tests that put widgets into project 1 on a local test server, open the project
 * activity and check what the widgets show after the server pushes pin values or widget
 * properties. Each test adds its widgets with add before calling openTheDashboard, which waits
 * until the project is loaded and active, and only then pushes data. The checks read views by type
 * or text, record the text and circles a view draws through Canvas subclasses, or look for the
 * message the app sends back after a touch gesture. The server is started and signed into before
 * each test and stopped after it.
 */
package com.zenbefen.android.widget;

import static cc.zenbefen.appexport.TestServer.EMAIL;
import static cc.zenbefen.appexport.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.widget.dashboard.views.gauge.GaugeView;
import com.zenbefen.android.widget.dashboard.views.lcd.LCDView;
import com.zenbefen.android.widget.dashboard.views.led.LEDStateView;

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

import java.util.List;

import app.ids.BaseApplication;
import cc.zenbefen.appexport.Screens;
import cc.zenbefen.appexport.TestServer;
import cc.zenbefen.appexport.activity.ProjectActivity;
import stubs.server.StubServer;

/** Display and other widgets on the dashboard, updated from what the stand-in server pushes. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DisplayWidgetsTest {

    /**
     * Started fresh before each test; it holds the widgets added here and records the messages the
     * app sends, which the table test reads through received().
     */
    private StubServer server;
    /**
     * Set only by openTheDashboard, so every helper that reads it must run after that call.
     */
    private ProjectActivity dashboard;

    @Before
    public void startTheServer() throws Exception {
        // Signing in needs the running server, so start comes first.
        server = TestServer.start();
        TestServer.signIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A widget of the sample project's device, on a virtual pin, below the sample widgets (rows 0 to 8). */
    private void add(String type, int id, int x, int y, int pin, String more) {
        // The given y is shifted down by 2, so add(…, y 7, …) places the widget at row 9; TABS is
        // 8 wide and every other type 4, all 2 high. The extra text is pasted before the closing
        // brace, so it must begin with a comma or be empty.
        server.addWidget(EMAIL, 1, "{\"type\":\"" + type + "\",\"id\":" + id + ",\"x\":" + x + ",\"y\":" + (y + 2)
                + ",\"width\":" + (type.equals("TABS") ? 8 : 4) + ",\"height\":2,\"label\":\"" + type + "\",\"deviceId\":0,\"pin\":" + pin
                + ",\"pinType\":\"VIRTUAL\",\"min\":0,\"max\":100,\"color\":600084223,\"isDefaultColor\":true" + more + "}");
    }

    private void openTheDashboard() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The activity is built only once project 1 is in the profile, and the method returns only
        // after that project reports active, so the tests' pushes come after both.
        TestServer.bindService();
        waitFor(() -> UserProfile.INSTANCE.getProjectById(1) != null);
        dashboard = Robolectric.buildActivity(ProjectActivity.class, app.createMainIntent()).setup().get();
        waitFor(() -> UserProfile.INSTANCE.getProjectById(1).isActive());
    }

    /** The dashboard scrolled to its end, where the added widgets are. */
    private void screenshotOfTheEnd(String name) throws Exception {
        // Takes the first ScrollView in a depth-first search of the window.
        android.widget.ScrollView scroll = find(dashboard.getWindow().getDecorView(), android.widget.ScrollView.class);
        // Scrolling by the full height of the scroll view's content brings its bottom into view.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // the level views animate to their values
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        Screens.screenshot(dashboard, name);
    }

    /**
     * Depth-first, parent before children in index order, so the first match wins; returns null
     * when no view in the tree has the type.
     */
    private static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the first view of that type draws, one after another. */
    private String drawn(Class<? extends android.view.View> type) {
        // The view must exist and be laid out: a zero width or height makes Bitmap.createBitmap
        // throw.
        android.view.View view = find(dashboard.getWindow().getDecorView(), type);
        StringBuilder texts = new StringBuilder();
        // Only these two drawText overloads are recorded, and their texts are joined with no
        // separator, so a gauge drawing 0, 100 and 67 yields "010067".
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.append(text);
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                texts.append(text, start, end);
            }
        });
        return texts.toString();
    }

    /**
     * Only TextViews are compared, and only by exact equality of their whole text.
     */
    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void valueDisplaysShowWhatTheDevicePushes() throws Exception {
        // Widgets sit in pairs at x 0 and 4, on rows 9, 11 and 13 after add's shift.
        add("DIGIT4_DISPLAY", 10, 0, 7, 5, "");
        add("GAUGE", 11, 4, 7, 6, "");
        // The LCD reads two pins, and /pin0/ and /pin1/ in its line formats refer to the first and
        // second entries of that list, pins 7 and 8.
        add("LCD", 12, 0, 9, 7, ",\"pins\":[{\"pin\":7,\"pinType\":\"VIRTUAL\",\"min\":0,\"max\":100},"
                + "{\"pin\":8,\"pinType\":\"VIRTUAL\",\"min\":0,\"max\":100}],\"textFormatLine1\":\"t=/pin0/\",\"textFormatLine2\":\"h=/pin1/\"");
        add("LEVEL_DISPLAY", 13, 4, 9, 9, "");
        add("VERTICAL_LEVEL_DISPLAY", 14, 0, 11, 10, "");
        add("TERMINAL", 15, 4, 11, 11, "");
        openTheDashboard();
        // None of the widgets added here is on pin 3; the check below expects "23.5 °C" to be
        // shown for it.
        server.pushHardware(EMAIL, 1, 0, "v3", "23.5");
        server.pushHardware(EMAIL, 1, 0, "v5", "42");
        server.pushHardware(EMAIL, 1, 0, "v6", "67");
        server.pushHardware(EMAIL, 1, 0, "v7", "19");
        server.pushHardware(EMAIL, 1, 0, "v8", "55");
        server.pushHardware(EMAIL, 1, 0, "v9", "30");
        server.pushHardware(EMAIL, 1, 0, "v10", "80");
        // The check expects the terminal's text to keep the trailing newline.
        server.pushHardware(EMAIL, 1, 0, "v11", "hello\n");
        // the gauge draws its min, max and value; the LCD its 32 cells
        waitFor(() -> Screens.texts(dashboard).containsAll(List.of("23.5 °C", "42", "30", "80", "hello\n"))
                && drawn(GaugeView.class).equals("0" + "100" + "67") && drawn(LCDView.class).startsWith("t=19            h=55 "));
        // Prints every text on the dashboard to the test output.
        System.out.println("TEXTS " + Screens.texts(dashboard));
        screenshotOfTheEnd("value_displays");
    }

    @Test
    public void theLedIsDrawnInTheMiddleOfItsView() throws Exception {
        add("LED", 16, 0, 7, 12, "");
        openTheDashboard();
        // Drawing needs a laid-out view, since the bitmap is sized from it.
        waitFor(() -> find(dashboard.getWindow().getDecorView(), LEDStateView.class).getWidth() > 0);
        android.view.View led = find(dashboard.getWindow().getDecorView(), LEDStateView.class);
        float[] centre = new float[2];
        // Only the last drawCircle call is kept; if none is made the centre stays at 0,0 and the
        // assertions below fail for any view wider or taller than about 2 pixels.
        led.draw(new Canvas(Bitmap.createBitmap(led.getWidth(), led.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                centre[0] = cx;
                centre[1] = cy;
            }
        });
        // The circle's centre may be off the view's centre by at most 1 pixel on each axis.
        org.junit.Assert.assertEquals(led.getWidth() / 2f, centre[0], 1f);
        org.junit.Assert.assertEquals(led.getHeight() / 2f, centre[1], 1f);
    }

    @Test
    public void mediaAndInterfaceWidgetsShowWhatTheDevicePushes() throws Exception {
        // An android.resource address built from the drawable's resource id.
        String image = "android.resource://cc.zenbefen.appexport/" + cc.zenbefen.appexport.R.drawable.ic_led_24dp;
        add("IMAGE", 20, 0, 7, 20, ",\"urls\":[\"" + image + "\"]");
        add("VIDEO", 21, 4, 7, 21, ",\"url\":\"rtsp://127.0.0.1/cam\"");
        add("PLAYER", 22, 0, 9, 22, "");
        add("MAP", 23, 4, 9, 23, ",\"isPinToLatestPoint\":true");
        add("TABLE", 24, 0, 11, 24, "");
        add("TEXT", 25, 4, 11, 25, ",\"text\":\"Hello\"");
        openTheDashboard();
        // The fields are split into separate literals so each \0 stays a single NUL and is not
        // read together with the next digit as a longer octal escape such as \05.
        server.pushHardware(EMAIL, 1, 0, "v23", "0\0" + "52.52\0" + "13.40\0" + "Berlin");
        server.pushHardware(EMAIL, 1, 0, "v24", "add\0" + "1\0" + "Kitchen\0" + "21");
        // Widget 21 is the video; its new address is what the second check below looks for.
        server.pushWidgetProperty(EMAIL, 1, 0, 21, "url", "rtsp://127.0.0.1/door");
        waitFor(() -> Screens.texts(dashboard).containsAll(List.of("Berlin", "Kitchen", "21", "Hello")));
        // the video's address shows under its player
        waitFor(() -> hasText(dashboard.getWindow().getDecorView(), "rtsp://127.0.0.1/door"));
        System.out.println("TEXTS " + Screens.texts(dashboard));
        screenshotOfTheEnd("media_widgets");
        // "clr" takes the map's markers away
        server.pushHardware(EMAIL, 1, 0, "v23", "clr");
        waitFor(() -> !Screens.texts(dashboard).contains("Berlin"));
    }

    @Test
    public void otherWidgetsShowTheirIconsAndTabs() throws Exception {
        // TERMINAL is at index 9 and so gets id 39, the widget relabelled below.
        String[] types = {"EMAIL", "TWITTER", "EVENTOR", "RTC", "BRIDGE", "WEBHOOK", "REPORT", "BLUETOOTH",
                "BLUETOOTH_SERIAL", "TERMINAL", "NO_SUCH_TYPE"};
        for (int i = 0; i < types.length; i++) {
            // i % 2 alternates x between 0 and 4, and i / 2 * 2 steps two rows per pair: i = 9
            // gives x 4 and y 15, which add turns into row 17.
            add(types[i], 30 + i, (i % 2) * 4, 7 + i / 2 * 2, 30 + i, "");
        }
        // The tabs go to row 2 after add's shift and are 8 wide.
        add("TABS", 50, 0, 0, 50, ",\"tabs\":[{\"id\":0,\"label\":\"Main\"},{\"id\":1,\"label\":\"More\"}]");
        openTheDashboard();
        server.pushWidgetProperty(EMAIL, 1, 0, 39, "label", "LTERMINAL");
        // icon widgets show their icons only; the terminal's pin label follows the device, the tabs show their labels
        waitFor(() -> Screens.texts(dashboard).containsAll(List.of("LTERMINAL", "NO_SUCH_TYPE", "Main", "More")));
        System.out.println("TEXTS " + Screens.texts(dashboard));
        screenshotOfTheEnd("other_widgets");
    }

    /**
     * A table that allows reordering: row B dragged down and back moves nothing, and row C dragged
     * below D next reaches the server as a move from C's own place, 2 to 3.
     */
    @Test
    public void aTableRowDraggedAfterOneDraggedBackIsMovedFromItsOwnPlace() throws Exception {
        // Added directly, so its y is used as given with no shift; it is 8 wide and 6 high.
        server.addWidget(EMAIL, 1, "{\"type\":\"TABLE\",\"id\":24,\"x\":0,\"y\":9,\"width\":8,\"height\":6,"
                + "\"deviceId\":0,\"pin\":24,\"pinType\":\"VIRTUAL\",\"isReoderingAllowed\":true}");
        openTheDashboard();
        for (String row : new String[] {"1\0A", "2\0B", "3\0C", "4\0D"}) {
            // Each row is pushed as "add", id, name and value 0, again split so \0 is not read
            // with the next digit.
            server.pushHardware(EMAIL, 1, 0, "v24", "add\0" + row + "\0" + "0");
        }
        android.view.ViewGroup table = dashboard.findViewById(app.ids.ResourceIdsPrimary.tableList);
        waitFor(() -> table.getChildCount() == 4);
        // The row pitch is the distance between the tops of the first two rows.
        int row = table.getChildAt(1).getTop() - table.getChildAt(0).getTop();
        // b is the vertical middle of row B.
        int b = table.getChildAt(1).getTop() + table.getChildAt(1).getHeight() / 2;
        // B goes 1.2 rows down and ends 0.2 rows above where it began, so it is dropped back in
        // its own place; with a pitch of 100 and b of 150 the path is 150, 270, 130.
        dragRow(table, b, b + row * 6 / 5, b - row / 5);
        // The second drag starts at C's middle and ends 1.2 rows lower, past D's middle: 250 to
        // 370 in that example.
        dragRow(table, b + row, b + row * 11 / 5);
        // Matches a sent message whose |-separated fields are 20, then 1 or 1-0, then vw, 24,
        // order, 2 and 3.
        waitFor(() -> server.received().stream().anyMatch(r -> r.matches("20:1(-0)?\\|vw\\|24\\|order\\|2\\|3")));
    }

    /** A long press on the list at y, a move through each of the ys, and a release. */
    private static void dragRow(android.view.View list, int y, int... ys) {
        float x = list.getWidth() / 2f;
        // Every event of one gesture shares this down time.
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Running the main looper for a second lets the long-press delay pass before any move.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the first move only takes the gesture from the row to the list's drag
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        // After each move the looper runs 100 ms so the list can follow the drag before the next
        // event.
        for (int to : ys) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, to, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // Released at the last y, so ys must not be empty or the index -1 throws.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        // Gives the drop time to finish and its result time to reach the server before the caller
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
