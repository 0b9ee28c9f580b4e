/*
 * Runs the device and tag commands against the shared JSON data store. Each handler splits the
 * frame body on NUL, looks up the caller's project, or for meta fields every project of the user,
 * and edits devices, tags or tile links in place. It then marks the store changed and replies with
 * the device view or a status. Every handler except the device list first calls requireOwner. A
 * missing device or tag throws BadBody.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Stand-in for the app's server: devices and tags. GET_DEVICES (45), CREATE_DEVICE (42),
 * UPDATE_DEVICE (43), DELETE_DEVICE (44), UPDATE_DEVICE_METAFIELD (11), GET_PROVISION_TOKEN (74),
 * ASSIGN_TOKEN (39), UPDATE_TAG (47).
 */
final class DeviceCommands extends CommandGroup {

    /** Fields only the server sets; an update from the app keeps the stored ones. */
    private static final String[] SERVER_FIELDS = {"token", "status", "connectTime", "disconnectTime",
            "createdAt", "dataReceivedAt", "activatedAt"};

    DeviceCommands(StubServer server) {
        super(server);
    }

    @Override
    void register(Map<Integer, Dispatcher.Command> commands) {
        commands.put(45, this::getDevices);
        commands.put(42, (s, f) -> createDevice(s, f, 42));
        commands.put(74, (s, f) -> createDevice(s, f, 74));
        commands.put(43, this::updateDevice);
        commands.put(44, this::deleteDevice);
        commands.put(11, this::updateMetaFields);
        commands.put(39, this::assignToken);
        commands.put(47, this::updateTag);
    }

    /** Gives a new device its server-side status and times. */
    private static void prepareNew(JsonObject device, long now) {
        device.addProperty("status", "OFFLINE");
        device.addProperty("createdAt", now);
        device.addProperty("activatedAt", now);
        device.addProperty("updatedAt", now);
    }

    /** "pid": the project's devices, each with its live status. */
    private void getDevices(Session session, Frame frame) {
        JsonObject project = project(session, Body.intField(frame.parts(), 0));
        session.body(45, frame.messageId, json(Views.devices(server, project)));
    }

    /** "pid\0{device}": stored with a fresh token; the reply body is the device (codes 42 and 74). */
    private void createDevice(Session session, Frame frame, int command) {
        requireOwner(session);
        String[] parts = frame.parts(2);
        JsonObject project = project(session, Body.intField(parts, 0));
        JsonObject device = parseObject(Body.field(parts, 1));
        JsonArray devices = DataStore.devices(project);
        int id = DataStore.intOf(device, "id", -1);
        if (id < 0 || DataStore.byId(devices, id) != null) {
            device.addProperty("id", DataStore.nextId(devices, 0));
        }
        device.addProperty("token", DataStore.newToken());
        prepareNew(device, System.currentTimeMillis());
        devices.add(device);
        store.changed();
        session.body(command, frame.messageId, json(Views.device(server, device)));
    }

    /** "pid\0{device}": the app's fields replace the stored ones; the reply body is the device. */
    private void updateDevice(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(2);
        JsonObject project = project(session, Body.intField(parts, 0));
        JsonObject update = parseObject(Body.field(parts, 1));
        int id = DataStore.intOf(update, "id", -1);
        JsonObject device = DataStore.device(project, id);
        if (device == null) {
            throw new Body.BadBody("no device " + id);
        }
        for (String kept : SERVER_FIELDS) {
            update.remove(kept);
        }
        for (Map.Entry<String, JsonElement> entry : update.entrySet()) {
            device.add(entry.getKey(), entry.getValue());
        }
        device.addProperty("updatedAt", System.currentTimeMillis());
        store.changed();
        session.body(43, frame.messageId, json(Views.device(server, device)));
    }

    /** "pid\0did": removes the device, its pins, its tag and tile links, and its connection. */
    private void deleteDevice(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts();
        int projectId = Body.intField(parts, 0);
        int deviceId = Body.intField(parts, 1);
        JsonObject project = project(session, projectId);
        JsonObject device = DataStore.device(project, deviceId);
        if (device == null) {
            throw new Body.BadBody("no device " + deviceId);
        }
        DataStore.removeById(DataStore.devices(project), deviceId);
        DataStore.dropPins(user(session), projectId, deviceId);
        for (JsonElement tag : DataStore.array(project, "tags")) {
            removeInt(DataStore.array(tag.getAsJsonObject(), "deviceIds"), deviceId);
        }
        for (JsonObject widget : DataStore.allWidgets(project)) {
            if (widget.has("tiles")) {
                JsonArray tiles = widget.getAsJsonArray("tiles");
                for (int i = tiles.size() - 1; i >= 0; i--) {
                    if (DataStore.intOf(tiles.get(i).getAsJsonObject(), "deviceId", -1) == deviceId) {
                        tiles.remove(i);
                    }
                }
                for (JsonElement template : DataStore.array(widget, "templates")) {
                    removeInt(DataStore.array(template.getAsJsonObject(), "deviceIds"), deviceId);
                }
            }
        }
        store.changed();
        session.status(frame.messageId, Frame.OK);
        for (Session deviceSession : server.deviceSessions(DataStore.stringOf(device, "token"))) {
            deviceSession.close();
        }
    }

    /** "did\0{metaField}" or "did\0[metaField...]": replaces those fields (by id) on the device. */
    private void updateMetaFields(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(2);
        int deviceId = Body.intField(parts, 0);
        JsonElement sent = JsonParser.parseString(Body.field(parts, 1));
        JsonArray fields = sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray();
        if (sent.isJsonObject()) {
            fields.add(sent);
        }
        boolean found = false;
        for (JsonElement project : DataStore.projects(user(session))) {
            JsonObject device = DataStore.device(project.getAsJsonObject(), deviceId);
            if (device == null) {
                continue;
            }
            found = true;
            JsonArray metaFields = DataStore.array(device, "metaFields");
            for (JsonElement field : fields) {
                int id = DataStore.intOf(field.getAsJsonObject(), "id", -1);
                JsonObject existing = DataStore.byId(metaFields, id);
                if (existing == null) {
                    metaFields.add(field.deepCopy());
                } else {
                    metaFields.set(DataStore.indexOf(metaFields, existing), field.deepCopy());
                }
            }
            device.addProperty("metadataUpdatedAt", System.currentTimeMillis());
        }
        if (!found) {
            throw new Body.BadBody("no device " + deviceId);
        }
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }

    /** "pid\0qrCode": a device token not yet used becomes a new device of the project. */
    private void assignToken(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(2);
        JsonObject project = project(session, Body.intField(parts, 0));
        String token = Body.field(parts, 1).trim();
        JsonArray free = store.freeTokens();
        int index = -1;
        for (int i = 0; i < free.size(); i++) {
            if (token.equals(free.get(i).getAsString())) {
                index = i;
            }
        }
        if (index < 0) {
            session.status(frame.messageId, Frame.INVALID_TOKEN);
            return;
        }
        free.remove(index);
        JsonArray devices = DataStore.devices(project);
        JsonObject device = new JsonObject();
        device.addProperty("id", DataStore.nextId(devices, 0));
        device.addProperty("name", "New Device");
        device.addProperty("boardType", "Generic Board");
        device.addProperty("token", token);
        prepareNew(device, System.currentTimeMillis());
        devices.add(device);
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }

    private void updateTag(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(2);
        JsonArray tags = DataStore.array(project(session, Body.intField(parts, 0)), "tags");
        JsonObject tag = parseObject(Body.field(parts, 1));
        JsonObject existing = DataStore.byId(tags, DataStore.intOf(tag, "id", -1));
        if (existing == null) {
            throw new Body.BadBody("no tag");
        }
        tags.set(DataStore.indexOf(tags, existing), tag);
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }

    private static void removeInt(JsonArray array, int value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (array.get(i).getAsInt() == value) {
                array.remove(i);
            }
        }
    }
}
