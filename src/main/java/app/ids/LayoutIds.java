/*
 * Names the layout ids for screens, dialogs, tiles, widgets and table rows. Each value is a
 * build-generated id for a layout file. It should only be passed to an inflater or setContentView,
 * and never stored. Field names mix raw snake_case resource names with camelCase ones. Layouts in
 * app.core.res holds one more layout id that is separate from these.
 */
package app.ids;

import cc.zenbefen.appexport.R;

/**
 * Layout resources that the code reads by name. Each field is set from R.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int acknowledgements = R.layout.acknowledgements;
    public static final int activityReportsList = R.layout.activity_reports_list;
    public static final int activitySuperGraphActions = R.layout.activity_super_graph_actions;
    public static final int addTile = R.layout.add_tile;
    public static final int bleDevicePicker = R.layout.ble_device_picker;
    public static final int blockTitleRightIcon = R.layout.block_title_right_icon;
    public static final int blockTitleSubtitleRightIcon = R.layout.block_title_subtitle_right_icon;
    public static final int buttonTile = R.layout.button_tile;
    public static final int buttonWidget = R.layout.button_widget;
    public static final int centeredControl = R.layout.centered_control;
    public static final int controlTwoAxisJoystick = R.layout.control_two_axis_joystick;
    public static final int deviceCheckItem = R.layout.device_check_item;
    public static final int deviceLayout = R.layout.device_layout;
    public static final int deviceTile = R.layout.device_tile;
    /**
     * The dialog_ fields keep their raw resource names, unlike the camelCase fields around them.
     */
    public static final int dialog_energy = R.layout.dialog_energy;
    public static final int dialog_format_picker = R.layout.dialog_format_picker;
    public static final int dialog_low_energy_alert = R.layout.dialog_low_energy_alert;
    public static final int dialog_notification_permission = R.layout.dialog_notification_permission;
    /**
     * dialog_time_picker and dialog_time_picker_24h are two separate layouts, and this class does
     * not choose between them.
     */
    public static final int dialog_time_picker = R.layout.dialog_time_picker;
    public static final int dialog_time_picker_24h = R.layout.dialog_time_picker_24h;
    public static final int dimmerTile = R.layout.dimmer_tile;
    public static final int eraseDeviceLayout = R.layout.erase_device_layout;
    public static final int fragmentCamera = R.layout.fragment_camera;
    public static final int iconPickerSheet = R.layout.icon_picker_sheet;
    public static final int imageLayout = R.layout.image_layout;
    public static final int layoutGauge = R.layout.layout_gauge;
    public static final int layoutLcd = R.layout.layout_lcd;
    /**
     * layoutResetPassword, its Email and Info variants, and resetPasswordScreen are four distinct
     * layouts.
     */
    public static final int layoutResetPassword = R.layout.layout_reset_password;
    public static final int layoutResetPasswordEmail = R.layout.layout_reset_password_email;
    public static final int layoutResetPasswordInfo = R.layout.layout_reset_password_info;
    public static final int libraryItem = R.layout.library_item;
    public static final int linkButtonLayout = R.layout.link_button_layout;
    public static final int menu_item_text = R.layout.menu_item_text;
    public static final int pageTile = R.layout.page_tile;
    public static final int pickerItem = R.layout.picker_item;
    public static final int pinEditRow = R.layout.pin_edit_row;
    public static final int playerLayout = R.layout.player_layout;
    public static final int reportingLayout = R.layout.reporting_layout;
    public static final int resetPasswordScreen = R.layout.reset_password_screen;
    public static final int rgbWidget = R.layout.rgb_widget;
    public static final int sliderWidget = R.layout.slider_widget;
    public static final int sourceHeaderItem = R.layout.source_header_item;
    /**
     * stepWidget and stepWidgetVariant are separate layout files with their own ids.
     */
    public static final int stepWidget = R.layout.step_widget;
    public static final int stepWidgetVariant = R.layout.step_widget_variant;
    public static final int streamCheckItem = R.layout.stream_check_item;
    public static final int styledButtonWidget = R.layout.styled_button_widget;
    public static final int superGraphFullscreen = R.layout.super_graph_fullscreen;
    public static final int widgetSuperGraph = R.layout.widget_super_graph;
    public static final int widgetTerminal = R.layout.widget_terminal;
    public static final int switchTextLayout = R.layout.switch_text_layout;
    public static final int switchWidget = R.layout.switch_widget;
    public static final int tabItem = R.layout.tab_item;
    /**
     * The seven tableRow* names spell different orders of icon, name and value. Each is a separate
     * file with its own id.
     */
    public static final int tableRowIconName = R.layout.table_row_icon_name;
    public static final int tableRowIconNameValue = R.layout.table_row_icon_name_value;
    public static final int tableRowNameFirst = R.layout.table_row_name_first;
    public static final int tableRowNameIcon = R.layout.table_row_name_icon;
    public static final int tableRowNameValue = R.layout.table_row_name_value;
    public static final int tableRowValueIcon = R.layout.table_row_value_icon;
    public static final int tableRowValueName = R.layout.table_row_value_name;
    public static final int timeInput = R.layout.time_input;
    public static final int timer = R.layout.timer;
    public static final int verticalLevelDisplay = R.layout.vertical_level_display;
    public static final int videoDisplay = R.layout.video_display;
    public static final int webViewActivity = R.layout.web_view_activity;
    public static final int welteRa = R.layout.welte_ra;
    /**
     * widget_led, widget_map and widget_level_display keep raw names, while the other widget
     * fields are camelCase.
     */
    public static final int widget_led = R.layout.widget_led;
    public static final int widget_map = R.layout.widget_map;
    public static final int widget_level_display = R.layout.widget_level_display;
    public static final int widgetColorIcon = R.layout.widget_color_icon;
    public static final int widgetIcon = R.layout.widget_icon;
    public static final int widgetNumberInput = R.layout.widget_number_input;
    public static final int widgetPinIcon = R.layout.widget_pin_icon;
    public static final int widgetSegmentedControl = R.layout.widget_segmented_control;
    public static final int widgetTable = R.layout.widget_table;
    public static final int widgetTabs = R.layout.widget_tabs;
    public static final int widgetTextInput = R.layout.widget_text_input;
    public static final int widgetTimeInput = R.layout.widget_time_input;
    public static final int widgetValue = R.layout.widget_value;
}
