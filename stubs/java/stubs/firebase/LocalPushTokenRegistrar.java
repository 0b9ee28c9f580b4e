/*
 * Stand-in for Google's push-token service (a host this build can't reach). It registers a
 * FirebaseInstanceIdInternal, the interop that FirebaseMessaging asks first for its token, which
 * keeps one random token per install in the app's preferences until it is deleted.
 */
package stubs.firebase;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalPushTokenRegistrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(FirebaseInstanceIdInternal.class)
                .add(Dependency.required(Context.class))
                .factory(c -> new LocalInstanceId(c.get(Context.class)))
                .build());
    }

    static final class LocalInstanceId implements FirebaseInstanceIdInternal {
        private final SharedPreferences prefs;
        private final List<NewTokenListener> listeners = new CopyOnWriteArrayList<>();

        LocalInstanceId(Context context) {
            prefs = context.getSharedPreferences("stub_push_token", Context.MODE_PRIVATE);
        }

        @Override
        public String getId() {
            return value("id");
        }

        /**
         * Makes a missing token locally at once, so it never returns null, where the real interop
         * gets its token from the server.
         */
        @Override
        public synchronized String getToken() {
            String token = prefs.getString("token", null);
            if (token == null) {
                token = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
                for (NewTokenListener listener : listeners) {
                    listener.onNewToken(token);
                }
            }
            return token;
        }

        @Override
        public Task<String> getTokenTask() {
            return Tasks.forResult(getToken());
        }

        /**
         * Ignores senderId and scope and just drops the local token, where the real interop
         * deletes that sender's token on the server.
         */
        @Override
        public synchronized void deleteToken(String senderId, String scope) {
            prefs.edit().remove("token").apply();
        }

        @Override
        public void addNewTokenListener(NewTokenListener listener) {
            listeners.add(listener);
        }

        private synchronized String value(String key) {
            String value = prefs.getString(key, null);
            if (value == null) {
                value = UUID.randomUUID().toString();
                prefs.edit().putString(key, value).apply();
            }
            return value;
        }
    }
}
