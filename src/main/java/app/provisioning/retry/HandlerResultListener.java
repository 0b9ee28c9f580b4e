/*
 * Retrofit callback that posts the outcome of one call to a Handler as message 101, with the
 * response body as obj on success and no obj on failure. The handler reference is nulled after the
 * first delivery or by detach, so each listener posts at most once and a detached listener posts
 * nothing.
 */
package app.provisioning.retry;

import android.os.Handler;
import android.os.Message;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class HandlerResultListener implements Callback {

    private Handler handler;

    HandlerResultListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        if (handler == null) {
            return;
        }

        Message message = Message.obtain();
        message.what = 101;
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
        message.obj = response.body();
        handler.sendMessage(message);

        // deliver only once
        handler = null;
    }

    void detach() {
        handler = null;
    }

}
