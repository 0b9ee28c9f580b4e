/*
 * Adapts the base widget edit screen to two hooks. initViews runs the base setup and then
 * findViews, and onWidgetSave hands the widget to updateWidget.
 */
package app.auth;

import com.zenbefen.android.activity.BaseWidgetEditActivity;
import com.zenbefen.android.model.widget.Widget;

/**
 * Edit screen for a widget of any type (timer, time input, mail, video, RTC, Bluetooth). The
 * loading and saving live in BaseWidgetEditActivity; here findViews and updateWidget stand for
 * its initViews and onWidgetSave.
 */
public abstract class AbstractEditActivity extends BaseWidgetEditActivity<Widget> {

    /**
     * Runs after super.initViews has returned; empty by default.
     */
    protected void findViews() {
    }

    protected abstract void updateWidget(Widget widget);

    @Override
    protected void initViews() {
        super.initViews();
        findViews();
    }

    @Override
    protected void onWidgetSave(Widget widget) {
        updateWidget(widget);
    }
}
