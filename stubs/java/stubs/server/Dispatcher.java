package stubs.server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server: routes each frame by its command code to the command classes,
 * enforces login, and turns a refused or unreadable request into its status reply (11 for a body
 * it cannot read, the refusal's own status otherwise). Every command runs under the data store's
 * lock; the store is written back when a command changed it.
 */
final class Dispatcher {

    /** What one command does with a frame; it replies through the session. */
    interface Command {
        void handle(Session session, Frame frame);
    }

    /** Codes that work before login. */
    private static final Set<Integer> OPEN = new HashSet<>(Arrays.asList(1, 2, 6, 29, 32, 40, 81));

    private final StubServer server;
    private final Map<Integer, Command> commands = new HashMap<>();
    final HardwareCommands hardware;

    Dispatcher(StubServer server) {
        this.server = server;
        this.hardware = new HardwareCommands(server);
        hardware.register(commands);
        new AccountCommands(server).register(commands);
        new ProjectCommands(server).register(commands);
        new DeviceCommands(server).register(commands);
        new WidgetCommands(server).register(commands);
        new ReportCommands(server).register(commands);
        new GraphCommands(server).register(commands);
    }

    void handle(Session session, Frame frame) {
        if (StubServer.verbose) {
            StubServer.log("<- " + session + " " + frame);
        }
        server.record(frame);
        if (frame.command == 0) {
            return; // a status from a device; nothing waits for it
        }
        Command command = commands.get(frame.command);
        if (command == null) {
            session.status(frame.messageId, Frame.ILLEGAL_COMMAND);
            return;
        }
        if (!session.isLoggedIn() && !OPEN.contains(frame.command)) {
            session.status(frame.messageId, Frame.USER_NOT_AUTHENTICATED);
            return;
        }
        if (session.isDevice()) { // a device logs in and then only listens
            session.status(frame.messageId, Frame.NOT_ALLOWED);
            return;
        }
        DataStore store = server.store();
        synchronized (store) {
            try {
                command.handle(session, frame);
            } catch (Body.Refused e) {
                StubServer.log("refused " + frame + ": " + e.getMessage());
                session.status(frame.messageId, e.status);
            } catch (Body.BadBody | IllegalStateException | UnsupportedOperationException
                     | ClassCastException | NumberFormatException | com.google.gson.JsonParseException e) {
                StubServer.log("bad body " + frame + ": " + e);
                session.status(frame.messageId, Frame.ILLEGAL_COMMAND_BODY);
            } catch (RuntimeException e) {
                StubServer.log("failed " + frame + ": " + e);
                e.printStackTrace();
                session.status(frame.messageId, Frame.SERVER_EXCEPTION);
            }
            store.saveIfChanged();
        }
    }
}
