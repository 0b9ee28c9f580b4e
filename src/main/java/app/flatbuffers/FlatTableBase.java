/*
 * Base reader for FlatBuffers-format tables: subclasses set buffer and tablePos, then accessors
 * find fields through the table's vtable and follow 32-bit offsets stored relative to their own
 * position.
 */
package app.flatbuffers;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public abstract class FlatTableBase {
    /**
     * CharsetDecoder keeps decoding state, so each thread gets its own.
     */
    private static final ThreadLocal DECODER = new ThreadLocal() {
        @Override
        protected CharsetDecoder initialValue() {
            return Charset.forName("UTF-8").newDecoder();
        }
    };
    public static final ThreadLocal UTF8 = new ThreadLocal() {
        @Override
        protected Charset initialValue() {
            return Charset.forName("UTF-8");
        }
    };
    private static final ThreadLocal localCache = new ThreadLocal();
    protected ByteBuffer buffer;
    protected int tablePos;

    protected int indirectOffset(int off) {
        return this.buffer.getInt(off) + off;
    }

    protected int fieldOffset(int vtableOffset) {
        // The table's first int is a signed distance back to its vtable, whose first short is the
        // vtable's size; e.g. vtableOffset 6 with size 6 yields 0, meaning the field is absent.
        int vtable = this.tablePos - this.buffer.getInt(this.tablePos);
        return vtableOffset < this.buffer.getShort(vtable) ? this.buffer.getShort(vtable + vtableOffset) : 0;
    }

    protected int vectorStart(int offset) {
        // The trailing +4 skips the vector's length prefix.
        return offset + this.tablePos + this.buffer.getInt(offset + this.tablePos) + 4;
    }

    protected int readIndirectInt(int offset) {
        int fieldPos = offset + this.tablePos;
        return this.buffer.getInt(fieldPos + this.buffer.getInt(fieldPos));
    }
}
