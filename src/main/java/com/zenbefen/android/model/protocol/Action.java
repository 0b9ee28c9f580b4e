/*
 * Defines the numeric action codes of the client-server protocol and a few lookups keyed on them.
 * A ServerAction exposes one of these codes through getActionId. The static predicates classify
 * that code: whether it counts toward energy, whether it is transport independent, and whether its
 * reply is binary. getServerResponse maps the code to the response class built for an incoming
 * reply. The codes are plain short constants, so any two used as case labels in the same switch
 * must differ or compilation fails.
 */
package com.zenbefen.android.model.protocol;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.action.ProjectServerAction;
import com.zenbefen.android.model.protocol.action.user.AddEnergyAction;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;
import com.zenbefen.android.model.protocol.response.AddEnergyResponse;
import com.zenbefen.android.model.protocol.response.GetEnergyResponse;
import com.zenbefen.android.model.protocol.response.GetSuperGraphDataResponse;
import com.zenbefen.android.model.protocol.response.LoadProfileResponse;
import com.zenbefen.android.model.protocol.response.LoginResponse;
import com.zenbefen.android.model.protocol.response.RegisterResponse;
import com.zenbefen.android.model.protocol.response.SendEmailResponse;
import com.zenbefen.android.model.protocol.response.ShareTokenResponse;
import com.zenbefen.android.model.protocol.response.TokenResponse;

/**
 * Describes server actions.
 */
public final class Action {

    /**
     * RESPONSE takes 0, and every other code here is positive.
     */
    public static final short RESPONSE = 0;
    public static final short REGISTER = 1;
    public static final short LOGIN = 2;
    public static final short REDEEM = 3;

    public static final short PING = 6;
    public static final short ACTIVATE_PROJECT = 7;
    public static final short DEACTIVATE_PROJECT = 8;
    public static final short REFRESH_TOKEN = 9;
    public static final short GET_TOKEN = 5;

    public static final short DEVICE_CONNECTED = 4;

    public static final short EMAIL = 13;
    public static final short PUSH_NOTIFICATION = 14;
    public static final short TWEET = 12;

    public static final short UPDATE_DEVICE_METAFIELD = 11;

    public static final short ZENBEFEN_INTERNAL = 17;

    public static final short HARDWARE = 20;
    public static final short SET_WIDGET_PROPERTY = 19;
    public static final short EXPORT_GRAPH_DATA = 28;

    public static final short ADD_PUSH = 27;
    public static final short BLUETOOTH_LOGIN = 29;
    public static final short GET_SHARED_PROJECT = 29;

    public static final short CREATE_PROJECT = 21;
    public static final short SAVE_PROJECT = 22;
    public static final short DELETE_PROJECT = 23;
    public static final short LOAD_GZIPPED_PROFILE = 24;
    public static final short SYNC = 25;

    public static final short SHARING = 26;

    public static final short GET_SHARE_TOKEN = 30;
    public static final short REFRESH_SHARE_TOKEN = 31;
    public static final short SHARE_LOGIN = 32;

    public static final short CREATE_WIDGET = 33;
    public static final short UPDATE_WIDGET = 34;
    public static final short DELETE_WIDGET = 35;

    public static final short GET_ENERGY = 36;
    public static final short ADD_ENERGY = 37;

    public static final short SAVE_PROJECT_SETTINGS = 38;

    public static final short ASSIGN_TOKEN = 39;

    public static final short GET_SERVER = 40;

    public static final short CREATE_DEVICE = 42;
    public static final short UPDATE_DEVICE = 43;
    public static final short DELETE_DEVICE = 44;

    public static final short CREATE_TAG = 46;
    public static final short UPDATE_TAG = 47;
    public static final short DELETE_TAG = 48;

    public static final short GET_TAGS = 49;

    public static final short MOBILE_GET_DEVICE = 50;

    public static final short UPDATE_FACES = 51;

    public static final short CREATE_APP = 55;
    public static final short UPDATE_APP = 56;
    public static final short DELETE_APP = 57;

    public static final short GET_PROJECT_BY_TOKEN = 58;
    public static final short GET_DEVICES = 45;

    public static final short EMAIL_QR = 59;

    public static final short GET_GRAPH_DATA = 60;
    public static final short CLEAR_GRAPH_DATA = 61;

    public static final short GET_PROJECT_CLONE_CODE = 62;
    public static final short GET_PROJECT_BY_CLONE_CODE = 63;

    public static final short FORWARD_HARDWARE = 65;

    public static final short LOGOUT = 66;

    public static final short CREATE_TILE_TEMPLATE = 67;
    public static final short UPDATE_TILE_TEMPLATE = 68;
    public static final short DELETE_TILE_TEMPLATE = 69;

    public static final short GET_WIDGET = 70;

    public static final short DEVICE_OFFLINE = 71;

    public static final short OUTDATED_APP_NOTIFICATION = 72;

    public static final short GET_PROVISION_TOKEN = 74;

    public static final short DELETE_USER = 95;
    /**
     * 130 exceeds the signed byte range. The 5-byte header helper casts the action id to byte, so
     * only the low eight bits (0x82) go on the wire, and they read back as -126 when treated as
     * signed.
     */
    public static final short MOBILE_GET_DEVICES_BY_REFERENCE_METAFIELD = 130;

    // Requests
    public static final short ERASE_REPORTS_DATA = 76;
    public static final short CREATE_REPORT = 77;
    public static final short UPDATE_REPORT = 78;
    public static final short DELETE_REPORT = 79;
    public static final short EXPORT_REPORT = 80;
    public static final short RESET_PASSWORD = 81;

    /**
     * Returns true only for the nine codes in the case list and false for every other code,
     * GET_ENERGY included. A new action that should count here needs its constant added to this
     * list.
     */
    public static boolean isEnergyAffecting(ServerAction action) {
        switch (action.getActionId()) {
            case CREATE_PROJECT:
            case CREATE_WIDGET:
            case SAVE_PROJECT:
            case DELETE_WIDGET:
            case ADD_ENERGY:
            case DELETE_PROJECT:
            case CREATE_REPORT:
            case DELETE_REPORT:
            case DELETE_TILE_TEMPLATE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true only for these five codes. Any action not listed, FORWARD_HARDWARE included,
     * falls through to false.
     */
    public static boolean isTransportIndependent(ServerAction action) {
        switch (action.getActionId()) {
            case PING:
            case ACTIVATE_PROJECT:
            case DEACTIVATE_PROJECT:
            case ZENBEFEN_INTERNAL:
            case HARDWARE: {
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Custom server responses.
     *
     * @param sAction the action request for response
     * @param msgId   action's message id
     * @param code     action's response code
     * @return       a ServerResponse with correct type
     */
    public static ServerResponse getServerResponse(ServerAction sAction, int msgId, short code) {
        // Chooses the response subclass by action code, so the caller gets a typed object for
        // known replies. Codes without a case fall through to the generic ServerResponse.obtain,
        // which carries the same message id, code and action id.
        switch (sAction.getActionId()) {
            case REGISTER:
                return new RegisterResponse(msgId, code);
            case LOGIN:
            // Both login variants are parsed into a LoginResponse.
            case Action.SHARE_LOGIN:
                return new LoginResponse(msgId, code);
            case GET_TOKEN:
            case REFRESH_TOKEN:
                return new TokenResponse(msgId, code);
            case EMAIL:
                return new SendEmailResponse(msgId, code);
            case LOAD_GZIPPED_PROFILE:
                return new LoadProfileResponse(msgId, code);
            case GET_SHARE_TOKEN:
            case REFRESH_SHARE_TOKEN:
                // Only a ProjectServerAction knows its project, so every other action type gets
                // project id -1 in the ShareTokenResponse.
                if (sAction instanceof ProjectServerAction) {
                    return new ShareTokenResponse(((ProjectServerAction) sAction).getProjectId(), msgId, code);
                }
                return new ShareTokenResponse(-1, msgId, code);
            case GET_GRAPH_DATA:
                // For a GetSuperGraphDataAction, the response is built from the request itself and
                // is given true in place of the response code. Any other action with this code
                // gets the plain (msgId, code) response.
                if (sAction instanceof GetSuperGraphDataAction) {
                    return new GetSuperGraphDataResponse(msgId, true, (GetSuperGraphDataAction) sAction);
                }
                return new GetSuperGraphDataResponse(msgId, code);
            case GET_ENERGY:
                return new GetEnergyResponse(msgId, code);
            case ADD_ENERGY:
                // The energy amount, product id and purchase token are copied from the request, so
                // the reply carries the purchase details. When the action is not an
                // AddEnergyAction, the passed code is ignored and the fixed code 6 is used.
                if (sAction instanceof AddEnergyAction) {
                    AddEnergyAction addEnergyAction = (AddEnergyAction) sAction;
                    return new AddEnergyResponse(msgId, code, addEnergyAction.getEnergyAmount(),
                            addEnergyAction.getProductId(), addEnergyAction.getPurchaseToken());
                }
                return new AddEnergyResponse(msgId, (short) 6);
            default:
                return ServerResponse.obtain(msgId, code, sAction.getActionId());
        }
    }

    /**
     * Returns true for the four codes whose reply payload is binary. The switch has no default, so
     * every other code reaches the final return false.
     */
    public static boolean isBinaryResponse(short actionId) {
        switch (actionId) {
            case LOAD_GZIPPED_PROFILE :
            case GET_PROJECT_BY_TOKEN :
            case GET_PROJECT_BY_CLONE_CODE :
            case GET_GRAPH_DATA :
                return true;
        }
        return false;
    }

}
