/*
 * Exercises the super graph, widget 5 of project 1, against the stub server: values pushed before
 * the dashboard opens are fetched for the live period and drawn, a picked period is requested and
 * remembered, and the actions screen sends clear and export frames after a confirmation dialog.
 * received hands the service starts that Robolectric records to the bound CommunicationService
 * before matching the server's frames, so every wait on a frame also drives the sending. service
 * and graph are set only by openTheDashboard, which each test must call before received.
 */
package com.zenbefen.android.widget;

import static cc.zenbefen.appexport.TestServer.EMAIL;
import static cc.zenbefen.appexport.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.zenbefen.android.activity.SuperGraphActionsActivity;
import com.zenbefen.android.activity.SuperGraphFullscreenActivity;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.widget.displays.supergraph.GraphDataStream;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;
import com.zenbefen.android.widget.dashboard.views.supergraph.SuperGraphChart;
import com.zenbefen.android.widget.dashboard.views.supergraph.SuperGraphPeriodPickerView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.ids.BaseApplication;
import app.ids.ResourceIdsPrimary;
import cc.zenbefen.appexport.R;
import cc.zenbefen.appexport.Screens;
import cc.zenbefen.appexport.TestServer;
import cc.zenbefen.appexport.activity.ProjectActivity;
import stubs.server.StubServer;

/** The super graph widget on the dashboard, its full-screen and actions screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SuperGraphTest {

    private StubServer server;
    private ProjectActivity dashboard;
    private SuperGraph graph;
    /**
     * The instance returned by bindService; received feeds it the intents the app passes to
     * startService.
     */
    private CommunicationService service;

    @Before
    public void startTheServer() throws Exception {
        server = TestServer.start();
        TestServer.signIn();
    }

    private void openTheDashboard() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        service = TestServer.bindService();
        waitFor(() -> UserProfile.INSTANCE.getProjectById(1) != null);
        dashboard = Robolectric.buildActivity(ProjectActivity.class, app.createMainIntent()).setup().get();
        waitFor(() -> UserProfile.INSTANCE.getProjectById(1).isActive());
        // Id 5 must be a SuperGraph in the sample project, or this cast fails.
        graph = (SuperGraph) UserProfile.INSTANCE.getProjectById(1).getWidget(5);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void drawsTheStoredValuesOfBothStreamsAndAsksForAPickedPeriod() throws Exception {
        // the device writes both pins once a second; the server keeps each value with its time
        for (int i = 0; i < 6; i++) {
            // Six rounds one second apart: v3 cycles 20, 21, 22, 20, 21, 22 and v2 rises 0, 40,
            // 80, 120, 160, 200.
            server.pushHardware(EMAIL, 1, 0, "v3", String.valueOf(20 + i % 3));
            server.pushHardware(EMAIL, 1, 0, "v2", String.valueOf(40 * i));
            Thread.sleep(1000);
        }
        openTheDashboard();
        // the project's load asks for the live minute, which holds the values pushed above
        waitFor(() -> received("60:1(-0)?\\|5\\|live.*"));
        waitFor(() -> graph.getDataStreams().stream().allMatch(s -> s.getLiveValues().size() == 6));
        GraphDataStream temperature = graph.getDataStreams().get(0);
        // The sixth value is 20 + 5 % 3 = 22.
        assertEquals(22f, temperature.getLiveValues().get(5).getY(), 0);
        SuperGraphChart chart = find(dashboard.getWindow().getDecorView(), SuperGraphChart.class);
        // Twelve entries are the six values of each of the two streams.
        waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() == 12);
        Screens.screenshot(dashboard, "supergraph");

        SuperGraphPeriodPickerView picker = find(dashboard.getWindow().getDecorView(), SuperGraphPeriodPickerView.class);
        // Clicks the TextView whose text equals the ONE_HOUR label; the request must then carry
        // "1h", optionally followed by "|0".
        findText(picker, GraphPeriod.ONE_HOUR.label).performClick();
        waitFor(() -> received("60:1(-0)?\\|5\\|1h(\\|0)?"));
        // The picked period is kept by the application's pushManager under the arguments 5 and 1.
        assertEquals(GraphPeriod.ONE_HOUR, ((BaseApplication) RuntimeEnvironment.getApplication()).pushManager.getSuperGraphPeriod(5, 1));
        waitFor(() -> !graph.getDataStreams().get(0).getValues().isEmpty());
    }

    @Test
    public void opensFullScreenAndTheActionsThatClearAndExportAtTheServer() throws Exception {
        openTheDashboard();
        dashboard.findViewById(ResourceIdsPrimary.actionsButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Robolectric does not show the popup, so the item is chosen by calling the menu's
        // listener directly.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_fullscreen));
        // The dashboard only asks to start the activity; the test builds it from that intent.
        Intent fullscreen = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SuperGraphFullscreenActivity.class.getName(), fullscreen.getComponent().getClassName());
        SuperGraphFullscreenActivity full = Robolectric.buildActivity(SuperGraphFullscreenActivity.class, fullscreen).setup().get();
        assertFalse(full.isFinishing());
        assertTrue(Screens.texts(full).contains("Temperature history"));
        Screens.screenshot(full, "supergraph_fullscreen");

        full.findViewById(ResourceIdsPrimary.actionsButton).performClick();
        Intent actions = shadowOf(full).getNextStartedActivity();
        SuperGraphActionsActivity screen = Robolectric.buildActivity(SuperGraphActionsActivity.class, actions).setup().get();
        screen.findViewById(ResourceIdsPrimary.buttonClear).performClick();
        confirm();
        // Clear must send command 61 for project 1 and widget 5; export sends command 28, with
        // anything after it.
        waitFor(() -> received("61:1(-0)?\\|5"));
        screen.findViewById(ResourceIdsPrimary.buttonExport).performClick();
        confirm();
        waitFor(() -> received("28:1(-0)?\\|5.*"));
        System.out.println("RECEIVED " + server.received());
    }

    @Test
    public void aClearConfirmedAfterTheActionsScreenIsRecreatedReachesTheServer() throws Exception {
        openTheDashboard();
        Intent intent = SuperGraphActionsActivity.createIntent(RuntimeEnvironment.getApplication(), UserProfile.INSTANCE.getProjectById(1), graph);
        ActivityController<SuperGraphActionsActivity> controller = Robolectric.buildActivity(SuperGraphActionsActivity.class, intent).setup();
        controller.get().findViewById(ResourceIdsPrimary.buttonClear).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Recreating while the confirmation is pending checks that the dialog brought back with
        // the new activity still sends the clear.
        controller.recreate();
        confirm();
        waitFor(() -> received("61:1(-0)?\\|5"));
    }

    private boolean received(String frame) {
        // the system runs what the app hands the service through startService (CommunicationService.send)
        Intent started;
        // Drains every recorded start until none remain; without this, the frames the app asks to
        // send would never reach the server.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(started, 0, 1);
        }
        // String.matches must match the whole frame, so each pattern has to cover the full text.
        return server.received().stream().anyMatch(r -> r.matches(frame));
    }

    /**
     * Idling first lets the dialog appear; idling afterwards runs what the click posted.
     */
    private static void confirm() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Button ok = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        ok.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first with the root included; the first match wins, and null means none was found.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first view, in depth-first order, that is a TextView whose text equals the given
     * text, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
