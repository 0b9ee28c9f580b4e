/*
 * Theme data for dashboard widgets: one nested style object per widget type, keyed by the JSON
 * names in the SerializedName annotations, plus shared frame values. These cover border,
 * background, corner radius, shadow, highlight, label text styles, resize frame and category
 * colors. Gson fills it from theme JSON. The copy constructor builds a new instance whose
 * background and category colors can then be changed through setters without touching the source,
 * while the nested widget style objects stay shared with it. toString prints only a subset of the
 * fields.
 */
package com.zenbefen.android.themes.styles;

import com.zenbefen.android.themes.styles.widgets.BluetoothStyle;
import com.zenbefen.android.themes.styles.widgets.BridgeStyle;
import com.zenbefen.android.themes.styles.widgets.ButtonStyle;
import com.zenbefen.android.themes.styles.widgets.WelteRaStyle;
import com.zenbefen.android.themes.styles.widgets.GPSStyle;
import com.zenbefen.android.themes.styles.widgets.GaugeStyle;
import com.zenbefen.android.themes.styles.widgets.GraphStyle;
import com.zenbefen.android.themes.styles.widgets.HistoryGraphStyle;
import com.zenbefen.android.themes.styles.widgets.JoystickStyle;
import com.zenbefen.android.themes.styles.widgets.LCDStyle;
import com.zenbefen.android.themes.styles.widgets.LedStyle;
import com.zenbefen.android.themes.styles.widgets.LevelStyle;
import com.zenbefen.android.themes.styles.widgets.MailStyle;
import com.zenbefen.android.themes.styles.widgets.MapStyle;
import com.zenbefen.android.themes.styles.widgets.MenuStyle;
import com.zenbefen.android.themes.styles.widgets.NotificationStyle;
import com.zenbefen.android.themes.styles.widgets.NumberInputStyle;
import com.zenbefen.android.themes.styles.widgets.PlayerStyle;
import com.zenbefen.android.themes.styles.widgets.RGBStyle;
import com.zenbefen.android.themes.styles.widgets.RTCStyle;
import com.zenbefen.android.themes.styles.widgets.ReportingWidgetStyle;
import com.zenbefen.android.themes.styles.widgets.SliderStyle;
import com.zenbefen.android.themes.styles.widgets.StyledButtonStyle;
import com.zenbefen.android.themes.styles.widgets.SuperGraphStyle;
import com.zenbefen.android.themes.styles.widgets.TableStyle;
import com.zenbefen.android.themes.styles.widgets.TabsStyle;
import com.zenbefen.android.themes.styles.widgets.TerminalStyle;
import com.zenbefen.android.themes.styles.widgets.TextInputStyle;
import com.zenbefen.android.themes.styles.widgets.TimeInputStyle;
import com.zenbefen.android.themes.styles.widgets.TimerStyle;
import com.zenbefen.android.themes.styles.widgets.TwitterStyle;
import com.zenbefen.android.themes.styles.widgets.ValueDisplayStyle;
import com.zenbefen.android.themes.styles.widgets.VideoStyle;
import com.zenbefen.android.themes.styles.widgets.WebHookStyle;

import com.google.gson.annotations.SerializedName;

/**
 * Keys missing from the theme leave nested styles null and numbers at 0, except resizeFrameAlpha,
 * which starts at 1.0f.
 */
public final class WidgetBaseStyle {

    /**
     * Each widget type gets its own style class, chosen by the JSON key. A few keys differ from
     * the field name, such as "zeRGBa" for rgb, "BLE" for bluetooth, "EnhancedGraph" for
     * superGraph and "MENU" for menu. Renaming a field keeps existing themes readable; changing an
     * annotation value does not.
     */
    @SerializedName("Button")
    public ButtonStyle button;
    @SerializedName("StyledButton")
    public StyledButtonStyle styledButton;
    @SerializedName("Slider")
    public SliderStyle slider;
    @SerializedName("Gauge")
    public GaugeStyle gauge;
    @SerializedName("HistoryGraph")
    public HistoryGraphStyle historyGraph;
    @SerializedName("LCD")
    public LCDStyle lcd;
    @SerializedName("zeRGBa")
    public RGBStyle rgb;
    @SerializedName("LED")
    public LedStyle led;
    @SerializedName("RTC")
    public RTCStyle rtc;
    @SerializedName("Terminal")
    public TerminalStyle terminal;
    @SerializedName("Graph")
    public GraphStyle graph;
    @SerializedName("Joystick")
    public JoystickStyle joystick;
    @SerializedName("Timer")
    public TimerStyle timer;
    /**
     * valueDisplay and labeledValue, further down, share the ValueDisplayStyle type but read
     * separate JSON objects, so a theme can give them different values.
     */
    @SerializedName("ValueDisplay")
    public ValueDisplayStyle valueDisplay;
    @SerializedName("Bridge")
    public BridgeStyle bridge;
    @SerializedName("Notification")
    public NotificationStyle notification;
    @SerializedName("Mail")
    public MailStyle mail;
    @SerializedName("Twitter")
    public TwitterStyle twitter;
    @SerializedName("Tabs")
    public TabsStyle tabs;
    @SerializedName("BLE")
    public BluetoothStyle bluetooth;
    @SerializedName("Table")
    public TableStyle table;
    @SerializedName("Player")
    public PlayerStyle player;
    @SerializedName("TimeInput")
    public TimeInputStyle timeInput;
    @SerializedName("WebHook")
    public WebHookStyle webHook;
    @SerializedName("GPS")
    public GPSStyle gps;
    @SerializedName("Map")
    public MapStyle map;
    @SerializedName("Video")
    public VideoStyle video;
    @SerializedName("Level")
    public LevelStyle level;
    @SerializedName("EnhancedGraph")
    public SuperGraphStyle superGraph;
    @SerializedName("WelteRa")
    public WelteRaStyle welteRa;
    @SerializedName("MENU")
    public MenuStyle menu;
    @SerializedName("LabeledValue")
    public ValueDisplayStyle labeledValue;
    @SerializedName("TextInput")
    public TextInputStyle textInput;
    @SerializedName("NumberInput")
    public NumberInputStyle numberInput;
    @SerializedName("ReportingWidget")
    public ReportingWidgetStyle reportingWidget;

    /**
     * Private values with getters only, except backgroundColor, which has a package-private
     * setter, and the six category colors, which have public setters.
     */
    private int borderStrokeWidth;
    private int borderStrokeColor;
    private int backgroundColor;
    private int cornerRadius;
    /**
     * shadowColor pairs with shadowAlpha and highlightColor with highlightAlpha;
     * highlightedShadowColor has no alpha of its own.
     */
    private int shadowColor;
    private float shadowAlpha;
    private int highlightedShadowColor;
    private int highlightColor;
    private float highlightAlpha;

    /**
     * Label text styles are Strings, not TextStyle objects, and their getters return them as
     * stored.
     */
    private String nameLabelTextStyle;
    private String pinLabelTextStyle;

    private int resizeFrameColor;
    /**
     * This is the only alpha here with a non-zero initializer, so an omitted resizeFrameAlpha
     * reads as opaque while omitted shadowAlpha and highlightAlpha read as 0.
     */
    private float resizeFrameAlpha = 1.0f;

    // widget category colors
    private int controllersColor;
    private int displaysColor;
    private int notificationsColor;
    private int otherColor;
    private int sensorsColor;
    private int interfaceColor;


    /**
     * Explicit no-arg constructor that Gson can use, so field initializers such as
     * resizeFrameAlpha = 1.0f are applied before JSON values are written over them.
     */
    public WidgetBaseStyle() {
    }

    /**
     * Copy constructor.
     *
     * @param widgetBaseStyle - widgetBaseStyle style to copy.
     */
    public WidgetBaseStyle(WidgetBaseStyle widgetBaseStyle) {
        // Widget style references are copied, not cloned, so the copy and the source share every
        // nested style object, and a change inside one shows in both; a null source throws
        // NullPointerException at this first read.
        this.button = widgetBaseStyle.button;
        this.styledButton = widgetBaseStyle.styledButton;
        this.slider = widgetBaseStyle.slider;
        this.gauge = widgetBaseStyle.gauge;
        this.historyGraph = widgetBaseStyle.historyGraph;
        this.lcd = widgetBaseStyle.lcd;
        this.rgb = widgetBaseStyle.rgb;
        this.led = widgetBaseStyle.led;
        this.rtc = widgetBaseStyle.rtc;
        this.terminal = widgetBaseStyle.terminal;
        this.graph = widgetBaseStyle.graph;
        this.joystick = widgetBaseStyle.joystick;
        this.timer = widgetBaseStyle.timer;
        this.valueDisplay = widgetBaseStyle.valueDisplay;
        this.bridge = widgetBaseStyle.bridge;
        this.notification = widgetBaseStyle.notification;
        this.mail = widgetBaseStyle.mail;
        this.twitter = widgetBaseStyle.twitter;
        this.tabs = widgetBaseStyle.tabs;
        this.bluetooth = widgetBaseStyle.bluetooth;
        this.table = widgetBaseStyle.table;
        this.player = widgetBaseStyle.player;
        this.timeInput = widgetBaseStyle.timeInput;
        this.webHook = widgetBaseStyle.webHook;
        this.gps = widgetBaseStyle.gps;
        this.map = widgetBaseStyle.map;
        this.video = widgetBaseStyle.video;
        this.level = widgetBaseStyle.level;
        this.superGraph = widgetBaseStyle.superGraph;
        this.welteRa = widgetBaseStyle.welteRa;
        this.menu = widgetBaseStyle.menu;
        this.labeledValue = widgetBaseStyle.labeledValue;
        this.textInput = widgetBaseStyle.textInput;
        this.numberInput = widgetBaseStyle.numberInput;
        this.reportingWidget = widgetBaseStyle.reportingWidget;

        // Primitives and Strings are copied by value, so the setters below can change the copy's
        // background and category colors without touching the source; a field added to the class
        // must also be added here, or copies will hold its default.
        this.borderStrokeWidth = widgetBaseStyle.borderStrokeWidth;
        this.borderStrokeColor = widgetBaseStyle.borderStrokeColor;
        this.backgroundColor = widgetBaseStyle.backgroundColor;
        this.cornerRadius = widgetBaseStyle.cornerRadius;
        this.shadowColor = widgetBaseStyle.shadowColor;
        this.shadowAlpha = widgetBaseStyle.shadowAlpha;
        this.highlightedShadowColor = widgetBaseStyle.highlightedShadowColor;
        this.highlightColor = widgetBaseStyle.highlightColor;
        this.highlightAlpha = widgetBaseStyle.highlightAlpha;
        this.nameLabelTextStyle = widgetBaseStyle.nameLabelTextStyle;
        this.pinLabelTextStyle = widgetBaseStyle.pinLabelTextStyle;

        this.resizeFrameColor = widgetBaseStyle.resizeFrameColor;
        this.resizeFrameAlpha = widgetBaseStyle.resizeFrameAlpha;

        this.controllersColor = widgetBaseStyle.controllersColor;
        this.displaysColor = widgetBaseStyle.displaysColor;
        this.notificationsColor = widgetBaseStyle.notificationsColor;
        this.otherColor = widgetBaseStyle.otherColor;
        this.sensorsColor = widgetBaseStyle.sensorsColor;
        this.interfaceColor = widgetBaseStyle.interfaceColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Package-private, so only classes in com.zenbefen.android.themes.styles can change the
     * background color.
     */
    void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBorderStrokeColor() {
        return borderStrokeColor;
    }

    /**
     * Width as stored in the theme, with no unit conversion applied here.
     */
    public int getBorderStrokeWidth() {
        return borderStrokeWidth;
    }

    public int getControllersColor() {
        return controllersColor;
    }

    /**
     * Category color setters are public and change this instance in place; calling them on a copy
     * leaves the source unchanged, but calling them on a shared instance changes it for every
     * holder.
     */
    public void setControllersColor(int controllersColor) {
        this.controllersColor = controllersColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getDisplaysColor() {
        return displaysColor;
    }

    public void setDisplaysColor(int displaysColor) {
        this.displaysColor = displaysColor;
    }

    /**
     * Returned as stored, with no clamping, so a theme value outside 0..1 reaches the caller
     * unchanged.
     */
    public float getHighlightAlpha() {
        return highlightAlpha;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public int getHighlightedShadowColor() {
        return highlightedShadowColor;
    }

    public int getInterfaceColor() {
        return interfaceColor;
    }

    public void setInterfaceColor(int interfaceColor) {
        this.interfaceColor = interfaceColor;
    }

    public String getNameLabelTextStyle() {
        return nameLabelTextStyle;
    }

    public int getNotificationsColor() {
        return notificationsColor;
    }

    public void setNotificationsColor(int notificationsColor) {
        this.notificationsColor = notificationsColor;
    }

    public int getOtherColor() {
        return otherColor;
    }

    public void setOtherColor(int otherColor) {
        this.otherColor = otherColor;
    }

    public String getPinLabelTextStyle() {
        return pinLabelTextStyle;
    }

    public float getResizeFrameAlpha() {
        return resizeFrameAlpha;
    }

    public int getResizeFrameColor() {
        return resizeFrameColor;
    }

    public int getSensorsColor() {
        return sensorsColor;
    }

    public void setSensorsColor(int sensorsColor) {
        this.sensorsColor = sensorsColor;
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    /**
     * Prints the frame values up to pinLabelTextStyle and the button, slider, gauge and
     * historyGraph styles; highlightedShadowColor, the resize frame, the category colors and the
     * other widget styles do not appear.
     */
    @Override
    public String toString() {
        return "WidgetBaseStyle{" +
                "borderStrokeWidth=" + borderStrokeWidth +
                ", borderStrokeColor=" + borderStrokeColor +
                ", backgroundColor=" + backgroundColor +
                ", cornerRadius=" + cornerRadius +
                ", shadowColor=" + shadowColor +
                ", shadowAlpha=" + shadowAlpha +
                ", highlightColor=" + highlightColor +
                ", highlightAlpha=" + highlightAlpha +
                ", nameLabelTextStyle='" + nameLabelTextStyle + '\'' +
                ", pinLabelTextStyle='" + pinLabelTextStyle + '\'' +
                ", button=" + button +
                ", slider=" + slider +
                ", gauge=" + gauge +
                ", historyGraph=" + historyGraph +
                '}';
    }
}
