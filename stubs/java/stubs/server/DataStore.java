package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server: its data (accounts, projects with devices and widgets, pin
 * values and their history, energy, tokens) as one JSON tree, read from a file at start and
 * written back after each change. Shape:
 * <pre>
 * {"users": {"email": {"passwordHash": "...", "energy": 2000,
 *                      "profile": {"dashBoards": [Project...], "apps": [App...]},
 *                      "pins": {"pid-did": {"v1": "value"}},
 *                      "history": {"pid-did-v1": [[timestampMillis, value], ...]},
 *                      "shareTokens": {"pid": "token"}}},
 *  "freeTokens": ["token"...], "resetTokens": {"token": "email"}}
 * </pre>
 * Projects, devices and widgets keep the JSON shape the app's Gson reads. Callers synchronize on
 * the store.
 */
final class DataStore {

    static final int NEW_USER_ENERGY = 2000;
    private static final int HISTORY_LIMIT = 5000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final File file;
    private final JsonObject root;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final Gson compact = new GsonBuilder().disableHtmlEscaping().create();

    private DataStore(File file, JsonObject root) {
        this.file = file;
        this.root = root;
        for (String key : new String[]{"users", "resetTokens"}) {
            if (!root.has(key)) {
                root.add(key, new JsonObject());
            }
        }
        if (!root.has("freeTokens")) {
            root.add("freeTokens", new JsonArray());
        }
    }

    static DataStore load(File file) throws IOException {
        JsonObject root = new JsonObject();
        if (file != null && file.isFile() && file.length() > 0) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(reader).getAsJsonObject();
            }
        }
        return new DataStore(file, root);
    }

    private boolean changed;

    /** Marks the tree as changed; the dispatcher writes it back after the command. */
    void changed() {
        changed = true;
    }

    void saveIfChanged() {
        if (changed) {
            changed = false;
            save();
        }
    }

    /** Writes the tree back through a temporary file, so a crash never leaves half a file. */
    void save() {
        if (file == null) {
            return;
        }
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            File tmp = new File(file.getAbsolutePath() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(tmp.toPath(), StandardCharsets.UTF_8)) {
                gson.toJson(root, writer);
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            StubServer.log("could not save " + file + ": " + e);
        }
    }

    Gson gson() {
        return gson;
    }

    /** Gson for bodies on the wire: one line. */
    Gson compact() {
        return compact;
    }

    // ---------------------------------------------------------------- accounts

    JsonObject users() {
        return root.getAsJsonObject("users");
    }

    JsonObject user(String email) {
        JsonElement user = users().get(email);
        return user != null && user.isJsonObject() ? user.getAsJsonObject() : null;
    }

    JsonObject createUser(String email, String passwordHash) {
        JsonObject user = new JsonObject();
        user.addProperty("passwordHash", passwordHash);
        user.addProperty("energy", NEW_USER_ENERGY);
        JsonObject profile = new JsonObject();
        profile.add("dashBoards", new JsonArray());
        profile.add("apps", new JsonArray());
        user.add("profile", profile);
        users().add(email, user);
        return user;
    }

    static int energy(JsonObject user) {
        return user.has("energy") ? user.get("energy").getAsInt() : 0;
    }

    static void setEnergy(JsonObject user, int energy) {
        user.addProperty("energy", energy);
    }

    static JsonObject child(JsonObject parent, String name) {
        JsonElement element = parent.get(name);
        if (element == null || !element.isJsonObject()) {
            JsonObject created = new JsonObject();
            parent.add(name, created);
            return created;
        }
        return element.getAsJsonObject();
    }

    static JsonArray array(JsonObject parent, String name) {
        JsonElement element = parent.get(name);
        if (element == null || !element.isJsonArray()) {
            JsonArray created = new JsonArray();
            parent.add(name, created);
            return created;
        }
        return element.getAsJsonArray();
    }

    // ---------------------------------------------------------------- projects, devices, widgets

    static JsonObject profile(JsonObject user) {
        return child(user, "profile");
    }

    static JsonArray projects(JsonObject user) {
        return array(profile(user), "dashBoards");
    }

    static JsonObject project(JsonObject user, int projectId) {
        return byId(projects(user), projectId);
    }

    static JsonArray devices(JsonObject project) {
        return array(project, "devices");
    }

    static JsonObject device(JsonObject project, int deviceId) {
        return byId(devices(project), deviceId);
    }

    static JsonArray widgets(JsonObject project) {
        return array(project, "widgets");
    }

    static int intOf(JsonObject object, String name, int fallback) {
        JsonElement element = object.get(name);
        if (element == null || !element.isJsonPrimitive()) {
            return fallback;
        }
        try {
            return element.getAsInt();
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String stringOf(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static JsonObject byId(JsonArray array, int id) {
        for (JsonElement element : array) {
            if (element.isJsonObject() && intOf(element.getAsJsonObject(), "id", Integer.MIN_VALUE) == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Position of this very element (not an equal one) in the array, or -1. */
    static int indexOf(JsonArray array, JsonElement element) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == element) {
                return i;
            }
        }
        return -1;
    }

    static boolean removeById(JsonArray array, int id) {
        for (int i = 0; i < array.size(); i++) {
            JsonElement element = array.get(i);
            if (element.isJsonObject() && intOf(element.getAsJsonObject(), "id", Integer.MIN_VALUE) == id) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    static int nextId(JsonArray array, int from) {
        int next = from;
        for (JsonElement element : array) {
            if (element.isJsonObject()) {
                next = Math.max(next, intOf(element.getAsJsonObject(), "id", from - 1) + 1);
            }
        }
        return next;
    }

    /**
     * Every widget list of a project: the dashboard's, and those inside device-tile templates
     * (any nested "widgets" array).
     */
    static List<JsonArray> widgetLists(JsonObject project) {
        List<JsonArray> lists = new ArrayList<>();
        collectWidgetLists(widgets(project), lists);
        return lists;
    }

    private static void collectWidgetLists(JsonArray widgets, List<JsonArray> lists) {
        lists.add(widgets);
        for (JsonElement element : widgets) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonElement templates = element.getAsJsonObject().get("templates");
            if (templates != null && templates.isJsonArray()) {
                for (JsonElement template : templates.getAsJsonArray()) {
                    JsonElement inner = template.isJsonObject() ? template.getAsJsonObject().get("widgets") : null;
                    if (inner != null && inner.isJsonArray()) {
                        collectWidgetLists(inner.getAsJsonArray(), lists);
                    }
                }
            }
        }
    }

    /** Every widget of a project, nested ones included. */
    static List<JsonObject> allWidgets(JsonObject project) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonArray list : widgetLists(project)) {
            for (JsonElement element : list) {
                if (element.isJsonObject()) {
                    all.add(element.getAsJsonObject());
                }
            }
        }
        return all;
    }

    /** The list that holds the widget with this id, or null. */
    static JsonArray listHolding(JsonObject project, int widgetId) {
        for (JsonArray list : widgetLists(project)) {
            if (byId(list, widgetId) != null) {
                return list;
            }
        }
        return null;
    }

    static JsonObject widget(JsonObject project, int widgetId) {
        JsonArray list = listHolding(project, widgetId);
        return list == null ? null : byId(list, widgetId);
    }

    // ---------------------------------------------------------------- device tokens

    /** Where a device lives: its owner, project and device objects. */
    static final class DeviceRef {
        final String email;
        final JsonObject user;
        final JsonObject project;
        final JsonObject device;

        DeviceRef(String email, JsonObject user, JsonObject project, JsonObject device) {
            this.email = email;
            this.user = user;
            this.project = project;
            this.device = device;
        }

        int projectId() {
            return intOf(project, "id", -1);
        }

        int deviceId() {
            return intOf(device, "id", -1);
        }
    }

    DeviceRef findDeviceByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, JsonElement> entry : users().entrySet()) {
            JsonObject user = entry.getValue().getAsJsonObject();
            for (JsonElement p : projects(user)) {
                for (JsonElement d : devices(p.getAsJsonObject())) {
                    if (token.equals(stringOf(d.getAsJsonObject(), "token"))) {
                        return new DeviceRef(entry.getKey(), user, p.getAsJsonObject(), d.getAsJsonObject());
                    }
                }
            }
        }
        return null;
    }

    /** At start no device is connected. */
    void markAllDevicesOffline() {
        for (Map.Entry<String, JsonElement> entry : users().entrySet()) {
            for (JsonElement project : projects(entry.getValue().getAsJsonObject())) {
                for (JsonElement device : devices(project.getAsJsonObject())) {
                    device.getAsJsonObject().addProperty("status", "OFFLINE");
                }
            }
        }
    }

    JsonArray freeTokens() {
        return root.getAsJsonArray("freeTokens");
    }

    JsonObject resetTokens() {
        return root.getAsJsonObject("resetTokens");
    }

    static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- pins and history

    /**
     * The one-letter pin-type code of the app's PinType (VIRTUAL, DIGITAL, ANALOG), taken as the
     * first letter of the name in lower case.
     */
    static char pinCode(String pinTypeName) {
        return pinTypeName == null || pinTypeName.isEmpty() ? 'v' : Character.toLowerCase(pinTypeName.charAt(0));
    }

    /** Pin values of one target "pid-did": key = pin-type code (+ 'u' for selector updates) + pin. */
    static JsonObject pins(JsonObject user, String target) {
        return child(child(user, "pins"), target);
    }

    static String pinValue(JsonObject user, int projectId, int deviceId, char code, int pin) {
        JsonElement element = child(user, "pins").get(Body.target(projectId, deviceId));
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        return stringOf(element.getAsJsonObject(), String.valueOf(code) + pin);
    }

    /** Keeps numeric values with their time, for graph data. */
    static void addHistory(JsonObject user, String target, String key, String value, long now) {
        double number;
        try {
            number = Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return;
        }
        if (Double.isNaN(number) || Double.isInfinite(number)) {
            return;
        }
        JsonArray points = array(child(user, "history"), target + "-" + key);
        JsonArray point = new JsonArray();
        point.add(now);
        point.add(number);
        points.add(point);
        while (points.size() > HISTORY_LIMIT) {
            points.remove(0);
        }
    }

    static JsonArray history(JsonObject user, String target, String key) {
        JsonElement element = child(user, "history").get(target + "-" + key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    /** Drops the pins and history of one device. */
    static void dropPins(JsonObject user, int projectId, int deviceId) {
        String prefix = Body.target(projectId, deviceId);
        for (String name : new String[]{"pins", "history"}) {
            JsonObject map = child(user, name);
            for (String key : new ArrayList<>(map.keySet())) {
                if (key.equals(prefix) || key.startsWith(prefix + "-")) {
                    map.remove(key);
                }
            }
        }
    }
}
