/*
 * Pairs each styleable array with the indexes used to read its attributes from a TypedArray. An
 * index is only meaningful with the array of the same styleable.
 */
package app.ids;

import cc.zenbefen.appexport.R;

/**
 * Styleables and their attribute indexes (res/values/attrs.xml) that the code reads by name. Each
 * field is set from R.
 */
public final class Attrs {

    private Attrs() {
    }

    /**
     * Index into buttonStyleAttrs. singleTextColorAttr reads from the same array.
     */
    public static final int buttonStyleAttr = R.styleable.ThemedButton_buttonStyle;
    /**
     * The field refers to the same array object as R, so writing into it would change it for every
     * reader.
     */
    public static final int[] buttonStyleAttrs = R.styleable.ThemedButton;
    /**
     * colorKindAttr and iconAttr both index textButtonAttrs.
     */
    public static final int colorKindAttr = R.styleable.ThemedTextButton_colorKind;
    public static final int iconAttr = R.styleable.ThemedTextButton_icon;
    public static final int[] IconButton = R.styleable.IconButton;
    /**
     * Indexes IconButton, not buttonStyleAttrs, even though the attribute name matches
     * ThemedButton's.
     */
    public static final int IconButton_buttonStyle = R.styleable.IconButton_buttonStyle;
    public static final int[] IconView = R.styleable.IconView;
    public static final int IconView_colorRole = R.styleable.IconView_colorRole;
    public static final int[] LabelTextView = R.styleable.LabelTextView;
    public static final int LabelTextView_mode = R.styleable.LabelTextView_mode;
    public static final int[] numberEditTextStyleable = R.styleable.NumberEditText;
    public static final int[] PasswordThemedEditText = R.styleable.PasswordThemedEditText;
    public static final int PasswordThemedEditText_touchPadding = R.styleable.PasswordThemedEditText_touchPadding;
    public static final int PasswordThemedEditText_visibilityIndicator = R.styleable.PasswordThemedEditText_visibilityIndicator;
    public static final int[] SegmentedIconSwitch = R.styleable.SegmentedIconSwitch;
    public static final int SegmentedIconSwitch_roundEnd = R.styleable.SegmentedIconSwitch_roundEnd;
    public static final int SegmentedIconSwitch_roundStart = R.styleable.SegmentedIconSwitch_roundStart;
    /**
     * signedAttr and typeAttr both index numberEditTextStyleable.
     */
    public static final int signedAttr = R.styleable.NumberEditText_signed;
    public static final int singleTextColorAttr = R.styleable.ThemedButton_singleTextColor;
    public static final int[] textButtonAttrs = R.styleable.ThemedTextButton;
    /**
     * Index into textViewAttrs.
     */
    public static final int textScaleAttr = R.styleable.ThemedTextView_textScale;
    public static final int[] textViewAttrs = R.styleable.ThemedTextView;
    public static final int typeAttr = R.styleable.NumberEditText_type;
}
