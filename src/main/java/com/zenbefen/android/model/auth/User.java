/*
 * Holds the account credentials and server endpoint for one session, built with defaults, from a
 * SharedProfile, from email and password, or from an email with a `facebook` token. Three
 * constructors and update() share one endpoint rule: a ServerHolder marked isDefault yields
 * SERVER_DEFAULT on PORT_DEFAULT, otherwise its own host and port. isNotLogged, isFacebook and
 * isShared classify the session by which credential fields are set, and getUserServerUrl prefers
 * geoServer over server once geoServer is set. Equality and hashing use only login, server and
 * port, so users differing only in password or tokens compare equal.
 */
package com.zenbefen.android.model.auth;

import android.text.TextUtils;

import com.zenbefen.android.model.ServerHolder;
import com.zenbefen.android.model.SharedProfile;

public class User {

    public static final String SERVER_DEFAULT = "iot-cloud.example";
    public static final String SERVER_QA = "qa.iot-cloud.example";

    public static final int PORT_DEFAULT = 443;
    public static final int PORT_LOCAL = 9443;

    public static final int PORT_HARDWARE_LIBRARY = 80;

    public String login;
    public String password;
    /**
     * Only the constructors that take a logged argument can make this true; every other
     * constructor here leaves it false.
     */
    public boolean logged;

    public String server;
    public int port;

    /**
     * Stays -1 unless the SharedProfile constructor copies a project id in.
     */
    public int sharedProjectId = -1;
    public String sharedProjectTitle;
    public String sharedToken;
    public boolean isSharedPublic;

    public String facebook;
    public boolean revoked;

    /**
     * When non-null it overrides server in getUserServerUrl; no constructor here sets it.
     */
    public String geoServer;

    public User() {
        this.logged = false;
        this.server = SERVER_DEFAULT;
        this.port = PORT_DEFAULT;
    }

    /**
     * Because && binds tighter than ||, this is true when login is empty, or when password,
     * sharedToken and facebook are all empty; e.g. login "a", empty password and sharedToken "t"
     * gives false.
     */
    public boolean isNotLogged() {
        return TextUtils.isEmpty(login)
                || TextUtils.isEmpty(password) && TextUtils.isEmpty(sharedToken) && TextUtils.isEmpty(facebook);
    }

    /**
     * Password stays null and logged stays false, so isNotLogged then depends on the copied token.
     */
    public User(SharedProfile profile) {
        this.login = profile.username;
        this.sharedToken = profile.token;
        this.server = profile.server;
        this.port = profile.port;
        this.isSharedPublic = profile.type == SharedProfile.Type.PROJECT_SHARE_PUBLIC;
        this.sharedProjectId = profile.projectId;
        this.sharedProjectTitle = profile.projectTitle;
    }

    public User(String email, String password, boolean logged, ServerHolder holder) {
        this(email, password, logged, holder, null, false);
    }

    public User(String email, String password, boolean logged, ServerHolder holder, String token, boolean isSharedPublic) {
        this.login = email;
        this.password = password;
        this.logged = logged;

        this.sharedToken = token;
        this.isSharedPublic = isSharedPublic;

        // The holder must be non-null; its isDefault flag wins over any host and port it carries.
        if (holder.isDefault) {
            this.server = SERVER_DEFAULT;
            this.port = PORT_DEFAULT;
        } else {
            this.server = holder.host;
            this.port = holder.port;
        }
    }

    /**
     * Password stays null, so this user counts as logged in through the `facebook` token alone,
     * and isFacebook is true whenever that token is non-null.
     */
    public User(String email, String facebookToken, ServerHolder holder) {
        this.logged = false;
        this.facebook = facebookToken;
        this.login = email;

        if (holder.isDefault) {
            this.server = SERVER_DEFAULT;
            this.port = PORT_DEFAULT;
        } else {
            this.server = holder.host;
            this.port = holder.port;
        }
    }

    public boolean isFacebook() {
        return facebook != null;
    }

    /**
     * Tests for null only, while isNotLogged tests for emptiness, so an empty sharedToken counts
     * as shared here but not as a credential there.
     */
    public boolean isShared() {
        return sharedToken != null;
    }

    /**
     * Replaces only the endpoint; since server and port feed equals and hashCode, this changes the
     * equality and hash of the User.
     */
    public void update(ServerHolder holder) {
        if (holder.isDefault) {
            this.server = SERVER_DEFAULT;
            this.port = PORT_DEFAULT;
        } else {
            this.server = holder.host;
            this.port = holder.port;
        }
    }

    public String getUserServerUrl() {
        return geoServer == null ? server : geoServer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        User user = (User) o;

        if (port != user.port) {
            return false;
        }
        if (login != null ? !login.equals(user.login) : user.login != null) {
            return false;
        }
        // The double negation reads as: the servers are equal, with two nulls counting as equal.
        return !(server != null ? !server.equals(user.server) : user.server != null);

    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals with a multiplier of 31, so equal users always get
        // equal hashes.
        int result = login != null ? login.hashCode() : 0;
        result = 31 * result + (server != null ? server.hashCode() : 0);
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        // Lists every field except password, including the sharedToken and facebook values.
        return "User{" +
                "login='" + login + '\'' +
                ", logged=" + logged +
                ", server='" + server + '\'' +
                ", port=" + port +
                ", sharedProjectId=" + sharedProjectId +
                ", sharedProjectTitle='" + sharedProjectTitle + '\'' +
                ", sharedToken='" + sharedToken + '\'' +
                ", isSharedPublic=" + isSharedPublic +
                ", facebook='" + facebook + '\'' +
                ", revoked=" + revoked +
                ", geoServer='" + geoServer + '\'' +
                '}';
    }
}
