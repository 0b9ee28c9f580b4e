/*
 * Models an email widget that holds a recipient and a content type, plus placeholder tokens for
 * the device name and for vendor and owner emails. prepareForExport drops the recipient, and
 * refresh resets it from the user's login. getContentType falls back to HTML when no type is set.
 * copy transfers both fields between Mail widgets.
 */
package com.zenbefen.android.model.widget.notifications;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.auth.User;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorNoPinWidget;
import com.zenbefen.android.model.widget.RefreshableWidget;
import com.zenbefen.android.model.widget.Widget;

public final class Mail extends ColorNoPinWidget implements RefreshableWidget {

    public static final String FORMAT_DEVICE_NAME = "{DEVICE_NAME}";
    public static final String FORMAT_VENDOR_EMAIL = "{VENDOR_EMAIL}";
    public static final String FORMAT_DEVICE_OWNER_EMAIL = "{DEVICE_OWNER_EMAIL}";

    private String to; //the recipient's address

    private ContentType contentType = ContentType.TEXT_HTML;

    //---------------------------
    //        Enums
    //---------------------------

    public enum ContentType {

        /**
         * Each label is the MIME type string for that kind of content.
         */
        TEXT_HTML("text/html"), TEXT_PLAIN("text/plain");

        public final String label;

        private ContentType(String label) {
            this.label = label;
        }
    }

    //---------------------------
    //        Constructors
    //---------------------------

    public Mail() {
        super(WidgetType.EMAIL);
    }

    //---------------------------
    //        Methods
    //---------------------------

    public ContentType getContentType() {
        // A null contentType, for example one set through setContentType(null) or copied from
        // another Mail, reads as TEXT_HTML.
        return contentType == null ? ContentType.TEXT_HTML : contentType;
    }

    public String getTo() {
        return to;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public void setTo(String to) {
        this.to = to;
    }

    //---------------------------
    //        Inherited
    //---------------------------

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Mail) {
            Mail that = (Mail) widget;
            this.to = that.to;
            // The raw field is copied, so a null type stays null here and only reads as HTML
            // through the getter.
            this.contentType = that.contentType;
        }
    }

    @Override
    public void prepareForExport() {
        super.prepareForExport();
        to = null;
    }

    @Override
    public boolean refresh(User user, Project project) {
        // Overwrites any recipient with the user's login and always returns true.
        this.to = user.login;
        return true;
    }

}
