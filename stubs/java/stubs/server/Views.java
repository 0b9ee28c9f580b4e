/*
 * Builds deep copies of a user's stored projects, devices and widgets for sending, so edits to the
 * copies leave the store untouched. profile gathers every project, or only one when onlyProjectId
 * is zero or more, then fills pinsStorage from the user's "pins" map, skipping keys whose second
 * character is 'u'. project and widget set each pin-bearing object's "value" from
 * DataStore.pinValue, and leave it unset when that value is null or holds a NUL character.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's server: what the app is sent of the stored data. Copies of projects,
 * devices and widgets with the live parts filled in: a widget's value from the stored pin values,
 * and the profile's pinsStorage keyed
 * the way the app's HardwareValueHandler keys it ("pid-did-" + pin-type code + pin).
 */
final class Views {

    private Views() {
    }

    static JsonObject profile(StubServer server, JsonObject user, int onlyProjectId) {
        JsonObject profile = new JsonObject();
        JsonArray projects = new JsonArray();
        for (JsonElement project : DataStore.projects(user)) {
            int id = DataStore.intOf(project.getAsJsonObject(), "id", -1);
            if (onlyProjectId < 0 || onlyProjectId == id) {
                projects.add(project(server, user, project.getAsJsonObject()));
            }
        }
        profile.add("dashBoards", projects);
        profile.add("apps", onlyProjectId < 0 ? DataStore.array(DataStore.profile(user), "apps").deepCopy() : new JsonArray());
        JsonObject pinsStorage = new JsonObject();
        for (Map.Entry<String, JsonElement> target : DataStore.child(user, "pins").entrySet()) {
            int projectId = Body.toInt(target.getKey().split("-")[0], -1);
            if (onlyProjectId >= 0 && projectId != onlyProjectId) {
                continue;
            }
            for (Map.Entry<String, JsonElement> pin : target.getValue().getAsJsonObject().entrySet()) {
                if (pin.getKey().length() > 1 && pin.getKey().charAt(1) != 'u') {
                    pinsStorage.add(target.getKey() + "-" + pin.getKey(), pin.getValue());
                }
            }
        }
        profile.add("pinsStorage", pinsStorage);
        return profile;
    }

    static JsonObject project(StubServer server, JsonObject user, JsonObject stored) {
        JsonObject project = stored.deepCopy();
        int projectId = DataStore.intOf(project, "id", -1);
        JsonArray devices = DataStore.devices(project);
        for (int i = 0; i < devices.size(); i++) {
            devices.set(i, device(server, devices.get(i).getAsJsonObject()));
        }
        for (JsonObject widget : DataStore.allWidgets(project)) {
            fillValues(user, projectId, widget);
        }
        return project;
    }

    /** A device as stored; its status follows its connections (StubServer.deviceStatusChanged). */
    static JsonObject device(StubServer server, JsonObject stored) {
        return stored.deepCopy();
    }

    static JsonArray devices(StubServer server, JsonObject project) {
        JsonArray devices = new JsonArray();
        for (JsonElement device : DataStore.devices(project)) {
            devices.add(device(server, device.getAsJsonObject()));
        }
        return devices;
    }

    static JsonObject widget(JsonObject user, int projectId, JsonObject stored) {
        JsonObject widget = stored.deepCopy();
        fillValues(user, projectId, widget);
        return widget;
    }

    /** Sets "value" of a one-pin widget and of each entry of a multi-pin widget's "pins". */
    private static void fillValues(JsonObject user, int projectId, JsonObject widget) {
        int deviceId = DataStore.intOf(widget, "deviceId", 0);
        fillPin(user, projectId, deviceId, widget);
        JsonElement pins = widget.get("pins");
        if (pins != null && pins.isJsonArray()) {
            for (JsonElement pin : pins.getAsJsonArray()) {
                if (pin.isJsonObject()) {
                    fillPin(user, projectId, deviceId, pin.getAsJsonObject());
                }
            }
        }
    }

    private static void fillPin(JsonObject user, int projectId, int deviceId, JsonObject holder) {
        JsonElement pin = holder.get("pin");
        if (pin == null || !pin.isJsonPrimitive() || !holder.has("pinType") || holder.get("pinType").isJsonNull()) {
            return;
        }
        int index = DataStore.intOf(holder, "pin", -1);
        if (index < 0) {
            return;
        }
        char code = DataStore.pinCode(DataStore.stringOf(holder, "pinType"));
        String value = DataStore.pinValue(user, projectId, deviceId, code, index);
        if (value != null && value.indexOf('\0') < 0) {
            holder.addProperty("value", value);
        }
    }
}
