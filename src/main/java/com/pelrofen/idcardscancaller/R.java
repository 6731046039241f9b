package com.pelrofen.idcardscancaller;

public final class R {
    public static final class styleable {

        public static final int TabButton_normal_bg_res = 0x00000000;

        public static final int TabButton_selected_bg_res = 0x00000001;

        public static final int[] TabButton = {
            0x7f030194, 0x7f0301e3
        };
    };
    public static final class style {


        public static final int AppBaseTheme = 0x7f0e000b;

        public static final int AppTheme = 0x7f0e000d;
    };

    public static final class string {

        public static final int a_label_recgtime = 0x7f0d0018;

        public static final int avatar_reflective = 0x7f0d0052;

        public static final int card_complete = 0x7f0d0067;

        public static final int card_not_complete = 0x7f0d0068;

        public static final int color_image_no = 0x7f0d00ad;

        public static final int color_image_yes = 0x7f0d00ae;

        public static final int credit_card = 0x7f0d013d;

        public static final int cui_a_msg_empty_tips = 0x7f0d013f;

        public static final int cui_dl_tips_pick_photo = 0x7f0d0140;

        public static final int cui_dl_tips_take_photo = 0x7f0d0141;

        public static final int cui_preview_commment_title = 0x7f0d0142;

        public static final int cui_result_btn = 0x7f0d0143;

        public static final int cui_result_title = 0x7f0d0144;

        public static final int cui_rotation_title = 0x7f0d0145;

        public static final int cui_welcome_module_title = 0x7f0d0146;

        public static final int cui_welcome_title = 0x7f0d0147;

        public static final int debit_card = 0x7f0d0178;

        public static final int fail_to_contect_camcard = 0x7f0d01d9;

        public static final int image_avatar_shield = 0x7f0d01f9;

        public static final int image_emblem_shield = 0x7f0d01fa;

        public static final int image_quality_ok = 0x7f0d01fb;

        public static final int image_shield = 0x7f0d01fc;

        public static final int pelrofen_copyright = 0x7f0d0206;

        public static final int label_bank_name = 0x7f0d0223;

        public static final int label_card_number = 0x7f0d0224;

        public static final int label_card_type = 0x7f0d0225;

        public static final int label_credit_card_type = 0x7f0d0226;

        public static final int label_holder_name = 0x7f0d0227;

        public static final int label_recog_time = 0x7f0d0228;

        public static final int label_valid_thru = 0x7f0d0229;

        public static final int no_support_feature = 0x7f0d0270;

        public static final int ocr_appkey = 0x7f0d0273;

        public static final int quasi_credit_card = 0x7f0d02b3;

        public static final int title_recg_result = 0x7f0d0491;

        public static final int unknow_card = 0x7f0d0495;
    };
    public static final class layout {

        public static final int ac_recog_bankcard = 0x7f0a001b;

        public static final int ac_recog_idcard = 0x7f0a001c;

        public static final int cui_view_loadingdialog = 0x7f0a00b5;
    };

  
    public static final class id {

        public static final int RadioGroup = 0x7f080005;

        public static final int bgLayout = 0x7f080085;

        public static final int btn_ok = 0x7f0800d0;

        public static final int icon_credit_card_type = 0x7f0801ff;

        public static final int img_avatar = 0x7f080215;

        public static final int img_trim = 0x7f080222;

        public static final int label_card_id = 0x7f0802e5;

        public static final int label_card_type = 0x7f0802e6;

        public static final int label_credit_card_type = 0x7f0802e7;

        public static final int label_holder_name = 0x7f0802e8;

        public static final int label_holder_name_row = 0x7f0802e9;

        public static final int label_institution = 0x7f0802ea;

        public static final int label_valid_thru = 0x7f0802eb;

        public static final int layout_back = 0x7f0802f1;

        public static final int layout_back_table1 = 0x7f0802f2;

        public static final int layout_front = 0x7f0802f4;

        public static final int layout_front_table1 = 0x7f0802f5;

        public static final int layout_image = 0x7f0802f6;

        public static final int loading_image = 0x7f0803ba;

        public static final int radio1 = 0x7f080465;

        public static final int radio2 = 0x7f080466;

        public static final int rotation_title_id = 0x7f0804d6;

        public static final int tableRow_bank_name = 0x7f080565;

        public static final int tableRow_cc_type = 0x7f080566;

        public static final int tableRow_valid_thru = 0x7f080567;

        public static final int tv_label_address = 0x7f080641;

        public static final int tv_label_birthday = 0x7f080642;

        public static final int tv_label_color_image = 0x7f080643;

        public static final int tv_label_color_image_back = 0x7f080644;

        public static final int tv_label_complete = 0x7f080645;

        public static final int tv_label_complete_back = 0x7f080646;

        public static final int tv_label_id = 0x7f080647;

        public static final int tv_label_img_id = 0x7f080648;

        public static final int tv_label_issueauthority = 0x7f080649;

        public static final int tv_label_name = 0x7f08064a;

        public static final int tv_label_national = 0x7f08064b;

        public static final int tv_label_sex = 0x7f08064c;

        public static final int tv_label_validity = 0x7f08064d;

        public static final int use_time_id = 0x7f080713;

        public static final int use_time_id_back = 0x7f080714;

        public static final int use_time_row_id = 0x7f080715;

        public static final int viewpager = 0x7f080739;
    };
    public static final class drawable {

        public static final int bg_blur = 0x7f07006c;

        public static final int cui_close = 0x7f0700c5;

        public static final int cui_image_bg = 0x7f0700c6;

        public static final int cui_image_bg_btn = 0x7f0700c7;

        public static final int cui_image_select_icon = 0x7f0700c8;

        public static final int cui_radiobutton_active_indicator = 0x7f0700c9;

        public static final int cui_radiobutton_inactive_indicator = 0x7f0700ca;

        public static final int cui_radiobutton_selector = 0x7f0700cb;

        public static final int cui_shape = 0x7f0700cc;

        public static final int cui_welcome_icon = 0x7f0700cd;

        public static final int ic_amexpress = 0x7f0701cc;

        public static final int ic_camera = 0x7f0701d3;

        public static final int ic_gallery = 0x7f0701e2;

        public static final int ic_jcb = 0x7f0701e5;

        public static final int ic_mastercard = 0x7f0701ef;

        public static final int ic_unionpay = 0x7f070211;

        public static final int ic_visa = 0x7f070216;
    };

    public static final class color {

        public static final int cui_list_selector_normal = 0x7f0500bb;

        public static final int cui_list_selector_pressed = 0x7f0500bc;
    };

    public static final class attr {

        public static final int normal_bg_res = 0x7f030194;

        public static final int selected_bg_res = 0x7f0301e3;
    };

    public static final class anim {

        public static final int cui_fade_in = 0x7f010011;
    };
}
