/*
 * Holds shared helpers for the app's web-plugin code: Gson conversion to and from JSON, a
 * connectivity check, copying the HTTP client's cookies into the WebView cookie store, prompt
 * dialogs, a device-info JSON builder and handling of session-expiry return codes. An instance
 * keeps the Context and Activity passed to its constructor, and its dialogs, system-service
 * lookups and logout calls all run against them. getDeviceInfo caches the public IP in shared
 * preferences, so only a call made while that cache is empty goes to the network, and that call
 * waits on the HTTP response. Int and String constants and static mutable fields are also declared
 * here for other code to read.
 */
package com.brinevik.mbank.app.android.plugin.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.entity.event.CertificationEvent;
import com.brinevik.mbank.app.android.plugin.bean.DeviceInfoBean;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.SharedPreUtils;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;

public class HtmlTools {
    private final Context context;
    private final Activity activity;
    private final MyApplication myApplication;
    /**
     * Created lazily by fromJson and reused on later calls; toJson is static and cannot use it, so
     * it builds its own Gson.
     */
    private Gson mGson = null;

    public HtmlTools(Context context, Activity activity, MyApplication application) {
        super();
        this.context = context;
        this.activity = activity;
        this.myApplication = application;

    }

    /**
     * Builds a new Gson on every call; for a null argument Gson produces the text "null".
     */
    public static final String toJson(Object obj) {
        Gson gs = new Gson();
        String b = gs.toJson(obj);
        return b;

    }

    /**
     * Gson returns null for a null or empty input string and throws JsonSyntaxException on
     * malformed JSON, so callers must handle both.
     */
    public final <T> T fromJson(String s, Class<T> clz) {
        if (mGson == null) {
            mGson = new Gson();
        }
        T bean = mGson.fromJson(s, clz);
        return bean;

    }

    /**
     * 判断WIFI或移动网络是否已连接
     */
    public boolean isMyNetWorkConnect() {
        // Returns true if at least one network whose type name is WIFI or MOBILE, compared without
        // case, reports connected; networks of any other type are ignored even when connected.
        boolean myConnection = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo networkInfo : networkInfos) {
            if ((networkInfo.getTypeName().equalsIgnoreCase("WIFI")
                    || networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) && networkInfo.isConnected()) {
                myConnection = true;
            }
        }
        return myConnection;
    }

    public static final int PIC_CAMERA_CODE_NEW = 5190;
    public static final int PIC_ALBUM_CODE_NEW = 5191;
    public static final int FACE_FOR_LN = 5192;
    public static final int CONTACTS_MSG = 5193;
    public static final int PAY = 5194;//支付
    public static final int LOGIN = 5195;//登陆
    public static final int PIC_CAMERA_CODE = 5196;
    public static final int PIC_ALBUM_CODE = 5197;
    //用于正面
    public static final int IDOCR = 2019555;
    public static final int IDOCRFRONT = IDOCR;
    //用于反面
    public static final int IDOCRREVERSE = 2019555;
    //用户账号OCR识别
    public static final int AccountOCR = 2019556;
    public static final int LOVE_AUDIO_RECORD = 9140;
    public static final int FACE_FOR_YD = 5515;
    public static final int Coordinates_Info = 2026;
    public static final int Safe_Value_Info = 2027;
    public static final int Req_Token = 2028;
    public static final int Open_Browser = 2029;
    /*
    用于人脸识别
     */
    public final int FACE_SET_NUM = 5200;
    public final int FACE = 5201;
    public final int GET_PICTURE = 5202;
    public final int WX_ShARE = 5203;
    public final int CREDIT_CARDS = 5204;
    /*
     * 开户用，查询总行及附近分行
     * */
    public static final int Search_Banks = 5205;
    /*
     * 开户用，查询是否有未完成的开户任务
     * */
    public static final int Query_Open_Bank = 5206;
    public static final int Device_Info = 5207;
    public static final int IDOCR_FOR_LN = 5209;//证照识别
    public static final int AccountOCR_FOR_LN = 5208;//账号拍照
    //公安成功以后返回正确数据用于判断公安是否成功
    public static final String FACE_SUCCESS = "000001";
    public static final String FACE_FAILURE = "000002";
    //获取图片类型（正常，只包含正面；包含正反面）
    public String GET_PICTURE_TYPE = "0";
    public static String IS_HNSC = "";
    public static String LIFT_DATA = "";

    public static String HLJ_LOAN_PRODID;

    public static String HLJ_LOAN_TITLE;

    public static String Base64ImgForFront = null;
    public static String Base64ImgForReverse = null;
    public static String Base64ImgFace = null;

    public static String urlFormat(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            if (!url.contains("?")) {
                url = url + "?";
            }
        }
        return url;
    }

    //动态生成cookie
    public void synCookies(String linkaddr) {
        // createInstance must run before the getInstance().sync() call at the end.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears every WebView cookie first, so after this call the store holds only the cookies
        // copied from APPRestClient.
        cookieManager.removeAllCookie();
        StringBuffer sbuffer = new StringBuffer();
        List<Cookie> mCookieList = APPRestClient.getCookies();
        for (Cookie c : mCookieList) {
            String cookieName = c.name();
            String cookieValue = c.value();
            // Pairs with an empty name or value are skipped; the rest are joined as "name=value;",
            // for example "a=1;b=2;".
            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                sbuffer.append(cookieName + "=");
                sbuffer.append(cookieValue + ";");

            }
        }
        // String.split drops the trailing empty piece, so "a=1;b=2;" gives two entries, each set
        // separately for linkaddr; with no cookies at all, split returns one empty string and
        // setCookie is called once with it.
        String cookie[] = sbuffer.toString().split(";");
        for (int i = 0; i < cookie.length; i++) {
            NetUtil.log("cookie[" + i + "] set");
            cookieManager.setCookie(linkaddr, cookie[i]);
        }
        CookieSyncManager.getInstance().sync();
    }


    /**
     * 解析失败提示联系客服
     */
    public void parseFailureWarning() {
        // Confirm closes the Activity held by this instance; cancel leaves the screen open.
        NetUtil.showOnlyConfirmDialog(context, "提示", "数据解析失败，请联系客服！", new DialogConfirmInterface() {

            @Override
            public void confirm() {
                activity.finish();
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Uses the context argument, not the field. The dialog cannot be cancelled, so only the
     * button, whose listener is null and so just dismisses, closes it.
     */
    public void alertDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示").setMessage(msg).setPositiveButton("确定", null);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Fills a DeviceInfoBean from Build values, app helpers and a cached or freshly fetched public
     * IP, then returns it as a JSON string.
     */
    public String getDeviceInfo() {
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        deviceInfoBean.setPhoneModel(Build.MODEL);// 手机型号
        deviceInfoBean.setSystemVersion(Build.VERSION.RELEASE);// 安卓版本
        deviceInfoBean.setClientVersion(NetUtil.getVerCode(context));// 当前APP版本
        deviceInfoBean.setDeviceId(NetUtil.getAppIDCode(context)); // 设备ID
        deviceInfoBean.setDeviceType("3");// 设备类型
        deviceInfoBean.setMacAddr(MacUtils.getMacAddr()); // mac地址
        /* IP地址（本地缓存为空时调接口获取，获取成功后缓存）begin*/
        String ip = SharedPreUtils.getPublicIp(context);
        String deviceID = AndroidUtil.getDeviceId(context);
        // Falls back to the ANDROID_ID setting when AndroidUtil gives an empty id.
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        deviceInfoBean.setSystemId(deviceID);

        // Runs only when no IP is cached. On any failure netIp stays unset and nothing is saved,
        // so the next call tries again.
        if (TextUtils.isEmpty(ip)) {
            InputStream inStream = null;
            HttpURLConnection httpConnection = null;
            try {
                URL url = new URL("http://pv.sohu.com/cityjson？ie=utf-8");
                URLConnection connection = url.openConnection();
                httpConnection = (HttpURLConnection) connection;

                int responseCode = httpConnection.getResponseCode();
                // A non-200 response is only logged, so the bean is returned without netIp.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inStream = httpConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    NetUtil.log("builder ==" + builder.toString());
                    String regex = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
                    //编译正则表达式
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(builder.toString());

                    String ip2 = "";
                    if (matcher.find()) {
                        ip2 = matcher.group();
                    }

                    ip = ip2;
                    NetUtil.log("getPublicNetIp:ip ==" + ip);
                    // Only a non-empty match is set on the bean and cached.
                    if (!TextUtils.isEmpty(ip)) {
                        deviceInfoBean.setNetIp(ip);
                        SharedPreUtils.savePublicIp(context, ip);
                    }

                } else {
                    NetUtil.log("请求获取IP失败");
                }
            } catch (Exception e) {
                NetUtil.log("请求获取IP异常");
            } finally {
                // Closes the stream and disconnects; any error here is printed and does not change
                // the returned JSON.
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (null != httpConnection) {
                        httpConnection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            deviceInfoBean.setNetIp(ip);
        }

        /* IP地址 end */

        String deivce = toJson(deviceInfoBean);
        return deivce;
    }


    /**
     * session超时统一处理
     *
     * @param returnCode
     * @param returnMsg
     */
    public Boolean sessionTimeout(String returnCode, String returnMsg) {
        // Returns false when StringUtil.isNotEmpty rejects returnCode. For 005, 009 or PCA1111 it
        // marks the user logged out, calls loginOut and shows returnMsg in a dialog whose button
        // posts a CertificationEvent on the default EventBus, then returns true so the caller can
        // stop its own handling. Any other code returns false with no side effect.
        Boolean isFlag = false;
        if (!StringUtil.isNotEmpty(returnCode)) {
            return false;
        }
        if (returnCode.equals("005") || returnCode.equals("009")
                || "PCA1111".equals(returnCode)) {
            isFlag = true;
            UserManager.getInstance().setLogin(false);
            UserManager.getInstance().loginOut(activity);
            DialogTools.showDialog(activity, "温馨提示", returnMsg, "确定",
                    v -> EventBus.getDefault().post(new CertificationEvent()),
                    false);
        }
        return isFlag;
    }

    /**
     * Called back when the login flow started by sessionTimeoutCallback completes its callback.
     */
    public interface TimeoutListener {
        void callBack();
    }

    /**
     * session超时统一处理（直接跳转登录）
     *
     * @param returnCode
     * @param returnMsg
     * @param timeoutListener
     */
    public Boolean sessionTimeoutCallback(String returnCode, String returnMsg, TimeoutListener timeoutListener) {
        // Matches the same codes as sessionTimeout, but instead of a dialog it starts
        // LoginManager's login with the stored login method bean. timeoutListener is read only
        // when that flow invokes the lambda.
        Boolean isFlag = false;
        if (!StringUtil.isNotEmpty(returnCode)) {
            return false;
        }
        if (returnCode.equals("005") || returnCode.equals("009")
                || "PCA1111".equals(returnCode)) {
            isFlag = true;
            UserManager.getInstance().setLogin(false);
            UserManager.getInstance().loginOut(activity);
            LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), () -> timeoutListener.callBack());
        }
        return isFlag;
    }

}
