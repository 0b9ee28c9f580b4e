/*
 * Exercises the device tiles widget of project 1 and the screens behind it. Every test starts from
 * the tile screen that @Before opens: the dashboard is opened and active, its TileLayout is
 * tapped, and the WelteRaTileActivity that starts is set up and waited on until its project has
 * loaded. The tests open widget editors (101 mail, 102 video, 103 RTC), or the device screen
 * through the toolbar. They change something, hand the result back with Dashboards.returnResult,
 * and wait for the change in server.received() or in the server's stored project JSON.
 */
package com.zenbefen.android.activity;

import static cc.zenbefen.appexport.TestServer.EMAIL;
import static cc.zenbefen.appexport.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;
import com.zenbefen.android.model.widget.notifications.Mail;
import com.zenbefen.android.widget.dashboard.views.weltera.TileLayout;
import com.zenbefen.android.widget.themed.ThemedToolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.ids.ResourceIdsPrimary;
import cc.zenbefen.appexport.Screens;
import cc.zenbefen.appexport.TestServer;
import cc.zenbefen.appexport.activity.ProjectActivity;
import cc.zenbefen.appexport.activity.WiFiProvisioningActivity;
import cc.zenbefen.export.activity.WelteRaTileActivity;
import cc.zenbefen.export.activity.settings.MailEditActivity;
import cc.zenbefen.export.activity.settings.RTCEditActivity;
import cc.zenbefen.export.activity.settings.VideoEditActivity;
import res.ViewIds;
import stubs.server.StubServer;

/**
 * The device tiles widget of the dashboard: a tile opens its device's tile screen, whose widgets
 * open their edit screens and whose title opens the device screen; every change reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DeviceTilesTest {

    private StubServer server;
    private ProjectActivity dashboard;
    /**
     * The tile screen is kept as a controller, so the deletion test can close it and hand its
     * result back to the dashboard.
     */
    private ActivityController<WelteRaTileActivity> tile;
    private WelteRaTileActivity tileScreen;

    @Before
    public void openTheTileOfTheDevice() throws Exception {
        server = TestServer.start();
        dashboard = Dashboards.open();
        Screens.screenshot(dashboard, "dashboard");
        // Taps the first visible TileLayout on the dashboard.
        Dashboards.tap(Dashboards.find(dashboard.getWindow().getDecorView(), TileLayout.class));
        tile = Dashboards.next(dashboard, WelteRaTileActivity.class);
        tileScreen = tile.get();
        // The tile screen loads its project after setup, so tests may only touch widgets once it
        // is set.
        waitFor(() -> tileScreen.project != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aTileOpensTheScreenOfItsTemplateTitledWithTheDevice() throws Exception {
        System.out.println("tile screen: " + Screens.texts(tileScreen));
        Screens.screenshot(tileScreen, "tile-screen");
        assertEquals("Demo Board", tileScreen.getTitle().toString());
        for (int id : new int[]{101, 102, 103}) {
            // isShown also needs every ancestor to be visible, so each of widgets 101 to 103 must
            // actually be on screen.
            assertTrue(tileScreen.getDashboardLayout().getViewForWidget(tileScreen.project.getWidget(id)).isShown());
        }
    }

    @Test
    public void aTileFollowsItsDeviceOnlineAndOffline() throws Exception {
        server.setDeviceOnline(EMAIL, 1, 0, true);
        // Checks the model the screens share, not a view: the tile of device 0 in project 1's
        // widget 8.
        waitFor(() -> tiles().getTileByDeviceId(0).isOnline());
        Screens.screenshot(dashboard, "dashboard-online");
        server.setDeviceOnline(EMAIL, 1, 0, false);
        waitFor(() -> !tiles().getTileByDeviceId(0).isOnline());
        Screens.screenshot(dashboard, "dashboard-offline");
    }

    private static WelteRa tiles() {
        // Looks the widget up again on every call, so each poll sees the latest profile.
        return (WelteRa) UserProfile.INSTANCE.getProjectById(1).getWidget(8);
    }

    @Test
    public void theMailWidgetTakesAValidRecipientOnly() throws Exception {
        ActivityController<MailEditActivity> mail = openEditor(101, MailEditActivity.class);
        EditText address = mail.get().findViewById(ViewIds.editText);
        // The editor opens with the address already stored in the widget.
        assertEquals("demo@example.com", address.getText().toString());
        address.setText("ops@example.com");
        Screens.screenshot(mail.get(), "mail-edit");
        mail.get().onBackPressed();
        Dashboards.returnResult(tileScreen, mail);
        // Back plus returnResult is what sends the change; the wait then looks for it in the
        // server's copy.
        waitFor(() -> Dashboards.stored(server).contains("\"to\":\"ops@example.com\""));

        mail = openEditor(101, MailEditActivity.class);
        ((EditText) mail.get().findViewById(ViewIds.editText)).setText("not an address");
        mail.get().onBackPressed();
        // No result is handed back this time. The invalid address is answered with a toast, and
        // the check reads the tile screen's own copy of the widget.
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertNull(((Mail) tileScreen.project.getWidget(101)).getTo());
    }

    @Test
    public void theVideoWidgetTakesANewUrl() throws Exception {
        // the player inside the video widget takes the taps, so the click goes to the widget itself
        tileScreen.getDashboardLayout().getViewForWidget(tileScreen.project.getWidget(102)).performClick();
        ActivityController<VideoEditActivity> video = Dashboards.next(tileScreen, VideoEditActivity.class);
        ((EditText) video.get().findViewById(ViewIds.editText)).setText(" rtsp://127.0.0.1/garden ");
        video.get().onBackPressed();
        Dashboards.returnResult(tileScreen, video);
        // The URL was typed with a blank on each side, and the checks expect it without them, as
        // an exact message and in the stored JSON.
        waitFor(() -> server.received().stream().anyMatch(r -> r.equals("19:1|102|url|rtsp://127.0.0.1/garden")));
        waitFor(() -> Dashboards.stored(server).contains("\"url\":\"rtsp://127.0.0.1/garden\""));
    }

    @Test
    public void theRtcWidgetTakesATimeZoneFromThePicker() throws Exception {
        ActivityController<RTCEditActivity> rtc = openEditor(103, RTCEditActivity.class);
        rtc.get().findViewById(ViewIds.tzButton).performClick();
        Screens.screenshot(rtc.get(), "rtc-edit");
        DialogFragment picker = (DialogFragment) rtc.get().getSupportFragmentManager().findFragmentByTag("tz_dialog");
        assertTrue(picker.getDialog().isShowing());
        // The picker is only checked for being shown; the zone is then chosen by calling the
        // screen's callback directly.
        rtc.get().onZoneSelected("Europe/Berlin");
        rtc.get().onBackPressed();
        Dashboards.returnResult(tileScreen, rtc);
        waitFor(() -> Dashboards.stored(server).contains("\"tzName\":\"Europe/Berlin\""));
    }

    @Test
    public void theDeviceScreenRenamesTheDeviceAndChangesItsIcon() throws Exception {
        ActivityController<DeviceActivity> device = openDeviceScreen();
        System.out.println("device screen: " + Screens.texts(device.get()));
        Screens.screenshot(device.get(), "device-screen");
        EditText name = device.get().findViewById(ResourceIdsPrimary.resourceIdUpperA0);
        assertEquals("Demo Board", name.getText().toString());
        name.setText("Greenhouse");
        // Pausing the screen is what sends the rename; the waits follow it, and resume brings the
        // screen back for the icon step.
        device.pause();
        // the device has a name meta field: the new name travels as that field
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("11:0|") && r.contains("Greenhouse")));
        // The server's copy holds the new name as a value field.
        waitFor(() -> Dashboards.stored(server).contains("\"value\":\"Greenhouse\""));
        device.resume();

        device.get().findViewById(ResourceIdsPrimary.resourceIdUpperO0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) device.get().getSupportFragmentManager().findFragmentByTag("image_picker");
        View sheetView = sheet.getDialog().getWindow().getDecorView();
        Screens.screenshot(device.get(), "device-icons");
        RecyclerView icons = sheetView.findViewById(ResourceIdsPrimary.list);
        // getChildAt counts only attached rows, so index 1 is the second row that is laid out.
        icons.getChildAt(1).performClick();
        sheetView.findViewById(ResourceIdsPrimary.actionDone).performClick();
        // A second pause sends the icon choice.
        device.pause();
        // The icon name is read from the profile after the choice, so the check does not depend on
        // which names the list holds.
        String icon = UserProfile.INSTANCE.getProjectById(1).getDevice(0).getIconName();
        waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("43:1|") && r.contains(icon)));
    }

    @Test
    public void deletingTheDeviceClosesItsTileScreenAndRefreshesTheDevices() throws Exception {
        ActivityController<DeviceActivity> device = openDeviceScreen();
        device.get().findViewById(ResourceIdsPrimary.resourceIdUpperT).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) device.get().getSupportFragmentManager().findFragmentByTag("confirm_delete_device");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.received().contains("44:1|0"));

        // The device screen's result makes the tile screen finish.
        Dashboards.returnResult(tileScreen, device);
        assertTrue(tileScreen.isFinishing());
        // Only messages sent after this point are checked, because an identical message from when
        // the dashboard opened would otherwise satisfy the wait.
        int sent = server.received().size();
        Dashboards.returnResult(dashboard, tile);
        waitFor(() -> server.received().subList(sent, server.received().size()).contains("45:1"));
        waitFor(() -> !UserProfile.INSTANCE.getProjectById(1).containsDevice(0));
    }

    @Test
    public void theDeviceScreenSetsTheDeviceUpAgainOverWiFi() throws Exception {
        ActivityController<DeviceActivity> device = openDeviceScreen();
        device.get().findViewById(ResourceIdsPrimary.resourceIdLowerB0).performClick();
        Intent setup = shadowOf(device.get()).getNextStartedActivity();
        assertEquals(WiFiProvisioningActivity.class.getName(), setup.getComponent().getClassName());
        // The defaults -1 and false make a missing extra fail the checks.
        assertEquals(0, setup.getIntExtra("deviceId", -1));
        assertTrue(setup.getBooleanExtra("addTile", false));
        // Starting the setup screen leaves the device screen open.
        assertFalse(device.get().isFinishing());
    }

    private <T extends android.app.Activity> ActivityController<T> openEditor(int widgetId, Class<T> type) {
        // A real tap on the widget's view in the tile screen, which must then start an editor of
        // the given class.
        Dashboards.tap(tileScreen.getDashboardLayout().getViewForWidget(tileScreen.project.getWidget(widgetId)));
        return Dashboards.next(tileScreen, type);
    }

    private ActivityController<DeviceActivity> openDeviceScreen() {
        // The tile screen's toolbar is what opens the device screen.
        Dashboards.find(tileScreen.getWindow().getDecorView(), ThemedToolbar.class).performClick();
        return Dashboards.next(tileScreen, DeviceActivity.class);
    }
}
