/*
 * Holds one app's settings and moves them across Android parcels: id, name, theme, provisioning
 * type, color, icon, multi-face flag and project ids. writeToParcel and the private Parcel
 * constructor must write and read the fields in the same order. The project id array is sent as a
 * length followed by its elements, so the reader can size its array before filling it. Two apps
 * count as equal when their ids match, whatever their other fields hold.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;

import java.util.Arrays;

public class App implements Parcelable {

    public static final String PROVISIONING_DYNAMIC = "DYNAMIC";
    public static final String PROVISIONING_STATIC = "STATIC";

    /**
     * Kept as a Color object that setColor changes in place; only its int form goes into parcels
     * and out of getColor.
     */
    private Color color = new Color();

    private boolean isMultiFace;

    private String theme;

    private String icon;
    private String id;
    private String provisionType;
    private String name;
    /**
     * Starts as an empty array so toString and writeToParcel work before setProjectIds is called.
     */
    private int[] projectIds = new int[0];

    public App() {
    }

    private App(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.theme = in.readString();
        this.provisionType = in.readString();

        // Rebuilds the color from the int that writeToParcel wrote with color.getInt().
        this.color = new Color(in.readInt());

        this.icon = in.readString();
        // Booleans travel as ints: 1 means true, and any other value means false.
        this.isMultiFace = in.readInt() == 1;

        // The length comes first so the array can be allocated before readIntArray fills it; for
        // example, ids {3, 7} arrive as 2, then 3 and 7.
        int projectIdsLength = in.readInt();
        this.projectIds = new int[projectIdsLength];
        in.readIntArray(projectIds);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        App app = (App) o;
        // Only id decides equality, matching hashCode, so apps with the same id but different
        // names are equal in sets and maps.
        return id != null ? id.equals(app.id) : app.id == null;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getProvisionType() {
        return provisionType;
    }

    public String getTheme() {
        return theme;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "App{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", theme='" + theme + '\'' +
                ", provisionType='" + provisionType + '\'' +
                ", color=" + color +
                ", icon='" + icon + '\'' +
                ", isMultiFace=" + isMultiFace +
                ", projectIds=" + Arrays.toString(projectIds) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.theme);
        dest.writeString(this.provisionType);

        dest.writeInt(this.color.getInt());

        dest.writeString(this.icon);
        dest.writeInt(this.isMultiFace ? 1 : 0);

        dest.writeInt(projectIds.length);
        dest.writeIntArray(projectIds);
    }

    public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
        @Override
        public App createFromParcel(Parcel source) {
            return new App(source);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

    public int getColor() {
        return color.getInt();
    }

    public String getName() {
        return name;
    }

    public int[] getProjectIds() {
        return projectIds;
    }

    public boolean isMultiFace() {
        return isMultiFace;
    }

    public boolean isWiFiProvisioning() {
        // Compares ignoring case, so "dynamic" or "Dynamic" both count as dynamic provisioning; a
        // null provisionType gives false.
        return PROVISIONING_DYNAMIC.equalsIgnoreCase(provisionType);
    }

    /**
     * Writes into the existing Color instead of replacing it.
     */
    public void setColor(int color) {
        this.color.set(color);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMultiFace(boolean multiFace) {
        isMultiFace = multiFace;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProjectIds(int[] projectIds) {
        this.projectIds = projectIds;
    }

    public void setProvisionType(String provisionType) {
        this.provisionType = provisionType;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
}
