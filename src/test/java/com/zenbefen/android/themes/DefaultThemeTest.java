/*
 * Checks that ThemesManager's default theme for the application is the light "AppTheme", whose
 * primary colour matches the expected hex value.
 */
package com.zenbefen.android.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultThemeTest {

    /** App.onCreate names the default theme; "AppTheme" keeps the colours of assets/themes/apptheme.json. */
    @Test
    public void defaultThemeIsLoadedFromTheAssets() {
        AppTheme theme = ThemesManager.getInstance().getDefaultTheme(RuntimeEnvironment.getApplication());
        assertEquals("AppTheme", theme.getName());
        assertTrue(theme.isLight());
        // Color.parseColor turns the six-digit hex string into an ARGB int with full alpha, which
        // must equal the theme's primary colour.
        assertEquals(Color.parseColor("#23A8D8"), theme.getPrimaryColor());
    }
}
