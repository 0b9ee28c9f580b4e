/*
 * Shows one image from the widget's URL list. The widget's value picks the image, counting from
 * one. The image view is looked up on bind, loaded on each update and cleared on unbind. Scaling,
 * opacity, scale and rotation come from the model.
 */
package app.widgets;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Image;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.dashboard.views.image.ImageWidgetView;

import app.ids.LayoutIds;
import app.ids.ResourceIdsPrimary;
import app.util.SafeParser;
import app.widget.base.BaseWidgetView;

public class ImageWidget extends BaseWidgetView {

    private ImageWidgetView imageView;

    public ImageWidget() {
        super(LayoutIds.imageLayout);
    }

    @Override
    public void onWidgetUpdate(View view, Project project, Widget widget) {
        updateLabel(view, widget);

        Image imageWidget = (Image) widget;
        String[] urls = imageWidget.getUrls();
        // With no URLs, any image shown before is cleared.
        if (urls.length == 0) {
            imageView.clearImage();
        } else {
            // The value is converted to a zero-based index, and an unparseable value counts as 1.
            // For example "2" selects urls[1], while "abc" selects urls[0]. With three URLs, "5"
            // gives 4 and "0" gives -1, and both fall back to index 0.
            int index = SafeParser.parseIntOrDefault(imageWidget.getValue(), 1) - 1;
            if (index < 0 || index >= urls.length) {
                index = 0; //resets to first
            }

            imageView.loadImage(urls[index], imageWidget.getScaling(),
                    imageWidget.getOpacity(), imageWidget.getScale(), imageWidget.getRotation());
        }
    }

    @Override
    protected void onBindViews(Context context, View rootView, Project project, Widget widget) {
        imageView = (ImageWidgetView) rootView.findViewById(ResourceIdsPrimary.imageWidgetView);
    }

    @Override
    protected void onApplyTheme(Context context, View view, ThemesManager themesManager, AppTheme appTheme, Widget widget) {
    }

    @Override
    protected void onUnbindViews(View view) {
        // The image is cleared before the reference is dropped, so the view keeps no loaded image.
        imageView.clearImage();
        imageView = null;
    }

}
