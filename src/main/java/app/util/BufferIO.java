/*
 * Static helpers that read and write unsigned values in a ByteBuffer at its current position and
 * byte order, reporting zero instead of throwing when too few bytes remain.
 */
package app.util;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public abstract class BufferIO {

    public static void writeByte(ByteBuffer buffer, short value) {
        // Only the low 8 bits are stored; 200 is written as the byte 0xC8 and reads back as 200
        // through readUnsignedByte.
        buffer.put((byte) value);
    }

    public static short readUnsignedByte(ByteBuffer buffer) {
        try {
            // Masking with 0xFF undoes sign extension, so the byte 0xFF gives 255 rather than -1.
            return (short) (buffer.get() & 0xFF);
        } catch (BufferUnderflowException error) {
            // not enough data left, report zero
        }
        return 0;
    }

    public static void writeUnsignedShort(ByteBuffer buffer, int value) {
        // Values wider than 16 bits are truncated: 70000 is written as 4464, and 65535 as 0xFFFF.
        buffer.putShort((short) (value & 0xFFFF));
    }

    public static int readUnsignedShort(ByteBuffer buffer) {
        try {
            // On underflow the position does not advance, and the zero returned cannot be told
            // apart from a stored zero.
            return buffer.getShort() & 0xFFFF;
        } catch (BufferUnderflowException error) {
            // not enough data left, report zero
        }
        return 0;
    }

}
