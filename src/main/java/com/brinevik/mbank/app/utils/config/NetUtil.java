/*
 * Static helpers used across the app. They mask, space out and validate card, account, phone, ID
 * and money strings, and check card numbers with a Luhn digit. They also build modal dialogs,
 * filter account lists and read login values stored in shared preferences. Separately, they
 * forward selected WebView requests to a local port, offer a transfer prompt when the clipboard
 * holds a card number, and delete one WebView session-storage file. The dialog helpers share
 * static fields, one per kind of dialog. Each call cancels whatever that field still shows before
 * creating a new one. Each dialog helper casts its Context to Activity, so callers must pass an
 * Activity.
 */
package com.brinevik.mbank.app.utils.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevel.htclib.L;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.android.dialog.CustomizeDialog;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.H5RequestBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.DialogListInterface;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.service.http.OkHttpZFUtils;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.CheckRoot;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.Installation;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.properties.PorpertiesReader;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Has no instance state; everything is static, so every field below is shared by all callers in
 * the process and survives across activities until reset.
 */
public class NetUtil {
    /**
     * Non-null while the clipboard transfer prompt is open; initpaste only builds a new prompt
     * when this is null, and both of that prompt's buttons set it back to null.
     */
    public static CustomizeDialog customizeDialog = null;
    /**
     * Checkbox state of the authorization dialog: "0" means ticked with OK enabled, "1" means
     * unticked. It starts as "" and is read by btnPerformClick to restore the dialog's look.
     */
    public static String isCheckForPrivacys = "";
    /**
     * When true, btnPerformClick in the "0" state clicks the authorization dialog's OK button
     * itself, which runs the caller's confirm callback.
     */
    public static boolean isMandate = false;
    /**
     * Loading dialog reused across calls as long as it belongs to the same activity as mActivity.
     */
    public static Dialog progressDialog;
    public static Dialog hintDialog;
    /**
     * Single slot shared by most confirm-style helpers: opening any of them cancels the one still
     * showing here, and a button click sets it to null.
     */
    public static Dialog comfirmCancelDialog;
    /**
     * Slot used by showCustomAuthorizationDialog and read by btnPerformClick, which needs it to be
     * non-null.
     */
    public static Dialog cancelDialog;
    /**
     * Activity on which the loading dialog was last shown; the dialog's cancel and dismiss
     * listeners use it to reset that window's alpha to 1.
     */
    private static Activity mActivity;
    private static MyApplication myApplication;
    public static boolean isShowDialog = false;                //授权弹框是否正在显示
    /**
     * Cached version name; filled by the first getVerCode call and then returned for every later
     * call.
     */
    private static String code = null;

    /**
     * 设置添加屏幕的背景透明度
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        // Changes the alpha of the activity's whole window, dialogs excluded; the loading dialog
        // uses 0.3 to dim the screen behind it and 1 to undo that.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0f-1.0f
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 打开进度条的dialog
     */
    public static void showLoadingWithContent(final Context context, String content) {
        try {
            // A new dialog is built on the first call or when the caller is a different activity
            // than the last one it was shown on; otherwise the existing dialog is reused, which
            // keeps its content view and only updates the text below.
            if (progressDialog == null || mActivity == null || mActivity != context) {
                progressDialog = new Dialog(context, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog_progress_with_content);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            // Listeners are set again on every call, including reuse, so dismissing or cancelling
            // the dialog always resets the alpha of whatever mActivity holds at that time.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    if (mActivity != null) {
                        backgroundAlpha(mActivity, 1f);
                    }
                }
            });
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    if (mActivity != null) {
                        backgroundAlpha(mActivity, 1f);
                    }
                }
            });
            // The text view is looked up on each call, so a reused dialog shows the new message
            // even when it is already on screen.
            TextView tv_content = (TextView) progressDialog.findViewById(R.id.tv_content);
            if (tv_content != null) {
                tv_content.setText(content);
            }
            //打开dialog
            if (!progressDialog.isShowing() && !((Activity) context).isFinishing()) {
                progressDialog.show();
                mActivity = (Activity) context;
                backgroundAlpha(mActivity, 0.3f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates entirely to CheckRoot; no caching here.
     */
    public static final boolean isRoot() {
        return CheckRoot.isDeviceRooted();
    }

    /**
     * Returns the package versionName. The value from the first call is cached in the static field
     * and returned from then on, whatever context is passed. If the package lookup fails, "" is
     * cached and returned for the rest of the process.
     */
    public static String getVerCode(Context context) {
        if (code == null) {
            try {
                code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                code = "";
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Returns the device UUID from AndroidUtil. An exception there, for instance when file
     * permission is missing, is logged and treated as an empty id.
     */
    public static String getAppIDCode(Context context) {
        String deviceid = "";
        try {
            deviceid = AndroidUtil.getDeviceUUID(context);
        } catch (Exception e) {
            e.printStackTrace();
            deviceid = "";
            log("由于缺少读写文件的权限，造成无法取到手机的设备编号");
        }
        // A blank id, including one made only of spaces, is replaced by
        // AndroidUtil.getDeviceNumber, whose result is returned unchecked.
        if (TextUtils.isEmpty(deviceid.trim()))
            deviceid = AndroidUtil.getDeviceNumber(context);
        return deviceid;
    }

    /**
     * Despite its name this returns the TelephonyManager device id, falling back to the Android id
     * from Installation when that is null or empty. If reading throws before a value is assigned,
     * the caught exception leaves null as the result.
     */
    public static String getIMSI(Context context) {
        String imsi = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE);
            imsi = tm.getDeviceId();
            if (imsi == null || "".equals(imsi))
                imsi = Installation.getAndroidId(context);
            String lineNumber = tm.getLine1Number();
            String simSerialNumber = tm.getSimSerialNumber();
            String subscriberId = tm.getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi;
    }

    /**
     * Debug-level log under the fixed tag "Test".
     */
    public static final void log(String msg) {
        Log.d("Test", msg);
    }

    /**
     * 单按钮提示框
     */
    public static void showHintDialog(final Context context, String title, String content) {
        // One-button notice dialog kept in hintDialog. A notice still showing is cancelled first,
        // so only the newest one remains. The dialog cannot be closed with Back; only its button
        // closes it, and that button invokes no callback.
        try {
            if (hintDialog != null && hintDialog.isShowing())
                hintDialog.cancel();
            hintDialog = new Dialog(context, R.style.EasyDialogStyle);
            hintDialog.setContentView(R.layout.dialog_hint_commit_new);
            hintDialog.setCancelable(false);
            hintDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = hintDialog.getWindow().getAttributes();
            // Dialog width is 80% of the screen width, truncated to int; for example a 1080 px
            // wide screen gives an 864 px wide dialog.
            lp.width = (int) (dm.widthPixels * 0.8);
            hintDialog.getWindow().setAttributes(lp);
            TextView dialog_title = hintDialog.findViewById(R.id.dialog_title);
            TextView dialog_hint = hintDialog.findViewById(R.id.dialog_hint);
            TextView dialog_button = hintDialog.findViewById(R.id.dialog_button);
            // Only non-empty content is trimmed and centred; null or empty content keeps the
            // layout's own gravity and is set as given.
            if (!TextUtils.isEmpty(content)) {
                content = content.trim();
                dialog_hint.setGravity(Gravity.CENTER);
            }
            dialog_title.setText(title);
            dialog_hint.setText(content);
            dialog_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses only while the activity is alive, but always clears the field so
                    // the next showHintDialog call starts fresh.
                    if (!((Activity) context).isFinishing()) {
                        hintDialog.dismiss();
                    }
                    hintDialog = null;
                }
            });
            if (!((Activity) context).isFinishing())
                hintDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录并关闭应用
     */
    public static void closeAp() {
        // Marks the user as logged out before finishing MainActivity.instance and asking the
        // application to exit, so the login flag is already false during shutdown.
        UserManager.getInstance().setLogin(false);
        MainActivity.instance.finish();
        MyApplication.getInstance().exitApp();
    }

    /**
     * 简化显示卡号--取前4位
     */
    public static String abbrAccountNumberHeader(String accNbr) {
        // Keeps the first four characters, for example "6222020200112233" gives "6222". Strings
        // shorter than four are returned whole, and null or empty gives "".
        if (TextUtils.isEmpty(accNbr)) {
            accNbr = ("");
        } else {
            int N = accNbr.length();
            if (N >= 4) {
                accNbr = accNbr.substring(0, 4);
            }
        }
        return accNbr;
    }

    /**
     * 简化显示卡号--取后4位
     */
    public static String abbrAccountNumberFooter(String accNbr) {
        // Keeps the last four characters, for example "6222020200112233" gives "2233". Shorter
        // strings are returned whole, and null or empty gives "".
        if (TextUtils.isEmpty(accNbr)) {
            accNbr = ("");
        } else {
            if (accNbr.length() >= 4) {
                accNbr = accNbr.substring(accNbr.length() - 4, accNbr.length());
            }
        }
        return accNbr;
    }

    /**
     * 简化显示卡号--后四位前面加****
     */
    public static String abbrAccountNumberWith(String accNbr) {
        // Prefixes "**** " to the last four characters, for example "6222020200112233" gives "****
        // 2233". Shorter strings get the prefix on the whole string, and null or empty gives just
        // "**** ".
        String strWith = "**** ";
        if (TextUtils.isEmpty(accNbr)) {
            accNbr = (strWith);
        } else {
            if (accNbr.length() < 4) {
                accNbr = strWith + accNbr;
            } else {
                accNbr = strWith + accNbr.substring(accNbr.length() - 4, accNbr.length());
            }
        }
        return accNbr;
    }

    /**
     * 隐藏卡号中间的几位数字
     */
    public static String coverAccountNumber(Context mContext, String accNbr) {
        // Also writes isAcctProtect on the application object as a side effect, derived from the
        // logged-in user's ActDfdFlg. Callers reading that field later get the value from the
        // latest call.
        MyApplication myApplication = (MyApplication) mContext.getApplicationContext();
        if (myApplication == null)
            return "";
        LoginResultVo userInfoVo = UserManager.getInstance().getUserInfo();
        String actDfdFlg = "";
        if (userInfoVo != null) {
            actDfdFlg = userInfoVo.getActDfdFlg();
        }
        // A missing user or empty flag counts as "0", which turns protection off; any other value,
        // not only "1", turns it on.
        if (Common.isNullOrEmpty(actDfdFlg)) {
            actDfdFlg = "0";
        }
        if (actDfdFlg.equals("0")) {
            myApplication.isAcctProtect = false;
        } else {
            myApplication.isAcctProtect = true;
        }
        // Empty input gives "" and anything shorter than 15 characters is returned untouched,
        // neither masked nor spaced.
        if (TextUtils.isEmpty(accNbr)) {
            return "";
        } else if (accNbr.length() < 15) {
            return accNbr;
        } else {
            if (myApplication.isAcctProtect) {
                // With protection on, everything except the first and last four characters becomes
                // '*': "6222020200112233" (16 chars) becomes "6222********2233", with 16 - 8 = 8
                // stars.
                StringBuffer s = new StringBuffer(accNbr.length() - 8);
                for (int i = 0; i < accNbr.length() - 8; i++) {
                    s.append("*");
                }
                accNbr = accNbr.substring(0, 4) + s.toString() + accNbr.substring(accNbr.length() - 4);
            }
            try {
                // Inserts a space before every index that is a multiple of four, giving groups of
                // four from the left. Continuing the example gives "6222 **** **** 2233"; a
                // 19-character number ends with a group of three.
                int N = accNbr.length();
                if (N > 4) {
                    String a = accNbr.substring(0, 4);
                    StringBuilder sb = new StringBuilder();
                    sb.append(a);
                    for (int i = 4; i < N; i++) {
                        if (i % 4 == 0) {
                            sb.append(" ");
                        }
                        sb.append(accNbr.charAt(i));
                    }
                    accNbr = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return accNbr;
        }
    }

    /**
     * Same masking and spacing as the Context variant, but always masks and does not read the
     * user's flag or update the application object; inputs under 15 characters come back
     * unchanged.
     */
    public static String coverAccountNumber(String accNbr) {
        if (accNbr.length() < 15) {
            return accNbr;
        } else {
            StringBuffer s = new StringBuffer(accNbr.length() - 8);
            for (int i = 0; i < accNbr.length() - 8; i++) {
                s.append("*");
            }
            accNbr = accNbr.substring(0, 4) + s.toString() + accNbr.substring(accNbr.length() - 4);
            try {
                int N = accNbr.length();
                if (N > 4) {
                    String a = accNbr.substring(0, 4);
                    StringBuilder sb = new StringBuilder();
                    sb.append(a);
                    for (int i = 4; i < N; i++) {
                        if (i % 4 == 0) {
                            sb.append(" ");
                        }
                        sb.append(accNbr.charAt(i));
                    }
                    accNbr = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return accNbr;
        }
    }


    /**
     * Applies only the four-character grouping, without masking. For example "6222020200112233"
     * gives "6222 0202 0011 2233". Empty input gives "" and inputs under 15 characters are
     * returned unchanged.
     */
    public static String coverAccountNumberNo(String accNbr) {
        if (TextUtils.isEmpty(accNbr)) {
            return "";
        } else if (accNbr.length() < 15) {
            return accNbr;
        } else {
            try {
                int N = accNbr.length();
                if (N > 4) {
                    String a = accNbr.substring(0, 4);
                    StringBuilder sb = new StringBuilder();
                    sb.append(a);
                    for (int i = 4; i < N; i++) {
                        if (i % 4 == 0) {
                            sb.append(" ");
                        }
                        sb.append(accNbr.charAt(i));
                    }
                    accNbr = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return accNbr;
        }
    }

    /**
     * 隐藏手机号码中间的四位数
     */
    public static String AddSpaceToPhone(String phoneNumber) {
        // Keeps the first three and last four characters around four stars, whatever the input
        // length: "13800001111" gives "138****1111". Null or empty input is returned unchanged.
        String newphone = phoneNumber;
        if (newphone != null && !"".equals(newphone)) {
            int N = newphone.length();
            newphone = newphone.substring(0, 3) + "****" + newphone.substring(N - 4);
        }
        return newphone;
    }

    /**
     * 隐藏数据中间部分
     */
    public static String goneRuleData(String data) {
        // Shows about a third of the string at each end with exactly four stars in between,
        // whatever the length of the hidden middle. Strings shorter than three characters, null
        // and empty are returned unchanged.
        String newData = data;
        if (newData != null && !"".equals(newData)) {
            int N = newData.length();
            int n = N % 3;
            int m = N / 3;
            // Traced lengths: 9 is divisible by 3 so m=3 and "abcdefghi" gives "abc****ghi". 8
            // satisfies (8+1)%3==0 so m=3 and "abcdefgh" gives "abc****fgh". 10 falls to the last
            // branch, m=(10-1)/3=3, giving "abc****hij".
            if (N >= 3) {
                if (n == 0) {
                    newData = data.substring(0, m) + "****" + data.substring(data.length() - m);
                } else if ((N + 1) % 3 == 0) {
                    m = (N + 1) / 3;
                    newData = data.substring(0, m) + "****" + data.substring(data.length() - m);
                } else {
                    m = (N - 1) / 3;
                    newData = data.substring(0, m) + "****" + data.substring(data.length() - m);
                }
            }
        }
        return newData;
    }

    /**
     * 身份证号遮挡并加空格
     */
    public static String AddSpaceToIDCard(String idNumber) {
        // A 15-character number keeps its last three characters behind 12 stars; any other length
        // keeps everything from index 14 behind 14 stars. The result is then grouped in fours from
        // the right, so an 18-character number ends up as "** **** **** **** " followed by its
        // last four.
        String returnString = idNumber;
        if (idNumber != null && !"".equals(idNumber)) {
            if (idNumber.length() == 15) {
                idNumber = "************" + idNumber.substring(12);
            } else {
                idNumber = "**************" + idNumber.substring(14);
            }
            returnString = getAddBlankSpaceString(idNumber);
        }
        return returnString;
    }


    /**
     * Groups the string in fours counted from the right, so any short group is at the front:
     * "123456789" builds "6789 ", then "2345 6789 ", leaving "1". The trailing space is cut and
     * the result is "1 2345 6789". Strings of four or fewer characters are returned unchanged.
     */
    public static String getAddBlankSpaceString(String str) {
        String result = str;
        String x = "";
        if (str.length() > 4) {
            while (str.length() > 4) {
                x = str.substring(str.length() - 4, str.length()) + " " + x;
                str = str.substring(0, str.length() - 4);
            }
            x = x.substring(0, x.length() - 1);
            result = str + " " + x;
        }
        return result;
    }

    /**
     * 时间字符串拼凑：20170101123403-->2017/01/01　12:34:03
     */
    public static String getDateString(String date) {
        // Input needs at least 14 characters; only the first 14 are used, and anything shorter,
        // null or empty gives "". The separator between date and time is a full-width space, not
        // an ASCII one.
        String result = "";
        if (!TextUtils.isEmpty(date) && date.length() >= 14) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(date.substring(0, 4));//年
            buffer.append("/");
            buffer.append(date.substring(4, 6));//月
            buffer.append("/");
            buffer.append(date.substring(6, 8));//日
            buffer.append("　");
            buffer.append(date.substring(8, 10));
            buffer.append(":");
            buffer.append(date.substring(10, 12));
            buffer.append(":");
            buffer.append(date.substring(12, 14));
            result = buffer.toString();
        }
        return result;
    }

    /**
     * 卡号字符中间四位用*代替
     */
    public static String getCardNumString(String oldCardNum) {
        // For 16 or more characters, replaces indices 8–11 with four stars and keeps the rest, so
        // "6222020200112233" gives "62220202****2233". Shorter input gives "".
        String result = "";
        if (!TextUtils.isEmpty(oldCardNum) && oldCardNum.length() >= 16) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(oldCardNum.substring(0, 8));
            buffer.append("****");
            buffer.append(oldCardNum.substring(12));
            result = buffer.toString();
        }
        return result;
    }

    /**
     * 卡号字符中间用*代替
     */
    public static String getCardNumStringClipboard(String oldCardNum) {
        // For lengths 15 to 30 keeps the first and last four characters and stars everything
        // between, so a 19-character number gets 11 stars. Any other length, null or empty gives
        // "".
        String result = "";
        String s = "";
        if (!TextUtils.isEmpty(oldCardNum) && oldCardNum.length() >= 15 && oldCardNum.length() <= 30) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(oldCardNum.substring(0, 4));
            for (int i = 0; i < oldCardNum.length() - 8; i++) {
                s = s + "*";
            }
            buffer.append(s);
            buffer.append(oldCardNum.substring(oldCardNum.length() - 4));
            result = buffer.toString();
        }
        return result;
    }


    /**
     * 验证手机号码
     */
    public static boolean CheckPhoneNumber(String phonenumber) {
        // Requires exactly 11 characters, all digits, starting with 1; the length test only
        // short-cuts before the regex, which already enforces the same length.
        if (phonenumber.length() != 11) {
            return false;
        } else {
            Pattern p = Pattern.compile("^1[0-9]{10}$");
            Matcher m = p.matcher(phonenumber);
            return m.matches();
        }
    }

    /**
     * 验证身份证号码
     */
    public static boolean CheckIDCardNumber(String idcardnumber) {
        // Accepts 15 or 18 characters: 14 or 17 digits followed by one digit or x/X. Dates and
        // check digits are not validated.
        Pattern p = Pattern.compile("^(\\d{14}|\\d{17})(\\d|[xX])$");
        Matcher m = p.matcher(idcardnumber);
        return m.matches();
    }

    /**
     * 验证15或18身份证号码
     */
    public static boolean CheckIDCard(String idcardnumber) {
        // First pattern is 15 digits: a non-zero digit, seven digits, a month group, a day group
        // and three digits. Second pattern is 18 characters: six digits, a four-digit year
        // starting 1–9, month, day, three digits, then a digit or uppercase X only.
        Pattern p = Pattern.compile("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$");
        Pattern p1 = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$");
        Matcher m = p.matcher(idcardnumber);
        Matcher m1 = p1.matcher(idcardnumber);
        return m.matches() || m1.matches();
    }

    /**
     * 从输入流读取字符串
     */
    public static String readFromStream(InputStream ins) throws IOException {
        // Reads the whole stream in 1024-byte chunks until read returns -1, then closes the input.
        // The bytes are decoded with the platform default charset by
        // ByteArrayOutputStream.toString(). If read throws, the exception propagates and the input
        // is not closed here.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = ins.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        ins.close();
        String result = new String(outStream.toString());
        outStream.close();
        return result;
    }

    /**
     * 将有","数据取出
     */
    public static String getMoneyForServer(String money) {
        // Normalises through getStandardMoneyWithNoUnit first, then strips the grouping commas, so
        // "1234.5" becomes "1,234.50" and then "1234.50", and null gives "0.00".
        money = getStandardMoneyWithNoUnit(money);
        String newStr = money;
        if (money.contains(",")) {
            newStr = newStr.replace(",", "");
        }
        return newStr;
    }

    /**
     * 限制金额输入
     */

    public static void getMoneyTextChanged(final EditText textView) {
        // Corrects the field while typing. Each setText re-enters this listener with the corrected
        // text, which no longer matches the rule that fired, so the recursion stops after one
        // pass.
        textView.addTextChangedListener(new TextWatcher() {
            //文本改变前
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            //文本改变时
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // More than two digits after the first '.' are cut off: "12.345" becomes "12.34"
                // with the cursor moved to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        textView.setText(s);
                        textView.setSelection(s.length());
                    }
                }
                // A lone "." is turned into "0." and the cursor is placed after the dot at index
                // 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    textView.setText(s);
                    textView.setSelection(2);
                }

                // A leading 0 followed by anything other than '.' collapses the field back to "0":
                // typing "05" leaves "0", while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        textView.setText(s.subSequence(0, 1));
                        textView.setSelection(1);
                    }
                }
            }

            //文本改变后
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public static void getMoneyOnFocusChange(final EditText textView) {
        // On losing focus, a non-empty value is parsed as a double and rewritten with exactly two
        // decimals using DecimalFormat's default rounding: "5" becomes "5.00" and "3.456" becomes
        // "3.46".
        textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //此处为失去焦点时的处理内容
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(textView.getText().toString())) {
                        DecimalFormat myformat = new DecimalFormat("0.00");
                        String money = myformat.format(Double.valueOf(textView.getText().toString()));
                        textView.setText(money);
                    }
                }
            }
        });
    }


    /**
     * 金额按千分位逗号分割，保留两位小数
     */
    public static String getStandardMoneyWithNoUnit(String money) {
        // Input that already contains a comma is returned unchanged, so formatting twice is
        // harmless. Null, "" and the text "null" all give "0.00".
        String moneys = money;
        if (money != null && !money.equals("") && !money.equals("null")) {
            if (!money.contains(",")) {
                money = "";
                // The dot is swapped for "A" before splitting because String.split takes a regex
                // in which "." would match every character.
                String[] buffer = moneys.replace(".", "A").split("A");
                if (buffer.length > 1) {
                    String before = buffer[0];
                    String last = buffer[1];
                    // The fraction is padded or truncated to two digits, not rounded: "8" becomes
                    // "80" and "567" becomes "56".
                    if (last.length() < 2) {
                        last = last + "0";
                    } else if (last.length() > 2) {
                        last = last.substring(0, 2);
                    }
                    // Integer digits are grouped in threes from the right. "1234567.8" builds
                    // "567,", then "234,567,", leaving "1". After dropping the trailing comma the
                    // result is "1,234,567.80".
                    if (before.length() > 3) {
                        while (before.length() > 3) {
                            money = before.substring(before.length() - 3, before.length()) + "," + money;
                            before = before.substring(0, before.length() - 3);
                        }
                        money = money.substring(0, money.length() - 1);
                        money = before + "," + money;
                        money = money + "." + last;
                    } else {
                        money = before + "." + last;
                    }
                } else {
                    // Without a fraction the same grouping applies and ".00" is appended, so
                    // "12345" gives "12,345.00" and "123" gives "123.00".
                    if (moneys.length() > 3) {
                        while (moneys.length() > 3) {
                            money = moneys.substring(moneys.length() - 3, moneys.length()) + "," + money;
                            moneys = moneys.substring(0, moneys.length() - 3);
                        }
                        money = money.substring(0, money.length() - 1);
                        money = moneys + "," + money;
                        money = money + ".00";
                    } else {
                        money = moneys + ".00";
                    }
                }
                moneys = money;
            }
        } else {
            moneys = "0.00";
        }
        return moneys;
    }

    /**
     * 验证金额
     */
    public static boolean CheckMoney(String money) {
        // Integer part is 0 or 1 to 10 digits without a leading zero, optionally followed by one
        // or two decimals. "0.5" and "9999999999.99" pass; "01", "1." and an 11-digit integer
        // fail.
        Pattern p = Pattern.compile("^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$");
        Matcher m = p.matcher(money);
        return m.matches();
    }

    /**
     * Six digits with a non-zero first digit, for example "100000" passes and "012345" fails.
     */
    public static boolean isZipNO(String str) {
        String regex = "^[1-9][0-9]{5}$";
        Pattern compile = Pattern.compile(regex);
        Matcher matcher = compile.matcher(str);
        return matcher.matches();
    }

    /**
     * 两个按钮的确认框（变更样式布局）
     */
    public static void showConfirmChangeDialog(final Context context, String title, String content,
                                               final DialogConfirmInterface dialogConfirmInterface) {
        // Two-button confirm dialog in the shared comfirmCancelDialog slot, with its own layout.
        // Whatever that slot still shows is cancelled first without calling its callbacks. The
        // dialog cannot be closed with Back, so the user must choose one of the buttons.
        try {
            if (comfirmCancelDialog != null && comfirmCancelDialog.isShowing())
                comfirmCancelDialog.cancel();
            comfirmCancelDialog = new Dialog(context, R.style.EasyDialogStyle);
            comfirmCancelDialog.setContentView(R.layout.dialog_hint_commitcancel_change_new);
            comfirmCancelDialog.setCancelable(false);
            comfirmCancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = comfirmCancelDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8);
            comfirmCancelDialog.getWindow().setAttributes(lp);
            TextView dialog_title = comfirmCancelDialog.findViewById(R.id.dialog_title);
            TextView dialog_hint = comfirmCancelDialog.findViewById(R.id.dialog_hint);
            TextView dialog_button_ok = comfirmCancelDialog.findViewById(R.id.dialog_button_ok);
            TextView dialog_button_cancel = comfirmCancelDialog.findViewById(R.id.dialog_button_cancel);
            // Content longer than 10 characters is left-aligned, shorter non-empty content is
            // centred, and null or empty content keeps the layout's gravity.
            if (!TextUtils.isEmpty(content))
                if (content.length() > 10) {
                    dialog_hint.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    dialog_hint.setGravity(Gravity.CENTER);
                }
            dialog_title.setText(title);
            dialog_hint.setText(content);
            // Each button dismisses and calls its callback only while the activity is alive, then
            // empties the shared slot in every case.
            dialog_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.confirm();
                    }
                    comfirmCancelDialog = null;
                }
            });
            dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.cancel();
                    }
                    comfirmCancelDialog = null;
                }
            });
            if (!((Activity) context).isFinishing())
                comfirmCancelDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 账号中间用*号遮住
     */
    public static String addProtectNum(String bankCardNo) {
        // Numbers longer than eight characters become first four, two spaces, four stars, two
        // spaces and last four: "6222020200112233" gives "6222  ****  2233". Null and shorter
        // strings are returned unchanged.
        String finalNo = bankCardNo;
        if (bankCardNo != null && bankCardNo.length() > 8)
            finalNo = bankCardNo.substring(0, 4) + "  ****  " + bankCardNo.substring(bankCardNo.length() - 4);
        return finalNo;
    }

    /**
     * 车票信息确认框
     */
    public static void showBusTicketDialog(final Context context, String title, String tv_name, String tv_old_money, String regoune, String tv_money, String cancel, String confirm,
                                           final DialogConfirmInterface dialogConfirmInterface) {
        // Ticket confirmation that fills four extra text views from the arguments and uses
        // caller-supplied button labels. It shares comfirmCancelDialog with the other confirm
        // helpers, so opening it cancels any of them that is still showing.
        try {
            if (comfirmCancelDialog != null && comfirmCancelDialog.isShowing())
                comfirmCancelDialog.cancel();
            comfirmCancelDialog = new Dialog(context, R.style.EasyDialogStyle);
            comfirmCancelDialog.setContentView(R.layout.dialog_bustikect);
            comfirmCancelDialog.setCancelable(false);
            comfirmCancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = comfirmCancelDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8);
            comfirmCancelDialog.getWindow().setAttributes(lp);
            TextView dialog_title = comfirmCancelDialog.findViewById(R.id.dialog_title);
            TextView dialog_button_ok = comfirmCancelDialog.findViewById(R.id.dialog_button_ok);
            TextView dialog_button_cancel = comfirmCancelDialog.findViewById(R.id.dialog_button_cancel);
            TextView name = comfirmCancelDialog.findViewById(R.id.tv_name);
            TextView old_money = comfirmCancelDialog.findViewById(R.id.tv_old_money);
            TextView regoune_text = comfirmCancelDialog.findViewById(R.id.tv_regoune);
            TextView tv_money_text = comfirmCancelDialog.findViewById(R.id.tv_money);
            dialog_title.setText(title);
            // An empty title hides the title view entirely instead of leaving a blank row.
            if (TextUtils.isEmpty(title)) {
                dialog_title.setVisibility(View.GONE);
            }
            dialog_button_ok.setText(confirm);
            dialog_button_cancel.setText(cancel);
            name.setText(tv_name);
            old_money.setText(tv_old_money);
            regoune_text.setText(regoune);
            tv_money_text.setText(tv_money);

            dialog_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.confirm();
                    }
                    comfirmCancelDialog = null;
                }
            });
            dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.cancel();
                    }
                    comfirmCancelDialog = null;
                }
            });
            if (!((Activity) context).isFinishing())
                comfirmCancelDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 签到结果确认框（显示积分）
     */
    public static void showSignConfirmDialog(final Context context, String title, String num, final DialogConfirmInterface dialogConfirmInterface) {
        // Single-button result dialog in the shared slot. Unlike the other helpers it does not
        // resize the window, so the layout's own width applies.
        try {
            if (comfirmCancelDialog != null && comfirmCancelDialog.isShowing())
                comfirmCancelDialog.cancel();
            comfirmCancelDialog = new Dialog(context, R.style.EasyDialogStyle);
            comfirmCancelDialog.setContentView(R.layout.dialog_sign_layout);
            comfirmCancelDialog.setCancelable(false);
            comfirmCancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView dialog_title = comfirmCancelDialog.findViewById(R.id.dialog_title);
            TextView tv_jifen = comfirmCancelDialog.findViewById(R.id.tv_jifen);
            Button dialog_button_ok = comfirmCancelDialog.findViewById(R.id.btn_next);

            dialog_title.setText(title);
            // An empty num leaves whatever text the layout defines in the points view.
            if (!TextUtils.isEmpty(num)) {
                tv_jifen.setText(num);
            }

            dialog_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.confirm();
                    }
                    comfirmCancelDialog = null;
                }
            });
            if (!((Activity) context).isFinishing())
                comfirmCancelDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取AndroidId
     */
    public static String getAndroidId(Context context) {
        // Returns the string stored under the ANDROID_ID key, which may be null if nothing is
        // stored.
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * 判断用户是否开通蓝牙key
     */
    public static boolean isUserOpenBlueth(Context mcontext) {
        // True only when the stored "session_equipNo" value from the "login" preferences has at
        // least two characters and its first two are one of the listed prefixes; missing or
        // shorter values give false.
        boolean isUserOpenBlueth = false;
        String sn = SharedPreferencesUtil.getSharePreference(mcontext, "session_equipNo", "login");
        if (Common.isNullOrEmpty(sn) || sn.length() < 2) {
        } else {
            String strSn = sn.substring(0, 2);
            if (strSn.equals("61")
                    || strSn.equals("63")
                    || strSn.equals("65")
                    || strSn.equals("67")
                    || strSn.equals("70")
                    || strSn.equals("69")
                    || strSn.equals("73")
                    || strSn.equals("71")
                    || strSn.equals("74")
                    || strSn.equals("63")
                    || strSn.equals("75")
            ) {
                isUserOpenBlueth = true;
            }
        }
        return isUserOpenBlueth;
    }

    /**
     * 是否已经开通V盾
     */
    public static boolean isUserOpenVdun(Context mcontext) {
        // Same lookup as isUserOpenBlueth, but true only for the prefixes "82" and "83".
        boolean isUserOpenVdun = false;
        String sn = SharedPreferencesUtil.getSharePreference(mcontext, "session_equipNo", "login");
        if (Common.isNullOrEmpty(sn) || sn.length() < 2) {
        } else {
            String strSn = sn.substring(0, 2);
            if (strSn.equals("82") || strSn.equals("83")) {
                isUserOpenVdun = true;
            }
        }
        return isUserOpenVdun;
    }

    /**
     * 判断用户可转出账户
     */
    public static ArrayList<QryAccountListgRespBean.QryAccountRespBean> selectAccountList(ArrayList<QryAccountListgRespBean.QryAccountRespBean> list) {
        // Null input gives null, not an empty list; otherwise returns a new list holding the same
        // element objects whose AltAFlg is "1", in original order.
        ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountTransList = null;
        if (list == null) {
        } else {
            accountTransList = new ArrayList<QryAccountListgRespBean.QryAccountRespBean>();
            for (int i = 0; i < list.size(); i++) {
                if ("1".equals(list.get(i).getAltAFlg())) {
                    accountTransList.add(list.get(i));
                }
            }
        }
        return accountTransList;
    }

    /**
     * 复制全部账户
     */
    public static ArrayList<QryAccountListgRespBean.QryAccountRespBean> selectAccountListAll(ArrayList<QryAccountListgRespBean.QryAccountRespBean> list) {
        // Copies every element reference into a new list, so callers can add or remove entries
        // without touching the source list; null input gives null.
        ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountTransListAll = null;
        if (list == null) {
        } else {
            accountTransListAll = new ArrayList<QryAccountListgRespBean.QryAccountRespBean>();
            for (int i = 0; i < list.size(); i++) {
                accountTransListAll.add(list.get(i));
            }
        }
        return accountTransListAll;
    }

    /**
     * 筛选可用的非存折账户
     */
    public static ArrayList<QryAccountListgRespBean.QryAccountRespBean> selectAccountCardList(ArrayList<QryAccountListgRespBean.QryAccountRespBean> list) {
        // Keeps elements whose AltAFlg is "1" and whose aTyp is not "PB", for example a "DB" entry
        // with flag "1" is kept while a "PB" entry is dropped; null input gives null.
        ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountTransCardList = null;
        if (list == null) {
        } else {
            accountTransCardList = new ArrayList<QryAccountListgRespBean.QryAccountRespBean>();
            for (int i = 0; i < list.size(); i++) {
                if ("1".equals(list.get(i).getAltAFlg()) && !"PB".equals(list.get(i).getaTyp())) {
                    accountTransCardList.add(list.get(i));
                }
            }
        }
        return accountTransCardList;
    }

    /**
     * 筛选可用的非存折账户，机构号6100时同时排除信用卡
     */
    public static ArrayList<QryAccountListgRespBean.QryAccountRespBean> selectAccountCardList(Context context, ArrayList<QryAccountListgRespBean.QryAccountRespBean> list) {
        // Same filter as the one-argument overload, except that when Constans.getBankNo returns
        // "6100" entries with aTyp "CR" are also dropped. The bank number is looked up again for
        // each element.
        ArrayList<QryAccountListgRespBean.QryAccountRespBean> accountTransCardList = null;
        if (list == null) {
        } else {
            accountTransCardList = new ArrayList<QryAccountListgRespBean.QryAccountRespBean>();
            for (int i = 0; i < list.size(); i++) {
                if (Constans.getBankNo(context).equals("6100")) {
                    if ("1".equals(list.get(i).getAltAFlg()) && !"PB".equals(list.get(i).getaTyp()) && !"CR".equals(list.get(i).getaTyp())) {
                        accountTransCardList.add(list.get(i));
                    }
                } else {
                    if ("1".equals(list.get(i).getAltAFlg()) && !"PB".equals(list.get(i).getaTyp())) {
                        accountTransCardList.add(list.get(i));
                    }
                }
            }
        }
        return accountTransCardList;
    }


    /**
     * 筛选存折、借记卡账户
     */
    public static ArrayList<QryAccountListgRespBean.QryAccountRespBean> selectPBandDBAccountCardList(ArrayList<QryAccountListgRespBean.QryAccountRespBean> list) {
        // Keeps elements whose aTyp is "PB" or "DB" regardless of AltAFlg; null input gives null.
        ArrayList<QryAccountListgRespBean.QryAccountRespBean> selectPBandDBAccountCardList = null;
        if (list == null) {
        } else {
            selectPBandDBAccountCardList = new ArrayList<QryAccountListgRespBean.QryAccountRespBean>();
            for (int i = 0; i < list.size(); i++) {
                if ("PB".equals(list.get(i).getaTyp()) || "DB".equals(list.get(i).getaTyp())) {
                    selectPBandDBAccountCardList.add(list.get(i));
                }
            }
        }
        return selectPBandDBAccountCardList;
    }

    /**
     * 根据证件号判断性别，返回默认头像资源
     */
    public static int isFemail(String strCardNo, String strCardType, Context context) {
        // Returns a drawable id for the avatar. With no remembered account name it returns the
        // not-logged-in picture whatever the card data. Otherwise it starts from the male picture
        // and switches to the female one according to the card number or a stored flag.
        int rId = R.drawable.ic_login_def_pic_man;
        String strACC = SharedPreferenceUtil.getInfoFromShared("name_memory_acc", "");
        if (Common.isNullOrEmpty(strACC)) {
            rId = R.drawable.notloggedin_head;
        } else {
            // When card data is present the stored "isFemail" flag is cleared first, even for card
            // types other than "1010". That way a stale "true" from an earlier user cannot
            // survive.
            if (!Common.isNullOrEmpty(strCardNo) && !Common.isNullOrEmpty(strCardType)) {
                // 重置该值，防止上次男生到女生情况存在
                SharedPreferencesUtil.setSharePreference(context, "isFemail", "", "NetUtil");
                // 身份证号：15位看最后一位，18位看倒数第二位，双数为女性
                if ("1010".equals(strCardType)) {
                    // For type "1010" an 18-character number is judged by index 16 and a
                    // 15-character one by index 14. An even digit there selects the female picture
                    // and stores "true"; other lengths leave the male picture.
                    if (strCardNo.length() == 18) {
                        String strChar = strCardNo.substring(16, 17);
                        if ("0".equals(strChar) || "2".equals(strChar)
                                || "4".equals(strChar) || "6".equals(strChar)
                                || "8".equals(strChar)) {
                            rId = R.drawable.ic_login_def_pic_woman;
                            SharedPreferencesUtil.setSharePreference(context, "isFemail", "true", "NetUtil");
                        }
                    } else if (strCardNo.length() == 15) {
                        String strChar = strCardNo.substring(14, 15);
                        if ("0".equals(strChar) || "2".equals(strChar)
                                || "4".equals(strChar) || "6".equals(strChar)
                                || "8".equals(strChar)) {
                            rId = R.drawable.ic_login_def_pic_woman;
                            SharedPreferencesUtil.setSharePreference(context, "isFemail", "true", "NetUtil");
                        }
                    }
                }
            } else {
                // Without card data the previously stored flag decides, so the avatar from the
                // last evaluation is reused.
                if ("true".equals(SharedPreferencesUtil.getSharePreference(context, "isFemail", "NetUtil"))) {
                    rId = R.drawable.ic_login_def_pic_woman;
                }
            }
        }
        return rId;
    }

    /**
     * 获取超限额错误信息
     */
    public static String getCertErrorMsg(Context mcontext, String strType) {
        // Type "1" means the single-transaction message and "2" the daily one; any other type
        // keeps the daily default and is never specialised below.
        String strErrorMsg = "该笔交易已超过日累计限额";
        if ("1".equals(strType)) {
            strErrorMsg = "该笔交易已超过单笔限额";
        } else if ("2".equals(strType)) {
            strErrorMsg = "该笔交易已超过日累计限额";
        }
        String strCert = SharedPreferencesUtil.getSharePreference(mcontext, "session_cert", "login");
        if (!Common.isNullOrEmpty(strCert)) {
            int certLength = strCert.length();
            int j = -1;
            // Scans the stored "session_cert" string from the right for the last '1' and takes its
            // index as the lookup key. For example "0000100" gives j=4. A string without any '1'
            // leaves j=-1.
            for (int i = certLength; i > 0; i--) {
                if (strCert.substring(i - 1, i).equals("1")) {
                    j = i - 1;
                    break;
                }
            }
            // Keys are positions in the cert string; most positions map to the same SMS label.
            // Positions above 15 have no entry.
            HashMap<String, String> certMap = new HashMap<String, String>();
            certMap.put("0", "短信认证");
            certMap.put("1", "短信认证");
            certMap.put("2", "短信认证");
            certMap.put("3", "短信认证");
            certMap.put("4", "指纹识别");
            certMap.put("5", "短信认证");
            certMap.put("6", "短信认证");
            certMap.put("7", "短信认证");
            certMap.put("8", "短信认证");
            certMap.put("9", "短信认证");
            certMap.put("10", "二代液晶型USBKey");
            certMap.put("11", "挑战型电子密码器");
            certMap.put("12", "三代Key（液晶Key+OTP）");
            certMap.put("13", "蓝牙Key");
            certMap.put("14", "V盾");
            certMap.put("15", "软证书");
            // Only a found, mapped position changes the message, so with "00001" and type "1" the
            // result names fingerprint recognition in the single-limit message; j=-1 or an
            // unmapped index keeps the plain message.
            if (!Common.isNullOrEmpty(certMap.get(String.valueOf(j)))) {
                if ("1".equals(strType)) {
                    strErrorMsg = "该笔交易已超过" + certMap.get(String.valueOf(j)) + "的单笔限额";
                } else if ("2".equals(strType)) {
                    strErrorMsg = "该笔交易已超过" + certMap.get(String.valueOf(j)) + "的日累计限额";
                }
            }
        }
        return strErrorMsg;
    }

    /**
     * 获取验证方式名称
     */
    public static String getCertrMsg(Context mcontext) {
        // Uses the same rightmost-'1' lookup on "session_cert" as getCertErrorMsg but with a label
        // for every position 0 to 15. It returns "" when nothing is stored, no '1' is present or
        // the position is unmapped.
        String strErrorMsg = "";
        String strCert = SharedPreferencesUtil.getSharePreference(mcontext, "session_cert", "login");
        if (!Common.isNullOrEmpty(strCert)) {
            int certLength = strCert.length();
            int j = -1;
            for (int i = certLength; i > 0; i--) {
                if (strCert.substring(i - 1, i).equals("1")) {
                    j = i - 1;
                    break;
                }
            }
            HashMap<String, String> certMap = new HashMap<String, String>();
            certMap.put("0", "短信");
            certMap.put("1", "登陆密码");
            certMap.put("2", "交易密码");
            certMap.put("3", "手势密码");
            certMap.put("4", "指纹识别");
            certMap.put("5", "随机因子");
            certMap.put("6", "证件校验");
            certMap.put("7", "取款密码");
            certMap.put("8", "授权密码");
            certMap.put("9", "单按键型USBKey");
            certMap.put("10", "二代液晶型USBKey");
            certMap.put("11", "挑战型电子密码器");
            certMap.put("12", "三代Key（液晶Key+OTP）");
            certMap.put("13", "蓝牙Key");
            certMap.put("14", "V盾");
            certMap.put("15", "软证书");
            if (!Common.isNullOrEmpty(certMap.get(String.valueOf(j)))) {
                strErrorMsg = certMap.get(String.valueOf(j));
            }
        }
        return strErrorMsg;
    }

    /**
     * 无标题的确认框
     */
    public static void showConfirmDialognotitle(final Context context, String content,
                                                final DialogConfirmInterface dialogConfirmInterface) {
        // Two-button confirm in the shared slot with a layout that has no title; the content
        // view's gravity follows the same 10-character rule as the other confirm helpers.
        try {
            if (comfirmCancelDialog != null && comfirmCancelDialog.isShowing())
                comfirmCancelDialog.cancel();
            comfirmCancelDialog = new Dialog(context, R.style.EasyDialogStyle);
            comfirmCancelDialog.setContentView(R.layout.dialog_hint_commitcancel_notitle);
            comfirmCancelDialog.setCancelable(false);
            comfirmCancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = comfirmCancelDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8);
            comfirmCancelDialog.getWindow().setAttributes(lp);
            TextView dialog_title = comfirmCancelDialog.findViewById(R.id.dialog_title);
            TextView dialog_hint = comfirmCancelDialog.findViewById(R.id.dialog_hint);
            TextView dialog_button_ok = comfirmCancelDialog.findViewById(R.id.dialog_button_ok);
            TextView dialog_button_cancel = comfirmCancelDialog.findViewById(R.id.dialog_button_cancel);

            if (!TextUtils.isEmpty(content))
                if (content.length() > 10) {
                    dialog_hint.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    dialog_hint.setGravity(Gravity.CENTER);
                }
            dialog_hint.setText(content);
            dialog_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.confirm();
                    }
                    comfirmCancelDialog = null;
                }
            });
            dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.cancel();
                    }
                    comfirmCancelDialog = null;
                }
            });
            if (!((Activity) context).isFinishing())
                comfirmCancelDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Choice dialog in the shared slot with two option rows and a bottom button, reported through
     * btn0, btn1 and btn2 of the callback.
     */
    public static void showListConfirmDialog(final Context context, final int mode, final DialogListInterface dialogInterface) {
        try {
            if (comfirmCancelDialog != null && comfirmCancelDialog.isShowing())
                comfirmCancelDialog.cancel();
            comfirmCancelDialog = new Dialog(context, R.style.EasyDialogStyle);
            comfirmCancelDialog.setContentView(R.layout.dialog_list_commit);
            comfirmCancelDialog.setCancelable(false);
            comfirmCancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = comfirmCancelDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8);
            comfirmCancelDialog.getWindow().setAttributes(lp);

            LinearLayout eid = comfirmCancelDialog.findViewById(R.id.eid);
            LinearLayout nfc = comfirmCancelDialog.findViewById(R.id.nfc);
            // Mode 1 hides the nfc row and mode 2 hides the eid row; any other value shows both
            // rows.
            switch (mode) {
                case 1:
                    nfc.setVisibility(View.GONE);
                    break;
                case 2:
                    eid.setVisibility(View.GONE);
                    break;
            }
            // Each handler checks the slot for null before dismissing, since another helper may
            // already have replaced or cleared it, and calls its callback only while the activity
            // is alive.
            eid.setOnClickListener(view -> {
                if (!((Activity) context).isFinishing()) {
                    if (comfirmCancelDialog != null) {
                        comfirmCancelDialog.dismiss();
                    }
                    dialogInterface.btn0();
                }
                comfirmCancelDialog = null;
            });
            nfc.setOnClickListener(view -> {
                if (!((Activity) context).isFinishing()) {
                    if (comfirmCancelDialog != null) {
                        comfirmCancelDialog.dismiss();
                    }
                    dialogInterface.btn1();
                }
                comfirmCancelDialog = null;
            });
            comfirmCancelDialog.findViewById(R.id.dialog_button).setOnClickListener(view -> {
                if (!((Activity) context).isFinishing()) {
                    if (comfirmCancelDialog != null) {
                        comfirmCancelDialog.dismiss();
                    }
                    dialogInterface.btn2();
                }
                comfirmCancelDialog = null;
            });
            if (!((Activity) context).isFinishing()) {
                comfirmCancelDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showConfirmDialog but with caller-supplied button labels and a title view that is
     * hidden when the title is empty.
     */
    public static void showCustomBtnConfirmDialog(final Context context, String title, String content,
                                                  String cancel, String confirm, final DialogConfirmInterface dialogConfirmInterface) {
        try {
            if (comfirmCancelDialog != null && comfirmCancelDialog.isShowing())
                comfirmCancelDialog.cancel();
            comfirmCancelDialog = new Dialog(context, R.style.EasyDialogStyle);
            comfirmCancelDialog.setContentView(R.layout.dialog_hint_commitcancel2);
            comfirmCancelDialog.setCancelable(false);
            comfirmCancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = comfirmCancelDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8);
            comfirmCancelDialog.getWindow().setAttributes(lp);
            TextView dialog_title = comfirmCancelDialog.findViewById(R.id.dialog_title);
            TextView dialog_hint = comfirmCancelDialog.findViewById(R.id.dialog_hint);
            TextView dialog_button_ok = comfirmCancelDialog.findViewById(R.id.dialog_button_ok);
            TextView dialog_button_cancel = comfirmCancelDialog.findViewById(R.id.dialog_button_cancel);
            if (!TextUtils.isEmpty(content))
                if (content.length() > 10) {
                    dialog_hint.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    dialog_hint.setGravity(Gravity.CENTER);
                }
            dialog_title.setText(title);
            if (TextUtils.isEmpty(title)) {
                dialog_title.setVisibility(View.GONE);
            }
            dialog_hint.setText(content);
            dialog_button_ok.setText(confirm);
            dialog_button_cancel.setText(cancel);

            dialog_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.confirm();
                    }
                    comfirmCancelDialog = null;
                }
            });
            dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.cancel();
                    }
                    comfirmCancelDialog = null;
                }
            });
            if (!((Activity) context).isFinishing())
                comfirmCancelDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用的确认框(一个按钮，可自定义按钮文字)
     * @param buttonString          button按钮文字
     */
    public static void showCustomOnlyConfirmDialog(final Context context, String title, String content,String buttonString,
                                                   final DialogConfirmInterface dialogConfirmInterface) {
        // One-button confirm in the shared slot that reuses the hint layout; the button keeps the
        // layout's own label when buttonString is empty.
        try {
            if (comfirmCancelDialog != null && comfirmCancelDialog.isShowing())
                comfirmCancelDialog.cancel();
            comfirmCancelDialog = new Dialog(context, R.style.EasyDialogStyle);
            comfirmCancelDialog.setContentView(R.layout.dialog_hint_commit_new);
            comfirmCancelDialog.setCancelable(false);
            comfirmCancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = comfirmCancelDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8);
            comfirmCancelDialog.getWindow().setAttributes(lp);
            TextView dialog_title = comfirmCancelDialog.findViewById(R.id.dialog_title);
            TextView dialog_hint = comfirmCancelDialog.findViewById(R.id.dialog_hint);
            TextView dialog_button_ok = comfirmCancelDialog.findViewById(R.id.dialog_button);

            if (!TextUtils.isEmpty(content))
                if (content.length() > 10) {
                    dialog_hint.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    dialog_hint.setGravity(Gravity.CENTER);
                }
            dialog_title.setText(title);
            dialog_hint.setText(content);
            if (!TextUtils.isEmpty(buttonString)){
                dialog_button_ok.setText(buttonString);
            }
            dialog_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.confirm();
                    }
                    comfirmCancelDialog = null;
                }
            });

            if (!((Activity) context).isFinishing())
                comfirmCancelDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用的确认框(一个按钮)
     */
    public static void showOnlyConfirmDialog(final Context context, String title, String content,
                                             final DialogConfirmInterface dialogConfirmInterface) {
        // One-button confirm in the shared slot; confirm is called only while the activity is
        // alive, and the slot is emptied after every click.
        try {
            if (comfirmCancelDialog != null && comfirmCancelDialog.isShowing())
                comfirmCancelDialog.cancel();
            comfirmCancelDialog = new Dialog(context, R.style.EasyDialogStyle);
            comfirmCancelDialog.setContentView(R.layout.dialog_hint_commit_new);
            comfirmCancelDialog.setCancelable(false);
            comfirmCancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = comfirmCancelDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8);
            comfirmCancelDialog.getWindow().setAttributes(lp);
            TextView dialog_title = comfirmCancelDialog.findViewById(R.id.dialog_title);
            TextView dialog_hint = comfirmCancelDialog.findViewById(R.id.dialog_hint);
            TextView dialog_button_ok = comfirmCancelDialog.findViewById(R.id.dialog_button);

            if (!TextUtils.isEmpty(content))
                if (content.length() > 10) {
                    dialog_hint.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    dialog_hint.setGravity(Gravity.CENTER);
                }
            dialog_title.setText(title);
            dialog_hint.setText(content);
            dialog_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        // Guards against the slot having been emptied or replaced between showing
                        // and clicking, which the other single-button helpers do not do.
                        if (comfirmCancelDialog != null) {
                            comfirmCancelDialog.dismiss();
                        }
                        dialogConfirmInterface.confirm();
                    }
                    comfirmCancelDialog = null;
                }
            });
            if (!((Activity) context).isFinishing())
                comfirmCancelDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用的确认框(一个按钮，针对升级版本提示)
     */
    public static void showOnlyConfirmDialogForUpdate(final Context context, String title, String content,
                                                      final DialogConfirmInterface dialogConfirmInterface) {
        // Same behaviour as the one-button confirm but without the null guard before dismissing.
        try {
            if (comfirmCancelDialog != null && comfirmCancelDialog.isShowing())
                comfirmCancelDialog.cancel();
            comfirmCancelDialog = new Dialog(context, R.style.EasyDialogStyle);
            comfirmCancelDialog.setContentView(R.layout.dialog_hint_commit_new);
            comfirmCancelDialog.setCancelable(false);
            comfirmCancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = comfirmCancelDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8);
            comfirmCancelDialog.getWindow().setAttributes(lp);
            TextView dialog_title = comfirmCancelDialog.findViewById(R.id.dialog_title);
            TextView dialog_hint = comfirmCancelDialog.findViewById(R.id.dialog_hint);
            TextView dialog_button_ok = comfirmCancelDialog.findViewById(R.id.dialog_button);
            if (!TextUtils.isEmpty(content))
                if (content.length() > 10) {
                    dialog_hint.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    dialog_hint.setGravity(Gravity.CENTER);
                }
            dialog_title.setText(title);
            dialog_hint.setText(content);
            dialog_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.confirm();
                    }
                    comfirmCancelDialog = null;
                }
            });
            if (!((Activity) context).isFinishing())
                comfirmCancelDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用的确认框(两个按钮)
     */
    public static void showConfirmDialog(final Context context, String title, String content,
                                         final DialogConfirmInterface dialogConfirmInterface) {
        // Two-button confirm in the shared slot: OK calls confirm, the other button calls cancel,
        // and Back cannot close it.
        try {
            if (comfirmCancelDialog != null && comfirmCancelDialog.isShowing())
                comfirmCancelDialog.cancel();
            comfirmCancelDialog = new Dialog(context, R.style.EasyDialogStyle);
            comfirmCancelDialog.setContentView(R.layout.dialog_hint_commitcancel_new);
            comfirmCancelDialog.setCancelable(false);
            comfirmCancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = comfirmCancelDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8);
            comfirmCancelDialog.getWindow().setAttributes(lp);
            TextView dialog_title = comfirmCancelDialog.findViewById(R.id.dialog_title);
            TextView dialog_hint = comfirmCancelDialog.findViewById(R.id.dialog_hint);
            TextView dialog_button_ok = comfirmCancelDialog.findViewById(R.id.dialog_button_ok);
            TextView dialog_button_cancel = comfirmCancelDialog.findViewById(R.id.dialog_button_cancel);

            if (!TextUtils.isEmpty(content))
                if (content.length() > 10) {
                    dialog_hint.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    dialog_hint.setGravity(Gravity.CENTER);
                }
            dialog_title.setText(title);
            dialog_hint.setText(content);
            dialog_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.confirm();
                    }
                    comfirmCancelDialog = null;
                }
            });
            dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.cancel();
                    }
                    comfirmCancelDialog = null;

                }
            });
            if (!((Activity) context).isFinishing())
                comfirmCancelDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用的确认框(两个按钮，用于升级提示)
     */
    public static void showConfirmDialogForUpdate(final Context context, String title, String content,
                                                  final DialogConfirmInterface dialogConfirmInterface) {
        // Same layout and behaviour as showConfirmDialog; both share the comfirmCancelDialog slot,
        // so opening one cancels the other if it is showing.
        try {
            if (comfirmCancelDialog != null && comfirmCancelDialog.isShowing())
                comfirmCancelDialog.cancel();
            comfirmCancelDialog = new Dialog(context, R.style.EasyDialogStyle);
            comfirmCancelDialog.setContentView(R.layout.dialog_hint_commitcancel_new);
            comfirmCancelDialog.setCancelable(false);
            comfirmCancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = comfirmCancelDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8);
            comfirmCancelDialog.getWindow().setAttributes(lp);
            TextView dialog_title = comfirmCancelDialog.findViewById(R.id.dialog_title);
            TextView dialog_hint = comfirmCancelDialog.findViewById(R.id.dialog_hint);
            TextView dialog_button_ok = comfirmCancelDialog.findViewById(R.id.dialog_button_ok);
            TextView dialog_button_cancel = comfirmCancelDialog.findViewById(R.id.dialog_button_cancel);
            if (!TextUtils.isEmpty(content))
                if (content.length() > 10) {
                    dialog_hint.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    dialog_hint.setGravity(Gravity.CENTER);
                }
            dialog_title.setText(title);
            dialog_hint.setText(content);

            dialog_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.confirm();
                    }
                    comfirmCancelDialog = null;
                }
            });
            dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((Activity) context).isFinishing()) {
                        comfirmCancelDialog.dismiss();
                        dialogConfirmInterface.cancel();
                    }
                    comfirmCancelDialog = null;
                }
            });
            if (!((Activity) context).isFinishing())
                comfirmCancelDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 国密开关打开时，将代理地址的请求转发到本地端口
     */
    public static WebResourceResponse shouldInterceptRequestHelp(WebView view, WebResourceRequest request) {

        // Meant to be called from a WebViewClient's request interception. Returning null lets the
        // WebView load the request itself, and that is the outcome whenever the request is not
        // forwarded or forwarding fails.
        WebResourceResponse responses = null;
        // With the "GMSSL" switch off nothing is intercepted.
        if (!On_Off.isOn("GMSSL")) {
            return null;
        }

        Long beginTime = new Date().getTime();
        String url = "";
        // The request URL is only read from API 21 on; on older versions it stays empty and the
        // request is passed through.
        if (Build.VERSION.SDK_INT >= 21) {
            url = request.getUrl().toString();
        }
        String gm_proxy_url = PorpertiesReader.getInstance(
                YTBaseApplication.getInstance()).getValueByKey(
                "gm_proxy_url");
        if (!url.equals("") && url.contains(gm_proxy_url)) {
            String port_number = PorpertiesReader.getInstance(
                    YTBaseApplication.getInstance()).getValueByKey(
                    "gm_port_number");
            url = url.replace(gm_proxy_url, "127.0.0.1:" + port_number);

            // Every forwarded request is sent as a GET with one added header, TargetIPPORT,
            // carrying the replaced proxy text. The call is synchronous and blocks the thread the
            // WebView calls this on.
            OkHttpClient okHttpClient = OkHttpZFUtils.getInstance();
            Request okHttpRequest = new Request.Builder()
                    .url(url)
                    .addHeader("TargetIPPORT", gm_proxy_url)
                    .get()
                    .build();
            try {
                Response response1 = okHttpClient.newCall(okHttpRequest).execute();
                if (response1.body().contentType() != null) {
                    // The MIME type comes from the Content-Type header, or the body's major type
                    // when the header is missing. "charset=utf-8" is then removed in any letter
                    // case, along with semicolons: "text/html; charset=UTF-8" becomes "text/html".
                    String conentType = response1.header("Content-Type", response1.body().contentType().type());
                    if (conentType.toLowerCase().contains("charset=utf-8")) {
                        conentType = conentType.replaceAll("(?i)charset=utf-8", "");
                    }
                    if (conentType.contains(";")) {
                        conentType = conentType.replaceAll(";", "").trim();
                    }
                    // The encoding argument is the Content-Encoding header or "utf-8" when absent.
                    // The response body stream is handed to the WebView as is, so the WebView
                    // reads and closes it.
                    responses = new WebResourceResponse(conentType, response1.header("Content-Encoding", "utf-8"), response1.body().byteStream());

                } else {
                    responses = new WebResourceResponse("", response1.header("Content-Encoding", "utf-8"), response1.body().byteStream());

                }
            } catch (Exception e) {
                // Any failure leaves responses null, so the WebView falls back to loading the
                // original URL.
                e.printStackTrace();
            }

            // Elapsed milliseconds are measured and logged for every forwarded request, whether or
            // not it succeeded.
            Long op = new Date().getTime() - beginTime;
            if (Build.VERSION.SDK_INT >= 21) {
                Logs.d("链接", request.getUrl().toString() + " 消耗时间 ：" + op + "毫秒");
            }
        }
        return responses;
    }


    /**
     * 银行卡号的规则：
     * 1、从卡号最后一位数字开始，逆向将奇数位(1、3、5等等)相加。
     * 2、从卡号最后一位数字开始，逆向将偶数位数字，先乘以2（如果乘积为两位数，则将其减去9），再求和。
     * 3、将奇数位总和加上偶数位总和，结果应该可以被10整除。
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId) {
        // Computes the Luhn digit that would be appended to the given digits. Null, blank or
        // non-digit input returns 'N'. Walking from the right, positions 0, 2, 4 and so on are
        // doubled because they sit at even places once the check digit is added.
        if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            //如果传的不是数字返回N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // k/10 + k%10 adds the two digits of a doubled value, which equals subtracting 9 for
        // 10–18. For "7992739871" the sum is 67, so the digit is 10 - 7 = 3.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // A sum already divisible by 10 gives '0'; otherwise the digit is the amount missing to
        // the next multiple of ten.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }

    /**
     * check bank card is true or false
     */
    public static boolean checkBankCard(String cardId) {
        // Recomputes the check digit from all but the last character and compares it with the last
        // one; any non-digit makes getBankCardCheckCode return 'N' and the card is rejected.
        char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
        if (bit == 'N') {
            return false;
        }
        return cardId.charAt(cardId.length() - 1) == bit;
    }

    /**
     * Link span for the agreement text in showCustomAuthorizationDialog; clicking it opens the
     * authorization page in WebViewActivity.
     */
    private static class TextViewUrlSpan extends ClickableSpan {
        Context mContext;

        TextViewUrlSpan(Context context) {
            mContext = context;
        }

        @Override
        public void onClick(View widget) {
            // The page URL is built from Constans.SERVICE_URL and the bank number, wrapped in a
            // UrlVersionVo with version "0.0.1", and passed together with an H5RequestBean under
            // the extra keys WebViewActivity reads.
            String serviceUrl = Constans.SERVICE_URL;
            String bankNo = Constans.getBankNo(mContext);
            Bundle bundle1 = new Bundle();
            H5RequestBean mH5sBean2 = new H5RequestBean();
            String eKeyUrl = serviceUrl + "/page/public/perPrivacy/" + bankNo + "/faceID.html";

            mH5sBean2.setTitle("人脸识别服务授权书");
            mH5sBean2.setWebSpTag("rlyslogn");
            bundle1.putSerializable("mH5Bean", mH5sBean2);
            UrlVersionVo versionVo = new UrlVersionVo(eKeyUrl, "0.0.1");
            String menuName = SharedPreferenceUtil.getInfoFromShared("menu_Name", "");
            Intent intent1 = new Intent(mContext, WebViewActivity.class);
            intent1.putExtra("bundleSp", bundle1);
            intent1.putExtra("ACTION_URL", versionVo);

            // setFlags replaces all flags. With the "SetActMode" switch on, the stored "menu_Name"
            // selects reset-if-needed for the two listed menus and single-top for everything else.
            // With the switch off the page starts in a new task.
            if (On_Off.isOn("SetActMode")) {
                if (menuName != null && ("忘记密码".equals(menuName) || "客户信息修改".equals(menuName))) {
                    intent1.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                } else {
                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
            } else {
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            mContext.startActivity(intent1);
        }

        /**
         * Does not call super, so the span neither underlines nor applies the link colour and the
         * text keeps the colours set on it.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Writes the current clip back and then sets the clipboard text to null, leaving it empty;
     * errors are printed and ignored.
     */
    public static void clearClipboardManager(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            try {
                ClipData clipData = clipboard.getPrimaryClip();
                // 替换剪贴板中的内容
                clipboard.setPrimaryClip(clipData);
                clipboard.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //========================================剪贴板弹框=========================================================

    /**
     * 剪贴板中是银行卡号时弹框提示转账
     */
    public static void initpaste(final Activity activity) {
        // Looks only at the first clipboard item. A card-like number there leads to a transfer
        // prompt, provided no prompt from an earlier call is still open.
        try {
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                ClipData mclipData = cmb.getPrimaryClip();
                if (mclipData != null && mclipData.getItemCount() > 0) {
                    ClipData.Item item = mclipData.getItemAt(0);
                    if (item != null) {
                        String phone = item.getText().toString();
                        //过滤掉空白和换行
                        String regExp = "\\s*|\t|\r|\n";
                        // The pattern removes all whitespace, including newlines and tabs, so a
                        // copied "6222 0202 0011 2233" is checked as one run of digits.
                        Pattern p = Pattern.compile(regExp);
                        String phoneStr = phone;
                        Matcher m = p.matcher(phoneStr);
                        String cardNo = m.replaceAll("");

                        // The number must pass the Luhn check and be 15 to 30 characters long;
                        // anything else is ignored silently.
                        if (NetUtil.checkBankCard(cardNo)) {
                            if (cardNo.toString().length() >= 15 && cardNo.toString().length() <= 30) {
                                String msg = "";
                                String okStrBtn = "";
                                String titleStr = "";
                                // With the "ShearPlate" switch on the prompt shows the full number
                                // with a title and "确定". With it off it shows the masked number,
                                // no title and "继续转账".
                                if (On_Off.isOn("ShearPlate")) {
                                    msg = "您是否要给卡号为" + cardNo + "的客户转账？";
                                    okStrBtn = "确定";
                                    titleStr = "提示";
                                } else {
                                    msg = "是否需要向银行卡号\n"
                                            + NetUtil.getCardNumStringClipboard(cardNo)
                                            + "转账";
                                    okStrBtn = "继续转账";
                                }

                                // The clipboard is cleared right after the prompt is shown, so the
                                // same number does not trigger a second prompt on the next call.
                                if (customizeDialog == null) {
                                    customizeDialog = DialogTools.showDialogCopy(activity, titleStr, msg, okStrBtn,
                                            "取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    // A fresh DynamicMenuVo supplies the login
                                                    // requirement and tab. When "1" contains its
                                                    // IS_NEED_LOGIN value and the user is logged out,
                                                    // the transfer page opens only after the login
                                                    // callback. Otherwise it opens at once. Either way
                                                    // the activity is cast to MainActivity and the card
                                                    // number is appended to the page address.
                                                    DynamicMenuVo menuVo = new DynamicMenuVo();
                                                    if (("1".contains(menuVo.getIS_NEED_LOGIN())) && !UserManager.getInstance().isLogin()) {
                                                        LoginManager.getInstense().doLogin(
                                                                activity,
                                                                UserManager.getInstance().getLoginMethodBean(),
                                                                () -> ((MainActivity) activity).loadUrl(new UrlVersionVo("page/03/01/01/P030101.html" + "&bankCardNo=" + cardNo, menuVo.getMENU_TAB())));
                                                        customizeDialog = null;
                                                    } else {
                                                        ((MainActivity) activity).loadUrl(new UrlVersionVo("page/03/01/01/P030101.html" + "&bankCardNo=" + cardNo, menuVo.getMENU_TAB()));
                                                        customizeDialog = null;
                                                    }
                                                    // The clipboard is cleared again after the user's
                                                    // choice, on both buttons.
                                                    clearClipboardManager(activity);
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    customizeDialog = null;
                                                    clearClipboardManager(activity);
                                                }
                                            }, false);
                                    clearClipboardManager(activity);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a first clip item without text, is only logged, and no prompt
            // appears.
            Log.i("initpaste exception:", e.toString());
        }
    }

    /**
     * 删除WebView会话存储中的日志文件
     */
    public static void clearPrivate(Context context) {
        // Walks from the parent of the files directory into app_webview/Default/Session Storage
        // and deletes the file named "000003.log" there, logging each file name it sees.
        try {
            if (context == null) {
                throw new RuntimeException("App no init");
            }
            // A missing directory at any nested level makes listFiles return null; the resulting
            // exception ends the walk and only the generic message is logged.
            File dir = new File(context.getFilesDir().getParent());
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().equals("app_webview")) {
                        File[] webviewFiles = file.listFiles();
                        for (File webviewFile : webviewFiles) {
                            if (webviewFile.getName().equals("Default")) {
                                File[] defaultFiles = webviewFile.listFiles();
                                for (File defaultFile : defaultFiles) {
                                    if (defaultFile.getName().equals("Session Storage")) {
                                        File[] sessionFiles = defaultFile.listFiles();
                                        for (File sessionFile : sessionFiles) {
                                            Logs.d("安全删除", sessionFile.getName());
                                            if (sessionFile.getName().equals("000003.log")) {
                                                boolean deleted = deleteSingleFile(sessionFile.getAbsolutePath());
                                                if (deleted) {
                                                    Logs.d("安全删除", "删除000003.log成功");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logs.d("安全删除", "发生异常");
        }
    }

    /**
     * Deletes only an existing regular file; directories and missing paths give false without
     * trying.
     */
    private static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        return file.isFile() && file.exists() ? file.delete() : false;
    }


    /**
     * 人脸识别服务授权确认框
     */
    @SuppressLint("ResourceAsColor")
    public static void showCustomAuthorizationDialog(final Context context, String title, String content,
                                                     String cancel, String confirm, boolean backCancel, final DialogConfirmInterface dialogConfirmInterface) {
        // Authorization dialog with an agreement checkbox, kept in cancelDialog rather than the
        // shared slot, so it can be open alongside the other confirm dialogs. isShowDialog is set
        // before anything else, even if building the dialog later fails.
        try {
            isShowDialog = true;
            if (cancelDialog != null && cancelDialog.isShowing())
                cancelDialog.cancel();
            cancelDialog = new Dialog(context, R.style.EasyDialogStyle);
            cancelDialog.setContentView(R.layout.dialog_hint_authorization);
            // Unlike the other helpers, whether Back closes the dialog is up to the caller.
            cancelDialog.setCancelable(backCancel);
            cancelDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            //设置dialog大小
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams lp = cancelDialog.getWindow().getAttributes();
            lp.width = (int) (dm.widthPixels * 0.8);
            cancelDialog.getWindow().setAttributes(lp);
            TextView dialogTitle = cancelDialog.findViewById(R.id.dialog_title);
            TextView dialogHint = cancelDialog.findViewById(R.id.dialog_hint);
            TextView dialogButtonOk = cancelDialog.findViewById(R.id.dialog_button_ok);
            TextView dialogButtonCancel = cancelDialog.findViewById(R.id.dialog_button_cancel);
            TextView dialogTvOnclick = cancelDialog.findViewById(R.id.dialog_tv_onclick);
            ImageView dialogImageSplash = cancelDialog.findViewById(R.id.dialog_img_splash);

            String agreementName = "《示例地区示例银行电子银行人脸识别服务授权书》";
            String startTxt = "我已阅读并同意";
            // The agreement text is first rendered from HTML so it shows as a link, then its spans
            // are rebuilt below.
            String actionText = startTxt + "<a style=\"text-decoration:none;\" href=''>" + agreementName + " </a>";
            dialogTvOnclick.setText(Html.fromHtml(actionText));
            dialogTvOnclick.setTextColor(context.getResources().getColor(R.color.button_background_unselected));
            dialogTvOnclick.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = dialogTvOnclick.getText();
            int ends = text.length();
            Spannable spannable = (Spannable) dialogTvOnclick.getText();
            //得到一个SpannableStringBuilder，它允许改变文本的某个部分
            SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
            //将所有旧的span删除，如果某个文本可能包含span且有可能再用自定义span的情况
            stylesBuilder.clearSpans();
            // Clearing the spans removes the anchor span created from the HTML, so a click reaches
            // TextViewUrlSpan instead of following the empty href. The span starts at 7, the
            // length of startTxt, so only the agreement name is clickable.
            TextViewUrlSpan textViewURLSpan = new TextViewUrlSpan(context);
            stylesBuilder.setSpan(textViewURLSpan, 7, stylesBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The leading "我已阅读并同意" is drawn black so that only the agreement name keeps the link
            // colour.
            stylesBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), 0, startTxt.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stylesBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.button_background_unselected)), startTxt.length(), agreementName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialogTvOnclick.setText(stylesBuilder);

            if (!TextUtils.isEmpty(content))
                if (content.length() > 10) {
                    dialogHint.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    dialogHint.setGravity(Gravity.CENTER);
                }
            //默认不选中
            dialogImageSplash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
            // Every new dialog starts unticked with OK disabled, whatever isCheckForPrivacys
            // currently holds.
            dialogButtonOk.setTextColor(R.color.textcolor_hint);
            dialogButtonOk.setEnabled(false);
            //选中事件
            dialogImageSplash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the image flips the shared state: "0" becomes "1" and disables OK,
                    // while "1" or the initial "" becomes "0" and enables it.
                    if ("0".equals(isCheckForPrivacys)) {
                        //取消
                        isCheckForPrivacys = "1";
                        dialogButtonOk.setEnabled(false);
                        dialogButtonOk.setTextColor(R.color.textcolor_hint);
                        dialogImageSplash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
                    } else {
                        //确定
                        isCheckForPrivacys = "0";
                        dialogButtonOk.setEnabled(true);
                        dialogButtonOk.setTextColor(R.color.dialog_btn_normal);
                        dialogImageSplash.setImageResource(R.drawable.img_splash_dilaog_check);

                    }
                }
            });

            dialogTitle.setText(title);
            if (TextUtils.isEmpty(title)) {
                dialogTitle.setVisibility(View.GONE);
            }
            dialogHint.setText(content);
            dialogButtonOk.setText(confirm);
            dialogButtonCancel.setText(cancel);
            // Confirming records the box as ticked and clears isShowDialog before calling confirm,
            // so the callback already sees the dialog as closed.
            dialogButtonOk.setOnClickListener(v -> {
                if (!((Activity) context).isFinishing()) {
                    isCheckForPrivacys = "0";
                    isShowDialog = false;
                    if (cancelDialog != null) {
                        cancelDialog.dismiss();
                    }
                    dialogConfirmInterface.confirm();
                }
                cancelDialog = null;
            });
            // Cancelling records the box as unticked and clears isShowDialog before calling
            // cancel.
            dialogButtonCancel.setOnClickListener(v -> {
                if (!((Activity) context).isFinishing()) {
                    isCheckForPrivacys = "1";
                    isShowDialog = false;
                    cancelDialog.dismiss();
                    dialogConfirmInterface.cancel();
                }
                cancelDialog = null;
            });
            if (!((Activity) context).isFinishing())
                cancelDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reapplies isCheckForPrivacys to the open authorization dialog. It requires cancelDialog to
     * be non-null. The updates are posted to the views so they run on the UI thread after the
     * current work; values other than "0" and "1" change nothing.
     */
    @SuppressLint("ResourceAsColor")
    public static void btnPerformClick() {

        TextView dialogButtonOk = cancelDialog.findViewById(R.id.dialog_button_ok);
        ImageView dialogImageSplash = cancelDialog.findViewById(R.id.dialog_img_splash);
        // "0" posts enabling OK and a ticked image. With isMandate true the posted task also
        // clicks OK, which dismisses the dialog and calls confirm.
        switch (isCheckForPrivacys) {
            case "0":
                //确定

                dialogButtonOk.post(new Runnable() {
                    @Override
                    public void run() {
                        dialogButtonOk.setEnabled(true);
                        dialogButtonOk.setTextColor(R.color.dialog_btn_normal);
                        L.i("AAAAA-isMandate--" + isMandate);
                        if (isMandate) {
                            dialogButtonOk.performClick();
                        }
                    }
                });
                dialogImageSplash.post(new Runnable() {
                    @Override
                    public void run() {
                        dialogImageSplash.setImageResource(R.drawable.img_splash_dilaog_check);
                    }
                });
                break;
            case "1":
                //取消
                dialogButtonOk.setEnabled(false);
                // "1" disables OK right away, so it cannot be clicked even before the posted image
                // change runs.
                dialogButtonOk.setTextColor(R.color.textcolor_hint);
                dialogImageSplash.post(new Runnable() {
                    @Override
                    public void run() {
                        dialogImageSplash.setImageResource(R.drawable.img_splash_dilaog_uncheck);
                    }
                });


                break;
        }
    }


}
