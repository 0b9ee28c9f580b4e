/*
 * Provisioning step that fetches board info from the gateway over HTTP and validates it before
 * advancing. start sends the first request, and HandlerResultListener turns the Retrofit result
 * into message 101. handleMessage then either accepts the BoardInfo, maps a rejected board type to
 * an error, or schedules message 100, which cancels leftovers and sends again. The HTTP client,
 * pending call, listener and attempt count are shared between these paths and cleared by release.
 */
package app.provisioning.retry;

import android.os.Message;

import com.zenbefen.android.provisioning.utils.BoardTypeResolver;
import com.zenbefen.android.provisioning.utils.ProvisioningHandler;
import com.zenbefen.android.provisioning.utils.ProvisioningHttpClient;
import com.zenbefen.android.provisioning.utils.ProvisioningService;
import com.zenbefen.android.provisioning.utils.model.BoardInfo;

import retrofit2.Call;

public class BoardInfoStep extends ProvisioningHandler {

    /**
     * Counts 101 results since start or release; the fourth result without a BoardInfo ends
     * retrying.
     */
    private int attempts = 0;
    /**
     * Built lazily on the first request and reused for retries; release drops it so the next start
     * builds one from the service's current connectivity manager and gateway IP.
     */
    private ProvisioningHttpClient factory;
    private Call pendingRequest;
    private HandlerResultListener listener2;

    /**
     * Clears a queued retry, cancels the in-flight call and detaches its listener so a late
     * callback can no longer post 101 to this handler.
     */
    private void cancelPending() {
        getHandler().removeMessages(100);
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        if (listener2 != null) {
            listener2.detach();
            listener2 = null;
        }
    }

    // maps a board type check result to a provisioning error
    private static int mapErrorCode(int code) {
        switch (code) {
            case 1:
                return 6;
            case 2:
                return 7;
            case 3:
                return 8;
            case 4:
                return 9;
            case 5:
                return 10;
            case 6:
                return 11;
            case 7:
                return 12;
        }
        return 5;
    }

    private void requestBoardInfo() {
        ProvisioningService service = getService();
        // Without a service no request is made and the step fails with error 4.
        if (service == null) {
            setProvisioningError(4);
            return;
        }

        if (factory == null) {
            factory = ProvisioningHttpClient.create(service.getConnectivityManager(),
                    service.getGatewayIp());
        }

        pendingRequest = factory.getBoardInfo();
        listener2 = new HandlerResultListener(getHandler());
        pendingRequest.enqueue(listener2);
    }

    @Override
    protected void release() {
        super.release();
        cancelPending();
        attempts = 0;
        factory = null;
    }

    @Override
    public boolean handleMessage(Message message) {
        logger.debug("handleMessage: {}", message);

        switch (message.what) {
            case 101: {
                logger.debug("onBoardInfo: boardInfo={}", message.obj);
                attempts++;
                if (message.obj instanceof BoardInfo) {
                    BoardInfo boardInfo = (BoardInfo) message.obj;
                    ProvisioningService service = getService();
                    if (service == null) {
                        setProvisioningError(4);
                    } else {
                        BoardTypeResolver boardTypeResolver = service.getConnectionStrategy();
                        if (boardTypeResolver == null) {
                            setProvisioningError(4);
                        } else {
                            int boardType = boardTypeResolver.getBoardType(boardInfo);
                            if (boardType == 0) {
                                //if non empty and trimmed SSID set it as hardware SSID
                                if (boardInfo.getSsid() != null && boardInfo.getSsid().trim().length() > 0) {
                                    service.setHardwareSSID(boardInfo.getSsid());
                                }

                                service.setBoardInfo(boardInfo);
                                setProvisioningState(5);
                            } else {
                                setProvisioningError(mapErrorCode(boardType));
                            }
                        }
                    }
                } else {
                    // Failed calls and responses without a BoardInfo body land here. With the
                    // limit at 3, the first three misses retry after 2000 ms, so the fourth miss
                    // (four requests in all) sets error 4.
                    if (attempts <= 3) {
                        sendDelayedMessage(100, 2000);
                    } else {
                        setProvisioningError(4);
                    }
                }
                return true;
            }

            case 100: {
                // Cancelling first keeps at most one call and one listener alive for this step.
                cancelPending();
                requestBoardInfo();
                return true;
            }
        }

        return false;
    }

    @Override
    protected void start(ProvisioningService provisioningService) {
        super.start(provisioningService);

        requestBoardInfo();
    }

}
