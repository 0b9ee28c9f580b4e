package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * Stand-in for the app's server: what every group of commands shares: the server, its data, and
 * the look-ups of the caller's account and projects (a share-token login sees one project only).
 */
abstract class CommandGroup {

    final StubServer server;
    final DataStore store;

    CommandGroup(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    abstract void register(Map<Integer, Dispatcher.Command> commands);

    JsonObject user(Session session) {
        JsonObject user = session.email == null ? null : store.user(session.email);
        if (user == null) {
            throw new Body.Refused(Frame.USER_NOT_AUTHENTICATED, "no account");
        }
        return user;
    }

    /** The caller's project, or a refusal with status 11 when there is none. */
    JsonObject project(Session session, int projectId) {
        if (session.sharedProjectId >= 0 && session.sharedProjectId != projectId) {
            throw new Body.Refused(Frame.NOT_ALLOWED, "not the shared project");
        }
        JsonObject project = DataStore.project(user(session), projectId);
        if (project == null) {
            throw new Body.BadBody("no project " + projectId);
        }
        return project;
    }

    /** Changing things is not for a share-token login. */
    void requireOwner(Session session) {
        if (session.sharedProjectId >= 0) {
            throw new Body.Refused(Frame.NOT_ALLOWED, "shared login");
        }
    }

    static JsonObject parseObject(String json) {
        JsonElement element = JsonParser.parseString(json);
        if (!element.isJsonObject()) {
            throw new Body.BadBody("not a JSON object");
        }
        return element.getAsJsonObject();
    }

    String json(JsonElement element) {
        return store.compact().toJson(element);
    }
}
