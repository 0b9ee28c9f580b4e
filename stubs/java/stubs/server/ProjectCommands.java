package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the app's server: the profile and its projects. LOAD_GZIPPED_PROFILE (24),
 * CREATE_PROJECT (21, energy), SAVE_PROJECT (22, energy for added widgets), DELETE_PROJECT (23,
 * gives the energy back), ACTIVATE (7), DEACTIVATE (8), SAVE_PROJECT_SETTINGS (38),
 * UPDATE_FACES (51), GET_PROJECT_BY_TOKEN (58), GET_PROJECT_CLONE_CODE (62),
 * GET_PROJECT_BY_CLONE_CODE (63, energy), CREATE/UPDATE/DELETE_APP (55/56/57), EMAIL (13) and
 * EMAIL_QR (59).
 */
final class ProjectCommands extends CommandGroup {

    ProjectCommands(StubServer server) {
        super(server);
    }

    @Override
    void register(Map<Integer, Dispatcher.Command> commands) {
        commands.put(24, this::loadProfile);
        commands.put(21, this::createProject);
        commands.put(22, this::saveProject);
        commands.put(23, this::deleteProject);
        commands.put(7, this::activate);
        commands.put(8, this::deactivate);
        commands.put(38, this::saveSettings);
        commands.put(51, (s, f) -> {
            project(s, Body.intField(f.parts(), 0));
            s.status(f.messageId, Frame.OK);
        });
        commands.put(58, this::projectByToken);
        commands.put(62, this::cloneCode);
        commands.put(63, this::projectByCloneCode);
        commands.put(55, this::createApp);
        commands.put(56, this::updateApp);
        commands.put(57, this::deleteApp);
        commands.put(13, this::email);
        commands.put(59, (s, f) -> s.status(f.messageId, Frame.OK));
    }

    /** Empty body: the whole profile; "pid": that project alone. Both zlib-compressed. */
    private void loadProfile(Session session, Frame frame) {
        JsonObject user = user(session);
        String body = frame.text().trim();
        JsonObject reply;
        if (body.isEmpty() || Body.toInt(Body.split(body)[0], -1) < 0) {
            reply = Views.profile(server, user, session.sharedProjectId);
        } else {
            reply = Views.project(server, user, project(session, Body.intField(Body.split(body), 0)));
        }
        session.body(24, frame.messageId, json(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** "{project}" or "no_token\0{project}"; costs the price of its widgets. */
    private void createProject(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(2);
        boolean noToken = parts.length == 2 && "no_token".equals(parts[0]);
        JsonObject project = parseObject(noToken ? parts[1] : frame.text());
        JsonObject user = user(session);
        int projectId = DataStore.intOf(project, "id", -1);
        if (projectId < 0 || DataStore.project(user, projectId) != null) {
            throw new Body.BadBody("project id " + projectId + " is taken");
        }
        Energy.charge(user, Energy.projectCost(project));
        long now = System.currentTimeMillis();
        project.addProperty("createdAt", now);
        project.addProperty("updatedAt", now);
        for (JsonElement device : DataStore.devices(project)) {
            DeviceCommands.prepareNew(device.getAsJsonObject(), !noToken, now);
        }
        DataStore.projects(user).add(project);
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }

    /** "{project}": replaces it; added widgets cost energy, removed ones give it back. */
    private void saveProject(Session session, Frame frame) {
        requireOwner(session);
        JsonObject project = parseObject(frame.text());
        JsonObject user = user(session);
        int projectId = DataStore.intOf(project, "id", -1);
        JsonObject old = project(session, projectId);
        int difference = Energy.projectCost(project) - Energy.projectCost(old);
        if (difference > 0) {
            Energy.charge(user, difference);
        } else {
            Energy.refund(user, -difference);
        }
        long now = System.currentTimeMillis();
        for (JsonElement element : DataStore.devices(project)) {
            JsonObject device = element.getAsJsonObject();
            JsonObject before = DataStore.device(old, DataStore.intOf(device, "id", -1));
            if (before != null) {
                for (String kept : new String[]{"token", "status", "connectTime", "disconnectTime", "dataReceivedAt", "createdAt"}) {
                    if (before.has(kept)) {
                        device.add(kept, before.get(kept));
                    }
                }
            } else {
                DeviceCommands.prepareNew(device, true, now);
            }
        }
        if (old.has("createdAt")) {
            project.add("createdAt", old.get("createdAt"));
        }
        project.addProperty("updatedAt", now);
        JsonArray projects = DataStore.projects(user);
        projects.set(DataStore.indexOf(projects, old), project);
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }

    /** "pid": gives back the price of its widgets and forgets its pins and share token. */
    private void deleteProject(Session session, Frame frame) {
        requireOwner(session);
        int projectId = Body.intField(frame.parts(), 0);
        JsonObject user = user(session);
        JsonObject project = project(session, projectId);
        Energy.refund(user, Energy.projectCost(project));
        DataStore.projects(user).remove(project);
        DataStore.dropPins(user, projectId, -1);
        DataStore.child(user, "shareTokens").remove(String.valueOf(projectId));
        store.changed();
        session.status(frame.messageId, Frame.OK);
        for (JsonElement device : DataStore.devices(project)) {
            for (Session deviceSession : server.deviceSessions(DataStore.stringOf(device.getAsJsonObject(), "token"))) {
                deviceSession.close();
            }
        }
    }

    /** "pid": marks it active; the body reply carries the project id. */
    private void activate(Session session, Frame frame) {
        int projectId = Body.intField(frame.parts(), 0);
        JsonObject project = project(session, projectId);
        project.addProperty("isActive", true);
        store.changed();
        session.body(7, frame.messageId, String.valueOf(projectId));
    }

    /** "pid": marks it inactive; an empty body deactivates every project. */
    private void deactivate(Session session, Frame frame) {
        String body = frame.text().trim();
        if (body.isEmpty()) {
            for (JsonElement project : DataStore.projects(user(session))) {
                project.getAsJsonObject().addProperty("isActive", false);
            }
            store.changed();
            session.status(frame.messageId, Frame.OK);
            return;
        }
        int projectId = Body.intField(frame.parts(), 0);
        project(session, projectId).addProperty("isActive", false);
        store.changed();
        session.body(8, frame.messageId, String.valueOf(projectId));
    }

    /** "pid\0{name, theme, color, ...}": copies the settings onto the project. */
    private void saveSettings(Session session, Frame frame) {
        requireOwner(session);
        String[] parts = frame.parts(2);
        JsonObject project = project(session, Body.intField(parts, 0));
        JsonObject settings = parseObject(Body.field(parts, 1));
        for (Map.Entry<String, JsonElement> entry : settings.entrySet()) {
            project.add(entry.getKey(), entry.getValue());
        }
        project.addProperty("updatedAt", System.currentTimeMillis());
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }

    /** "shareToken": the shared project (zlib). */
    private void projectByToken(Session session, Frame frame) {
        String token = frame.text().trim();
        for (Map.Entry<String, JsonElement> entry : store.users().entrySet()) {
            JsonObject user = entry.getValue().getAsJsonObject();
            for (Map.Entry<String, JsonElement> share : DataStore.child(user, "shareTokens").entrySet()) {
                JsonObject project = DataStore.project(user, Body.toInt(share.getKey(), -1));
                if (token.equals(share.getValue().getAsString()) && project != null) {
                    session.body(58, frame.messageId, json(Views.project(server, user, project)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        session.status(frame.messageId, Frame.INVALID_TOKEN);
    }

    /** "pid": a code with which anyone can copy the project. */
    private void cloneCode(Session session, Frame frame) {
        int projectId = Body.intField(frame.parts(), 0);
        project(session, projectId);
        String code = DataStore.newToken();
        JsonObject entry = new JsonObject();
        entry.addProperty("email", session.email);
        entry.addProperty("projectId", projectId);
        store.cloneCodes().add(code, entry);
        store.changed();
        session.body(62, frame.messageId, code);
    }

    /** "cloneCode": copies the project into the caller's profile under a new id (zlib reply). */
    private void projectByCloneCode(Session session, Frame frame) {
        requireOwner(session);
        JsonElement entry = store.cloneCodes().get(frame.text().trim());
        JsonObject owner = entry == null ? null : store.user(DataStore.stringOf(entry.getAsJsonObject(), "email"));
        JsonObject source = owner == null ? null
                : DataStore.project(owner, DataStore.intOf(entry.getAsJsonObject(), "projectId", -1));
        if (source == null) {
            session.status(frame.messageId, Frame.INVALID_TOKEN);
            return;
        }
        JsonObject user = user(session);
        JsonObject copy = source.deepCopy();
        Energy.charge(user, Energy.projectCost(copy));
        long now = System.currentTimeMillis();
        copy.addProperty("id", DataStore.nextId(DataStore.projects(user), 1));
        copy.addProperty("isActive", false);
        copy.addProperty("createdAt", now);
        copy.addProperty("updatedAt", now);
        for (JsonElement device : DataStore.devices(copy)) {
            JsonObject d = device.getAsJsonObject();
            d.remove("token");
            DeviceCommands.prepareNew(d, true, now);
        }
        DataStore.projects(user).add(copy);
        store.changed();
        session.body(63, frame.messageId, json(Views.project(server, user, copy)).getBytes(StandardCharsets.UTF_8));
    }

    private void createApp(Session session, Frame frame) {
        requireOwner(session);
        JsonObject app = parseObject(frame.text());
        JsonArray apps = DataStore.array(DataStore.profile(user(session)), "apps");
        String id = DataStore.stringOf(app, "id");
        if (id == null || id.isEmpty() || appIndex(apps, id) >= 0) {
            app.addProperty("id", DataStore.newToken().substring(0, 12));
        }
        apps.add(app);
        store.changed();
        session.body(55, frame.messageId, json(app));
    }

    private void updateApp(Session session, Frame frame) {
        requireOwner(session);
        JsonObject app = parseObject(frame.text());
        JsonArray apps = DataStore.array(DataStore.profile(user(session)), "apps");
        int index = appIndex(apps, DataStore.stringOf(app, "id"));
        if (index < 0) {
            throw new Body.BadBody("no app " + DataStore.stringOf(app, "id"));
        }
        apps.set(index, app);
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }

    /** "{app}" or the app id. */
    private void deleteApp(Session session, Frame frame) {
        requireOwner(session);
        String body = frame.text().trim();
        String id = body.startsWith("{") ? DataStore.stringOf(parseObject(body), "id") : body;
        JsonArray apps = DataStore.array(DataStore.profile(user(session)), "apps");
        int index = appIndex(apps, id);
        if (index < 0) {
            throw new Body.BadBody("no app " + id);
        }
        apps.remove(index);
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }

    /**
     * From the app: "pid", "pid\0did" or "template\0pid\0templateId\0targetId" asks for the tokens
     * by e-mail; the stand-in checks what is named and logs the mail. From a device: a mail for
     * its owner, passed to the apps as "pid-did\0...\0subject\0body".
     */
    private void email(Session session, Frame frame) {
        String[] parts = frame.parts();
        if (session.isDevice()) {
            server.dispatcher().hardware.deviceEmail(session, frame);
            return;
        }
        boolean template = parts.length > 0 && "template".equals(parts[0]);
        JsonObject project = project(session, Body.intField(parts, template ? 1 : 0));
        if (!template && parts.length > 1 && DataStore.device(project, Body.intField(parts, 1)) == null) {
            throw new Body.BadBody("no device " + parts[1]);
        }
        StubServer.log("e-mail to " + session.email + ": tokens of project " + DataStore.intOf(project, "id", -1));
        session.status(frame.messageId, Frame.OK);
    }

    private static int appIndex(JsonArray apps, String id) {
        for (int i = 0; i < apps.size(); i++) {
            if (id != null && id.equals(DataStore.stringOf(apps.get(i).getAsJsonObject(), "id"))) {
                return i;
            }
        }
        return -1;
    }
}
