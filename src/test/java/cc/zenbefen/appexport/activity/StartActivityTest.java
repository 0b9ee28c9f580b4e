/*
 * Checks that the two buttons on the first screen start the login and registration screens. Only
 * the target classes of the started intents are checked, and no activity is built from them. Each
 * getNextStartedActivity call takes its intent off Robolectric's record, so the second check is
 * not answered by the first click.
 */
package cc.zenbefen.appexport.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cc.zenbefen.appexport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * No server, TLS mode, graphics mode or screen size is set, because the test only reads started
 * intents.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void logInAndSignUpOpenTheirScreens() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        start.findViewById(R.id.login_button).performClick();
        Intent login = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        start.findViewById(R.id.signup_button).performClick();
        Intent register = shadowOf(start).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
    }
}
