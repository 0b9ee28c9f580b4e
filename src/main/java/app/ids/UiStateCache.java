/*
 * Keeps per-widget UI state (selected tab, selected tile, graph periods, per-pin graph visibility,
 * GPS stream and trigger data, project names) in memory. Each of these maps is mirrored in a
 * private SharedPreferences file named "cache" as one JSON string under its own key. Each group is
 * loaded lazily by a load method that parses the JSON with a Gson instance set up with adapters
 * for Android sparse arrays, then sets a flag so later calls reuse the in-memory copy. Setters
 * change the in-memory map and rewrite that group's whole JSON string with apply(). Widget info
 * and tile sizes live only in memory, widget-enabled flags go straight to preferences as booleans,
 * and create must run before getInstance returns anything but null.
 */
package app.ids;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.widget.sensors.GPSStream;
import com.zenbefen.android.model.widget.sensors.GPSTrigger;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParseException;

import app.json.adapters.SparseArrayAdapter;
import app.json.adapters.SparseArrayListAdapter;
import app.json.adapters.SparseBooleanArrayAdapter;
import app.json.adapters.SparseIntArrayAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import cache.KeyValueCache;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

public final class UiStateCache {

    /**
     * Shared instance, replaced on every create call; stays null until create has run.
     */
    private static UiStateCache widgetsDataCache;

    private final SharedPreferences cache;
    /**
     * These fields are not final because each load method swaps in the object parsed from
     * preferences; until then the empty objects created here are used, and clear() empties
     * whichever object is current.
     */
    private SparseIntArray tabsCache = new SparseIntArray();
    private SparseArray gpsStreamCache = new SparseArray();
    private SparseArray gpsTriggerCache = new SparseArray();
    private SparseArray projectsNamesCache = new SparseArray();
    private SparseIntArray tilesSelectionCache = new SparseIntArray();
    private HashMap superGraphPeriodCache = new HashMap();
    private HashMap<Object, SparseBooleanArray> superGraphStateCache = new HashMap();
    /**
     * Never written to preferences, so it starts empty in each process; keyed by CacheKey.
     */
    private final HashMap widgetInfoCache = new HashMap();

    /**
     * Tile sizes are held only in memory, keyed by CacheKey(projectId, widgetId).
     */
    private final KeyValueCache tileSizesCache = new KeyValueCache();

    /**
     * Type tokens carry the full generic type to Gson; the same token picks the registered adapter
     * and must be used for both toJson and fromJson of a given preference key.
     */
    private final Type projectsNamesType;
    private final Type gpsStreamType;
    private final Type gpsTriggerType;
    private final Type intMapType;
    private final Gson gson;
    private final Type superGraphPeriodType;
    private final Type superGraphStateType;

    /**
     * One lazy-load flag per group; clear() resets them so the next access re-reads preferences.
     */
    private boolean tabsLoaded = false;
    private boolean superGraphLoaded = false;
    private boolean tilesLoaded = false;
    private boolean gpsStreamLoaded = false;
    private boolean gpsTriggerLoaded = false;
    private boolean projectNamesLoaded = false;

    private UiStateCache(Context appContext) {
        // Every key this class writes lives in this one file, including the widget_enabled flags,
        // so clear() wipes them all.
        this.cache = appContext.getSharedPreferences("cache", Context.MODE_PRIVATE);

        projectsNamesType = new TypeToken<SparseArray<String>>() {
        }.getType();
        intMapType = new TypeToken<SparseIntArray>() {
        }.getType();
        gpsStreamType = new TypeToken<SparseArray<GPSStream>>() {
        }.getType();
        gpsTriggerType = new TypeToken<SparseArray<LinkedList<GPSTrigger>>>() {
        }.getType();

        // enableComplexMapKeySerialization lets the HashMap<CacheKey, ...> maps round-trip: with
        // object keys Gson writes the map as an array of key/value pairs instead of a JSON object
        // keyed by toString(). Adapters are registered per exact Type, so each applies only to the
        // matching token.
        gson = new GsonBuilder().enableComplexMapKeySerialization()
                .registerTypeAdapter(new TypeToken<SparseBooleanArray>() {
                }.getType(), new SparseBooleanArrayAdapter())
                .registerTypeAdapter(intMapType, new SparseIntArrayAdapter())
                .registerTypeAdapter(projectsNamesType, new SparseArrayAdapter(String.class))
                .registerTypeAdapter(gpsStreamType, new SparseArrayAdapter(GPSStream.class))
                .registerTypeAdapter(gpsTriggerType, new SparseArrayListAdapter(GPSTrigger.class))
                .create();

        // No adapter is registered for these map types themselves; Gson handles the maps, and the
        // SparseBooleanArray values go through the adapter registered above.
        superGraphPeriodType = new TypeToken<HashMap<CacheKey, GraphPeriod>>() {
        }.getType();
        superGraphStateType = new TypeToken<HashMap<CacheKey, SparseBooleanArray>>() {
        }.getType();
    }

    public static UiStateCache getInstance() {
        return widgetsDataCache;
    }

    /**
     * Each call builds a fresh instance with empty in-memory state and replaces the shared one.
     */
    public static UiStateCache create(Context context) {
        return widgetsDataCache = new UiStateCache(context);
    }

    /**
     * On a parse failure the stored key is removed so the bad JSON is not parsed again next
     * launch, and the field keeps its current object; a missing or empty string also leaves it
     * unchanged.
     */
    private void loadGpsStream() {
        if (!gpsStreamLoaded) {
            String data = cache.getString("gps_stream", null);
            if (!TextUtils.isEmpty(data)) {
                try {
                    gpsStreamCache = (SparseArray) gson.fromJson(data, gpsStreamType);
                } catch (JsonParseException e) {
                    cache.edit().remove("gps_stream").apply();
                    AppLog.logError(UiStateCache.class.getSimpleName(), "gpsStreamCache", e);
                }
            }
            // fromJson returns null when the stored text is the JSON literal null, so this puts an
            // empty map back.
            if (gpsStreamCache == null) {
                gpsStreamCache = new SparseArray();
            }
            gpsStreamLoaded = true;
        }
    }

    /**
     * Same pattern as loadGpsStream for "gps_trigger"; each sparse-array entry holds a list of
     * triggers, read through SparseArrayListAdapter.
     */
    private void loadGpsTrigger() {
        if (!gpsTriggerLoaded) {
            String data = cache.getString("gps_trigger", null);
            if (!TextUtils.isEmpty(data)) {
                try {
                    gpsTriggerCache = (SparseArray) gson.fromJson(data, gpsTriggerType);
                } catch (JsonParseException e) {
                    cache.edit().remove("gps_trigger").apply();
                    AppLog.logError(UiStateCache.class.getSimpleName(), "gpsStreamCache", e);
                }
            }
            if (gpsTriggerCache == null) {
                gpsTriggerCache = new SparseArray();
            }
            gpsTriggerLoaded = true;
        }
    }

    /**
     * Same lazy pattern for the "project_name" key, holding strings by int key.
     */
    private void loadProjectNames() {
        if (!projectNamesLoaded) {
            String data = cache.getString("project_name", null);
            if (!TextUtils.isEmpty(data)) {
                try {
                    projectsNamesCache = (SparseArray) gson.fromJson(data, projectsNamesType);
                } catch (JsonParseException e) {
                    cache.edit().remove("project_name").apply();
                    AppLog.logError(UiStateCache.class.getSimpleName(), "projectsNames", e);
                }
            }
            if (projectsNamesCache == null) {
                projectsNamesCache = new SparseArray();
            }
            projectNamesLoaded = true;
        }
    }

    /**
     * Loads two keys under one flag: "supergraph" for periods and "supergraphst" for per-pin
     * states, so both maps are always ready together. Here the catch sets the field to null, so
     * the check after it replaces it with an empty map.
     */
    private void loadSuperGraph() {
        if (!superGraphLoaded) {
            String data = cache.getString("supergraph", null);
            if (!TextUtils.isEmpty(data)) {
                try {
                    superGraphPeriodCache = (HashMap) gson.fromJson(data, superGraphPeriodType);
                } catch (JsonParseException e) {
                    superGraphPeriodCache = null;
                    cache.edit().remove("supergraph").apply();
                    AppLog.logError(UiStateCache.class.getSimpleName(), "loadSuperGraphCache", e);
                }
            }
            if (superGraphPeriodCache == null) {
                superGraphPeriodCache = new HashMap();
            }
            superGraphLoaded = true;

            data = cache.getString("supergraphst", null);
            if (!TextUtils.isEmpty(data)) {
                try {
                    superGraphStateCache = (HashMap) gson.fromJson(data, superGraphStateType);
                } catch (JsonParseException e) {
                    superGraphStateCache = null;
                    cache.edit().remove("supergraphst").apply();
                    AppLog.logError(UiStateCache.class.getSimpleName(), "loadSuperGraphCache", e);
                }
            }
            if (superGraphStateCache == null) {
                superGraphStateCache = new HashMap();
            }
            superGraphLoaded = true;
        }
    }

    /**
     * Same lazy pattern for "tabs", parsed by the sparse int adapter.
     */
    private void loadTabs() {
        if (!tabsLoaded) {
            String data = cache.getString("tabs", null);
            if (!TextUtils.isEmpty(data)) {
                try {
                    tabsCache = (SparseIntArray) gson.fromJson(data, intMapType);
                } catch (JsonParseException e) {
                    cache.edit().remove("tabs").apply();
                    AppLog.logError(UiStateCache.class.getSimpleName(), "loadTabsCache", e);
                }
            }
            if (tabsCache == null) {
                tabsCache = new SparseIntArray();
            }
            tabsLoaded = true;
        }
    }

    /**
     * Uses the same intMapType adapter as tabs, under the "tiles_selection" key.
     */
    private void loadTilesSelection() {
        if (!tilesLoaded) {
            String data = cache.getString("tiles_selection", null);
            if (!TextUtils.isEmpty(data)) {
                try {
                    tilesSelectionCache = (SparseIntArray) gson.fromJson(data, intMapType);
                } catch (JsonParseException e) {
                    cache.edit().remove("tiles_selection").apply();
                    AppLog.logError(UiStateCache.class.getSimpleName(), "projectsNames", e);
                }
            }
            if (tilesSelectionCache == null) {
                tilesSelectionCache = new SparseIntArray();
            }
            tilesLoaded = true;
        }
    }

    /**
     * After the file is emptied and the flags reset, the next access finds no stored string and
     * keeps the emptied in-memory objects, so every getter falls back to its default.
     */
    public void clear() {
        cache.edit().clear().apply();

        tabsLoaded = false;
        tilesLoaded = false;
        superGraphLoaded = false;
        gpsTriggerLoaded = false;
        gpsStreamLoaded = false;
        projectNamesLoaded = false;

        projectsNamesCache.clear();
        gpsStreamCache.clear();
        gpsTriggerCache.clear();
        superGraphPeriodCache.clear();
        superGraphStateCache.clear();
        tabsCache.clear();
        tilesSelectionCache.clear();
        widgetInfoCache.clear();
    }

    /**
     * Loading first matters: writing before loading would replace the stored JSON with only the
     * entries held in memory.
     */
    public void removeTilesSelection(int widgetId) {
        loadTilesSelection();

        tilesSelectionCache.delete(widgetId);
        cache.edit().putString("tiles_selection", gson.toJson(tilesSelectionCache, intMapType)).apply();
    }

    /**
     * Returns null when nothing was put for this pair in the current process; the second argument
     * must match the one given to putWidgetInfo.
     */
    public WidgetInfo getWidgetInfo(int widgetId, int deviceId) {
        Object key = new CacheKey(widgetId, deviceId);
        return (WidgetInfo) widgetInfoCache.get(key);
    }

    /**
     * Returns -1 when no selection is stored for the widget.
     */
    public int getTilesSelection(int widgetId) {
        loadTilesSelection();
        return tilesSelectionCache.get(widgetId, -1);
    }

    /**
     * Returns null when no period is stored for the pair.
     */
    public GraphPeriod getSuperGraphPeriod(int widgetId, int deviceId) {
        loadSuperGraph();
        Object key = new CacheKey(widgetId, deviceId);
        return (GraphPeriod) superGraphPeriodCache.get(key);
    }

    /**
     * Pins are shown by default: a missing pair entry and a missing pin both give true. After
     * putSuperGraphState(1, 2, 5, false), pin 5 reads false and pin 6 still reads true.
     */
    public boolean getSuperGraphState(int widgetId, int deviceId, int pinId) {
        loadSuperGraph();
        Object key = new CacheKey(widgetId, deviceId);
        SparseBooleanArray states = superGraphStateCache.get(key);
        if (states == null) {
            return true;
        }

        return states.get(pinId, true);
    }

    /**
     * Returns -1 when no tab is stored for the widget.
     */
    public int getTab(int widgetId) {
        loadTabs();
        return tabsCache.get(widgetId, -1);
    }

    /**
     * CacheKey equality depends on argument order, so (projectId, widgetId) here must match
     * putTileSize; CacheKey(1, 2) and CacheKey(2, 1) are different keys.
     */
    public TileSize getTileSize(int projectId, int widgetId) {
        Object key = new CacheKey(projectId, widgetId);
        Object value = tileSizesCache.get(key);
        if (value == null) {
            return null;
        }

        return (TileSize) value;
    }

    public boolean isWidgetEnabled(int widgetId, int organisationId) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale; widget 7 and
        // organisation 3 give "widget_enabled_7_3", and an unset key reads false.
        String key = String.format(Locale.ENGLISH, "widget_enabled_%d_%d", widgetId, organisationId);
        return cache.getBoolean(key, false);
    }

    /**
     * Forces every lazily loaded group to parse now; groups already loaded are skipped, and tile
     * sizes and widget info are not touched.
     */
    public void loadAll() {
        loadTabs();
        loadSuperGraph();
        loadTilesSelection();
        loadGpsTrigger();
        loadGpsStream();
        loadProjectNames();
    }

    /**
     * Kept in memory by reference, so later changes to the same WidgetInfo object are seen by
     * getWidgetInfo.
     */
    public void putWidgetInfo(int widgetId, int projectId, WidgetInfo value) {
        Object key = new CacheKey(widgetId, projectId);
        widgetInfoCache.put(key, value);
    }

    /**
     * The value stored under widgetId is projectId, which getTilesSelection returns later.
     */
    public void putTilesSelection(int widgetId, int projectId) {
        loadTilesSelection();

        tilesSelectionCache.put(widgetId, projectId);
        cache.edit().putString("tiles_selection", gson.toJson(tilesSelectionCache, intMapType)).apply();
    }

    /**
     * Reference comparison: the JSON is rewritten only when a different object is passed, so
     * setting the same period again costs no write.
     */
    public void putSuperGraphPeriod(int widgetId, int deviceId, GraphPeriod period) {
        loadSuperGraph();

        Object key = new CacheKey(widgetId, deviceId);
        GraphPeriod oldState = (GraphPeriod) superGraphPeriodCache.get(key);
        if (oldState != period) {
            superGraphPeriodCache.put(key, period);
            cache.edit().putString("supergraph", gson.toJson(superGraphPeriodCache, superGraphPeriodType)).apply();
        }
    }

    /**
     * Creates the pin array for a pair on first use; the whole "supergraphst" JSON is rewritten on
     * every call, even when the value is unchanged.
     */
    public void putSuperGraphState(int widgetId, int deviceId, int pinId, boolean state) {
        loadSuperGraph();

        Object key = new CacheKey(widgetId, deviceId);
        SparseBooleanArray states = superGraphStateCache.get(key);
        if (states == null) {
            states = new SparseBooleanArray();
            superGraphStateCache.put(key, states);
        }

        states.put(pinId, state);
        cache.edit().putString("supergraphst", gson.toJson(superGraphStateCache, superGraphStateType)).apply();
    }

    public void putTab(int widgetId, int tabId) {
        loadTabs();

        // -1 means no entry: with no entry the tab is always written, with stored tab 3 and tabId
        // 3 the write is skipped, and with stored 3 and tabId 4 it is written.
        int oldId = tabsCache.get(widgetId, -1);
        if (oldId == -1 || oldId != tabId) {
            tabsCache.put(widgetId, tabId);
            cache.edit().putString("tabs", gson.toJson(tabsCache, intMapType)).apply();
        }
    }

    /**
     * Held only in memory; nothing is written to preferences.
     */
    public void putTileSize(int projectId, int widgetId, int width, int height) {
        Object key = new CacheKey(projectId, widgetId);
        tileSizesCache.put(key, new TileSize(width, height));
    }

    public void setWidgetEnabled(int widgetId, int organisationId, boolean enabled) {
        // The key format must stay identical to the one in isWidgetEnabled or reads will miss; the
        // flag has no in-memory copy.
        String format = String.format(Locale.ENGLISH, "widget_enabled_%d_%d", new Object[]{Integer.valueOf(widgetId), Integer.valueOf(organisationId)});
        cache.edit().putBoolean(format, enabled).apply();
    }

    /**
     * Immutable width and height pair, built only inside this package.
     */
    public static final class TileSize {

        public final int width;
        public final int height;

        TileSize(int w, int h) {
            this.width = w;
            this.height = h;
        }
    }

    /**
     * Mutable holder for a map view's zoom, radius and center, shared by reference through
     * widgetInfoCache.
     */
    public static final class WidgetInfo {
        public float zoom;
        public float radius;
        public LatLng center;
    }

    /**
     * Value-equal pair of ints used as a HashMap key; Gson writes it through its two fields inside
     * the complex-key map JSON, so renaming them changes the stored format.
     */
    private static class CacheKey {

        private final int widgetId;
        private final int slot;


        CacheKey(int widgetId, int slot) {
            this.widgetId = widgetId;
            this.slot = slot;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CacheKey cacheId = (CacheKey) o;
            return widgetId == cacheId.widgetId && slot == cacheId.slot;
        }

        @Override
        public int hashCode() {
            // Example: (1, 2) hashes to 31 * 1 + 2 = 33, as does (0, 33); equals tells such keys
            // apart.
            int result = widgetId;
            result = 31 * result + slot;
            return result;
        }
    }
}
