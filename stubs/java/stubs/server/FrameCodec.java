package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's server: reads and writes frames the way the app's SocketReader and
 * CommandHelper do (big-endian 7-byte header; zlib bodies for the commands the app inflates).
 */
final class FrameCodec {

    /** Bodies above this size make the app drop the connection (SocketReader's IdRangeCheck). */
    static final int MAX_BODY = 10485760;

    private FrameCodec() {
    }

    /** Reads the next frame, or returns null at a clean end of stream. */
    static Frame read(DataInputStream in) throws IOException {
        int command = in.read();
        if (command < 0) {
            return null;
        }
        byte[] rest = new byte[6];
        in.readFully(rest);
        ByteBuffer header = ByteBuffer.wrap(rest);
        int messageId = header.getShort() & 0xFFFF;
        int lengthOrStatus = header.getInt();
        if (command == 0) {
            return new Frame(0, messageId, lengthOrStatus, null);
        }
        if (lengthOrStatus < 0 || lengthOrStatus > MAX_BODY) {
            throw new EOFException("bad body length " + lengthOrStatus);
        }
        byte[] body = new byte[lengthOrStatus];
        in.readFully(body);
        return new Frame(command, messageId, lengthOrStatus, body);
    }

    /** The app inflates the bodies of these commands (Action.isBinaryResponse). */
    static boolean isCompressed(int command) {
        return command == 24 || command == 58 || command == 60 || command == 63;
    }

    static byte[] status(int messageId, int status) {
        return ByteBuffer.allocate(7).put((byte) 0).putShort((short) messageId).putInt(status).array();
    }

    static byte[] body(int command, int messageId, String text) {
        return body(command, messageId, text.getBytes(StandardCharsets.UTF_8));
    }

    /** A body frame; the body is zlib-compressed first for the commands the app inflates. */
    static byte[] body(int command, int messageId, byte[] body) {
        byte[] payload = isCompressed(command) ? zlib(body) : body;
        return ByteBuffer.allocate(7 + payload.length).put((byte) command).putShort((short) messageId)
                .putInt(payload.length).put(payload).array();
    }

    /** zlib format (header + deflate), which the app's InflaterInputStream expects. */
    static byte[] zlib(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            out.write(buffer, 0, n);
        }
        deflater.end();
        return out.toByteArray();
    }
}
