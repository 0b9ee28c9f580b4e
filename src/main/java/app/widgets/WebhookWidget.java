/*
 * Icon widget of the WEBHOOK type, built on ColorIconWidgetView with no behaviour of its own.
 */
package app.widgets;

import com.zenbefen.android.model.enums.WidgetType;

import app.widget.base.ColorIconWidgetView;

public class WebhookWidget extends ColorIconWidgetView {

    public WebhookWidget() {
        super(WidgetType.WEBHOOK);
    }

}
