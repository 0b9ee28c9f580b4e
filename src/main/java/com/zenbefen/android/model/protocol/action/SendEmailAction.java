package com.zenbefen.android.model.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.HardwareMessage;

/**
 * SEND_EMAIL action with projectId and optionally deviceId (if sending device token) or template ids
 */
public final class SendEmailAction extends ProjectServerAction {

    /**
     * True only for the device-token variant. The project-token and template variants both report
     * false, so they can only be told apart by the body.
     */
    private boolean isDeviceTokenAction;

    /**
     * Creates {@link SendEmailAction} for emailing project tokens
     * @param projectId represents project id
     */
    public static SendEmailAction newEmailProjectTokensAction(int projectId) {
        return new SendEmailAction(projectId);
    }

    /**
     * Creates {@link SendEmailAction} for emailing device token
     * @param deviceId represents device id
     */
    public static SendEmailAction newEmailDeviceTokenAction(int projectId, int deviceId) {
        return new SendEmailAction(projectId, deviceId);
    }

    /**
     * Creates special type of email
     */
    public static SendEmailAction newEmailTemplateIdAction(int projectId, int templateId, int targetId) {
        return new SendEmailAction(projectId, templateId, targetId);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The flag is stored as an int, and reading treats only 1 as true.
        out.writeInt(isDeviceTokenAction ? 1 : 0);
    }

    private SendEmailAction(int projectId) {
        // All three variants share action 13 and differ only in the body. Here the body is just
        // the id, e.g. projectId 7 gives "7".
        super(projectId, Action.EMAIL);
        this.isDeviceTokenAction = false;
        setBody(String.valueOf(projectId));
    }

    private SendEmailAction(int projectId, int deviceId) {
        super(projectId, Action.EMAIL);
        this.isDeviceTokenAction = true;
        // The body pairs project and device ids through HardwareMessage, which is what marks it as
        // a device-token request.
        setBody(HardwareMessage.create(
                projectId, deviceId
        ));
    }

    private SendEmailAction(int projectId, int templateId, int targetId) {
        super(projectId, Action.EMAIL);
        this.isDeviceTokenAction = false;
        // The literal "template" leads the body, followed by projectId, templateId and targetId.
        setBody(HardwareMessage.create("template", projectId, templateId, targetId));
    }

    public boolean isDeviceTokenAction() {
        return isDeviceTokenAction;
    }

    //-------------- Parcelable methods start --------------
    private SendEmailAction(Parcel in) {
        super(in);
        // Reads the flag last, matching writeToParcel's order after the parent's fields.
        this.isDeviceTokenAction = (in.readInt() == 1);
    }

    /**
     * CREATOR field instance. CREATOR field that generates instances of your Parcelable class from a Parcel.
     */
    public static final Parcelable.Creator<SendEmailAction> CREATOR = new Parcelable.Creator<SendEmailAction>() {

        @Override
        public SendEmailAction createFromParcel(Parcel in) {
            return new SendEmailAction(in);
        }

        @Override
        public SendEmailAction[] newArray(int size) {
            return new SendEmailAction[size];
        }
    };
    //-------------- Parcelable methods end --------------
}
