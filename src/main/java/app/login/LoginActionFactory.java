/*
 * Builds the login action for a user. A shared user's login and shared token must pass
 * ShareLoginAction.verify, and the action gets the app's install id. Other users' login and
 * password must pass LoginAction.verify, and the action gets the app subtitle. A failed check
 * returns null.
 */
package app.login;

import app.ids.BaseApplication;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.protocol.action.user.LoginAction;
import com.zenbefen.android.model.protocol.action.user.ShareLoginAction;

public class LoginActionFactory {

    public ServerAction createLoginAction(BaseApplication app, User user) {
        if (user.isShared()) {
            if (!ShareLoginAction.verify(user.login, user.sharedToken)) {
                return null;
            }
            return new ShareLoginAction(user.login, user.sharedToken, app.getInstallId());
        }

        if (LoginAction.verify(user.login, user.password)) {
            return new LoginAction(user.login, user.password, app.getAppSubtitle());
        }

        return null;
    }

}
