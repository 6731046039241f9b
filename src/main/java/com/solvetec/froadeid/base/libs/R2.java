package com.solvetec.froadeid.base.libs;
import android.support.annotation.IdRes;
import android.support.annotation.IntegerRes;

/**
 * Holds resource ids as compile-time constants, written as literals. Because each field is static
 * final with a constant initializer, it can be used where Java demands a constant expression, such
 * as switch case labels and annotation attributes, which a field assigned at run time could not.
 * The cost is that nothing here updates itself: if a layout or resource is added, removed or
 * renamed, the ids handed out at build time can shift, and these literals must be changed to
 * match, or a lookup quietly returns a different view or none.
 */
public final class R2 {
    /**
     * View ids, named after the ids used in layouts. The nested class is lower case so references
     * read R2.id.name, the same shape as the platform's R.id.name. Each value passed to
     * findViewById or similar must be a real view id in the inflated layout; a stale value yields
     * null rather than an error at compile time.
     */
    public static final class id {
        /**
         * Ids in this class run consecutively from here. As a worked number, 2131492865 is
         * 0x7F0C0001, the first value after 0x7F0C0000 (2131492864), and the last entry,
         * wrap_content, is 2131493147. All ids here share the same upper 16 bits, so a value
         * outside 2131492865 to 2131493147 does not belong in this class.
         */
        @IdRes
        public static final int action0 = 2131492865;
        @IdRes
        public static final int action_bar = 2131492866;
        @IdRes
        public static final int action_bar_activity_content = 2131492867;
        @IdRes
        public static final int action_bar_container = 2131492868;
        @IdRes
        public static final int action_bar_root = 2131492869;
        @IdRes
        public static final int action_bar_spinner = 2131492870;
        @IdRes
        public static final int action_bar_subtitle = 2131492871;
        @IdRes
        public static final int action_bar_title = 2131492872;
        @IdRes
        public static final int action_container = 2131492873;
        @IdRes
        public static final int action_context_bar = 2131492874;
        @IdRes
        public static final int action_divider = 2131492875;
        @IdRes
        public static final int action_image = 2131492876;
        @IdRes
        public static final int action_menu_divider = 2131492877;
        @IdRes
        public static final int action_menu_presenter = 2131492878;
        @IdRes
        public static final int action_mode_bar = 2131492879;
        @IdRes
        public static final int action_mode_bar_stub = 2131492880;
        @IdRes
        public static final int action_mode_close_button = 2131492881;
        @IdRes
        public static final int action_text = 2131492882;
        @IdRes
        public static final int actions = 2131492883;
        @IdRes
        public static final int activity_chooser_view_content = 2131492884;
        @IdRes
        public static final int add = 2131492885;
        @IdRes
        public static final int alertTitle = 2131492886;
        @IdRes
        public static final int alert_tv = 2131492887;
        @IdRes
        public static final int always = 2131492888;
        @IdRes
        public static final int async = 2131492889;
        @IdRes
        public static final int beginning = 2131492890;
        @IdRes
        public static final int blocking = 2131492891;
        @IdRes
        public static final int bottom = 2131492892;
        @IdRes
        public static final int bt_cancel = 2131492893;
        @IdRes
        public static final int bt_commit = 2131492894;
        @IdRes
        public static final int btn_action = 2131492895;
        @IdRes
        public static final int btn_cancel = 2131492896;
        @IdRes
        public static final int btn_confirm = 2131492897;
        @IdRes
        public static final int buttonPanel = 2131492898;
        @IdRes
        public static final int camera_preview = 2131492899;
        @IdRes
        public static final int cancel_action = 2131492900;
        @IdRes
        public static final int cb_agree = 2131492901;
        @IdRes
        public static final int checkbox = 2131492902;
        @IdRes
        public static final int chronometer = 2131492903;
        @IdRes
        public static final int cl = 2131492904;
        @IdRes
        public static final int collapseActionView = 2131492905;
        @IdRes
        public static final int common_dialog_content = 2131492906;
        @IdRes
        public static final int common_dialog_title = 2131492907;
        @IdRes
        public static final int common_header = 2131492908;
        @IdRes
        public static final int content = 2131492909;
        @IdRes
        public static final int contentPanel = 2131492910;
        @IdRes
        public static final int custom = 2131492911;
        @IdRes
        public static final int customPanel = 2131492912;
        @IdRes
        public static final int decor_content_parent = 2131492913;
        @IdRes
        public static final int default_activity_button = 2131492914;
        @IdRes
        public static final int dialog_message = 2131492915;
        @IdRes
        public static final int disableHome = 2131492916;
        @IdRes
        public static final int divide_v = 2131492917;
        @IdRes
        public static final int edit_query = 2131492918;
        @IdRes
        public static final int eid_common_opening_layout = 2131492919;
        @IdRes
        public static final int end = 2131492920;
        @IdRes
        public static final int end_padder = 2131492921;
        @IdRes
        public static final int et_new_pin = 2131492922;
        @IdRes
        public static final int et_new_pin_confirm = 2131492923;
        @IdRes
        public static final int et_old_pin = 2131492924;
        @IdRes
        public static final int expand_activities_button = 2131492925;
        @IdRes
        public static final int expanded_menu = 2131492926;
        @IdRes
        public static final int fl_bg = 2131492927;
        @IdRes
        public static final int fl_bg_2 = 2131492928;
        @IdRes
        public static final int fl_bg_next = 2131492929;
        /**
         * Declaration order does not matter to the compiler; only the values do. From here the
         * fields are not in value order: forever (2131492932) is declared before fl_qc
         * (2131492931), and fl_container (2131492930) appears much further down. Sorted by value,
         * the names run fl_bg_next, fl_container, fl_qc, forever, frag_change_pwd_root_ll. That is
         * alphabetical order, so check the value, not the position, when inserting a new id.
         */
        @IdRes
        public static final int forever = 2131492932;
        @IdRes
        public static final int fl_qc = 2131492931;
        @IdRes
        public static final int frag_change_pwd_root_ll = 2131492933;
        /**
         * Declared ahead of gone, group_divider and header_line, but its value 2131492937 falls
         * after theirs (2131492934 to 2131492936). Each value in this class must stay distinct.
         * Two names sharing one id would make both lookups return the same view.
         */
        @IdRes
        public static final int header_view_right_msg_tv = 2131492937;
        @IdRes
        public static final int gone = 2131492934;
        @IdRes
        public static final int group_divider = 2131492935;
        @IdRes
        public static final int header_line = 2131492936;
        @IdRes
        public static final int home = 2131492938;
        @IdRes
        public static final int homeAsUp = 2131492939;
        @IdRes
        public static final int icon = 2131492940;
        @IdRes
        public static final int icon_group = 2131492941;
        @IdRes
        public static final int ifRoom = 2131492942;
        @IdRes
        public static final int image = 2131492943;
        @IdRes
        public static final int imageView = 2131492944;
        @IdRes
        public static final int imageView2 = 2131492945;
        @IdRes
        public static final int imageView4 = 2131492946;
        @IdRes
        public static final int img_back = 2131492947;
        @IdRes
        public static final int img_image = 2131492948;
        @IdRes
        public static final int img_loading = 2131492949;
        @IdRes
        public static final int img_notice = 2131492950;
        @IdRes
        public static final int img_sensetime = 2131492951;
        @IdRes
        public static final int info = 2131492952;
        @IdRes
        public static final int introduce_eid_bottom_layout = 2131492953;
        @IdRes
        public static final int invisible = 2131492954;
        @IdRes
        public static final int italic = 2131492955;
        @IdRes
        public static final int iv_common_tip = 2131492956;
        @IdRes
        public static final int iv_id_card_template = 2131492957;
        @IdRes
        public static final int iv_myeid = 2131492958;
        @IdRes
        public static final int iv_myeid_next = 2131492959;
        @IdRes
        public static final int iv_phone_template = 2131492960;
        @IdRes
        public static final int iv_phone_template_tv = 2131492961;
        @IdRes
        public static final int iv_qc = 2131492962;
        @IdRes
        public static final int iv_read_status = 2131492963;
        @IdRes
        public static final int iv_read_status_layout = 2131492964;
        @IdRes
        public static final int keyboard_icon_iv = 2131492965;
        @IdRes
        public static final int keyboard_tips_tv = 2131492966;
        @IdRes
        public static final int keyboard_view_finish = 2131492967;
        @IdRes
        public static final int keyboard_view_top_rl = 2131492968;
        @IdRes
        public static final int layoutDownloadSolsaLia = 2131492969;
        @IdRes
        public static final int layoutResetPin = 2131492970;
        @IdRes
        public static final int layout_first_step = 2131492971;
        @IdRes
        public static final int layout_motion_steps = 2131492972;
        @IdRes
        public static final int layout_silent_liveness = 2131492973;
        @IdRes
        public static final int layout_step_four = 2131492974;
        @IdRes
        public static final int layout_step_two = 2131492975;
        @IdRes
        public static final int layout_title = 2131492976;
        @IdRes
        public static final int left = 2131492977;
        @IdRes
        public static final int left_tv = 2131492978;
        @IdRes
        public static final int line = 2131492979;
        @IdRes
        public static final int line1 = 2131492980;
        @IdRes
        public static final int line3 = 2131492981;
        @IdRes
        public static final int line_first_to_second = 2131492982;
        @IdRes
        public static final int line_second_to_third = 2131492983;
        @IdRes
        public static final int line_third_to_fourth = 2131492984;
        @IdRes
        public static final int linkface_txt_back = 2131492985;
        @IdRes
        public static final int linkface_txt_note = 2131492986;
        @IdRes
        public static final int listMode = 2131492987;
        @IdRes
        public static final int list_item = 2131492988;
        @IdRes
        public static final int ll_confirm = 2131492989;
        @IdRes
        public static final int ll_qrcode_failed = 2131492990;
        @IdRes
        public static final int ll_read_tip = 2131492991;
        @IdRes
        public static final int loading_iv = 2131492992;
        @IdRes
        public static final int loading_tv = 2131492993;
        @IdRes
        public static final int media_actions = 2131492994;
        @IdRes
        public static final int message = 2131492995;
        @IdRes
        public static final int message_tv = 2131492996;
        @IdRes
        public static final int middle = 2131492997;
        @IdRes
        public static final int multiply = 2131492998;
        @IdRes
        public static final int myCircleview = 2131492999;
        @IdRes
        public static final int never = 2131493000;
        @IdRes
        public static final int none = 2131493001;
        @IdRes
        public static final int normal = 2131493002;
        @IdRes
        public static final int notification_background = 2131493003;
        @IdRes
        public static final int notification_main_column = 2131493004;
        @IdRes
        public static final int notification_main_column_container = 2131493005;
        @IdRes
        public static final int one_button_container = 2131493006;
        @IdRes
        public static final int overlay_interactive = 2131493007;
        @IdRes
        public static final int packed = 2131493008;
        @IdRes
        public static final int parent = 2131493009;
        @IdRes
        public static final int parentPanel = 2131493010;

        @IdRes
        public static final int pb_loading = 2131493011;
        /**
         * Placed out of sequence: its value 2131492930 sits between fl_bg_next (2131492929) and
         * fl_qc (2131492931). When checking for gaps or duplicates, compare values, not
         * neighbouring lines.
         */
        @IdRes
        public static final int   fl_container= 2131492930;
        @IdRes
        public static final int percent = 2131493012;
        @IdRes
        public static final int pop_list = 2131493013;
        @IdRes
        public static final int progressLine = 2131493014;
        @IdRes
        public static final int progressView = 2131493015;
        @IdRes
        public static final int progress_circular = 2131493016;
        @IdRes
        public static final int progress_horizontal = 2131493017;
        @IdRes
        public static final int progress_layout = 2131493018;
        @IdRes
        public static final int radio = 2131493019;
        @IdRes
        public static final int right = 2131493020;
        @IdRes
        public static final int right_icon = 2131493021;
        @IdRes
        public static final int right_side = 2131493022;
        @IdRes
        public static final int right_tv = 2131493023;
        @IdRes
        public static final int ripple_step_first = 2131493024;
        @IdRes
        public static final int ripple_step_fourth = 2131493025;
        @IdRes
        public static final int ripple_step_second = 2131493026;
        @IdRes
        public static final int ripple_step_third = 2131493027;
        @IdRes
        public static final int ripple_view = 2131493028;
        @IdRes
        public static final int rl_tip = 2131493029;
        @IdRes
        public static final int screen = 2131493030;
        @IdRes
        public static final int scrollIndicatorDown = 2131493031;
        @IdRes
        public static final int scrollIndicatorUp = 2131493032;
        @IdRes
        public static final int scrollView = 2131493033;
        @IdRes
        public static final int search_badge = 2131493034;
        @IdRes
        public static final int search_bar = 2131493035;
        @IdRes
        public static final int search_button = 2131493036;
        @IdRes
        public static final int search_close_btn = 2131493037;
        @IdRes
        public static final int search_edit_frame = 2131493038;
        @IdRes
        public static final int search_go_btn = 2131493039;
        @IdRes
        public static final int search_mag_icon = 2131493040;
        @IdRes
        public static final int search_plate = 2131493041;
        @IdRes
        public static final int search_src_text = 2131493042;
        @IdRes
        public static final int search_voice_btn = 2131493043;
        @IdRes
        public static final int select_dialog_listview = 2131493044;
        @IdRes
        public static final int shortcut = 2131493045;
        @IdRes
        public static final int showCustom = 2131493046;
        @IdRes
        public static final int showHome = 2131493047;
        @IdRes
        public static final int showTitle = 2131493048;
        @IdRes
        public static final int show_reqid_et = 2131493049;
        @IdRes
        public static final int spacer = 2131493050;
        @IdRes
        public static final int split_action_bar = 2131493051;
        @IdRes
        public static final int spread = 2131493052;
        @IdRes
        public static final int spread_inside = 2131493053;
        @IdRes
        public static final int src_atop = 2131493054;
        @IdRes
        public static final int src_in = 2131493055;
        @IdRes
        public static final int src_over = 2131493056;
        @IdRes
        public static final int start = 2131493057;
        @IdRes
        public static final int status_bar_latest_event_content = 2131493058;
        @IdRes
        public static final int submenuarrow = 2131493059;
        @IdRes
        public static final int submit_area = 2131493060;
        @IdRes
        public static final int sure_btn = 2131493061;
        @IdRes
        public static final int sure_tv = 2131493062;
        @IdRes
        public static final int tabMode = 2131493063;
        @IdRes
        public static final int tag_transition_group = 2131493064;
        @IdRes
        public static final int tag_unhandled_key_event_manager = 2131493065;
        @IdRes
        public static final int tag_unhandled_key_listeners = 2131493066;
        @IdRes
        public static final int text = 2131493067;
        @IdRes
        public static final int text2 = 2131493068;
        @IdRes
        public static final int textSpacerNoButtons = 2131493069;
        @IdRes
        public static final int textSpacerNoTitle = 2131493070;
        @IdRes
        public static final int textView13 = 2131493071;
        @IdRes
        public static final int textView14 = 2131493072;
        @IdRes
        public static final int textView15 = 2131493073;
        @IdRes
        public static final int textView15_layout = 2131493074;
        @IdRes
        public static final int textView16 = 2131493075;
        @IdRes
        public static final int textView2 = 2131493076;
        @IdRes
        public static final int textView3 = 2131493077;
        @IdRes
        public static final int textView4 = 2131493078;
        @IdRes
        public static final int textView5 = 2131493079;
        @IdRes
        public static final int textView6 = 2131493080;
        @IdRes
        public static final int textView7 = 2131493081;
        @IdRes
        public static final int time = 2131493082;
        @IdRes
        public static final int tips = 2131493083;
        @IdRes
        public static final int title = 2131493084;
        @IdRes
        public static final int titleDividerNoCustom = 2131493085;
        @IdRes
        public static final int title_template = 2131493086;
        @IdRes
        public static final int toast_notice = 2131493087;
        @IdRes
        public static final int top = 2131493088;
        @IdRes
        public static final int topPanel = 2131493089;
        @IdRes
        public static final int tv_bold_comm_tip = 2131493090;
        @IdRes
        public static final int tv_bold_tip = 2131493091;
        @IdRes
        public static final int tv_cancel = 2131493092;
        @IdRes
        public static final int tv_change_pin = 2131493093;
        @IdRes
        public static final int tv_confirm = 2131493094;
        @IdRes
        public static final int tv_content_tip = 2131493095;
        @IdRes
        public static final int tv_distance = 2131493096;
        @IdRes
        public static final int tv_distance_2 = 2131493097;
        @IdRes
        public static final int tv_failed_tip = 2131493098;
        @IdRes
        public static final int tv_how_to_use_eid = 2131493099;
        @IdRes
        public static final int tv_how_to_use_electronic_certificate = 2131493100;
        @IdRes
        public static final int tv_id_no = 2131493101;
        @IdRes
        public static final int tv_identify = 2131493102;
        @IdRes
        public static final int tv_lcdData1 = 2131493103;
        @IdRes
        public static final int tv_lcdData2 = 2131493104;
        @IdRes
        public static final int tv_lcdData3 = 2131493105;
        @IdRes
        public static final int tv_left = 2131493106;
        @IdRes
        public static final int tv_look_info = 2131493107;
        @IdRes
        public static final int tv_menu_name = 2131493108;
        @IdRes
        public static final int tv_name = 2131493109;
        @IdRes
        public static final int tv_next_layout = 2131493110;
        @IdRes
        public static final int tv_next_or_retry = 2131493111;
        @IdRes
        public static final int tv_quit = 2131493112;
        /**
         * The extra spaces before the names here do not change the field names or their values.
         */
        @IdRes
        public static final int  tv_read_status = 2131493113;
        @IdRes
        public static final int  tv_read_tip = 2131493114;
        @IdRes
        public static final int  tv_read_tip1 = 2131493115;
        @IdRes
        public static final int tv_read_tip2 = 2131493116;
        @IdRes
        public static final int tv_resetPin = 2131493117;
        @IdRes
        public static final int tv_retry = 2131493118;
        @IdRes
        public static final int tv_right = 2131493119;
        @IdRes
        public static final int tv_setup = 2131493120;
        @IdRes
        public static final int tv_start_collect = 2131493121;
        @IdRes
        public static final int tv_tittle = 2131493122;
        @IdRes
        public static final int two_buttons_container = 2131493123;
        @IdRes
        public static final int txt_signature = 2131493124;
        @IdRes
        public static final int txt_step_four = 2131493125;
        @IdRes
        public static final int txt_step_one = 2131493126;
        @IdRes
        public static final int txt_step_three = 2131493127;
        @IdRes
        public static final int txt_step_two = 2131493128;
        @IdRes
        public static final int txt_title = 2131493129;

        @IdRes
        public static final int txt_toast_message = 2131493130;

        @IdRes
        public static final int uniform = 2131493131;
        @IdRes
        public static final int up = 2131493132;
        @IdRes
        public static final int useLogo = 2131493133;

        @IdRes
        public static final int verify_code_ll = 2131493134;
        @IdRes
        public static final int view_bg_1 = 2131493135;
        @IdRes
        public static final int view_bg_2 = 2131493136;
        @IdRes
        public static final int view_bg_3 = 2131493137;
        @IdRes
        public static final int view_bg_4 = 2131493138;
        @IdRes
        public static final int view_bg_5 = 2131493139;
        @IdRes
        public static final int view_bg_second = 2131493140;
        @IdRes
        public static final int view_line_1 = 2131493141;
        @IdRes
        public static final int view_line_2 = 2131493142;
        @IdRes
        public static final int view_loading = 2131493143;

        @IdRes
        public static final int webview_content_tip = 2131493144;
        @IdRes
        public static final int withText = 2131493145;
        @IdRes
        public static final int wrap = 2131493146;
        @IdRes
        public static final int wrap_content = 2131493147;
    }
    /**
     * Integer resource ids. Each value identifies an integer resource and is not that integer
     * itself. Resources.getInteger(id) must be called to read the configured number. Using one of
     * these fields directly as a count or a duration gives a number near two billion, not the
     * intended setting.
     */
    public static final class integer {
        @IntegerRes
        public static final int abc_config_activityDefaultDur = 2131558401;
        @IntegerRes
        public static final int abc_config_activityShortDur = 2131558402;
        @IntegerRes
        public static final int cancel_button_image_alpha = 2131558403;
        /**
         * Holds the id of the animation duration, not the duration. For example, an animator's
         * duration has to be set from getResources().getInteger(common_animation_duration), not
         * from this field, or the animation would run for roughly 2131558404 milliseconds.
         */
        @IntegerRes
        public static final int common_animation_duration= 2131558404;
        @IntegerRes
        public static final int config_tooltipAnimTime = 2131558405;
        /**
         * Like every field here, this is an id to look up and not the maximum itself. The number
         * it refers to is read at run time, so the limit can change without changing this
         * constant.
         */
        @IntegerRes
        public static final int status_bar_notification_info_maxnum = 2131558406;
    }
}
