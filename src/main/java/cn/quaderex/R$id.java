/*
 * Declares the app's Android id resources as named int constants, so other classes can refer to a
 * view, tag or similar id by name instead of by number. There is no state and no behaviour. The
 * class is final, its only constructor is private, and every member is a constant, so no call
 * order applies. Each field is a compile-time constant, so javac copies its value into every class
 * that reads it. Changing a number here only reaches code compiled after the change, so callers
 * must be rebuilt along with it.
 */
package cn.quaderex;

/**
 * Every field below is public static final int with a literal initializer, which makes it a
 * constant expression. That means each one can serve as a switch case label or an annotation
 * value, not only as an ordinary argument. With the private constructor and the final modifier,
 * the class is only ever used through its static fields.
 */
public final class R$id {
    /**
     * Values rise with declaration order everywhere except at topPanel and viewTools further down,
     * and no two fields share a value. So each name stands for exactly one number, and a switch
     * whose case labels all come from here has no clashing labels. Gaps between neighbours, such
     * as 2131296260 to 2131296304, are held by no field in this class.
     */
    public static final int BaseQuickAdapter_databinding_support = 2131296257;
    public static final int BaseQuickAdapter_dragging_support = 2131296258;
    public static final int BaseQuickAdapter_swiping_support = 2131296259;
    public static final int BaseQuickAdapter_viewholder_support = 2131296260;
    /**
     * Declaring a constant here does not mean a view with that id exists in whatever layout is
     * shown. Android's findViewById returns null when the current hierarchy has no view carrying
     * the id. A caller that looks up action_bar or any other field must handle null whenever its
     * layout may lack that view.
     */
    public static final int action0 = 2131296304;
    public static final int action_bar = 2131296308;
    public static final int action_bar_activity_content = 2131296309;
    public static final int action_bar_container = 2131296310;
    public static final int action_bar_root = 2131296311;
    public static final int action_bar_spinner = 2131296312;
    public static final int action_bar_subtitle = 2131296313;
    public static final int action_bar_title = 2131296314;
    public static final int action_container = 2131296315;
    public static final int action_context_bar = 2131296316;
    public static final int action_divider = 2131296317;
    public static final int action_image = 2131296318;
    public static final int action_menu_divider = 2131296319;
    public static final int action_menu_presenter = 2131296320;
    public static final int action_mode_bar = 2131296321;
    public static final int action_mode_bar_stub = 2131296322;
    public static final int action_mode_close_button = 2131296323;
    public static final int action_text = 2131296324;
    public static final int actions = 2131296325;
    public static final int activity_chooser_view_content = 2131296326;
    public static final int add = 2131296331;
    public static final int ai_progress = 2131296333;
    public static final int alertTitle = 2131296334;
    /**
     * Short names such as always, async, auto and blocking are plain ints exactly like the
     * prefixed ones. Nothing in this class marks which ids belong to views and which are used
     * otherwise, so that can only be learned from the code and resources that use them.
     */
    public static final int always = 2131296343;
    public static final int async = 2131296352;
    public static final int auto = 2131296364;
    public static final int auto_bottom_menu_speed = 2131296368;
    public static final int auto_show_speed_tv = 2131296369;
    public static final int auto_speed_seekBar = 2131296370;
    public static final int auto_speed_title = 2131296371;
    public static final int back_btn = 2131296372;
    public static final int back_ibtn = 2131296373;
    public static final int blocking = 2131296382;
    public static final int bottom = 2131296383;
    public static final int bottom_menu_list = 2131296384;
    public static final int bottom_menu_speed = 2131296385;
    public static final int bottom_tv = 2131296387;
    /**
     * Java names are case sensitive, and both camelCase and underscore prefixes occur. btMPR
     * (2131296396) and bt_mpr (2131296427) are two separate constants with different values. Code
     * that looks up one where the layout carries the other gets a different id, and gets null from
     * a view lookup. So every reference must match the exact spelling used here.
     */
    public static final int btAvg = 2131296392;
    public static final int btBack = 2131296393;
    public static final int btMIP = 2131296395;
    public static final int btMPR = 2131296396;
    public static final int btMinP = 2131296397;
    public static final int btReset = 2131296398;
    public static final int bt_add = 2131296400;
    public static final int bt_auto_play = 2131296403;
    public static final int bt_cancel = 2131296406;
    public static final int bt_clean_cache = 2131296408;
    public static final int bt_close = 2131296409;
    public static final int bt_confirm = 2131296410;
    public static final int bt_corner_info = 2131296412;
    public static final int bt_down = 2131296413;
    public static final int bt_flip_over = 2131296417;
    public static final int bt_ko = 2131296422;
    public static final int bt_localizer_close = 2131296423;
    public static final int bt_localizer_open = 2131296424;
    public static final int bt_magnifier = 2131296425;
    public static final int bt_mpr = 2131296427;
    public static final int bt_original_size = 2131296428;
    public static final int bt_pr = 2131296430;
    public static final int bt_preview = 2131296431;
    public static final int bt_setting = 2131296436;
    public static final int btn_cancel = 2131296444;
    public static final int btn_done = 2131296445;
    public static final int buttonPanel = 2131296448;
    public static final int cancel = 2131296451;
    public static final int cancelHour = 2131296452;
    public static final int cancel_action = 2131296453;
    public static final int cancel_bt = 2131296454;
    public static final int center = 2131296465;
    public static final int changing = 2131296475;
    public static final int check_return = 2131296478;
    public static final int checkbox = 2131296482;
    public static final int chronometer = 2131296484;
    public static final int close_img = 2131296491;
    public static final int confirm_bt = 2131296497;
    public static final int container = 2131296500;
    public static final int container_et = 2131296501;
    public static final int content = 2131296502;
    public static final int contentPanel = 2131296503;
    public static final int content_tv = 2131296504;
    public static final int content_tv1 = 2131296505;
    public static final int content_tv2 = 2131296506;
    public static final int coordinator = 2131296508;
    public static final int crop_image = 2131296523;
    public static final int custom = 2131296525;
    public static final int customPanel = 2131296526;
    public static final int day = 2131296527;
    public static final int dcm_viewer = 2131296528;
    public static final int decor_content_parent = 2131296531;
    public static final int default_activity_button = 2131296532;
    public static final int design_bottom_sheet = 2131296539;
    public static final int design_menu_item_action_area = 2131296540;
    public static final int design_menu_item_action_area_stub = 2131296541;
    public static final int design_menu_item_text = 2131296542;
    public static final int design_navigation_view = 2131296543;
    public static final int dialog_cancel = 2131296545;
    public static final int dialog_content = 2131296546;
    public static final int dialog_sure = 2131296547;
    public static final int dl_image_list = 2131296557;
    public static final int done_cancel_bar = 2131296558;
    public static final int download_title = 2131296559;
    public static final int dv_localizer = 2131296568;
    /**
     * The eight fields dwnRange1 to dwnRange3 and dwnType1 to dwnType5 take consecutive values
     * from 2131296569 to 2131296576. Arithmetic such as dwnType1 + 2 therefore happens to equal
     * dwnType3 (2131296574). That only holds while these exact numbers stay consecutive, so naming
     * each constant directly is the form that survives renumbering.
     */
    public static final int dwnRange1 = 2131296569;
    public static final int dwnRange2 = 2131296570;
    public static final int dwnRange3 = 2131296571;
    public static final int dwnType1 = 2131296572;
    public static final int dwnType2 = 2131296573;
    public static final int dwnType3 = 2131296574;
    public static final int dwnType4 = 2131296575;
    public static final int dwnType5 = 2131296576;
    public static final int edit = 2131296581;
    public static final int edit_query = 2131296583;
    public static final int edit_text_view = 2131296584;
    public static final int emailEditT = 2131296585;
    public static final int end = 2131296590;
    public static final int end_padder = 2131296593;
    public static final int et = 2131296597;
    public static final int et_pr_name = 2131296623;
    public static final int expand_activities_button = 2131296627;
    public static final int expanded_menu = 2131296628;
    public static final int fab_ai_result = 2131296629;
    public static final int fill = 2131296631;
    public static final int filled = 2131296634;
    public static final int fixed = 2131296638;
    public static final int fl_ai_result = 2131296639;
    public static final int fl_content = 2131296640;
    public static final int fl_hour_popup = 2131296641;
    public static final int fl_parent = 2131296643;
    public static final int fl_popup = 2131296644;
    public static final int flash_ibtn = 2131296647;
    public static final int forever = 2131296649;
    public static final int gallery_tv = 2131296659;
    public static final int ghost_view = 2131296660;
    public static final int group_divider = 2131296667;
    public static final int home = 2131296679;
    public static final int horizontal_layout = 2131296683;
    public static final int horizontal_tv = 2131296685;
    public static final int hosptial_goal = 2131296686;
    public static final int hour_wheel = 2131296688;
    public static final int hourminue = 2131296689;
    public static final int icon = 2131296692;
    public static final int icon_delete = 2131296693;
    public static final int icon_group = 2131296694;
    public static final int icv = 2131296695;
    public static final int image = 2131296704;
    public static final int image_layout = 2131296707;
    public static final int img_setting_rate = 2131296713;
    public static final int info = 2131296717;
    public static final int italic = 2131296722;
    public static final int item_touch_helper_previous_elevation = 2131296725;
    public static final int ivLogo = 2131296728;
    public static final int iv_check = 2131296737;
    public static final int iv_dcm_location_test = 2131296741;
    public static final int iv_dcm_main_test = 2131296742;
    public static final int iv_del = 2131296743;
    public static final int iv_has_children = 2131296748;
    public static final int iv_icon = 2131296750;
    public static final int iv_image_thumb = 2131296754;
    public static final int iv_open_image_list_drawer = 2131296765;
    public static final int iv_progress_bg = 2131296768;
    public static final int iv_status = 2131296778;
    public static final int iv_submit_progress = 2131296779;
    /**
     * Each tool name appears under several prefixes, and each is a separate constant with its own
     * value. For example, ll_tool_length is 2131296870 while tv_tool_length is 2131297532. Nothing
     * in this class links the members of one group, so code that handles a tool row must refer to
     * each id on its own.
     */
    public static final int iv_tool_anglie = 2131296780;
    public static final int iv_tool_ellipse = 2131296781;
    public static final int iv_tool_heart_chest_ratio = 2131296782;
    public static final int iv_tool_hu = 2131296783;
    public static final int iv_tool_length = 2131296784;
    public static final int iv_tool_polygon = 2131296785;
    public static final int iv_tool_rectangle = 2131296786;
    public static final int iv_tool_show_or_hide_label = 2131296787;
    public static final int iv_tool_text = 2131296788;
    public static final int ko_Ai = 2131296794;
    public static final int labeled = 2131296795;
    public static final int largeLabel = 2131296796;
    public static final int left = 2131296800;
    public static final int left_tv = 2131296801;
    public static final int line1 = 2131296804;
    public static final int line3 = 2131296805;
    public static final int linear_share_total = 2131296807;
    public static final int lineardb = 2131296808;
    public static final int listMode = 2131296809;
    public static final int list_item = 2131296811;
    public static final int ll_close_image_series = 2131296823;
    public static final int ll_dialog = 2131296830;
    public static final int ll_item_parent = 2131296844;
    public static final int ll_parent = 2131296852;
    public static final int ll_select_parent = 2131296862;
    public static final int ll_status_parent = 2131296865;
    public static final int ll_tool_angle = 2131296866;
    public static final int ll_tool_ellipse = 2131296867;
    public static final int ll_tool_heart_chest_ratio = 2131296868;
    public static final int ll_tool_hu = 2131296869;
    public static final int ll_tool_length = 2131296870;
    public static final int ll_tool_polygon = 2131296871;
    public static final int ll_tool_rectangle = 2131296872;
    public static final int ll_tool_show_or_hide_label = 2131296873;
    public static final int ll_tool_text = 2131296874;
    /**
     * The three load_more fields are consecutive, from 2131296882 to 2131296884. As with the other
     * runs here, that adjacency comes only from these literals, and nothing in the class
     * guarantees it.
     */
    public static final int load_more_load_end_view = 2131296882;
    public static final int load_more_load_fail_view = 2131296883;
    public static final int load_more_loading_view = 2131296884;
    public static final int loading_progress = 2131296886;
    public static final int loading_text = 2131296887;
    public static final int mark_btn = 2131296903;
    public static final int mark_layout = 2131296904;
    public static final int masked = 2131296905;
    public static final int media_actions = 2131296908;
    public static final int message = 2131296930;
    public static final int mini = 2131296933;
    public static final int minu_wheel = 2131296934;
    public static final int miv_magnifier = 2131296935;
    public static final int month = 2131296936;
    public static final int mprView = 2131296938;
    public static final int mtrl_child_content_container = 2131296939;
    public static final int mtrl_internal_children_alpha_tag = 2131296940;
    public static final int multiply = 2131296941;
    public static final int name_tv = 2131296946;
    public static final int navigation_header_container = 2131296948;
    public static final int never = 2131296950;
    public static final int none = 2131296957;
    public static final int normal = 2131296958;
    public static final int note_edite = 2131296960;
    public static final int notification_background = 2131296961;
    public static final int notification_main_column = 2131296962;
    public static final int notification_main_column_container = 2131296963;
    public static final int outline = 2131296968;
    public static final int parallax = 2131296973;
    public static final int parentPanel = 2131296975;
    public static final int parent_matrix = 2131296977;
    public static final int patient_info_series_detail = 2131296997;
    public static final int patient_info_series_item = 2131296998;
    public static final int patient_info_series_list_id_page = 2131296999;
    public static final int patient_info_series_list_image = 2131297000;
    public static final int patient_info_series_list_images_date = 2131297001;
    public static final int patient_return_time = 2131297004;
    public static final int pbDownload = 2131297005;
    public static final int pbLoading = 2131297006;
    public static final int pb_clean_cache = 2131297007;
    public static final int pb_image_download = 2131297008;
    public static final int photo_bottom_left = 2131297015;
    public static final int photo_bottom_left_two = 2131297016;
    public static final int photo_bottom_right = 2131297017;
    public static final int photo_loading = 2131297018;
    public static final int photo_next = 2131297019;
    public static final int photo_pre = 2131297020;
    public static final int photo_seekBar = 2131297021;
    public static final int photo_top_left = 2131297022;
    public static final int photo_top_right = 2131297023;
    public static final int photo_top_right_two = 2131297024;
    public static final int pin = 2131297025;
    public static final int preset_btn = 2131297029;
    public static final int preset_list = 2131297030;
    public static final int preset_title = 2131297031;
    public static final int preview_view = 2131297033;
    public static final int progress_circular = 2131297036;
    public static final int progress_horizontal = 2131297037;
    public static final int ptr_classic_header_rotate_view = 2131297041;
    public static final int ptr_classic_header_rotate_view_header_last_update = 2131297042;
    public static final int ptr_classic_header_rotate_view_header_text = 2131297043;
    public static final int ptr_classic_header_rotate_view_header_title = 2131297044;
    public static final int ptr_classic_header_rotate_view_progressbar = 2131297045;
    /**
     * These twelve qr-prefixed fields hold the consecutive values 2131297056 through 2131297067.
     * Since none equals any other id here, any of them can be compared against a received int
     * without being mistaken for a different field in this class.
     */
    public static final int qrauto_focus = 2131297056;
    public static final int qrdecode = 2131297057;
    public static final int qrdecode_failed = 2131297058;
    public static final int qrdecode_succeeded = 2131297059;
    public static final int qrencode_failed = 2131297060;
    public static final int qrencode_succeeded = 2131297061;
    public static final int qrlaunch_product_query = 2131297062;
    public static final int qrquit = 2131297063;
    public static final int qrrestart_preview = 2131297064;
    public static final int qrreturn_scan_result = 2131297065;
    public static final int qrsearch_book_contents_failed = 2131297066;
    public static final int qrsearch_book_contents_succeeded = 2131297067;
    public static final int radio = 2131297068;
    /**
     * The five rate fields run alphabetically from rate_CT (2131297069) to rate_RF (2131297073) in
     * steps of one. For example, rate_NM - rate_CT is 2. Any index derived that way depends on
     * this exact numbering and breaks if the values move apart.
     */
    public static final int rate_CT = 2131297069;
    public static final int rate_MR = 2131297070;
    public static final int rate_NM = 2131297071;
    public static final int rate_PT = 2131297072;
    public static final int rate_RF = 2131297073;
    public static final int recycler_view_root = 2131297083;
    public static final int reset_btn = 2131297106;
    public static final int right = 2131297109;
    public static final int right_btn = 2131297110;
    public static final int right_icon = 2131297111;
    public static final int right_side = 2131297112;
    public static final int right_tv = 2131297113;
    public static final int rl_localizer_parent = 2131297119;
    public static final int rl_text_container = 2131297124;
    public static final int rl_tool_layout = 2131297126;
    public static final int rotate_btn = 2131297131;
    public static final int rotate_left = 2131297132;
    public static final int rotate_right = 2131297133;
    public static final int rv_ai_result = 2131297137;
    public static final int rv_image_list = 2131297139;
    public static final int rv_list = 2131297140;
    public static final int rv_pr_list = 2131297141;
    public static final int save_image_matrix = 2131297145;
    public static final int save_non_transition_alpha = 2131297146;
    public static final int save_scale_type = 2131297147;
    public static final int scaleView = 2131297151;
    public static final int screen = 2131297153;
    public static final int scrollIndicatorDown = 2131297155;
    public static final int scrollIndicatorUp = 2131297156;
    public static final int scrollView = 2131297157;
    public static final int scrollable = 2131297158;
    public static final int search_badge = 2131297160;
    public static final int search_bar = 2131297161;
    public static final int search_button = 2131297163;
    public static final int search_close_btn = 2131297164;
    public static final int search_edit_frame = 2131297165;
    public static final int search_go_btn = 2131297168;
    public static final int search_mag_icon = 2131297170;
    public static final int search_plate = 2131297172;
    public static final int search_src_text = 2131297173;
    public static final int search_voice_btn = 2131297176;
    public static final int select_dialog_listview = 2131297183;
    public static final int selected = 2131297195;
    public static final int sendEmailBtn = 2131297196;
    public static final int setting_backBtn = 2131297200;
    public static final int setting_img_shadeV = 2131297202;
    public static final int setting_rate_back = 2131297207;
    public static final int setting_rate_btn = 2131297208;
    public static final int shortcut = 2131297215;
    public static final int showSettingBg = 2131297218;
    public static final int show_image_play = 2131297228;
    public static final int show_image_stop = 2131297229;
    public static final int show_speed_tv = 2131297237;
    public static final int showbg = 2131297240;
    public static final int smallLabel = 2131297244;
    public static final int snackbar_action = 2131297247;
    public static final int snackbar_text = 2131297248;
    public static final int spacer = 2131297252;
    public static final int speed_seekBar = 2131297258;
    public static final int speed_title = 2131297259;
    public static final int split_action_bar = 2131297264;
    public static final int src_atop = 2131297269;
    public static final int src_in = 2131297270;
    public static final int src_over = 2131297271;
    public static final int start = 2131297273;
    public static final int status_bar = 2131297282;
    public static final int status_bar_latest_event_content = 2131297283;
    public static final int status_view = 2131297286;
    public static final int steps_indicator = 2131297287;
    public static final int stretch = 2131297289;
    public static final int submenuarrow = 2131297290;
    public static final int submit = 2131297291;
    public static final int submit_area = 2131297293;
    public static final int sure = 2131297298;
    public static final int sureHour = 2131297299;
    public static final int switch_local_btn = 2131297303;
    public static final int tabMode = 2131297305;
    public static final int tag_transition_group = 2131297313;
    public static final int tag_unhandled_key_event_manager = 2131297314;
    public static final int tag_unhandled_key_listeners = 2131297315;
    public static final int tetle = 2131297317;
    public static final int text = 2131297318;
    public static final int text2 = 2131297319;
    public static final int textSpacerNoButtons = 2131297320;
    public static final int textSpacerNoTitle = 2131297321;
    public static final int text_copy_the_link = 2131297323;
    public static final int text_input_password_toggle = 2131297324;
    public static final int text_share_cancle = 2131297325;
    public static final int text_share_to_pengyouquan = 2131297326;
    public static final int text_share_to_wechatfriend = 2131297327;
    public static final int textdz = 2131297328;
    public static final int textinput_counter = 2131297329;
    public static final int textinput_error = 2131297330;
    public static final int textinput_helper_text = 2131297331;
    public static final int time = 2131297333;
    public static final int title = 2131297335;
    public static final int titleDividerNoCustom = 2131297336;
    public static final int title_layout = 2131297337;
    public static final int title_layout_father = 2131297338;
    public static final int title_template = 2131297339;
    public static final int title_tv = 2131297340;
    public static final int top = 2131297343;
    public static final int top_navigate = 2131297345;
    public static final int top_tv = 2131297346;
    /**
     * Here declaration order and numeric order part ways. topPanel is 2131297344, which lies
     * between top (2131297343) and top_navigate (2131297345), yet it is declared after top_tv
     * (2131297346). Java fixes each value by its initializer, not by its position, so moving a
     * line changes no number and nothing here depends on the order of declarations.
     */
    public static final int topPanel = 2131297344;
    public static final int touch_outside = 2131297347;
    public static final int transition_current_scene = 2131297354;
    public static final int transition_layout_save = 2131297355;
    public static final int transition_position = 2131297356;
    public static final int transition_scene_layoutid_cache = 2131297357;
    public static final int transition_transform = 2131297358;
    public static final int tsv_test = 2131297360;
    public static final int tvProcess = 2131297369;
    /**
     * tv_0 to tv_5 take the six consecutive values 2131297375 to 2131297380, so tv_0 + 5 equals
     * tv_5 (2131297380). tv_Hour_title_name follows at 2131297381, which means adding 6 to tv_0
     * lands on that unrelated field instead of failing. Any loop that indexes these by offset must
     * stop at 5.
     */
    public static final int tv_0 = 2131297375;
    public static final int tv_1 = 2131297376;
    public static final int tv_2 = 2131297377;
    public static final int tv_3 = 2131297378;
    public static final int tv_4 = 2131297379;
    public static final int tv_5 = 2131297380;
    public static final int tv_Hour_title_name = 2131297381;
    public static final int tv_accountNumber = 2131297383;
    public static final int tv_ai_result = 2131297387;
    public static final int tv_bone_age = 2131297404;
    public static final int tv_check_finding = 2131297412;
    public static final int tv_close = 2131297418;
    public static final int tv_conclusion = 2131297420;
    public static final int tv_content = 2131297422;
    public static final int tv_custom_template = 2131297425;
    public static final int tv_date_name = 2131297426;
    public static final int tv_description = 2131297428;
    public static final int tv_dialog_content = 2131297432;
    public static final int tv_dialog_title = 2131297433;
    public static final int tv_dwn = 2131297434;
    public static final int tv_exam_item = 2131297437;
    public static final int tv_exam_item_label = 2131297438;
    public static final int tv_finding = 2131297441;
    public static final int tv_first_level_title = 2131297442;
    public static final int tv_has_ai_result = 2131297446;
    public static final int tv_hospital_name = 2131297449;
    public static final int tv_hospital_template = 2131297450;
    public static final int tv_image_series_desc = 2131297454;
    public static final int tv_image_series_time = 2131297455;
    public static final int tv_image_series_total = 2131297456;
    public static final int tv_ko = 2131297460;
    public static final int tv_ko_count = 2131297461;
    public static final int tv_ko_show = 2131297462;
    public static final int tv_message = 2131297467;
    public static final int tv_name = 2131297469;
    public static final int tv_pr_name = 2131297492;
    public static final int tv_pr_name_empty = 2131297493;
    public static final int tv_pr_save = 2131297494;
    public static final int tv_prompt = 2131297495;
    public static final int tv_public_template = 2131297496;
    public static final int tv_report_advice = 2131297500;
    public static final int tv_report_type = 2131297504;
    public static final int tv_return_item = 2131297507;
    public static final int tv_return_item_label = 2131297508;
    public static final int tv_second_level_title = 2131297512;
    public static final int tv_submit_progress = 2131297521;
    public static final int tv_third_level_title = 2131297523;
    public static final int tv_title = 2131297526;
    public static final int tv_tool_angle = 2131297528;
    public static final int tv_tool_ellipse = 2131297529;
    public static final int tv_tool_heart_chest_ratio = 2131297530;
    public static final int tv_tool_hu = 2131297531;
    public static final int tv_tool_length = 2131297532;
    public static final int tv_tool_name = 2131297533;
    public static final int tv_tool_polygon = 2131297534;
    public static final int tv_tool_rectangle = 2131297535;
    public static final int tv_tool_show_or_hide_label = 2131297536;
    public static final int tv_tool_text = 2131297537;
    public static final int tv_verify_title = 2131297542;
    public static final int uniform = 2131297548;
    public static final int unlabeled = 2131297549;
    public static final int up = 2131297550;
    public static final int verify_code = 2131297581;
    public static final int vertical_layout = 2131297587;
    public static final int vertical_tv = 2131297589;
    public static final int view = 2131297593;
    public static final int view_first_level_separator = 2131297596;
    public static final int view_offset_helper = 2131297599;
    public static final int view_second_level_separator = 2131297604;
    /**
     * viewTools (2131297595) is numerically second in its neighbourhood, after view (2131297593)
     * and before view_first_level_separator (2131297596), yet it is declared after
     * view_second_level_separator (2131297604). Like topPanel, its position in the file tells
     * nothing about its value.
     */
    public static final int viewTools = 2131297595;
    public static final int viewfinder_view = 2131297607;
    public static final int visible = 2131297608;
    public static final int wheelHourView = 2131297614;
    public static final int wheelView = 2131297615;
    public static final int window_btn = 2131297616;
    public static final int wrap_content = 2131297619;
    /**
     * year holds the largest value in the class, 2131297626. Every value here is positive and
     * below Integer.MAX_VALUE (2147483647), so storing, comparing or subtracting any two of them
     * in an int cannot overflow.
     */
    public static final int year = 2131297626;

    /**
     * Because this constructor is private and the class is final, outside code cannot create an
     * instance or subclass the class through ordinary calls. The fields are only ever read as
     * R$id.name.
     */
    private R$id() {
    }
}
