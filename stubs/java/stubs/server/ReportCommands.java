package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the app's server: reports of a project's report widget. CREATE_REPORT (77, costs
 * energy), UPDATE_REPORT (78), DELETE_REPORT (79, gives it back), EXPORT_REPORT (80, runs it now),
 * ERASE_REPORTS_DATA (76, forgets kept pin values and history). Bodies: "pid\0{report}" or
 * "pid\0reportId"; replies to 77, 78 and 80 carry the report.
 */
final class ReportCommands extends CommandGroup {

    ReportCommands(StubServer server) {
        super(server);
    }

    @Override
    void register(Map<Integer, Dispatcher.Command> commands) {
        commands.put(77, this::createReport);
        commands.put(78, this::updateReport);
        commands.put(79, this::deleteReport);
        commands.put(80, this::exportReport);
        commands.put(76, this::eraseData);
    }

    private void createReport(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(2);
        JsonArray reports = reports(project(session, Body.intField(parts, 0)));
        JsonObject report = parseObject(Body.field(parts, 1));
        int id = DataStore.intOf(report, "id", -1);
        if (id <= 0 || DataStore.byId(reports, id) != null) {
            report.addProperty("id", DataStore.nextId(reports, 1));
        }
        Energy.charge(user(session), Energy.REPORT_COST);
        reports.add(report);
        store.changed();
        session.body(77, frame.messageId, json(report));
    }

    private void updateReport(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(2);
        JsonArray reports = reports(project(session, Body.intField(parts, 0)));
        JsonObject report = parseObject(Body.field(parts, 1));
        JsonObject old = DataStore.byId(reports, DataStore.intOf(report, "id", -1));
        if (old == null) {
            throw new Body.BadBody("no report");
        }
        reports.set(DataStore.indexOf(reports, old), report);
        store.changed();
        session.body(78, frame.messageId, json(report));
    }

    private void deleteReport(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts();
        JsonArray reports = reports(project(session, Body.intField(parts, 0)));
        if (!DataStore.removeById(reports, Body.intField(parts, 1))) {
            throw new Body.BadBody("no report " + parts[1]);
        }
        Energy.refund(user(session), Energy.REPORT_COST);
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }

    /** Runs the report now: it records the run time and the stand-in logs where it would mail it. */
    private void exportReport(Session session, Frame frame) {
        String[] parts = frame.parts();
        JsonObject report = DataStore.byId(reports(project(session, Body.intField(parts, 0))), Body.intField(parts, 1));
        if (report == null) {
            throw new Body.BadBody("no report " + parts[1]);
        }
        report.addProperty("lastReportAt", System.currentTimeMillis());
        report.addProperty("lastRunResult", hasData(user(session), Body.intField(parts, 0), report) ? "OK" : "NO_DATA");
        store.changed();
        StubServer.log("report " + DataStore.stringOf(report, "name") + " sent to "
                + DataStore.stringOf(report, "recipients"));
        session.body(80, frame.messageId, json(report));
    }

    /** Whether the history holds values of a stream the report takes from one of its devices. */
    private static boolean hasData(JsonObject user, int projectId, JsonObject report) {
        JsonObject history = DataStore.child(user, "history");
        for (JsonElement source : DataStore.array(report, "reportSources")) {
            for (JsonElement deviceId : DataStore.array(source.getAsJsonObject(), "deviceIds")) {
                for (JsonElement stream : DataStore.array(source.getAsJsonObject(), "reportDataStreams")) {
                    String pin = DataStore.pinCode(DataStore.stringOf(stream.getAsJsonObject(), "pinType"))
                            + String.valueOf(DataStore.intOf(stream.getAsJsonObject(), "pin", -1));
                    if (history.has(Body.target(projectId, deviceId.getAsInt()) + "-" + pin)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * "pid\0did": drops the stored values and history of the device; "pid\0did\0v3[\0...]" only the
     * history of the named pins.
     */
    private void eraseData(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts();
        int projectId = Body.intField(parts, 0);
        int deviceId = Body.intField(parts, 1);
        project(session, projectId);
        if (parts.length > 2) {
            JsonObject history = DataStore.child(user(session), "history");
            for (String pin : Arrays.asList(parts).subList(2, parts.length)) {
                history.remove(Body.target(projectId, deviceId) + "-" + pin);
            }
        } else {
            DataStore.dropPins(user(session), projectId, deviceId);
        }
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }

    private static JsonArray reports(JsonObject project) {
        for (JsonObject widget : DataStore.allWidgets(project)) {
            if ("REPORT".equals(DataStore.stringOf(widget, "type"))) {
                return DataStore.array(widget, "reports");
            }
        }
        throw new Body.BadBody("project has no report widget");
    }
}
