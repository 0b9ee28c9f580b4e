/*
 * Names dimension ids as constants. Each field is a resource id, not a size: the pixel value comes
 * from Resources at runtime and changes with screen density and configuration. Field names keep
 * either the resource's snake_case name or a camelCase form of it.
 */
package app.ids;

import cc.zenbefen.appexport.R;

/**
 * Dimension resources that the code reads by name. Each field is set from R.
 */
public final class DimenRes {

    private DimenRes() {
    }

    /**
     * The four alpha_slider ids (background, selection border, thumb and track) keep their raw
     * resource names.
     */
    public static final int background_size_alpha_slider = R.dimen.background_size_alpha_slider;
    public static final int dayButtonSize = R.dimen.day_button_size;
    public static final int defaultSize = R.dimen.default_size;
    /**
     * handle_min_height, handle_min_width and the two strip sizes keep raw names too.
     * handleDefaultRadius and handleStrokeWidth use camelCase.
     */
    public static final int handle_min_height = R.dimen.handle_min_height;
    public static final int handle_min_width = R.dimen.handle_min_width;
    public static final int handle_strip_height = R.dimen.handle_strip_height;
    public static final int handle_strip_width = R.dimen.handle_strip_width;
    public static final int handleDefaultRadius = R.dimen.handle_default_radius;
    public static final int handleStrokeWidth = R.dimen.handle_stroke_width;
    /**
     * A base radius id. maxCornerRadius and lcdCornerRadius are distinct resources, each set from
     * its own R field rather than derived from this one.
     */
    public static final int inputCornerRadiusBase = R.dimen.input_corner_radius_base;
    public static final int lcdCornerRadius = R.dimen.lcd_corner_radius;
    public static final int lcdPaddingHorizontal = R.dimen.lcd_padding_horizontal;
    public static final int lcdPaddingVertical = R.dimen.lcd_padding_vertical;
    public static final int levelLabelSpacing = R.dimen.level_label_spacing;
    public static final int maxCornerRadius = R.dimen.max_corner_radius;
    public static final int padding_oct_normal = R.dimen.padding_oct_normal;
    public static final int page_corners_radius = R.dimen.page_corners_radius;
    public static final int page_inset = R.dimen.page_inset;
    public static final int pickerButtonHeight = R.dimen.picker_button_height;
    public static final int pinSpacing = R.dimen.pin_spacing;
    public static final int rowSpacing = R.dimen.row_spacing;
    public static final int segmentedSwitchHeight = R.dimen.segmented_switch_height;
    public static final int selection_border_size_alpha_slider = R.dimen.selection_border_size_alpha_slider;
    public static final int separatorSize = R.dimen.separator_size;
    public static final int sideMargin = R.dimen.side_margin;
    public static final int slider_path_padding = R.dimen.slider_path_padding;
    /**
     * The smallSwitch ids form one set (height, minimum width, padding and thumb). That set is
     * separate from switchMinHeight and switchMinWidth.
     */
    public static final int smallSwitchHeight = R.dimen.small_switch_height;
    public static final int smallSwitchMinWidth = R.dimen.small_switch_min_width;
    public static final int smallSwitchPadding = R.dimen.small_switch_padding;
    public static final int smallSwitchThumbSize = R.dimen.small_switch_thumb_size;
    public static final int switchLayoutPaddingHorizontal = R.dimen.switch_layout_padding_horizontal;
    public static final int switchLayoutPaddingVertical = R.dimen.switch_layout_padding_vertical;
    public static final int switchMinHeight = R.dimen.switch_min_height;
    public static final int switchMinWidth = R.dimen.switch_min_width;
    public static final int tab_extra_padding = R.dimen.tab_extra_padding;
    public static final int tab_padding = R.dimen.tab_padding;
    public static final int textSize = R.dimen.text_size;
    public static final int thumb_size_alpha_slider = R.dimen.thumb_size_alpha_slider;
    public static final int thumbMinHeight = R.dimen.thumb_min_height;
    public static final int thumbMinWidth = R.dimen.thumb_min_width;
    public static final int tilePaddingBottom = R.dimen.tile_padding_bottom;
    public static final int tilePaddingTop = R.dimen.tile_padding_top;
    public static final int track_size_alpha_slider = R.dimen.track_size_alpha_slider;
    public static final int wheelHeight = R.dimen.wheel_height;
    public static final int wheelItemHeight = R.dimen.wheel_item_height;
}
