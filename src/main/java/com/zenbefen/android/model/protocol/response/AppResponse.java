/*
 * Carries the outcome of CREATE_APP. It holds either the created App as its typed body or, from
 * the second constructor, only a status code and no App.
 */
package com.zenbefen.android.model.protocol.response;

import com.zenbefen.android.model.App;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.BodyServerResponse;

/**
 * Reply to CREATE_APP (55) holding the created app.
 */
public class AppResponse extends BodyServerResponse<App> {

    public AppResponse(int msgId, App app) {
        super(msgId, Action.CREATE_APP, app);
    }

    public AppResponse(int msgId, short code) {
        super(msgId, code, Action.CREATE_APP);
    }

    public App getApp() {
        return getObjectBody();
    }
}
