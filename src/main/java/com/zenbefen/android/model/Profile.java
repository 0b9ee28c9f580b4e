package com.zenbefen.android.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class Profile {

    @SerializedName("dashBoards")
    private List<Project> projects;
    private List<App> apps;

    /**
     * Starts empty so getPinsStorage is non-null by default; projects and apps have no default and
     * may be null.
     */
    private PinStorage pinsStorage = new PinStorage();

    public Profile() {
    }

    /**
     * List of profile's apps
     *
     * @return apps
     */
    public List<App> getApps() {
        return apps;
    }

    /**
     * Pin storage of the profile
     *
     * @return pin storage
     */
    public PinStorage getPinsStorage() {
        return pinsStorage;
    }

    /**
     * List of profile's projects
     *
     * @return projects
     */
    public List<Project> getProjects() {
        return projects;
    }
}
