/*
 * Holds parsed AppTheme objects in one map keyed by name, loads them from JSON assets with Gson,
 * and substitutes a configurable fallback theme when a name is absent. Two static tables pair each
 * built-in theme name with its asset file by index. For projects with a custom color, a derived
 * theme is built from the base theme and stored under the base name followed by the color. The
 * change* methods modify stored themes in place. Only getTheme, getDefaultTheme and loadThemes
 * read assets; every other lookup sees only what is already in the map and can return null if the
 * fallback theme was never loaded.
 */
package com.zenbefen.android.themes;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.zenbefen.android.model.Project;
import com.google.gson.JsonParseException;

import app.ids.ZenbefenLog;
import app.ids.StatusBarResources;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ThemesManager {

    /**
     * Parallel to themeFiles: the file for themeNames[i] is themeFiles[i], so both arrays must
     * stay the same length and order.
     */
    public static final String[] themeNames;

    private static final String[] themeFiles;

    /**
     * Created on the first getInstance call, not at class load.
     */
    private static ThemesManager instance;

    /**
     * Stays null until setDefaultThemeName is called; getCurrentTheme then resolves to the
     * fallback theme.
     */
    private String defaultThemeName;

    /**
     * Holds themes loaded from files, keyed by the name inside their JSON, and color variants,
     * keyed by themeKey.
     */
    private Map themes = new HashMap();
    private String fallbackThemeName = "Zenbefen";

    /**
     * Maps a project id to a theme name; getProjectTheme consults it only for preview projects
     * without a custom color.
     */
    private SparseArray previewThemes = new SparseArray();

    /**
     * When false, getProjectTheme ignores project colors and never creates color variants.
     */
    private boolean customColorsEnabled = true;

    static {
        themeNames = new String[]{"Zenbefen", "ZenbefenLight", "SparkFun", "AppTheme"};
        themeFiles = new String[]{"themes/zenbefen-theme.json", "themes/blynklight-theme.json", "themes/sparkfun-theme.json", "themes/apptheme.json"};
    }

    private ThemesManager() {
    }

    private static Gson createGson() {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
    }

    /**
     * Joins the name and the color's decimal value with no separator, e.g. "Zenbefen" and -16777216
     * give "Zenbefen-16777216".
     */
    private static String themeKey(String themeName, int projectColor) {
        return String.format("%s%s", themeName, projectColor);
    }

    public static ThemesManager getInstance() {
        if (instance == null)
            instance = new ThemesManager();
        return instance;
    }

    /**
     * Reverse of themeNameToFile. It returns null for a file that is not in themeFiles, so
     * loadThemes always parses such files.
     */
    private String fileToThemeName(String themeFile) {
        for (int i = 0; i < ThemesManager.themeFiles.length; i++)
            if (ThemesManager.themeFiles[i].equals(themeFile))
                return ThemesManager.themeNames[i];
        return null;
    }

    /**
     * The variant copies the named theme, or the fallback theme when that name is not loaded.
     */
    private void addColoredTheme(final String themeName, int color) {
        final String key = ThemesManager.themeKey(themeName, color);
        final AppTheme theme = this.getThemeOrFallback(themeName);
        this.themes.put(key, new AppTheme(theme, color));
    }

    /**
     * Reads the whole asset into a buffer sized by available(), decodes it as UTF-8, parses it
     * into an AppTheme and registers it. Read and parse failures are logged and leave the map
     * unchanged. The theme is registered under the name in its JSON, not under its entry in
     * themeNames.
     */
    private void loadThemeFile(AssetManager assetManager, Gson gson, String themeFile) {
        String themeJson = null;
        InputStream theme = null;
        try {
            try {
                theme = assetManager.open(themeFile);

                byte[] buffer = new byte[theme.available()];
                theme.read(buffer);
                themeJson = new String(buffer, StandardCharsets.UTF_8);
            } catch (IOException ex) {
                ZenbefenLog.logError("ThemesManager", "loadTheme", ex);
            }
        } finally {
            // Runs in finally so the stream is released even when opening or reading throws.
            IOUtils.closeStream(theme);
        }

        if (themeJson == null)
            return;
        AppTheme appTheme = null;
        try {
            appTheme = gson.fromJson(themeJson, AppTheme.class);
        } catch (JsonParseException ex) {
            ZenbefenLog.logError("Themes", "Theme JSON parsing for " + themeFile, ex);
        } catch (Throwable t) {
            ZenbefenLog.logError("Themes", "Rare fail for " + themeFile, t);
        }

        if (appTheme != null)
            this.registerTheme(appTheme);
    }

    /**
     * A theme with the same name replaces the earlier entry.
     */
    private void registerTheme(AppTheme theme) {
        this.themes.put(theme.getName(), theme);
    }

    public void setDefaultThemeName(String name) {
        this.defaultThemeName = name;
    }

    public void setFallbackThemeName(String name) {
        this.fallbackThemeName = name;
    }

    public void setCustomColorsEnabled(boolean enabled) {
        this.customColorsEnabled = enabled;
    }

    /**
     * Looks up the exact key only; a name that is not loaded is silently ignored and nothing is
     * read from assets.
     */
    public void changeThemePalette(String themeName, String paletteStyle) {
        final AppTheme oldTheme = (AppTheme) this.themes.get(themeName);
        if (oldTheme == null)
            return;
        oldTheme.changePaletteToPrimary(paletteStyle);
    }

    public void changeThemePrimaryColor(String themeName, int color) {
        final AppTheme oldTheme = (AppTheme) this.themes.get(themeName);
        if (oldTheme == null)
            return;
        oldTheme.changePrimaryColor(color);
    }

    public void changeThemeActiveBackgroundColor(String themeName, int color) {
        final AppTheme oldTheme = (AppTheme) this.themes.get(themeName);
        if (oldTheme == null)
            return;
        oldTheme.setProjectActiveBackgroundColor(color);
    }

    public void changeThemeWidgetBackgroundColor(String themeName, int color) {
        final AppTheme oldTheme = (AppTheme) this.themes.get(themeName);
        if (oldTheme == null)
            return;
        oldTheme.setWidgetBackgroundColor(color);
    }

    public AppTheme getDefaultTheme(final Context context) {
        return this.getTheme(context, this.defaultThemeName);
    }

    /**
     * For example, "ZenbefenLight" not yet in the map leads to parsing
     * themes/blynklight-theme.json. If the parsed theme registers under a different name, the
     * lookup still misses and the fallback theme is returned.
     */
    public AppTheme getTheme(final Context context, String themeName) {
        AppTheme theme = (AppTheme) this.themes.get(themeName);
        //theme not loaded
        if (theme == null) {
            // themeNameToFile maps unknown names to the Zenbefen file, so it never returns null here.
            String themeFile = this.themeNameToFile(themeName);
            if (themeFile != null) {
                final AssetManager assetManager = context.getAssets();
                final Gson gson = ThemesManager.createGson();
                this.loadThemeFile(assetManager, gson, themeFile);
            }
            //loaded theme, or the fallback if loading failed
            return this.getThemeOrFallback(themeName);
        }
        return theme;
    }

    /**
     * Returns the map's live key set, so it includes color-variant keys as well as plain theme
     * names.
     */
    public Collection getThemeNames() {
        return this.themes.keySet();
    }

    /**
     * The dark resource is returned only when a current theme exists and is not marked light; with
     * no theme loaded, the light resource is returned.
     */
    public int getStatusBarColor() {
        final AppTheme theme = this.getCurrentTheme();
        if (theme != null && !theme.isStatusBarLight())
            return StatusBarResources.statusBarColorDark;
        return StatusBarResources.statusBarColorLight;
    }

    public int getStatusBarIconColor() {
        final AppTheme theme = this.getCurrentTheme();
        if (theme != null && !theme.isStatusBarLight())
            return StatusBarResources.statusBarIconColorDark;
        return StatusBarResources.statusBarIconColorLight;
    }

    public int getStatusBarShadowColor() {
        final AppTheme theme = this.getCurrentTheme();
        if (theme != null && !theme.isStatusBarLight())
            return StatusBarResources.statusBarShadowColorDark;
        return StatusBarResources.statusBarShadowColorLight;
    }

    /**
     * Does not load from assets, unlike getDefaultTheme, so it can return null before any theme
     * has been loaded.
     */
    public AppTheme getCurrentTheme() {
        return this.getThemeOrFallback(this.defaultThemeName);
    }

    public AppTheme getFallbackTheme() {
        return (AppTheme) this.themes.get(this.fallbackThemeName);
    }

    public Typeface getThemeTypeface(final AppTheme theme, final Context context) {
        return this.loadTypeface(context, theme.getFont("primary"));
    }

    public Typeface getCurrentTypeface(final Context context) {
        // Needs the default or fallback theme to be loaded already, because getCurrentTheme is
        // dereferenced directly.
        return this.loadTypeface(context, this.getCurrentTheme().getFont("primary"));
    }

    /**
     * The custom-color branch is checked first, so a colored preview project never consults
     * previewThemes. For example, theme "Zenbefen" with color 0xFF2196F3 gives the key
     * "Zenbefen-14575885". That variant is built once and reused on later calls.
     */
    public AppTheme getProjectTheme(Project project) {
        if (project == null)
            return this.getThemeOrFallback(this.fallbackThemeName);
        if (customColorsEnabled && !project.isDefaultColor() && project.getColor() != 0) {
            final String key = ThemesManager.themeKey(project.getTheme(), project.getColor());
            if (!this.themes.containsKey(key))
                this.addColoredTheme(project.getTheme(), project.getColor());
            return this.getThemeOrFallback(key);
        } else if (project.isPreview()) {
            // SparseArray.get returns null for an id with no entry, which falls through to the
            // project's own theme.
            final String previewThemeName = (String) this.previewThemes.get(project.getId());
            if (previewThemeName != null)
                return this.getThemeOrFallback(previewThemeName);
        }
        return this.getThemeOrFallback(project.getTheme());
    }

    /**
     * Resolves a null name or a missing name to the fallback theme; the result is still null if
     * the fallback is not loaded.
     */
    public AppTheme getThemeOrFallback(String themeName) {
        if (themeName == null)
            return (AppTheme) this.themes.get(this.fallbackThemeName);

        AppTheme theme = (AppTheme) this.themes.get(themeName);
        if (theme == null)
            theme = (AppTheme) this.themes.get(this.fallbackThemeName);

        return theme;
    }

    public String themeNameToFile(String themeName) {
        for (int i = 0; i < ThemesManager.themeNames.length; i++)
            if (ThemesManager.themeNames[i].equals(themeName))
                return ThemesManager.themeFiles[i];
        // Unknown names, including null, map to the Zenbefen theme file.
        return "themes/zenbefen-theme.json";
    }

    /**
     * Delegates to the shared FontManager, so typefaces are cached there rather than here.
     */
    public Typeface loadTypeface(final Context context, final String fontName) {
        return FontManager.getInstance().loadTypeface(context, fontName);
    }

    /**
     * An empty array returns before the Context is touched.
     */
    public void loadThemes(final Context context, String[] files) {
        if (files.length == 0)
            return;
        final AssetManager assetManager = context.getAssets();
        final Gson gson = ThemesManager.createGson();
        for (final String themeFile : files) {
            final String themeName = this.fileToThemeName(themeFile);
            // A known file is skipped once its table name is in the map; unknown files are parsed
            // on every call.
            if (themeName == null || !this.themes.containsKey(themeName))
                this.loadThemeFile(assetManager, gson, themeFile);
        }
    }

}
