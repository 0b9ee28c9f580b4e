/*
 * Dashboard screen that adds email, video, RTC, Twitter and device tile widgets to the base set
 * and opens an editor for email, video and RTC widgets. Each editor is started with request code
 * 3000. When one returns OK with a widget id, that widget is redrawn and an update is sent for it.
 */
package cc.zenbefen.export.activity;

import android.app.Activity;
import android.content.Intent;

import cc.zenbefen.export.activity.settings.MailEditActivity;
import cc.zenbefen.export.activity.settings.RTCEditActivity;
import cc.zenbefen.export.activity.settings.VideoEditActivity;

import app.auth.WelteRaActivity;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.model.widget.notifications.Mail;
import com.zenbefen.android.model.widget.other.RTC;

import java.util.Arrays;
import java.util.List;

public class WelteRaTileActivity extends WelteRaActivity {

    @Override
    protected List getExtraWidgetTypes() {
        return Arrays.asList(WidgetType.TWITTER, WidgetType.EMAIL, WidgetType.VIDEO, WidgetType.RTC, WidgetType.DEVICE_TILES);
    }

    /**
     * super runs first so the base class still handles its own request codes. A missing "id" extra
     * gives -1 and is skipped. For example, id 5 redraws position 5 and sends the widget from
     * project.getWidget(5), but only if it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int widgetId = data.getIntExtra("id", -1);
                if (widgetId >= 0) {
                    getDashboardLayout().refreshWidgetAt(widgetId);
                    Widget widget = project.getWidget(widgetId);
                    if (widget != null) {
                        sendAction( new UpdateWidgetAction(projectId, widget));
                    }
                }
            }
        }
    }

    /**
     * Other widget types, including Twitter and device tiles, do nothing here. All three editors
     * share code 3000, so onActivityResult tells them apart only by the returned id.
     */
    @Override
    protected void onWidgetClicked(Widget widget) {
        switch (widget.getType()) {
            case EMAIL:
                Intent i1 = MailEditActivity.createIntent(getBaseContext(), projectId, (Mail) widget);
                startActivityForResult(i1, 3000);
                break;
            case VIDEO:
                Intent i2 = VideoEditActivity.createIntent(getBaseContext(), projectId, (Video) widget);
                startActivityForResult(i2, 3000);
                break;
            case RTC:
                Intent i3 = RTCEditActivity.createIntent(getBaseContext(), projectId, (RTC) widget);
                startActivityForResult(i3, 3000);
                break;
        }
    }

}
