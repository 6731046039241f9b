/*
 * Holds the user-facing Chinese error texts and their string codes for the eID card flows, grouped
 * by module, plus helpers that fill the texts' positional %n$s slots with String.format. The
 * product name is read once from GlobalBeanManager and shared by every helper. getShowMsg puts the
 * product name in every slot except the last, which gets the caller's value. getShowProductNameMsg
 * fills every slot with the product name. getShowVariableMsg passes the caller's arguments
 * straight through, and main prints two sample results.
 */
package com.solvetec;

import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;

import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so callers use the texts, codes and helpers without creating an
 * instance.
 */
public class ErrorMessage {

    /**
     * Log tag passed to TMKeyLog by getShowProductNameMsg.
     */
    private static final String TAG = "ErrorMessage";
    /**
     * Being static final, this is fetched once when the class is first initialized, so a later
     * change to the product name in GlobalBeanManager is not seen by the helpers below.
     */
    public static final String productName = GlobalBeanManager.getInstance().getProductName();
    // ****************************** 各模块提示信息 ************************************
    /********* 版本信息*******/
    public static final String version_is_old_failed = "%1$s版本过低，请至签约银行更换最新版%2$s";
    /**
     * Codes start with F, and the next digit marks the module as the section banners group them: 0
     * version, 1 face check, 9 face motion, 2 opening, 3 bank card, 4 identity info, 5 eID data, 7
     * certificate update and delete, 8 COS update. Passing version_is_old_failed to
     * getShowProductNameMsg puts the product name in both of its slots.
     */
    public static final String Code_version_is_old_failed = "F00001";
    /********* 人脸识别*******/
    public static final String Code_FaceCheck_1 = "F10001";
    public static final String Code_FaceCheck_2 = "F10002";
    public static final String Code_FaceCheck_3 = "F10003";
    public static final String Code_FaceCheck_4 = "F10004";
    public static final String Code_FaceCheck_5 = "F10005";
    public static final String Code_FaceCheck_6 = "F10006";
    public static final String Code_FaceCheck_7 = "F10007";
    public static final String Code_FaceCheck_8 = "F10008";
    public static final String Code_FaceCheck_9 = "F10009";
    /**
     * Suffixes in this group run in hexadecimal, so after F10009 comes F1000A, and the group ends
     * at F1001C.
     */
    public static final String Code_FaceCheck_0A = "F1000A";
    public static final String Code_FaceCheck_0B = "F1000B";
    public static final String Code_FaceCheck_0C = "F1000C";
    public static final String Code_FaceCheck_0D = "F1000D";
    public static final String Code_FaceCheck_0E = "F1000E";
    public static final String Code_FaceCheck_0F = "F1000F";
    public static final String Code_FaceCheck_10 = "F10010";
    public static final String Code_FaceCheck_11 = "F10011";
    public static final String Code_FaceCheck_12 = "F10012";
    public static final String Code_FaceCheck_13 = "F10013";
    public static final String Code_FaceCheck_14 = "F10014";
    public static final String Code_FaceCheck_15 = "F10015";
    public static final String Code_FaceCheck_16 = "F10016";
    public static final String Code_FaceCheck_17 = "F10017";
    public static final String Code_FaceCheck_18 = "F10018";
    public static final String Code_FaceCheck_19 = "F10019";
    public static final String Code_FaceCheck_1A = "F1001A";
    public static final String Code_FaceCheck_1B = "F1001B";
    public static final String Code_FaceCheck_1C = "F1001C";
    /**
     * Motion codes follow the same hexadecimal suffix scheme in the F9 range, up to F9001F.
     */
    public static final String Code_Face_MOTION_01 = "F90001";
    public static final String Code_Face_MOTION_02 = "F90002";
    public static final String Code_Face_MOTION_03 = "F90003";
    public static final String Code_Face_MOTION_04 = "F90004";
    public static final String Code_Face_MOTION_05 = "F90005";
    public static final String Code_Face_MOTION_06 = "F90006";
    public static final String Code_Face_MOTION_07 = "F90008";
    public static final String Code_Face_MOTION_08 = "F90008";
    public static final String Code_Face_MOTION_09 = "F90009";
    public static final String Code_Face_MOTION_0A = "F9000A";
    public static final String Code_Face_MOTION_0B = "F9000B";
    public static final String Code_Face_MOTION_0C = "F9000C";
    public static final String Code_Face_MOTION_0D = "F9000D";
    public static final String Code_Face_MOTION_0E = "F9000E";
    public static final String Code_Face_MOTION_0F = "F9000F";
    public static final String Code_Face_MOTION_10 = "F90010";
    public static final String Code_Face_MOTION_11 = "F90011";
    public static final String Code_Face_MOTION_12 = "F90012";
    public static final String Code_Face_MOTION_13 = "F90013";
    public static final String Code_Face_MOTION_14 = "F90014";
    public static final String Code_Face_MOTION_15 = "F90015";
    public static final String Code_Face_MOTION_16 = "F90016";
    public static final String Code_Face_MOTION_17 = "F90017";
    public static final String Code_Face_MOTION_18 = "F90018";
    public static final String Code_Face_MOTION_19 = "F90019";
    public static final String Code_Face_MOTION_1A = "F9001A";
    public static final String Code_Face_MOTION_1B = "F9001B";
    public static final String Code_Face_MOTION_1C = "F9001C";
    public static final String Code_Face_MOTION_1D = "F9001D";
    public static final String Code_Face_MOTION_1E = "F9001E";
    public static final String Code_Face_MOTION_1F = "F9001F";
    /********* 开通eid***********/
    //开通eid一次失败
    public static final String open_ecard_one_failed = "eID开通失败，请重试 [%1$s]";
    /**
     * open_ecard_one_failed has one slot, so getShowMsg puts only the caller's value there and the
     * product name is unused: getShowMsg(open_ecard_one_failed, "F20001") gives "eID开通失败，请重试
     * [F20001]".
     */
    public static final String Code_open_ecard_one_failed = "F20001";
    //开通eid二次失败
    public static final String Code_open_ecard_two_failed = "F20002";
    /************读取银行卡 ************/
    public static final String bank_card_read_failed = "银行卡读取失败，请确认手机NFC已开启，IC卡正确贴附于手机NFC区域 [%1$s]";
    /**
     * bank_card_read_failed has one slot, so under getShowMsg the code or detail passed as showMsg
     * fills it.
     */
    public static final String Code_bank_card_read_one_failed = "F30001";
    public static final String Code_bank_card_read_two_failed = "F30002";
    public static final String Code_read_card_system_version_low = "F30004";
    public static final String Code_read_card_activity_null = "F30003";
    public static final String Code_read_card_nfc_not_support = "F30005";
    public static final String Code_read_card_nfc_not_open = "F30006";
    public static final String Code_read_card_type_error = "F30007";
    public static final String Code_read_card_reading = "F30008";
    public static final String Code_read_card_cancel = "F30009";
    /********** 读取eid身份信息******************/
    public static final String read_eid_info_failed = "读取eID身份电子证照失败，请重试 [%1$s] [%2$s]";
    /**
     * read_eid_info_failed has two slots, so getShowMsg(read_eid_info_failed, "F40001") yields the
     * product name in the first bracket and "F40001" in the second.
     */
    public static final String Code_read_eid_info_1 = "F40001";
    public static final String Code_read_eid_info_2 = "F40002";
    public static final String Code_read_eid_info_3 = "F40003";
    public static final String Code_read_eid_info_4 = "F40004";
    public static final String Code_read_eid_info_5 = "F40005";
    public static final String Code_read_eid_info_6 = "F40006";
    public static final String Code_read_eid_info_7 = "F40007";
    public static final String Code_read_eid_info_8 = "F40008";
    public static final String Code_read_eid_info_9 = "F40009";
    public static final String Code_read_eid_info_10 = "F400010";
    /********** 读取eid卡号******************/

    public static final String Code_get_eid_sn_failed = "F50004";
    /**
     * The two-slot texts in this and the following sections format like read_eid_info_failed under
     * getShowMsg: product name first, caller's value second.
     */
    public static final String get_eid_sn_failed = "获取eID序列号失败，请重试 [%1$s] [%2$s]";
    public static final String Code_eid_sn_get_failed = "F50013";
    /**
     * One slot only, so under getShowMsg the caller's value is the whole bracket content.
     */
    public static final String eid_sn_get_failed = "卡号获取失败，请重试[%1$s]";
    /********** 读取eid有效截止日期******************/
    public static final String Code_get_eid_vdate_failed = "F50005";
    public static final String get_eid_vdate_failed = "获取eID凭证有效期失败，请重试 [%1$s] [%2$s]";
    /************************eid证书更新异常******************************/
    public static final String Code_get_eid_update_cert_failed_1 = "F50006";
    public static final String get_eid_update_cert_failed = "获取eID证书更新信息失败，请重试 [%1$s] [%2$s]";
    public static final String Code_get_eid_update_cert_evi_failed_1 = "F50007";
    public static final String get_eid_update_cert_evi_failed = "更新eID开通凭证失败，请重试 [%1$s] [%2$s]";

    /***********************密码重置******************************/
    public static final String Code_reset_eid_pin_failed = "F50009";
    public static final String reset_eid_pin_failed = "重置签名密码失败，请重试 [%1$s] [%2$s]";

    public static final String Code_reset_eid_pin_cmd_null_failed = "F50010";
    public static final String reset_eid_pin_cmd_null_failed = "重置签名密码失败，请重试 [%1$s]";
    /***********************格式校验证书更新******************************/
    public static final String Code_check_eid_update_cert_model_failed = "F50011";
    public static final String check_eid_update_cert_model_failed = "检测eID证书更新信息失败，请重试 [%1$s] [%2$s]";
    /***********************eID卡片COS更新******************************/
    public static final String Code_eid_update_card_cos_failed = "F50012";
    public static final String get_eid_update_card_cos_failed = "eID卡片更新失败，请重试[%1$s] [%2$s]";

    /***********************签名密码修改失败******************************/
    public static final String Code_eid_pwd_change_failed = "F50001";
    public static final String eid_pwd_change_failed = "签名密码修改失败，请重试 [%1$s] [%2$s]";
    /******************************eID更新******************************/
    //未开服务
    public static final String Code_eid_not_found_failed = "F50002";
    /**
     * Three slots. getShowMsg fills the first two with the product name and the third with
     * showMsg. The shorter eid_not_found_2_failed has one slot, which getShowProductNameMsg fills
     * with the product name.
     */
    public static final String eid_not_found_failed = "未检测到可用eID，请至银行网点申领[%1$s]后使用 [%2$s] [%3$s]";
    public static final String eid_not_found_2_failed = "未检测到可用eID，请至银行网点申领[%1$s]后使用";
    public static final String Code_eid_orgno_get_failed = "F50003";
    public static final String eid_orgno_get_failed = "发行机构编号获取失败，请重试[%1$s]";
    public static final String eid_param_not_dispose_server = "0102011";
    /**************************人脸识别失败******************************/
    public static final String face_check_failed = "人脸识别失败，请重试 [%1$s]";

    /**************************eid证书更新******************************/
    public static final String eid_certificate_update_failed = "SIMeID盾载体更新失败，请重试[%1$s]";
    public static final String eid_certificate_update_failed2 = "SIMeID盾载体更新失败，请重试[%1$s][%2$s]";
    public static final String eid_certificate_update_failed3 = "SIMeID盾载体更新失败，请先注销当前的SIMeID盾[%1$s]";


    /***************************eid删除********************************/
    //签名密码校验失败
    public static final String eid_org_delete_verify_pin_failed = "删除SIMeID盾载体信息失败，签名密码校验失败[%1$s][%2$s]";

    /**
     * Delete codes continue the F70 numbering past the last certificate-update code, F70062, as
     * F70063 to F70065.
     */
    public static final String Code_eid_org_delete_verify_pin_failed_64 = "F70064";
    //用户取消
    public static final String eid_org_delete_cancel_failed = "删除SIMeID盾载体信息失败，用户已取消[%2$s]";

    public static final String Code_eid_org_delete_cancel_failed_65 = "F70065";

    //删除失败
    public static final String eid_org_delete_failed = "删除SIMeID盾载体信息失败，请重试[%1$s][%2$s]";
    public static final String Code_eid_org_delete_failed_63 = "F70063";


    /*********************eid证书更新错误信息*****************************/
    public static final String Code_eid_certificate_update_failed_1 = "F70001";
    public static final String Code_eid_certificate_update_failed_2 = "F70002";
    public static final String Code_eid_certificate_update_failed_3 = "F70003";
    public static final String Code_eid_certificate_update_failed_4 = "F70004";
    public static final String Code_eid_certificate_update_failed_5 = "F70005";
    public static final String Code_eid_certificate_update_failed_6 = "F70006";
    public static final String Code_eid_certificate_update_failed_7 = "F70007";
    public static final String Code_eid_certificate_update_failed_8 = "F70008";
    public static final String Code_eid_certificate_update_failed_9 = "F70009";
    public static final String Code_eid_certificate_update_failed_10 = "F70010";
    public static final String Code_eid_certificate_update_failed_11 = "F70011";
    public static final String Code_eid_certificate_update_failed_12 = "F70012";
    public static final String Code_eid_certificate_update_failed_13 = "F70013";
    public static final String Code_eid_certificate_update_failed_14 = "F70014";
    public static final String Code_eid_certificate_update_failed_15 = "F70015";
    public static final String Code_eid_certificate_update_failed_16 = "F70016";
    public static final String Code_eid_certificate_update_failed_17 = "F70017";
    public static final String Code_eid_certificate_update_failed_18 = "F70018";
    public static final String Code_eid_certificate_update_failed_19 = "F70019";
    public static final String Code_eid_certificate_update_failed_20 = "F70020";
    public static final String Code_eid_certificate_update_failed_21 = "F70021";
    public static final String Code_eid_certificate_update_failed_22 = "F70022";
    public static final String Code_eid_certificate_update_failed_23 = "F70023";
    public static final String Code_eid_certificate_update_failed_24 = "F70024";
    public static final String Code_eid_certificate_update_failed_25 = "F70025";
    public static final String Code_eid_certificate_update_failed_26 = "F70026";
    public static final String Code_eid_certificate_update_failed_27 = "F70027";
    public static final String Code_eid_certificate_update_failed_28 = "F70028";
    public static final String Code_eid_certificate_update_failed_29 = "F70029";
    public static final String Code_eid_certificate_update_failed_30 = "F70030";
    public static final String Code_eid_certificate_update_failed_31 = "F70031";
    public static final String Code_eid_certificate_update_failed_32 = "F70032";
    public static final String Code_eid_certificate_update_failed_33 = "F70033";
    public static final String Code_eid_certificate_update_failed_34 = "F70034";
    public static final String Code_eid_certificate_update_failed_35 = "F70035";
    public static final String Code_eid_certificate_update_failed_36 = "F70036";
    public static final String Code_eid_certificate_update_failed_37 = "F70037";
    public static final String Code_eid_certificate_update_failed_38 = "F70038";
    public static final String Code_eid_certificate_update_failed_39 = "F70039";
    public static final String Code_eid_certificate_update_failed_40 = "F70040";
    public static final String Code_eid_certificate_update_failed_41 = "F70041";
    public static final String Code_eid_certificate_update_failed_42 = "F70042";
    public static final String Code_eid_certificate_update_failed_43 = "F70043";
    public static final String Code_eid_certificate_update_failed_44 = "F70044";
    public static final String Code_eid_certificate_update_failed_45 = "F70045";
    public static final String Code_eid_certificate_update_failed_46 = "F70046";
    public static final String Code_eid_certificate_update_failed_47 = "F70047";
    public static final String Code_eid_certificate_update_failed_48 = "F70048";
    public static final String Code_eid_certificate_update_failed_49 = "F70049";
    public static final String Code_eid_certificate_update_failed_50 = "F70050";
    public static final String Code_eid_certificate_update_failed_51 = "F70051";
    public static final String Code_eid_certificate_update_failed_52 = "F70052";
    public static final String Code_eid_certificate_update_failed_53 = "F70053";
    public static final String Code_eid_certificate_update_failed_54 = "F70054";
    public static final String Code_eid_certificate_update_failed_55 = "F70055";
    public static final String Code_eid_certificate_update_failed_56 = "F70056";
    public static final String Code_eid_certificate_update_failed_57 = "F70057";
    public static final String Code_eid_certificate_update_failed_58 = "F70058";
    public static final String Code_eid_certificate_update_failed_59 = "F70059";
    public static final String Code_eid_certificate_update_failed_60 = "F70060";
    public static final String Code_eid_certificate_update_failed_61 = "F70061";
    public static final String Code_eid_certificate_update_failed_62 = "F70062";
    /*******COS更新错误代码*******/
    public static final String Code_eid_cos_update_failed_03 = "F80003";

    public static final String Code_eid_cos_update_failed_04 = "F80004";

    public static final String Code_eid_cos_update_failed_05 = "F80005";

    public static final String Code_eid_cos_update_failed_06 = "F80006";

    public static final String Code_eid_cos_update_failed_07 = "F80007";

    public static final String Code_eid_cos_update_failed_08 = "F80008";

    public static final String Code_eid_cos_update_failed_09 = "F80009";

    public static final String Code_eid_cos_update_failed_0A = "F8000A";

    public static final String Code_eid_cos_update_failed_0B = "F8000B";

    public static final String Code_eid_cos_update_failed_0C = "F8000C";

    public static final String Code_eid_cos_update_failed_0D = "F8000D";

    public static final String Code_eid_cos_update_failed_0E = "F8000E";

    public static final String Code_eid_cos_update_failed_0F = "F8000F";

    public static final String Code_eid_cos_update_failed_10 = "F80010";

    public static final String Code_eid_cos_update_failed_11 = "F80011";

    public static final String Code_eid_cos_update_failed_12 = "F80012";
    public static final String Code_eid_cos_update_failed_13 = "F80013";

    public static final String Code_eid_cos_update_failed_14 = "F80014";


    /************正文******************/
    /********** 获取eid载体信息******************/
    public static final String Code_get_eid_carrier_info_failed = "F50008";
    /**
     * F50008 sits within the same F500xx sequence as the eID data codes above, which reaches
     * F50013. The text formats under getShowMsg as product name then caller's value.
     */
    public static final String get_eid_carrier_info_failed = "获取eID载体信息失败，请重试 [%1$s] [%2$s]";

    /*********正文end*********/


    public static final String Code_eid_cos_update_fail = "SIMeID盾更新失败，详情请咨询客服";
    public static final String Code_eid_cos_update_fail_06 = "SIMeID盾版本太低，请到柜面更新";
    /**
     * Each success code has a matching _str_ text; F80001 and F80082 share the same message.
     */
    public static final String Code_eid_cos_update_success_01 = "F80001";
    public static final String Code_eid_cos_update_success_str_01 = "SIMeID盾更新成功，请重启手机";
    public static final String Code_eid_cos_update_success_02 = "F80002";
    public static final String Code_eid_cos_update_success_str_02 = "SIMeID盾已经是最新版本，无需更新";
    public static final String Code_eid_cos_update_success_82 = "F80082";
    public static final String Code_eid_cos_update_success_str_82 = "SIMeID盾更新成功，请重启手机";


    /**
     * One slot, filled by getShowProductNameMsg as "当前的" followed by the product name and "不需要更新".
     */
    public static final String get_eid_update_card_cos_not_need = "当前的%1$s不需要更新";


    /**
     * 格式化 展示错误信息
     *
     * @param regex 包含 %1$s 的文件
     */
    public static String getShowMsg(String regex, String showMsg) {
        // One argument is collected per percent sign in the text. Every argument starts as the
        // product name.
        List<Object> list = new ArrayList<>();
        // With a UTF-8 default charset every byte of a multi-byte character is at least 0x80, so
        // the only 0x25 bytes are real '%' characters. A null regex throws NullPointerException
        // here.
        byte[] bytes = regex.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            // 0x25 is '%'. Each one counts, including both halves of a literal "%%", so the
            // argument count equals the number of percent signs, not the number of distinct slots.
            if (bytes[i] == 0x25) {
                list.add(productName);
            }
        }
        // With no '%' the text is returned as is and showMsg is discarded. This branch also keeps
        // obj[obj.length - 1] from indexing an empty array.
        if (list.size() != 0) {
            Object obj[] = list.toArray();
            // The last argument is replaced by showMsg, so a two-slot text gets [productName,
            // showMsg] and a one-slot text gets just [showMsg].
            obj[obj.length - 1] = showMsg;
            // %n$s picks the nth argument. An index beyond the collected count makes String.format
            // throw MissingFormatArgumentException, and surplus arguments are ignored.
            String msg = String.format(regex, obj);
            return msg;
        } else {
            return regex;
        }


    }

    /**
     * Counts percent signs the same way as getShowMsg but fills every argument with the product
     * name. For "%1$s版本过低，请至签约银行更换最新版%2$s" both slots become the product name. A text without '%'
     * comes back unchanged.
     */
    public static String getShowProductNameMsg(String regex) {
        // Logs the input text and the cached product name before formatting, through TMKeyLog
        // under TAG.
        TMKeyLog.d(TAG, "getShowProductNameMsg() called with: " + "regex = [" + regex + "] productName = [" + productName + "]");
        List<Object> list = new ArrayList<>();
        byte[] bytes = regex.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0x25) {
                list.add(productName);
            }
        }
        if (list.size() != 0) {
            // No slot is overwritten here, unlike getShowMsg, so the caller cannot inject a value.
            Object obj[] = list.toArray();
            String msg = String.format(regex, obj);
            return msg;
        } else {
            return regex;
        }
    }

    /**
     * Does no percent-sign counting: the caller supplies every argument in slot order. For
     * example, getShowVariableMsg(eid_not_found_failed, a, b, c) puts a, b and c in slots one to
     * three. The same String.format argument rules as in getShowMsg apply.
     */
    public static String getShowVariableMsg(String regex, Object... o) {
        return String.format(regex, o);

    }

    /**
     * Standalone demo that prints two formatted samples to standard output. It runs the static
     * initializer, so productName is fetched from GlobalBeanManager first.
     */
    public static void main(String[] args) {
        // One '%' gives a single argument, which becomes "F400020", so this prints "人脸识别失败，请重试
        // [F400020]" and never shows the product name.
        String temp = ErrorMessage.getShowMsg("人脸识别失败，请重试 [%1$s]", "F400020");
        System.out.println(temp);
        // Two percent signs give two copies of the product name, so both %1$s and %2$s print it.
        String s = ErrorMessage.getShowProductNameMsg("%1$s版本过低，请至签约银行更换最新版%2$s");
        System.out.println(s);
    }

}
