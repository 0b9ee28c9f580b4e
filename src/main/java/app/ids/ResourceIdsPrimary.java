/*
 * Holds integer resource identifiers as public static final fields, with no methods and nothing
 * that changes after class initialization, so callers read them through the class name and never
 * need an instance. The first block assigns literal values in letter-named series: a bare
 * upper-case series and upper-case series with suffixes 0, 1 and 2, then the same four series for
 * lower-case letters. Each series rises from A to Z, and the eight series sit in separate ranges
 * that do not overlap, so no two literals are equal. The second block copies identifiers from the
 * generated R class, mixing view ids from R.id with text ids from R.string.
 */
package app.ids;

// Resource id constants.
public abstract class ResourceIdsPrimary {

  /**
   * Bare upper-case series: values rise with the letter from resourceIdUpperA to resourceIdUpperZ.
   * Every value here is above every bare lower-case value, and resourceIdUpperA is exactly one
   * more than resourceIdLowerZ. Within each letter group the bare field comes first, then suffixes
   * 0, 1 and 2, and the values rise in that order too.
   */
  public final static int resourceIdUpperA = 2131361893;
  /**
   * The upper-case 0 series lies above the whole lower-case 0 series and below the whole
   * lower-case 1 series, so a value added to any series must keep its series rising and stay clear
   * of the neighbouring ranges.
   */
  public final static int resourceIdUpperA0 = 2131362047;
  /**
   * The upper-case 1 series starts one above resourceIdLowerZ1 and ends at resourceIdUpperZ1, one
   * below resourceIdLowerA2, so it fills that span with no room at either end.
   */
  public final static int resourceIdUpperA1 = 2131362278;
  /**
   * The upper-case 2 series starts one above resourceIdLowerZ2 and holds the highest literals in
   * the file, ending at resourceIdUpperV2.
   */
  public final static int resourceIdUpperA2 = 2131362500;

  public final static int resourceIdUpperB = 2131361894;
  public final static int resourceIdUpperB0 = 2131362054;
  public final static int resourceIdUpperB1 = 2131362279;
  public final static int resourceIdUpperB2 = 2131362501;

  public final static int resourceIdUpperC = 2131361897;
  public final static int resourceIdUpperC0 = 2131362056;
  public final static int resourceIdUpperC1 = 2131362281;
  public final static int resourceIdUpperC2 = 2131362502;

  public final static int resourceIdUpperD = 2131361898;
  public final static int resourceIdUpperD0 = 2131362059;
  public final static int resourceIdUpperD1 = 2131362282;
  public final static int resourceIdUpperD2 = 2131362510;

  public final static int resourceIdUpperE = 2131361900;
  public final static int resourceIdUpperE0 = 2131362062;
  public final static int resourceIdUpperE1 = 2131362295;
  public final static int resourceIdUpperE2 = 2131362524;

  public final static int resourceIdUpperF = 2131361901;
  public final static int resourceIdUpperF0 = 2131362076;
  public final static int resourceIdUpperF1 = 2131362296;
  public final static int resourceIdUpperF2 = 2131362526;

  public final static int resourceIdUpperG = 2131361903;
  public final static int resourceIdUpperG0 = 2131362088;
  public final static int resourceIdUpperG1 = 2131362302;
  public final static int resourceIdUpperG2 = 2131362530;

  public final static int resourceIdUpperH = 2131361904;
  public final static int resourceIdUpperH0 = 2131362089;
  public final static int resourceIdUpperH1 = 2131362305;
  public final static int resourceIdUpperH2 = 2131362532;

  public final static int resourceIdUpperI = 2131361905;
  public final static int resourceIdUpperI0 = 2131362093;
  public final static int resourceIdUpperI1 = 2131362307;
  public final static int resourceIdUpperI2 = 2131362533;

  public final static int resourceIdUpperJ = 2131361922;
  public final static int resourceIdUpperJ0 = 2131362094;
  public final static int resourceIdUpperJ1 = 2131362309;
  public final static int resourceIdUpperJ2 = 2131362534;

  public final static int resourceIdUpperK = 2131361926;
  public final static int resourceIdUpperK0 = 2131362095;
  public final static int resourceIdUpperK1 = 2131362313;
  public final static int resourceIdUpperK2 = 2131362536;

  public final static int resourceIdUpperL = 2131361928;
  public final static int resourceIdUpperL0 = 2131362096;
  public final static int resourceIdUpperL1 = 2131362316;
  public final static int resourceIdUpperL2 = 2131362537;

  public final static int resourceIdUpperM = 2131361929;
  public final static int resourceIdUpperM0 = 2131362098;
  public final static int resourceIdUpperM1 = 2131362317;
  public final static int resourceIdUpperM2 = 2131362542;

  public final static int resourceIdUpperN = 2131361930;
  public final static int resourceIdUpperN0 = 2131362112;
  public final static int resourceIdUpperN1 = 2131362318;
  public final static int resourceIdUpperN2 = 2131362543;

  public final static int resourceIdUpperO = 2131361931;
  public final static int resourceIdUpperO0 = 2131362113;
  public final static int resourceIdUpperO1 = 2131362319;
  public final static int resourceIdUpperO2 = 2131362544;

  public final static int resourceIdUpperP = 2131361932;
  public final static int resourceIdUpperP0 = 2131362118;
  public final static int resourceIdUpperP1 = 2131362320;
  public final static int resourceIdUpperP2 = 2131362545;

  public final static int resourceIdUpperQ = 2131361933;
  public final static int resourceIdUpperQ0 = 2131362119;
  public final static int resourceIdUpperQ1 = 2131362322;
  public final static int resourceIdUpperQ2 = 2131362546;

  public final static int resourceIdUpperR = 2131361934;
  public final static int resourceIdUpperR0 = 2131362129;
  public final static int resourceIdUpperR1 = 2131362324;
  public final static int resourceIdUpperR2 = 2131362547;

  public final static int resourceIdUpperS = 2131361936;
  public final static int resourceIdUpperS0 = 2131362131;
  public final static int resourceIdUpperS1 = 2131362336;
  public final static int resourceIdUpperS2 = 2131362550;

  public final static int resourceIdUpperT = 2131361944;
  public final static int resourceIdUpperT0 = 2131362136;
  public final static int resourceIdUpperT1 = 2131362354;
  public final static int resourceIdUpperT2 = 2131362551;

  public final static int resourceIdUpperU = 2131361945;
  public final static int resourceIdUpperU0 = 2131362137;
  public final static int resourceIdUpperU1 = 2131362355;
  public final static int resourceIdUpperU2 = 2131362552;

  public final static int resourceIdUpperV = 2131361946;
  public final static int resourceIdUpperV0 = 2131362138;
  public final static int resourceIdUpperV1 = 2131362356;
  public final static int resourceIdUpperV2 = 2131362553;

  /**
   * From W through Z each upper-case letter has only the bare, 0 and 1 fields. The upper-case 2
   * series therefore stops at V, giving 22 fields where the other series have 26.
   */
  public final static int resourceIdUpperW = 2131361948;
  public final static int resourceIdUpperW0 = 2131362139;
  public final static int resourceIdUpperW1 = 2131362357;

  public final static int resourceIdUpperX = 2131361950;
  public final static int resourceIdUpperX0 = 2131362141;
  public final static int resourceIdUpperX1 = 2131362360;

  public final static int resourceIdUpperY = 2131361951;
  public final static int resourceIdUpperY0 = 2131362144;
  public final static int resourceIdUpperY1 = 2131362361;

  /**
   * Top of the bare upper-case range; resourceIdLowerA0 is exactly one above it.
   */
  public final static int resourceIdUpperZ = 2131361954;
  public final static int resourceIdUpperZ0 = 2131362145;
  /**
   * resourceIdLowerA2 is exactly one above this value.
   */
  public final static int resourceIdUpperZ1 = 2131362362;

  /**
   * Bare lower-case series, holding the smallest literals in the file; it runs from
   * resourceIdLowerA to resourceIdLowerZ, the latter one below resourceIdUpperA.
   */
  public final static int resourceIdLowerA = 2131361840;
  /**
   * The lower-case 0 series starts one above resourceIdUpperZ and ends four below
   * resourceIdUpperA0.
   */
  public final static int resourceIdLowerA0 = 2131361955;
  /**
   * The lower-case 1 series starts seven above resourceIdUpperZ0 and ends one below
   * resourceIdUpperA1.
   */
  public final static int resourceIdLowerA1 = 2131362152;
  /**
   * The lower-case 2 series starts one above resourceIdUpperZ1 and ends one below
   * resourceIdUpperA2.
   */
  public final static int resourceIdLowerA2 = 2131362363;

  public final static int resourceIdLowerB = 2131361842;
  public final static int resourceIdLowerB0 = 2131361956;
  public final static int resourceIdLowerB1 = 2131362154;
  public final static int resourceIdLowerB2 = 2131362366;

  public final static int resourceIdLowerC = 2131361843;
  public final static int resourceIdLowerC0 = 2131361957;
  public final static int resourceIdLowerC1 = 2131362156;
  public final static int resourceIdLowerC2 = 2131362367;

  public final static int resourceIdLowerD = 2131361845;
  public final static int resourceIdLowerD0 = 2131361958;
  public final static int resourceIdLowerD1 = 2131362157;
  /**
   * Gaps can be large: this value is 46 above resourceIdLowerC2, yet the two letters are adjacent.
   */
  public final static int resourceIdLowerD2 = 2131362413;

  public final static int resourceIdLowerE = 2131361846;
  public final static int resourceIdLowerE0 = 2131361959;
  public final static int resourceIdLowerE1 = 2131362158;
  public final static int resourceIdLowerE2 = 2131362416;

  public final static int resourceIdLowerF = 2131361847;
  public final static int resourceIdLowerF0 = 2131361960;
  public final static int resourceIdLowerF1 = 2131362160;
  public final static int resourceIdLowerF2 = 2131362417;

  public final static int resourceIdLowerG = 2131361848;
  public final static int resourceIdLowerG0 = 2131361961;
  public final static int resourceIdLowerG1 = 2131362161;
  public final static int resourceIdLowerG2 = 2131362418;

  public final static int resourceIdLowerH = 2131361849;
  public final static int resourceIdLowerH0 = 2131361970;
  public final static int resourceIdLowerH1 = 2131362169;
  public final static int resourceIdLowerH2 = 2131362419;

  public final static int resourceIdLowerI = 2131361857;
  public final static int resourceIdLowerI0 = 2131361989;
  public final static int resourceIdLowerI1 = 2131362170;
  public final static int resourceIdLowerI2 = 2131362420;

  public final static int resourceIdLowerJ = 2131361859;
  public final static int resourceIdLowerJ0 = 2131361991;
  public final static int resourceIdLowerJ1 = 2131362171;
  public final static int resourceIdLowerJ2 = 2131362421;

  public final static int resourceIdLowerK = 2131361860;
  public final static int resourceIdLowerK0 = 2131361993;
  public final static int resourceIdLowerK1 = 2131362172;
  public final static int resourceIdLowerK2 = 2131362422;

  public final static int resourceIdLowerL = 2131361867;
  public final static int resourceIdLowerL0 = 2131361995;
  public final static int resourceIdLowerL1 = 2131362173;
  public final static int resourceIdLowerL2 = 2131362424;

  public final static int resourceIdLowerM = 2131361870;
  public final static int resourceIdLowerM0 = 2131361996;
  public final static int resourceIdLowerM1 = 2131362174;
  public final static int resourceIdLowerM2 = 2131362425;

  public final static int resourceIdLowerN = 2131361871;
  public final static int resourceIdLowerN0 = 2131361999;
  public final static int resourceIdLowerN1 = 2131362176;
  public final static int resourceIdLowerN2 = 2131362427;

  public final static int resourceIdLowerO = 2131361872;
  public final static int resourceIdLowerO0 = 2131362007;
  public final static int resourceIdLowerO1 = 2131362177;
  public final static int resourceIdLowerO2 = 2131362434;

  public final static int resourceIdLowerP = 2131361875;
  public final static int resourceIdLowerP0 = 2131362008;
  public final static int resourceIdLowerP1 = 2131362178;
  public final static int resourceIdLowerP2 = 2131362436;

  public final static int resourceIdLowerQ = 2131361876;
  public final static int resourceIdLowerQ0 = 2131362009;
  public final static int resourceIdLowerQ1 = 2131362179;
  public final static int resourceIdLowerQ2 = 2131362437;

  public final static int resourceIdLowerR = 2131361877;
  public final static int resourceIdLowerR0 = 2131362011;
  public final static int resourceIdLowerR1 = 2131362185;
  public final static int resourceIdLowerR2 = 2131362444;

  public final static int resourceIdLowerS = 2131361883;
  public final static int resourceIdLowerS0 = 2131362021;
  public final static int resourceIdLowerS1 = 2131362189;
  public final static int resourceIdLowerS2 = 2131362467;

  public final static int resourceIdLowerT = 2131361884;
  public final static int resourceIdLowerT0 = 2131362027;
  public final static int resourceIdLowerT1 = 2131362191;
  public final static int resourceIdLowerT2 = 2131362468;

  public final static int resourceIdLowerU = 2131361885;
  public final static int resourceIdLowerU0 = 2131362028;
  public final static int resourceIdLowerU1 = 2131362229;
  public final static int resourceIdLowerU2 = 2131362480;

  public final static int resourceIdLowerV = 2131361886;
  public final static int resourceIdLowerV0 = 2131362039;
  public final static int resourceIdLowerV1 = 2131362261;
  public final static int resourceIdLowerV2 = 2131362482;

  public final static int resourceIdLowerW = 2131361887;
  public final static int resourceIdLowerW0 = 2131362040;
  public final static int resourceIdLowerW1 = 2131362262;
  public final static int resourceIdLowerW2 = 2131362488;

  public final static int resourceIdLowerX = 2131361888;
  public final static int resourceIdLowerX0 = 2131362041;
  public final static int resourceIdLowerX1 = 2131362265;
  public final static int resourceIdLowerX2 = 2131362495;

  public final static int resourceIdLowerY = 2131361889;
  public final static int resourceIdLowerY0 = 2131362042;
  public final static int resourceIdLowerY1 = 2131362267;
  public final static int resourceIdLowerY2 = 2131362497;

  /**
   * Unlike the upper-case letters, every lower-case letter from a to z has all four fields, the
   * bare one and suffixes 0, 1 and 2.
   */
  public final static int resourceIdLowerZ = 2131361892;
  public final static int resourceIdLowerZ0 = 2131362043;
  public final static int resourceIdLowerZ1 = 2131362277;
  public final static int resourceIdLowerZ2 = 2131362499;

  // Resources read by name, each set from R.
  public final static int action_clear = R.id.action_clear;
  /**
   * R is named without an import, so it resolves to the R class in package app.ids. Field names
   * follow no single style: this one keeps the snake_case of its resource name, while the next two
   * turn action_auto_focus_off and action_auto_focus_on into camelCase, so look up a resource by
   * the right-hand side rather than by the field name.
   */
  public final static int action_ok = R.id.action_ok;
  public final static int actionAutoFocusOff = R.id.action_auto_focus_off;
  public final static int actionAutoFocusOn = R.id.action_auto_focus_on;
  /**
   * The only R.id resource name in this block that is itself camelCase; it is copied unchanged
   * into the field name.
   */
  public final static int actionDone = R.id.actionDone;
  /**
   * Taken from R.string, not R.id, so it names a text resource and belongs with string lookups
   * rather than view lookups. All fields here are plain ints, so the compiler does not catch one
   * kind passed where the other is expected.
   */
  public final static int actionLogin = R.string.action_login;
  public final static int actionRefresh = R.id.action_refresh;
  public final static int actionRegister = R.string.action_register;
  public final static int actionsButton = R.id.actions_button;
  public final static int backButton = R.id.back_button;
  public final static int backIcon = R.id.back_icon;
  public final static int backLabel = R.id.back_label;
  public final static int browserButton = R.id.browser_button;
  public final static int button_accept = R.id.button_accept;
  public final static int button_allow = R.id.button_allow;
  public final static int button_confirm = R.id.button_confirm;
  public final static int button_dismiss = R.id.button_dismiss;
  public final static int buttonClear = R.id.button_clear;
  public final static int buttonDecrement = R.id.button_decrement;
  public final static int buttonExport = R.id.button_export;
  public final static int buttonIncrement = R.id.button_increment;
  /**
   * Another R.string entry placed among view ids; only the right-hand side shows the kind.
   */
  public final static int cameraPermissionRationale = R.string.camera_permission_rationale;
  public final static int closeButton = R.id.close_button;
  public final static int connect = R.id.connect;
  public final static int connecting = R.id.connecting;
  public final static int continueButton = R.id.continue_button;
  public final static int daysLayout = R.id.days_layout;
  public final static int daysSwitch = R.id.days_switch;
  public final static int daysText = R.id.days_text;
  /**
   * The numbered delta fields are separate constants, two dividers plus four edits and four
   * labels, not an array, so code that walks them by position has to name each one.
   */
  public final static int deltaDivider1 = R.id.delta_divider1;
  public final static int deltaDivider2 = R.id.delta_divider2;
  public final static int deltaEdit1 = R.id.delta_edit1;
  public final static int deltaEdit2 = R.id.delta_edit2;
  public final static int deltaEdit3 = R.id.delta_edit3;
  public final static int deltaEdit4 = R.id.delta_edit4;
  public final static int deltaLabel1 = R.id.delta_label1;
  public final static int deltaLabel2 = R.id.delta_label2;
  public final static int deltaLabel3 = R.id.delta_label3;
  public final static int deltaLabel4 = R.id.delta_label4;
  public final static int deltaPrompt = R.id.delta_prompt;
  public final static int deviceSelectorValue = R.id.device_selector_value;
  /**
   * dialogCancel and dialogConfirm on this line and the next are R.string entries, unlike the
   * id-based button_confirm and button_dismiss above.
   */
  public final static int dialogCancel = R.string.dialog_cancel;
  public final static int dialogConfirm = R.string.dialog_confirm;
  public final static int disconnect = R.id.disconnect;
  public final static int emailInput = R.id.email_input;
  public final static int emailMessage = R.id.email_message;
  public final static int errorConnectionFailed = R.string.error_connection_failed;
  public final static int errorLoginEmpty = R.string.error_login_empty;
  public final static int errorLoginInvalid = R.string.error_login_invalid;
  public final static int errorNoConnection = R.string.error_no_connection;
  public final static int errorPasswordEmpty = R.string.error_password_empty;
  /**
   * errorText comes from R.id, so it names a view, although it sits among error fields that come
   * from R.string.
   */
  public final static int errorText = R.id.error_text;
  public final static int errorUserExists = R.string.error_user_exists;
  public final static int forgotPasswordTitle = R.string.forgot_password_title;
  public final static int format_preview = R.id.format_preview;
  public final static int forwardButton = R.id.forward_button;
  public final static int gaugeView = R.id.gauge_view;
  public final static int headerIcon = R.id.header_icon;
  public final static int icon = R.id.icon;
  public final static int icon_battery = R.id.icon_battery;
  public final static int imageWidgetView = R.id.image_widget_view;
  public final static int joystick = R.id.joystick;
  public final static int layerBorder = R.id.layer_border;
  public final static int layerHighlight = R.id.layer_highlight;
  public final static int layerHighlightOverlay = R.id.layer_highlight_overlay;
  public final static int layout_notification_switch = R.id.layout_notification_switch;
  /**
   * layoutRoot here and rootLayout further down copy two different R.id entries, layout_root and
   * root_layout, so the two fields are not interchangeable.
   */
  public final static int layoutRoot = R.id.layout_root;
  public final static int lcdLogo = R.id.lcd_logo;
  public final static int lcdView = R.id.lcd_view;
  public final static int led_state_view = R.id.led_state_view;
  public final static int leftPrompt = R.id.left_prompt;
  public final static int level_view = R.id.level_view;
  public final static int librariesLayout = R.id.libraries_layout;
  public final static int libraryText = R.id.library_text;
  public final static int libraryTitle = R.id.library_title;
  public final static int list = R.id.list;
  public final static int listPrompt = R.id.list_prompt;
  public final static int loginButton = R.id.login_button;
  /**
   * The four login fields starting here, including loginFormat, are R.string entries, while
   * loginButton above is a view id.
   */
  public final static int loginErrorAlert = R.string.login_error_alert;
  public final static int loginErrorNotice = R.string.login_error_notice;
  public final static int loginErrorWarning = R.string.login_error_warning;
  public final static int loginFormat = R.string.login_format;
  public final static int mappingArrow = R.id.mapping_arrow;
  public final static int mapView = R.id.map_view;
  public final static int maxValueEdit = R.id.max_value_edit;
  public final static int minValueEdit = R.id.min_value_edit;
  /**
   * Short names such as name, list, icon, title and value each copy the R.id entry of the same
   * name one to one.
   */
  public final static int name = R.id.name;
  public final static int nameLabel = R.id.name_label;
  public final static int navigationBar = R.id.navigation_bar;
  public final static int newPasswordTitle = R.string.new_password_title;
  public final static int numberInputValue = R.id.number_input_value;
  public final static int pinIndexButton = R.id.pin_index_button;
  public final static int pinLabel = R.id.pin_label;
  public final static int playerLabel = R.id.player_label;
  public final static int playerNextButton = R.id.player_next_button;
  public final static int playerPlayButton = R.id.player_play_button;
  public final static int playerPrevButton = R.id.player_prev_button;
  public final static int previewView = R.id.preview_view;
  /**
   * progress and progressBar copy two separate R.id entries, progress and progress_bar.
   */
  public final static int progress = R.id.progress;
  public final static int progressBar = R.id.progress_bar;
  public final static int recyclerView = R.id.recycler_view;
  /**
   * resetLinkTitle and resetPasswordTitle come from R.string, while resetMessage between them is a
   * view id.
   */
  public final static int resetLinkTitle = R.string.reset_link_title;
  public final static int resetMessage = R.id.reset_message;
  public final static int resetPasswordTitle = R.string.reset_password_title;
  public final static int rightIcon = R.id.right_icon;
  public final static int rightPrompt = R.id.right_prompt;
  public final static int rootLayout = R.id.root_layout;
  public final static int saveItem = R.id.save_item;
  public final static int second_separator = R.id.second_separator;
  public final static int segmentedSwitch = R.id.segmented_switch;
  public final static int separator = R.id.separator;
  public final static int settingsTitle = R.string.settings_title;
  public final static int sourceBlock = R.id.source_block;
  public final static int startButton = R.id.start_button;
  public final static int stepDecrementButton = R.id.step_decrement_button;
  public final static int stepIncrementButton = R.id.step_increment_button;
  public final static int stepSeparator = R.id.step_separator;
  public final static int stopButton = R.id.stop_button;
  public final static int stopLayout = R.id.stop_layout;
  public final static int submitButton = R.id.submit_button;
  public final static int superGraphLayout = R.id.super_graph_layout;
  public final static int superGraphLegendTitle = R.id.super_graph_legend_title;
  public final static int superGraphLegendValue = R.id.super_graph_legend_value;
  public final static int switch_notifications = R.id.switch_notifications;
  public final static int switchButton = R.id.switch_button;
  public final static int switchView = R.id.switch_view;
  public final static int tableList = R.id.table_list;
  public final static int tableMessage = R.id.table_message;
  public final static int tagTabSelectionListener = R.id.tag_tab_selection_listener;
  /**
   * The text_ fields keep the snake_case of their resource names, while textEmpty and
   * textInputEdit below switch to camelCase.
   */
  public final static int text_cancel = R.id.text_cancel;
  public final static int text_detail = R.id.text_detail;
  public final static int text_energy_message = R.id.text_energy_message;
  public final static int text_headline = R.id.text_headline;
  public final static int text_later = R.id.text_later;
  public final static int text_message = R.id.text_message;
  public final static int text_notification_message = R.id.text_notification_message;
  public final static int textEmpty = R.id.text_empty;
  public final static int textInputEdit = R.id.text_input_edit;
  public final static int tileIcon = R.id.tile_icon;
  public final static int tilesRecycler = R.id.tiles_recycler;
  public final static int tileTitle = R.id.tile_title;
  public final static int timeText = R.id.time_text;
  public final static int timezoneButton = R.id.timezone_button;
  public final static int timezoneLayout = R.id.timezone_layout;
  public final static int title = R.id.title;
  public final static int titleText = R.id.title_text;
  public final static int toolbar = R.id.toolbar;
  public final static int value = R.id.value;
  /**
   * Taken from R.string; every other field in this block after settingsTitle is an R.id entry.
   */
  public final static int versionFormat = R.string.version_format;
  public final static int videoBackground = R.id.video_background;
  public final static int videoLayout = R.id.video_layout;
  public final static int videoMessage = R.id.video_message;
  public final static int videoPlayerView = R.id.video_player_view;
  public final static int videoThumbnail = R.id.video_thumbnail;
  public final static int videoUrl = R.id.video_url;
  public final static int videoView = R.id.video_view;
  public final static int webView = R.id.web_view;
  /**
   * The wheel fields keep the snake_case resource names, wheel_am_pm through wheel_second, next to
   * a plain wheel field that copies R.id.wheel.
   */
  public final static int wheel = R.id.wheel;
  public final static int wheel_am_pm = R.id.wheel_am_pm;
  public final static int wheel_format = R.id.wheel_format;
  public final static int wheel_hour = R.id.wheel_hour;
  public final static int wheel_minute = R.id.wheel_minute;
  /**
   * Last field; the class has no methods, so nothing beyond these constants depends on the order
   * of declaration.
   */
  public final static int wheel_second = R.id.wheel_second;
}
