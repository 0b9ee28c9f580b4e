/*
 * Serialises outgoing ServerAction requests and ServerResponse replies into byte frames for the
 * socket, using one of two header layouts chosen by factory method. The 5-byte layout is a 1-byte
 * action id, a 2-byte message id and a 2-byte body length. The 7-byte layout is a 1-byte action
 * id, a 2-byte message id and a 4-byte body length. Each helper reuses one cached buffer per body
 * length, so the next call for a frame of the same size overwrites the returned array, which must
 * be sent or copied first. The caches are unsynchronised fields, so one helper instance should be
 * used from one thread at a time.
 */
package com.zenbefen.android.model.protocol;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

import app.util.BufferIO;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Class that provides simple methods for forming server messages that will be sent over socket.
 */
public abstract class CommandHelper {

    /**
     * 7 = 1 action byte + 2 message id bytes + 4 length bytes.
     */
    public static final int HEADER_7BYTES = 7;
    /**
     * 5 = 1 + 2 + 2. This is also the size of every response frame in both layouts.
     */
    public static final int HEADER_5BYTES = 5;

    /**
     * Serves both as the length written for an empty body and as the cache key of the header-only
     * buffer. Key 0 never clashes with a real body, because a non-empty body has at least one
     * byte.
     */
    private static final short NO_BODY = 0;

    private CommandHelper() {
    }


    public abstract byte[] getBytes(ServerAction action);

    public abstract byte[] getBytes(ServerResponse response);

    public static CommandHelper get5BytesWithoutTargetHeaderHelper() {
        return new CommandHelper() {
            private ByteBuffer responseBuffer;
            private SparseArray<ByteBuffer> byteBuffers = new SparseArray<>();

            @Override
            public byte[] getBytes(ServerAction action) {
                String body = action.getBody();
                short actionId = action.getActionId();
                int id = action.getId();

                ByteBuffer targetBuf;
                // A null or empty body produces a bare 5-byte header with length 0.
                if (TextUtils.isEmpty(body)) {
                    targetBuf = byteBuffers.get(NO_BODY);
                    int requiredSize = HEADER_5BYTES;
                    if (targetBuf == null) {
                        targetBuf = ByteBuffer.allocate(requiredSize);
                        byteBuffers.put(NO_BODY, targetBuf);
                    } else {
                        ((Buffer) targetBuf).clear();
                    }
                    //header
                    targetBuf.put((byte) actionId);
                    BufferIO.writeUnsignedShort(targetBuf, id);
                    BufferIO.writeUnsignedShort(targetBuf, NO_BODY);
                } else {
                    // For device-targeted actions, the leading project-device target is dropped,
                    // since this layout has no target field. For the body "1-2\0vw\05\0100", the
                    // dash at index 1 precedes the separator at index 3, so the body sent is
                    // "vw\05\0100".
                    if (action instanceof DeviceServerAction) {
                        // drop the "project-device" target before the first separator
                        int deviceSeparatorIndex = body.indexOf('\0');
                        int dashIndex = body.indexOf("-");
                        if (dashIndex < deviceSeparatorIndex) {
                            body = body.substring(deviceSeparatorIndex + 1);
                        }
                    }

                    // getBytes() encodes with the platform default charset (UTF-8 on Android). The
                    // length field therefore counts encoded bytes, not characters, so a multi-byte
                    // character adds more than one.
                    byte[] bodyArray = body.getBytes();
                    int bodyLength = bodyArray.length;
                    // Buffers are keyed by body length, so a buffer's capacity is exactly header
                    // plus body and array() returns a frame with no trailing slack. For example, a
                    // 10-byte body uses a 15-byte buffer stored under key 10.
                    targetBuf = byteBuffers.get(bodyLength);
                    int requiredSize = HEADER_5BYTES + bodyLength;
                    if (targetBuf == null) {
                        targetBuf = ByteBuffer.allocate(requiredSize);
                        byteBuffers.put(bodyLength, targetBuf);
                    } else {
                        ((Buffer) targetBuf).clear();
                    }
                    //header
                    targetBuf.put((byte) actionId);
                    BufferIO.writeUnsignedShort(targetBuf, id);
                    BufferIO.writeUnsignedShort(targetBuf, bodyLength);
                    //body
                    targetBuf.put(bodyArray);
                }

                // array() returns the cached buffer's backing array itself, not a copy.
                return targetBuf.array();
            }

            @Override
            public byte[] getBytes(ServerResponse response) {
                // One 5-byte buffer serves every response. It holds the action id, the message id,
                // and then the response code in the slot where a request puts its length.
                if (responseBuffer == null) {
                    responseBuffer = ByteBuffer.allocate(HEADER_5BYTES);
                } else {
                    ((Buffer) responseBuffer).clear();
                }
                responseBuffer.put((byte) response.getActionId());
                BufferIO.writeUnsignedShort(responseBuffer, response.getMessageId());
                BufferIO.writeUnsignedShort(responseBuffer, response.getCode());
                return responseBuffer.array();
            }
        };
    }

    public static CommandHelper get7BytesHeaderHelper() {
        return new CommandHelper() {
            private ByteBuffer responseBuffer;
            private SparseArray<ByteBuffer> byteBuffers = new SparseArray<>();

            @Override
            public byte[] getBytes(ServerAction action) {
                String body = action.getBody();
                short actionId = action.getActionId();
                int id = action.getId();

                ByteBuffer targetBuf;
                if (TextUtils.isEmpty(body)) {
                    targetBuf = byteBuffers.get(NO_BODY);
                    int requiredSize = HEADER_7BYTES;
                    if (targetBuf == null) {
                        targetBuf = ByteBuffer.allocate(requiredSize);
                        byteBuffers.put(NO_BODY, targetBuf);
                    } else {
                        ((Buffer) targetBuf).clear();
                    }
                    //header
                    BufferIO.writeByte(targetBuf, actionId);
                    BufferIO.writeUnsignedShort(targetBuf, id);
                    // NO_BODY is widened to a 4-byte int here, unlike the 2-byte length of the
                    // 5-byte layout.
                    targetBuf.putInt(NO_BODY);
                } else {
                    byte[] bodyArray = body.getBytes();
                    int bodyLength = bodyArray.length;
                    targetBuf = byteBuffers.get(bodyLength);
                    int requiredSize = HEADER_7BYTES + bodyLength;
                    if (targetBuf == null) {
                        targetBuf = ByteBuffer.allocate(requiredSize);
                        byteBuffers.put(bodyLength, targetBuf);
                    } else {
                        ((Buffer) targetBuf).clear();
                    }
                    //header
                    BufferIO.writeByte(targetBuf, actionId);
                    BufferIO.writeUnsignedShort(targetBuf, id);
                    // A 4-byte length lets this layout describe bodies longer than the 65535 bytes
                    // an unsigned short can express.
                    targetBuf.putInt(bodyLength);
                    //body
                    targetBuf.put(bodyArray);
                }

                return targetBuf.array();
            }

            @Override
            public byte[] getBytes(ServerResponse response) {
                if (responseBuffer == null) {
                    // Responses keep the 5-byte shape even in this layout, and the code is written
                    // as a signed short with putShort.
                    responseBuffer = ByteBuffer.allocate(HEADER_5BYTES);
                } else {
                    ((Buffer) responseBuffer).clear();
                }
                BufferIO.writeByte(responseBuffer, response.getActionId());
                BufferIO.writeUnsignedShort(responseBuffer, response.getMessageId());
                responseBuffer.putShort(response.getCode());
                return responseBuffer.array();
            }
        };
    }

}
