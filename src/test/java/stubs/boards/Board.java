/*
 * Stand-in for the firmware of a board that talks the app's protocol over a local radio (BLE or
 * classic Bluetooth): 5-byte frames (command, message id, length or status code) with a body. It
 * logs in with its token, answers pings and keeps the pin values the app writes.
 */
package stubs.boards;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class Board {

    private final String token;
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    /** Commands the board got from the app, as "command:body" with \0 shown as '|'. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** Pin values the app wrote, e.g. "v6" -> "128". */
    public final Map<String, String> pins = new ConcurrentHashMap<>();
    private volatile boolean loggedIn;
    private int nextId = 1;

    Board(String token) {
        this.token = token;
    }

    /** Bytes to the app over the board's radio. */
    abstract void transmit(byte[] bytes);

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** The board sends a hardware command, e.g. "vw", 5, "42". */
    public void sendHardware(String mark, int pin, String value) {
        byte[] body = (mark + "\0" + pin + "\0" + value).getBytes(StandardCharsets.UTF_8);
        transmit(ByteBuffer.allocate(5 + body.length)
                .put((byte) 20).putShort((short) nextId++).putShort((short) body.length).put(body).array());
    }

    /** Bytes from the app, in whatever pieces the radio delivers them. */
    synchronized void onBytes(byte[] bytes, int count) {
        input.write(bytes, 0, count);
        byte[] all = input.toByteArray();
        int offset = 0;
        while (all.length - offset >= 5) {
            ByteBuffer header = ByteBuffer.wrap(all, offset, 5);
            int command = header.get() & 0xFF;
            int id = header.getShort() & 0xFFFF;
            int length = header.getShort() & 0xFFFF;
            int bodyLength = command == 0 ? 0 : length;
            if (all.length - offset - 5 < bodyLength) {
                break;
            }
            String body = new String(all, offset + 5, bodyLength, StandardCharsets.UTF_8);
            offset += 5 + bodyLength;
            onCommand(command, id, body);
        }
        input.reset();
        input.write(all, offset, all.length - offset);
    }

    private void onCommand(int command, int id, String body) {
        received.add(command + ":" + body.replace('\0', '|'));
        if (command == 29 || command == 2) {
            loggedIn = token.equals(body);
            reply(id, loggedIn ? 200 : 9);
        } else if (command == 20) {
            String[] parts = body.split("\0");
            if (parts.length >= 3 && parts[0].endsWith("w")) {
                pins.put(parts[0].charAt(0) + parts[1], parts[2]);
            }
        } else if (command != 0) {
            reply(id, 200);
        }
    }

    private void reply(int id, int code) {
        transmit(ByteBuffer.allocate(5).put((byte) 0).putShort((short) id).putShort((short) code).array());
    }
}
