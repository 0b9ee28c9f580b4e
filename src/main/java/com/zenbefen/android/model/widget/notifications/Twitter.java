/*
 * Models a widget that holds a token, a secret and a username. copy transfers all three between
 * instances. isChanged counts a non-empty username as a change before asking the base class, and
 * prepareForExport clears all three fields after the base export step.
 */
package com.zenbefen.android.model.widget.notifications;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.NoPinWidget;
import com.zenbefen.android.model.widget.Widget;

public final class Twitter extends NoPinWidget {

    private String token;
    private String secret;
    private String username;

    //---------------------------
    //        Constructors
    //---------------------------

    public Twitter() {
        super(WidgetType.TWITTER);
    }

    //---------------------------
    //        Methods
    //---------------------------

    public String getSecret() {
        return secret;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    //---------------------------
    //        Inherited
    //---------------------------

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Twitter) {
            Twitter that = (Twitter) widget;
            this.token = that.token;
            this.secret = that.secret;
            this.username = that.username;
        }
    }

    @Override
    public boolean isChanged(Project project) {
        // Only the username is checked, so a token or secret without a username does not by itself
        // mark the widget as changed. TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(username)) {
            return true;
        }

        return super.isChanged(project);
    }

    @Override
    public void prepareForExport() {
        super.prepareForExport();
        token = null;
        secret = null;
        username = null;
    }

}
