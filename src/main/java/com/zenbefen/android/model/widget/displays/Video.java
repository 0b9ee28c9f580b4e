/*
 * Video display widget on a single pin that adds a URL and a force-TCP flag to the one-pin state
 * it inherits. A set URL counts as a change, and the URL can be set through the generic property
 * path.
 */
package com.zenbefen.android.model.widget.displays;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import validation.PrefixMatcher;

public final class Video extends OnePinWidget {

    private String url;

    private boolean forceTCP;

    public Video() {
        super(WidgetType.VIDEO);
    }

    /**
     * Static, so a URL can be checked without a widget instance; a new matcher is built on each
     * call.
     */
    public static boolean isValidUrl(String url) {
        // accepts only the listed URL schemes
        return new PrefixMatcher(new String[] {"http", "https", "rtsp"}).matches(url);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        // The URL and forceTCP are taken only from another Video; for other widget types they stay
        // unchanged.
        if (widget instanceof Video) {
            this.url = ((Video) widget).url;
            this.forceTCP = ((Video) widget).forceTCP;
        }
    }

    @Override
    public boolean isChanged(Project project) {
        if (!TextUtils.isEmpty(getUrl())) {
            return true;
        }

        return super.isChanged(project);
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.URL) {
            setUrl(propertyValue);
            return true;
        }

        return super.setProperty(property, propertyValue);
    }

    public String getUrl() {
        return url;
    }

    public boolean isForceTCP() {
        return forceTCP;
    }

    public void setForceTCP(boolean forceTCP) {
        this.forceTCP = forceTCP;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
