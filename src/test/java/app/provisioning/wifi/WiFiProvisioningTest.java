/*
 * Drives the Wi-Fi provisioning wizard end to end under Robolectric. Each test starts a
 * BoardStandIn tied to the server's port and opens WiFiProvisioningActivity with an intent from
 * BaseApplication.createIntent. It then clicks through the network choice, the password and the
 * board's access point. The test also acts as the phone's radio: joined rewrites the WifiManager
 * shadow's connection and DHCP info, and joinBoardAp registers a connected Wi-Fi Network that
 * answers the app's NetworkCallback. The main looper runs on a virtual clock while the server and
 * board run on real threads, so waitFor polls activity.step, board.requests() and
 * server.received() until they settle.
 */
package app.provisioning.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.Status;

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
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ids.BaseApplication;
import cc.zenbefen.appexport.LoggedInService;
import cc.zenbefen.appexport.Screens;
import cc.zenbefen.appexport.TestServer;
import cc.zenbefen.appexport.activity.WiFiProvisioningActivity;
import stubs.board.BoardStandIn;
import stubs.server.StubServer;

/**
 * Wi-Fi set-up of a board (the wizard App.createIntent opens from the device screen) against the
 * stand-in server and a stand-in board; the phone's Wi-Fi is Robolectric's WifiManager and
 * ConnectivityManager shadows, which this test moves the way the air would.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WiFiProvisioningTest {

    /**
     * The phone's home network, which is also the only network the board is told about in
     * startBoard, so scan results and the board agree on SSID and BSSID.
     */
    private static final String HOME = "HomeNet";
    private static final String HOME_BSSID = "10:20:30:40:50:60";
    /**
     * The board's own access point; the wizard's second network dialog lists it and the phone
     * joins it in joinBoardAp.
     */
    private static final String BOARD_AP = "Zenbefen-A1B2";
    private static final String BOARD_BSSID = "aa:bb:cc:dd:ee:01";

    /**
     * Started fresh in every setUp and stopped in tearDown; its port is handed to each board.
     */
    private StubServer server;
    /**
     * Stays null until a test calls startBoard, which is why tearDown checks it before stopping.
     */
    private BoardStandIn board;
    /**
     * Both managers are read through Robolectric shadows, so the test sets what the app will see
     * rather than real radio state.
     */
    private WifiManager wifi;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        // The server has to be running and signed in before LoggedInService is created, so the
        // session loads its profile from it.
        server = TestServer.start();
        TestServer.signIn();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Android gates scan results and connection SSIDs behind location permission, so both are
        // granted before any activity opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi.setWifiEnabled(true);
        // The phone starts on its home network with gateway 0; only joinBoardAp sets a gateway
        // other than zero.
        joined(HOME, HOME_BSSID, 0);
        // Both networks are in every scan: home is WPA2-secured and the board's access point is
        // open ("[ESS]" only) and has the stronger signal (-40 against -50 dBm).
        shadowOf(wifi).setScanResults(Arrays.asList(scan(HOME, HOME_BSSID, "[WPA2-PSK-CCMP][ESS]", -50),
                scan(BOARD_AP, BOARD_BSSID, "[ESS]", -40)));

        // Created for its effect alone: the returned object is never kept.
        new LoggedInService(); // the session the device screen had: logged in, profile loaded
    }

    @After
    public void tearDown() {
        // Tests that fail before startBoard leave board null.
        if (board != null) {
            board.stop();
        }
        server.stop();
    }

    /** The board of the project's device tile, whose firmware was built for the tile's template. */
    private BoardStandIn startBoard() throws Exception {
        return startBoard("TMPL00001");
    }

    /**
     * The board knows one network, HOME, with password "home-pass". It only joins that network
     * when the wizard sends the same password. templateId decides whether the board matches the
     * device tile's template; see aBoardBuiltForAnotherTemplateThanTheTilesIsNotSetUp.
     */
    private BoardStandIn startBoard(String templateId) throws Exception {
        board = new BoardStandIn("Generic Board", "Zenbefen", templateId, BOARD_AP,
                Arrays.asList(new BoardStandIn.Network(HOME, HOME_BSSID, "WPA2", -48, "home-pass")), server.port());
        board.useAsProxy();
        return board;
    }

    @Test
    public void setsUpTheDeviceFromTheDeviceScreen() throws Exception {
        startBoard();
        WiFiProvisioningActivity activity = open(deviceScreenIntent());
        toBoard(activity, "home-pass");

        // Provisioning runs over two network switches and a server login, so this test allows
        // twice the 30 s given to the error cases.
        waitFor(() -> "success".equals(activity.step), 60);
        System.out.println("success: " + Screens.texts(activity));
        Screens.screenshot(activity, "provisioning-success");
        System.out.println("board: " + board.requests());
        assertEquals(HOME, board.joinedSsid());
        // Order matters: the board must be asked for its info before the configuration request
        // that carries the chosen SSID and password as query parameters.
        assertTrue(board.requests().get(0).startsWith("/board_info.json"));
        assertTrue(board.requests().get(1).startsWith("/config?ssid=HomeNet&pass=home-pass&zenbefen=3f6c2a9e"));
        // the board logged in with the device's token, and the app sees the device online
        assertTrue(server.received().contains("29:" + UserProfile.INSTANCE.getDevice(1, 0).getToken()));
        assertEquals(Status.ONLINE, UserProfile.INSTANCE.getDevice(1, 0).getStatus());
    }

    @Test
    public void aBoardThatDoesNotAnswerEndsInTheErrorStep() throws Exception {
        // The board is started, so its access point is still in the scan, but it no longer
        // answers, so the wizard's first request to it fails.
        startBoard().powerOff();
        WiFiProvisioningActivity activity = open(deviceScreenIntent());
        toBoard(activity, "home-pass");

        waitFor(() -> "error".equals(activity.step), 30);
        System.out.println("error: " + Screens.texts(activity));
        assertTrue(Screens.texts(activity).contains(activity.getString(provisioning.Strings.errorHardwareMessage)));
    }

    @Test
    public void aBoardBuiltForAnotherTemplateThanTheTilesIsNotSetUp() throws Exception {
        // The board reports a template other than the tile's "TMPL00001". The wizard stops after
        // reading board info and never sends the configuration, so exactly one request is
        // recorded.
        startBoard("TMPL00777");
        WiFiProvisioningActivity activity = open(deviceScreenIntent());
        toBoard(activity, "home-pass");

        waitFor(() -> "error".equals(activity.step), 30);
        System.out.println("error: " + Screens.texts(activity));
        assertEquals(Arrays.asList("/board_info.json"), board.requests());
    }

    @Test
    public void aDeviceWithATileOnNoTemplateYetJoinsTheTemplateOfItsBoard() throws Exception {
        // the sample's second device has its tile, made on the server, but the template does not list it yet
        startBoard();
        // Device index 2 of project 1, in place of deviceScreenIntent's index 0.
        WiFiProvisioningActivity activity = open(((BaseApplication) RuntimeEnvironment.getApplication()).createIntent(1, 2));
        toBoard(activity, "home-pass");

        waitFor(() -> "success".equals(activity.step), 60);
        System.out.println("success: " + Screens.texts(activity));
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("68:1|8|{")));
        JsonObject tiles = null;
        // Reads the project back from the server and keeps the widget with id 8. If no widget has
        // that id, tiles stays null and the next line throws a NullPointerException, failing the
        // test.
        for (JsonElement widget : JsonParser.parseString(server.projectJson(TestServer.EMAIL, 1))
                .getAsJsonObject().getAsJsonArray("widgets")) {
            if (widget.getAsJsonObject().get("id").getAsInt() == 8) {
                tiles = widget.getAsJsonObject();
            }
        }
        JsonObject template = tiles.getAsJsonArray("templates").get(0).getAsJsonObject();
        // The board's device is now listed with device 0 on the first template, and the template's
        // widgets are still the three it had.
        assertEquals("[0,2]", template.get("deviceIds").toString());
        assertEquals(3, template.getAsJsonArray("widgets").size());
    }

    @Test
    public void aBoardAccessPointThePhoneCannotJoinEndsInTheErrorStep() throws Exception {
        startBoard();
        WiFiProvisioningActivity activity = open(deviceScreenIntent());
        // The same steps as toBoard up to the access-point dialog, but the network request is then
        // refused instead of answered.
        findById(activity, "select_wifi").performClick();
        idle(200);
        clickInDialog(activity, HOME);
        ((EditText) findById(activity, "password")).setText("home-pass");
        findById(activity, "button_action").performClick();
        idle(200);
        findById(activity, "button_action").performClick();
        idle(200);
        // The callbacks registered before the click are copied, so the request made in reaction to
        // it can be told apart.
        java.util.Set<ConnectivityManager.NetworkCallback> before =
                new java.util.HashSet<>(shadowOf(connectivity).getNetworkCallbacks());
        clickInDialog(activity, BOARD_AP);

        // no network matches the phone's request for the board's access point
        waitForRequest(before).onUnavailable();

        waitFor(() -> "error".equals(activity.step), 30);
    }

    private Intent deviceScreenIntent() {
        return ((BaseApplication) RuntimeEnvironment.getApplication()).createIntent(1, 0);
    }

    private static WiFiProvisioningActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its first screen is laid
        // out when this returns.
        return Robolectric.buildActivity(WiFiProvisioningActivity.class, intent).setup().get();
    }

    /** Network and password, then the board's access point, which the phone joins. */
    private void toBoard(WiFiProvisioningActivity activity, String password) throws Exception {
        System.out.println("network: " + Screens.texts(activity));
        // The first dialog picks HOME from the scan list, and the password is typed into the field
        // before the action button moves on.
        findById(activity, "select_wifi").performClick();
        idle(200);
        clickInDialog(activity, HOME);
        ((EditText) findById(activity, "password")).setText(password);
        System.out.println("password: " + Screens.texts(activity));
        Screens.screenshot(activity, "provisioning-network");
        findById(activity, "button_action").performClick();
        idle(200);
        System.out.println("hardware: " + Screens.texts(activity));
        // The second press leaves the hardware step and opens the dialog listing the board's
        // access point.
        findById(activity, "button_action").performClick();
        idle(200);
        java.util.Set<ConnectivityManager.NetworkCallback> before =
                new java.util.HashSet<>(shadowOf(connectivity).getNetworkCallbacks());
        clickInDialog(activity, BOARD_AP);

        // the board's access point answers the phone's request
        ConnectivityManager.NetworkCallback callback = waitForRequest(before);
        // The phone is moved onto the board's access point before the app is told the network is
        // available, so the app sees the new SSID and gateway when it reacts.
        callback.onAvailable(joinBoardAp());
        // once the app lets the board's network go, the phone is back on its own
        waitFor(() -> !shadowOf(connectivity).getNetworkCallbacks().contains(callback)
                || "error".equals(activity.step), 30);
        // The phone is back on HOME with gateway 0, which the app needs for the server login that
        // follows.
        joined(HOME, HOME_BSSID, 0);
    }

    // ---- the air: what the phone's Wi-Fi sees ----

    private void joined(String ssid, String bssid, int gateway) {
        // Sets SSID, BSSID and network id in the WifiManager shadow's connection info, and the
        // gateway in its DHCP info. The network id is the SSID's hash masked to 0–255, so each
        // SSID keeps a stable id.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(ssid.hashCode() & 0xff);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = gateway;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /**
     * The board's access point; its gateway is this machine (127.0.0.1). The phone leaves its own
     * network for it, so the app's server connection drops.
     */
    private Network joinBoardAp() {
        joined(BOARD_AP, BOARD_BSSID, 0x0100007f);
        // Leaving home breaks open server connections, so the app must reconnect once it is back
        // on HOME.
        server.dropConnections();
        // A CONNECTED Wi-Fi NetworkInfo and TRANSPORT_WIFI capabilities are both registered for
        // this network, so lookups by NetworkInfo and by capabilities both describe it as Wi-Fi.
        Network network = ShadowNetwork.newInstance(77);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).addNetwork(network, info);
        NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(network, caps);
        return network;
    }

    /** The callback of the request the phone made for the board's network. */
    private ConnectivityManager.NetworkCallback waitForRequest(java.util.Set<ConnectivityManager.NetworkCallback> before)
            throws InterruptedException {
        // This holds as soon as any current callback is missing from the snapshot, which means a
        // new request has been registered. Callbacks that were removed in the meantime do not
        // count.
        waitFor(() -> !before.containsAll(shadowOf(connectivity).getNetworkCallbacks()), 10);
        // Returns the first new callback in the shadow's iteration order. If the app registered
        // more than one in that window, only one of them is returned.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (!before.contains(callback)) {
                return callback;
            }
        }
        // This is reached only if the new callback was unregistered between the wait and this
        // loop.
        throw new AssertionError("no request");
    }

    private static ScanResult scan(String ssid, String bssid, String caps, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = caps;
        result.level = level;
        // Both networks are on 2437 MHz, a 2.4 GHz channel, so no frequency band is being tested
        // here.
        result.frequency = 2437;
        return result;
    }

    // ---- screens ----

    private static View findById(Activity activity, String name) {
        // getIdentifier returns 0 for an unknown name, findViewById then gives null, and the
        // assert names the missing view.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        assertTrue("no view " + name, view != null);
        return view;
    }

    private static void clickInDialog(FragmentActivity activity, String text) throws InterruptedException {
        // The dialog is looked up again on every poll, because it may not exist yet. dialogRoot
        // returns null until it does, and findText treats null as "not found".
        waitFor(() -> findText(dialogRoot(activity), text) != null, 10);
        View view = findText(dialogRoot(activity), text);
        // The matching text is usually a label inside a list row, so the search walks up to the
        // nearest clickable ancestor. If none is clickable, it stops at the top View and clicks
        // that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(200);
    }

    private static View dialogRoot(FragmentActivity activity) {
        // Returns the first DialogFragment that has a live dialog, so only one open dialog at a
        // time is searched.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view == null) {
            return null;
        }
        // Depth-first and pre-order: the first TextView whose whole text equals text wins, and
        // partial matches do not count.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long millis) {
        // Advances the main looper's virtual clock and runs every task due within it; the wall
        // clock does not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper with its clock, 500 ms at a time, until the condition holds. */
    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The deadline is in wall-clock time. The 1000L keeps seconds*1000 in long arithmetic.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves virtual time by 500 ms for the app's delayed tasks, then sleeps 10
            // ms of real time so the server and board threads can answer.
            idle(500);
            Thread.sleep(10);
        }
    }
}
