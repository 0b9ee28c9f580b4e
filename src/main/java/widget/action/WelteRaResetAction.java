package widget.action;

import android.content.Context;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;

import app.widget.lifecycle.WidgetHandler;

/**
 * Device tiles widget's active tile reset.
 */
public final class WelteRaResetAction extends WidgetHandler {

    /**
     * Runs on every refresh. The widget must be a WelteRa or the cast throws.
     */
    @Override
    public void onRefresh(Context context, Project project, Widget widget) {
        //reset current tile
        ((WelteRa) widget).setActiveTile(null);
    }
}
