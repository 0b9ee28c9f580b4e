package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's server: pin values between the app and devices. HARDWARE (20): a write
 * ("pid-did\0vw\0pin\0value", modes w, m and the device selector's u) is stored and sent on to the
 * user's other app connections and to the device; a read (r) is answered from the stored value.
 * SYNC (25) sends back every stored value of a project. SET_WIDGET_PROPERTY (19) sets a widget's
 * field; FORWARD_HARDWARE (65) carries values a Bluetooth board gave the app.
 */
final class HardwareCommands extends CommandGroup {

    HardwareCommands(StubServer server) {
        super(server);
    }

    @Override
    void register(Map<Integer, Dispatcher.Command> commands) {
        commands.put(20, this::hardware);
        commands.put(25, this::sync);
        commands.put(19, this::widgetProperty);
        commands.put(65, this::forward);
    }

    // ---------------------------------------------------------------- HARDWARE

    private void hardware(Session session, Frame frame) {
        String[] parts = frame.parts(4);
        int[] target = Body.target(Body.field(parts, 0));
        String mark = Body.field(parts, 1);
        int pin = Body.intField(parts, 2);
        if (mark.length() < 2 || pin < 0) {
            throw new Body.BadBody("bad pin " + mark + pin);
        }
        JsonObject project = project(session, target[0]);
        JsonObject user = user(session);
        char code = mark.charAt(0);
        char mode = mark.charAt(1);
        String pinTarget = Body.target(target[0], target[1]);
        JsonObject device = DataStore.device(project, target[1]);
        if (mode == 'r') {
            String value = DataStore.pinValue(user, target[0], target[1], code, pin);
            if (value != null) {
                session.body(20, frame.messageId, Body.join(pinTarget, "" + code + modeOf(value), pin, value));
            }
            toDevice(device, Body.join("" + code + 'r', pin));
            return;
        }
        String value = parts.length > 3 ? parts[3] : null;
        String key = mode == 'u' ? "" + code + 'u' + pin : "" + code + pin;
        put(user, pinTarget, key, value, mode != 'u');
        String body = Body.join(pinTarget, mark, pin, value == null ? "null" : value);
        server.pushToApps(session.email, session, 20, body);
        if (mode != 'u') {
            toDevice(device, Body.join(mark, pin, value == null ? "null" : value));
        }
    }

    /** A device's value: stored, kept for graphs, and sent to its owner's apps as a HARDWARE frame. */
    void fromDevice(DataStore.DeviceRef ref, char code, char mode, int pin, String value) {
        String pinTarget = Body.target(ref.projectId(), ref.deviceId());
        put(ref.user, pinTarget, "" + code + pin, value, true);
        ref.device.addProperty("dataReceivedAt", System.currentTimeMillis());
        server.pushToApps(ref.email, null, 20, Body.join(pinTarget, "" + code + mode, pin, value == null ? "null" : value));
    }

    private void put(JsonObject user, String pinTarget, String key, String value, boolean history) {
        if ("null".equals(value)) {
            value = null;
        }
        JsonObject pins = DataStore.pins(user, pinTarget);
        if (value == null) {
            pins.remove(key);
        } else {
            pins.addProperty(key, value);
            if (history && value.indexOf('\0') < 0) {
                DataStore.addHistory(user, pinTarget, key, value, System.currentTimeMillis());
            }
        }
        store.changed();
    }

    private void toDevice(JsonObject device, String body) {
        if (device != null) {
            for (Session deviceSession : server.deviceSessions(DataStore.stringOf(device, "token"))) {
                deviceSession.push(20, body);
            }
        }
    }

    // ---------------------------------------------------------------- SYNC

    /**
     * "pid" or "pid-did": one SYNC body frame per stored value of the project (or device), then
     * status 200.
     */
    private void sync(Session session, Frame frame) {
        String body = Body.field(frame.parts(), 0);
        int[] target = Body.target(body);
        boolean oneDevice = body.contains("-");
        project(session, target[0]);
        for (Map.Entry<String, JsonElement> entry : DataStore.child(user(session), "pins").entrySet()) {
            int[] pinTarget = Body.target(entry.getKey());
            if (pinTarget[0] != target[0] || (oneDevice && pinTarget[1] != target[1])) {
                continue;
            }
            for (Map.Entry<String, JsonElement> pin : entry.getValue().getAsJsonObject().entrySet()) {
                String key = pin.getKey();
                String value = pin.getValue().getAsString();
                boolean selector = key.length() > 1 && key.charAt(1) == 'u';
                String mark = "" + key.charAt(0) + (selector ? 'u' : modeOf(value));
                session.body(25, frame.messageId, Body.join(entry.getKey(), mark, key.substring(selector ? 2 : 1), value));
            }
        }
        session.status(frame.messageId, Frame.OK);
    }

    // ---------------------------------------------------------------- widget properties

    /** From the owner's app, "pid\0widgetId\0property\0value": sets that field of the widget. */
    private void widgetProperty(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(4);
        JsonObject widget = DataStore.widget(project(session, Body.intField(parts, 0)), Body.intField(parts, 1));
        if (widget == null) {
            throw new Body.BadBody("no widget " + parts[1]);
        }
        setField(widget, Body.field(parts, 2), Body.field(parts, 3));
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }

    /** As if the device on that virtual pin set the property: the widgets take it; the apps are told. */
    void setProperty(DataStore.DeviceRef ref, int pin, String property, String value) {
        for (JsonObject widget : DataStore.allWidgets(ref.project)) {
            boolean onPin = DataStore.intOf(widget, "pin", -1) == pin
                    && DataStore.pinCode(DataStore.stringOf(widget, "pinType")) == 'v'
                    && DataStore.intOf(widget, "deviceId", 0) == ref.deviceId();
            if (onPin) {
                setField(widget, property, value);
            }
        }
        store.changed();
        server.pushToApps(ref.email, null, 19, Body.join(Body.target(ref.projectId(), ref.deviceId()), pin, property, value));
    }

    /** Sets the widget field named like the property (any case) where the value fits its type. */
    private static void setField(JsonObject widget, String property, String value) {
        String field = property.toLowerCase(Locale.ROOT).equals("label") ? "label" : null;
        for (String key : widget.keySet()) {
            if (key.equalsIgnoreCase(property)) {
                field = key;
            }
        }
        if (field == null) {
            return;
        }
        JsonElement old = widget.get(field);
        if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
            try {
                widget.add(field, new JsonPrimitive(Double.parseDouble(value)));
            } catch (NumberFormatException e) {
                // a number field keeps its number
            }
        } else if (old == null || old.isJsonNull() || (old.isJsonPrimitive() && old.getAsJsonPrimitive().isString())) {
            widget.addProperty(field, value);
        }
    }

    /** "pid-did\0vw\0pin\0value": a Bluetooth board's value, handled as if that device wrote it. */
    private void forward(Session session, Frame frame) {
        String[] parts = frame.parts(4);
        int[] target = Body.target(Body.field(parts, 0));
        JsonObject project = project(session, target[0]);
        JsonObject device = DataStore.device(project, target[1]);
        String mark = Body.field(parts, 1);
        int pin = Body.intField(parts, 2);
        if (device == null || !isMark(mark)) {
            throw new Body.BadBody("bad forward " + frame);
        }
        DataStore.DeviceRef ref = new DataStore.DeviceRef(session.email, user(session), project, device);
        if (mark.charAt(1) != 'r') {
            String pinTarget = Body.target(target[0], target[1]);
            String value = parts.length > 3 ? parts[3] : null;
            put(ref.user, pinTarget, "" + mark.charAt(0) + pin, value, true);
            server.pushToApps(session.email, session, 20, Body.join(pinTarget, mark, pin, value == null ? "null" : value));
        }
        session.status(frame.messageId, Frame.OK);
    }

    /** A pin mark: a pin-type letter then a mode letter, e.g. "vw". */
    private static boolean isMark(String s) {
        return s != null && s.length() == 2 && Character.isLetter(s.charAt(0)) && "wrmu".indexOf(s.charAt(1)) >= 0;
    }

    /** 'm' for a multi-value (NUL-joined) value, 'w' for one value. */
    private static char modeOf(String value) {
        return value.indexOf('\0') >= 0 ? 'm' : 'w';
    }
}
