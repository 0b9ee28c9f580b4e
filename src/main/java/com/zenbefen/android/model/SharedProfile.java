/*
 * Describes a project shared with or cloned by this user, built by one of three constructors. They
 * take either a clone code with server and port, a token and a Project, or share details whose
 * public flag picks the share type. Fields that the chosen constructor does not supply are set to
 * null or -1. writeToParcel and the Parcel constructor must keep the same field order. The project
 * object itself is not written, so a copy read from a parcel has project set to null. Equality
 * uses token, username, server and port only.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SharedProfile implements Parcelable {

    /**
     * Project to clone
     */
    public final Project project;

    /**
     * Share token / clone token
     */
    public final String token;

    /**
     * User who shared project
     */
    public final String username;

    /**
     * Shared server
     */
    public final String server;

    /**
     * Shared port
     */
    public final int port;

    /**
     * Shared Project id
     */
    public final int projectId;

    /**
     * Project title
     */
    public final String projectTitle;

    /**
     * Project clone code
     */
    public final String projectCode;

    /**
     * Type of sharing
     */
    public final Type type;

    public SharedProfile(String projectCode, String server, int port) {
        this.projectCode = projectCode;
        // A clone by code has no token or project, so projectId stays -1.
        this.type = Type.PROJECT_CLONE;
        this.token = null;
        this.project = null;
        this.projectId = -1;
        this.projectTitle = null;
        this.username = null;
        this.server = server;
        this.port = port;
    }

    public SharedProfile(String token, Project project) {
        this.token = token;
        this.project = project;
        // Id and title are taken from the project at construction and do not follow later changes
        // to it.
        this.projectId = project.getId();
        this.projectTitle = project.getName();
        this.type = Type.PROJECT_CLONE;
        this.username = null;
        this.server = null;
        this.port = -1;
        this.projectCode = null;
    }

    public SharedProfile(String token, String username, String server, int port,
                         boolean isPublic, int projectId, String projectName) {
        this.token = token;
        this.username = username;
        this.projectId = projectId;
        this.projectTitle = projectName;
        this.project = null;
        this.server = server;
        this.port = port;
        // For example, isPublic true gives PROJECT_SHARE_PUBLIC and false gives
        // PROJECT_SHARE_PRIVATE.
        this.type = isPublic ? Type.PROJECT_SHARE_PUBLIC : Type.PROJECT_SHARE_PRIVATE;
        this.projectCode = null;
    }

    private SharedProfile(Parcel in) {
        this.token = in.readString();
        this.username = in.readString();
        this.server = in.readString();
        this.port = in.readInt();
        int tmp = in.readInt();
        // The type travels as its ordinal, with -1 for null, so adding or reordering Type
        // constants changes how old parcels decode.
        this.type = tmp == -1 ? null : Type.values()[tmp];
        this.projectId = in.readInt();
        this.projectTitle = in.readString();
        // The project is not part of the parceled form.
        this.project = null;
        this.projectCode = in.readString();
    }

    public static final Parcelable.Creator<SharedProfile> CREATOR = new Parcelable.Creator<SharedProfile>() {
        @Override
        public SharedProfile createFromParcel(Parcel source) {
            return new SharedProfile(source);
        }

        @Override
        public SharedProfile[] newArray(int size) {
            return new SharedProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SharedProfile that = (SharedProfile) o;

        // Type, project id, title and code are ignored, so two profiles with the same token, user,
        // server and port are equal.
        if (port != that.port) return false;
        if (token != null ? !token.equals(that.token) : that.token != null) return false;
        if (username != null ? !username.equals(that.username) : that.username != null) return false;
        return server != null ? server.equals(that.server) : that.server == null;

    }

    @Override
    public int hashCode() {
        int result = token != null ? token.hashCode() : 0;
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + (server != null ? server.hashCode() : 0);
        result = 31 * result + port;
        return result;
    }

    @Override
    public String toString() {
        return "SharedProfile{" +
                "token='" + token + '\'' +
                ", username='" + username + '\'' +
                ", server='" + server + '\'' +
                ", port=" + port +
                ", type=" + type +
                ", projectId=" + projectId +
                ", projectTitle='" + projectTitle + '\'' +
                ", project=" + project +
                ", projectCode='" + projectCode + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.username);
        dest.writeString(this.server);
        dest.writeInt(this.port);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.projectId);
        dest.writeString(this.projectTitle);
        dest.writeString(this.projectCode);
    }

    public enum Type {
        PROJECT_SHARE_PUBLIC,
        PROJECT_SHARE_PRIVATE,
        PROJECT_CLONE
    }

}
