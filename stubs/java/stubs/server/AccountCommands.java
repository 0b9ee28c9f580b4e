package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's server: accounts and the session itself. REGISTER (1), LOGIN (2),
 * BLUETOOTH_LOGIN (29, device token), SHARE_LOGIN (32), GET_SERVER (40),
 * RESET_PASSWORD (81: start / verify / reset), PING (6), GET_ENERGY (36), ADD_PUSH (27).
 *
 * <p>The app sends PasswordHasher.hash(password, email) in place of the password, both when it
 * registers and when it logs in or resets, so an account keeps that hash and a login must send the
 * same one; an account without a hash takes no login.
 */
final class AccountCommands extends CommandGroup {

    AccountCommands(StubServer server) {
        super(server);
    }

    @Override
    void register(Map<Integer, Dispatcher.Command> commands) {
        commands.put(1, this::register);
        commands.put(2, this::login);
        commands.put(29, this::deviceLogin);
        commands.put(32, this::shareLogin);
        commands.put(40, this::getServer);
        commands.put(81, this::resetPassword);
        commands.put(6, (s, f) -> s.status(f.messageId, Frame.OK));
        commands.put(36, this::getEnergy);
        commands.put(27, this::addPush);
    }

    static String normalize(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    /** "email\0hash\0appId": 200, or 4 when the account exists. */
    private void register(Session session, Frame frame) {
        String[] parts = frame.parts();
        String email = normalize(Body.field(parts, 0));
        String hash = Body.field(parts, 1);
        if (!email.contains("@") || hash.isEmpty()) {
            throw new Body.BadBody("bad e-mail or password");
        }
        if (store.user(email) != null) {
            session.status(frame.messageId, Frame.USER_ALREADY_REGISTERED);
            return;
        }
        store.createUser(email, hash);
        store.changed();
        StubServer.log("registered " + email);
        session.status(frame.messageId, Frame.OK);
    }

    /** "email\0hash\0Android\0version\0appId". */
    private void login(Session session, Frame frame) {
        String[] parts = frame.parts();
        String email = normalize(Body.field(parts, 0));
        String hash = Body.field(parts, 1);
        JsonObject user = store.user(email);
        if (user == null) {
            session.status(frame.messageId, Frame.USER_NOT_REGISTERED);
            return;
        }
        String stored = DataStore.stringOf(user, "passwordHash");
        if (stored == null || stored.isEmpty() || !stored.equals(hash)) {
            session.status(frame.messageId, Frame.USER_NOT_AUTHENTICATED);
            return;
        }
        session.deviceToken = null;
        session.sharedProjectId = -1;
        session.email = email;
        StubServer.log("login " + email);
        session.status(frame.messageId, Frame.OK);
    }

    /** A device logs in with its token; its owner's apps see it come online. */
    private void deviceLogin(Session session, Frame frame) {
        String token = frame.text().trim();
        DataStore.DeviceRef ref = store.findDeviceByToken(token);
        if (ref == null) {
            session.status(frame.messageId, Frame.INVALID_TOKEN);
            return;
        }
        boolean wasOnline = server.isOnline(ref.device);
        session.deviceToken = token;
        session.email = ref.email;
        session.status(frame.messageId, Frame.OK);
        if (!wasOnline) {
            server.deviceStatusChanged(ref, true);
        }
    }

    /** "email\0shareToken\0Android\0version\0installId": sees only the shared project. */
    private void shareLogin(Session session, Frame frame) {
        String[] parts = frame.parts();
        String email = normalize(Body.field(parts, 0));
        String token = Body.field(parts, 1);
        JsonObject user = store.user(email);
        if (user == null) {
            session.status(frame.messageId, Frame.USER_NOT_REGISTERED);
            return;
        }
        for (Map.Entry<String, JsonElement> entry : DataStore.child(user, "shareTokens").entrySet()) {
            if (token.equals(entry.getValue().getAsString())) {
                session.deviceToken = null;
                session.sharedProjectId = Body.toInt(entry.getKey(), -1);
                session.email = email;
                session.status(frame.messageId, Frame.OK);
                return;
            }
        }
        session.status(frame.messageId, Frame.INVALID_TOKEN);
    }

    /** "email\0token" with message id 0: the host the app should use, which is this one. */
    private void getServer(Session session, Frame frame) {
        String requested = session.requestedHost();
        session.body(40, frame.messageId, requested != null ? requested : server.host());
    }

    /** "start\0email\0appId", "verify\0token", "reset\0token\0hash". */
    private void resetPassword(Session session, Frame frame) {
        String[] parts = frame.parts();
        String step = Body.field(parts, 0);
        JsonObject tokens = store.resetTokens();
        switch (step) {
            case "start": {
                String email = normalize(Body.field(parts, 1));
                if (store.user(email) == null) {
                    session.status(frame.messageId, Frame.USER_NOT_REGISTERED);
                    return;
                }
                String token = DataStore.newToken();
                tokens.addProperty(token, email);
                store.changed();
                StubServer.log("reset token for " + email + ": " + token);
                session.status(frame.messageId, Frame.OK);
                return;
            }
            case "verify":
                session.status(frame.messageId, tokens.has(Body.field(parts, 1)) ? Frame.OK : Frame.INVALID_TOKEN);
                return;
            case "reset": {
                String token = Body.field(parts, 1);
                String hash = Body.field(parts, 2);
                JsonElement email = tokens.get(token);
                JsonObject user = email == null ? null : store.user(email.getAsString());
                if (user == null || hash.isEmpty()) {
                    session.status(frame.messageId, Frame.INVALID_TOKEN);
                    return;
                }
                user.addProperty("passwordHash", hash);
                tokens.remove(token);
                store.changed();
                session.status(frame.messageId, Frame.OK);
                return;
            }
            default:
                throw new Body.BadBody("unknown reset step " + step);
        }
    }

    private void getEnergy(Session session, Frame frame) {
        session.body(36, frame.messageId, String.valueOf(DataStore.energy(user(session))));
    }

    /** Push registration: "pid\0..." kept per project. */
    private void addPush(Session session, Frame frame) {
        String[] parts = frame.parts();
        JsonArray fields = new JsonArray();
        for (String part : parts) {
            fields.add(part);
        }
        DataStore.child(user(session), "pushTokens").add(parts.length > 0 ? parts[0] : "", fields);
        store.changed();
        session.status(frame.messageId, Frame.OK);
    }
}
