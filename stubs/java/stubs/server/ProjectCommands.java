package stubs.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the app's server: the profile and its projects. LOAD_GZIPPED_PROFILE (24),
 * ACTIVATE (7), DEACTIVATE (8).
 */
final class ProjectCommands extends CommandGroup {

    ProjectCommands(StubServer server) {
        super(server);
    }

    @Override
    void register(Map<Integer, Dispatcher.Command> commands) {
        commands.put(24, this::loadProfile);
        commands.put(7, this::activate);
        commands.put(8, this::deactivate);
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

    /** "pid": marks it active; the body reply carries the project id. */
    private void activate(Session session, Frame frame) {
        int projectId = Body.intField(frame.parts(), 0);
        JsonObject project = project(session, projectId);
        project.addProperty("isActive", true);
        store.changed();
        session.body(7, frame.messageId, String.valueOf(projectId));
    }

    /** "pid": marks it inactive. */
    private void deactivate(Session session, Frame frame) {
        int projectId = Body.intField(frame.parts(), 0);
        project(session, projectId).addProperty("isActive", false);
        store.changed();
        session.body(8, frame.messageId, String.valueOf(projectId));
    }
}
