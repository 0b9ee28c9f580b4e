/*
 * Retrofit callback that posts message 101 to a Handler carrying the HTTP status in arg1, or -1
 * when the call failed, and ignores the body. It drops the handler after one delivery or on
 * detach, so at most one message is posted per listener.
 */
package app.provisioning.retry;

import android.os.Handler;
import android.os.Message;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class HandlerStatusListener implements Callback {

    private Handler handler;

    HandlerStatusListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        if (handler == null) {
            return;
        }

        Message message = Message.obtain();
        message.what = 101;
        message.arg1 = -1;
        handler.sendMessage(message);

        // deliver only once
        handler = null;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (handler == null) {
            return;
        }

        Message message = Message.obtain();
        message.what = 101;
        message.arg1 = response.code();
        handler.sendMessage(message);

        // deliver only once
        handler = null;
    }

    void detach() {
        handler = null;
    }

}
