package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's server: graph data from the kept pin history. GET_GRAPH_DATA (60):
 * "pid[-did]\0widgetId\0periodTag[\0page]" is answered with a zlib body the app's SuperGraphAction
 * reads (i32 header, then per data stream i32 count and count x (f64 value, i64 time)), or
 * status 17 when no stream has points in the period. CLEAR_GRAPH_DATA (61) forgets the history of
 * the widget's streams; EXPORT_GRAPH_DATA (28) checks the widget and logs the export.
 */
final class GraphCommands extends CommandGroup {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /** The app's LIVE period: 60 points a second apart. */
    private static final long LIVE_WINDOW = MINUTE;
    private static final int MAX_POINTS = 2000;
    private static final Pattern SHORT_TAG = Pattern.compile("(\\d+)\\s*([a-zA-Z]+)");

    GraphCommands(StubServer server) {
        super(server);
    }

    @Override
    void register(Map<Integer, Dispatcher.Command> commands) {
        commands.put(60, this::graphData);
        commands.put(61, this::clear);
        commands.put(28, this::export);
    }

    private void graphData(Session session, Frame frame) {
        String[] parts = frame.parts();
        String targetText = Body.field(parts, 0);
        int[] target = Body.target(targetText);
        JsonObject project = project(session, target[0]);
        JsonObject widget = graph(project, Body.intField(parts, 1));
        long span = periodMillis(Body.field(parts, 2));
        int page = parts.length > 3 ? Math.max(0, Body.toInt(parts[3], 0)) : 0;
        long now = System.currentTimeMillis();
        long to = now - span * page;
        long from = to - span;
        JsonObject user = user(session);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        boolean any = false;
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            JsonArray streams = DataStore.array(widget, "dataStreams");
            out.writeInt(streams.size());
            for (JsonElement element : streams) {
                JsonObject stream = element.getAsJsonObject();
                int deviceId = targetText.contains("-") ? target[1] : DataStore.intOf(stream, "targetId", 0);
                List<long[]> times = new ArrayList<>();
                List<Double> values = new ArrayList<>();
                for (JsonElement point : history(user, target[0], deviceId, stream)) {
                    long ts = point.getAsJsonArray().get(0).getAsLong();
                    if (ts > from && ts <= to) {
                        times.add(new long[]{ts});
                        values.add(point.getAsJsonArray().get(1).getAsDouble());
                    }
                }
                int skip = Math.max(0, times.size() - MAX_POINTS);
                out.writeInt(times.size() - skip);
                for (int i = skip; i < times.size(); i++) {
                    out.writeDouble(values.get(i));
                    out.writeLong(times.get(i)[0]);
                }
                any |= times.size() > 0;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (!any) {
            session.status(frame.messageId, Frame.NO_DATA);
            return;
        }
        session.body(60, frame.messageId, bytes.toByteArray());
    }

    /** "pid[-did]\0widgetId": forgets the history behind each of the widget's data streams. */
    private void clear(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts();
        String targetText = Body.field(parts, 0);
        int[] target = Body.target(targetText);
        JsonObject widget = graph(project(session, target[0]), Body.intField(parts, 1));
        JsonObject history = DataStore.child(user(session), "history");
        for (JsonElement element : DataStore.array(widget, "dataStreams")) {
            JsonObject stream = element.getAsJsonObject();
            int deviceId = targetText.contains("-") ? target[1] : DataStore.intOf(stream, "targetId", 0);
            String key = streamKey(stream);
            if (key != null) {
                history.remove(Body.target(target[0], deviceId) + "-" + key);
            }
        }
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }

    /** "pid[-did]\0widgetId...": the export would be mailed; the stand-in checks and logs it. */
    private void export(Session session, Frame frame) {
        String[] parts = frame.parts();
        int[] target = Body.target(Body.field(parts, 0));
        graph(project(session, target[0]), Body.intField(parts, 1));
        StubServer.log("graph data of widget " + parts[1] + " exported for " + session.email);
        session.status(frame.messageId, Frame.OK);
    }

    private static JsonObject graph(JsonObject project, int widgetId) {
        JsonObject widget = DataStore.widget(project, widgetId);
        if (widget == null || !widget.has("dataStreams")) {
            throw new Body.BadBody("no graph widget " + widgetId);
        }
        return widget;
    }

    private static JsonArray history(JsonObject user, int projectId, int deviceId, JsonObject stream) {
        String key = streamKey(stream);
        return key == null ? new JsonArray() : DataStore.history(user, Body.target(projectId, deviceId), key);
    }

    /** The pin key ("v5") of a data stream's "pin": {"pin": 5, "pinType": "VIRTUAL"}. */
    private static String streamKey(JsonObject stream) {
        JsonElement pin = stream.get("pin");
        if (pin == null || !pin.isJsonObject()) {
            return null;
        }
        int index = DataStore.intOf(pin.getAsJsonObject(), "pin", -1);
        return index < 0 ? null : "" + DataStore.pinCode(DataStore.stringOf(pin.getAsJsonObject(), "pinType")) + index;
    }

    /**
     * The length of a graph period from its tag, as the app's GraphPeriod writes them: "live"
     * (the last minute), "1h", "6h", "1d", "3d", "1w", "1m" and "3m" (months), "1y"; an hourly
     * variant ends in an extra "h" ("3dh", "1wh", "1yh") and spans the same time. Enum-like names
     * ("ONE_HOUR", "THREE_DAYS", "WEEK", "MONTH") are read too; anything else counts as a day.
     */
    static long periodMillis(String tag) {
        String t = tag.trim();
        if (t.toLowerCase(Locale.ROOT).contains("live")) {
            return LIVE_WINDOW;
        }
        Matcher m = SHORT_TAG.matcher(t);
        if (m.matches()) {
            String unit = m.group(2);
            if (unit.length() == 2 && unit.charAt(1) == 'h' && unit.charAt(0) != 'h') {
                unit = unit.substring(0, 1);
            }
            if (unit(unit) > 0) {
                return Long.parseLong(m.group(1)) * unit(unit);
            }
        }
        String upper = t.toUpperCase(Locale.ROOT);
        long count = 1;
        String[] numbers = {"ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE", "TEN", "ELEVEN", "TWELVE"};
        for (int i = 0; i < numbers.length; i++) {
            if (upper.startsWith(numbers[i] + "_")) {
                count = i + 1;
            }
        }
        for (String word : upper.split("_")) {
            long unit = unit(word);
            if (unit > 0) {
                return count * unit;
            }
        }
        return DAY;
    }

    /** Milliseconds of a unit word ("h", "d", "w", "m" and "M" = month, "min", "DAY", "WEEK"...), or 0. */
    private static long unit(String word) {
        switch (word.toLowerCase(Locale.ROOT)) {
            case "min": case "mins": case "minute": case "minutes": return MINUTE;
            case "h": case "hr": case "hour": case "hours": return HOUR;
            case "d": case "day": case "days": return DAY;
            case "w": case "week": case "weeks": return 7 * DAY;
            case "m": case "mo": case "mon": case "month": case "months": return 30 * DAY;
            case "y": case "year": case "years": return 365 * DAY;
            default: return 0;
        }
    }
}
