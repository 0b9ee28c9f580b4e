/*
 * Holds the settings of an image widget: where images come from, how they are scaled, a list of
 * image URLs, and opacity, scale and rotation values. setProperty parses incoming URL, URLS,
 * OPACITY, SCALE and ROTATION values, replaces or edits the urls array, and records what changed
 * in the transient changedUrls. A caller reads that through getChangedUrls and resets it with
 * clearChangedUrls. The copy, clear and isChanged methods keep these fields in line with the
 * superclass behavior.
 */
package com.zenbefen.android.model.widget.displays;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import app.util.SafeParser;
import utils.UrlCheck;

import arrays.ArrayUtils;

public class Image extends OnePinWidget {

    public static final String PROPERTY_URL = "url";
    public static final String PROPERTY_URLS = "urls";

    public static final String ASSETS_URI = "file:///android_asset/";
    public static final String ASSETS_PREFIX = "assets://";

    public enum ImageSource {
        URL,
        ALBUM,
        PREDEFINED
    }

    public enum ImageScaling {
        NONE,
        FILL,
        FIT
    }

    private ImageSource source;
    private ImageScaling scaling;

    private String[] urls;

    /**
     * Transient snapshot of the URLs touched by the latest URL or URLS update: the old list after
     * a clear, the new list after a full replace, or the single new URL after an indexed edit. It
     * stays null until one of those happens and again after clearChangedUrls.
     */
    private transient String[] changedUrls;

    private int opacity;
    private int scale;
    private int rotation;

    public Image() {
        super(WidgetType.IMAGE);
        this.source = ImageSource.URL;
        this.scaling = ImageScaling.FIT;
        // Starts empty rather than null, so urls.length can be read safely in isChanged and
        // setProperty.
        this.urls = new String[0];

        this.opacity = 100;
        this.scale = 100;
        this.rotation = 0;
    }

    /**
     * Resets only opacity, scale and rotation to their constructor values; source, scaling and
     * urls are kept.
     */
    @Override
    public void clear() {
        super.clear();
        this.opacity = 100;
        this.scale = 100;
        this.rotation = 0;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Image) {
            Image image = (Image) widget;
            this.source = image.source;
            this.scaling = image.scaling;
            // The URL array is duplicated through ArrayUtils.copyArray instead of being shared, so
            // a later indexed edit on one widget does not write into the other's urls.
            this.urls = ArrayUtils.copyArray(image.urls);
            this.opacity = image.opacity;
            this.scale = image.scale;
            this.rotation = image.rotation;
        }
    }

    /**
     * Any source other than URL, scaling other than FIT, or a non-empty URL list counts as a
     * change before the superclass is asked.
     */
    @Override
    public boolean isChanged(Project project) {
        if (source != ImageSource.URL) {
            return true;
        }
        if (scaling != ImageScaling.FIT) {
            return true;
        }
        if (urls.length != 0) {
            return true;
        }

        return super.isChanged(project);
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            // A single "clr" part (any letter case) empties the list. Two parts mean a 1-based
            // slot and a URL. For example "2" and a valid URL write urls[1], but only if the list
            // already has at least two entries. Out-of-range slots, unparsable numbers (parsed as
            // 0, which becomes -1) and URLs that fail UrlCheck are ignored, and true is still
            // returned. Any other part count returns false.
            case URL: {
                String[] values = HardwareMessage.split(value);
                int length = values.length;
                if (length == 1 && "clr".equalsIgnoreCase(values[0])) {
                    // Before emptying, the old list is kept in changedUrls so a reader can tell
                    // which URLs went away; an already empty list gives null instead.
                    changedUrls = (urls.length != 0) ? ArrayUtils.copyArray(urls) : null;
                    this.urls = new String[0];
                    return true;
                } else if (length == 2) {
                    int pinIndex = SafeParser.parseIntOrDefault(values[0], 0);
                    pinIndex = pinIndex - 1;
                    if (pinIndex >= 0 && pinIndex < urls.length && UrlCheck.isValid(values[1])) {
                        urls[pinIndex] = values[1];
                        changedUrls = new String[]{values[1]};
                    }
                    return true;
                }

                return false;
            }
            // URLS accepts the same "clr" and slot forms as URL and also full lists. With two
            // parts, a first part starting with "http" means both parts are URLs and replace the
            // whole list. Otherwise, a second part starting with "http" is an indexed edit, and
            // anything else is ignored but still returns true. One part that is not "clr", or
            // three or more parts, becomes the new list as well. Only zero parts returns false.
            case URLS: {
                String[] values = HardwareMessage.split(value);
                int length = values.length;
                if (length == 1 && "clr".equalsIgnoreCase(values[0])) {
                    changedUrls = (urls.length != 0) ? ArrayUtils.copyArray(urls) : null;
                    this.urls = new String[0];
                    return true;
                } else if (length == 2) {
                    if (values[0].startsWith("http")) {
                        // The split array itself becomes urls while changedUrls gets its own copy,
                        // so later indexed edits to urls do not alter the recorded change.
                        this.urls = values;
                        this.changedUrls = ArrayUtils.copyArray(values);
                    } else if (values[1].startsWith("http")) {
                        int pinIndex = SafeParser.parseIntOrDefault(values[0], 0);
                        pinIndex = pinIndex - 1;
                        if (pinIndex >= 0 && pinIndex < urls.length && UrlCheck.isValid(values[1])) {
                            urls[pinIndex] = values[1];
                            changedUrls = new String[]{values[1]};
                        }
                    }
                    return true;
                } else if (length > 0) {
                    this.urls = values;
                    this.changedUrls = ArrayUtils.copyArray(values);
                    return true;
                }

                return false;
            }
            case OPACITY: {
                // Clamped to 0..100: "150" gives 100, "-5" gives 0, and text that does not parse
                // falls back to 100, fully opaque.
                int value2 = SafeParser.parseIntOrDefault(value, 100);
                this.opacity = Math.min(100, Math.max(value2, 0));
                return true;
            }
            case SCALE: {
                // Clamped to 0..100 like opacity, but text that does not parse falls back to 0,
                // not to the constructor's 100.
                int value2 = SafeParser.parseIntOrDefault(value, 0);
                this.scale = Math.min(100, Math.max(value2, 0));
                return true;
            }
            case ROTATION: {
                // Unlike opacity and scale, rotation is not clamped, so values such as 720 or -90
                // are stored as given.
                this.rotation = SafeParser.parseIntOrDefault(value, 0);
                return true;
            }
        }

        return super.setProperty(property, value);
    }

    /**
     * Sets changedUrls back to null, so getChangedUrls returns null until the next URL or URLS
     * update.
     */
    public void clearChangedUrls() {
        this.changedUrls = null;
    }

    public String[] getChangedUrls() {
        return changedUrls;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getRotation() {
        return rotation;
    }

    public int getScale() {
        return scale;
    }

    public ImageScaling getScaling() {
        return scaling;
    }

    public ImageSource getSource() {
        return source;
    }

    /**
     * Returns the internal array itself, so writes into it change this widget's list directly.
     */
    public String[] getUrls() {
        return urls;
    }

    /**
     * These setters store values as given, without the 0..100 clamping that setProperty applies.
     */
    public void setOpacity(int value) {
        this.opacity = value;
    }

    public void setRotation(int value) {
        this.rotation = value;
    }

    public void setScale(int value) {
        this.scale = value;
    }

    public void setScaling(ImageScaling scaling) {
        this.scaling = scaling;
    }

    public void setSource(ImageSource source) {
        this.source = source;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

}
