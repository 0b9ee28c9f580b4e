/*
 * Entry point into a FlatBuffers buffer: locates the root table and exposes an int field and a
 * vector of ShortTable entries.
 */
package app.flatbuffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootTable extends FlatTableBase {

    public static RootTable getRootAs(ByteBuffer _bb) {
        RootTable tableVector = new RootTable();
        return initRoot(_bb, tableVector);
    }

    public static RootTable initRoot(ByteBuffer _bb, RootTable tableVector) {
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // Forces little-endian order on the caller's buffer, then resolves the root offset at its
        // current position without advancing it.
        return tableVector.reset(_bb.getInt(_bb.position()) + _bb.position(), _bb);
    }

    public RootTable reset(int bb_pos, ByteBuffer _bb) {
        init(bb_pos, _bb);
        return this;
    }

    public void init(int bb_pos, ByteBuffer _bb) {
        tablePos = bb_pos;
        buffer = _bb;
    }

    public ShortTable getTable(ShortTable tableVector, int j) {
        int o = fieldOffset(6);
        return o != 0 ? tableVector.reset(indirectOffset(vectorStart(o) + (j * 4)), buffer) : null;
    }

    public int getIndirectValue() {
        int o = fieldOffset(6);
        // Reads the length prefix of the field-6 vector, which is how many entries getTable can
        // index.
        return o != 0 ? readIndirectInt(o) : 0;
    }

    public int getIntValue() {
        int o = fieldOffset(4);
        return o != 0 ? buffer.getInt(o + tablePos) : 0;
    }
}
