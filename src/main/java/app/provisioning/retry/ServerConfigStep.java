/*
 * Provisioning step that posts the stored server config to the gateway, either as DHCP or with a
 * static IP, and reacts to the returned HTTP status. start sends once, and HandlerStatusListener
 * reports the status as message 101. handleMessage then finishes on 200, fails on 404, or
 * schedules message 100 to send again.
 */
package app.provisioning.retry;

import android.os.Message;

import com.zenbefen.android.provisioning.utils.ProvisioningHandler;
import com.zenbefen.android.provisioning.utils.ProvisioningHttpClient;
import com.zenbefen.android.provisioning.utils.ProvisioningService;
import com.zenbefen.android.provisioning.utils.model.IPConfig;
import com.zenbefen.android.provisioning.utils.model.ServerConfig;

import java.net.HttpURLConnection;

import retrofit2.Call;

public class ServerConfigStep extends ProvisioningHandler {

    private int attempts = 0;
    private ProvisioningHttpClient factory;
    private Call pendingRequest;
    private HandlerStatusListener listener3;

    private void cancelPending() {
        getHandler().removeMessages(100);
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        if (listener3 != null) {
            listener3.detach();
            listener3 = null;
        }
    }

    /**
     * A missing service or a missing server config both fail with error 5 before any request is
     * made.
     */
    private void sendConfig() {
        ProvisioningService service = getService();
        if (service == null) {
            setProvisioningError(5);
            return;
        }

        ServerConfig serverConfig = service.getServerConfig();

        if (serverConfig == null) {
            setProvisioningError(5);
            return;
        }

        if (factory == null) {
            factory = ProvisioningHttpClient.create(service.getConnectivityManager(),
                    service.getGatewayIp());
        }

        IPConfig ipConfig = service.getIpConfig();
        // A null IP config counts as DHCP, so only an explicit non-DHCP config sends the static IP
        // variant.
        if (ipConfig == null || ipConfig.dhcp) {
            //use dhcp
            pendingRequest = factory.postConfig(serverConfig);
        } else {
            //set static IP
            pendingRequest = factory.postConfigWithIp(serverConfig, ipConfig);
        }
        listener3 = new HandlerStatusListener(getHandler());
        pendingRequest.enqueue(listener3);
    }

    @Override
    protected void release() {
        super.release();
        cancelPending();
        factory = null;
    }

    @Override
    public boolean handleMessage(Message message) {
        logger.debug("handleMessage: {}", message);

        switch (message.what) {
            case 101: {
                // The -1 from a failed call matches neither 200 nor 404, so it takes the retry
                // path like any other status.
                int statusCode = message.arg1;
                logger.debug("onConfigResponse: code={}", statusCode);

                attempts++;
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    //success
                    setProvisioningState(7);
                } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    setProvisioningError(5);
                } else {
                    // attempts counts every 101: misses one and two retry after 2000 ms and the
                    // third moves on to state 7, so at most three requests are sent.
                    if (attempts < 3) {
                        sendDelayedMessage(100, 2000);
                    } else {
                        //out of retries: treat the config as sent
                        setProvisioningState(7);
                    }
                }
                return true;
            }

            case 100: {
                // Resends without cancelPending; the earlier listener has already dropped its
                // handler after delivering.
                sendConfig();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void start(ProvisioningService provisioningService) {
        super.start(provisioningService);
        sendConfig();
    }
}
