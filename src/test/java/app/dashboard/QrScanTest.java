/*
 * Drives the QR scanner end to end under Robolectric. Each test signs in against a local test
 * server, opens a screen that hosts a scanner fragment, and takes that fragment's image analyzer
 * out by reflection. It then feeds the analyzer grey-scale frames that qrFrame builds with zxing.
 * The first test scans on the project QR screen and checks which texts are sent, how the scanner
 * reacts and how the device list changes. The second scans a reset link on the reset-password
 * screen and follows the service intent it starts. setUp starts the server and grants the camera
 * permission before any activity is built, and tearDown stops the server.
 */
package app.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.camera.core.ImageAnalysis;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.zxing.BarcodeFormat;
import com.zenbefen.android.communication.CommunicationService;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenbefen.android.model.UserProfile;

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
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.Arrays;

import cc.zenbefen.appexport.LoggedInService;
import cc.zenbefen.appexport.Screens;
import cc.zenbefen.appexport.TestServer;
import cc.zenbefen.appexport.activity.ProjectQrActivity;
import cc.zenbefen.appexport.activity.ResetPasswordActivity;
import stubs.camera.CameraStandIn;
import stubs.server.StubServer;

/**
 * QR scanning: the camera (a stand-in) shows the scanner frames with a QR code that zxing draws
 * here; decoding it is the app's own work (zxing behind app.scanning). CameraX itself finds no
 * camera on this machine, so the stand-in hands frames to the analyzer the scanner set up for it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class QrScanTest {

    /**
     * The test expects the server to accept this scanned text as a device token, unlike the
     * arbitrary text scanned before it.
     */
    private static final String FREE_TOKEN = "7b1e4d0c9a2f4e6b8d3c5a7f1e9b0c2d";
    /**
     * qrFrame and blank use one byte per pixel, so every frame is 640 * 480 = 307,200 bytes, and
     * the same size is passed with each capture.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /**
     * A new server is started for each test; its received() list of request strings is what most
     * assertions inspect.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Granted before any activity is built, so the scanner fragment finds the camera
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addsTheDeviceOfAScannedCode() throws Exception {
        TestServer.signIn();
        new LoggedInService();
        // the action alone, as the system resolves it through the manifest
        Intent intent = new Intent("cc.zenbefen.export.SHOW_QR_SCAN").putExtra("projectId", 1);
        // Resolving the bare action proves that the manifest routes it to ProjectQrActivity; the
        // resolved component is then written into the intent, so the activity is built as the
        // system would pick it.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(ProjectQrActivity.class.getName(), resolved.activityInfo.name);
        intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        // setup() runs create, start and resume, after which the scanner fragment tagged "qr" can
        // be found by analyzerOf.
        ProjectQrActivity activity = Robolectric.buildActivity(ProjectQrActivity.class, intent).setup().get();
        CameraStandIn camera = new CameraStandIn(analyzerOf(activity, "qr"));

        // a frame with nothing in front of the lens: the scanner keeps waiting
        camera.capture(blank(), WIDTH, HEIGHT);
        idle();
        // The prefix 39: marks the token requests counted later; a blank frame must produce none
        // of them.
        assertTrue(server.received().stream().noneMatch(r -> r.startsWith("39:")));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("qr"));

        // a code that is no free token: the server refuses it and the scanner stays with the error
        camera.capture(qrFrame("hello-not-a-token"), WIDTH, HEIGHT);
        // The scanned text reaches the server unchanged, after the project id 1 from the intent
        // extra and a '|' separator.
        TestServer.waitFor(() -> server.received().contains("39:1|hello-not-a-token"));
        String error = activity.getString(res.StringIds.tokenAssignError);
        TestServer.waitFor(() -> Screens.texts(activity).contains(error));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("qr"));
        // The refused code leaves the project's device count at its baseline of 2; the accepted
        // token later raises it to 3.
        assertEquals(2, UserProfile.INSTANCE.getProjectById(1).getDevices().size());
        // the same code again is not sent twice: the scanner shows why it was refused
        camera.capture(qrFrame("hello-not-a-token"), WIDTH, HEIGHT);
        // The repeat is answered inside the scanner's own child fragment manager with a message
        // dialog carrying the same error text, and the count of 39: requests stays at 1.
        FragmentManager scanner = activity.getSupportFragmentManager().findFragmentByTag("qr").getChildFragmentManager();
        TestServer.waitFor(() -> scanner.findFragmentByTag("message_dialog") != null);
        assertEquals(error, scanner.findFragmentByTag("message_dialog").requireArguments().getString("message"));
        assertEquals(1, server.received().stream().filter(r -> r.startsWith("39:")).count());

        camera.capture(qrFrame(FREE_TOKEN), WIDTH, HEIGHT);
        // Accepting a token removes the scanner fragment from the activity, which is the signal
        // that the whole flow finished.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("qr") == null);
        System.out.println("server: " + server.received());
        System.out.println("qr: " + Screens.texts(activity));
        Screens.screenshot(activity, "qr-devices");
        assertTrue(server.received().contains("39:1|" + FREE_TOKEN));
        assertEquals(3, UserProfile.INSTANCE.getProjectById(1).getDevices().size());
        // No frame handed to the analyzer may still be open once the scanner is gone.
        assertEquals(0, camera.openFrames());
    }

    @Test
    public void theResetPasswordScanReadsTheLinkOfTheEmail() throws Exception {
        // the reset e-mail the user asked for holds a link, shown as a QR code on another screen
        TestServer.signIn();
        // The service's own reset intent makes the server issue a reset token for the account. The
        // binding registered below makes bind calls for CommunicationService return this same
        // instance.
        Intent start = CommunicationService.resetStartIntent(RuntimeEnvironment.getApplication(), TestServer.EMAIL);
        CommunicationService service = Robolectric.buildService(CommunicationService.class, start).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), CommunicationService.class), service.onBind(start));
        // buildService().create() does not deliver the start intent, so onStartCommand is called
        // by hand with start id 1.
        service.onStartCommand(start, 0, 1);
        TestServer.waitFor(() -> server.resetToken(TestServer.EMAIL) != null);
        // The scanned text is a login link that carries the server's reset token and the account's
        // e-mail as query parameters.
        String link = "zenbefen://login?token=" + server.resetToken(TestServer.EMAIL) + "&email=" + TestServer.EMAIL;

        // the reset screen as the login screen opens it; its scanner start button asks for the camera
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class)
                .putExtra("email", TestServer.EMAIL);
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        // the phone's network reaches the internet (checked by the platform)
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both capabilities are set on the active network before the scan, so a connectivity check
        // made while the link is handled sees a validated internet connection.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        activity.requestCameraPermission();
        // A null tag accepts the reset screen's scanner fragment whatever its tag.
        CameraStandIn camera = new CameraStandIn(analyzerOf(activity, null));
        camera.capture(qrFrame(link), WIDTH, HEIGHT);
        idle();

        // the link's token is verified at the server
        Intent verify;
        // Walks the queue of started services and skips other intents until the verify action
        // appears. A null means the queue ran out, and the screen's texts then become the failure
        // message.
        do {
            verify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(Screens.texts(activity).toString(), verify);
        } while (!"com.zenbefen.android.service.RESET_VERIFY".equals(verify.getAction()));
        // The verify intent goes to the same service instance with start id 2, and the wait below
        // expects an 81: request holding the token and the word verify.
        service.onStartCommand(verify, 0, 2);
        TestServer.waitFor(() -> server.received().stream().anyMatch(r -> r.startsWith("81:")
                && r.contains(server.resetToken(TestServer.EMAIL)) && r.contains("verify")));
        TestServer.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof app.login2.ResetPasswordSuccessFragment));
        System.out.println("server: " + server.received());
        System.out.println("reset: " + Screens.texts(activity));
        Screens.screenshot(activity, "qr-reset");
    }

    /** The analyzer CameraX would hand the camera's frames to, inside the scanner fragment. */
    static ImageAnalysis.Analyzer analyzerOf(FragmentActivity activity, String tag) throws Exception {
        // Idling first applies pending fragment transactions, so getFragments() includes the
        // scanner.
        idle();
        Fragment fragment = null;
        // With several matching fragments, the last one in the list is kept.
        for (Fragment added : activity.getSupportFragmentManager().getFragments()) {
            if (added instanceof app.scanner.CameraFragment && (tag == null || tag.equals(added.getTag()))) {
                fragment = added;
            }
        }
        assertNotNull("no scanner", fragment);
        // The private controller's imageAnalyzer can still be null just after the fragment is
        // added, so it is polled below.
        Object controller = field(app.scanner.CameraFragment.class, "cameraController").get(fragment);
        Field analyzer = field(controller.getClass(), "imageAnalyzer");
        // Polls for at most 15 s. Each round advances the main looper's clock by 200 ms and sleeps
        // 20 ms of real time, so that work on other threads can post back.
        long end = System.currentTimeMillis() + 15000;
        while (analyzer.get(controller) == null) {
            assertTrue("no analyzer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return (ImageAnalysis.Analyzer) analyzer.get(controller);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** What the lens sees: a printed QR code, 300 px square, on a white sheet. */
    static byte[] qrFrame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = blank();
        // With a 300-pixel matrix the code is centred at left = (640 - 300) / 2 = 170 and top =
        // (480 - 300) / 2 = 90.
        int left = (WIDTH - code.getWidth()) / 2;
        int top = (HEIGHT - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Row-major index: pixel (x, y) of the code lands at (top + y) * 640 + left + x.
                // Dark modules get 20 and light ones 235, against the 200 background from blank().
                frame[(top + y) * WIDTH + left + x] = code.get(x, y) ? (byte) 20 : (byte) 235;
            }
        }
        return frame;
    }

    static byte[] blank() {
        byte[] frame = new byte[WIDTH * HEIGHT];
        // Every pixel is the same grey 200, so the frame holds no code at all.
        Arrays.fill(frame, (byte) 200);
        return frame;
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
