/*
 * Parses the reply body as an integer energy value, passes it to the application when parsing gave
 * a value other than -1, and always returns a GetEnergyResponse with code 200.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import app.util.SafeParser;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.GetEnergyResponse;

final class GetEnergyHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction action, CommunicationService service) {
        // A result of -1 skips the application update, but that -1 still goes into the response
        // below.
        int energy = SafeParser.parseIntOrNegative(response.getBodyAsString());
        if (energy != -1) {
            service.application.updateEnergy(energy);
        }
        return new GetEnergyResponse(response.getMessageId(), (short) 200, energy);
    }

}
