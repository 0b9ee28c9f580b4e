/*
 * Builds a project-server action that asks for an existing tile template of a widget to be
 * updated. The constructor serializes the template to JSON and wraps it with the message and
 * widget ids through HardwareMessage.create. The result becomes the body. The widget id and
 * template id are kept as fields and round-trip through a Parcel after the superclass state.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;

import app.util.GsonFactory;

public class UpdateWelteRaTemplateAction extends ProjectServerAction {

    public static final Parcelable.Creator<UpdateWelteRaTemplateAction> CREATOR = new Parcelable.Creator<UpdateWelteRaTemplateAction>() {
        @Override
        public UpdateWelteRaTemplateAction createFromParcel(Parcel in) {
            return new UpdateWelteRaTemplateAction(in);
        }

        @Override
        public UpdateWelteRaTemplateAction[] newArray(int size) {
            return new UpdateWelteRaTemplateAction[size];
        }
    };

    private int widgetId;
    private int tileTemplateId;

    public UpdateWelteRaTemplateAction(int messageId, int widgetId, TileTemplate tileTemplate) {
        super(messageId, Action.UPDATE_TILE_TEMPLATE);
        this.widgetId = widgetId;
        // The id is copied once at construction and is not kept in step with the template
        // afterwards.
        this.tileTemplateId = tileTemplate.getId();

        // Unlike the create action, which uses the shared Gson, this uses a Gson built with an
        // exclusion strategy. The JSON omits whatever fields that strategy skips.
        String body = HardwareMessage.create(messageId, widgetId,
                GsonFactory.createGsonWithExclusionStrategy().toJson(tileTemplate));
        setBody(body);
    }

    /**
     * Field order must match writeToParcel: widgetId first, then tileTemplateId.
     */
    private UpdateWelteRaTemplateAction(Parcel in) {
        super(in);
        widgetId = in.readInt();
        tileTemplateId = in.readInt();
    }

    //---------------------------------------------------------------------------------------------
    // Parcelable
    //---------------------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(widgetId);
        dest.writeInt(tileTemplateId);
    }

    //---------------------------------------------------------------------------------------------
    // Property
    //---------------------------------------------------------------------------------------------

    public int getWidgetId() {
        return widgetId;
    }

    public int getTileTemplateId() {
        return tileTemplateId;
    }

}
