/*
 * Holds a theme read by Gson: style sections keyed by SerializedName, a palette of colour strings
 * in colors, and tag, font, text, shadow and gradient maps. Most colour values in the theme are
 * indices into colors; the getters resolve an index and parse it with Color.parseColor, caching
 * results in transient fields whose sentinel (Integer.MIN_VALUE, 0 or -1) means not yet computed.
 * The copy constructor builds a variant with another primary colour: changePrimaryColor writes the
 * new colour into the primary slot, appends the old colour string at the end, and re-points styles
 * that used the primary index to the appended slot. changePaletteToPrimary separately swaps one
 * entry of the widget-settings palette for the primary index. Apart from the primary and widgets
 * colours, cached values are not recomputed by these changes.
 */
package com.zenbefen.android.themes;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import app.ids.ZenbefenLog;
import app.theme.palette.WidgetPalette;

import com.zenbefen.android.model.enums.WidgetGroup;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.themes.styles.CommisioningStyle;
import com.zenbefen.android.themes.styles.DevicesStyle;
import com.zenbefen.android.themes.styles.EnergyTutorial;
import com.zenbefen.android.themes.styles.ExportStyle;
import com.zenbefen.android.themes.styles.GradientStyle;
import com.zenbefen.android.themes.styles.Header;
import com.zenbefen.android.themes.styles.LoginStyle;
import com.zenbefen.android.themes.styles.ProjectSettings;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.ProvisioningStyle;
import com.zenbefen.android.themes.styles.Purchases;
import com.zenbefen.android.themes.styles.ScreenStyle;
import com.zenbefen.android.themes.styles.ShadowStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.themes.styles.WidgetBox;
import com.zenbefen.android.themes.styles.WidgetSettings;
import com.zenbefen.android.themes.styles.settings.Body;
import com.zenbefen.android.themes.styles.settings.ShareScreenStyle;
import com.zenbefen.android.themes.styles.settings.TutorialScreenStyle;
import com.zenbefen.android.themes.styles.widgets.BridgeStyle;
import com.zenbefen.android.themes.styles.widgets.HistoryGraphStyle;
import com.zenbefen.android.themes.styles.widgets.MailStyle;
import com.zenbefen.android.themes.styles.widgets.NotificationStyle;
import com.zenbefen.android.themes.styles.widgets.PlayerStyle;
import com.zenbefen.android.themes.styles.widgets.RTCStyle;
import com.zenbefen.android.themes.styles.widgets.TableStyle;
import com.zenbefen.android.themes.styles.widgets.VideoStyle;
import com.zenbefen.android.themes.styles.widgets.WebHookStyle;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppTheme {

    public static final int GRADIENT_COLD_INVERTED = Integer.MIN_VALUE + 1;
    public static final int GRADIENT_COLD = Integer.MIN_VALUE;
    public static final int GRADIENT_WARM = Integer.MAX_VALUE;
    public static final int GRADIENT_WARM_INVERTED = Integer.MAX_VALUE - 1;
    public static final String FONT_PRIMARY = "primary";
    public static final String FONT_REGULAR = "regular";
    public static final String FONT_MEDIUM = "medium";
    public static final String FONT_GAUGE = "gauge";
    public static final String FONT_PHENOMENA = "phenomena";
    public static final String COLOR_BLACK = "black";
    public static final String COLOR_WHITE = "white";
    public static final String COLOR_GREEN = "green";
    public static final String COLOR_RED = "red";
    public static final String COLOR_YELLOW = "yellow";
    public static final String COLOR_BLUE = "blue";
    public static final String COLOR_ERROR = "error";
    public static final String COLOR_WARNING = "warning";
    @SerializedName("WidgetBaseStyle")
    public WidgetBaseStyle widget;
    @SerializedName("Header")
    public Header header;
    @SerializedName("WidgetSettings")
    public WidgetSettings widgetSettings;
    @SerializedName("Dashboard")
    public ProjectStyle projectStyle;
    @SerializedName("ProjectSettings")
    public ProjectSettings projectSettings;
    @SerializedName("Tutorial")
    public TutorialScreenStyle tutorial;
    @SerializedName("Share")
    public ShareScreenStyle share;
    @SerializedName("Comissioning")
    public CommisioningStyle comissioning;
    @SerializedName("Purchases")
    public Purchases purchases;
    @SerializedName("EnergyTutorial")
    public EnergyTutorial energyTutorial;
    @SerializedName("Login")
    public LoginStyle login;
    @SerializedName("Devices")
    public DevicesStyle devices;
    @SerializedName("Export")
    public ExportStyle export;
    @SerializedName("Provisioning")
    public ProvisioningStyle provisioning;
    @SerializedName("Start")
    public ScreenStyle start;
    /**
     * Maps colour tags such as COLOR_ERROR to indices into colors.
     */
    private Map<String, Integer> colorsMap = new HashMap<>();
    private int version;
    private int paletteSize;
    private Map<String, String> fonts;
    private Map<String, TextStyle> textStyles;
    private Map<String, ShadowStyle> shadows = new HashMap<>();
    private Map<String, GradientStyle> gradients = new HashMap<>();
    /**
     * Colour strings in a form Color.parseColor accepts; primaryColor, lightColor, darkColor and
     * the style colours are indices into this array.
     */
    private String[] colors;
    @SerializedName("WidgetBox")
    public WidgetBox widgetBox;
    private String name;
    private boolean light;
    private int lightColor;
    private int darkColor;
    /**
     * Index into colors; -1 means the header background index is used as the primary colour.
     */
    private int primaryColor;
    private boolean statusBarLight;
    /**
     * Transient caches are skipped by Gson; Integer.MIN_VALUE marks a value not yet parsed.
     */
    private transient int primaryColorValue = Integer.MIN_VALUE;
    private transient int lightColorValue = Integer.MIN_VALUE;
    private transient int darkColorValue = Integer.MIN_VALUE;
    private transient int widgetsColor = Integer.MIN_VALUE;
    private transient int projectActiveBgColor = Integer.MIN_VALUE;
    private transient int widgetBgColor = Integer.MIN_VALUE;
    private transient int criticalColor = 0;
    private transient WidgetPalette palette;
    private int smallTextSize = 12;
    private int mediumTextSize = 16;
    private int largeTextSize = 20;
    private transient String changedColorTag = null;
    /**
     * Stays -1 until changePaletteToPrimary finds the tag's colour in the palette.
     */
    private transient int changedColor = -1;
    /**
     * -1 is the not-computed sentinel; since -1 is also opaque white, a theme whose error colour
     * is white re-resolves it on every call.
     */
    private int errorColor = -1;
    private int warningColor = -1;

    public AppTheme() {
    }

    /**
     * Builds a variant of an existing theme with a different primary colour. widget,
     * widgetSettings, textStyles and colorsMap become new instances because changePrimaryColor
     * changes them. The other styles are shared with the source theme.
     */
    public AppTheme(AppTheme theme, int color) {
        super();

        this.widgetBox = theme.widgetBox;
        this.widget = new WidgetBaseStyle(theme.widget);
        this.header = theme.header;
        this.widgetSettings = new WidgetSettings(theme.widgetSettings);
        this.projectStyle = theme.projectStyle;
        this.projectSettings = theme.projectSettings;
        this.tutorial = theme.tutorial;
        this.share = theme.share;
        this.comissioning = theme.comissioning;
        this.purchases = theme.purchases;
        this.energyTutorial = theme.energyTutorial;
        this.login = theme.login;
        this.devices = theme.devices;
        this.export = theme.export;
        this.provisioning = theme.provisioning;
        this.start = theme.start;

        // The variant's name is the source name followed by the decimal colour int, e.g. "Dark"
        // and 0xFF2196F3 give "Dark-14575885", so isSame tells it apart from the source.
        this.name = String.format("%s%s", theme.name, color);
        this.version = theme.version;
        this.paletteSize = theme.paletteSize;
        this.fonts = theme.fonts;
        // A copy, because checkAndChangeTextStyleColor puts replacement TextStyle objects into
        // this map and the source theme's map must keep its entries.
        this.textStyles = new HashMap<>(theme.textStyles);
        this.shadows = theme.shadows;
        this.gradients = theme.gradients;
        // Sharing the array is enough here, since changePrimaryColor replaces it with a larger
        // copy before writing.
        this.colors = theme.colors;
        // A copy, because changePrimaryColor re-points a tag to the appended slot.
        this.colorsMap = new HashMap<>(theme.colorsMap);
        this.light = theme.light;
        this.lightColor = theme.lightColor;
        this.darkColor = theme.darkColor;
        this.primaryColor = theme.primaryColor;
        this.statusBarLight = theme.statusBarLight;

        this.smallTextSize = theme.smallTextSize;
        this.mediumTextSize = theme.mediumTextSize;
        this.largeTextSize = theme.largeTextSize;

        // Must run last: it reads header, widget, colors and colorsMap as set above.
        changePrimaryColor(color);
    }

    private int getWidgetsColor() {
        // Resolved lazily from the primary colour; changePrimaryColor sets it directly.
        if (widgetsColor == Integer.MIN_VALUE) {
            widgetsColor = getPrimaryColor();
        }
        return widgetsColor;
    }

    private void checkAndChangeTextStyleColor(String tag, int oldColor, int newColor) {
        TextStyle textStyle = getTextStyle(tag);
        // Colours are compared as palette indices; only a style that used the old index is
        // replaced by a copy pointing at the new one, stored under the same tag.
        if (textStyle.getColor() == oldColor) {
            textStyle = new TextStyle(textStyle, newColor);
            textStyles.put(tag, textStyle);
        }
    }

    private void checkAndChangeGradientColor(int[] gradient, int oldColor, int newColor) {
        if (gradient == null) {
            return;
        }
        // Writes into the given array in place and replaces only the first matching entry.
        for (int i = 0, length = gradient.length; i < length; i++) {
            int color = gradient[i];
            if (color == oldColor) {
                gradient[i] = newColor;
                break;
            }
        }
    }

    void setProjectActiveBackgroundColor(int projectActiveBgColor) {
        this.projectActiveBgColor = projectActiveBgColor;
    }

    void setWidgetBackgroundColor(int widgetBgColor) {
        this.widgetBgColor = widgetBgColor;
    }

    /**
     * Looks up the tag's colour index, finds the first palette entry holding that index and
     * replaces it with the primary index. Example: tag "green" maps to 5, the palette is {2, 5, 7}
     * and the primary index is 3, so the new palette is {2, 3, 7}, the first 5 in each gradient
     * becomes 3, and changedColor is the colour at colors[5]. An unknown tag or an index not in
     * the palette changes nothing.
     */
    void changePaletteToPrimary(String changedColorTag) {
        if (colorsMap == null) {
            return;
        }

        Integer integer;
        if ((integer = colorsMap.get(changedColorTag)) == null) {
            return;
        }

        int changeColorValue = integer;

        int[] palette = this.widgetSettings.body.getCustomizedPalette();

        boolean found = false;
        int index = 0;
        for (int i = 0, length = palette.length; i < length; i++) {
            if (palette[i] == changeColorValue) {
                index = i;
                found = true;
                break;
            }
        }

        if (found) {
            int primaryIndex = primaryColor == -1 ? header.getBackgroundColor() : primaryColor;
            // The original palette array is left as is; a new Body is built around the copy.
            int[] newPalette = Arrays.copyOf(palette, palette.length);
            newPalette[index] = primaryIndex;

            Body body = new Body(this.widgetSettings.body, newPalette);
            this.widgetSettings.body = body;

            checkAndChangeGradientColor(body.getWarmGradient(), changeColorValue, primaryIndex);
            checkAndChangeGradientColor(body.getColdGradient(), changeColorValue, primaryIndex);

            this.changedColorTag = changedColorTag;
            this.changedColor = parseColor(palette[index]);
        }
    }

    void changePrimaryColor(int primaryColor) {
        // Example: colors ["#000000", "#ffffff", "#2196f3"], primary index 2 and new colour
        // 0xFFFF5722 give ["#000000", "#ffffff", "#ffff5722", "#2196f3"], with length 3 as the
        // slot now holding the old primary colour. Integer.toHexString writes ARGB, which
        // parseColor reads as #AARRGGBB.
        int length = this.colors.length;

        // -1 as the primary index means the header background colour serves as primary, so the
        // header's slot is the one that takes the new colour.
        if (this.primaryColor == -1) {
            this.primaryColor = this.header.getBackgroundColor();
        }
        // Saved before the slot is overwritten, so it can be appended.
        String primaryColorId = this.colors[this.primaryColor];

        String[] colors1 = Arrays.copyOf(colors, length + 1);
        this.colors = colors1;
        this.colors[this.primaryColor] = "#" + Integer.toHexString(primaryColor);
        this.colors[length] = primaryColorId;

        String tag = null;
        // Only the first tag found that maps to the primary index moves to the appended slot and
        // keeps naming the old colour; any other tag with that index now resolves to the new
        // colour.
        Iterator<String> iterator = colorsMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (colorsMap.get(key) == this.primaryColor) {
                tag = key;
                break;
            }
        }
        if (tag != null) {
            colorsMap.put(tag, length);
        }

        final Header header = new Header(this.header, this.primaryColor);
        this.header = header;

        // An else-if chain: only the first widget group that shared the primary index is moved to
        // the old colour; later groups with the same index take the new colour.
        if (this.primaryColor == this.widget.getControllersColor()) {
            this.widget.setControllersColor(length);
        } else if (this.primaryColor == this.widget.getDisplaysColor()) {
            this.widget.setDisplaysColor(length);
        } else if (this.primaryColor == this.widget.getInterfaceColor()) {
            this.widget.setInterfaceColor(length);
        } else if (this.primaryColor == this.widget.getOtherColor()) {
            this.widget.setOtherColor(length);
        } else if (this.primaryColor == this.widget.getSensorsColor()) {
            this.widget.setSensorsColor(length);
        } else if (this.primaryColor == this.widget.getNotificationsColor()) {
            this.widget.setNotificationsColor(length);
        }

        // Likewise only one of the light and dark indices is moved, light taking precedence.
        if (this.lightColor == this.primaryColor) {
            this.lightColor = length;
        } else if (this.darkColor == this.primaryColor) {
            this.darkColor = length;
        }

        WidgetBaseStyle style = this.widget;
        final HistoryGraphStyle graphStyle = style.historyGraph;
        style.historyGraph = new HistoryGraphStyle(graphStyle, this.primaryColor, length);

        // Legend styles are looked up through the graph style the replaced instance held; those
        // coloured with the primary index are re-pointed to the appended slot in this theme's
        // copied textStyles map.
        checkAndChangeTextStyleColor(graphStyle.getLegend1LabelTextStyle(), this.primaryColor, length);
        checkAndChangeTextStyleColor(graphStyle.getLegend2LabelTextStyle(), this.primaryColor, length);
        checkAndChangeTextStyleColor(graphStyle.getLegend3LabelTextStyle(), this.primaryColor, length);
        checkAndChangeTextStyleColor(graphStyle.getLegend4LabelTextStyle(), this.primaryColor, length);

        style = this.widget;
        style.table = new TableStyle(style.table, this.primaryColor, length);

        style = this.widget;
        final PlayerStyle playerStyle = style.player;
        style.player = new PlayerStyle(playerStyle, this.primaryColor, length);

        // Each of these widget styles is rebuilt only if its colour is the primary index, and the
        // new instance uses the appended slot, so it keeps the old colour.
        if (this.widget.video.getButtonColor() == this.primaryColor) {
            style = this.widget;
            style.video = new VideoStyle(style.video, length);
        }
        if (this.widget.bridge.getColor() == this.primaryColor) {
            this.widget.bridge = new BridgeStyle(length);
        }
        if (this.widget.mail.getColor() == this.primaryColor) {
            this.widget.mail = new MailStyle(length);
        }
        if (this.widget.notification.getColor() == this.primaryColor) {
            this.widget.notification = new NotificationStyle(length);
        }
        if (this.widget.rtc.getColor() == this.primaryColor) {
            this.widget.rtc = new RTCStyle(length);
        }
        if (this.widget.webHook.getColor() == this.primaryColor) {
            this.widget.webHook = new WebHookStyle(length);
        }

        // Both caches take the raw new colour int directly; this.primaryColor keeps the same
        // index, whose slot now holds that colour.
        widgetsColor = this.primaryColorValue = primaryColor;
    }

    /**
     * An unparseable string is logged and becomes white. An alpha other than 1 replaces the
     * colour's alpha, e.g. 0.5 gives (int) 127.5 = 127.
     */
    private int parseColor(String color, float alpha) {
        int colorInt;
        try {
            colorInt = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            ZenbefenLog.logError("AppTheme", "failed to parse color=" + color, e);
            colorInt = Color.WHITE;
        }
        if (Float.compare(alpha, 1f) != 0) {
            colorInt = ColorUtils.setAlphaComponent(colorInt, (int) (alpha * 255f));
        }
        return colorInt;
    }

    /**
     * A missing map or unknown tag yields white rather than null.
     */
    public int getColorByTag(String tag) {
        if (colorsMap == null) {
            return Color.WHITE;
        }
        Integer index;
        if ((index = colorsMap.get(tag)) != null) {
            return parseColor(index);
        }
        return Color.WHITE;
    }

    public int getCriticalColor() {
        if (criticalColor == 0) {
            // Taken from the critical button's label text style, including that style's alpha.
            criticalColor = parseColor(getTextStyle(widgetSettings.button.criticalButton.getLabelTextStyle()));
        }
        return criticalColor;
    }

    public int getLightColor(float alpha) {
        return parseColor(lightColor, alpha);
    }

    public int getDarkColor(float alpha) {
        return parseColor(darkColor, alpha);
    }

    /**
     * An unknown font key is logged and the primary font is returned instead.
     */
    public String getFont(String font) {
        String value;
        if (fonts.containsKey(font)) {
            value = fonts.get(font);
        } else {
            ZenbefenLog.logError("AppTheme", "font not found: " + font, new IllegalArgumentException());
            value = fonts.get(FONT_PRIMARY);
        }
        return value;
    }

    public int getDefaultColor(WidgetGroup widgetGroup) {
        int color;
        switch (widgetGroup) {
            case CONTROLLERS:
                color = widget.getControllersColor();
                break;
            case DISPLAYS:
                color = widget.getDisplaysColor();
                break;
            case INTERFACE:
                color = widget.getInterfaceColor();
                break;
            case OTHER:
                color = widget.getOtherColor();
                break;
            case NOTIFICATIONS:
                color = widget.getNotificationsColor();
                break;
            case SENSORS:
                color = widget.getSensorsColor();
                break;
            default:
                // Returns early because getWidgetsColor already yields a colour, not an index to
                // parse.
                return getWidgetsColor();
        }
        return parseColor(color);
    }

    public int getDefaultColor(WidgetType widgetType) {
        switch (widgetType) {
            case TERMINAL:
                int color = widget.terminal.getDefaultColor();
                // -1 means the style has no default colour, so the break falls through to the
                // widgets colour.
                if (color != -1) {
                    return parseColor(color);
                }
                break;
            case LCD:
                color = widget.lcd.getDefaultColor();
                if (color != -1) {
                    return parseColor(color);
                }
                break;
            case TEXT_INPUT:
                // Text inputs contrast with the theme: dark colour on a light theme, light colour
                // otherwise.
                if (light) {
                    return getDarkColor();
                }
                return getLightColor();
            case TABS:
                return getProjectActiveBackgroundColor();
        }
        return getWidgetsColor();
    }

    public int getSmallTextSize() {
        return smallTextSize;
    }

    public int getMediumTextSize() {
        return mediumTextSize;
    }

    public int getLargeTextSize() {
        return largeTextSize;
    }

    public ShadowStyle getShadowStyle(String widgetType) {
        // A null key returns null without a map lookup.
        if (widgetType == null) {
            return null;
        }
        return shadows.get(widgetType);
    }

    public GradientStyle getGradientStyle(String widgetType) {
        if (widgetType == null) {
            return null;
        }
        return gradients.get(widgetType);
    }

    public TextStyle getTextStyle(String style) {
        return textStyles.get(style);
    }

    public String getTagByColor(int color) {
        if (colorsMap == null) {
            return null;
        }

        // Compares parsed colours, so if several tags resolve to the same colour, whichever
        // HashMap iteration reaches first is returned.
        for (String tag : colorsMap.keySet()) {
            if (parseColor(colorsMap.get(tag)) == color) {
                return tag;
            }
        }
        return null;
    }

    public int getPrimaryColor() {
        if (primaryColorValue == Integer.MIN_VALUE) {
            // -1 falls back to the header background index.
            if (primaryColor != -1) {
                primaryColorValue = parseColor(primaryColor);
            } else {
                primaryColorValue = parseColor(header.getBackgroundColor());
            }
        }
        return primaryColorValue;
    }

    public int getLightColor() {
        if (lightColorValue == Integer.MIN_VALUE) {
            lightColorValue = parseColor(lightColor);
        }
        return lightColorValue;
    }

    public int getDarkColor() {
        if (darkColorValue == Integer.MIN_VALUE) {
            darkColorValue = parseColor(darkColor);
        }
        return darkColorValue;
    }

    public int getWidgetBackgroundColor() {
        if (widgetBgColor == Integer.MIN_VALUE) {
            widgetBgColor = parseColor(widget.getBackgroundColor());
        }
        return widgetBgColor;
    }

    public int getProjectActiveBackgroundColor() {
        if (projectActiveBgColor == Integer.MIN_VALUE) {
            projectActiveBgColor = parseColor(projectStyle.getActiveBackgroundColor());
        }
        return projectActiveBgColor;
    }

    public int getVersion() {
        return version;
    }

    public boolean isLight() {
        return light;
    }

    public boolean isStatusBarLight() {
        return statusBarLight;
    }

    public boolean isSame(String themeName) {
        // Exact name match; variants built by the copy constructor carry a colour suffix.
        return this.name.equals(themeName);
    }

    public int parseColor(int index) {
        return parseColor(index, 1f);
    }

    public int parseColor(int index, float alpha) {
        // Out-of-range indices fall back to slot 0, e.g. -1 or colors.length both give colors[0].
        if (index >= colors.length || index < 0) {
            index = 0;
        }
        return parseColor(colors[index], alpha);
    }

    public int parseColor(TextStyle textStyle) {
        // Uses the text style's own alpha; the overload below overrides it.
        return parseColor(textStyle.getColor(), textStyle.getAlpha());
    }

    public int parseColor(TextStyle textStyle, float alpha) {
        return parseColor(textStyle.getColor(), alpha);
    }

    public String getName() {
        return name;
    }

    public int getErrorColor() {
        if (errorColor == -1) {
            // Falls back to Color.RED when the theme defines no error tag.
            Integer color = colorsMap.get(COLOR_ERROR);
            if (color == null) {
                errorColor = Color.RED;
            } else {
                errorColor = parseColor(color);
            }
        }

        return errorColor;
    }

    public int getWarningColor() {
        if (warningColor == -1) {
            // Falls back to the primary colour when the theme defines no warning tag.
            Integer color = colorsMap.get(COLOR_WARNING);
            if (color == null) {
                warningColor = getPrimaryColor();
            } else {
                warningColor = parseColor(color);
            }
        }

        return warningColor;
    }

    public int getChangedColor() {
        return changedColor;
    }

    public String getChangedColorTag() {
        return changedColorTag;
    }

    public WidgetPalette getPalette() {
        // Built from this theme on first call and reused afterwards.
        if (palette == null) {
            palette = new WidgetPalette(this);
        }
        return palette;
    }
}
