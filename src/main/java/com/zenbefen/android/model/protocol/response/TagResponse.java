package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Reply to CREATE_TAG (46) holding the created tag.
 */
public class TagResponse extends BodyServerResponse<Tag> {

    public TagResponse(int msgId, Tag tag) {
        super(msgId, (short) 46, tag);
    }

    public TagResponse(int msgId, short code) {
        super(msgId, code, (short) 46);
    }

    public Tag getTag() {
        return getObjectBody();
    }
}
