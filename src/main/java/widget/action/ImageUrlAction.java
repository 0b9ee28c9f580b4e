/*
 * Reacts to server responses that set a widget's URL or URLS property. It evicts each of the image
 * widget's changed URLs from Picasso's cache, so the next load fetches them again, then empties
 * the widget's changed-URL list.
 */
package widget.action;

import android.content.Context;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.response.SetWidgetPropertyResponse;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Image;
import com.squareup.picasso.Picasso;

import app.widget.lifecycle.WidgetHandler;

/**
 * Image URL change to reload changed URL.
 */
public class ImageUrlAction extends WidgetHandler {

    @Override
    public void onServerResponse(Context context, Project project, Widget widget, ServerResponse response) {
        if (response instanceof SetWidgetPropertyResponse) {
            SetWidgetPropertyResponse setWidgetPropertyResponse =  (SetWidgetPropertyResponse) response;
            WidgetProperty widgetProperty = setWidgetPropertyResponse.getProperty();
            if (widgetProperty == WidgetProperty.URL || widgetProperty == WidgetProperty.URLS) {
                // The cast assumes this handler is attached only to Image widgets; any other
                // widget reporting a URL property change would throw ClassCastException here.
                Image imageWidget = (Image) widget;
                String[] changeUrls = imageWidget.getChangedUrls();
                if (changeUrls != null) {
                    Picasso picasso = Picasso.get();
                    for (String changeUrl : changeUrls) {
                        picasso.invalidate(changeUrl);
                    }
                    // Cleared after invalidation so the same URLs aren't evicted again on the next
                    // property response; a null array means nothing changed and is left untouched.
                    imageWidget.clearChangedUrls();
                }
            }
        }
    }
}
