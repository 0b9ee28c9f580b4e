/*
 * Reads one FlatBuffers table reached through RootTable.getTable; reset repoints the same object
 * at another entry, and each getter returns 0 or false when its field is absent.
 */
package app.flatbuffers;

import java.nio.ByteBuffer;

public final class ShortTable extends FlatTableBase {

    public ShortTable reset(int bb_pos, ByteBuffer _bb) {
        init(bb_pos, _bb);
        return this;
    }

    public void init(int bb_pos, ByteBuffer _bb) {
        tablePos = bb_pos;
        buffer = _bb;
    }

    public int getIntVectorItem(int j) {
        int o = fieldOffset(16);
        // Element j is the int at j*4 past the length prefix; getIndirectInt returns that prefix,
        // the element count.
        return o != 0 ? buffer.getInt(vectorStart(o) + (j * 4)) : 0;
    }

    public int getIndirectInt() {
        int o = fieldOffset(16);
        return o != 0 ? readIndirectInt(o) : 0;
    }

    public boolean getFlag() {
        int o = fieldOffset(6);
        // Any nonzero byte is true; a stored 0 and an absent field both give false.
        return (o == 0 || buffer.get(o + tablePos) == 0) ? false : true;
    }

    public short getShortA() {
        int o = fieldOffset(14);
        return o != 0 ? buffer.getShort(o + tablePos) : 0;
    }

    public int getIntValue() {
        int o = fieldOffset(4);
        return o != 0 ? buffer.getInt(o + tablePos) : 0;
    }

    public short getShortB() {
        int o = fieldOffset(8);
        return o != 0 ? buffer.getShort(o + tablePos) : 0;
    }

    public short getShortC() {
        int o = fieldOffset(12);
        return o != 0 ? buffer.getShort(o + tablePos) : 0;
    }
}
