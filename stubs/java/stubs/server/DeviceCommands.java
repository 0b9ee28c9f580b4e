package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Stand-in for the app's server: devices and tags. GET_DEVICES (45), CREATE_DEVICE (42),
 * UPDATE_DEVICE (43), DELETE_DEVICE (44), UPDATE_DEVICE_METAFIELD (11), GET_PROVISION_TOKEN (74),
 * ASSIGN_TOKEN (39), MOBILE_GET_DEVICE (50), MOBILE_GET_DEVICES_BY_REFERENCE_METAFIELD (130),
 * GET_TOKEN (5), REFRESH_TOKEN (9), CREATE/UPDATE/DELETE_TAG (46/47/48), GET_TAGS (49).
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
        commands.put(50, this::getDevice);
        commands.put(130, this::referenceDevices);
        commands.put(5, (s, f) -> token(s, f, false));
        commands.put(9, (s, f) -> token(s, f, true));
        commands.put(46, this::createTag);
        commands.put(47, this::updateTag);
        commands.put(48, this::deleteTag);
        commands.put(49, (s, f) -> s.body(49, f.messageId, json(DataStore.array(project(s, Body.intField(f.parts(), 0)), "tags"))));
    }

    /** Gives a new device its server-side fields: a token (unless told not to), status and times. */
    static void prepareNew(JsonObject device, boolean withToken, long now) {
        String token = DataStore.stringOf(device, "token");
        if (withToken && (token == null || token.isEmpty())) {
            device.addProperty("token", DataStore.newToken());
        }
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
        device.remove("token");
        prepareNew(device, true, System.currentTimeMillis());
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
        prepareNew(device, false, System.currentTimeMillis());
        devices.add(device);
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }

    /** "did\0getPrivateKey": the device as stored in the first project that has it. */
    private void getDevice(Session session, Frame frame) {
        int deviceId = Body.intField(frame.parts(), 0);
        for (JsonElement project : DataStore.projects(user(session))) {
            JsonObject device = DataStore.device(project.getAsJsonObject(), deviceId);
            if (device != null) {
                session.body(50, frame.messageId, json(Views.device(server, device)));
                return;
            }
        }
        throw new Body.BadBody("no device " + deviceId);
    }

    /** "did\0metaFieldId": the devices such a reference field can point at (the user's others). */
    private void referenceDevices(Session session, Frame frame) {
        int deviceId = Body.intField(frame.parts(), 0);
        JsonArray result = new JsonArray();
        for (JsonElement project : DataStore.projects(user(session))) {
            for (JsonElement device : DataStore.devices(project.getAsJsonObject())) {
                if (DataStore.intOf(device.getAsJsonObject(), "id", -1) != deviceId) {
                    result.add(Views.device(server, device.getAsJsonObject()));
                }
            }
        }
        session.body(130, frame.messageId, json(result));
    }

    /** "pid-did" or "pid\0did": the device token; a refresh makes a new one and ends the old login. */
    private void token(Session session, Frame frame, boolean refresh) {
        String[] parts = frame.parts();
        int[] target = parts.length > 1 ? new int[]{Body.intField(parts, 0), Body.intField(parts, 1)}
                : Body.target(Body.field(parts, 0));
        JsonObject device = DataStore.device(project(session, target[0]), target[1]);
        if (device == null) {
            throw new Body.BadBody("no device " + target[1]);
        }
        String old = DataStore.stringOf(device, "token");
        if (refresh || old == null || old.isEmpty()) {
            requireOwner(session);
            device.addProperty("token", DataStore.newToken());
            store.changed();
            for (Session deviceSession : server.deviceSessions(old)) {
                deviceSession.close();
            }
        }
        session.body(frame.command, frame.messageId, DataStore.stringOf(device, "token"));
    }

    /** "pid\0{tag}": the reply body is the tag with its id. */
    private void createTag(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(2);
        JsonArray tags = DataStore.array(project(session, Body.intField(parts, 0)), "tags");
        JsonObject tag = parseObject(Body.field(parts, 1));
        int id = DataStore.intOf(tag, "id", -1);
        if (id < 0 || DataStore.byId(tags, id) != null) {
            tag.addProperty("id", DataStore.nextId(tags, 100000));
        }
        tags.add(tag);
        store.changed();
        session.body(46, frame.messageId, json(tag));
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

    /** "pid\0tagId" or "pid\0{tag}". */
    private void deleteTag(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(2);
        JsonArray tags = DataStore.array(project(session, Body.intField(parts, 0)), "tags");
        String second = Body.field(parts, 1).trim();
        int id = second.startsWith("{") ? DataStore.intOf(parseObject(second), "id", -1) : Body.intField(parts, 1);
        if (!DataStore.removeById(tags, id)) {
            throw new Body.BadBody("no tag " + id);
        }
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
