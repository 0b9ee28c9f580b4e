/*
 * Icon widget of the EVENTOR type, with no behaviour beyond IconWidgetView.
 */
package app.widgets;

import com.zenbefen.android.model.enums.WidgetType;

import app.widget.base.IconWidgetView;

public class EventorWidget extends IconWidgetView {

    public EventorWidget() {
        super(WidgetType.EVENTOR);
    }

}
