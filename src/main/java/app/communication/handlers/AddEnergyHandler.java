/*
 * Turns the server's reply to an energy-adding request into an AddEnergyResponse. The response
 * pairs the reply's message id and status code with the energy amount, product id and purchase
 * token taken from the action that was sent.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.user.AddEnergyAction;
import com.zenbefen.android.model.protocol.response.AddEnergyResponse;

final class AddEnergyHandler extends DefaultHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction action, CommunicationService service) {
        // The cast expects an AddEnergyAction; any other action type makes it throw
        // ClassCastException.
        AddEnergyAction energyAction = (AddEnergyAction) action;
        short statusCode = response.getResponseCode();

        if ((statusCode == 200 || statusCode == 6)
                && energyAction.getProductId() != null) {
        }

        // The status code is passed through as received, so failure codes reach the caller
        // together with the action's purchase data.
        return new AddEnergyResponse(response.getMessageId(), statusCode,
                energyAction.getEnergyAmount(),
                energyAction.getProductId(),
                energyAction.getPurchaseToken());
    }
}
