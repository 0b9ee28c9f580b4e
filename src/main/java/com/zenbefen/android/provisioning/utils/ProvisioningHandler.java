/*
 * Abstract base for provisioning steps that drive themselves with delayed Handler messages. The
 * Handler is created in the constructor on the current thread's Looper with this object as its
 * callback, so subclasses handle message codes in handleMessage. start attaches a
 * ProvisioningService, and state and error updates reach it only while it is attached. After
 * release those updates are only logged, and every pending message and callback on the handler has
 * been removed. Two nested interfaces carry server responses and overall completion.
 */
package com.zenbefen.android.provisioning.utils;

import android.os.Handler;

import com.zenbefen.android.model.protocol.ServerResponse;

import app.ids.ZenbefenLog;

import org.slf4j.Logger;

public abstract class ProvisioningHandler implements Handler.Callback {

    protected final Logger logger;
    private final Handler handler;

    private ProvisioningService listener;

    protected ProvisioningHandler() {
        this.logger = ZenbefenLog.getProvider().getLogger(getClass());
        this.handler = new Handler(this);
    }

    protected Handler getHandler() {
        return handler;
    }

    protected ProvisioningService getService() {
        return listener;
    }

    protected void release() {
        logger.debug("release");
        this.listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    protected final void sendDelayedMessage(int what, long delay) {
        logger.debug("sendEmptyMessageDelayed: what={}", what);
        handler.sendEmptyMessageDelayed(what, delay);
    }

    protected final void setProvisioningError(int errorType) {
        logger.debug("setProvisioningError: error={}", errorType);
        if (listener != null) {
            listener.setError(errorType);
        }
    }

    protected final void setProvisioningState(int state) {
        logger.debug("setProvisioningState: state={}", state);
        if (listener != null) {
            listener.setState(state);
        }
    }

    protected void start(ProvisioningService listener) {
        logger.debug("start");
        this.listener = listener;
    }

    public interface ResponseCallback {
        void onResponse(ServerResponse response);

        void onConnected(boolean connected);
    }

    public interface ProvisioningCallback {
        void onError(WifiScanners.WifiScanner scanner);

        void onComplete();
    }
}
