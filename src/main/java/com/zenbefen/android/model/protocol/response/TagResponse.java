/*
 * Carries the outcome of CREATE_TAG. It holds the created Tag as its typed body or, from the
 * second constructor, only a status code and no Tag.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Reply to CREATE_TAG (46) holding the created tag.
 */
public class TagResponse extends BodyServerResponse<Tag> {

    public TagResponse(int msgId, Tag tag) {
        super(msgId, Action.CREATE_TAG, tag);
    }

    public TagResponse(int msgId, short code) {
        super(msgId, code, Action.CREATE_TAG);
    }

    public Tag getTag() {
        return getObjectBody();
    }
}
