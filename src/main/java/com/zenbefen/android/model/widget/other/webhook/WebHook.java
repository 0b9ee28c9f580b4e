/*
 * Models a webhook widget that holds a target URL, an HTTP method, a list of named headers and a
 * body. A new instance starts with GET and a single Content-Type: application/json header.
 * isChanged reports true as soon as any of these differs from that starting state. copy and
 * setProperty let generic widget code fill the widget, and each lets the superclass act first.
 */
package com.zenbefen.android.model.widget.other.webhook;

import android.text.TextUtils;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.ArrayList;

import validation.PrefixMatcher;

public class WebHook extends ColorOnePinWidget {

    private static final String PIN_PATTERN = "/pin/";

    private String url;
    private SupportedWebhookMethod method = SupportedWebhookMethod.GET;

    private ArrayList<Header> headers = new ArrayList<>();

    private String body;

    public WebHook() {
        super(WidgetType.WEBHOOK);
        putHeader("Content-Type", "application/json");
        enablePinsTransparency();
    }

    public static boolean isValidUrl(String url) {
        // The literal "/pin/" passes in any letter case. Anything else is judged by PrefixMatcher
        // with the http and https schemes.
        if (PIN_PATTERN.equalsIgnoreCase(url)) {
            return true;
        }

        String[] schemes = new String[] { "http", "https" };
        PrefixMatcher prefixMatcher = new PrefixMatcher(schemes);
        return prefixMatcher.matches(url);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        // Headers are merged through putHeader, so headers this widget already has and the source
        // lacks stay in place.
        if (widget instanceof WebHook) {
            WebHook webhook = (WebHook) widget;
            setUrl(webhook.getUrl());
            setBody(webhook.getBody());
            setMethod(webhook.getMethod());
            for (Header header : webhook.getHeaders()) {
                putHeader(header.name, header.value);
            }
        }
    }

    /**
     * Names are compared case-sensitively, and a null name matches a header whose name is null.
     */
    public Header getHeader(String name) {
        for (Header header : headers) {
            if (TextUtils.equals(name, header.name)) {
                return header;
            }
        }
        return null;
    }

    @Override
    public boolean isChanged(Project project) {
        if (method != SupportedWebhookMethod.GET) {
            return true;
        }

        if (!TextUtils.isEmpty(url)) {
            return true;
        }

        // The constructor adds one header, so more than one already differs from the default. A
        // single header not named Content-Type still counts as changed in the next check.
        if (headers.size() > 1) {
            return true;
        }

        Header header = getHeader("Content-Type");
        if (header == null || !TextUtils.equals(header.value, "application/json")) {
            return true;
        }

        return super.isChanged(project);
    }

    /**
     * Replacing the value in place keeps each name at most once and leaves that header's position
     * in the list unchanged.
     */
    public void putHeader(String name, String value) {
        for (Header header : headers) {
            if (TextUtils.equals(name, header.name)) {
                header.value = value;
                return;
            }
        }
        headers.add(new Header(name, value));
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (super.setProperty(property, value)) {
            return true;
        }

        if (property == WidgetProperty.URL) {
            this.url = value;
            return true;
        } else if (property == WidgetProperty.METHOD) {
            // Any name that is not a SupportedWebhookMethod constant sets GET, and the property
            // still counts as handled.
            try {
                this.method = SupportedWebhookMethod.valueOf(value);
            } catch (IllegalArgumentException e) {
                this.method = SupportedWebhookMethod.GET;
            }
            return true;
        }

        return false;
    }

    public String getBody() {
        return body;
    }

    public ArrayList<Header> getHeaders() {
        return headers;
    }

    public SupportedWebhookMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMethod(SupportedWebhookMethod method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
