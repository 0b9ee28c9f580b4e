/*
 * Icon widget of the BRIDGE type, with no behaviour beyond IconWidgetView.
 */
package app.widgets;

import com.zenbefen.android.model.enums.WidgetType;

import app.widget.base.IconWidgetView;

public class BridgeWidget extends IconWidgetView {

    public BridgeWidget() {
        super(WidgetType.BRIDGE);
    }

}
