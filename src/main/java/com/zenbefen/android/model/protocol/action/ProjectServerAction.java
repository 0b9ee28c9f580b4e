/*
 * ServerAction tied to one project. The parcel holds the parent's fields followed by projectId,
 * and the Parcel constructor reads them in that order. Subclasses append their own fields after
 * these.
 */
package com.zenbefen.android.model.protocol.action;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.zenbefen.android.model.ServerAction;

@SuppressLint("ParcelCreator")
public class ProjectServerAction extends ServerAction {

    private int projectId;

    /**
     * Here projectId precedes actionId, the reverse of ServerAction's single-argument constructor
     * call order used by subclasses.
     */
    public ProjectServerAction(int projectId, short actionId) {
        super(actionId);
        this.projectId = projectId;
    }

    //-------------- Parcelable methods start --------------
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Must stay after super.writeToParcel so it lines up with the read in the Parcel
        // constructor.
        out.writeInt(projectId);
    }

    protected ProjectServerAction(Parcel in) {
        super(in);
        projectId = in.readInt();
    }
    //-------------- Parcelable methods end ----------------

    public int getProjectId() {
        return projectId;
    }

    protected void setProjectId(int projectId) {
        this.projectId = projectId;
    }

}
