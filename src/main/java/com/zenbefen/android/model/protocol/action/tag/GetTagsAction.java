/*
 * Requests a project's tags. The project id is both the ProjectServerAction field and the decimal
 * text body, so 15 sends "15", and parcelling is left to the superclass.
 */
package com.zenbefen.android.model.protocol.action.tag;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

/**
 * GET_TAGS (49); the body is the project id, the reply a JSON array of the project's tags.
 */
public final class GetTagsAction extends ProjectServerAction {

    public GetTagsAction(int projectId) {
        super(projectId, Action.GET_TAGS);
        setBody(String.valueOf(projectId));
    }

    private GetTagsAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<GetTagsAction> CREATOR = new Parcelable.Creator<GetTagsAction>() {
        public GetTagsAction createFromParcel(Parcel parcel) {
            return new GetTagsAction(parcel);
        }

        public GetTagsAction[] newArray(int size) {
            return new GetTagsAction[size];
        }
    };
}
