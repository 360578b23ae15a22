/*
 * Declares 655 static final int fields whose values run without a gap from 2131361792 to
 * 2131362446, each one higher than the field declared before it, with names in plain string order
 * (char codes, so uppercase before lowercase and '_' after letters and digits). 600 fields take
 * their value where they are declared. The other 55 are blank finals that the static block
 * assigns, in the same order, with the value their position would give. There is no mutable state
 * and no method; callers only read fields.
 */
package com.jallalio.area;

/**
 * Being final, the class cannot be subclassed. It declares only static members, so callers read
 * every value as ViewIds.name and never need an instance.
 */
public final class ViewIds {

    /**
     * This is the base of the run: a field's value is 2131361792 plus how many fields are declared
     * before it. ALT has none before it, so it gets the base itself.
     */
    public static final int ALT = 2131361792;
    /**
     * AlphaSlideBar comes after ALT because 'L' (76) is below 'l' (108). Every name that starts
     * with an uppercase letter comes before every lowercase-led name, because capitals have lower
     * char codes.
     */
    public static final int AlphaSlideBar = 2131361793;
    public static final int BOTTOM_END = 2131361794;
    public static final int BOTTOM_START = 2131361795;
    public static final int BrightnessSlideBar = 2131361796;
    public static final int CTRL = 2131361797;
    public static final int ColorPickerView = 2131361798;
    public static final int FUNCTION = 2131361799;
    public static final int META = 2131361800;
    public static final int NO_DEBUG = 2131361801;
    public static final int SHIFT = 2131361802;
    /**
     * The three SHOW_ names are ordered by their first differing character: 'A' before 'P', then
     * "PA" before "PR". So they take 2131361803, 2131361804 and 2131361805.
     */
    public static final int SHOW_ALL = 2131361803;
    public static final int SHOW_PATH = 2131361804;
    public static final int SHOW_PROGRESS = 2131361805;
    public static final int SYM = 2131361806;
    public static final int TOP_END = 2131361807;
    public static final int TOP_START = 2131361808;
    /**
     * accelerate is the first lowercase-led field. Seventeen fields precede it, so its value is
     * 2131361792 + 17 = 2131361809.
     */
    public static final int accelerate = 2131361809;
    public static final int accessibility_action_clickable_span = 2131361810;
    public static final int accessibility_custom_action_0 = 2131361811;
    public static final int accessibility_custom_action_1 = 2131361812;
    public static final int accessibility_custom_action_10 = 2131361813;
    public static final int accessibility_custom_action_11 = 2131361814;
    public static final int accessibility_custom_action_12 = 2131361815;
    public static final int accessibility_custom_action_13 = 2131361816;
    public static final int accessibility_custom_action_14 = 2131361817;
    public static final int accessibility_custom_action_15 = 2131361818;
    public static final int accessibility_custom_action_16 = 2131361819;
    public static final int accessibility_custom_action_17 = 2131361820;
    public static final int accessibility_custom_action_18 = 2131361821;
    public static final int accessibility_custom_action_19 = 2131361822;
    /**
     * Digits are compared as characters, so _10 through _19 sort between _1 and _2. That is why _2
     * is 2131361823, eleven above _1's 2131361812, and _3 follows _29.
     */
    public static final int accessibility_custom_action_2 = 2131361823;
    public static final int accessibility_custom_action_20 = 2131361824;
    public static final int accessibility_custom_action_21 = 2131361825;
    public static final int accessibility_custom_action_22 = 2131361826;
    public static final int accessibility_custom_action_23 = 2131361827;
    public static final int accessibility_custom_action_24 = 2131361828;
    public static final int accessibility_custom_action_25 = 2131361829;
    public static final int accessibility_custom_action_26 = 2131361830;
    public static final int accessibility_custom_action_27 = 2131361831;
    public static final int accessibility_custom_action_28 = 2131361832;
    public static final int accessibility_custom_action_29 = 2131361833;
    public static final int accessibility_custom_action_3 = 2131361834;
    public static final int accessibility_custom_action_30 = 2131361835;
    public static final int accessibility_custom_action_31 = 2131361836;
    public static final int accessibility_custom_action_4 = 2131361837;
    public static final int accessibility_custom_action_5 = 2131361838;
    public static final int accessibility_custom_action_6 = 2131361839;
    public static final int accessibility_custom_action_7 = 2131361840;
    public static final int accessibility_custom_action_8 = 2131361841;
    public static final int accessibility_custom_action_9 = 2131361842;
    /**
     * action0 sorts before action_bar because '0' (48) is below '_' (95). action0 therefore takes
     * 2131361843, the next value after accessibility_custom_action_9.
     */
    public static final int action0 = 2131361843;
    public static final int action_bar = 2131361844;
    public static final int action_bar_activity_content = 2131361845;
    public static final int action_bar_container = 2131361846;
    public static final int action_bar_root = 2131361847;
    public static final int action_bar_spinner = 2131361848;
    public static final int action_bar_subtitle = 2131361849;
    public static final int action_bar_title = 2131361850;
    public static final int action_container = 2131361851;
    public static final int action_context_bar = 2131361852;
    public static final int action_divider = 2131361853;
    public static final int action_image = 2131361854;
    public static final int action_import = 2131361855;
    public static final int action_menu_divider = 2131361856;
    public static final int action_menu_presenter = 2131361857;
    public static final int action_mode_bar = 2131361858;
    public static final int action_mode_bar_stub = 2131361859;
    public static final int action_mode_close_button = 2131361860;
    public static final int action_share = 2131361861;
    public static final int action_sync = 2131361862;
    public static final int action_text = 2131361863;
    /**
     * actions follows every action_ name because 's' (115) is above '_' (95). actionsLayout then
     * follows actions, because a name sorts right after any name that is its exact prefix.
     */
    public static final int actions = 2131361864;
    public static final int actionsLayout = 2131361865;
    public static final int activeSinceTextView = 2131361866;
    public static final int activity_chooser_view_content = 2131361867;
    /**
     * This field is a blank final, so it is not a constant variable. Another class that reads it
     * compiles to a field read, not a copied literal, and it cannot be used as a switch case
     * label. Its value, 2131361868, is set in the static block.
     */
    public static final int adBanner;
    /**
     * Like adBanner, this field is assigned in the static block, with 2131361869. The two fill the
     * gap between activity_chooser_view_content (2131361867) and add (2131361870), so the run has
     * no hole.
     */
    public static final int adView;
    /**
     * This field is initialized with a constant, so it is a compile-time constant: a reading class
     * copies 2131361870 into its own bytecode. If the value here changes, each such class must be
     * recompiled to see it. Seventy-eight fields precede add, and 2131361792 + 78 gives its value.
     */
    public static final int add = 2131361870;
    public static final int adjust_height = 2131361871;
    public static final int adjust_width = 2131361872;
    public static final int adsImageView = 2131361873;
    /**
     * This blank final fills the one-value gap between adsImageView (2131361873) and adsTextView
     * (2131361875). The static block assigns it 2131361874.
     */
    public static final int adsPromoLayout;
    public static final int adsTextView = 2131361875;
    public static final int alertTitle = 2131361876;
    public static final int aligned = 2131361877;
    public static final int all = 2131361878;
    public static final int alphaSlideBarFrame = 2131361879;
    public static final int always = 2131361880;
    public static final int amu_text = 2131361881;
    public static final int animateToEnd = 2131361882;
    public static final int animateToStart = 2131361883;
    /**
     * Ninety-two fields precede it, so the static block gives it 2131361792 + 92 = 2131361884.
     * areaTextView on the next line takes the next value, 2131361885.
     */
    public static final int areaPlaceAutoCompleteFragment;
    public static final int areaTextView;
    public static final int asConfigured = 2131361886;
    public static final int async = 2131361887;
    public static final int auto = 2131361888;
    public static final int autoComplete = 2131361889;
    public static final int autoCompleteToEnd = 2131361890;
    public static final int autoCompleteToStart = 2131361891;
    public static final int barrier = 2131361892;
    public static final int baseline = 2131361893;
    public static final int beginOnFirstDraw = 2131361894;
    public static final int beginning = 2131361895;
    public static final int bidirectional = 2131361896;
    public static final int blocking = 2131361897;
    /**
     * blockingView sorts after blocking because blocking is a prefix of it. It takes 2131361898,
     * which the static block assigns.
     */
    public static final int blockingView;
    public static final int blue = 2131361899;
    public static final int blueSummary = 2131361900;
    public static final int bottom = 2131361901;
    /**
     * bottomSheet comes before bottom_sheet_header because 'S' (83) is below '_' (95). Its value,
     * 2131361902, is assigned in the static block.
     */
    public static final int bottomSheet;
    public static final int bottom_sheet_header = 2131361903;
    public static final int bottom_to_top = 2131361904;
    public static final int bounce = 2131361905;
    public static final int brightnessSlideBarFrame = 2131361906;
    public static final int bubble;
    public static final int bubble_description = 2131361908;
    public static final int bubble_image = 2131361909;
    public static final int bubble_moreinfo = 2131361910;
    public static final int bubble_subdescription = 2131361911;
    public static final int bubble_title = 2131361912;
    public static final int buttonPanel = 2131361913;
    public static final int button_search_back = 2131361914;
    public static final int button_search_clear = 2131361915;
    public static final int cancel = 2131361916;
    public static final int cancel_action = 2131361917;
    public static final int cancel_button = 2131361918;
    public static final int cardView = 2131361919;
    public static final int center = 2131361920;
    public static final int center_horizontal = 2131361921;
    public static final int center_vertical = 2131361922;
    public static final int chain = 2131361923;
    public static final int chains = 2131361924;
    public static final int checkbox = 2131361925;
    public static final int checked = 2131361926;
    public static final int chip = 2131361927;
    public static final int chip1 = 2131361928;
    public static final int chip2 = 2131361929;
    public static final int chip3 = 2131361930;
    /**
     * Three blank finals in a row (chipGroup, chipVIP, chipVIPPlus) take 2131361931 through
     * 2131361933. They sit between chip3 (2131361930) and chip_group (2131361934).
     */
    public static final int chipGroup;
    public static final int chipVIP;
    public static final int chipVIPPlus;
    /**
     * chip_group follows the three chipV/chipG names because '_' (95) is above both 'G' (71) and
     * 'V' (86). chipGroup and chip_group are separate fields whose values differ by three.
     */
    public static final int chip_group = 2131361934;
    public static final int chronometer = 2131361935;
    public static final int circle_center = 2131361936;
    public static final int circular = 2131361937;
    public static final int clear_text = 2131361938;
    public static final int clip_horizontal = 2131361939;
    public static final int clip_vertical = 2131361940;
    public static final int closeFab;
    public static final int closeIcon;
    public static final int collapseActionView = 2131361943;
    public static final int colorPickerViewFrame = 2131361944;
    public static final int colorpicker_preference_colorbox = 2131361945;
    public static final int confirm_button = 2131361946;
    public static final int container = 2131361947;
    /**
     * The static block assigns content 2131361948. contentPanel follows it, because a name sorts
     * right before any longer name it is a prefix of.
     */
    public static final int content;
    public static final int contentPanel = 2131361949;
    public static final int coordinator = 2131361950;
    public static final int cos = 2131361951;
    public static final int custom = 2131361952;
    public static final int customPanel = 2131361953;
    public static final int cut = 2131361954;
    public static final int dark = 2131361955;
    public static final int darkSummary = 2131361956;
    public static final int date_picker_actions = 2131361957;
    public static final int decelerate = 2131361958;
    public static final int decelerateAndComplete = 2131361959;
    public static final int decor_content_parent = 2131361960;
    public static final int default_activity_button = 2131361961;
    public static final int delete = 2131361962;
    public static final int deltaRelative = 2131361963;
    public static final int design_bottom_sheet = 2131361964;
    public static final int design_menu_item_action_area = 2131361965;
    public static final int design_menu_item_action_area_stub = 2131361966;
    public static final int design_menu_item_text = 2131361967;
    public static final int design_navigation_view = 2131361968;
    public static final int dialog_button = 2131361969;
    public static final int dimensions = 2131361970;
    public static final int direct = 2131361971;
    public static final int disableHome = 2131361972;
    public static final int disablePostScroll = 2131361973;
    public static final int disableScroll = 2131361974;
    /**
     * divider is another blank final in the lowercase run. It takes 2131361975, between
     * disableScroll (2131361974) and dragDown (2131361976).
     */
    public static final int divider;
    public static final int dragDown = 2131361976;
    public static final int dragEnd = 2131361977;
    public static final int dragLeft = 2131361978;
    public static final int dragRight = 2131361979;
    public static final int dragStart = 2131361980;
    public static final int dragUp = 2131361981;
    /**
     * drawFab, drawableView and drawerLayout are consecutive blank finals taking 2131361982 to
     * 2131361984. drawFab comes first because 'F' (70) is below 'a' and 'e'.
     */
    public static final int drawFab;
    public static final int drawableView;
    public static final int drawerLayout;
    public static final int dropdown_menu = 2131361985;
    public static final int duplicate = 2131361986;
    public static final int easeIn = 2131361987;
    public static final int easeInOut = 2131361988;
    public static final int easeOut = 2131361989;
    public static final int edit_query = 2131361990;
    public static final int edittext_search = 2131361991;
    /**
     * emptyButton (2131361992) and emptyLayout (2131361995) are blank finals. emptyDesc and
     * emptyIcon, which are constant-initialized, sit between them at 2131361993 and 2131361994.
     */
    public static final int emptyButton;
    public static final int emptyDesc = 2131361993;
    public static final int emptyIcon = 2131361994;
    public static final int emptyLayout;
    public static final int emptyTitle = 2131361996;
    public static final int end = 2131361997;
    public static final int end_padder = 2131361998;
    public static final int enterAlways = 2131361999;
    public static final int enterAlwaysCollapsed = 2131362000;
    public static final int exitUntilCollapsed = 2131362001;
    public static final int expand_activities_button = 2131362002;
    public static final int expanded_menu = 2131362003;
    public static final int exportImageView = 2131362004;
    public static final int exportPromoLayout = 2131362005;
    public static final int exportTextView = 2131362006;
    public static final int fade = 2131362007;
    public static final int favoriteResultView = 2131362008;
    public static final int fill = 2131362009;
    public static final int fill_horizontal = 2131362010;
    public static final int fill_vertical = 2131362011;
    public static final int filled = 2131362012;
    public static final int fitToContents = 2131362013;
    public static final int fixed = 2131362014;
    public static final int flip = 2131362015;
    public static final int floating = 2131362016;
    public static final int forever = 2131362017;
    public static final int fragment_container = 2131362018;
    public static final int fragment_container_view_tag = 2131362019;
    public static final int ghost_view = 2131362020;
    public static final int ghost_view_holder = 2131362021;
    public static final int glide_custom_view_target_tag = 2131362022;
    public static final int gone = 2131362023;
    public static final int google = 2131362024;
    public static final int googleSummary = 2131362025;
    public static final int gpx = 2131362026;
    /**
     * gpxRouteButton sorts right after gpx, its prefix, and takes 2131362027, which the static
     * block assigns.
     */
    public static final int gpxRouteButton;
    public static final int graph = 2131362028;
    public static final int graph_wrap = 2131362029;
    public static final int green = 2131362030;
    public static final int greenSummary = 2131362031;
    public static final int group_divider = 2131362032;
    public static final int groups = 2131362033;
    public static final int guideline = 2131362034;
    public static final int header_title = 2131362035;
    public static final int hideable = 2131362036;
    public static final int home = 2131362037;
    public static final int homeAsUp = 2131362038;
    public static final int honorRequest = 2131362039;
    public static final int hybrid = 2131362040;
    public static final int icon = 2131362041;
    public static final int icon_frame = 2131362042;
    public static final int icon_group = 2131362043;
    public static final int icon_only = 2131362044;
    public static final int ifRoom = 2131362045;
    public static final int ignore = 2131362046;
    public static final int ignoreRequest = 2131362047;
    public static final int image = 2131362048;
    /**
     * This field has 257 fields before it, so its value is 2131361792 + 257 = 2131362049, which
     * matches the static block's assignment.
     */
    public static final int inAppChip;
    public static final int incoming = 2131362050;
    public static final int info = 2131362051;
    public static final int infowindow_description = 2131362052;
    public static final int infowindow_title = 2131362053;
    public static final int invisible = 2131362054;
    public static final int italic = 2131362055;
    public static final int item_touch_helper_previous_elevation = 2131362056;
    public static final int jumpToEnd = 2131362057;
    public static final int jumpToStart = 2131362058;
    public static final int labeled = 2131362059;
    public static final int largeLabel = 2131362060;
    public static final int last = 2131362061;
    public static final int layout = 2131362062;
    public static final int left = 2131362063;
    public static final int left_to_right = 2131362064;
    public static final int license = 2131362065;
    public static final int license_activity_scrollview = 2131362066;
    public static final int license_activity_textview = 2131362067;
    public static final int license_list = 2131362068;
    public static final int light = 2131362069;
    public static final int lightSummary = 2131362070;
    public static final int line1 = 2131362071;
    public static final int line3 = 2131362072;
    public static final int linear = 2131362073;
    public static final int linearLayout = 2131362074;
    public static final int listMode = 2131362075;
    public static final int list_item = 2131362076;
    public static final int literal = 2131362077;
    public static final int mal_action_item_subtext = 2131362078;
    public static final int mal_card_recyclerview = 2131362079;
    public static final int mal_item_desc = 2131362080;
    public static final int mal_item_image = 2131362081;
    public static final int mal_item_text = 2131362082;
    public static final int mal_list_card = 2131362083;
    public static final int mal_list_card_title = 2131362084;
    public static final int mal_recyclerview = 2131362085;
    public static final int mapContainer = 2131362086;
    /**
     * mapProgress takes 2131362087. It sorts before the mapType names because 'P' (80) is below
     * 'T' (84).
     */
    public static final int mapProgress;
    public static final int mapTypeDefault = 2131362088;
    public static final int mapTypeDefaultBackground = 2131362089;
    public static final int mapTypeDefaultText = 2131362090;
    public static final int mapTypeSatellite = 2131362091;
    public static final int mapTypeSatelliteBackground = 2131362092;
    public static final int mapTypeSatelliteText = 2131362093;
    /**
     * Here blank finals and constant-initialized fields alternate. mapTypeSelectorFab (2131362094)
     * and mapTypeSelectorView (2131362096) are assigned in the static block, and
     * mapTypeSelectorTitle between them is initialized here.
     */
    public static final int mapTypeSelectorFab;
    public static final int mapTypeSelectorTitle = 2131362095;
    public static final int mapTypeSelectorView;
    public static final int mapTypeTerrain = 2131362097;
    public static final int mapTypeTerrainBackground = 2131362098;
    public static final int mapTypeTerrainText = 2131362099;
    /**
     * map_view follows every mapType name because '_' (95) is above 'T'. The mapbox_ names come
     * after it because '_' is below 'b' (98).
     */
    public static final int map_view = 2131362100;
    public static final int mapbox_place_picker_toolbar_back_button = 2131362101;
    public static final int mapbox_plugins_image_view_marker = 2131362102;
    public static final int mapbox_plugins_image_view_shadow = 2131362103;
    public static final int mapbox_plugins_picker_bottom_sheet = 2131362104;
    public static final int markerDesc = 2131362105;
    public static final int markerName = 2131362106;
    public static final int markerTextView = 2131362107;
    public static final int masked = 2131362108;
    public static final int material_clock_display = 2131362109;
    public static final int material_clock_face = 2131362110;
    public static final int material_clock_hand = 2131362111;
    public static final int material_clock_period_am_button = 2131362112;
    public static final int material_clock_period_pm_button = 2131362113;
    public static final int material_clock_period_toggle = 2131362114;
    public static final int material_hour_text_input = 2131362115;
    public static final int material_hour_tv = 2131362116;
    public static final int material_label = 2131362117;
    public static final int material_minute_text_input = 2131362118;
    public static final int material_minute_tv = 2131362119;
    public static final int material_textinput_timepicker = 2131362120;
    public static final int material_timepicker_cancel_button = 2131362121;
    public static final int material_timepicker_container = 2131362122;
    public static final int material_timepicker_edit_text = 2131362123;
    public static final int material_timepicker_mode_button = 2131362124;
    public static final int material_timepicker_ok_button = 2131362125;
    public static final int material_timepicker_view = 2131362126;
    public static final int material_value_index = 2131362127;
    public static final int md_button_layout = 2131362128;
    public static final int md_button_negative = 2131362129;
    public static final int md_button_neutral = 2131362130;
    public static final int md_button_positive = 2131362131;
    public static final int md_checkbox_prompt = 2131362132;
    public static final int md_content_layout = 2131362133;
    public static final int md_control = 2131362134;
    public static final int md_grid_icon = 2131362135;
    public static final int md_grid_title = 2131362136;
    public static final int md_icon_title = 2131362137;
    public static final int md_recyclerview_content = 2131362138;
    public static final int md_root = 2131362139;
    public static final int md_root_bottom_sheet = 2131362140;
    public static final int md_scrollview_content = 2131362141;
    public static final int md_scrollview_frame_content = 2131362142;
    public static final int md_text_message = 2131362143;
    public static final int md_text_title = 2131362144;
    public static final int md_title = 2131362145;
    public static final int md_title_layout = 2131362146;
    public static final int media_actions = 2131362147;
    public static final int message = 2131362148;
    public static final int middle = 2131362149;
    public static final int mini = 2131362150;
    public static final int month_grid = 2131362151;
    public static final int month_navigation_bar = 2131362152;
    public static final int month_navigation_fragment_toggle = 2131362153;
    public static final int month_navigation_next = 2131362154;
    public static final int month_navigation_previous = 2131362155;
    public static final int month_title = 2131362156;
    public static final int moreImageView = 2131362157;
    public static final int motion_base = 2131362158;
    public static final int mtrl_calendar_day_selector_frame = 2131362159;
    public static final int mtrl_calendar_days_of_week = 2131362160;
    public static final int mtrl_calendar_frame = 2131362161;
    public static final int mtrl_calendar_main_pane = 2131362162;
    public static final int mtrl_calendar_months = 2131362163;
    public static final int mtrl_calendar_selection_frame = 2131362164;
    public static final int mtrl_calendar_text_input_frame = 2131362165;
    public static final int mtrl_calendar_year_selector_frame = 2131362166;
    public static final int mtrl_card_checked_layer_id = 2131362167;
    public static final int mtrl_child_content_container = 2131362168;
    public static final int mtrl_internal_children_alpha_tag = 2131362169;
    public static final int mtrl_motion_snapshot_view = 2131362170;
    public static final int mtrl_picker_fullscreen = 2131362171;
    public static final int mtrl_picker_header = 2131362172;
    public static final int mtrl_picker_header_selection_text = 2131362173;
    public static final int mtrl_picker_header_title_and_selection = 2131362174;
    public static final int mtrl_picker_header_toggle = 2131362175;
    public static final int mtrl_picker_text_input_date = 2131362176;
    public static final int mtrl_picker_text_input_range_end = 2131362177;
    public static final int mtrl_picker_text_input_range_start = 2131362178;
    public static final int mtrl_picker_title_text = 2131362179;
    public static final int multiply = 2131362180;
    /**
     * myLocationFab has 389 fields before it, so its value is 2131362181. That value is assigned
     * in the static block, not here.
     */
    public static final int myLocationFab;
    public static final int navAbout = 2131362182;
    /**
     * In the navHeader group, ImageView, Progress, Subtitle and Title are blank finals on
     * alternating values from 2131362183 to 2131362189. Layout and the two Guideline fields take
     * the values between them here.
     */
    public static final int navHeaderImageView;
    public static final int navHeaderLayout = 2131362184;
    public static final int navHeaderProgress;
    public static final int navHeaderStatusBarGuideline = 2131362186;
    public static final int navHeaderSubtitle;
    public static final int navHeaderTextGuideline = 2131362188;
    public static final int navHeaderTitle;
    public static final int navMap = 2131362190;
    public static final int navMiscellaneous = 2131362191;
    public static final int navMyRoutes = 2131362192;
    public static final int navPurchases = 2131362193;
    public static final int navRate = 2131362194;
    public static final int navSettings = 2131362195;
    public static final int navShare = 2131362196;
    /**
     * navigationMenu and navigationView, 2131362197 and 2131362198, come after every nav name
     * followed by an uppercase letter, because 'i' is above any capital.
     */
    public static final int navigationMenu;
    public static final int navigationView;
    public static final int navigation_header_container = 2131362199;
    public static final int never = 2131362200;
    public static final int noLabelsSummary = 2131362201;
    public static final int noScroll = 2131362202;
    public static final int no_labels = 2131362203;
    public static final int no_licenses_text = 2131362204;
    public static final int none = 2131362205;
    public static final int normal = 2131362206;
    public static final int notification_background = 2131362207;
    public static final int notification_main_column = 2131362208;
    public static final int notification_main_column_container = 2131362209;
    public static final int off = 2131362210;
    public static final int offlineResultView = 2131362211;
    public static final int on = 2131362212;
    /**
     * oneTimeFee and osmExtendedFab are consecutive blank finals. 'n' sorts before 's', which
     * gives 2131362213 and 2131362214.
     */
    public static final int oneTimeFee;
    public static final int osmExtendedFab;
    public static final int osmImageView = 2131362215;
    public static final int osmPromoLayout = 2131362216;
    public static final int osmTextView = 2131362217;
    public static final int outgoing = 2131362218;
    public static final int outline = 2131362219;
    public static final int packed = 2131362220;
    public static final int pale = 2131362221;
    public static final int paleSummary = 2131362222;
    public static final int parallax = 2131362223;
    public static final int parent = 2131362224;
    public static final int parentPanel = 2131362225;
    public static final int parentRelative = 2131362226;
    public static final int parent_matrix = 2131362227;
    public static final int password_toggle = 2131362228;
    public static final int path = 2131362229;
    public static final int pathRelative = 2131362230;
    public static final int peekHeight = 2131362231;
    public static final int percent = 2131362232;
    /**
     * perimeterTextView takes 2131362233, between percent (2131362232) and pin (2131362234). Its
     * value is assigned in the static block.
     */
    public static final int perimeterTextView;
    public static final int pin = 2131362234;
    public static final int pineapple = 2131362235;
    public static final int pineappleSummary = 2131362236;
    public static final int place_chosen_button = 2131362237;
    public static final int place_picker_app_bar_layout = 2131362238;
    public static final int place_picker_toolbar = 2131362239;
    public static final int place_picker_toolbar_primary_text_view = 2131362240;
    public static final int place_picker_toolbar_secondary_text_view = 2131362241;
    public static final int position = 2131362242;
    public static final int postLayout = 2131362243;
    public static final int productDescTextView = 2131362244;
    public static final int productImageView = 2131362245;
    public static final int productNameTextView = 2131362246;
    public static final int productOrderIdTextView = 2131362247;
    /**
     * progress sorts before progress_bar_place because a name sorts right before any name it is a
     * prefix of. It gets 2131362248.
     */
    public static final int progress;
    public static final int progress_bar_place = 2131362249;
    public static final int progress_circular = 2131362250;
    public static final int progress_horizontal = 2131362251;
    public static final int promoDetails = 2131362252;
    public static final int promoHeader = 2131362253;
    /**
     * promoInfo and promoSelect, 2131362254 and 2131362255, follow promoHeader because 'H' is
     * below 'I', which is below 'S'.
     */
    public static final int promoInfo;
    public static final int promoSelect;
    public static final int purchaseStateTextView = 2131362256;
    public static final int radial = 2131362257;
    public static final int radio = 2131362258;
    public static final int ratio = 2131362259;
    public static final int rectangles = 2131362260;
    /**
     * recyclerView (2131362261) and recycler_view (2131362262) are two separate fields with
     * adjacent values. 'V' (86) sorts before '_' (95).
     */
    public static final int recyclerView;
    public static final int recycler_view = 2131362262;
    public static final int restart = 2131362263;
    public static final int reverse = 2131362264;
    public static final int reverseSawtooth = 2131362265;
    /**
     * rewardedAdAction is assigned 2131362266 in the static block. It sits between reverseSawtooth
     * (2131362265) and right (2131362267).
     */
    public static final int rewardedAdAction;
    public static final int right = 2131362267;
    public static final int right_icon = 2131362268;
    public static final int right_side = 2131362269;
    public static final int right_to_left = 2131362270;
    public static final int root_bottom_sheet = 2131362271;
    public static final int root_layout = 2131362272;
    public static final int rounded = 2131362273;
    /**
     * routeEndCap (2131362274) and routeNameTextView (2131362277) are blank finals, with
     * routeImageView and routeName initialized between them.
     */
    public static final int routeEndCap;
    public static final int routeImageView = 2131362275;
    public static final int routeName = 2131362276;
    public static final int routeNameTextView;
    public static final int row_index_key = 2131362278;
    public static final int rv_search_results = 2131362279;
    public static final int satellite = 2131362280;
    public static final int saveImageView = 2131362281;
    public static final int savePromoLayout = 2131362282;
    /**
     * saveRouteButton has 491 fields before it: 2131361792 + 491 = 2131362283, the value the
     * static block gives it.
     */
    public static final int saveRouteButton;
    public static final int saveTextView = 2131362284;
    public static final int save_non_transition_alpha = 2131362285;
    public static final int save_overlay_view = 2131362286;
    public static final int sawtooth = 2131362287;
    public static final int scale = 2131362288;
    public static final int screen = 2131362289;
    public static final int scroll = 2131362290;
    public static final int scrollIndicatorDown = 2131362291;
    public static final int scrollIndicatorUp = 2131362292;
    public static final int scrollView = 2131362293;
    public static final int scroll_drop_shadow = 2131362294;
    public static final int scroll_view_results = 2131362295;
    public static final int scrollable = 2131362296;
    /**
     * searchFab and searchPromoLayout are the only blank finals among the search names. They take
     * 2131362297 and 2131362300.
     */
    public static final int searchFab;
    public static final int searchHistoryResultsView = 2131362298;
    public static final int searchImageView = 2131362299;
    public static final int searchPromoLayout;
    public static final int searchResultView = 2131362301;
    public static final int searchTextView = 2131362302;
    public static final int searchView = 2131362303;
    public static final int search_badge = 2131362304;
    public static final int search_bar = 2131362305;
    public static final int search_button = 2131362306;
    public static final int search_close_btn = 2131362307;
    public static final int search_edit_frame = 2131362308;
    public static final int search_go_btn = 2131362309;
    public static final int search_mag_icon = 2131362310;
    public static final int search_plate = 2131362311;
    public static final int search_src_text = 2131362312;
    public static final int search_voice_btn = 2131362313;
    public static final int seekbar = 2131362314;
    public static final int seekbar_value = 2131362315;
    public static final int select_dialog_listview = 2131362316;
    public static final int selected = 2131362317;
    public static final int selection_type = 2131362318;
    public static final int selectorLayout = 2131362319;
    public static final int settingsImageView = 2131362320;
    /**
     * The blank finals settingsPromoLayout (2131362321), shareRouteButton (2131362327) and
     * shimmerLayout (2131362329) each fill a one-value gap in this stretch.
     */
    public static final int settingsPromoLayout;
    public static final int settingsTextView = 2131362322;
    public static final int shadow = 2131362323;
    public static final int share = 2131362324;
    public static final int shareImageView = 2131362325;
    public static final int sharePromoLayout = 2131362326;
    public static final int shareRouteButton;
    public static final int shareTextView = 2131362328;
    public static final int shimmerLayout;
    public static final int shortcut = 2131362330;
    public static final int showCustom = 2131362331;
    public static final int showHome = 2131362332;
    public static final int showTitle = 2131362333;
    public static final int sin = 2131362334;
    public static final int skipCollapsed = 2131362335;
    public static final int slide = 2131362336;
    public static final int smallLabel = 2131362337;
    public static final int snackbar_action = 2131362338;
    public static final int snackbar_text = 2131362339;
    public static final int snap = 2131362340;
    public static final int snapMargins = 2131362341;
    public static final int spacer = 2131362342;
    public static final int special_effects_controller_view_tag = 2131362343;
    public static final int spinner = 2131362344;
    public static final int spline = 2131362345;
    public static final int split_action_bar = 2131362346;
    public static final int spread = 2131362347;
    public static final int spread_inside = 2131362348;
    public static final int square = 2131362349;
    public static final int src_atop = 2131362350;
    public static final int src_in = 2131362351;
    public static final int src_over = 2131362352;
    public static final int standard = 2131362353;
    public static final int start = 2131362354;
    public static final int startHorizontal = 2131362355;
    public static final int startVertical = 2131362356;
    public static final int staticLayout = 2131362357;
    public static final int staticPostLayout = 2131362358;
    public static final int status_bar_latest_event_content = 2131362359;
    public static final int stop = 2131362360;
    public static final int stretch = 2131362361;
    public static final int submenuarrow = 2131362362;
    public static final int submit_area = 2131362363;
    public static final int switchWidget = 2131362364;
    public static final int syncImageView = 2131362365;
    /**
     * syncPromoLayout, at 2131362366, sits between syncImageView and syncTextView because 'P'
     * falls between 'I' and 'T'.
     */
    public static final int syncPromoLayout;
    public static final int syncTextView = 2131362367;
    public static final int tabMode = 2131362368;
    public static final int tag_accessibility_actions = 2131362369;
    public static final int tag_accessibility_clickable_spans = 2131362370;
    public static final int tag_accessibility_heading = 2131362371;
    public static final int tag_accessibility_pane_title = 2131362372;
    public static final int tag_screen_reader_focusable = 2131362373;
    public static final int tag_state_description = 2131362374;
    public static final int tag_transition_group = 2131362375;
    public static final int tag_unhandled_key_event_manager = 2131362376;
    public static final int tag_unhandled_key_listeners = 2131362377;
    public static final int terrain = 2131362378;
    public static final int test_checkbox_android_button_tint = 2131362379;
    public static final int test_checkbox_app_button_tint = 2131362380;
    public static final int test_radiobutton_android_button_tint = 2131362381;
    public static final int test_radiobutton_app_button_tint = 2131362382;
    public static final int text = 2131362383;
    public static final int text2 = 2131362384;
    public static final int textEnd = 2131362385;
    public static final int textSpacerNoButtons = 2131362386;
    public static final int textSpacerNoTitle = 2131362387;
    public static final int textStart = 2131362388;
    public static final int textTop = 2131362389;
    public static final int text_input_end_icon = 2131362390;
    public static final int text_input_start_icon = 2131362391;
    public static final int text_view_place_address = 2131362392;
    public static final int text_view_place_name = 2131362393;
    public static final int textinput_counter = 2131362394;
    public static final int textinput_error = 2131362395;
    public static final int textinput_helper_text = 2131362396;
    public static final int textinput_placeholder = 2131362397;
    public static final int textinput_prefix_text = 2131362398;
    public static final int textinput_suffix_text = 2131362399;
    public static final int time = 2131362400;
    public static final int title = 2131362401;
    public static final int titleDividerNoCustom = 2131362402;
    public static final int title_template = 2131362403;
    public static final int toggle = 2131362404;
    /**
     * toolbar has 613 fields before it, giving 2131362405. It sorts after toggle because 'l' (108)
     * is above 'g' (103).
     */
    public static final int toolbar;
    public static final int tooltip = 2131362406;
    public static final int top = 2131362407;
    /**
     * topLayout (2131362408) sorts after top, its prefix, and before topPanel because 'L' (76) is
     * below 'P' (80).
     */
    public static final int topLayout;
    public static final int topPanel = 2131362409;
    public static final int top_to_bottom = 2131362410;
    public static final int touch_outside = 2131362411;
    public static final int transitionToEnd = 2131362412;
    public static final int transitionToStart = 2131362413;
    public static final int transition_current_scene = 2131362414;
    public static final int transition_layout_save = 2131362415;
    public static final int transition_position = 2131362416;
    public static final int transition_scene_layoutid_cache = 2131362417;
    public static final int transition_transform = 2131362418;
    public static final int triangle = 2131362419;
    public static final int tv_address = 2131362420;
    public static final int tv_place_name = 2131362421;
    public static final int unchecked = 2131362422;
    /**
     * undoFab, at 2131362423, sits between unchecked and uniform because 'd' falls between 'c' and
     * 'i'.
     */
    public static final int undoFab;
    public static final int uniform = 2131362424;
    public static final int unlabeled = 2131362425;
    public static final int up = 2131362426;
    /**
     * upgradeAction, upgradeFab and upgradeLayout are the last three blank finals. They take
     * 2131362427 to 2131362429.
     */
    public static final int upgradeAction;
    public static final int upgradeFab;
    public static final int upgradeLayout;
    public static final int upper = 2131362430;
    public static final int useLogo = 2131362431;
    public static final int user_location_button = 2131362432;
    public static final int view_offset_helper = 2131362433;
    public static final int view_tree_lifecycle_owner = 2131362434;
    public static final int view_tree_saved_state_registry_owner = 2131362435;
    public static final int view_tree_view_model_store_owner = 2131362436;
    public static final int visible = 2131362437;
    public static final int visible_removing_fragment_view_tag = 2131362438;
    public static final int webview = 2131362439;
    public static final int wide = 2131362440;
    public static final int window = 2131362441;
    public static final int withText = 2131362442;
    public static final int withinBounds = 2131362443;
    public static final int wrap = 2131362444;
    public static final int wrap_content = 2131362445;
    /**
     * This is the last and largest value. 654 fields precede it, so it is 2131361792 + 654 =
     * 2131362446, and the 655 values cover exactly that range with no repeats.
     */
    public static final int zero_corner_chip = 2131362446;

    static {
        // The static block runs once, when the class is initialized. Reading a blank final from
        // another class triggers that initialization, while reading a constant-initialized field
        // does not, since its value is already copied into the reader. Each of the 55 blank finals
        // is assigned here exactly once, as the language requires.
        adBanner = 2131361868;
        adView = 2131361869;
        adsPromoLayout = 2131361874;
        // areaPlaceAutoCompleteFragment and areaTextView get consecutive values, matching their
        // adjacent declarations.
        areaPlaceAutoCompleteFragment = 2131361884;
        areaTextView = 2131361885;
        blockingView = 2131361898;
        bottomSheet = 2131361902;
        bubble = 2131361907;
        // The three chip assignments use 2131361931 to 2131361933, which are the slots left open
        // between chip3 and chip_group.
        chipGroup = 2131361931;
        chipVIP = 2131361932;
        chipVIPPlus = 2131361933;
        closeFab = 2131361941;
        closeIcon = 2131361942;
        content = 2131361948;
        divider = 2131361975;
        drawFab = 2131361982;
        drawableView = 2131361983;
        drawerLayout = 2131361984;
        emptyButton = 2131361992;
        emptyLayout = 2131361995;
        gpxRouteButton = 2131362027;
        inAppChip = 2131362049;
        mapProgress = 2131362087;
        // The two mapTypeSelector values skip 2131362095, which belongs to the
        // constant-initialized mapTypeSelectorTitle.
        mapTypeSelectorFab = 2131362094;
        mapTypeSelectorView = 2131362096;
        myLocationFab = 2131362181;
        navHeaderImageView = 2131362183;
        navHeaderProgress = 2131362185;
        navHeaderSubtitle = 2131362187;
        navHeaderTitle = 2131362189;
        // navigationMenu and navigationView take consecutive values, as they are declared next to
        // each other.
        navigationMenu = 2131362197;
        navigationView = 2131362198;
        oneTimeFee = 2131362213;
        osmExtendedFab = 2131362214;
        perimeterTextView = 2131362233;
        progress = 2131362248;
        promoInfo = 2131362254;
        promoSelect = 2131362255;
        recyclerView = 2131362261;
        rewardedAdAction = 2131362266;
        // routeEndCap and routeNameTextView skip 2131362275 and 2131362276, which routeImageView
        // and routeName hold.
        routeEndCap = 2131362274;
        routeNameTextView = 2131362277;
        saveRouteButton = 2131362283;
        searchFab = 2131362297;
        searchPromoLayout = 2131362300;
        settingsPromoLayout = 2131362321;
        shareRouteButton = 2131362327;
        shimmerLayout = 2131362329;
        syncPromoLayout = 2131362366;
        // toolbar and topLayout skip 2131362406 and 2131362407, which belong to tooltip and top.
        toolbar = 2131362405;
        topLayout = 2131362408;
        undoFab = 2131362423;
        upgradeAction = 2131362427;
        upgradeFab = 2131362428;
        // This is the final assignment, 2131362429. After it, every blank final holds the value
        // its position in the declaration order gives.
        upgradeLayout = 2131362429;
    }
}
