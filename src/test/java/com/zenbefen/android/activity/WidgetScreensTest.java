/*
 * Opens single dashboard widgets under Robolectric and checks the screen each one starts and what
 * that screen sends back to a local test server. Setup fixes the default zone to Asia/Tokyo for
 * both java.util and Joda-Time. It adds an EMAIL and a TWITTER widget to project 1 on the server
 * before sign-in, so the loaded profile includes them. It then builds the dashboard and waits for
 * the project to become active. click taps a widget and returns the Intent that Robolectric
 * recorded instead of launching it, so each test builds the target activity from that intent;
 * pickTime and select drive the shared time picker dialog, and serverWidget reads a widget back
 * from the server's project JSON.
 */
package com.zenbefen.android.activity;

import static cc.zenbefen.appexport.TestServer.EMAIL;
import static cc.zenbefen.appexport.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.widget.ConnectBlock;
import com.zenbefen.android.widget.dashboard.DashboardLayout;
import com.zenbefen.android.widget.wheel.WheelRecyclerView;

import org.joda.time.DateTimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;
import java.util.TimeZone;

import app.core.res.Ids;
import app.ids.BaseApplication;
import app.ids.ResourceIdsPrimary;
import app.ui.wheel.NumberWheelAdapter;
import cc.zenbefen.appexport.Screens;
import cc.zenbefen.appexport.TestServer;
import cc.zenbefen.appexport.activity.ProjectActivity;
import cc.zenbefen.export.activity.settings.MailEditActivity;
import cc.zenbefen.export.activity.settings.TwitterEditActivity;
import res.ViewIds;
import stubs.server.StubServer;

/** The edit and web screens that the dashboard's TIMER, TIME_INPUT, LINK_BUTTON, EMAIL and TWITTER widgets open. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WidgetScreensTest {

    private StubServer server;
    private ProjectActivity dashboard;

    /**
     * Captured when the test instance is constructed, before openDashboard changes the default, so
     * stopServer can restore the earlier default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void openDashboard() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Joda-Time keeps its own default zone apart from TimeZone's, so both are set.
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Tokyo"));
        server = TestServer.start();
        // beside the sample's widgets, as if added on another phone
        server.addWidget(EMAIL, 1, "{\"type\":\"EMAIL\",\"id\":42,\"x\":4,\"y\":6,\"width\":2,\"height\":1}");
        server.addWidget(EMAIL, 1, "{\"type\":\"TWITTER\",\"id\":43,\"x\":6,\"y\":6,\"width\":2,\"height\":1}");
        // Sign-in and service binding come before the dashboard is built, and the wait below holds
        // setup until project 1 is loaded and active, so widget views exist when tests click them.
        TestServer.signIn();
        TestServer.bindService();
        dashboard = Robolectric.buildActivity(ProjectActivity.class, ((BaseApplication) RuntimeEnvironment.getApplication()).createMainIntent()).setup().get();
        waitFor(() -> {
            Project project = UserProfile.INSTANCE.getProjectById(1);
            return project != null && project.isActive();
        });
    }

    @After
    public void stopServer() {
        server.stop();
        // Restoring both defaults keeps the Tokyo zone from leaking into test classes run later in
        // the same JVM.
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
    }

    @Test
    public void timerKeepsItsTimesAtTheServer() throws Exception {
        Intent intent = click(9);
        assertEquals(TimerActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only recorded the start, so the activity is built from the recorded intent.
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, intent).setup().get();

        // 07:30:00 AM in Tokyo (UTC+9, no daylight saving) is kept as 22:30 UTC
        timer.findViewById(ResourceIdsPrimary.startButton).performClick();
        pickTime(timer, 7, 30, 0);
        List<String> texts = Screens.texts(timer);
        System.out.println("timer: " + texts);
        assertTrue(texts.contains("07:30:00:AM"));
        Screens.screenshot(timer, "timer");
        timer.onBackPressed();
        // 22:30 UTC is 22 × 3600 + 30 × 60 = 81000 seconds of the day; leaving the screen saves
        // the widget, and the unset stop time stays at -1.
        waitFor(() -> serverWidget(9).get("startTime").getAsInt() == 81000);
        assertEquals(-1, serverWidget(9).get("stopTime").getAsInt());
    }

    @Test
    public void timeInputWritesItsScheduleToThePin() throws Exception {
        Intent intent = click(40);
        assertEquals(TimeInputActivity.class.getName(), intent.getComponent().getClassName());
        TimeInputActivity input = Robolectric.buildActivity(TimeInputActivity.class, intent).setup().get();

        input.findViewById(ResourceIdsPrimary.startButton).performClick();
        // 8 × 3600 + 15 × 60 = 29700, the start value the pin should receive.
        pickTime(input, 8, 15, 0);
        ViewGroup days = input.findViewById(ResourceIdsPrimary.daysSwitch);
        // Children 1 and 3 of the day switches are the days the stored value lists as 1,3.
        days.getChildAt(1).performClick();
        days.getChildAt(3).performClick();
        List<String> texts = Screens.texts(input);
        System.out.println("time input: " + texts);
        assertTrue(texts.contains("08:15"));
        Screens.screenshot(input, "time_input");

        shadowOf(input).clickMenuItem(ResourceIdsPrimary.saveItem);
        // start in seconds of the day in the widget's zone, no stop, zone, Monday and Wednesday, offset
        waitFor(() -> String.join("\0", "29700", "", "UTC", "1,3", "0").equals(server.pinValue(EMAIL, 1, 0, "v5")));
    }

    @Test
    public void linkButtonOpensItsPageWithABrowserButton() throws Exception {
        ShadowPackageManager packages = shadowOf(dashboard.getPackageManager());
        // The web view screen and its browser button both consult the package manager, so the
        // WebView feature and an activity that resolves the link's VIEW intent are registered
        // first.
        packages.setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/manual"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        packages.addResolveInfoForIntent(view, browser);

        Intent intent = click(41);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = web.findViewById(ResourceIdsPrimary.webView);
        // The widget's URL arrives through the intent and is loaded into the WebView.
        assertEquals("https://example.com/manual", shadowOf(page).getLastLoadedUrl());
        List<String> texts = Screens.texts(web);
        System.out.println("web view: " + texts);
        assertTrue(texts.contains("Manual"));
        Screens.screenshot(web, "web_view");

        web.findViewById(ResourceIdsPrimary.browserButton).performClick();
        // The browser button starts a VIEW intent for the same URL, which Robolectric records
        // instead of launching.
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/manual", opened.getDataString());
    }

    @Test
    public void mailWidgetKeepsItsNewRecipientAtTheServer() throws Exception {
        Intent intent = click(42);
        // The ActivityController is kept, not just the activity, because returnResult needs it to
        // hand the result back to the dashboard.
        ActivityController<MailEditActivity> mail = Robolectric.buildActivity(MailEditActivity.class, intent).setup();
        ((EditText) mail.get().findViewById(ViewIds.editText)).setText("ops@example.com");
        mail.get().onBackPressed();
        Dashboards.returnResult(dashboard, mail);
        // The dashboard sends the updated widget to the server; the wait matches the message by
        // its prefix and the new to field, and the server's project JSON must then hold the new
        // recipient.
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("34:1|") && r.contains("\"to\":\"ops@example.com\"")));
        assertEquals("ops@example.com", serverWidget(42).get("to").getAsString());
    }

    /** This app reports Twitter as unavailable, so the screen offers no sign-in. */
    @Test
    public void twitterScreenShowsItsConnectBlock() throws Exception {
        Intent intent = click(43);
        TwitterEditActivity twitter = Robolectric.buildActivity(TwitterEditActivity.class, intent).setup().get();
        assertTrue(twitter.findViewById(Ids.connectBlock) instanceof ConnectBlock);
        System.out.println("twitter: " + Screens.texts(twitter));
        Screens.screenshot(twitter, "twitter");
    }

    /**
     * Parses the server's stored project 1 and scans its widgets array for the id; it returns null
     * when no widget has that id, so a caller that chains get would then throw.
     */
    private JsonObject serverWidget(int id) {
        for (JsonElement widget : JsonParser.parseString(server.projectJson(EMAIL, 1)).getAsJsonObject().getAsJsonArray("widgets")) {
            if (widget.getAsJsonObject().get("id").getAsInt() == id) {
                return widget.getAsJsonObject();
            }
        }
        return null;
    }

    /** Turns the picker's wheels to the time and taps its OK action. */
    private static void pickTime(AppCompatActivity activity, int hour, int minute, int second) {
        // Idle first, so the picker's dialog fragment that the preceding click showed is committed
        // and can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("time_select_dialog");
        View view = picker.getDialog().getWindow().getDecorView();
        select(view, ResourceIdsPrimary.wheel_hour, hour);
        select(view, ResourceIdsPrimary.wheel_minute, minute);
        select(view, ResourceIdsPrimary.wheel_second, second);
        view.findViewById(ResourceIdsPrimary.action_ok).performClick();
        // The final idle lets work posted by the OK click run before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(View dialog, int wheelId, int value) {
        WheelRecyclerView wheel = dialog.findViewById(wheelId);
        // The wheel is moved by adapter index, which NumberWheelAdapter.indexOfOrZero gives for
        // the wanted value.
        wheel.setSelection(((NumberWheelAdapter) wheel.getAdapter()).indexOfOrZero(value));
    }

    private Intent click(int widgetId) {
        // Searches the dashboard's view tree for its DashboardLayout and asks it for the view of
        // the widget with this id.
        DashboardLayout layout = find(dashboard.getWindow().getDecorView(), DashboardLayout.class);
        View view = layout.getViewForWidget(layout.getWidget(widgetId));
        // performClick returns true only when a click listener ran, so a widget that ignores taps
        // fails here rather than later.
        assertTrue(view.performClick());
        // This is null when the click started no activity.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    private static <T> T find(View view, Class<T> type) {
        // The search is depth-first, checking a parent before its children; the first match in
        // child order wins, and null means the tree holds no view of that type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
