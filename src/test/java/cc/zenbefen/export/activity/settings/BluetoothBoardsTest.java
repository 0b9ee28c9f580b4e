/*
 * Exercises the Bluetooth widgets' edit screens against simulated boards. setUp starts the local
 * server, signs in, grants the Bluetooth and location permissions, enables the adapter, the BLE
 * feature and the GPS provider, and binds the communication service, then waits until project 2 is
 * loaded. Each test opens an edit screen with a tap on widget 1 of the main screen and connects a
 * board through the scan dialog. It then checks values both ways: a hardware write from the board
 * reaching the server, and a WriteValueAction sent through the service reaching the board's pins.
 * Project 2 holds the BLE widget and project 3 the serial one.
 */
package cc.zenbefen.export.activity.settings;

import static cc.zenbefen.appexport.TestServer.EMAIL;
import static cc.zenbefen.appexport.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.activity.Dashboards;
import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.other.Bluetooth;
import com.zenbefen.android.model.widget.other.BluetoothSerial;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.bluetooth2.BluetoothConnection;
import app.ids.ResourceIdsPrimary;
import app.ui.list.TextAdapter;
import cc.zenbefen.appexport.App;
import cc.zenbefen.appexport.Screens;
import cc.zenbefen.appexport.TestServer;
import cc.zenbefen.appexport.activity.ProjectActivity;
import res.ViewIds;
import stubs.boards.BleBoard;
import stubs.boards.SerialBoard;
import stubs.server.StubServer;

/** The Bluetooth widgets' edit screens, opened from the main screen, with stand-in boards. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class BluetoothBoardsTest {

    private StubServer server;
    /**
     * The bound communication service; sendAction on it is the path the tests use for writes that
     * must reach the board.
     */
    private CommunicationService service;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // These permissions, the LE feature, the enabled adapter and the GPS provider are all in
        // place before any edit screen is opened.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = TestServer.bindService();
        // Only project 2 is awaited here; the serial test reads project 3 and expects the same
        // profile load to have brought it.
        waitFor(() -> UserProfile.INSTANCE.getProjectById(2) != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bleBoardLogsInAndItsValuesReachTheServerAndBack() throws Exception {
        Project project = UserProfile.INSTANCE.getProjectById(2);
        // The board is given the token of the project's first device; isLoggedIn later reports
        // whether the app sent it that token.
        BleBoard board = new BleBoard("C0:FF:EE:00:00:01", "Zen BLE", project.getDevices().get(0).getToken());
        BluetoothEditActivity edit = connectBleBoard(project, board);
        List<String> texts = Screens.texts(edit);
        System.out.println("ble: " + texts + " board got " + board.received);
        assertTrue(texts.contains("Connected to #Zen BLE"));
        // the edit screen keeps the board's address in the widget
        assertEquals("C0:FF:EE:00:00:01", ((Bluetooth) project.getWidget(1)).getName());
        Screens.screenshot(edit, "bluetooth_ble");

        // The board writes 42 to virtual pin 5, and the server must then report v5 of project 2 as
        // 42.
        board.sendHardware("vw", 5, "42");
        waitFor(() -> "42".equals(server.pinValue(EMAIL, 2, 0, "v5")));

        OnePinWidget fan = (OnePinWidget) project.getWidget(2);
        // Widget 2 of project 2 is written through the service; the board is expected to store the
        // value under v6.
        service.sendAction(new WriteValueAction(fan, "128", 2));
        waitFor(() -> {
            // Each poll advances the main looper by 100 ms, so that callbacks posted to it while
            // writing to the board get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "128".equals(board.pins.get("v6"));
        });
    }

    @Test
    public void bleWritesGoOutAsEachWriteCompletes() throws Exception {
        Project project = UserProfile.INSTANCE.getProjectById(2);
        BleBoard board = new BleBoard("C0:FF:EE:00:00:01", "Zen BLE", project.getDevices().get(0).getToken());
        connectBleBoard(project, board);

        // 1,000 characters go out in 51 chunks of 20 bytes; the board completes each write at once,
        // so the writer need not wait the 40 ms interval between them (2 s in all)
        String text = new String(new char[1000]).replace('\0', 'x');
        // Wall-clock time is measured because the assertion concerns real delay between chunks,
        // not looper time.
        long start = System.currentTimeMillis();
        service.sendAction(new WriteValueAction((OnePinWidget) project.getWidget(2), text, 2));
        waitFor(() -> text.equals(board.pins.get("v6")));
        long took = System.currentTimeMillis() - start;
        // A fixed 40 ms pause between chunks would take about 2 s, so finishing under 1000 ms
        // shows each chunk goes out as soon as the previous write completes.
        assertTrue("took " + took + " ms", took < 1000);
    }

    @Test
    public void serialBoardActivatesTheProjectOverBluetoothAndSwapsValues() throws Exception {
        Project project = UserProfile.INSTANCE.getProjectById(3);
        SerialBoard board = new SerialBoard("C0:FF:EE:00:00:02", "Zen Serial", project.getDevices().get(0).getToken());
        BluetoothSerialEditActivity edit = openFromTheMainScreen(project, BluetoothSerialEditActivity.class);

        // The scan is started and the looper idled before the board announces itself to the edit
        // activity; a second idle lets the discovery reach the scan dialog.
        edit.findViewById(ViewIds.scanButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        board.announce(edit);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment scan = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("bluetooth_scan");
        View dialog = scan.getDialog().getWindow().getDecorView();
        TextAdapter found = (TextAdapter) ((RecyclerView) dialog.findViewById(ResourceIdsPrimary.wheel)).getAdapter();
        // Item 0 of the dialog's wheel must be the announced board, because Done picks the current
        // item.
        assertEquals("Zen Serial", ((BluetoothDevice) found.getItem(0)).getName());
        dialog.findViewById(ResourceIdsPrimary.actionDone).performClick();

        // the app opens an RFCOMM socket to the board on its reader thread
        BluetoothConnection connection = service.getBluetoothTransport(project);
        // The reader thread opens the socket only after Done, so readerTask and its socket are
        // polled until both exist.
        waitFor(() -> socketOf(connection) != null);
        // The board takes over the app's socket and plays the remote end of the link.
        board.accept(socketOf(connection));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // the board takes the token, then the app hears its answer
            return board.isLoggedIn() && Screens.texts(edit).contains("Address: #Zen Serial");
        });
        List<String> texts = Screens.texts(edit);
        System.out.println("serial: " + texts + " board got " + board.received);
        assertTrue(texts.contains("Address: #Zen Serial"));
        assertEquals("C0:FF:EE:00:00:02", ((BluetoothSerial) project.getWidget(1)).getName());
        Screens.screenshot(edit, "bluetooth_serial");

        board.sendHardware("vw", 5, "17");
        waitFor(() -> "17".equals(server.pinValue(EMAIL, 3, 0, "v5")));
        service.sendAction(new WriteValueAction((OnePinWidget) project.getWidget(2), "64", 3));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "64".equals(board.pins.get("v6"));
        });
    }

    /**
     * The main screen shows the user's oldest project, here the one with the board's widget: a tap on
     * that widget (1) opens its edit screen, and the screen starts the project as it opens.
     */
    private static <T extends Activity> T openFromTheMainScreen(Project project, Class<T> editor) throws Exception {
        // createdAt 0 makes this the user's oldest project, the one the main screen shows.
        project.setCreatedAt(0);
        ProjectActivity main = Robolectric.buildActivity(ProjectActivity.class,
                ((App) RuntimeEnvironment.getApplication()).createMainIntent()).setup().get();
        // Waits until the main screen has started the project, before the tap on its widget.
        waitFor(project::isActive);
        DashboardLayout layout = Dashboards.find(main.getWindow().getDecorView(), DashboardLayout.class);
        Dashboards.tap(layout.getViewForWidget(project.getWidget(1)));
        return Dashboards.next(main, editor).get();
    }

    /** Connects the BLE board from the edit screen of the project's Bluetooth widget, as a user picks it from the scan. */
    private static BluetoothEditActivity connectBleBoard(Project project, BleBoard board) throws Exception {
        BluetoothEditActivity edit = openFromTheMainScreen(project, BluetoothEditActivity.class);
        // The scan starts from the connect button; the board begins advertising only after the
        // looper has run the click.
        edit.findViewById(ViewIds.connectButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        board.advertise();
        DialogFragment scan = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("bluetooth_scan");
        View dialog = scan.getDialog().getWindow().getDecorView();
        TextAdapter found = (TextAdapter) ((RecyclerView) dialog.findViewById(ResourceIdsPrimary.wheel)).getAdapter();
        assertEquals("Zen BLE", ((BluetoothDevice) found.getItem(0)).getName());
        dialog.findViewById(ResourceIdsPrimary.actionDone).performClick();

        // Polls with 200 ms of looper time per round until the board has received the token and
        // the screen shows the connected text.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return board.isLoggedIn() && Screens.texts(edit).contains("Connected to #Zen BLE");
        });
        return edit;
    }

    /** The socket its reader thread opened (the board takes it as a radio would). */
    private static BluetoothSocket socketOf(BluetoothConnection connection) {
        try {
            Field reader = BluetoothConnection.class.getDeclaredField("readerTask");
            reader.setAccessible(true);
            Object task = reader.get(connection);
            // readerTask is null before the reader starts, and null is returned so that the caller
            // keeps polling.
            if (task == null) {
                return null;
            }
            Field socket = task.getClass().getDeclaredField("socket");
            socket.setAccessible(true);
            return (BluetoothSocket) socket.get(task);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test at once as an AssertionError instead of being
            // reported as a null socket.
            throw new AssertionError(e);
        }
    }
}
