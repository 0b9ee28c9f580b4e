/*
 * Turns export-by-email replies into SendExportViaEmailResponse objects on both paths. A bare
 * reply keeps the server's response code. A reply with a body is treated as OK and carries the
 * body text along.
 */
package app.communication.handlers;

import com.zenbefen.android.communication.CommunicationService;
import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.Response;
import com.zenbefen.android.model.protocol.ResponseWithBody;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.SendExportViaEmailResponse;

final class ExportViaEmailHandler extends HandlerRegistry.ActionHandler {

    @Override
    public ServerResponse createResponse(Response response, ServerAction request, CommunicationService service) {
        return new SendExportViaEmailResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    public ServerResponse processResponseBody(ResponseWithBody response, ServerAction request, CommunicationService service) {
        SendExportViaEmailResponse emailResponse = new SendExportViaEmailResponse(
                response.getMessageId(),
                ServerResponse.OK);

        // The body string is passed through as is, without parsing.
        emailResponse.setBody(response.getBodyAsString());
        return emailResponse;
    }
}
