/*
 * Wraps an inflated binary body and exposes it as text for JSON parsing.
 */
package com.zenbefen.android.model.protocol;

import java.nio.charset.StandardCharsets;

/**
 * A body frame whose body came zlib-compressed (profile, project, graph data); holds the
 * inflated bytes.
 */
public class BinaryMessageBase extends ResponseWithBody<byte[]> {

    public BinaryMessageBase(short actionId, int messageId, byte[] body) {
        super(actionId, messageId, body);
    }

    /** The inflated body read as UTF-8 text (JSON bodies). */
    @Override
    public String getBodyAsString() {
        // Decodes as UTF-8 regardless of the platform charset; a null body gives null rather than
        // an empty string.
        byte[] body = getBody();
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
