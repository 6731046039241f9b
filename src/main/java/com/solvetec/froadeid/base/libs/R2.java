/*
 * Maps resource names to the integer keys Android uses to look resources up, with one nested
 * holder class per resource kind: view ids, integers, drawables, dimensions, colours, booleans and
 * theme attributes. Every member is a static final int with a literal initializer, so each is a
 * compile-time constant that the Java compiler copies into every class that reads it. A class
 * compiled against an older copy of this file keeps the old number until it is recompiled. The
 * platform resolves resources by number, not by name, so a constant reaches the intended resource
 * only when its value matches the one in the packaged resource table. Each field carries a support
 * annotation such as @IdRes or @ColorRes, which lets lint report a key of one kind passed where
 * another kind is expected.
 */
package com.solvetec.froadeid.base.libs;

import android.support.annotation.AttrRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.IntegerRes;

/**
 * Acts purely as a namespace: it declares no fields of its own, only the nested holder classes,
 * and callers write R2.kind.name. Because each kind lives in its own nested class, one identifier
 * can appear in two of them with different numbers. For example, colorAccent is 0x7f06002c in
 * color and 0x7f040053 in attr, so the qualifying class, not the simple name, decides which key a
 * caller gets. An import of the wrong nested class still compiles, which makes the qualifier the
 * thing to check when a lookup returns the wrong resource.
 */
public final class R2 {
    /**
     * View identifiers, written in decimal rather than the hexadecimal used by most other holders
     * here. The first, action0, is 2131492865, which equals 0x7f0c0001; the last, wrap_content, is
     * 2131493147, or 0x7f0c011b. Every id shares the upper half 0x7f0c. That upper half differs
     * from the one used by each other nested class, so no id can numerically equal a drawable,
     * dimen, colour, bool, integer or attr key in this file.
     */
    public static final class id {
        /**
         * Because this is a constant expression, it can be used as a switch case label or as an
         * annotation element value, for example in a click handler that switches on the id of the
         * view it receives. A field that was not both static final and initialized with a constant
         * could not appear in either place.
         */
        @IdRes
        public static final int action0 = 2131492865;
        /**
         * To convert any decimal value in this class into the hexadecimal form that Resources
         * error messages print, subtract 2131492864 (0x7f0c0000) and write the rest in hex. Here
         * 2131492866 minus 2131492864 leaves 2, so this key is 0x7f0c0002. That is one above
         * action0.
         */
        @IdRes
        public static final int action_bar = 2131492866;
        @IdRes
        public static final int action_bar_activity_content = 2131492867;
        @IdRes
        public static final int action_bar_container = 2131492868;
        @IdRes
        public static final int action_bar_root = 2131492869;
        /**
         * The keys from action0 through this one increase by exactly one per entry: 2131492870 is
         * 0x7f0c0006, the sixth value. The names in this stretch are also in alphabetical order,
         * so in this part of the class declaration order and numeric order agree.
         */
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
        /**
         * Names keep the case and style of the resource they stand for. alertTitle (2131492886,
         * 0x7f0c0016) and alert_tv (2131492887, 0x7f0c0017) are separate constants one apart. A
         * caller who misspells or miscases either name gets a compile error rather than a failed
         * lookup at run time.
         */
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
        /**
         * bt_cancel (2131492893, 0x7f0c001d) and btn_cancel three entries below (2131492896,
         * 0x7f0c0020) are different keys. Choosing the wrong one still compiles. However,
         * findViewById returns null when no view in the searched hierarchy carries that id, so the
         * mistake only shows up at run time, typically as a NullPointerException on first use.
         */
        @IdRes
        public static final int bt_cancel = 2131492893;
        /**
         * bt_commit is 2131492894, or 0x7f0c001e. It sits between bt_cancel and btn_action because
         * the entries follow string order, in which the underscore after "bt" sorts before the "n"
         * of "btn".
         */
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
        /**
         * camera_preview is 2131492899, or 0x7f0c0023 after subtracting 2131492864. An id key only
         * identifies a view; the view object behind it comes from whatever layout was inflated,
         * and findViewById searches only the hierarchy it is called on.
         */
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
        /**
         * cl is 2131492904, or 0x7f0c0028. A short name gives a reader little to check against the
         * layout, so the number is the only reliable link between this constant and the view that
         * declares it.
         */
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
        /**
         * Also declared in attr with a different value: here content is 2131492909 (0x7f0c002d),
         * while R2.attr.content is 0x7f040061. Code that imports both nested classes must qualify
         * the name, or the nearer import silently decides which key is used.
         */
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
        /**
         * eid_common_opening_layout is 2131492919, or 0x7f0c0037. A view id is unique as a key,
         * but several layouts can give the same id to different views. A lookup therefore returns
         * whichever matching view the searched hierarchy contains, or null if it contains none.
         */
        @IdRes
        public static final int eid_common_opening_layout = 2131492919;
        @IdRes
        public static final int end = 2131492920;
        @IdRes
        public static final int end_padder = 2131492921;
        /**
         * et_new_pin, et_new_pin_confirm and et_old_pin hold three consecutive keys: 2131492922,
         * 2131492923 and 2131492924 (0x7f0c003a to 0x7f0c003c). Their order comes from string
         * sorting of the names: a shorter name that is a prefix of a longer one sorts first, and
         * "new" sorts before "old".
         */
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
        /**
         * fl_bg, fl_bg_2 and fl_bg_next are 2131492927, 2131492928 and 2131492929 (0x7f0c003f to
         * 0x7f0c0041). The digit in fl_bg_2 is part of the name only. It does not predict the
         * value, which comes from the key's position in the sorted list.
         */
        @IdRes
        public static final int fl_bg = 2131492927;
        @IdRes
        public static final int fl_bg_2 = 2131492928;
        @IdRes
        public static final int fl_bg_next = 2131492929;
        /**
         * Declaration order breaks from numeric order here. forever is 2131492932 (0x7f0c0044),
         * but fl_qc on the next entry is the smaller 2131492931 (0x7f0c0043), and fl_container,
         * 2131492930, is declared much further down beside pb_loading. Java does not care about
         * field order, but when adding an entry, check its value against the whole class, not just
         * its neighbours, so that two names never share a number.
         */
        @IdRes
        public static final int forever = 2131492932;
        /**
         * fl_qc is 2131492931, or 0x7f0c0043. Together with fl_container (0x7f0c0042) declared
         * further down and forever (0x7f0c0044) above, it fills the run between fl_bg_next
         * (0x7f0c0041) and frag_change_pwd_root_ll (0x7f0c0045) with no repeated value.
         */
        @IdRes
        public static final int fl_qc = 2131492931;
        /**
         * frag_change_pwd_root_ll is 2131492933, or 0x7f0c0045. From here the values continue
         * upward, but the next declared entry jumps ahead to 0x7f0c0049 before the sequence
         * returns to 0x7f0c0046.
         */
        @IdRes
        public static final int frag_change_pwd_root_ll = 2131492933;
        /**
         * Declared out of numeric order: this key is 2131492937 (0x7f0c0049). The three entries
         * that follow, gone, group_divider and header_line, are 2131492934 to 2131492936
         * (0x7f0c0046 to 0x7f0c0048). Searching this file by value therefore needs a text search,
         * not a scan that stops at the first larger number.
         */
        @IdRes
        public static final int header_view_right_msg_tv = 2131492937;
        @IdRes
        public static final int gone = 2131492934;
        @IdRes
        public static final int group_divider = 2131492935;
        @IdRes
        public static final int header_line = 2131492936;
        /**
         * home (2131492938, 0x7f0c004a) and homeAsUp (2131492939, 0x7f0c004b) follow
         * header_view_right_msg_tv (0x7f0c0049) above. This completes the run that was declared
         * out of order.
         */
        @IdRes
        public static final int home = 2131492938;
        @IdRes
        public static final int homeAsUp = 2131492939;
        /**
         * Like content and title, icon also exists in attr: here it is 2131492940 (0x7f0c004c),
         * while R2.attr.icon is 0x7f04009e. icon_group on the next entry, 0x7f0c004d, is a
         * separate key that merely shares the prefix.
         */
        @IdRes
        public static final int icon = 2131492940;
        @IdRes
        public static final int icon_group = 2131492941;
        @IdRes
        public static final int ifRoom = 2131492942;
        @IdRes
        public static final int image = 2131492943;
        /**
         * imageView, imageView2 and imageView4 are 2131492944, 2131492945 and 2131492946
         * (0x7f0c0050 to 0x7f0c0052). The values rise by one even though the names skip a digit,
         * so the digits in these names cannot be used to compute a key.
         */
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
        /**
         * img_sensetime is 2131492951, or 0x7f0c0057. The value is what a lookup uses; renaming
         * the constant here changes nothing at run time as long as the number still matches the
         * packaged resource.
         */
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
        /**
         * keyboard_icon_iv through keyboard_view_top_rl are four consecutive keys, 2131492965 to
         * 2131492968 (0x7f0c0065 to 0x7f0c0068), sorted by name.
         */
        @IdRes
        public static final int keyboard_icon_iv = 2131492965;
        @IdRes
        public static final int keyboard_tips_tv = 2131492966;
        @IdRes
        public static final int keyboard_view_finish = 2131492967;
        @IdRes
        public static final int keyboard_view_top_rl = 2131492968;
        /**
         * layoutDownloadSolsaLia is 2131492969 (0x7f0c0069) and layoutResetPin is 0x7f0c006a. In
         * the sort order these mixed-case names fall before layout_first_step (0x7f0c006b) because
         * an uppercase letter sorts before an underscore.
         */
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
        /**
         * line, line1 and line3 are 2131492979, 2131492980 and 2131492981 (0x7f0c0073 to
         * 0x7f0c0075). As with the imageView entries, a skipped digit in a name does not leave a
         * gap in the values.
         */
        @IdRes
        public static final int line = 2131492979;
        @IdRes
        public static final int line1 = 2131492980;
        @IdRes
        public static final int line3 = 2131492981;
        /**
         * The three line_*_to_* keys are 2131492982 to 2131492984 (0x7f0c0076 to 0x7f0c0078).
         * Ordinal words in names are sorted as text, which here happens to give first, second,
         * third in order.
         */
        @IdRes
        public static final int line_first_to_second = 2131492982;
        @IdRes
        public static final int line_second_to_third = 2131492983;
        @IdRes
        public static final int line_third_to_fourth = 2131492984;
        /**
         * linkface_txt_back is 2131492985, or 0x7f0c0079, with linkface_txt_note one above it.
         * Both are view keys only; what text they show depends on the layout and on the code that
         * fills them.
         */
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
        /**
         * myCircleview is 2131492999 and never is 2131493000. The decimal roll-over to a new
         * thousand means nothing here: in hexadecimal they are the neighbours 0x7f0c0087 and
         * 0x7f0c0088.
         */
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
        /**
         * one_button_container is 2131493006 (0x7f0c008e), while two_buttons_container much
         * further down is 2131493123 (0x7f0c0103). Because the entries are sorted by name, related
         * keys need not sit near each other in value.
         */
        @IdRes
        public static final int one_button_container = 2131493006;
        @IdRes
        public static final int overlay_interactive = 2131493007;
        @IdRes
        public static final int packed = 2131493008;
        /**
         * parent (2131493009, 0x7f0c0091) and parentPanel (2131493010, 0x7f0c0092) are distinct
         * keys with nothing in common but the prefix of their names.
         */
        @IdRes
        public static final int parent = 2131493009;
        @IdRes
        public static final int parentPanel = 2131493010;

        /**
         * pb_loading is 2131493011 (0x7f0c0093) and continues the run from parentPanel. The entry
         * declared just below it does not continue that run.
         */
        @IdRes
        public static final int pb_loading = 2131493011;
        /**
         * The extra spaces before the name and the missing space before the equals sign have no
         * effect on the constant. Its value 2131492930 (0x7f0c0042) belongs to the run near
         * fl_bg_next and fl_qc, not to its neighbours here, which are 0x7f0c0093 and 0x7f0c0094.
         */
        @IdRes
        public static final int   fl_container= 2131492930;
        /**
         * percent resumes the sequence at 2131493012 (0x7f0c0094), directly after pb_loading's
         * 0x7f0c0093.
         */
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
        /**
         * The four ripple_step keys run 2131493024 to 2131493027 (0x7f0c00a0 to 0x7f0c00a3) in
         * string order: first, fourth, second, third. Code that maps a step number to one of these
         * keys has to list them explicitly; it cannot add the step number to ripple_step_first.
         */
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
        /**
         * screen is 2131493030, or 0x7f0c00a6. Reading the number back as a hex offset, 0xa6 =
         * 166, shows it is the 166th key in this class's sequence.
         */
        @IdRes
        public static final int screen = 2131493030;
        @IdRes
        public static final int scrollIndicatorDown = 2131493031;
        @IdRes
        public static final int scrollIndicatorUp = 2131493032;
        @IdRes
        public static final int scrollView = 2131493033;
        /**
         * The search_* keys from search_badge to search_voice_btn occupy 2131493034 to 2131493043
         * (0x7f0c00aa to 0x7f0c00b3), a gap-free run of ten consecutive values.
         */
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
        /**
         * shortcut is 2131493045, or 0x7f0c00b5. Like every member here it is a plain int, so
         * nothing stops it from being compared with, or stored as, a key of another kind except
         * the annotation checks.
         */
        @IdRes
        public static final int shortcut = 2131493045;
        @IdRes
        public static final int showCustom = 2131493046;
        @IdRes
        public static final int showHome = 2131493047;
        /**
         * Also present in attr with a different value: here showTitle is 2131493048 (0x7f0c00b8),
         * while R2.attr.showTitle is 0x7f040129. show_reqid_et follows at 0x7f0c00b9.
         */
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
        /**
         * An id key like this one can also serve as the key argument of View.setTag(int, Object),
         * which requires a resource id. tag_transition_group and the two tag_unhandled_* keys
         * below are 2131493064 to 2131493066 (0x7f0c00c8 to 0x7f0c00ca).
         */
        @IdRes
        public static final int tag_transition_group = 2131493064;
        @IdRes
        public static final int tag_unhandled_key_event_manager = 2131493065;
        @IdRes
        public static final int tag_unhandled_key_listeners = 2131493066;
        /**
         * text (2131493067, 0x7f0c00cb) and text2 (0x7f0c00cc) are unrelated as keys. R2.id.text
         * is also a different namespace from the attr entries whose names start with text.
         */
        @IdRes
        public static final int text = 2131493067;
        @IdRes
        public static final int text2 = 2131493068;
        @IdRes
        public static final int textSpacerNoButtons = 2131493069;
        @IdRes
        public static final int textSpacerNoTitle = 2131493070;
        /**
         * The textView entries are sorted as strings, so textView13 (2131493071, 0x7f0c00cf) comes
         * first. textView2 (2131493076) is larger than textView16 (2131493075) because "16" sorts
         * before "2".
         */
        @IdRes
        public static final int textView13 = 2131493071;
        @IdRes
        public static final int textView14 = 2131493072;
        @IdRes
        public static final int textView15 = 2131493073;
        /**
         * textView15_layout is 2131493074, or 0x7f0c00d2. It lies between textView15 and
         * textView16 because a name that extends another sorts directly after it.
         */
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
        /**
         * textView7 is 2131493081 (0x7f0c00d9), the last of the textView run. Nothing between
         * textView2 and textView7 is skipped: the values run from 0x7f0c00d4 to 0x7f0c00d9.
         */
        @IdRes
        public static final int textView7 = 2131493081;
        @IdRes
        public static final int time = 2131493082;
        @IdRes
        public static final int tips = 2131493083;
        /**
         * Also declared in attr: here title is 2131493084 (0x7f0c00dc), while R2.attr.title is
         * 0x7f040156. title_template and titleDividerNoCustom nearby are separate view keys.
         */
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
        /**
         * tv_bold_comm_tip is 2131493090, or 0x7f0c00e2. It starts the tv_* run, which continues
         * in name order up to tv_tittle at 0x7f0c0102.
         */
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
        /**
         * tv_lcdData1 to tv_lcdData3 are 2131493103 to 2131493105 (0x7f0c00ef to 0x7f0c00f1). Here
         * the digits in the names do match the order of the values, but only because the three
         * names differ in their last character alone.
         */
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
         * The double space before this name and the next two has no effect. tv_read_status is
         * 2131493113 (0x7f0c00f9), and tv_read_tip, tv_read_tip1 and tv_read_tip2 follow at
         * 0x7f0c00fa to 0x7f0c00fc.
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
        /**
         * tv_tittle is 2131493122, or 0x7f0c0102. Callers must spell the name exactly as it is
         * declared here, since Java resolves fields only by their exact identifier.
         */
        @IdRes
        public static final int tv_tittle = 2131493122;
        @IdRes
        public static final int two_buttons_container = 2131493123;
        /**
         * txt_signature is 2131493124 (0x7f0c0104), the first id whose low half needs three hex
         * digits.
         */
        @IdRes
        public static final int txt_signature = 2131493124;
        /**
         * The four txt_step keys are 2131493125 to 2131493128 (0x7f0c0105 to 0x7f0c0108), sorted
         * as four, one, three, two. As with ripple_step, step order has to be mapped by name
         * rather than by arithmetic on the value.
         */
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

        /**
         * txt_toast_message is 2131493130 (0x7f0c010a), one above txt_title's 0x7f0c0109.
         */
        @IdRes
        public static final int txt_toast_message = 2131493130;

        @IdRes
        public static final int uniform = 2131493131;
        @IdRes
        public static final int up = 2131493132;
        @IdRes
        public static final int useLogo = 2131493133;

        /**
         * verify_code_ll is 2131493134, or 0x7f0c010e. It follows useLogo (0x7f0c010d): in this
         * sort, an uppercase letter comes before an underscore and lowercase letters come after
         * it.
         */
        @IdRes
        public static final int verify_code_ll = 2131493134;
        /**
         * view_bg_1 to view_bg_5 are 2131493135 to 2131493139 (0x7f0c010f to 0x7f0c0113), with
         * view_bg_second next at 0x7f0c0114 because letters sort after digits.
         */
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

        /**
         * webview_content_tip is 2131493144, or 0x7f0c0118. Adding a new id means choosing a value
         * that no other entry in this class already uses; it does not mean appending after the
         * last line.
         */
        @IdRes
        public static final int webview_content_tip = 2131493144;
        @IdRes
        public static final int withText = 2131493145;
        @IdRes
        public static final int wrap = 2131493146;
        /**
         * wrap_content is 2131493147 (0x7f0c011b), the largest value in the class. It is a view
         * key and has no relation to the platform's layout-size constants, even though the names
         * match.
         */
        @IdRes
        public static final int wrap_content = 2131493147;
    }
    /**
     * Integer resources, written in decimal. Subtracting 2131558400 (0x7f0d0000) from a value
     * gives its low half, so the six entries span 0x7f0d0001 to 0x7f0d0006. These constants are
     * lookup keys; the integer a caller actually wants comes from Resources.getInteger(key).
     */
    public static final class integer {
        @IntegerRes
        public static final int abc_config_activityDefaultDur = 2131558401;
        @IntegerRes
        public static final int abc_config_activityShortDur = 2131558402;
        /**
         * cancel_button_image_alpha is 2131558403, or 0x7f0d0003. It is a key, not an alpha value:
         * the stored integer only comes back through Resources.getInteger.
         */
        @IntegerRes
        public static final int cancel_button_image_alpha = 2131558403;
        /**
         * The missing space before the equals sign has no effect. common_animation_duration is
         * 2131558404, or 0x7f0d0004.
         */
        @IntegerRes
        public static final int common_animation_duration= 2131558404;
        @IntegerRes
        public static final int config_tooltipAnimTime = 2131558405;
        /**
         * status_bar_notification_info_maxnum is 2131558406, or 0x7f0d0006, the last integer key.
         * Its upper half 0x7f0d is not used by any other holder in this file.
         */
        @IntegerRes
        public static final int status_bar_notification_info_maxnum = 2131558406;
    }
    /**
     * Drawable keys, written in hexadecimal. They run from 0x7f090001 to 0x7f09008f with one entry
     * per line, so the low half of a value gives its position: 0x8f = 143 is the final entry. The
     * keys are passed to Resources.getDrawable or ContextCompat.getDrawable, which return a
     * Drawable object built from the packaged resource.
     */
    public static final class drawable {
        /**
         * The first drawable key, 0x7f090001. Each call to getDrawable with a key like this
         * returns a Drawable for the caller to use; whether several callers share underlying state
         * depends on the platform's drawable cache, not on anything in this file.
         */
        @DrawableRes public static final int abc_ab_share_pack_mtrl_alpha = 0x7f090001;
        @DrawableRes public static final int abc_action_bar_item_background_material = 0x7f090002;
        @DrawableRes public static final int abc_btn_borderless_material = 0x7f090003;
        @DrawableRes public static final int abc_btn_check_material = 0x7f090004;
        /**
         * The digits at the end of abc_btn_check_to_on_mtrl_000 and _015 are part of the names
         * only. The values are consecutive: 0x7f090005 and 0x7f090006.
         */
        @DrawableRes public static final int abc_btn_check_to_on_mtrl_000 = 0x7f090005;
        @DrawableRes public static final int abc_btn_check_to_on_mtrl_015 = 0x7f090006;
        @DrawableRes public static final int abc_btn_colored_material = 0x7f090007;
        @DrawableRes public static final int abc_btn_default_mtrl_shape = 0x7f090008;
        @DrawableRes public static final int abc_btn_radio_material = 0x7f090009;
        @DrawableRes public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f09000a;
        @DrawableRes public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f09000b;
        /**
         * abc_btn_switch_to_on_mtrl_00001 and _00012 are 0x7f09000c and 0x7f09000d. As with the
         * other numbered drawables, no arithmetic on the name's digits produces the key.
         */
        @DrawableRes public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f09000c;
        @DrawableRes public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f09000d;
        @DrawableRes public static final int abc_cab_background_internal_bg = 0x7f09000e;
        @DrawableRes public static final int abc_cab_background_top_material = 0x7f09000f;
        @DrawableRes public static final int abc_cab_background_top_mtrl_alpha = 0x7f090010;
        @DrawableRes public static final int abc_control_background_material = 0x7f090011;
        @DrawableRes public static final int abc_dialog_material_background = 0x7f090012;
        @DrawableRes public static final int abc_edit_text_material = 0x7f090013;
        @DrawableRes public static final int abc_ic_ab_back_material = 0x7f090014;
        @DrawableRes public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f090015;
        @DrawableRes public static final int abc_ic_clear_material = 0x7f090016;
        @DrawableRes public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f090017;
        @DrawableRes public static final int abc_ic_go_search_api_material = 0x7f090018;
        @DrawableRes public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f090019;
        @DrawableRes public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f09001a;
        @DrawableRes public static final int abc_ic_menu_overflow_material = 0x7f09001b;
        @DrawableRes public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f09001c;
        @DrawableRes public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f09001d;
        @DrawableRes public static final int abc_ic_menu_share_mtrl_alpha = 0x7f09001e;
        @DrawableRes public static final int abc_ic_search_api_material = 0x7f09001f;
        /**
         * The six star entries, 16dp to 48dp in full and half variants, run 0x7f090020 to
         * 0x7f090025. The sizes in their names do not appear in their values.
         */
        @DrawableRes public static final int abc_ic_star_black_16dp = 0x7f090020;
        @DrawableRes public static final int abc_ic_star_black_36dp = 0x7f090021;
        @DrawableRes public static final int abc_ic_star_black_48dp = 0x7f090022;
        @DrawableRes public static final int abc_ic_star_half_black_16dp = 0x7f090023;
        @DrawableRes public static final int abc_ic_star_half_black_36dp = 0x7f090024;
        @DrawableRes public static final int abc_ic_star_half_black_48dp = 0x7f090025;
        @DrawableRes public static final int abc_ic_voice_search_api_material = 0x7f090026;
        @DrawableRes public static final int abc_item_background_holo_dark = 0x7f090027;
        @DrawableRes public static final int abc_item_background_holo_light = 0x7f090028;
        @DrawableRes public static final int abc_list_divider_material = 0x7f090029;
        @DrawableRes public static final int abc_list_divider_mtrl_alpha = 0x7f09002a;
        @DrawableRes public static final int abc_list_focused_holo = 0x7f09002b;
        @DrawableRes public static final int abc_list_longpressed_holo = 0x7f09002c;
        @DrawableRes public static final int abc_list_pressed_holo_dark = 0x7f09002d;
        @DrawableRes public static final int abc_list_pressed_holo_light = 0x7f09002e;
        @DrawableRes public static final int abc_list_selector_background_transition_holo_dark = 0x7f09002f;
        @DrawableRes public static final int abc_list_selector_background_transition_holo_light = 0x7f090030;
        @DrawableRes public static final int abc_list_selector_disabled_holo_dark = 0x7f090031;
        @DrawableRes public static final int abc_list_selector_disabled_holo_light = 0x7f090032;
        @DrawableRes public static final int abc_list_selector_holo_dark = 0x7f090033;
        @DrawableRes public static final int abc_list_selector_holo_light = 0x7f090034;
        @DrawableRes public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f090035;
        @DrawableRes public static final int abc_popup_background_mtrl_mult = 0x7f090036;
        @DrawableRes public static final int abc_ratingbar_indicator_material = 0x7f090037;
        @DrawableRes public static final int abc_ratingbar_material = 0x7f090038;
        @DrawableRes public static final int abc_ratingbar_small_material = 0x7f090039;
        @DrawableRes public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f09003a;
        @DrawableRes public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f09003b;
        @DrawableRes public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f09003c;
        @DrawableRes public static final int abc_scrubber_primary_mtrl_alpha = 0x7f09003d;
        @DrawableRes public static final int abc_scrubber_track_mtrl_alpha = 0x7f09003e;
        @DrawableRes public static final int abc_seekbar_thumb_material = 0x7f09003f;
        @DrawableRes public static final int abc_seekbar_tick_mark_material = 0x7f090040;
        @DrawableRes public static final int abc_seekbar_track_material = 0x7f090041;
        @DrawableRes public static final int abc_spinner_mtrl_am_alpha = 0x7f090042;
        @DrawableRes public static final int abc_spinner_textfield_background_material = 0x7f090043;
        @DrawableRes public static final int abc_switch_thumb_material = 0x7f090044;
        @DrawableRes public static final int abc_switch_track_mtrl_alpha = 0x7f090045;
        @DrawableRes public static final int abc_tab_indicator_material = 0x7f090046;
        @DrawableRes public static final int abc_tab_indicator_mtrl_alpha = 0x7f090047;
        @DrawableRes public static final int abc_text_cursor_material = 0x7f090048;
        @DrawableRes public static final int abc_text_select_handle_left_mtrl_dark = 0x7f090049;
        @DrawableRes public static final int abc_text_select_handle_left_mtrl_light = 0x7f09004a;
        @DrawableRes public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f09004b;
        @DrawableRes public static final int abc_text_select_handle_middle_mtrl_light = 0x7f09004c;
        @DrawableRes public static final int abc_text_select_handle_right_mtrl_dark = 0x7f09004d;
        @DrawableRes public static final int abc_text_select_handle_right_mtrl_light = 0x7f09004e;
        @DrawableRes public static final int abc_textfield_activated_mtrl_alpha = 0x7f09004f;
        @DrawableRes public static final int abc_textfield_default_mtrl_alpha = 0x7f090050;
        @DrawableRes public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f090051;
        @DrawableRes public static final int abc_textfield_search_default_mtrl_alpha = 0x7f090052;
        @DrawableRes public static final int abc_textfield_search_material = 0x7f090053;
        /**
         * abc_vector_test is 0x7f090054, the last of the abc_ drawables. The next key, 0x7f090055,
         * starts the entries whose names begin with other prefixes.
         */
        @DrawableRes public static final int abc_vector_test = 0x7f090054;
        /**
         * bg_clear_cache_dialog is 0x7f090055. Subtracting 0x7f090000 gives 0x55 = 85, so this is
         * the 85th drawable, and its declaration sits 85 entries into the class.
         */
        @DrawableRes public static final int bg_clear_cache_dialog = 0x7f090055;
        @DrawableRes public static final int btn_selector = 0x7f090056;
        @DrawableRes public static final int common_bg_motion_image = 0x7f090057;
        @DrawableRes public static final int common_ic_closeto_silent = 0x7f090058;
        @DrawableRes public static final int common_ic_detection_silent = 0x7f090059;
        @DrawableRes public static final int common_ic_faraway_silent = 0x7f09005a;
        @DrawableRes public static final int common_ic_loading = 0x7f09005b;
        @DrawableRes public static final int common_ic_motion_step_done = 0x7f09005c;
        @DrawableRes public static final int common_ic_motion_step_ing = 0x7f09005d;
        @DrawableRes public static final int common_ic_motion_step_wait = 0x7f09005e;
        @DrawableRes public static final int common_ic_notice_silent = 0x7f09005f;
        @DrawableRes public static final int common_interaction_bg_toast = 0x7f090060;
        @DrawableRes public static final int common_right_arrow = 0x7f090061;
        @DrawableRes public static final int dialog_bg = 0x7f090062;
        /**
         * dialog_eid_common_bg_ ends in an underscore, and the name must be written with it;
         * without it the identifier would not resolve. Its value is 0x7f090063.
         */
        @DrawableRes public static final int dialog_eid_common_bg_ = 0x7f090063;
        @DrawableRes public static final int eid_agree_license = 0x7f090064;
        @DrawableRes public static final int eid_bg_loading_dialog = 0x7f090065;
        @DrawableRes public static final int eid_change_pwd_btn_bg = 0x7f090066;
        @DrawableRes public static final int eid_change_pwd_btn_bg_selector = 0x7f090067;
        /**
         * eid_common_btn_bg (0x7f090068) and eid_common_btn_bg_ (0x7f090069) differ only by a
         * trailing underscore but are separate keys, so they may resolve to different drawables.
         * Autocomplete picking the wrong one compiles without complaint.
         */
        @DrawableRes public static final int eid_common_btn_bg = 0x7f090068;
        @DrawableRes public static final int eid_common_btn_bg_ = 0x7f090069;
        @DrawableRes public static final int eid_common_btn_bg_selector = 0x7f09006a;
        @DrawableRes public static final int eid_common_vertical_withe_line = 0x7f09006b;
        @DrawableRes public static final int eid_common_withe_line = 0x7f09006c;
        @DrawableRes public static final int eid_del_normal = 0x7f09006d;
        /**
         * eid_keyboad_backspace_icon (0x7f09006e) and eid_keyborad_num_del_bg (0x7f09006f) are
         * each used exactly as spelled. Java resolves a field only by its exact identifier, so a
         * caller must match these names letter for letter.
         */
        @DrawableRes public static final int eid_keyboad_backspace_icon = 0x7f09006e;
        @DrawableRes public static final int eid_keyborad_num_del_bg = 0x7f09006f;
        @DrawableRes public static final int eid_pass_btn_new = 0x7f090070;
        @DrawableRes public static final int eid_pass_small_btn = 0x7f090071;
        @DrawableRes public static final int eid_password_background = 0x7f090072;
        /**
         * eid_shift_normal and eid_shift_press are 0x7f090073 and 0x7f090074, two separate keys.
         * Any pairing between them, such as a pressed state, comes from where they are used, not
         * from this file.
         */
        @DrawableRes public static final int eid_shift_normal = 0x7f090073;
        @DrawableRes public static final int eid_shift_press = 0x7f090074;
        @DrawableRes public static final int eid_style_progress = 0x7f090075;
        @DrawableRes public static final int eid_symbols_del = 0x7f090076;
        @DrawableRes public static final int fft_eid_pay_sure_tv_background_cancel = 0x7f090077;
        @DrawableRes public static final int fft_eid_pay_sure_tv_background_confirm = 0x7f090078;
        /**
         * solvetec_img_eid_card (0x7f090079) and solvetec_img_eid_phone (0x7f09007a) sit before
         * header_indicator_point (0x7f09007b), outside alphabetical order. In this class the
         * values follow declaration order, not name order.
         */
        @DrawableRes public static final int solvetec_img_eid_card = 0x7f090079;
        @DrawableRes public static final int solvetec_img_eid_phone = 0x7f09007a;
        @DrawableRes public static final int header_indicator_point = 0x7f09007b;
        @DrawableRes public static final int ic_common_back = 0x7f09007c;
        @DrawableRes public static final int ic_common_interaction_footer = 0x7f09007d;
        @DrawableRes public static final int icon_header_more = 0x7f09007e;
        /**
         * nfc_ptv_bg is 0x7f09007f, directly before the run of notification_* drawables that
         * starts at 0x7f090080.
         */
        @DrawableRes public static final int nfc_ptv_bg = 0x7f09007f;
        /**
         * The twelve notification_* drawables occupy 0x7f090080 to 0x7f09008b in name order,
         * ending with notify_panel_notification_icon_bg.
         */
        @DrawableRes public static final int notification_action_background = 0x7f090080;
        @DrawableRes public static final int notification_bg = 0x7f090081;
        @DrawableRes public static final int notification_bg_low = 0x7f090082;
        @DrawableRes public static final int notification_bg_low_normal = 0x7f090083;
        @DrawableRes public static final int notification_bg_low_pressed = 0x7f090084;
        @DrawableRes public static final int notification_bg_normal = 0x7f090085;
        @DrawableRes public static final int notification_bg_normal_pressed = 0x7f090086;
        @DrawableRes public static final int notification_icon_background = 0x7f090087;
        @DrawableRes public static final int notification_template_icon_bg = 0x7f090088;
        @DrawableRes public static final int notification_template_icon_low_bg = 0x7f090089;
        @DrawableRes public static final int notification_tile_bg = 0x7f09008a;
        @DrawableRes public static final int notify_panel_notification_icon_bg = 0x7f09008b;
        /**
         * ripple_circle_img_src is 0x7f09008c. It is a drawable key and lives in a different
         * namespace from the ripple* attributes and the ripple_step ids, even though the names
         * share a prefix.
         */
        @DrawableRes public static final int ripple_circle_img_src = 0x7f09008c;
        @DrawableRes public static final int toast_bg = 0x7f09008d;
        @DrawableRes public static final int tooltip_frame_dark = 0x7f09008e;
        /**
         * tooltip_frame_light is 0x7f09008f, the highest drawable key. A new drawable entry needs
         * a value not already used in 0x7f09xxxx.
         */
        @DrawableRes public static final int tooltip_frame_light = 0x7f09008f;
    }
    /**
     * Dimension keys in hexadecimal, all with the upper half 0x7f08. Resources.getDimension
     * returns a float in pixels, getDimensionPixelOffset truncates it to an int, and
     * getDimensionPixelSize rounds it to an int. Which one a caller picks therefore changes the
     * result by up to a pixel for the same key.
     */
    public static final class dimen {
        /**
         * The first dimension key, 0x7f080001. From here through common_confirm_btn_corner the
         * values rise by one per line, so 0x7f080055 is the 85th entry.
         */
        @DimenRes public static final int abc_action_bar_content_inset_material = 0x7f080001;
        @DimenRes public static final int abc_action_bar_content_inset_with_nav = 0x7f080002;
        @DimenRes public static final int abc_action_bar_default_height_material = 0x7f080003;
        @DimenRes public static final int abc_action_bar_default_padding_end_material = 0x7f080004;
        @DimenRes public static final int abc_action_bar_default_padding_start_material = 0x7f080005;
        @DimenRes public static final int abc_action_bar_elevation_material = 0x7f080006;
        @DimenRes public static final int abc_action_bar_icon_vertical_padding_material = 0x7f080007;
        @DimenRes public static final int abc_action_bar_overflow_padding_end_material = 0x7f080008;
        @DimenRes public static final int abc_action_bar_overflow_padding_start_material = 0x7f080009;
        @DimenRes public static final int abc_action_bar_progress_bar_size = 0x7f08000a;
        @DimenRes public static final int abc_action_bar_stacked_max_height = 0x7f08000b;
        @DimenRes public static final int abc_action_bar_stacked_tab_max_width = 0x7f08000c;
        @DimenRes public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f08000d;
        @DimenRes public static final int abc_action_bar_subtitle_top_margin_material = 0x7f08000e;
        @DimenRes public static final int abc_action_button_min_height_material = 0x7f08000f;
        @DimenRes public static final int abc_action_button_min_width_material = 0x7f080010;
        @DimenRes public static final int abc_action_button_min_width_overflow_material = 0x7f080011;
        @DimenRes public static final int abc_alert_dialog_button_bar_height = 0x7f080012;
        @DimenRes public static final int abc_alert_dialog_button_dimen = 0x7f080013;
        @DimenRes public static final int abc_button_inset_horizontal_material = 0x7f080014;
        @DimenRes public static final int abc_button_inset_vertical_material = 0x7f080015;
        @DimenRes public static final int abc_button_padding_horizontal_material = 0x7f080016;
        @DimenRes public static final int abc_button_padding_vertical_material = 0x7f080017;
        @DimenRes public static final int abc_cascading_menus_min_smallest_width = 0x7f080018;
        @DimenRes public static final int abc_config_prefDialogWidth = 0x7f080019;
        @DimenRes public static final int abc_control_corner_material = 0x7f08001a;
        @DimenRes public static final int abc_control_inset_material = 0x7f08001b;
        @DimenRes public static final int abc_control_padding_material = 0x7f08001c;
        @DimenRes public static final int abc_dialog_corner_radius_material = 0x7f08001d;
        @DimenRes public static final int abc_dialog_fixed_height_major = 0x7f08001e;
        @DimenRes public static final int abc_dialog_fixed_height_minor = 0x7f08001f;
        @DimenRes public static final int abc_dialog_fixed_width_major = 0x7f080020;
        @DimenRes public static final int abc_dialog_fixed_width_minor = 0x7f080021;
        @DimenRes public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f080022;
        @DimenRes public static final int abc_dialog_list_padding_top_no_title = 0x7f080023;
        @DimenRes public static final int abc_dialog_min_width_major = 0x7f080024;
        @DimenRes public static final int abc_dialog_min_width_minor = 0x7f080025;
        @DimenRes public static final int abc_dialog_padding_material = 0x7f080026;
        @DimenRes public static final int abc_dialog_padding_top_material = 0x7f080027;
        @DimenRes public static final int abc_dialog_title_divider_material = 0x7f080028;
        /**
         * abc_disabled_alpha_material_dark is 0x7f080029. A dimen key can name a resource that is
         * read as a plain float rather than a size, so the right getter depends on how the
         * resource is declared, not on this constant.
         */
        @DimenRes public static final int abc_disabled_alpha_material_dark = 0x7f080029;
        @DimenRes public static final int abc_disabled_alpha_material_light = 0x7f08002a;
        @DimenRes public static final int abc_dropdownitem_icon_width = 0x7f08002b;
        @DimenRes public static final int abc_dropdownitem_text_padding_left = 0x7f08002c;
        @DimenRes public static final int abc_dropdownitem_text_padding_right = 0x7f08002d;
        @DimenRes public static final int abc_edit_text_inset_bottom_material = 0x7f08002e;
        @DimenRes public static final int abc_edit_text_inset_horizontal_material = 0x7f08002f;
        @DimenRes public static final int abc_edit_text_inset_top_material = 0x7f080030;
        @DimenRes public static final int abc_floating_window_z = 0x7f080031;
        @DimenRes public static final int abc_list_item_padding_horizontal_material = 0x7f080032;
        @DimenRes public static final int abc_panel_menu_list_width = 0x7f080033;
        @DimenRes public static final int abc_progress_bar_height_material = 0x7f080034;
        @DimenRes public static final int abc_search_view_preferred_height = 0x7f080035;
        @DimenRes public static final int abc_search_view_preferred_width = 0x7f080036;
        @DimenRes public static final int abc_seekbar_track_background_height_material = 0x7f080037;
        @DimenRes public static final int abc_seekbar_track_progress_height_material = 0x7f080038;
        @DimenRes public static final int abc_select_dialog_padding_start_material = 0x7f080039;
        @DimenRes public static final int abc_switch_padding = 0x7f08003a;
        @DimenRes public static final int abc_text_size_body_1_material = 0x7f08003b;
        @DimenRes public static final int abc_text_size_body_2_material = 0x7f08003c;
        @DimenRes public static final int abc_text_size_button_material = 0x7f08003d;
        @DimenRes public static final int abc_text_size_caption_material = 0x7f08003e;
        @DimenRes public static final int abc_text_size_display_1_material = 0x7f08003f;
        @DimenRes public static final int abc_text_size_display_2_material = 0x7f080040;
        @DimenRes public static final int abc_text_size_display_3_material = 0x7f080041;
        @DimenRes public static final int abc_text_size_display_4_material = 0x7f080042;
        @DimenRes public static final int abc_text_size_headline_material = 0x7f080043;
        @DimenRes public static final int abc_text_size_large_material = 0x7f080044;
        @DimenRes public static final int abc_text_size_medium_material = 0x7f080045;
        @DimenRes public static final int abc_text_size_menu_header_material = 0x7f080046;
        @DimenRes public static final int abc_text_size_menu_material = 0x7f080047;
        @DimenRes public static final int abc_text_size_small_material = 0x7f080048;
        @DimenRes public static final int abc_text_size_subhead_material = 0x7f080049;
        @DimenRes public static final int abc_text_size_subtitle_material_toolbar = 0x7f08004a;
        @DimenRes public static final int abc_text_size_title_material = 0x7f08004b;
        @DimenRes public static final int abc_text_size_title_material_toolbar = 0x7f08004c;
        /**
         * all_permission_button_margin_right is 0x7f08004d. It is the first key after the abc_
         * entries (0x7f080001 to 0x7f08004c), and the run continues one per line up to 0x7f080055.
         */
        @DimenRes public static final int all_permission_button_margin_right = 0x7f08004d;
        @DimenRes public static final int app_title_btn_font_size = 0x7f08004e;
        @DimenRes public static final int app_title_font_size = 0x7f08004f;
        @DimenRes public static final int app_title_height = 0x7f080050;
        /**
         * base_dpi is 0x7f080051. Whatever quantity the resource holds, the constant here is only
         * its lookup key and is never itself a density.
         */
        @DimenRes public static final int base_dpi = 0x7f080051;
        @DimenRes public static final int button_height = 0x7f080052;
        @DimenRes public static final int button_text_size = 0x7f080053;
        @DimenRes public static final int button_width = 0x7f080054;
        /**
         * common_confirm_btn_corner is 0x7f080055. The next declared key is 0x7f080175, a step of
         * 0x120, so in this class a value's low half cannot be used to count the entries above it.
         */
        @DimenRes public static final int common_confirm_btn_corner = 0x7f080055;
        /**
         * eid_px_297 is 0x7f080175. It starts a run of 501 consecutive keys, up to eid_px_99 at
         * 0x7f080369, in which each line is one above the last. The number inside each name is
         * part of the identifier, not the size the resource holds.
         */
        @DimenRes public static final int eid_px_297=0x7f080175;
        @DimenRes public static final int eid_px_298=0x7f080176;
        @DimenRes public static final int eid_px_299=0x7f080177;
        /**
         * eid_px_3 (0x7f080178) follows eid_px_299 (0x7f080177) because the names are sorted as
         * strings. "3" sorts after "299" and before "30", so eid_px_30 comes next at 0x7f080179.
         */
        @DimenRes public static final int eid_px_3=0x7f080178;
        @DimenRes public static final int eid_px_30=0x7f080179;
        /**
         * eid_px_300 is 0x7f08017a. Once the "3" and "30" prefixes are used up, the three-digit
         * names resume in numeric order until the next single- or double-digit name.
         */
        @DimenRes public static final int eid_px_300=0x7f08017a;
        @DimenRes public static final int eid_px_301=0x7f08017b;
        @DimenRes public static final int eid_px_302=0x7f08017c;
        @DimenRes public static final int eid_px_303=0x7f08017d;
        @DimenRes public static final int eid_px_304=0x7f08017e;
        @DimenRes public static final int eid_px_305=0x7f08017f;
        @DimenRes public static final int eid_px_306=0x7f080180;
        @DimenRes public static final int eid_px_307=0x7f080181;
        @DimenRes public static final int eid_px_308=0x7f080182;
        @DimenRes public static final int eid_px_309=0x7f080183;
        /**
         * eid_px_31 (0x7f080184) sits between eid_px_309 (0x7f080183) and eid_px_310 (0x7f080185).
         * This is the same string ordering that places each two-digit name just before the
         * hundred-block that starts with it.
         */
        @DimenRes public static final int eid_px_31=0x7f080184;
        @DimenRes public static final int eid_px_310=0x7f080185;
        @DimenRes public static final int eid_px_311=0x7f080186;
        @DimenRes public static final int eid_px_312=0x7f080187;
        @DimenRes public static final int eid_px_313=0x7f080188;
        @DimenRes public static final int eid_px_314=0x7f080189;
        @DimenRes public static final int eid_px_315=0x7f08018a;
        @DimenRes public static final int eid_px_316=0x7f08018b;
        @DimenRes public static final int eid_px_317=0x7f08018c;
        @DimenRes public static final int eid_px_318=0x7f08018d;
        @DimenRes public static final int eid_px_319=0x7f08018e;
        @DimenRes public static final int eid_px_32=0x7f08018f;
        @DimenRes public static final int eid_px_320=0x7f080190;
        @DimenRes public static final int eid_px_321=0x7f080191;
        @DimenRes public static final int eid_px_322=0x7f080192;
        @DimenRes public static final int eid_px_323=0x7f080193;
        @DimenRes public static final int eid_px_324=0x7f080194;
        @DimenRes public static final int eid_px_325=0x7f080195;
        @DimenRes public static final int eid_px_326=0x7f080196;
        @DimenRes public static final int eid_px_327=0x7f080197;
        @DimenRes public static final int eid_px_328=0x7f080198;
        @DimenRes public static final int eid_px_329=0x7f080199;
        /**
         * eid_px_33 is 0x7f08019a. To find the key for a given name in this run, follow string
         * order rather than numeric order: after 329 come 33 and then 330.
         */
        @DimenRes public static final int eid_px_33=0x7f08019a;
        @DimenRes public static final int eid_px_330=0x7f08019b;
        @DimenRes public static final int eid_px_331=0x7f08019c;
        @DimenRes public static final int eid_px_332=0x7f08019d;
        @DimenRes public static final int eid_px_333=0x7f08019e;
        @DimenRes public static final int eid_px_334=0x7f08019f;
        @DimenRes public static final int eid_px_335=0x7f0801a0;
        @DimenRes public static final int eid_px_336=0x7f0801a1;
        @DimenRes public static final int eid_px_337=0x7f0801a2;
        @DimenRes public static final int eid_px_338=0x7f0801a3;
        @DimenRes public static final int eid_px_339=0x7f0801a4;
        @DimenRes public static final int eid_px_34=0x7f0801a5;
        @DimenRes public static final int eid_px_340=0x7f0801a6;
        @DimenRes public static final int eid_px_341=0x7f0801a7;
        @DimenRes public static final int eid_px_342=0x7f0801a8;
        @DimenRes public static final int eid_px_343=0x7f0801a9;
        @DimenRes public static final int eid_px_344=0x7f0801aa;
        @DimenRes public static final int eid_px_345=0x7f0801ab;
        @DimenRes public static final int eid_px_346=0x7f0801ac;
        @DimenRes public static final int eid_px_347=0x7f0801ad;
        @DimenRes public static final int eid_px_348=0x7f0801ae;
        @DimenRes public static final int eid_px_349=0x7f0801af;
        @DimenRes public static final int eid_px_35=0x7f0801b0;
        @DimenRes public static final int eid_px_350=0x7f0801b1;
        @DimenRes public static final int eid_px_351=0x7f0801b2;
        @DimenRes public static final int eid_px_352=0x7f0801b3;
        @DimenRes public static final int eid_px_353=0x7f0801b4;
        @DimenRes public static final int eid_px_354=0x7f0801b5;
        @DimenRes public static final int eid_px_355=0x7f0801b6;
        @DimenRes public static final int eid_px_356=0x7f0801b7;
        @DimenRes public static final int eid_px_357=0x7f0801b8;
        @DimenRes public static final int eid_px_358=0x7f0801b9;
        @DimenRes public static final int eid_px_359=0x7f0801ba;
        @DimenRes public static final int eid_px_36=0x7f0801bb;
        @DimenRes public static final int eid_px_360=0x7f0801bc;
        @DimenRes public static final int eid_px_361=0x7f0801bd;
        @DimenRes public static final int eid_px_362=0x7f0801be;
        @DimenRes public static final int eid_px_363=0x7f0801bf;
        @DimenRes public static final int eid_px_364=0x7f0801c0;
        @DimenRes public static final int eid_px_365=0x7f0801c1;
        @DimenRes public static final int eid_px_366=0x7f0801c2;
        @DimenRes public static final int eid_px_367=0x7f0801c3;
        @DimenRes public static final int eid_px_368=0x7f0801c4;
        @DimenRes public static final int eid_px_369=0x7f0801c5;
        @DimenRes public static final int eid_px_37=0x7f0801c6;
        @DimenRes public static final int eid_px_370=0x7f0801c7;
        @DimenRes public static final int eid_px_371=0x7f0801c8;
        @DimenRes public static final int eid_px_372=0x7f0801c9;
        @DimenRes public static final int eid_px_373=0x7f0801ca;
        @DimenRes public static final int eid_px_374=0x7f0801cb;
        @DimenRes public static final int eid_px_375=0x7f0801cc;
        @DimenRes public static final int eid_px_376=0x7f0801cd;
        @DimenRes public static final int eid_px_377=0x7f0801ce;
        @DimenRes public static final int eid_px_378=0x7f0801cf;
        @DimenRes public static final int eid_px_379=0x7f0801d0;
        @DimenRes public static final int eid_px_38=0x7f0801d1;
        @DimenRes public static final int eid_px_380=0x7f0801d2;
        @DimenRes public static final int eid_px_381=0x7f0801d3;
        @DimenRes public static final int eid_px_382=0x7f0801d4;
        @DimenRes public static final int eid_px_383=0x7f0801d5;
        @DimenRes public static final int eid_px_384=0x7f0801d6;
        @DimenRes public static final int eid_px_385=0x7f0801d7;
        @DimenRes public static final int eid_px_386=0x7f0801d8;
        @DimenRes public static final int eid_px_387=0x7f0801d9;
        @DimenRes public static final int eid_px_388=0x7f0801da;
        @DimenRes public static final int eid_px_389=0x7f0801db;
        @DimenRes public static final int eid_px_39=0x7f0801dc;
        @DimenRes public static final int eid_px_390=0x7f0801dd;
        @DimenRes public static final int eid_px_391=0x7f0801de;
        @DimenRes public static final int eid_px_392=0x7f0801df;
        @DimenRes public static final int eid_px_393=0x7f0801e0;
        @DimenRes public static final int eid_px_394=0x7f0801e1;
        @DimenRes public static final int eid_px_395=0x7f0801e2;
        @DimenRes public static final int eid_px_396=0x7f0801e3;
        @DimenRes public static final int eid_px_397=0x7f0801e4;
        @DimenRes public static final int eid_px_398=0x7f0801e5;
        @DimenRes public static final int eid_px_399=0x7f0801e6;
        /**
         * eid_px_4 (0x7f0801e7) falls between eid_px_399 (0x7f0801e6) and eid_px_40 (0x7f0801e8),
         * the same position the single digit 3 held in the 300 block.
         */
        @DimenRes public static final int eid_px_4=0x7f0801e7;
        @DimenRes public static final int eid_px_40=0x7f0801e8;
        @DimenRes public static final int eid_px_400=0x7f0801e9;
        @DimenRes public static final int eid_px_401=0x7f0801ea;
        @DimenRes public static final int eid_px_402=0x7f0801eb;
        @DimenRes public static final int eid_px_403=0x7f0801ec;
        @DimenRes public static final int eid_px_404=0x7f0801ed;
        @DimenRes public static final int eid_px_405=0x7f0801ee;
        @DimenRes public static final int eid_px_406=0x7f0801ef;
        @DimenRes public static final int eid_px_407=0x7f0801f0;
        @DimenRes public static final int eid_px_408=0x7f0801f1;
        @DimenRes public static final int eid_px_409=0x7f0801f2;
        @DimenRes public static final int eid_px_41=0x7f0801f3;
        @DimenRes public static final int eid_px_410=0x7f0801f4;
        @DimenRes public static final int eid_px_411=0x7f0801f5;
        @DimenRes public static final int eid_px_412=0x7f0801f6;
        @DimenRes public static final int eid_px_413=0x7f0801f7;
        @DimenRes public static final int eid_px_414=0x7f0801f8;
        @DimenRes public static final int eid_px_415=0x7f0801f9;
        @DimenRes public static final int eid_px_416=0x7f0801fa;
        @DimenRes public static final int eid_px_417=0x7f0801fb;
        @DimenRes public static final int eid_px_418=0x7f0801fc;
        @DimenRes public static final int eid_px_419=0x7f0801fd;
        @DimenRes public static final int eid_px_42=0x7f0801fe;
        @DimenRes public static final int eid_px_420=0x7f0801ff;
        @DimenRes public static final int eid_px_421=0x7f080200;
        @DimenRes public static final int eid_px_422=0x7f080201;
        @DimenRes public static final int eid_px_423=0x7f080202;
        @DimenRes public static final int eid_px_424=0x7f080203;
        @DimenRes public static final int eid_px_425=0x7f080204;
        @DimenRes public static final int eid_px_426=0x7f080205;
        @DimenRes public static final int eid_px_427=0x7f080206;
        @DimenRes public static final int eid_px_428=0x7f080207;
        @DimenRes public static final int eid_px_429=0x7f080208;
        @DimenRes public static final int eid_px_43=0x7f080209;
        @DimenRes public static final int eid_px_430=0x7f08020a;
        @DimenRes public static final int eid_px_431=0x7f08020b;
        @DimenRes public static final int eid_px_432=0x7f08020c;
        @DimenRes public static final int eid_px_433=0x7f08020d;
        @DimenRes public static final int eid_px_434=0x7f08020e;
        @DimenRes public static final int eid_px_435=0x7f08020f;
        @DimenRes public static final int eid_px_436=0x7f080210;
        @DimenRes public static final int eid_px_437=0x7f080211;
        @DimenRes public static final int eid_px_438=0x7f080212;
        @DimenRes public static final int eid_px_439=0x7f080213;
        @DimenRes public static final int eid_px_44=0x7f080214;
        @DimenRes public static final int eid_px_440=0x7f080215;
        @DimenRes public static final int eid_px_441=0x7f080216;
        @DimenRes public static final int eid_px_442=0x7f080217;
        @DimenRes public static final int eid_px_443=0x7f080218;
        @DimenRes public static final int eid_px_444=0x7f080219;
        @DimenRes public static final int eid_px_445=0x7f08021a;
        @DimenRes public static final int eid_px_446=0x7f08021b;
        @DimenRes public static final int eid_px_447=0x7f08021c;
        @DimenRes public static final int eid_px_448=0x7f08021d;
        @DimenRes public static final int eid_px_449=0x7f08021e;
        /**
         * eid_px_45 is 0x7f08021f, between eid_px_449 and eid_px_450. Subtracting 0x7f080175 gives
         * 0xaa = 170, so it is the 171st key of the eid_px run.
         */
        @DimenRes public static final int eid_px_45=0x7f08021f;
        @DimenRes public static final int eid_px_450=0x7f080220;
        @DimenRes public static final int eid_px_451=0x7f080221;
        @DimenRes public static final int eid_px_452=0x7f080222;
        @DimenRes public static final int eid_px_453=0x7f080223;
        @DimenRes public static final int eid_px_454=0x7f080224;
        @DimenRes public static final int eid_px_455=0x7f080225;
        @DimenRes public static final int eid_px_456=0x7f080226;
        @DimenRes public static final int eid_px_457=0x7f080227;
        @DimenRes public static final int eid_px_458=0x7f080228;
        @DimenRes public static final int eid_px_459=0x7f080229;
        @DimenRes public static final int eid_px_46=0x7f08022a;
        @DimenRes public static final int eid_px_460=0x7f08022b;
        @DimenRes public static final int eid_px_461=0x7f08022c;
        @DimenRes public static final int eid_px_462=0x7f08022d;
        @DimenRes public static final int eid_px_463=0x7f08022e;
        @DimenRes public static final int eid_px_464=0x7f08022f;
        @DimenRes public static final int eid_px_465=0x7f080230;
        @DimenRes public static final int eid_px_466=0x7f080231;
        @DimenRes public static final int eid_px_467=0x7f080232;
        @DimenRes public static final int eid_px_468=0x7f080233;
        @DimenRes public static final int eid_px_469=0x7f080234;
        @DimenRes public static final int eid_px_47=0x7f080235;
        @DimenRes public static final int eid_px_470=0x7f080236;
        @DimenRes public static final int eid_px_471=0x7f080237;
        @DimenRes public static final int eid_px_472=0x7f080238;
        @DimenRes public static final int eid_px_473=0x7f080239;
        @DimenRes public static final int eid_px_474=0x7f08023a;
        @DimenRes public static final int eid_px_475=0x7f08023b;
        @DimenRes public static final int eid_px_476=0x7f08023c;
        @DimenRes public static final int eid_px_477=0x7f08023d;
        @DimenRes public static final int eid_px_478=0x7f08023e;
        @DimenRes public static final int eid_px_479=0x7f08023f;
        @DimenRes public static final int eid_px_48=0x7f080240;
        @DimenRes public static final int eid_px_480=0x7f080241;
        @DimenRes public static final int eid_px_481=0x7f080242;
        @DimenRes public static final int eid_px_482=0x7f080243;
        @DimenRes public static final int eid_px_483=0x7f080244;
        @DimenRes public static final int eid_px_484=0x7f080245;
        @DimenRes public static final int eid_px_485=0x7f080246;
        @DimenRes public static final int eid_px_486=0x7f080247;
        @DimenRes public static final int eid_px_487=0x7f080248;
        @DimenRes public static final int eid_px_488=0x7f080249;
        @DimenRes public static final int eid_px_489=0x7f08024a;
        @DimenRes public static final int eid_px_49=0x7f08024b;
        @DimenRes public static final int eid_px_490=0x7f08024c;
        @DimenRes public static final int eid_px_491=0x7f08024d;
        @DimenRes public static final int eid_px_492=0x7f08024e;
        @DimenRes public static final int eid_px_493=0x7f08024f;
        @DimenRes public static final int eid_px_494=0x7f080250;
        @DimenRes public static final int eid_px_495=0x7f080251;
        @DimenRes public static final int eid_px_496=0x7f080252;
        @DimenRes public static final int eid_px_497=0x7f080253;
        @DimenRes public static final int eid_px_498=0x7f080254;
        @DimenRes public static final int eid_px_499=0x7f080255;
        /**
         * eid_px_5 (0x7f080256) sits between eid_px_499 (0x7f080255) and eid_px_50 (0x7f080257),
         * following the same string order.
         */
        @DimenRes public static final int eid_px_5=0x7f080256;
        @DimenRes public static final int eid_px_50=0x7f080257;
        @DimenRes public static final int eid_px_500=0x7f080258;
        @DimenRes public static final int eid_px_501=0x7f080259;
        @DimenRes public static final int eid_px_502=0x7f08025a;
        @DimenRes public static final int eid_px_503=0x7f08025b;
        @DimenRes public static final int eid_px_504=0x7f08025c;
        @DimenRes public static final int eid_px_505=0x7f08025d;
        @DimenRes public static final int eid_px_506=0x7f08025e;
        @DimenRes public static final int eid_px_507=0x7f08025f;
        @DimenRes public static final int eid_px_508=0x7f080260;
        @DimenRes public static final int eid_px_509=0x7f080261;
        @DimenRes public static final int eid_px_51=0x7f080262;
        @DimenRes public static final int eid_px_510=0x7f080263;
        @DimenRes public static final int eid_px_511=0x7f080264;
        @DimenRes public static final int eid_px_512=0x7f080265;
        @DimenRes public static final int eid_px_513=0x7f080266;
        @DimenRes public static final int eid_px_514=0x7f080267;
        @DimenRes public static final int eid_px_515=0x7f080268;
        @DimenRes public static final int eid_px_516=0x7f080269;
        @DimenRes public static final int eid_px_517=0x7f08026a;
        @DimenRes public static final int eid_px_518=0x7f08026b;
        @DimenRes public static final int eid_px_519=0x7f08026c;
        @DimenRes public static final int eid_px_52=0x7f08026d;
        @DimenRes public static final int eid_px_520=0x7f08026e;
        @DimenRes public static final int eid_px_521=0x7f08026f;
        @DimenRes public static final int eid_px_522=0x7f080270;
        @DimenRes public static final int eid_px_523=0x7f080271;
        @DimenRes public static final int eid_px_524=0x7f080272;
        @DimenRes public static final int eid_px_525=0x7f080273;
        @DimenRes public static final int eid_px_526=0x7f080274;
        @DimenRes public static final int eid_px_527=0x7f080275;
        @DimenRes public static final int eid_px_528=0x7f080276;
        @DimenRes public static final int eid_px_529=0x7f080277;
        @DimenRes public static final int eid_px_53=0x7f080278;
        @DimenRes public static final int eid_px_530=0x7f080279;
        @DimenRes public static final int eid_px_531=0x7f08027a;
        @DimenRes public static final int eid_px_532=0x7f08027b;
        @DimenRes public static final int eid_px_533=0x7f08027c;
        @DimenRes public static final int eid_px_534=0x7f08027d;
        @DimenRes public static final int eid_px_535=0x7f08027e;
        @DimenRes public static final int eid_px_536=0x7f08027f;
        @DimenRes public static final int eid_px_537=0x7f080280;
        @DimenRes public static final int eid_px_538=0x7f080281;
        @DimenRes public static final int eid_px_539=0x7f080282;
        @DimenRes public static final int eid_px_54=0x7f080283;
        @DimenRes public static final int eid_px_540=0x7f080284;
        @DimenRes public static final int eid_px_541=0x7f080285;
        @DimenRes public static final int eid_px_542=0x7f080286;
        @DimenRes public static final int eid_px_543=0x7f080287;
        @DimenRes public static final int eid_px_544=0x7f080288;
        @DimenRes public static final int eid_px_545=0x7f080289;
        @DimenRes public static final int eid_px_546=0x7f08028a;
        @DimenRes public static final int eid_px_547=0x7f08028b;
        @DimenRes public static final int eid_px_548=0x7f08028c;
        @DimenRes public static final int eid_px_549=0x7f08028d;
        @DimenRes public static final int eid_px_55=0x7f08028e;
        @DimenRes public static final int eid_px_550=0x7f08028f;
        @DimenRes public static final int eid_px_551=0x7f080290;
        /**
         * Spaces around the equals sign start here and have no effect on the values. eid_px_552 is
         * 0x7f080291, one above eid_px_551's 0x7f080290.
         */
        @DimenRes public static final int eid_px_552 = 0x7f080291;
        @DimenRes public static final int eid_px_553 = 0x7f080292;
        @DimenRes public static final int eid_px_554 = 0x7f080293;
        @DimenRes public static final int eid_px_555 = 0x7f080294;
        @DimenRes public static final int eid_px_556 = 0x7f080295;
        @DimenRes public static final int eid_px_557 = 0x7f080296;
        @DimenRes public static final int eid_px_558 = 0x7f080297;
        @DimenRes public static final int eid_px_559 = 0x7f080298;
        @DimenRes public static final int eid_px_56 = 0x7f080299;
        @DimenRes public static final int eid_px_560 = 0x7f08029a;
        @DimenRes public static final int eid_px_561 = 0x7f08029b;
        @DimenRes public static final int eid_px_562 = 0x7f08029c;
        @DimenRes public static final int eid_px_563 = 0x7f08029d;
        @DimenRes public static final int eid_px_564 = 0x7f08029e;
        @DimenRes public static final int eid_px_565 = 0x7f08029f;
        @DimenRes public static final int eid_px_566 = 0x7f0802a0;
        @DimenRes public static final int eid_px_567 = 0x7f0802a1;
        @DimenRes public static final int eid_px_568 = 0x7f0802a2;
        @DimenRes public static final int eid_px_569 = 0x7f0802a3;
        @DimenRes public static final int eid_px_57 = 0x7f0802a4;
        @DimenRes public static final int eid_px_570 = 0x7f0802a5;
        @DimenRes public static final int eid_px_571 = 0x7f0802a6;
        @DimenRes public static final int eid_px_572 = 0x7f0802a7;
        @DimenRes public static final int eid_px_573 = 0x7f0802a8;
        @DimenRes public static final int eid_px_574 = 0x7f0802a9;
        @DimenRes public static final int eid_px_575 = 0x7f0802aa;
        @DimenRes public static final int eid_px_576 = 0x7f0802ab;
        @DimenRes public static final int eid_px_577 = 0x7f0802ac;
        @DimenRes public static final int eid_px_578 = 0x7f0802ad;
        @DimenRes public static final int eid_px_579 = 0x7f0802ae;
        @DimenRes public static final int eid_px_58 = 0x7f0802af;
        @DimenRes public static final int eid_px_580 = 0x7f0802b0;
        @DimenRes public static final int eid_px_581 = 0x7f0802b1;
        @DimenRes public static final int eid_px_582 = 0x7f0802b2;
        @DimenRes public static final int eid_px_583 = 0x7f0802b3;
        @DimenRes public static final int eid_px_584 = 0x7f0802b4;
        @DimenRes public static final int eid_px_585 = 0x7f0802b5;
        @DimenRes public static final int eid_px_586 = 0x7f0802b6;
        @DimenRes public static final int eid_px_587 = 0x7f0802b7;
        @DimenRes public static final int eid_px_588 = 0x7f0802b8;
        @DimenRes public static final int eid_px_589 = 0x7f0802b9;
        @DimenRes public static final int eid_px_59 = 0x7f0802ba;
        @DimenRes public static final int eid_px_590 = 0x7f0802bb;
        @DimenRes public static final int eid_px_591 = 0x7f0802bc;
        @DimenRes public static final int eid_px_592 = 0x7f0802bd;
        @DimenRes public static final int eid_px_593 = 0x7f0802be;
        @DimenRes public static final int eid_px_594 = 0x7f0802bf;
        @DimenRes public static final int eid_px_595 = 0x7f0802c0;
        @DimenRes public static final int eid_px_596 = 0x7f0802c1;
        @DimenRes public static final int eid_px_597 = 0x7f0802c2;
        @DimenRes public static final int eid_px_598 = 0x7f0802c3;
        @DimenRes public static final int eid_px_599 = 0x7f0802c4;
        /**
         * eid_px_6 is 0x7f0802c5, between eid_px_599 (0x7f0802c4) and eid_px_60 (0x7f0802c6).
         */
        @DimenRes public static final int eid_px_6 = 0x7f0802c5;
        @DimenRes public static final int eid_px_60 = 0x7f0802c6;
        @DimenRes public static final int eid_px_600 = 0x7f0802c7;
        @DimenRes public static final int eid_px_601 = 0x7f0802c8;
        @DimenRes public static final int eid_px_602 = 0x7f0802c9;
        @DimenRes public static final int eid_px_603 = 0x7f0802ca;
        @DimenRes public static final int eid_px_604 = 0x7f0802cb;
        @DimenRes public static final int eid_px_605 = 0x7f0802cc;
        @DimenRes public static final int eid_px_606 = 0x7f0802cd;
        @DimenRes public static final int eid_px_607 = 0x7f0802ce;
        @DimenRes public static final int eid_px_608 = 0x7f0802cf;
        @DimenRes public static final int eid_px_609 = 0x7f0802d0;
        @DimenRes public static final int eid_px_61 = 0x7f0802d1;
        @DimenRes public static final int eid_px_610 = 0x7f0802d2;
        @DimenRes public static final int eid_px_611 = 0x7f0802d3;
        @DimenRes public static final int eid_px_612 = 0x7f0802d4;
        @DimenRes public static final int eid_px_613 = 0x7f0802d5;
        @DimenRes public static final int eid_px_614 = 0x7f0802d6;
        @DimenRes public static final int eid_px_615 = 0x7f0802d7;
        @DimenRes public static final int eid_px_616 = 0x7f0802d8;
        @DimenRes public static final int eid_px_617 = 0x7f0802d9;
        @DimenRes public static final int eid_px_618 = 0x7f0802da;
        @DimenRes public static final int eid_px_619 = 0x7f0802db;
        @DimenRes public static final int eid_px_62 = 0x7f0802dc;
        @DimenRes public static final int eid_px_620 = 0x7f0802dd;
        @DimenRes public static final int eid_px_621 = 0x7f0802de;
        @DimenRes public static final int eid_px_622 = 0x7f0802df;
        @DimenRes public static final int eid_px_623 = 0x7f0802e0;
        @DimenRes public static final int eid_px_624 = 0x7f0802e1;
        @DimenRes public static final int eid_px_625 = 0x7f0802e2;
        @DimenRes public static final int eid_px_626 = 0x7f0802e3;
        @DimenRes public static final int eid_px_627 = 0x7f0802e4;
        @DimenRes public static final int eid_px_628 = 0x7f0802e5;
        @DimenRes public static final int eid_px_629 = 0x7f0802e6;
        @DimenRes public static final int eid_px_63 = 0x7f0802e7;
        @DimenRes public static final int eid_px_630 = 0x7f0802e8;
        @DimenRes public static final int eid_px_631 = 0x7f0802e9;
        @DimenRes public static final int eid_px_632 = 0x7f0802ea;
        @DimenRes public static final int eid_px_633 = 0x7f0802eb;
        @DimenRes public static final int eid_px_634 = 0x7f0802ec;
        @DimenRes public static final int eid_px_635 = 0x7f0802ed;
        @DimenRes public static final int eid_px_636 = 0x7f0802ee;
        @DimenRes public static final int eid_px_637 = 0x7f0802ef;
        @DimenRes public static final int eid_px_638 = 0x7f0802f0;
        @DimenRes public static final int eid_px_639 = 0x7f0802f1;
        @DimenRes public static final int eid_px_64 = 0x7f0802f2;
        @DimenRes public static final int eid_px_640 = 0x7f0802f3;
        @DimenRes public static final int eid_px_641 = 0x7f0802f4;
        @DimenRes public static final int eid_px_642 = 0x7f0802f5;
        @DimenRes public static final int eid_px_643 = 0x7f0802f6;
        @DimenRes public static final int eid_px_644 = 0x7f0802f7;
        @DimenRes public static final int eid_px_645 = 0x7f0802f8;
        @DimenRes public static final int eid_px_646 = 0x7f0802f9;
        @DimenRes public static final int eid_px_647 = 0x7f0802fa;
        @DimenRes public static final int eid_px_648 = 0x7f0802fb;
        @DimenRes public static final int eid_px_649 = 0x7f0802fc;
        @DimenRes public static final int eid_px_65 = 0x7f0802fd;
        @DimenRes public static final int eid_px_650 = 0x7f0802fe;
        @DimenRes public static final int eid_px_651 = 0x7f0802ff;
        @DimenRes public static final int eid_px_652 = 0x7f080300;
        @DimenRes public static final int eid_px_653 = 0x7f080301;
        @DimenRes public static final int eid_px_654 = 0x7f080302;
        @DimenRes public static final int eid_px_655 = 0x7f080303;
        @DimenRes public static final int eid_px_656 = 0x7f080304;
        @DimenRes public static final int eid_px_657 = 0x7f080305;
        @DimenRes public static final int eid_px_658 = 0x7f080306;
        @DimenRes public static final int eid_px_659 = 0x7f080307;
        @DimenRes public static final int eid_px_66 = 0x7f080308;
        @DimenRes public static final int eid_px_660 = 0x7f080309;
        @DimenRes public static final int eid_px_661 = 0x7f08030a;
        @DimenRes public static final int eid_px_662 = 0x7f08030b;
        @DimenRes public static final int eid_px_663 = 0x7f08030c;
        @DimenRes public static final int eid_px_664 = 0x7f08030d;
        @DimenRes public static final int eid_px_665 = 0x7f08030e;
        @DimenRes public static final int eid_px_666 = 0x7f08030f;
        @DimenRes public static final int eid_px_667 = 0x7f080310;
        @DimenRes public static final int eid_px_668 = 0x7f080311;
        @DimenRes public static final int eid_px_669 = 0x7f080312;
        @DimenRes public static final int eid_px_67 = 0x7f080313;
        @DimenRes public static final int eid_px_670 = 0x7f080314;
        @DimenRes public static final int eid_px_671 = 0x7f080315;
        @DimenRes public static final int eid_px_672 = 0x7f080316;
        @DimenRes public static final int eid_px_673 = 0x7f080317;
        @DimenRes public static final int eid_px_674 = 0x7f080318;
        @DimenRes public static final int eid_px_675 = 0x7f080319;
        @DimenRes public static final int eid_px_676 = 0x7f08031a;
        @DimenRes public static final int eid_px_677 = 0x7f08031b;
        @DimenRes public static final int eid_px_678 = 0x7f08031c;
        @DimenRes public static final int eid_px_679 = 0x7f08031d;
        @DimenRes public static final int eid_px_68 = 0x7f08031e;
        @DimenRes public static final int eid_px_680 = 0x7f08031f;
        @DimenRes public static final int eid_px_681 = 0x7f080320;
        @DimenRes public static final int eid_px_682 = 0x7f080321;
        @DimenRes public static final int eid_px_683 = 0x7f080322;
        @DimenRes public static final int eid_px_684 = 0x7f080323;
        @DimenRes public static final int eid_px_685 = 0x7f080324;
        @DimenRes public static final int eid_px_686 = 0x7f080325;
        @DimenRes public static final int eid_px_687 = 0x7f080326;
        @DimenRes public static final int eid_px_688 = 0x7f080327;
        @DimenRes public static final int eid_px_689 = 0x7f080328;
        @DimenRes public static final int eid_px_69 = 0x7f080329;
        @DimenRes public static final int eid_px_690 = 0x7f08032a;
        @DimenRes public static final int eid_px_691 = 0x7f08032b;
        @DimenRes public static final int eid_px_692 = 0x7f08032c;
        @DimenRes public static final int eid_px_693 = 0x7f08032d;
        @DimenRes public static final int eid_px_694 = 0x7f08032e;
        @DimenRes public static final int eid_px_695 = 0x7f08032f;
        @DimenRes public static final int eid_px_696 = 0x7f080330;
        @DimenRes public static final int eid_px_697 = 0x7f080331;
        @DimenRes public static final int eid_px_698 = 0x7f080332;
        @DimenRes public static final int eid_px_699 = 0x7f080333;
        /**
         * eid_px_7 is 0x7f080334, between eid_px_699 (0x7f080333) and eid_px_70 (0x7f080335).
         */
        @DimenRes public static final int eid_px_7 = 0x7f080334;
        @DimenRes public static final int eid_px_70 = 0x7f080335;
        @DimenRes public static final int eid_px_700 = 0x7f080336;
        @DimenRes public static final int eid_px_701 = 0x7f080337;
        @DimenRes public static final int eid_px_702 = 0x7f080338;
        @DimenRes public static final int eid_px_703 = 0x7f080339;
        @DimenRes public static final int eid_px_704 = 0x7f08033a;
        @DimenRes public static final int eid_px_705 = 0x7f08033b;
        @DimenRes public static final int eid_px_706 = 0x7f08033c;
        @DimenRes public static final int eid_px_707 = 0x7f08033d;
        @DimenRes public static final int eid_px_708 = 0x7f08033e;
        @DimenRes public static final int eid_px_709 = 0x7f08033f;
        @DimenRes public static final int eid_px_71 = 0x7f080340;
        @DimenRes public static final int eid_px_710 = 0x7f080341;
        @DimenRes public static final int eid_px_711 = 0x7f080342;
        @DimenRes public static final int eid_px_712 = 0x7f080343;
        @DimenRes public static final int eid_px_713 = 0x7f080344;
        @DimenRes public static final int eid_px_714 = 0x7f080345;
        @DimenRes public static final int eid_px_715 = 0x7f080346;
        @DimenRes public static final int eid_px_716 = 0x7f080347;
        @DimenRes public static final int eid_px_717 = 0x7f080348;
        @DimenRes public static final int eid_px_718 = 0x7f080349;
        @DimenRes public static final int eid_px_719 = 0x7f08034a;
        @DimenRes public static final int eid_px_72 = 0x7f08034b;
        /**
         * eid_px_720 is 0x7f08034c and the next entry, eid_px_73, is 0x7f08034d. So among the 700s
         * the three-digit names end at 720, and the two-digit names 73 to 79 follow directly.
         */
        @DimenRes public static final int eid_px_720 = 0x7f08034c;
        @DimenRes public static final int eid_px_73 = 0x7f08034d;
        @DimenRes public static final int eid_px_74 = 0x7f08034e;
        @DimenRes public static final int eid_px_75 = 0x7f08034f;
        @DimenRes public static final int eid_px_76 = 0x7f080350;
        @DimenRes public static final int eid_px_77 = 0x7f080351;
        @DimenRes public static final int eid_px_78 = 0x7f080352;
        @DimenRes public static final int eid_px_79 = 0x7f080353;
        /**
         * eid_px_8 is 0x7f080354. With no three-digit names in the 800s, it sits directly between
         * eid_px_79 (0x7f080353) and eid_px_80 (0x7f080355).
         */
        @DimenRes public static final int eid_px_8 = 0x7f080354;
        @DimenRes public static final int eid_px_80 = 0x7f080355;
        @DimenRes public static final int eid_px_81 = 0x7f080356;
        @DimenRes public static final int eid_px_82 = 0x7f080357;
        @DimenRes public static final int eid_px_83 = 0x7f080358;
        @DimenRes public static final int eid_px_84 = 0x7f080359;
        @DimenRes public static final int eid_px_85 = 0x7f08035a;
        @DimenRes public static final int eid_px_86 = 0x7f08035b;
        @DimenRes public static final int eid_px_87 = 0x7f08035c;
        @DimenRes public static final int eid_px_88 = 0x7f08035d;
        @DimenRes public static final int eid_px_89 = 0x7f08035e;
        /**
         * eid_px_9 is 0x7f08035f, between eid_px_89 (0x7f08035e) and eid_px_90 (0x7f080360).
         */
        @DimenRes public static final int eid_px_9 = 0x7f08035f;
        @DimenRes public static final int eid_px_90 = 0x7f080360;
        @DimenRes public static final int eid_px_91 = 0x7f080361;
        @DimenRes public static final int eid_px_92 = 0x7f080362;
        @DimenRes public static final int eid_px_93 = 0x7f080363;
        @DimenRes public static final int eid_px_94 = 0x7f080364;
        @DimenRes public static final int eid_px_95 = 0x7f080365;
        @DimenRes public static final int eid_px_96 = 0x7f080366;
        @DimenRes public static final int eid_px_97 = 0x7f080367;
        @DimenRes public static final int eid_px_98 = 0x7f080368;
        /**
         * eid_px_99 is 0x7f080369, the end of the eid_px run. 0x369 minus 0x175 is 500, which with
         * the starting key gives 501 entries.
         */
        @DimenRes public static final int eid_px_99 = 0x7f080369;

        /**
         * feedback_height is 0x7f08036a, directly after eid_px_99. The remaining dimension keys
         * stay consecutive up to 0x7f08039e.
         */
        @DimenRes public static final int feedback_height = 0x7f08036a;
        @DimenRes public static final int feedback_margin_left = 0x7f08036b;
        @DimenRes public static final int feedback_width = 0x7f08036c;
        /**
         * font_10sp to font_24sp are 0x7f08036d to 0x7f080373. The size in each name is part of
         * the identifier; the value returned at run time is whatever the resource holds, converted
         * to pixels by the getter used.
         */
        @DimenRes public static final int font_10sp = 0x7f08036d;
        @DimenRes public static final int font_13sp = 0x7f08036e;
        @DimenRes public static final int font_14sp = 0x7f08036f;
        @DimenRes public static final int font_16sp = 0x7f080370;
        @DimenRes public static final int font_17sp = 0x7f080371;
        @DimenRes public static final int font_20sp = 0x7f080372;
        @DimenRes public static final int font_24sp = 0x7f080373;

        /**
         * font_large (0x7f080374) starts the four font_* size names. They sort after the numbered
         * font_ names because letters come after digits.
         */
        @DimenRes
        public static final int font_large = 0x7f080374;
        @DimenRes
        public static final int font_middle = 0x7f080375;
        @DimenRes
        public static final int font_small = 0x7f080376;
        @DimenRes
        public static final int font_small_more = 0x7f080377;

        /**
         * header_margin is 0x7f080378. Like every dimen key, it resolves against the current
         * configuration, so the same key can produce different pixel counts on different screens.
         */
        @DimenRes
        public static final int header_margin = 0x7f080378;
        /**
         * The three highlight_alpha_material_* keys are 0x7f080379 to 0x7f08037b, and the four
         * hint_* keys follow at 0x7f08037c to 0x7f08037f.
         */
        @DimenRes
        public static final int highlight_alpha_material_colored = 0x7f080379;
        @DimenRes
        public static final int highlight_alpha_material_dark = 0x7f08037a;
        @DimenRes
        public static final int highlight_alpha_material_light = 0x7f08037b;

        @DimenRes
        public static final int hint_alpha_material_dark = 0x7f08037c;
        @DimenRes
        public static final int hint_alpha_material_light = 0x7f08037d;
        @DimenRes
        public static final int hint_pressed_alpha_material_dark = 0x7f08037e;
        @DimenRes
        public static final int hint_pressed_alpha_material_light = 0x7f08037f;
        /** icon 图标的大小 **/
        @DimenRes
        public static final int icon_size = 0x7f080380;

        /**
         * notification_action_icon_size is 0x7f080381. It follows icon_size's 0x7f080380 above,
         * even though icon_size is declared without a line of its own for the annotation.
         */
        @DimenRes
        public static final int notification_action_icon_size = 0x7f080381;
        @DimenRes
        public static final int notification_action_text_size = 0x7f080382;
        @DimenRes
        public static final int notification_big_circle_margin = 0x7f080383;
        @DimenRes
        public static final int notification_content_margin_start = 0x7f080384;
        @DimenRes
        public static final int notification_large_icon_height = 0x7f080385;
        @DimenRes
        public static final int notification_large_icon_width = 0x7f080386;
        @DimenRes
        public static final int notification_main_column_padding_top = 0x7f080387;
        @DimenRes
        public static final int notification_media_narrow_margin = 0x7f080388;
        @DimenRes
        public static final int notification_right_icon_size = 0x7f080389;
        @DimenRes
        public static final int notification_right_side_padding_top = 0x7f08038a;
        @DimenRes
        public static final int notification_small_icon_background_padding = 0x7f08038b;
        @DimenRes
        public static final int notification_small_icon_size_as_large = 0x7f08038c;
        @DimenRes
        public static final int notification_subtext_size = 0x7f08038d;
        @DimenRes
        public static final int notification_top_pad = 0x7f08038e;
        @DimenRes
        public static final int notification_top_pad_large_text = 0x7f08038f;

        /**
         * permission_button_margin_vertical (0x7f080390) and permission_feedback_margin_vertical
         * (0x7f080391) follow the fifteen notification_* keys, which end at 0x7f08038f.
         */
        @DimenRes
        public static final int permission_button_margin_vertical = 0x7f080390;
        @DimenRes
        public static final int permission_feedback_margin_vertical = 0x7f080391;

        /**
         * The four subtitle_* keys are 0x7f080392 to 0x7f080395. title_font_size follows at
         * 0x7f080396.
         */
        @DimenRes
        public static final int subtitle_corner_radius = 0x7f080392;
        @DimenRes
        public static final int subtitle_outline_width = 0x7f080393;
        @DimenRes
        public static final int subtitle_shadow_offset = 0x7f080394;
        @DimenRes
        public static final int subtitle_shadow_radius = 0x7f080395;
        /** 标题字体大小 **/
        @DimenRes
        public static final int title_font_size = 0x7f080396;

        /**
         * tooltip_corner_radius is 0x7f080397, one above title_font_size, and it starts the last
         * eight dimension keys.
         */
        @DimenRes
        public static final int tooltip_corner_radius = 0x7f080397;
        @DimenRes
        public static final int tooltip_horizontal_padding = 0x7f080398;
        @DimenRes
        public static final int tooltip_margin = 0x7f080399;
        @DimenRes
        public static final int tooltip_precise_anchor_extra_offset = 0x7f08039a;
        @DimenRes
        public static final int tooltip_precise_anchor_threshold = 0x7f08039b;
        @DimenRes
        public static final int tooltip_vertical_padding = 0x7f08039c;
        @DimenRes
        public static final int tooltip_y_offset_non_touch = 0x7f08039d;
        /**
         * tooltip_y_offset_touch is 0x7f08039e, the highest dimension key. A new dimension entry
         * must use a value in 0x7f08xxxx that no line here already holds.
         */
        @DimenRes
        public static final int tooltip_y_offset_touch = 0x7f08039e;

    }
    /**
     * Colour keys in hexadecimal, running 0x7f060001 to 0x7f060093 at one entry per declaration.
     * Each field is a lookup key: ContextCompat.getColor or Resources.getColor turns it into an
     * ARGB int. A colour state list resource needs getColorStateList instead.
     */
    public static final class color {
        @ColorRes
        public static final int abc_background_cache_hint_selector_material_dark = 0x7f060001;
        @ColorRes
        public static final int abc_background_cache_hint_selector_material_light = 0x7f060002;
        @ColorRes
        public static final int abc_btn_colored_borderless_text_material = 0x7f060003;
        @ColorRes
        public static final int abc_btn_colored_text_material = 0x7f060004;
        @ColorRes
        public static final int abc_color_highlight_material = 0x7f060005;
        @ColorRes
        public static final int abc_hint_foreground_material_dark = 0x7f060006;
        @ColorRes
        public static final int abc_hint_foreground_material_light = 0x7f060007;
        @ColorRes
        public static final int abc_input_method_navigation_guard = 0x7f060008;
        @ColorRes
        public static final int abc_primary_text_disable_only_material_dark = 0x7f060009;
        @ColorRes
        public static final int abc_primary_text_disable_only_material_light = 0x7f06000a;
        @ColorRes
        public static final int abc_primary_text_material_dark = 0x7f06000b;
        @ColorRes
        public static final int abc_primary_text_material_light = 0x7f06000c;
        @ColorRes
        public static final int abc_search_url_text = 0x7f06000d;
        @ColorRes
        public static final int abc_search_url_text_normal = 0x7f06000e;
        @ColorRes
        public static final int abc_search_url_text_pressed = 0x7f06000f;
        @ColorRes
        public static final int abc_search_url_text_selected = 0x7f060010;
        @ColorRes
        public static final int abc_secondary_text_material_dark = 0x7f060011;
        @ColorRes
        public static final int abc_secondary_text_material_light = 0x7f060012;
        @ColorRes
        public static final int abc_tint_btn_checkable = 0x7f060013;
        @ColorRes
        public static final int abc_tint_default = 0x7f060014;
        @ColorRes
        public static final int abc_tint_edittext = 0x7f060015;
        @ColorRes
        public static final int abc_tint_seek_thumb = 0x7f060016;
        @ColorRes
        public static final int abc_tint_spinner = 0x7f060017;
        @ColorRes
        public static final int abc_tint_switch_thumb = 0x7f060018;
        @ColorRes
        public static final int abc_tint_switch_track = 0x7f060019;
        @ColorRes
        public static final int accent_material_dark = 0x7f06001a;
        @ColorRes
        public static final int accent_material_light = 0x7f06001b;
        @ColorRes
        public static final int address_text_color = 0x7f06001c;
        @ColorRes
        public static final int address_text_orange = 0x7f06001d;
        @ColorRes
        public static final int app_gray_color = 0x7f06001e;
        @ColorRes
        public static final int background_floating_material_dark = 0x7f06001f;
        @ColorRes
        public static final int background_floating_material_light = 0x7f060020;
        @ColorRes
        public static final int background_material_dark = 0x7f060021;
        @ColorRes
        public static final int background_material_light = 0x7f060022;
        /**
         * black is 0x7f060023. Neither the name nor the number says which colour the resource
         * holds; only the resource table decides that, so a theme or configuration can change it
         * without touching this file.
         */
        @ColorRes
        public static final int black = 0x7f060023;
        @ColorRes
        public static final int bright_foreground_disabled_material_dark = 0x7f060024;
        @ColorRes
        public static final int bright_foreground_disabled_material_light = 0x7f060025;
        @ColorRes
        public static final int bright_foreground_inverse_material_dark = 0x7f060026;
        @ColorRes
        public static final int bright_foreground_inverse_material_light = 0x7f060027;
        @ColorRes
        public static final int bright_foreground_material_dark = 0x7f060028;
        @ColorRes
        public static final int bright_foreground_material_light = 0x7f060029;
        @ColorRes
        public static final int button_material_dark = 0x7f06002a;
        @ColorRes
        public static final int button_material_light = 0x7f06002b;
        /**
         * Also declared in attr: here colorAccent is the colour key 0x7f06002c, while
         * R2.attr.colorAccent is the attribute key 0x7f040053. The attr version has to be resolved
         * against a theme before it gives a colour. colorPrimary (0x7f06002d against 0x7f04005a)
         * and colorPrimaryDark (0x7f06002e against 0x7f04005b) follow the same pattern.
         */
        @ColorRes
        public static final int colorAccent = 0x7f06002c;
        @ColorRes
        public static final int colorPrimary = 0x7f06002d;
        @ColorRes
        public static final int colorPrimaryDark = 0x7f06002e;
        @ColorRes
        public static final int common_interaction_dark_blue = 0x7f06002f;
        @ColorRes
        public static final int common_interaction_dark_gray = 0x7f060030;
        @ColorRes
        public static final int common_interaction_ginger_yellow = 0x7f060031;
        @ColorRes
        public static final int common_interaction_light_gray = 0x7f060032;
        @ColorRes
        public static final int common_interaction_light_gray_text = 0x7f060033;
        @ColorRes
        public static final int common_interaction_light_warm_gray = 0x7f060034;
        @ColorRes
        public static final int common_interaction_little_dark_gray = 0x7f060035;
        @ColorRes
        public static final int common_interaction_transparent_ginger_yellow = 0x7f060036;
        @ColorRes
        public static final int common_light_gray = 0x7f060037;
        @ColorRes
        public static final int common_status_bar_background_color = 0x7f060038;
        @ColorRes
        public static final int common_title_font_color = 0x7f060039;
        /**
         * cyan is 0x7f06003a. The colour lookup resolves by this number, so the name cannot be
         * relied on to describe the colour that comes back.
         */
        @ColorRes
        public static final int cyan = 0x7f06003a;
        @ColorRes
        public static final int dim_foreground_disabled_material_dark = 0x7f06003b;
        @ColorRes
        public static final int dim_foreground_disabled_material_light = 0x7f06003c;
        @ColorRes
        public static final int dim_foreground_material_dark = 0x7f06003d;
        @ColorRes
        public static final int dim_foreground_material_light = 0x7f06003e;
        /**
         * eid_common_btn_bg_color (0x7f06003f) and eid_common_btn_bg_color_un (0x7f060040) are
         * separate colour keys. The drawable eid_common_btn_bg (0x7f090068) is a third, different
         * key of another kind.
         */
        @ColorRes
        public static final int eid_common_btn_bg_color = 0x7f06003f;
        @ColorRes
        public static final int eid_common_btn_bg_color_un = 0x7f060040;
        @ColorRes
        public static final int eid_common_tittle_black = 0x7f060041;
        @ColorRes
        public static final int eid_loading_text_bg = 0x7f060042;
        @ColorRes
        public static final int error_color_material = 0x7f060043;
        @ColorRes
        public static final int error_color_material_dark = 0x7f060044;
        @ColorRes
        public static final int error_color_material_light = 0x7f060045;
        /**
         * The eleven fft_eid_* colour keys run 0x7f060046 to 0x7f060050 in name order. Pressed and
         * normal variants are independent keys, and any pairing between them is made where they
         * are used.
         */
        @ColorRes
        public static final int fft_eid_change_pin_btn_ok_pressed_color = 0x7f060046;
        @ColorRes
        public static final int fft_eid_keyboard_btn_pressed_color = 0x7f060047;
        @ColorRes
        public static final int fft_eid_keyboard_dialog_tv_cancel_color = 0x7f060048;
        @ColorRes
        public static final int fft_eid_keyboard_dialog_tv_confirm_color = 0x7f060049;
        @ColorRes
        public static final int fft_eid_keyboard_tv_ok_color = 0x7f06004a;
        @ColorRes
        public static final int fft_eid_pay_sure_tv_cancel_color = 0x7f06004b;
        @ColorRes
        public static final int fft_eid_pay_sure_tv_confirm_color = 0x7f06004c;
        @ColorRes
        public static final int fft_eid_sign_act_btn_cancel_normal_color = 0x7f06004d;
        @ColorRes
        public static final int fft_eid_sign_act_btn_cancel_pressed_color = 0x7f06004e;
        @ColorRes
        public static final int fft_eid_sign_act_btn_confirm_normal_color = 0x7f06004f;
        @ColorRes
        public static final int fft_eid_sign_act_btn_confirm_pressed_color = 0x7f060050;
        @ColorRes
        public static final int foreground_material_dark = 0x7f060051;
        @ColorRes
        public static final int foreground_material_light = 0x7f060052;
        /**
         * solvetec_black (0x7f060053) through solvetec_white (0x7f06005d) sit between
         * foreground_material_light and gesture_text_color, outside alphabetical order. As in the
         * drawable class, the values follow declaration order.
         */
        @ColorRes
        public static final int solvetec_black = 0x7f060053;
        @ColorRes
        public static final int solvetec_blue = 0x7f060054;
        @ColorRes
        public static final int solvetec_frame_stoken = 0x7f060055;
        @ColorRes
        public static final int solvetec_gray = 0x7f060056;
        @ColorRes
        public static final int solvetec_keyboard_num_del_bg_color = 0x7f060057;
        @ColorRes
        public static final int solvetec_password_btn_back1 = 0x7f060058;
        @ColorRes
        public static final int solvetec_password_btn_back2 = 0x7f060059;
        @ColorRes
        public static final int solvetec_password_btn_stoken = 0x7f06005a;
        /**
         * solvetec_red (0x7f06005b) and red further down (0x7f06007c) are different keys. They may
         * resolve to different colours, so replacing one name with the other can change the
         * appearance.
         */
        @ColorRes
        public static final int solvetec_red = 0x7f06005b;
        @ColorRes
        public static final int solvetec_transparent = 0x7f06005c;
        @ColorRes
        public static final int solvetec_white = 0x7f06005d;
        /**
         * gesture_text_color is 0x7f06005e, resuming alphabetical order after the solvetec_* run.
         * The next key is 0x7f06005f.
         */
        @ColorRes
        public static final int gesture_text_color = 0x7f06005e;
        @ColorRes
        public static final int highlighted_text_material_dark = 0x7f06005f;
        @ColorRes
        public static final int highlighted_text_material_light = 0x7f060060;
        @ColorRes
        public static final int keyboard_bg_color = 0x7f060061;
        @ColorRes
        public static final int layout_bg = 0x7f060062;
        @ColorRes
        public static final int little_gray = 0x7f060063;
        @ColorRes
        public static final int material_blue_grey_800 = 0x7f060064;
        @ColorRes
        public static final int material_blue_grey_900 = 0x7f060065;
        @ColorRes
        public static final int material_blue_grey_950 = 0x7f060066;
        @ColorRes
        public static final int material_deep_teal_200 = 0x7f060067;
        @ColorRes
        public static final int material_deep_teal_500 = 0x7f060068;
        @ColorRes
        public static final int material_grey_100 = 0x7f060069;
        @ColorRes
        public static final int material_grey_300 = 0x7f06006a;
        @ColorRes
        public static final int material_grey_50 = 0x7f06006b;
        @ColorRes
        public static final int material_grey_600 = 0x7f06006c;
        @ColorRes
        public static final int material_grey_800 = 0x7f06006d;
        @ColorRes
        public static final int material_grey_850 = 0x7f06006e;
        @ColorRes
        public static final int material_grey_900 = 0x7f06006f;
        /**
         * nfc_read_card_alpha_bg is 0x7f060070. Any transparency it has comes from the alpha byte
         * of the stored colour, not from this constant.
         */
        @ColorRes
        public static final int nfc_read_card_alpha_bg = 0x7f060070;
        @ColorRes
        public static final int notification_action_color_filter = 0x7f060071;
        @ColorRes
        public static final int notification_icon_bg_color = 0x7f060072;
        @ColorRes
        public static final int notification_material_background_media_default_color = 0x7f060073;
        @ColorRes
        public static final int primary_dark_material_dark = 0x7f060074;
        @ColorRes
        public static final int primary_dark_material_light = 0x7f060075;
        @ColorRes
        public static final int primary_material_dark = 0x7f060076;
        @ColorRes
        public static final int primary_material_light = 0x7f060077;
        @ColorRes
        public static final int primary_text_default_material_dark = 0x7f060078;
        @ColorRes
        public static final int primary_text_default_material_light = 0x7f060079;
        @ColorRes
        public static final int primary_text_disabled_material_dark = 0x7f06007a;
        @ColorRes
        public static final int primary_text_disabled_material_light = 0x7f06007b;
        /**
         * red is 0x7f06007c. Compare it with solvetec_red at 0x7f06005b: same idea in the name,
         * different resource.
         */
        @ColorRes
        public static final int red = 0x7f06007c;
        @ColorRes
        public static final int ripple_material_dark = 0x7f06007d;
        @ColorRes
        public static final int ripple_material_light = 0x7f06007e;
        @ColorRes
        public static final int sdk_dexter_solvetec_frame_btn_bg = 0x7f06007f;
        @ColorRes
        public static final int sdk_solvetec_frame_background = 0x7f060080;
        @ColorRes
        public static final int secondary_text_default_material_dark = 0x7f060081;
        @ColorRes
        public static final int secondary_text_default_material_light = 0x7f060082;
        @ColorRes
        public static final int secondary_text_disabled_material_dark = 0x7f060083;
        @ColorRes
        public static final int secondary_text_disabled_material_light = 0x7f060084;
        @ColorRes
        public static final int switch_thumb_disabled_material_dark = 0x7f060085;
        @ColorRes
        public static final int switch_thumb_disabled_material_light = 0x7f060086;
        @ColorRes
        public static final int switch_thumb_material_dark = 0x7f060087;
        @ColorRes
        public static final int switch_thumb_material_light = 0x7f060088;
        @ColorRes
        public static final int switch_thumb_normal_material_dark = 0x7f060089;
        @ColorRes
        public static final int switch_thumb_normal_material_light = 0x7f06008a;
        /**
         * theme_color is 0x7f06008b. It is a fixed colour key, not a theme attribute: a lookup
         * with it does not consult the current theme the way an attr key does.
         */
        @ColorRes
        public static final int theme_color = 0x7f06008b;
        @ColorRes
        public static final int title_bg_color = 0x7f06008c;
        @ColorRes
        public static final int toast_gray = 0x7f06008d;
        @ColorRes
        public static final int tooltip_background_dark = 0x7f06008e;
        @ColorRes
        public static final int tooltip_background_light = 0x7f06008f;
        @ColorRes
        public static final int translucent = 0x7f060090;
        /**
         * white (0x7f060091) and solvetec_white (0x7f06005d) are separate colour keys.
         * white_line_color and white_transparent follow at 0x7f060092 and 0x7f060093.
         */
        @ColorRes
        public static final int white = 0x7f060091;
        @ColorRes
        public static final int white_line_color = 0x7f060092;
        /**
         * white_transparent is 0x7f060093, the highest colour key. 0x93 = 147 matches the number
         * of colour entries, so new ones need a fresh value above the existing ones or in an
         * unused slot.
         */
        @ColorRes
        public static final int white_transparent = 0x7f060093;
    }
    /**
     * Boolean resource keys, 0x7f050001 to 0x7f050005. Resources.getBoolean(key) returns the
     * stored value, which can differ by configuration, so a caller should read it at use time
     * rather than assuming a fixed answer.
     */
    public static final class bool {
        /**
         * abc_action_bar_embed_tabs is 0x7f050001. Used directly in an if, the field would be an
         * int and not compile, which keeps the key and the boolean it stands for from being
         * confused.
         */
        @BoolRes
        public static final int abc_action_bar_embed_tabs = 0x7f050001;
        @BoolRes
        public static final int abc_allow_stacked_button_bar = 0x7f050002;
        @BoolRes
        public static final int abc_config_actionMenuItemAllCaps = 0x7f050003;
        @BoolRes
        public static final int abc_config_closeDialogWhenTouchOutside = 0x7f050004;
        /**
         * abc_config_showMenuShortcutsWhenKeyboardPresent is 0x7f050005, the last boolean key.
         */
        @BoolRes
        public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 0x7f050005;
    }
    /**
     * Theme attribute keys, 0x7f040001 to 0x7f040178 in one gap-free run. Unlike the other kinds,
     * an attr key is resolved against a Theme, through Theme.resolveAttribute or
     * obtainStyledAttributes, so the same key can yield different values under different themes.
     */
    public static final class attr {
        @AttrRes
        public static final int actionBarDivider = 0x7f040001;
        @AttrRes
        public static final int actionBarItemBackground = 0x7f040002;
        @AttrRes
        public static final int actionBarPopupTheme = 0x7f040003;
        @AttrRes
        public static final int actionBarSize = 0x7f040004;
        @AttrRes
        public static final int actionBarSplitStyle = 0x7f040005;
        @AttrRes
        public static final int actionBarStyle = 0x7f040006;
        @AttrRes
        public static final int actionBarTabBarStyle = 0x7f040007;
        @AttrRes
        public static final int actionBarTabStyle = 0x7f040008;
        @AttrRes
        public static final int actionBarTabTextStyle = 0x7f040009;
        @AttrRes
        public static final int actionBarTheme = 0x7f04000a;
        @AttrRes
        public static final int actionBarWidgetTheme = 0x7f04000b;
        @AttrRes
        public static final int actionButtonStyle = 0x7f04000c;
        @AttrRes
        public static final int actionDropDownStyle = 0x7f04000d;
        @AttrRes
        public static final int actionLayout = 0x7f04000e;
        @AttrRes
        public static final int actionMenuTextAppearance = 0x7f04000f;
        @AttrRes
        public static final int actionMenuTextColor = 0x7f040010;
        @AttrRes
        public static final int actionModeBackground = 0x7f040011;
        @AttrRes
        public static final int actionModeCloseButtonStyle = 0x7f040012;
        @AttrRes
        public static final int actionModeCloseDrawable = 0x7f040013;
        @AttrRes
        public static final int actionModeCopyDrawable = 0x7f040014;
        @AttrRes
        public static final int actionModeCutDrawable = 0x7f040015;
        @AttrRes
        public static final int actionModeFindDrawable = 0x7f040016;
        @AttrRes
        public static final int actionModePasteDrawable = 0x7f040017;
        @AttrRes
        public static final int actionModePopupWindowStyle = 0x7f040018;
        @AttrRes
        public static final int actionModeSelectAllDrawable = 0x7f040019;
        @AttrRes
        public static final int actionModeShareDrawable = 0x7f04001a;
        @AttrRes
        public static final int actionModeSplitBackground = 0x7f04001b;
        @AttrRes
        public static final int actionModeStyle = 0x7f04001c;
        @AttrRes
        public static final int actionModeWebSearchDrawable = 0x7f04001d;
        @AttrRes
        public static final int actionOverflowButtonStyle = 0x7f04001e;
        @AttrRes
        public static final int actionOverflowMenuStyle = 0x7f04001f;
        @AttrRes
        public static final int actionProviderClass = 0x7f040020;
        @AttrRes
        public static final int actionViewClass = 0x7f040021;
        @AttrRes
        public static final int activityChooserViewStyle = 0x7f040022;
        @AttrRes
        public static final int alertDialogButtonGroupStyle = 0x7f040023;
        @AttrRes
        public static final int alertDialogCenterButtons = 0x7f040024;
        @AttrRes
        public static final int alertDialogStyle = 0x7f040025;
        @AttrRes
        public static final int alertDialogTheme = 0x7f040026;
        @AttrRes
        public static final int allowStacking = 0x7f040027;
        /**
         * alpha is 0x7f040028. As with every entry here, the attribute's type, such as float,
         * colour or reference, is defined by its declaration in the resources, not by this int.
         */
        @AttrRes
        public static final int alpha = 0x7f040028;
        @AttrRes
        public static final int alphabeticModifiers = 0x7f040029;
        @AttrRes
        public static final int arrowHeadLength = 0x7f04002a;
        @AttrRes
        public static final int arrowShaftLength = 0x7f04002b;
        @AttrRes
        public static final int autoCompleteTextViewStyle = 0x7f04002c;
        @AttrRes
        public static final int autoSizeMaxTextSize = 0x7f04002d;
        @AttrRes
        public static final int autoSizeMinTextSize = 0x7f04002e;
        @AttrRes
        public static final int autoSizePresetSizes = 0x7f04002f;
        @AttrRes
        public static final int autoSizeStepGranularity = 0x7f040030;
        @AttrRes
        public static final int autoSizeTextType = 0x7f040031;
        @AttrRes
        public static final int background = 0x7f040032;
        @AttrRes
        public static final int backgroundSplit = 0x7f040033;
        @AttrRes
        public static final int backgroundStacked = 0x7f040034;
        @AttrRes
        public static final int backgroundTint = 0x7f040035;
        @AttrRes
        public static final int backgroundTintMode = 0x7f040036;
        @AttrRes
        public static final int barLength = 0x7f040037;
        @AttrRes
        public static final int barrierAllowsGoneWidgets = 0x7f040038;
        @AttrRes
        public static final int barrierDirection = 0x7f040039;
        /**
         * border_color (0x7f04003a) and border_width (0x7f04003b) use underscores while most
         * neighbours use camelCase. Both forms are kept verbatim, and callers must write them the
         * same way.
         */
        @AttrRes
        public static final int border_color = 0x7f04003a;
        @AttrRes
        public static final int border_width = 0x7f04003b;
        @AttrRes
        public static final int borderlessButtonStyle = 0x7f04003c;
        @AttrRes
        public static final int buttonBarButtonStyle = 0x7f04003d;
        @AttrRes
        public static final int buttonBarNegativeButtonStyle = 0x7f04003e;
        @AttrRes
        public static final int buttonBarNeutralButtonStyle = 0x7f04003f;
        @AttrRes
        public static final int buttonBarPositiveButtonStyle = 0x7f040040;
        @AttrRes
        public static final int buttonBarStyle = 0x7f040041;
        @AttrRes
        public static final int buttonGravity = 0x7f040042;
        @AttrRes
        public static final int buttonIconDimen = 0x7f040043;
        @AttrRes
        public static final int buttonPanelSideLayout = 0x7f040044;
        @AttrRes
        public static final int buttonStyle = 0x7f040045;
        @AttrRes
        public static final int buttonStyleSmall = 0x7f040046;
        @AttrRes
        public static final int buttonTint = 0x7f040047;
        @AttrRes
        public static final int buttonTintMode = 0x7f040048;
        @AttrRes
        public static final int chainUseRtl = 0x7f040049;
        @AttrRes
        public static final int checkboxStyle = 0x7f04004a;
        @AttrRes
        public static final int checkedTextViewStyle = 0x7f04004b;
        /**
         * circle_color (0x7f04004c) and circle_width (0x7f04004d) are attribute keys. When read
         * through obtainStyledAttributes, the values come back by index in the requested array, so
         * this number is only used to build that array.
         */
        @AttrRes
        public static final int circle_color = 0x7f04004c;
        @AttrRes
        public static final int circle_width = 0x7f04004d;
        @AttrRes
        public static final int closeIcon = 0x7f04004e;
        @AttrRes
        public static final int closeItemLayout = 0x7f04004f;
        @AttrRes
        public static final int collapseContentDescription = 0x7f040050;
        @AttrRes
        public static final int collapseIcon = 0x7f040051;
        /**
         * R2.attr.color is an int field with value 0x7f040052. R2.color is the nested class of
         * colour keys. Code inside a class that imports both must qualify them, because a bare
         * color could name either the field or the class.
         */
        @AttrRes
        public static final int color = 0x7f040052;
        /**
         * colorAccent as an attribute is 0x7f040053. Resolving it through a theme usually gives
         * the colour the theme assigns, which need not equal R2.color.colorAccent.
         */
        @AttrRes
        public static final int colorAccent = 0x7f040053;
        @AttrRes
        public static final int colorBackgroundFloating = 0x7f040054;
        @AttrRes
        public static final int colorButtonNormal = 0x7f040055;
        @AttrRes
        public static final int colorControlActivated = 0x7f040056;
        @AttrRes
        public static final int colorControlHighlight = 0x7f040057;
        @AttrRes
        public static final int colorControlNormal = 0x7f040058;
        @AttrRes
        public static final int colorError = 0x7f040059;
        @AttrRes
        public static final int colorPrimary = 0x7f04005a;
        @AttrRes
        public static final int colorPrimaryDark = 0x7f04005b;
        @AttrRes
        public static final int colorSwitchThumbNormal = 0x7f04005c;
        /**
         * color_style is 0x7f04005d, between colorSwitchThumbNormal (0x7f04005c) and commitIcon
         * (0x7f04005e). An uppercase letter sorts before an underscore, so the camelCase color*
         * names come first.
         */
        @AttrRes
        public static final int color_style = 0x7f04005d;
        @AttrRes
        public static final int commitIcon = 0x7f04005e;
        @AttrRes
        public static final int constraintSet = 0x7f04005f;
        @AttrRes
        public static final int constraint_referenced_ids = 0x7f040060;
        /**
         * content as an attribute is 0x7f040061. The view id R2.id.content is 0x7f0c002d, a
         * separate key of another kind.
         */
        @AttrRes
        public static final int content = 0x7f040061;
        @AttrRes
        public static final int contentDescription = 0x7f040062;
        @AttrRes
        public static final int contentInsetEnd = 0x7f040063;
        @AttrRes
        public static final int contentInsetEndWithActions = 0x7f040064;
        @AttrRes
        public static final int contentInsetLeft = 0x7f040065;
        @AttrRes
        public static final int contentInsetRight = 0x7f040066;
        @AttrRes
        public static final int contentInsetStart = 0x7f040067;
        @AttrRes
        public static final int contentInsetStartWithNavigation = 0x7f040068;
        /**
         * controlBackground is 0x7f040069. The indentation of the declarations changes after this
         * entry, but the class has no closing brace until after windowNoTitle, so every member
         * down to there still belongs to attr.
         */
        @AttrRes
        public static final int controlBackground = 0x7f040069;
    /**
     * Although indented as if at the outer level, coordinatorLayoutStyle is still a member of
     * R2.attr, at 0x7f04006a. It must be written R2.attr.coordinatorLayoutStyle; there is no
     * R2.coordinatorLayoutStyle.
     */
    @AttrRes
    public static final int coordinatorLayoutStyle = 0x7f04006a;
    /**
     * The five corner_* radius attributes run 0x7f04006b to 0x7f04006f in name order. bottom_left
     * comes before bottom_right and corner_radius, and the top_* pair follows.
     */
    @AttrRes
    public static final int corner_bottom_left_radius = 0x7f04006b;
    @AttrRes
    public static final int corner_bottom_right_radius = 0x7f04006c;
    @AttrRes
    public static final int corner_radius = 0x7f04006d;
    @AttrRes
    public static final int corner_top_left_radius = 0x7f04006e;
    @AttrRes
    public static final int corner_top_right_radius = 0x7f04006f;
    @AttrRes
    public static final int customNavigationLayout = 0x7f040070;
    @AttrRes
    public static final int defaultQueryHint = 0x7f040071;
    @AttrRes
    public static final int dialogCornerRadius = 0x7f040072;
    @AttrRes
    public static final int dialogPreferredPadding = 0x7f040073;
    @AttrRes
    public static final int dialogTheme = 0x7f040074;
    @AttrRes
    public static final int displayOptions = 0x7f040075;
    @AttrRes
    public static final int divider = 0x7f040076;
    @AttrRes
    public static final int dividerHorizontal = 0x7f040077;
    @AttrRes
    public static final int dividerPadding = 0x7f040078;
    @AttrRes
    public static final int dividerVertical = 0x7f040079;
    @AttrRes
    public static final int drawableSize = 0x7f04007a;
    @AttrRes
    public static final int drawerArrowStyle = 0x7f04007b;
    @AttrRes
    public static final int dropDownListViewStyle = 0x7f04007c;
    @AttrRes
    public static final int dropdownListPreferredItemHeight = 0x7f04007d;
    @AttrRes
    public static final int editTextBackground = 0x7f04007e;
    @AttrRes
    public static final int editTextColor = 0x7f04007f;
    @AttrRes
    public static final int editTextStyle = 0x7f040080;
    @AttrRes
    public static final int elevation = 0x7f040081;
    @AttrRes
    public static final int emptyVisibility = 0x7f040082;
    @AttrRes
    public static final int expandActivityOverflowButtonDrawable = 0x7f040083;
    /**
     * The six fft_* attributes are 0x7f040084 to 0x7f040089. The ffteid_* pair follows at
     * 0x7f04008a and 0x7f04008b because "fft_" sorts before "ffte".
     */
    @AttrRes
    public static final int fft_circle_color = 0x7f040084;
    @AttrRes
    public static final int fft_circle_num = 0x7f040085;
    @AttrRes
    public static final int fft_max_radius_multiple = 0x7f040086;
    @AttrRes
    public static final int fft_repeat_count = 0x7f040087;
    @AttrRes
    public static final int fft_ripple_duration = 0x7f040088;
    @AttrRes
    public static final int fft_stroke_width = 0x7f040089;
    /**
     * ffteid_progress is 0x7f04008a. When a custom view reads it through obtainStyledAttributes, a
     * missing value falls back to the default that code passes to the typed getter.
     */
    @AttrRes
    public static final int ffteid_progress = 0x7f04008a;
    @AttrRes
    public static final int ffteid_selectIndex = 0x7f04008b;
    @AttrRes
    public static final int firstBaselineToTopHeight = 0x7f04008c;
    @AttrRes
    public static final int font = 0x7f04008d;
    @AttrRes
    public static final int fontFamily = 0x7f04008e;
    /**
     * The six fontProvider* attributes run 0x7f04008f to 0x7f040094. They are keys only; what each
     * one holds is set in the resources.
     */
    @AttrRes
    public static final int fontProviderAuthority = 0x7f04008f;
    @AttrRes
    public static final int fontProviderCerts = 0x7f040090;
    @AttrRes
    public static final int fontProviderFetchStrategy = 0x7f040091;
    @AttrRes
    public static final int fontProviderFetchTimeout = 0x7f040092;
    @AttrRes
    public static final int fontProviderPackage = 0x7f040093;
    @AttrRes
    public static final int fontProviderQuery = 0x7f040094;
    @AttrRes
    public static final int fontStyle = 0x7f040095;
    @AttrRes
    public static final int fontVariationSettings = 0x7f040096;
    @AttrRes
    public static final int fontWeight = 0x7f040097;
    @AttrRes
    public static final int gapBetweenBars = 0x7f040098;
    @AttrRes
    public static final int goIcon = 0x7f040099;
    @AttrRes
    public static final int height = 0x7f04009a;
    @AttrRes
    public static final int hideOnContentScroll = 0x7f04009b;
    @AttrRes
    public static final int homeAsUpIndicator = 0x7f04009c;
    @AttrRes
    public static final int homeLayout = 0x7f04009d;
    /**
     * icon as an attribute is 0x7f04009e. The view id R2.id.icon is 0x7f0c004c; the two never
     * stand in for each other.
     */
    @AttrRes
    public static final int icon = 0x7f04009e;
    @AttrRes
    public static final int iconTint = 0x7f04009f;
    @AttrRes
    public static final int iconTintMode = 0x7f0400a0;
    @AttrRes
    public static final int iconifiedByDefault = 0x7f0400a1;
    @AttrRes
    public static final int imageButtonStyle = 0x7f0400a2;
    @AttrRes
    public static final int indeterminateProgressStyle = 0x7f0400a3;
    @AttrRes
    public static final int initialActivityCount = 0x7f0400a4;
    @AttrRes
    public static final int inner_border_color = 0x7f0400a5;
    @AttrRes
    public static final int inner_border_width = 0x7f0400a6;
    @AttrRes
    public static final int isLightTheme = 0x7f0400a7;
    /**
     * is_circle (0x7f0400a8) and is_cover_src (0x7f0400a9) are attribute keys whose values are
     * read from a theme or styled attributes, not booleans in their own right.
     */
    @AttrRes
    public static final int is_circle = 0x7f0400a8;
    @AttrRes
    public static final int is_cover_src = 0x7f0400a9;
    @AttrRes
    public static final int itemPadding = 0x7f0400aa;
    @AttrRes
    public static final int keylines = 0x7f0400ab;
    @AttrRes
    public static final int lastBaselineToBottomHeight = 0x7f0400ac;
    @AttrRes
    public static final int layout = 0x7f0400ad;
    @AttrRes
    public static final int layout_anchor = 0x7f0400ae;
    @AttrRes
    public static final int layout_anchorGravity = 0x7f0400af;
    @AttrRes
    public static final int layout_behavior = 0x7f0400b0;
    @AttrRes
    public static final int layout_constrainedHeight = 0x7f0400b1;
    @AttrRes
    public static final int layout_constrainedWidth = 0x7f0400b2;
    /**
     * The layout_constraint* attributes run from 0x7f0400b3 to 0x7f0400d9 in name order. Their
     * number alone says nothing about which side of a view they constrain.
     */
    @AttrRes
    public static final int layout_constraintBaseline_creator = 0x7f0400b3;
    @AttrRes
    public static final int layout_constraintBaseline_toBaselineOf = 0x7f0400b4;
    @AttrRes
    public static final int layout_constraintBottom_creator = 0x7f0400b5;
    @AttrRes
    public static final int layout_constraintBottom_toBottomOf = 0x7f0400b6;
    @AttrRes
    public static final int layout_constraintBottom_toTopOf = 0x7f0400b7;
    @AttrRes
    public static final int layout_constraintCircle = 0x7f0400b8;
    @AttrRes
    public static final int layout_constraintCircleAngle = 0x7f0400b9;
    @AttrRes
    public static final int layout_constraintCircleRadius = 0x7f0400ba;
    @AttrRes
    public static final int layout_constraintDimensionRatio = 0x7f0400bb;
    @AttrRes
    public static final int layout_constraintEnd_toEndOf = 0x7f0400bc;
    @AttrRes
    public static final int layout_constraintEnd_toStartOf = 0x7f0400bd;
    @AttrRes
    public static final int layout_constraintGuide_begin = 0x7f0400be;
    @AttrRes
    public static final int layout_constraintGuide_end = 0x7f0400bf;
    @AttrRes
    public static final int layout_constraintGuide_percent = 0x7f0400c0;
    @AttrRes
    public static final int layout_constraintHeight_default = 0x7f0400c1;
    @AttrRes
    public static final int layout_constraintHeight_max = 0x7f0400c2;
    @AttrRes
    public static final int layout_constraintHeight_min = 0x7f0400c3;
    @AttrRes
    public static final int layout_constraintHeight_percent = 0x7f0400c4;
    @AttrRes
    public static final int layout_constraintHorizontal_bias = 0x7f0400c5;
    @AttrRes
    public static final int layout_constraintHorizontal_chainStyle = 0x7f0400c6;
    @AttrRes
    public static final int layout_constraintHorizontal_weight = 0x7f0400c7;
    @AttrRes
    public static final int layout_constraintLeft_creator = 0x7f0400c8;
    @AttrRes
    public static final int layout_constraintLeft_toLeftOf = 0x7f0400c9;
    @AttrRes
    public static final int layout_constraintLeft_toRightOf = 0x7f0400ca;
    @AttrRes
    public static final int layout_constraintRight_creator = 0x7f0400cb;
    @AttrRes
    public static final int layout_constraintRight_toLeftOf = 0x7f0400cc;
    @AttrRes
    public static final int layout_constraintRight_toRightOf = 0x7f0400cd;
    @AttrRes
    public static final int layout_constraintStart_toEndOf = 0x7f0400ce;
    @AttrRes
    public static final int layout_constraintStart_toStartOf = 0x7f0400cf;
    @AttrRes
    public static final int layout_constraintTop_creator = 0x7f0400d0;
    @AttrRes
    public static final int layout_constraintTop_toBottomOf = 0x7f0400d1;
    @AttrRes
    public static final int layout_constraintTop_toTopOf = 0x7f0400d2;
    @AttrRes
    public static final int layout_constraintVertical_bias = 0x7f0400d3;
    @AttrRes
    public static final int layout_constraintVertical_chainStyle = 0x7f0400d4;
    @AttrRes
    public static final int layout_constraintVertical_weight = 0x7f0400d5;
    @AttrRes
    public static final int layout_constraintWidth_default = 0x7f0400d6;
    @AttrRes
    public static final int layout_constraintWidth_max = 0x7f0400d7;
    @AttrRes
    public static final int layout_constraintWidth_min = 0x7f0400d8;
    @AttrRes
    public static final int layout_constraintWidth_percent = 0x7f0400d9;
    @AttrRes
    public static final int layout_dodgeInsetEdges = 0x7f0400da;
    /**
     * layout_editor_absoluteX (0x7f0400db) and layout_editor_absoluteY (0x7f0400dc) are ordinary
     * attribute keys like their neighbours.
     */
    @AttrRes
    public static final int layout_editor_absoluteX = 0x7f0400db;
    @AttrRes
    public static final int layout_editor_absoluteY = 0x7f0400dc;
    @AttrRes
    public static final int layout_goneMarginBottom = 0x7f0400dd;
    @AttrRes
    public static final int layout_goneMarginEnd = 0x7f0400de;
    @AttrRes
    public static final int layout_goneMarginLeft = 0x7f0400df;
    @AttrRes
    public static final int layout_goneMarginRight = 0x7f0400e0;
    @AttrRes
    public static final int layout_goneMarginStart = 0x7f0400e1;
    @AttrRes
    public static final int layout_goneMarginTop = 0x7f0400e2;
    @AttrRes
    public static final int layout_insetEdge = 0x7f0400e3;
    @AttrRes
    public static final int layout_keyline = 0x7f0400e4;
    @AttrRes
    public static final int layout_optimizationLevel = 0x7f0400e5;
    @AttrRes
    public static final int leftIcon = 0x7f0400e6;
    @AttrRes
    public static final int leftIconBkg = 0x7f0400e7;
    @AttrRes
    public static final int leftText = 0x7f0400e8;
    @AttrRes
    public static final int lineHeight = 0x7f0400e9;
    @AttrRes
    public static final int listChoiceBackgroundIndicator = 0x7f0400ea;
    @AttrRes
    public static final int listDividerAlertDialog = 0x7f0400eb;
    @AttrRes
    public static final int listItemLayout = 0x7f0400ec;
    @AttrRes
    public static final int listLayout = 0x7f0400ed;
    @AttrRes
    public static final int listMenuViewStyle = 0x7f0400ee;
    @AttrRes
    public static final int listPopupWindowStyle = 0x7f0400ef;
    @AttrRes
    public static final int listPreferredItemHeight = 0x7f0400f0;
    @AttrRes
    public static final int listPreferredItemHeightLarge = 0x7f0400f1;
    @AttrRes
    public static final int listPreferredItemHeightSmall = 0x7f0400f2;
    @AttrRes
    public static final int listPreferredItemPaddingLeft = 0x7f0400f3;
    @AttrRes
    public static final int listPreferredItemPaddingRight = 0x7f0400f4;
    @AttrRes
    public static final int logo = 0x7f0400f5;
    @AttrRes
    public static final int logoDescription = 0x7f0400f6;
    /**
     * mask_color is 0x7f0400f7. As an attr key it must be resolved against a theme or styled
     * attributes to yield a colour.
     */
    @AttrRes
    public static final int mask_color = 0x7f0400f7;
    @AttrRes
    public static final int maxButtonHeight = 0x7f0400f8;
    /**
     * max_time is 0x7f0400f9. Its unit and type are set by its declaration in the resources; this
     * int is only the key.
     */
    @AttrRes
    public static final int max_time = 0x7f0400f9;
    @AttrRes
    public static final int measureWithLargestChild = 0x7f0400fa;
    @AttrRes
    public static final int multiChoiceItemLayout = 0x7f0400fb;
    @AttrRes
    public static final int navigationContentDescription = 0x7f0400fc;
    @AttrRes
    public static final int navigationIcon = 0x7f0400fd;
    @AttrRes
    public static final int navigationMode = 0x7f0400fe;
    @AttrRes
    public static final int numericModifiers = 0x7f0400ff;
    @AttrRes
    public static final int overlapAnchor = 0x7f040100;
    @AttrRes
    public static final int paddingBottomNoButtons = 0x7f040101;
    @AttrRes
    public static final int paddingEnd = 0x7f040102;
    @AttrRes
    public static final int paddingStart = 0x7f040103;
    @AttrRes
    public static final int paddingTopNoTitle = 0x7f040104;
    @AttrRes
    public static final int panelBackground = 0x7f040105;
    @AttrRes
    public static final int panelMenuListTheme = 0x7f040106;
    @AttrRes
    public static final int panelMenuListWidth = 0x7f040107;
    @AttrRes
    public static final int popupMenuStyle = 0x7f040108;
    @AttrRes
    public static final int popupTheme = 0x7f040109;
    @AttrRes
    public static final int popupWindowStyle = 0x7f04010a;
    @AttrRes
    public static final int preserveIconSpacing = 0x7f04010b;
    @AttrRes
    public static final int progressBarPadding = 0x7f04010c;
    @AttrRes
    public static final int progressBarStyle = 0x7f04010d;
    @AttrRes
    public static final int queryBackground = 0x7f04010e;
    @AttrRes
    public static final int queryHint = 0x7f04010f;
    @AttrRes
    public static final int radioButtonStyle = 0x7f040110;
    @AttrRes
    public static final int ratingBarStyle = 0x7f040111;
    @AttrRes
    public static final int ratingBarStyleIndicator = 0x7f040112;
    @AttrRes
    public static final int ratingBarStyleSmall = 0x7f040113;
    /**
     * redus_color is 0x7f040114. It sits before rightIcon (0x7f040115) because "re" sorts before
     * "ri".
     */
    @AttrRes
    public static final int redus_color = 0x7f040114;
    @AttrRes
    public static final int rightIcon = 0x7f040115;
    @AttrRes
    public static final int rightIconBkg = 0x7f040116;
    @AttrRes
    public static final int rightSecondIcon = 0x7f040117;
    @AttrRes
    public static final int rightSecondIconBkg = 0x7f040118;
    @AttrRes
    public static final int rightText = 0x7f040119;
    /**
     * The six ripple* attributes run 0x7f04011a to 0x7f04011f. The drawable ripple_circle_img_src
     * (0x7f09008c) and the ids ripple_step_* are unrelated keys.
     */
    @AttrRes
    public static final int rippleAutoRunning = 0x7f04011a;
    @AttrRes
    public static final int rippleCenterIcon = 0x7f04011b;
    @AttrRes
    public static final int rippleColor = 0x7f04011c;
    @AttrRes
    public static final int rippleCount = 0x7f04011d;
    @AttrRes
    public static final int rippleSpacing = 0x7f04011e;
    @AttrRes
    public static final int rippleSpeed = 0x7f04011f;
    @AttrRes
    public static final int searchHintIcon = 0x7f040120;
    @AttrRes
    public static final int searchIcon = 0x7f040121;
    @AttrRes
    public static final int searchViewStyle = 0x7f040122;
    @AttrRes
    public static final int seekBarStyle = 0x7f040123;
    @AttrRes
    public static final int selectableItemBackground = 0x7f040124;
    @AttrRes
    public static final int selectableItemBackgroundBorderless = 0x7f040125;
    @AttrRes
    public static final int showAsAction = 0x7f040126;
    @AttrRes
    public static final int showDividers = 0x7f040127;
    @AttrRes
    public static final int showText = 0x7f040128;
    /**
     * showTitle as an attribute is 0x7f040129. The view id of the same name, R2.id.showTitle, is
     * 0x7f0c00b8.
     */
    @AttrRes
    public static final int showTitle = 0x7f040129;
    @AttrRes
    public static final int singleChoiceItemLayout = 0x7f04012a;
    @AttrRes
    public static final int spinBars = 0x7f04012b;
    @AttrRes
    public static final int spinnerDropDownItemStyle = 0x7f04012c;
    @AttrRes
    public static final int spinnerStyle = 0x7f04012d;
    @AttrRes
    public static final int splitTrack = 0x7f04012e;
    @AttrRes
    public static final int srcCompat = 0x7f04012f;
    @AttrRes
    public static final int startAlpha = 0x7f040130;
    @AttrRes
    public static final int state_above_anchor = 0x7f040131;
    @AttrRes
    public static final int statusBarBackground = 0x7f040132;
    @AttrRes
    public static final int subMenuArrow = 0x7f040133;
    @AttrRes
    public static final int submitBackground = 0x7f040134;
    @AttrRes
    public static final int subtitle = 0x7f040135;
    @AttrRes
    public static final int subtitleTextAppearance = 0x7f040136;
    @AttrRes
    public static final int subtitleTextColor = 0x7f040137;
    @AttrRes
    public static final int subtitleTextStyle = 0x7f040138;
    @AttrRes
    public static final int suggestionRowLayout = 0x7f040139;
    @AttrRes
    public static final int switchMinWidth = 0x7f04013a;
    @AttrRes
    public static final int switchPadding = 0x7f04013b;
    @AttrRes
    public static final int switchStyle = 0x7f04013c;
    @AttrRes
    public static final int switchTextAppearance = 0x7f04013d;
    @AttrRes
    public static final int textAllCaps = 0x7f04013e;
    @AttrRes
    public static final int textAppearanceLargePopupMenu = 0x7f04013f;
    @AttrRes
    public static final int textAppearanceListItem = 0x7f040140;
    @AttrRes
    public static final int textAppearanceListItemSecondary = 0x7f040141;
    @AttrRes
    public static final int textAppearanceListItemSmall = 0x7f040142;
    @AttrRes
    public static final int textAppearancePopupMenuHeader = 0x7f040143;
    @AttrRes
    public static final int textAppearanceSearchResultSubtitle = 0x7f040144;
    @AttrRes
    public static final int textAppearanceSearchResultTitle = 0x7f040145;
    @AttrRes
    public static final int textAppearanceSmallPopupMenu = 0x7f040146;
    @AttrRes
    public static final int textColorAlertDialogListItem = 0x7f040147;
    @AttrRes
    public static final int textColorSearchUrl = 0x7f040148;
    /**
     * text_color (0x7f040149), text_redus (0x7f04014a) and text_size (0x7f04014b) come after the
     * textColor* entries because an uppercase letter sorts before an underscore.
     */
    @AttrRes
    public static final int text_color = 0x7f040149;
    @AttrRes
    public static final int text_redus = 0x7f04014a;
    @AttrRes
    public static final int text_size = 0x7f04014b;
    @AttrRes
    public static final int theme = 0x7f04014c;
    @AttrRes
    public static final int thickness = 0x7f04014d;
    @AttrRes
    public static final int thumbTextPadding = 0x7f04014e;
    @AttrRes
    public static final int thumbTint = 0x7f04014f;
    @AttrRes
    public static final int thumbTintMode = 0x7f040150;
    @AttrRes
    public static final int tickMark = 0x7f040151;
    @AttrRes
    public static final int tickMarkTint = 0x7f040152;
    @AttrRes
    public static final int tickMarkTintMode = 0x7f040153;
    @AttrRes
    public static final int tint = 0x7f040154;
    @AttrRes
    public static final int tintMode = 0x7f040155;
    /**
     * title as an attribute is 0x7f040156. R2.id.title (0x7f0c00dc) and this key are kept apart
     * only by the nested class they belong to.
     */
    @AttrRes
    public static final int title = 0x7f040156;
    @AttrRes
    public static final int titleIcon = 0x7f040157;
    @AttrRes
    public static final int titleIconRight = 0x7f040158;
    @AttrRes
    public static final int titleMargin = 0x7f040159;
    @AttrRes
    public static final int titleMarginBottom = 0x7f04015a;
    @AttrRes
    public static final int titleMarginEnd = 0x7f04015b;
    @AttrRes
    public static final int titleMarginStart = 0x7f04015c;
    @AttrRes
    public static final int titleMarginTop = 0x7f04015d;
    @AttrRes
    public static final int titleMargins = 0x7f04015e;
    @AttrRes
    public static final int titleText = 0x7f04015f;
    @AttrRes
    public static final int titleTextAppearance = 0x7f040160;
    @AttrRes
    public static final int titleTextColor = 0x7f040161;
    /**
     * titleTextSize is 0x7f040162. When read through obtainStyledAttributes with a dimension
     * getter, the result is in pixels for the current configuration.
     */
    @AttrRes
    public static final int titleTextSize = 0x7f040162;
    @AttrRes
    public static final int titleTextStyle = 0x7f040163;
    @AttrRes
    public static final int toolbarNavigationButtonStyle = 0x7f040164;
    @AttrRes
    public static final int toolbarStyle = 0x7f040165;
    @AttrRes
    public static final int tooltipForegroundColor = 0x7f040166;
    @AttrRes
    public static final int tooltipFrameBackground = 0x7f040167;
    @AttrRes
    public static final int tooltipText = 0x7f040168;
    @AttrRes
    public static final int track = 0x7f040169;
    @AttrRes
    public static final int trackTint = 0x7f04016a;
    @AttrRes
    public static final int trackTintMode = 0x7f04016b;
    /**
     * ttcIndex is 0x7f04016c. It sits in the t block after trackTintMode (0x7f04016b), following
     * plain string order.
     */
    @AttrRes
    public static final int ttcIndex = 0x7f04016c;
    @AttrRes
    public static final int viewInflaterClass = 0x7f04016d;
    @AttrRes
    public static final int voiceIcon = 0x7f04016e;
    @AttrRes
    public static final int windowActionBar = 0x7f04016f;
    @AttrRes
    public static final int windowActionBarOverlay = 0x7f040170;
    @AttrRes
    public static final int windowActionModeOverlay = 0x7f040171;
    @AttrRes
    public static final int windowFixedHeightMajor = 0x7f040172;
    @AttrRes
    public static final int windowFixedHeightMinor = 0x7f040173;
    @AttrRes
    public static final int windowFixedWidthMajor = 0x7f040174;
    @AttrRes
    public static final int windowFixedWidthMinor = 0x7f040175;
    @AttrRes
    public static final int windowMinWidthMajor = 0x7f040176;
    @AttrRes
    public static final int windowMinWidthMinor = 0x7f040177;
    /**
     * windowNoTitle is 0x7f040178, the last attribute key. 0x178 = 376 matches the number of attr
     * entries, so the run from 0x7f040001 has no gaps. The next closing brace ends attr, and the
     * one after it ends R2.
     */
    @AttrRes
    public static final int windowNoTitle = 0x7f040178;
    }
}
