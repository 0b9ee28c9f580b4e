/*
 * Displays one dashboard tile holding a title, a formatted pin value with an optional smaller
 * suffix, and the device name inherited from TileLayout. The base class calls the apply hooks here
 * when the theme, alignment, font size, offline state or tile mode changes, and these hooks write
 * to the title and value views found after inflation. showPreview fills the tile with a sample
 * number. updateValue reads the live pin from a Tile, maps it through the board's hardware model
 * and colors the background from the palette. Both return at once while the tile is offline, so
 * the offline colors stay in place.
 */
package com.zenbefen.android.widget.dashboard.views.weltera;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.Value;
import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.widget.interfaces.weltera.PageTileTemplate;
import com.zenbefen.android.model.widget.interfaces.weltera.Tile;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.widgets.WelteRaStyle;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.ids.ResourceIds;
import resources.ResourceStrings;

import app.text.CustomTypefaceSpan;
import app.text.SuperscriptShiftSpan;

import app.theme.palette.WidgetPalette;

import app.util.ImageUtils;
import app.util.PinRangeMapper;
import app.util.ValueFormats;

import java.text.DecimalFormat;

public class PageTileLayout extends TileLayout {

    private TextView titleView;
    private TextView valueView;
    /**
     * Shared by showPreview and formatValue. Each of them sets the fraction digits from the
     * template before formatting, because an earlier call may have left a different count.
     */
    private DecimalFormat decimalFormat;

    /**
     * Typeface for the value suffix, loaded in applyStyle. It stays null until a theme has been
     * applied.
     */
    private Typeface suffixFont;

    /**
     * Tracks the last value passed to setShowTitleLabel, not the title view's real visibility,
     * which applyTileMode can also change.
     */
    private boolean showTitleLabel = true;

    /**
     * Palette from the current theme's style, set in applyStyle and used to turn template tile
     * colors into background colors.
     */
    private WidgetPalette palette;

    public PageTileLayout(Context context) {
        super(context);

        this.decimalFormat = ValueFormats.createDecimalFormat();
    }

    public PageTileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.decimalFormat = ValueFormats.createDecimalFormat();
    }

    @Override
    protected void applyTextAlignment(com.zenbefen.android.model.enums.TextAlignment textAlignment) {
        super.applyTextAlignment(textAlignment);

        // The title and value take the same gravity that the base call gave the device name.
        int gravity = textAlignment.getGravity();
        titleView.setGravity(gravity);
        valueView.setGravity(gravity);
    }

    @Override
    protected void applyTextSize(int textSize) {
        // Only the value text scales with the tile font size; the title keeps the size from its
        // theme text style.
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void applyOfflineStyle(boolean offline) {
        super.applyOfflineStyle(offline);

        // Going back online does nothing here; the next showPreview or updateValue sets the tile
        // and text colors again. The offline colors come from applyTheme2, so a theme must have
        // been applied first.
        if (offline) {
            titleView.setTextColor(getOfflineTextColor());
            valueView.setTextColor(getOfflineTextColor());
        }
    }

    @Override
    protected void applyStyle(AppTheme theme, WelteRaStyle style) {
        super.applyStyle(theme, style);

        ThemedTextView.applyTextStyle(titleView, theme, theme.getTextStyle(style.getTileTitleTextStyle()));
        ThemedTextView.applyTextStyle(valueView, theme, theme.getTextStyle(style.getTileValueTextStyle()));
        // Set again after the value text style so that the size from getTextSize, not the style's
        // size, is the one shown.
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());

        TextStyle suffix = theme.getTextStyle(style.getTileSuffixTextStyle());
        this.suffixFont = ThemesManager.getInstance().loadTypeface(getContext(), suffix.getFont(theme));

        this.palette = style.getPalette(theme);
    }

    @Override
    protected void applyTileMode(int mode) {
        // Mode 0 hides title and value, mode 1 shows only the value, and any other mode shows
        // both. This overrides what setShowTitleLabel last did to the title.
        switch (mode) {
            case 0: {
                titleView.setVisibility(GONE);
                valueView.setVisibility(GONE);
            }
            break;
            case 1: {
                titleView.setVisibility(GONE);
                valueView.setVisibility(VISIBLE);
            }
            break;
            default: {
                titleView.setVisibility(VISIBLE);
                valueView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every other method here uses these views, so none of them may run before inflation
        // finishes.
        this.titleView = (TextView) findViewById(ResourceIds.tileTitle);
        this.valueView = (TextView) findViewById(ResourceIds.tileValue);
    }

    /**
     * Sets the template's fraction digits on the shared format, then lets PinRangeMapper map and
     * format the value for the template's split pin.
     */
    private String formatValue(HardwareModel hardwareModel, PageTileTemplate tileTemplate, Value value) {
        ValueFormats.setDecimalPlaces(decimalFormat, tileTemplate.getMaximumFractionDigits());
        return PinRangeMapper.formatPinValue(hardwareModel, tileTemplate.getSplitPin(), value, decimalFormat);
    }

    protected void showPreview(PageTileTemplate tileTemplate) {
        if (isOffline()) {
            return;
        }

        final int tileClr = tileTemplate.getTileColor();
        final int txtClr = tileTemplate.getTextColor();

        ValueFormats.setDecimalPlaces(decimalFormat, tileTemplate.getMaximumFractionDigits());
        // A fixed sample number, pi, shows how the chosen fraction digits will look.
        String value = decimalFormat.format((float) Math.PI);

        final String suffix = tileTemplate.getValueSuffix();
        if (!TextUtils.isEmpty(suffix)) {
            SpannableStringBuilder sp = new SpannableStringBuilder(value);
            sp.append(suffix);

            // The suffix spans run from the end of the number to the end of the text; with a value
            // of "3.14" and a suffix of "°C" that is 4 to 6.
            int start = value.length();
            int end = sp.length();

            sp.setSpan(new CustomTypefaceSpan(suffixFont), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // The suffix is drawn at half the value's size and also passed through
            // SuperscriptShiftSpan with 0.75.
            sp.setSpan(new RelativeSizeSpan(.5f), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            sp.setSpan(new SuperscriptShiftSpan(.75f), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            valueView.setText(sp);
        } else {
            valueView.setText(value);
        }

        // The background uses the template tile color resolved against the palette, because there
        // is no live value to pick a color from.
        setBackgroundColor(ImageUtils.resolvePaletteIndex(palette, tileClr, true));
        titleView.setTextColor(txtClr);
        getDeviceNameTextView().setTextColor(txtClr);
        valueView.setTextColor(txtClr);
    }

    protected void updateValue(Tile activeTile, PageTileTemplate tileTemplate) {
        if (isOffline()) {
            return;
        }

        final int tileClr = tileTemplate.getTileColor();
        final int txtClr = tileTemplate.getTextColor();

        SplitPin splitPin = activeTile.getSplitPin();
        // Without a pin only the text is replaced; the background and text colors keep whatever
        // they held before.
        if (splitPin == null) {
            valueView.setText(ResourceStrings.emptyValue);
            return;
        }

        int bgColor;
        // valueEmpty stays true and displayValue stays empty unless a non-null Value is parsed,
        // and the empty displayValue later selects the empty-value text.
        boolean valueEmpty = true;
        String displayValue = "";

        String strValue = splitPin.getValue();
        // The hardware model picked for the template's board type drives the range mapping below.
        HardwareModel hardwareModel = HardwareModelsManager.getInstance().pickFirst(tileTemplate.getBoardType());
        // An empty raw string and a pin that SplitPin.isEmpty reports as empty both fall back to
        // the plain template color.
        if (TextUtils.isEmpty(strValue) || SplitPin.isEmpty(splitPin)) {
            bgColor = ImageUtils.resolvePaletteIndex(palette, tileClr, true);
        } else {
            Value value = Value.obtain(strValue, splitPin.getPinType());
            if (value.isNull()) {
                bgColor = ImageUtils.resolvePaletteIndex(palette, tileClr, true);
            } else {
                valueEmpty = false;

                // Numeric values are range-mapped through the hardware model. The mapped value,
                // together with the pin's min and max and tileClr, is passed to
                // findNearestPaletteColor to choose the background.
                if (value.isLong()) {
                    long longVal = PinRangeMapper.rangeMapLong(hardwareModel, splitPin, value.getLong());
                    bgColor = ImageUtils.findNearestPaletteColor(splitPin.getMin(), splitPin.getMax(),
                            longVal, tileClr, palette);
                } else if (value.isFloat()) {
                    float floatVal = PinRangeMapper.rangeMapFloat(hardwareModel, splitPin, value.getFloat());
                    bgColor = ImageUtils.findNearestPaletteColor(splitPin.getMin(), splitPin.getMax(),
                            floatVal, tileClr, palette);
                } else { // string or unknown
                    bgColor = ImageUtils.resolvePaletteIndex(palette, tileClr, true);
                }

                // A string or unknown value still gets formatted text, even though its background
                // used the plain template color.
                displayValue = formatValue(hardwareModel, tileTemplate, value);
            }

            // Released once the background and text have been worked out; value must not be
            // touched after this.
            value.release();
        }

        setBackgroundColor(bgColor);
        titleView.setTextColor(txtClr);
        getDeviceNameTextView().setTextColor(txtClr);
        valueView.setTextColor(txtClr);

        // Covers a missing, empty or null value, and also a formatter that returned an empty
        // string.
        if (TextUtils.isEmpty(displayValue)) {
            valueView.setText(ResourceStrings.emptyValue);
        } else {
            final String suffix = tileTemplate.getValueSuffix();
            if (TextUtils.isEmpty(suffix) || valueEmpty) {
                valueView.setText(displayValue);
            } else {
                // The suffix gets the same font and spans as in showPreview.
                SpannableStringBuilder sp = new SpannableStringBuilder(displayValue);
                sp.append(suffix);

                int start = displayValue.length();
                int end = sp.length();

                sp.setSpan(new CustomTypefaceSpan(suffixFont), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                sp.setSpan(new RelativeSizeSpan(.5f), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sp.setSpan(new SuperscriptShiftSpan(.75f), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                valueView.setText(sp);
            }
        }
    }

    public void setShowTitleLabel(boolean show) {
        // Compares with the stored flag, so after applyTileMode has changed the title this call
        // may do nothing.
        if (showTitleLabel == show) {
            return;
        }

        this.showTitleLabel = show;
        if (show) {
            if (titleView.getVisibility() != VISIBLE) {
                titleView.setVisibility(VISIBLE);
            }
        } else {
            if (titleView.getVisibility() == VISIBLE) {
                titleView.setVisibility(GONE);
            }
        }
    }

    public void setTitleLabel(String label) {
        titleView.setText(label);
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getValueTextView() {
        return valueView;
    }

}
