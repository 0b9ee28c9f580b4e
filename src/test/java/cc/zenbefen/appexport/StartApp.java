/*
 * Boots the app as its manifest declares it and reports what the launcher screen shows. The
 * launcher intent comes from the package manager, its component class is loaded by name, and the
 * activity is driven through setup (create, start, resume, visible). The test asserts nothing; it
 * fails only if startup throws. Its output is the printed application class, the screen class,
 * each visible text and the screenshot path.
 */
package cc.zenbefen.appexport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: the Application that the manifest names, then the
 * launcher activity; prints what the screen shows and saves a screenshot under target/screenshots.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName());
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity;
        // the next statement would then throw a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("Screen: " + screen.getName());
        for (String text : Screens.texts(activity)) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + Screens.screenshot(activity, "start").getAbsolutePath());
    }
}
