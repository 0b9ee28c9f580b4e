/*
 * Runs the app's sign-in flows in Robolectric against a StubServer that TestServer starts fresh
 * for each test. Setup creates one CommunicationService and registers its binder, so screens that
 * bind to the service reach that instance. Intents the screens start are only queued, so after
 * each click that needs the server a test calls deliverServiceIntents and then polls with
 * TestServer.waitFor until the result shows. Screens are reached by clicking buttons and building
 * the recorded activity intent, which keeps the extras the previous screen passed on. setOnline
 * decides what ConnectivityManager reports, and each test starts online.
 */
package app.auth;

import static cc.zenbefen.appexport.TestServer.EMAIL;
import static cc.zenbefen.appexport.TestServer.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.communication.CommunicationService;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import app.ids.BaseApplication;
import app.ids.ResourceIdsPrimary;
import app.ui.server.CustomServerFragment;
import cc.zenbefen.appexport.R;
import cc.zenbefen.appexport.Screens;
import cc.zenbefen.appexport.TestServer;
import cc.zenbefen.appexport.activity.LoginActivity;
import cc.zenbefen.appexport.activity.ProjectActivity;
import cc.zenbefen.appexport.activity.RegisterActivity;
import cc.zenbefen.appexport.activity.ResetPasswordActivity;
import cc.zenbefen.appexport.activity.StartActivity;
import stubs.server.StubServer;

/** Log in, sign up, reset password and choose server, each from the start screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AuthJobsTest {

    /**
     * Fresh for every test; tests read received() to see which requests arrived, and resetToken()
     * for the issued reset token.
     */
    private StubServer server;
    private CommunicationService service;
    /**
     * Start id for onStartCommand, pre-incremented so the first delivered intent gets 1; JUnit
     * makes a new instance per test, so it restarts at 0.
     */
    private int startId;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        // what Android does for the app's screens: bind them to the one running service
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(CommunicationService.class).create().get();
        // Any bindService for this component name is answered with this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CommunicationService.class), service.onBind(new Intent()));
        // Online by default; loginShowsTheCodesOwnErrors switches it off for its last step.
        setOnline(true);
    }

    /** The phone's network: validated internet, or none. */
    static void setOnline(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A new capability set holds none, so offline means neither INTERNET nor VALIDATED is
        // reported.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        // Replaces the capabilities recorded for the network ConnectivityManager returns as
        // active.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    @After
    public void stopServer() {
        // Runs after every test, failed ones too, so no server outlives its test.
        server.stop();
    }

    /** Delivers the intents the screens started to the service, as Android would. */
    private void deliverServiceIntents() {
        Intent intent;
        // getNextStartedService removes the intent it returns, so each intent is delivered once
        // and the loop ends when the queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /**
     * Asserts which activity the click started, then builds that activity from the very intent
     * recorded, so extras set by the source screen reach the new one; setup() takes it through
     * create, start and resume.
     */
    private <T extends Activity> T open(Activity from, int buttonId, Class<T> type) {
        from.findViewById(buttonId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Sets the text directly; no key events happen.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Logs in on the login screen and returns the Intent of the screen it opens. */
    private Intent logIn(LoginActivity login, String email, String password) throws Exception {
        type(login, R.id.edit_login, email);
        type(login, R.id.edit_psw, password);
        // Order matters: the click queues the service intent, delivery sends it, and only then can
        // the reply start a new screen.
        login.findViewById(R.id.login_button).performClick();
        deliverServiceIntents();
        // peek leaves the intent queued, so the next line can still take it.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void logsInFromTheStartScreenAndOpensTheProject() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        LoginActivity login = open(start, R.id.login_button, LoginActivity.class);
        type(login, R.id.edit_login, EMAIL);
        Screens.screenshot(login, "login");
        System.out.println("login: " + Screens.texts(login));

        Intent main = logIn(login, EMAIL, PASSWORD);
        assertEquals(ProjectActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        System.out.println("server: " + server.received());
    }

    @Test
    public void loginShowsTheCodesOwnErrors() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        LoginActivity login = open(start, R.id.login_button, LoginActivity.class);
        TextView error = login.findViewById(R.id.txt_error);
        // Rows of {email, password, expected error}. No row is followed by deliverServiceIntents,
        // so these messages come from checks on the screen itself.
        String[][] cases = {
                {"", PASSWORD, "Enter your email"},
                {"demo@", PASSWORD, "Enter a valid email"},
                {EMAIL, "", "Enter your password"},
        };
        for (String[] input : cases) {
            type(login, R.id.edit_login, input[0]);
            type(login, R.id.edit_psw, input[1]);
            login.findViewById(R.id.login_button).performClick();
            // Read right after the click, with no looper idling, so the message must be set
            // synchronously.
            assertEquals(input[2], error.getText().toString());
        }

        // The email field still holds EMAIL from the last row and only the password changes, so
        // this attempt passes the screen's checks and reaches the server.
        type(login, R.id.edit_psw, "wrong-one");
        login.findViewById(R.id.login_button).performClick();
        deliverServiceIntents();
        // Waits until the previous row's message is replaced, that is, until the server's reply
        // has been shown.
        TestServer.waitFor(() -> !"Enter your password".equals(error.getText().toString()));
        System.out.println("wrong password: " + Screens.texts(login));
        assertEquals("Wrong email or password", error.getText().toString());

        setOnline(false);
        login.findViewById(R.id.login_button).performClick();
        // Asserted straight after the click, so the offline message appears without any request
        // being delivered.
        assertEquals("No connection to the server", error.getText().toString());
        // Exactly one request reached the server: the wrong-password attempt.
        assertTrue(server.received().size() == 1);
    }

    @Test
    public void signsUpThenLogsInWithTheSameDetails() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        RegisterActivity register = open(start, R.id.signup_button, RegisterActivity.class);
        // A new address, different from EMAIL, with a password the later login reuses.
        type(register, R.id.edit_login, "new@example.com");
        type(register, R.id.edit_psw, "secret12");
        Screens.screenshot(register, "register");
        System.out.println("register: " + Screens.texts(register));
        register.findViewById(R.id.sign_up_button).performClick();
        deliverServiceIntents();
        // Waits until the register screen starts its next screen after the server replied.
        TestServer.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(ProjectActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // Opened from the same start screen, which is still alive; logging in with the new details
        // shows that the server kept the account.
        LoginActivity login = open(start, R.id.login_button, LoginActivity.class);
        assertEquals(ProjectActivity.class.getName(), logIn(login, "new@example.com", "secret12").getComponent().getClassName());
        System.out.println("server: " + server.received());
    }

    @Test
    public void signingUpWithAnExistingAccountLogsIntoIt() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        RegisterActivity register = open(start, R.id.signup_button, RegisterActivity.class);
        // The account TestServer already holds, as the first test's login shows, so this registers
        // existing credentials.
        type(register, R.id.edit_login, EMAIL);
        type(register, R.id.edit_psw, PASSWORD);
        register.findViewById(R.id.sign_up_button).performClick();
        deliverServiceIntents();
        TestServer.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(ProjectActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        System.out.println("server: " + server.received());
    }

    /** Robolectric keeps no record of a task stack started at once: this starts its screens one by one. */
    @Implements(TaskStackBuilder.class)
    public static class ShadowTaskStackBuilder {
        /**
         * The TaskStackBuilder instance this shadow wraps; its intents are the stack to start.
         */
        @RealObject
        private TaskStackBuilder real;

        @Implementation
        protected void startActivities(Bundle options) {
            // The context the builder was created from, read from a private field that
            // startActivities has no other way to reach.
            Context source = ReflectionHelpers.getField(real, "mSourceContext");
            // Starts each intent in getIntents() order, so every screen of the stack shows up
            // among the recorded started activities; options are not passed on.
            for (Intent intent : real.getIntents()) {
                source.startActivity(intent);
            }
        }
    }

    @Test
    @Config(shadows = ShadowTaskStackBuilder.class)
    public void resetsThePasswordThroughTheLinkAndLogsInWithTheNewOne() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        LoginActivity login = open(start, R.id.login_button, LoginActivity.class);
        // Typed before opening reset, since the reset screen is submitted without any typing of
        // its own.
        type(login, R.id.edit_login, EMAIL);
        ResetPasswordActivity reset = open(login, R.id.btn_forgot, ResetPasswordActivity.class);
        Screens.screenshot(reset, "reset");
        System.out.println("reset: " + Screens.texts(reset));
        // Submits the reset request for the address passed on from login.
        reset.findViewById(ResourceIdsPrimary.submitButton).performClick();
        deliverServiceIntents();
        // The server has issued a token once resetToken(EMAIL) is non-null.
        TestServer.waitFor(() -> server.resetToken(EMAIL) != null);
        // The email input leaving the screen marks its switch to the sent state.
        TestServer.waitFor(() -> Screens.texts(reset).size() > 0 && reset.findViewById(ResourceIdsPrimary.emailInput) == null);
        System.out.println("reset sent: " + Screens.texts(reset));

        // the link of the e-mail, opened on the phone
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zenbefen://login?token=" + server.resetToken(EMAIL) + "&email=" + EMAIL));
        // Resolving through the package manager proves that the manifest routes this link to the
        // reset screen.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(ResetPasswordActivity.class.getName(), target.activityInfo.name);
        // Built directly with the link intent, as the system would after resolving it.
        ResetPasswordActivity verify = Robolectric.buildActivity(ResetPasswordActivity.class, link).setup().get();
        deliverServiceIntents();
        // hasPasswordField idles the main looper on each poll, so UI updates posted after the
        // verification reply get applied.
        TestServer.waitFor(() -> verify.findViewById(android.R.id.content) != null && hasPasswordField(verify));
        Screens.screenshot(verify, "reset-new-password");
        System.out.println("new password: " + Screens.texts(verify));
        // The first password field in a depth-first search of the window.
        EditText password = findPasswordField(verify.getWindow().getDecorView());
        // The click below hits the third child (index 2) of the field's parent, so it relies on
        // that layout keeping its confirm control there.
        password.setText("changed99");
        ((ViewGroup) password.getParent()).getChildAt(2).performClick();
        deliverServiceIntents();
        // Waits until the screen starts the task stack, which the shadow turns into single starts.
        TestServer.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        // the newest first: Login (with the e-mail) over Start
        Intent again = shadowOf(verify).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // The reset screen passes the email on under the extra "login".
        assertEquals(EMAIL, again.getStringExtra("login"));

        LoginActivity relogin = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        // Success with "changed99" shows that the server stored the new password.
        assertEquals(ProjectActivity.class.getName(), logIn(relogin, EMAIL, "changed99").getComponent().getClassName());
        System.out.println("server: " + server.received());
    }

    @Test
    public void comingBackToTheNewPasswordScreenKeepsItAndSendsNoSecondVerification() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        LoginActivity login = open(start, R.id.login_button, LoginActivity.class);
        type(login, R.id.edit_login, EMAIL);
        ResetPasswordActivity reset = open(login, R.id.btn_forgot, ResetPasswordActivity.class);
        reset.findViewById(ResourceIdsPrimary.submitButton).performClick();
        deliverServiceIntents();
        TestServer.waitFor(() -> server.resetToken(EMAIL) != null);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zenbefen://login?token=" + server.resetToken(EMAIL) + "&email=" + EMAIL));
        // The controller is kept so pause and resume can be driven later.
        org.robolectric.android.controller.ActivityController<ResetPasswordActivity> controller =
                Robolectric.buildActivity(ResetPasswordActivity.class, link).setup();
        ResetPasswordActivity verify = controller.get();
        // Drains the verification intent, so any intent still queued after resuming was started by
        // the resume.
        deliverServiceIntents();
        TestServer.waitFor(() -> hasPasswordField(verify));
        findPasswordField(verify.getWindow().getDecorView()).setText("changed99");

        // the user looks at another app for a moment and comes back
        controller.pause().resume();
        // null means pause and resume queued no further service intent, so no second verification
        // was started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertEquals("changed99", findPasswordField(verify.getWindow().getDecorView()).getText().toString());
    }

    private static boolean hasPasswordField(Activity activity) {
        // Runs posted UI work first; used as a waitFor condition, so each poll sees the latest
        // view tree.
        shadowOf(Looper.getMainLooper()).idle();
        return findPasswordField(activity.getWindow().getDecorView()) != null;
    }

    private static EditText findPasswordField(View view) {
        // Tests the password variation bit: TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD is
        // 0x81, and 0x81 & 0x80 is non-zero.
        if (view instanceof EditText && (((EditText) view).getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
            return (EditText) view;
        }
        // Pre-order, children in index order; the first match ends the search, and null means the
        // tree has none.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findPasswordField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> sheetTexts(View view, List<String> texts) {
        // Only the view's own visibility counts; EditTexts and Buttons are TextViews too, so
        // fields and buttons are listed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            // An empty field shows as its hint in brackets, so an empty field hinted Port yields
            // "[Port]".
            texts.add(text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sheetTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        // Returns the list it was given, so callers can pass a new ArrayList inline.
        return texts;
    }

    /** The bottom sheet is a window of its own: drawn as Screens.screenshot draws a screen. */
    private static void sheetScreenshot(View root) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        // Needs a laid-out root, since a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Overwrites the same file each time; the folder must already exist, or FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshots/server.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static CustomServerFragment openServerSheet(LoginActivity login) {
        login.findViewById(R.id.change_server).performClick();
        // Idles so the fragment transaction started by the click commits before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (CustomServerFragment) login.getSupportFragmentManager().findFragmentByTag("custom_server");
    }

    @Test
    public void choosesTheBundledOrACustomServerAndLogsInThere() throws Exception {
        // The second server works on its own copy rather than on the shared data file.
        File data = File.createTempFile("other-server", ".json");
        Files.copy(new File("stubs/server-data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Port 0; the port actually used is read back through other.port().
        StubServer other = StubServer.start(data, 0);
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            LoginActivity login = open(start, R.id.login_button, LoginActivity.class);
            BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
            // the bundled server, as the sheet opens
            openServerSheet(login).getDialog().findViewById(R.id.action_close).performClick();
            // Closing the untouched sheet keeps the bundled server, whose host and port come from
            // resources.
            deliverServiceIntents();
            assertEquals(login.getString(R.string.server_host) + ":" + login.getResources().getInteger(R.integer.server_port),
                    app.settings.getServer().host + ":" + app.settings.getServer().port);

            CustomServerFragment sheet = openServerSheet(login);
            // Switches the sheet to a custom server before host and port are typed.
            sheet.getDialog().findViewById(R.id.switch_button).performClick();
            ((EditText) sheet.getDialog().findViewById(R.id.edit_host)).setText("localhost");
            ((EditText) sheet.getDialog().findViewById(R.id.edit_port)).setText(String.valueOf(other.port()));
            System.out.println("server sheet: " + sheetTexts(sheet.getDialog().getWindow().getDecorView(), new ArrayList<>()));
            sheetScreenshot(sheet.getDialog().getWindow().getDecorView());
            // Closing applies the typed server; the delivery after it lets the service act on the
            // change.
            sheet.getDialog().findViewById(R.id.action_close).performClick();
            deliverServiceIntents();

            assertEquals("localhost", app.settings.getServer().host);
            assertEquals(ProjectActivity.class.getName(), logIn(login, EMAIL, PASSWORD).getComponent().getClassName());
            // The first request to the other server starts with "2:" and the email, which is the
            // login request.
            assertTrue(other.received().get(0).startsWith("2:" + EMAIL));
            // The default StubServer saw nothing, so the login went only to the custom one.
            assertTrue(server.received().isEmpty());
        } finally {
            other.stop();
        }
    }
}
