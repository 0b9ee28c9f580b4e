/*
 * Wraps the tag list of a GET_TAGS reply as the typed body. It has no code-only constructor, so
 * getTags returns whatever list the caller passed in, null included.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

import java.util.List;

/**
 * Reply to GET_TAGS (49) holding the parsed tags.
 */
public class GetTagsResponse extends BodyServerResponse<List<Tag>> {

    public GetTagsResponse(int msgId, List<Tag> tags) {
        super(msgId, Action.GET_TAGS, tags);
    }

    public List<Tag> getTags() {
        return getObjectBody();
    }
}
