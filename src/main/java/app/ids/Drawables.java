/*
 * Names drawable ids as constants, from board images to the 24dp icons and the parts of switches,
 * steppers and rows. Each value is a build-generated resource id. The drawable itself still has to
 * be loaded through resources and can vary by theme or configuration. Field names mix raw
 * snake_case resource names with camelCase ones.
 */
package app.ids;

import cc.zenbefen.appexport.R;

/**
 * Drawable resources that the code reads by name. Each field is set from R.
 */
public final class Drawables {

    private Drawables() {
    }

    public static final int alpha_slider_track = R.drawable.alpha_slider_track;
    /**
     * The four board* ids are a separate set of resources from the ic_board_* icons. The icons
     * also include ic_board_generic, which has no board* counterpart.
     */
    public static final int boardArduino = R.drawable.board_arduino;
    public static final int boardEsp = R.drawable.board_esp;
    public static final int boardParticle = R.drawable.board_particle;
    public static final int boardSparkfun = R.drawable.board_sparkfun;
    public static final int checkedDrawable = R.drawable.checked_drawable;
    public static final int defaultDevice = R.drawable.default_device;
    public static final int defaultLogo = R.drawable.default_logo;
    public static final int gridCellDefault = R.drawable.grid_cell_default;
    public static final int gridCellHighlight = R.drawable.grid_cell_highlight;
    /**
     * Field name and resource name match for every ic_ id, so a search for either finds both.
     */
    public static final int ic_accelerometer_24dp = R.drawable.ic_accelerometer_24dp;
    public static final int ic_bar_graph_24dp = R.drawable.ic_bar_graph_24dp;
    public static final int ic_barometer_24dp = R.drawable.ic_barometer_24dp;
    public static final int ic_bluetooth_24dp = R.drawable.ic_bluetooth_24dp;
    public static final int ic_board_arduino = R.drawable.ic_board_arduino;
    public static final int ic_board_esp = R.drawable.ic_board_esp;
    public static final int ic_board_generic = R.drawable.ic_board_generic;
    public static final int ic_board_particle = R.drawable.ic_board_particle;
    public static final int ic_board_sparkfun = R.drawable.ic_board_sparkfun;
    public static final int ic_bridge_24dp = R.drawable.ic_bridge_24dp;
    public static final int ic_button_24dp = R.drawable.ic_button_24dp;
    public static final int ic_clock_24dp = R.drawable.ic_clock_24dp;
    public static final int ic_ds_24dp = R.drawable.ic_ds_24dp;
    public static final int ic_dt_24dp = R.drawable.ic_dt_24dp;
    public static final int ic_eventor_24dp = R.drawable.ic_eventor_24dp;
    public static final int ic_fader_24dp = R.drawable.ic_fader_24dp;
    public static final int ic_gauge_24dp = R.drawable.ic_gauge_24dp;
    public static final int ic_gps_loc_24dp = R.drawable.ic_gps_loc_24dp;
    public static final int ic_gps_pos_24dp = R.drawable.ic_gps_pos_24dp;
    public static final int ic_gravity_24dp = R.drawable.ic_gravity_24dp;
    public static final int ic_humidity_24dp = R.drawable.ic_humidity_24dp;
    public static final int ic_joystick_24dp = R.drawable.ic_joystick_24dp;
    public static final int ic_label_24dp = R.drawable.ic_label_24dp;
    public static final int ic_labeled_24dp = R.drawable.ic_labeled_24dp;
    public static final int ic_led_24dp = R.drawable.ic_led_24dp;
    public static final int ic_light_24dp = R.drawable.ic_light_24dp;
    public static final int ic_mail_24dp = R.drawable.ic_mail_24dp;
    public static final int ic_map_24dp = R.drawable.ic_map_24dp;
    public static final int ic_menu_24dp = R.drawable.ic_menu_24dp;
    public static final int ic_music_note_24dp = R.drawable.ic_music_note_24dp;
    /**
     * ic_navigation_rtl is its own resource, not a mirrored form produced here; this class only
     * names both.
     */
    public static final int ic_navigation = R.drawable.ic_navigation;
    public static final int ic_navigation_rtl = R.drawable.ic_navigation_rtl;
    public static final int ic_notification_24dp = R.drawable.ic_notification_24dp;
    public static final int ic_number_input_24dp = R.drawable.ic_number_input_24dp;
    public static final int ic_proximity_24dp = R.drawable.ic_proximity_24dp;
    public static final int ic_report_24dp = R.drawable.ic_report_24dp;
    public static final int ic_rgb_24dp = R.drawable.ic_rgb_24dp;
    public static final int ic_sc_24dp = R.drawable.ic_sc_24dp;
    public static final int ic_slider_24dp = R.drawable.ic_slider_24dp;
    public static final int ic_stepper_24dp = R.drawable.ic_stepper_24dp;
    public static final int ic_styled_button_24dp = R.drawable.ic_styled_button_24dp;
    public static final int ic_super_chart_24dp = R.drawable.ic_super_chart_24dp;
    public static final int ic_table_24dp = R.drawable.ic_table_24dp;
    public static final int ic_tabs_24dp = R.drawable.ic_tabs_24dp;
    public static final int ic_temperature_24dp = R.drawable.ic_temperature_24dp;
    public static final int ic_terminal_24dp = R.drawable.ic_terminal_24dp;
    public static final int ic_text_input_24dp = R.drawable.ic_text_input_24dp;
    public static final int ic_timeinput_24dp = R.drawable.ic_timeinput_24dp;
    public static final int ic_timer_24dp = R.drawable.ic_timer_24dp;
    public static final int ic_twitter_24dp = R.drawable.ic_twitter_24dp;
    public static final int ic_value_display_24dp = R.drawable.ic_value_display_24dp;
    public static final int ic_vertical_bar_graph_24dp = R.drawable.ic_vertical_bar_graph_24dp;
    public static final int ic_vertical_stepper_24dp = R.drawable.ic_vertical_stepper_24dp;
    public static final int ic_video_24dp = R.drawable.ic_video_24dp;
    public static final int ic_webhook_24dp = R.drawable.ic_webhook_24dp;
    public static final int iconTwitter = R.drawable.icon_twitter;
    public static final int iconTwitterConnected = R.drawable.icon_twitter_connected;
    public static final int indeterminateDrawable = R.drawable.indeterminate_drawable;
    public static final int page_background_base = R.drawable.page_background_base;
    public static final int passwordVisibility = R.drawable.password_visibility;
    public static final int pickerArrow = R.drawable.picker_arrow;
    public static final int playIcon = R.drawable.play_icon;
    public static final int resizeHandle = R.drawable.resize_handle;
    public static final int rgbGradient = R.drawable.rgb_gradient;
    public static final int rgbMask = R.drawable.rgb_mask;
    /**
     * rowSelected and rowUnselected are two separate ids, as are checkedDrawable and
     * uncheckedDrawable.
     */
    public static final int rowSelected = R.drawable.row_selected;
    public static final int rowUnselected = R.drawable.row_unselected;
    public static final int selectorArrow = R.drawable.selector_arrow;
    /**
     * Six step ids in three pairs, each its own resource: stepArrowDecrement and
     * stepArrowIncrement, stepDecrement and stepIncrement, and stepDown and stepUp.
     */
    public static final int stepArrowDecrement = R.drawable.step_arrow_decrement;
    public static final int stepArrowIncrement = R.drawable.step_arrow_increment;
    public static final int stepDecrement = R.drawable.step_decrement;
    public static final int stepDown = R.drawable.step_down;
    public static final int stepIncrement = R.drawable.step_increment;
    public static final int stepUp = R.drawable.step_up;
    public static final int stopIcon = R.drawable.stop_icon;
    /**
     * switchBackground and switchThumb are two separate ids.
     */
    public static final int switchBackground = R.drawable.switch_background;
    public static final int switchThumb = R.drawable.switch_thumb;
    public static final int tintIcon = R.drawable.tint_icon;
    public static final int uncheckedDrawable = R.drawable.unchecked_drawable;
    public static final int widgetPlaceholder = R.drawable.widget_placeholder;
    public static final int widgetSpinnerArrow = R.drawable.widget_spinner_arrow;
}
