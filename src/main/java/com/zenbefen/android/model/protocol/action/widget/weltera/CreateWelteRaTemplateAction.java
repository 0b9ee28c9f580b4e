/*
 * Builds a project-server action that asks for a tile template to be created for a widget. The
 * constructor serializes the whole template to JSON with the shared Gson instance and wraps it
 * with the message and widget ids through HardwareMessage.create. The result becomes the body. The
 * widget id and template id are kept as fields and round-trip through a Parcel after the
 * superclass state.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.widget.interfaces.weltera.TileTemplate;

import app.util.GsonFactory;

public class CreateWelteRaTemplateAction extends ProjectServerAction {

    public static final Parcelable.Creator<CreateWelteRaTemplateAction> CREATOR = new Parcelable.Creator<CreateWelteRaTemplateAction>() {
        @Override
        public CreateWelteRaTemplateAction createFromParcel(Parcel in) {
            return new CreateWelteRaTemplateAction(in);
        }

        @Override
        public CreateWelteRaTemplateAction[] newArray(int size) {
            return new CreateWelteRaTemplateAction[size];
        }
    };

    private int widgetId;
    private int tileTemplateId;

    public CreateWelteRaTemplateAction(int messageId, int widgetId, TileTemplate tileTemplate) {
        super(messageId, Action.CREATE_TILE_TEMPLATE);
        this.widgetId = widgetId;
        // The id is copied now, so a later change to the template's id does not reach this action.
        this.tileTemplateId = tileTemplate.getId();

        // The body holds the full JSON of the template, while the fields keep only ids.
        String body = HardwareMessage.create(messageId, widgetId, GsonFactory.getGson().toJson(tileTemplate));
        setBody(body);
    }

    /**
     * Reads widgetId, then tileTemplateId, the same order writeToParcel uses.
     */
    private CreateWelteRaTemplateAction(Parcel in) {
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
