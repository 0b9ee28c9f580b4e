/*
 * Loads typefaces from the app's assets and keeps each one that loads successfully in a
 * per-instance map keyed by font name, so repeated requests return the cached object. A shared
 * instance is built in the static initializer. Callers pass a Context only to reach its
 * AssetManager. The name "icon" reads icons.ttf from the asset root, and every other name is
 * resolved under fonts/ with either an otf or a ttf extension. A failed load is logged and returns
 * null without being cached, so the next request for that name tries the asset again.
 */
package com.zenbefen.android.themes;

import android.content.Context;
import android.graphics.Typeface;

import app.ids.ZenbefenLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FontManager {

    /**
     * Names whose files carry the .otf extension. Any name starting with "Gotham" is treated the
     * same way in loadTypeface, even if it is not listed here.
     */
    private static final List fontNames;

    private static final FontManager instance;

    static {
        fontNames = Arrays.asList("Gauge-Heavy", "Gauge-Regular", "Montserrat-Light", "Phenomena-Light", "Gotham-Bold", "Gotham-Medium");
        instance = new FontManager();
    }

    /**
     * Holds only successful loads, so a cached entry is never null.
     */
    private Map typefaces;

    /**
     * A separately constructed instance starts with its own empty cache and shares nothing with
     * the static instance.
     */
    public FontManager() {
        this.typefaces = new HashMap();
    }

    public static FontManager getInstance() {
        return FontManager.instance;
    }

    public Typeface getPfDinDisplayTypeface(final Context context) {
        return this.loadTypeface(context, "PFDinDisplayPro-Light");
    }

    public Typeface getIconTypeface(final Context context) {
        return this.loadTypeface(context, "icon");
    }

    public Typeface getLedBoardTypeface(final Context context) {
        return this.loadTypeface(context, "EnhancedLEDBoard-7");
    }

    public Typeface loadTypeface(final Context context, final String fontName) {
        if (this.typefaces.containsKey(fontName))
            return (Typeface) this.typefaces.get(fontName);
        Typeface typeface = null;
        if ("icon".equals(fontName)) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "icons.ttf");
            } catch (Throwable t) {
                ZenbefenLog.logError("Themes", "Could not find icons.ttf", t);
                return null;
            }
        } else {

            // For example, "Gauge-Regular" resolves to fonts/Gauge-Regular.otf, while
            // "PFDinDisplayPro-Light" resolves to fonts/PFDinDisplayPro-Light.ttf.
            final boolean isOld = FontManager.fontNames.contains(fontName) || fontName.startsWith("Gotham");
            final String fileName = String.format("fonts/%s.%s", fontName, isOld ? "otf" : "ttf");
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fileName);
            } catch (Throwable t) {
                ZenbefenLog.logError("Themes", "Could not find " + fileName, t);
                return null;
            }
        }
        this.typefaces.put(fontName, typeface);
        return typeface;
    }

}
