/*
 * Maps protocol command codes to the handler objects used for sent actions and server replies.
 * getHandler creates a handler the first time a code is requested and caches it. Each later call
 * for that code gets the same instance, and registerHandler can replace or pre-set a code's entry.
 * ActionHandler defines three hooks: onActionSent when an action goes out, createResponse for a
 * plain Response, and processResponseBody for a ResponseWithBody.
 */
package app.communication.handlers;

import android.util.SparseArray;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Action;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;

public class HandlerRegistry {

    /**
     * Keys are the short codes widened to int; values are ActionHandler instances, cast when read
     * in getHandler.
     */
    private SparseArray handlers = new SparseArray();

    /**
     * Several codes share one class, for example 2 and 32, 5 and 9, 12 and 14, 30 and 31, and 77,
     * 78 and 80. Each code still gets its own instance because creation happens per code. Any
     * unlisted code, such as 3, gets a DefaultHandler.
     */
    private ActionHandler createHandler(short code) {
        switch (code) {
            case 1:
                return new RegisterHandler();
            case 2:
            case 32:
                return new LoginHandler();
            case 4:
                return new DeviceOnlineHandler();
            case 5:
            case 9:
                return new TokenHandler();
            case 7:
                return new ActivateProjectHandler();
            case 8:
                return new DeactivateProjectHandler();
            case 11:
                return new UpdateDeviceMetaFieldHandler();
            case 12:
            case 14:
                return new NotificationHandler();
            case 13:
                return new SendEmailHandler();
            case 19:
                return new SetWidgetPropertyHandler();
            case 20:
                return new HardwareValueHandler();
            case 21:
                return new EnergyHandler();
            case 24:
                return new LoadProfileHandler();
            case 25:
                return new SyncUpdateHandler();
            case 30:
            case 31:
                return new ShareTokenHandler();
            case 33:
                return new CreateWidgetHandler();
            case 36:
                return new GetEnergyHandler();
            case 37:
                return new AddEnergyHandler();
            case 39:
                return new AssignTokenHandler();
            case 40:
                return new ServerMessageOperator();
            case 42:
                return new DeviceHandler();
            case 43:
                return new UpdateDeviceHandler();
            case 44:
                return new DeleteDeviceHandler();
            case 45:
                return new GetDevicesHandler();
            case 46:
                return new TagHandler();
            case 49:
                return new GetTagsOperator();
            case 50:
                return new GetDeviceHandler();
            case 51:
                return new UpdateFacesHandler();
            case 55:
                return new AppHandler();
            case 58:
                return new GetProjectByTokenOperator();
            case 59:
                return new ExportViaEmailHandler();
            case 60:
                return new GetSuperGraphDataOperator();
            case 61:
                return new ClearGraphDataHandler();
            case 62:
                return new ProjectCloneCodeOperator();
            case 63:
                return new GetProjectByCloneCodeOperator();
            case 70:
                return new GetWidgetHandler();
            case 71:
                return new DeviceOfflineHandler();
            case 72:
                return new OkResponseHandler();
            case 74:
                return new GetProvisionTokenOperator();
            case 77:
            case 78:
            case 80:
                return new ReportHandler();
            case 81:
                return new ResetPasswordHandler();
            case 130:
                return new GetDeviceReferenceMetaFieldHandler();

            default: {
                return new DefaultHandler();
            }
        }
    }

    public ActionHandler getHandler(short code) {
        // SparseArray returns null for an absent key, which is what sends an unseen code on to
        // creation below.
        ActionHandler handler = (ActionHandler) handlers.get(code);
        if (handler != null) {
            return handler;
        }

        handler = createHandler(code);
        // The instance is cached for this code, so any state a handler keeps lasts across later
        // replies with the same code.
        handlers.put(code, handler);
        return handler;
    }

    public void registerHandler(short code, ActionHandler handler) {
        // Overwrites any cached or earlier registered handler for the code. If this runs before
        // the first getHandler call, createHandler is never used for that code.
        handlers.put(code, handler);
    }

    /**
     * Subclasses must implement processResponseBody; onActionSent and createResponse have
     * defaults.
     */
    public static abstract class ActionHandler {

        /**
         * By default every sent action is accepted with no side effects.
         */
        public boolean onActionSent(ServerAction serverAction, CommunicationService service) {
            return true;
        }

        public ServerResponse createResponse(Response response, ServerAction serverAction, CommunicationService service) {
            // Action.getServerResponse picks the response type from the sent action. For project
            // actions the project id is copied so the response names its project.
            ServerResponse serverResponse = Action.getServerResponse(serverAction, response.getMessageId(), response.getResponseCode());
            if (serverAction instanceof ProjectServerAction) {
                serverResponse.setProjectId(((ProjectServerAction) serverAction).getProjectId());
            }
            return serverResponse;
        }

        public abstract ServerResponse processResponseBody(ResponseWithBody response, ServerAction serverAction, CommunicationService service);
    }

}
