/*
 * Runs a multi-page web container in one activity. The page on screen is currentFragment, and the
 * pages it covers sit in webViewFragmentList with the most recently covered page last. Opening a
 * page hides the current fragment, adds a new one and pushes the old one onto the list.
 * processCloseView reverses this: it removes the current fragment, shows the last list entry and
 * pops it. Fragments with a non-blank tag count as static pages and are reused by tag, and tag "1"
 * marks the home page. Activity results and network changes are turned into strings and handed to
 * the page through JsBridgeManager.
 */
package com.solvetec.froadsqbk.base.libs.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.network.NetworkStateReceiver;
import com.solvetec.froadsqbk.base.libs.configurations.CachePaths;
import com.solvetec.froadsqbk.base.libs.interf.DownloadCallback;
import com.solvetec.froadsqbk.base.libs.main.SQBankInitManager;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankActivityResultHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankMainUILifecycle;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JavascriptCallMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.providers.FileProviderUtils;
import com.solvetec.froadsqbk.base.libs.utils.ActivityStateUtil;
import com.solvetec.froadsqbk.base.libs.utils.ApkInstallUtils;
import com.solvetec.froadsqbk.base.libs.utils.BitmapCodec;
import com.solvetec.froadsqbk.base.libs.utils.CompatUtils;
import com.solvetec.froadsqbk.base.libs.utils.FileUtils2;
import com.solvetec.froadsqbk.base.libs.utils.KeyboardUtils;
import com.solvetec.froadsqbk.base.libs.utils.UrlUtils;
import com.solvetec.froadsqbk.base.libs.utils.ValueUtil;
import com.solvetec.froadsqbk.base.libs.views.listener.RedirectListener;
import com.solvetec.froadsqbk.base.libs.views.message.PageMessage;
import com.solvetec.froadsqbk.base.libs.views.filechooser.CustomerInfoSyncView;
import com.solvetec.froadsqbk.base.libs.views.filechooser.UiActivityHelper;
import com.solvetec.froadsqbk.base.libs.views.fragments.FragmentCommunicationListener;
import com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment;
import com.solvetec.froadsqbk.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多页面框架主Activity
 */
public class SqMainMultiContentActivity extends BaseActivity implements
        FragmentCommunicationListener, RedirectListener
{
    private static final String TAG = SqMainMultiContentActivity.class.getSimpleName();
    
    /**
     * These deprecated codes are kept for callers. PAY_CODE_RESULT_CODE and
     * PAY_CODE_SCAN_RESULT_CODE are still matched in handleMsg, which replays them as scan
     * results.
     */
    @Deprecated
    public static final int SCANNIN_RESULT_CODE = 16;
    @Deprecated
    public static final int PAY_CODE_RESULT_CODE = 18;
    @Deprecated
    public static final int PAY_CODE_SCAN_RESULT_CODE = 19;
    @Deprecated
    public static final int SCANING_RESULT_URL_BUTTON = 20;
    /**
     * Although named as a result code, onActivityResult matches it as a request code and passes
     * contact-picker results to UiActivityHelper.handlePickContactResult.
     */
    public static final int SELECT_PHONE_NUMBER_RESULTCODE = 501;
    
    /**
     * This request code is for a gallery pick. On success the JSON sent to the page carries the
     * image under the key "img", where IMAGE_CODE_FROM_FFTTAKEPHOTO uses "imageBase64".
     */
    public static final int IMAGE_CODE = 3;// 图片返回类型
    /**
     * 扫码指定请求码
     */
    public static final int SCANNIN_GREQUEST_CODE = 100;
    /**
     * handleMsg reads the result Intent from the message's Bundle under this key.
     */
    public static final String REQUEST_FOR_ACTIVITY_SWITCH = "request_for_activity_switch";
    
    /** 使用camera拍照 */
    public static final int REQUEST_FOR_TAKE_PHOTO = 4;
    
    /**
     * This login request code shares its branch with REQUESTCODE_BANK_LOGIN_WAITING, and both go
     * to UiActivityHelper.handleLoginResult.
     */
    public static final int LOGIN_INFO = 201;
    /**
     * This value is public and not final, so whoever starts the camera for IMAGE_BASE64 can point
     * it at the real output file. The IMAGE_BASE64 branch reads whatever path it holds when the
     * result arrives.
     */
    public static String takePhotoFilePath = "temp.png";
    
    /**
     * 登陆等待页请求码
     */
    public static final int REQUESTCODE_BANK_LOGIN_WAITING = 202;
    /**
     * 获取图片以base64方式返回
     */
    public static final int IMAGE_CODE_FROM_FFTTAKEPHOTO = 5;
    /**
     * For this request code the captured photo is compressed, rotated to portrait if it is wider
     * than tall, and returned to the page as a PNG data URI.
     */
    public static final int IMAGE_BASE64 = 64;
    
    /** WebViewFragment实例栈 */
    protected List<SQWebViewFragment> webViewFragmentList;
    
    /** 当前页面Fragment实例 */
    protected SQWebViewFragment currentFragment;
    
    /** FragmentManager实例 */
    private FragmentManager fragmentManager;
    
    /**
     * Created in onCreate around the root linear container and told about activity creation and
     * destruction.
     */
    private CustomerInfoSyncView customerInfoSyncView;
    
    /**
     * Registered for CONNECTIVITY_ACTION in onCreate and unregistered in onDestroy. It is built
     * with mUIhandler, so network changes arrive as messages that handleMsg processes.
     */
    private NetworkStateReceiver connectivityReceiver = null;
    
    /**
     * Refilled from the intent's "callbackUrl" extra on every onResume. A non-empty value opens
     * the jump confirmation dialog and the field is then reset.
     */
    private String callbackUrl = "";
    
    /**
     * This extra is read in three places: loadDefaultUrlFromIntent, the home-page check in
     * showWebViewFragment and the redirect in onNewIntent.
     */
    @Deprecated
    public static final String INTENT_WEBVIEW_LOAD_DEFAULT_URL = "com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_LOAD_DEFAULT_URL";
    
    /**
     * Only the setter and getter at the end of the class touch this flag. Nothing in this class
     * acts on its value.
     */
    private boolean topPageInIMChat = false;
    
    /**
     * 子类可重写此方法截留不想继续处理的Intent
     * 
     * @param intent
     * @return true: do not process in super
     * @see {@link #onNewIntent}
     */
    protected boolean shouldInterceptIntent(Intent intent) {
        // The default returns false, so onNewIntent goes on to setIntent and the URL redirect.
        return false;
    }
    
    /**
     * 主页面显示前的回调
     */
    protected void onBeforeFragmentsShown() {
        
    }
    
    /**
     * 主页显示后的回调
     */
    protected void onFragmentsShown() {
        
    }
    
    // 关闭当前活动窗口
    public void closeCurrentView() {
        // Delegates to processCloseView. That method either pops one covered page back into view
        // or, for app type 1 with nothing to pop, finishes the activity.
        processCloseView();
    }
    
    // 通知页面进行返回操作
    public void executeJsBackPress() {
        SQLog.d(TAG, "executeJsBackPress");
        // The back action is first offered to the page through the bridge. Only when
        // sendNativeAction returns false does the code call window.FFT_Back_Service_CallBack
        // directly through a javascript: URL on the current page.
        if (!JsBridgeManager.getInstance().sendNativeAction("", "return", true)) {
            SQWebViewFragment webviewF = currentFragment;
            webviewF.loadUrl("javascript:window.FFT_Back_Service_CallBack()");
        } else {
            SQLog.i(TAG, "method notifyNativeToJsActionMessage return true");
        }
    }
    
    /**
     * 初始化容器 子类可重写
     */
    protected void initFragments() {
        SQLog.d(TAG, "initFragments");
        // The first page is created without a URL and is not put on the list. The list stays empty
        // until another page covers it, so canCloseCurrentView returns false while this page is on
        // top.
        currentFragment = SQWebViewFragment.newInstance();
        showFragments();
    }
    
    /**
     * 返回当前WebViewFragment的URL
     */
    public String getCurrentWebViewFragmentShowUrl() {
        // This is the URL the fragment tracks itself, which can differ from WebView.getUrl in the
        // next method. For example, showLoadErrorView stores the failing URL here.
        return currentFragment != null ? currentFragment.getCurrentUrl() : null;
    }
    
    /**
     * 返回当前WebViewFragment的WebView.getURL
     */
    public String getCurrentWebViewFragmentUrl() {
        
        // Returns null until a fragment exists and its WebView has been created.
        if (currentFragment != null) {
            WebView mWebView = currentFragment.getWebView();
            if (mWebView != null) {
                return mWebView.getUrl();
            }
        }
        return null;
    }
    
    /**
     * 返回WebViewFragment总数
     */
    public int getWebViewCounter() {
        // Counts only the covered pages, not currentFragment. A home page covered by two opened
        // pages gives 2. Before onCreate builds the list the result is 0.
        return webViewFragmentList != null ? webViewFragmentList.size() : 0;
    }
    
    @Override
    protected void handleMsg(Message msg) {
        // A null message is ignored rather than passed to BaseActivity.
        if (msg == null) {
            return;
        }
        switch (msg.what) {
        // These three codes arrive as message codes and are replayed through onActivityResult as
        // answers to SCANNIN_GREQUEST_CODE. The original msg.what becomes the resultCode that
        // UiActivityHelper.handleScanResult sees.
        case RESULT_OK:
        case PAY_CODE_RESULT_CODE:
        case PAY_CODE_SCAN_RESULT_CODE:
            // If the Bundle has no Intent under REQUEST_FOR_ACTIVITY_SWITCH, data is null and the
            // scan handler receives null.
            Intent data = msg.getData().getParcelable(REQUEST_FOR_ACTIVITY_SWITCH);
            onActivityResult(SCANNIN_GREQUEST_CODE, msg.what, data);
            break;
        case 16777220: // 网络状态变化
            // msg.obj is expected to be a JSON string with a "type" field that sets the current
            // page's web settings. If parsing fails, the error is only logged and the raw string
            // is still pushed below.
            String networkInfo = (String) msg.obj;
            try {
                JSONObject json = new JSONObject(networkInfo);
                SQWebViewFragment webView = currentFragment;
                webView.setWebSettings(json.getString("type"));
                
            } catch (JSONException e) {
                SQLog.d(TAG, e.getMessage());
            }
            // The string is pushed to the page only once the current page's bridge is attached.
            // Before that, the change only affects the web settings above.
            if (currentFragment != null && currentFragment.isBridgeAttached()) {
                pushNetworkInfo(networkInfo);
            }
            break;
        default:
            // Every other message code goes to BaseActivity.
            super.handleMsg(msg);
        }
    }
    
    /**
     * 显示子容器Fragment
     */
    protected void showFragments() {
        SQLog.d(TAG, "showFragments");
        // The order is: hook, add the fragment, hook. A subclass that overrides initFragments must
        // set currentFragment before calling showFragments, because showWebViewFragment adds that
        // instance.
        onBeforeFragmentsShown();
        
        showWebViewFragment();
        
        onFragmentsShown();
    }
    
    /**
     * 显示WebView
     */
    protected void showWebViewFragment() {
        SQLog.d(TAG, "showWebViewFragment");
        // The transaction is begun before the home check. On the finish path it is dropped without
        // being committed.
        FragmentTransaction fgrtucTransaction = getSupportFragmentManager().beginTransaction();
        
        Intent intent = getIntent();
        String fgTag = null;
        if (intent != null) {
            // The view-tag extra becomes the fragment tag. A non-blank tag makes isStaticWebview
            // treat the page as static, and "1" marks it as the home page.
            fgTag = intent.getStringExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_VIEWTAG");
        }
        String loadDefaultUrl = intent != null ? intent.getStringExtra(INTENT_WEBVIEW_LOAD_DEFAULT_URL) : null;
        // With embed mode 1 and app type 1, a request for the home page finishes the activity
        // without adding any fragment. Such a request is either tag "1" or a URL that
        // UrlUtils.isIndexUrl accepts.
        if (mCurrentSocialBank.getSdkEmbedHomeMode() == 1 && mCurrentSocialBank.getSocialBankAppType() == 1
                && ("1".equals(fgTag) || UrlUtils.isIndexUrl(loadDefaultUrl))) {
            // SDK场景下 进入首页直接finish
            finish();
            return;
        } else {// 在线app场景
        
            // setFullScreen is called only when the extra is present, and only third-view pages
            // take a title, title colour and bar colour from the intent. The full-screen flag
            // changes how onKeyDown handles the back key.
            if (intent != null && intent.hasExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_ISTHIRDVIEW")) {
                boolean isThirdView = intent.getBooleanExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_ISTHIRDVIEW", false);
                currentFragment.setFullScreen(isThirdView);
                if (isThirdView) {
                    // 设置标题、颜色值等
                    String title = intent.getStringExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_NAVITITLE");
                    String titleColor = intent.getStringExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_NAVITITLECOLOR");
                    String bgColor = intent.getStringExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_NAVIBGCOLOR");
                    currentFragment.setTitleText(title);
                    currentFragment.setTitleColor(titleColor);
                    currentFragment.setNaviBackgroundColor(bgColor);
                }
            }
            
            // A blank or missing tag adds the fragment untagged, so the first page then counts as
            // a normal, closable page rather than a static one.
            if (intent != null && intent.hasExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_VIEWTAG")
                    && !StringUtil.isTrimEmpty(fgTag)) {
                fgrtucTransaction.add(R.id.social_bank_base_fragment_container,
                                      currentFragment,
                                      fgTag);
            } else {
                fgrtucTransaction.add(R.id.social_bank_base_fragment_container, currentFragment);
            }
            // commitAllowingStateLoss lets the add go through even after state has been saved.
            // onSaveInstanceState empties the saved bundle anyway, so no fragment state is kept.
            fgrtucTransaction.commitAllowingStateLoss();
        }
    }
    
    @Override
    protected void initView() {
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dispatched by request code. Most branches break and then reach
        // super.onActivityResult. The IMAGE cancel path and a default-branch result claimed by
        // UiActivityHelper return early and skip super.
        SQLog.d(TAG, "onActivityResult>>>requestCode:" + requestCode + ">>>resultCode:" + resultCode);
        String result = "";
        switch (requestCode) {
        case IMAGE_CODE_FROM_FFTTAKEPHOTO:
        case IMAGE_CODE:
            // A non-OK pick is reported to the page as {"result":"0","cancel":"true"}, and the
            // method returns before super.
            if (resultCode != RESULT_OK) {
                JsBridgeManager.getInstance().notifySuccess("{\"result\":\"0\",\"cancel\":\"true\"}");
                return;
            }
            try {
                SQLog.i(TAG, "字符串 datas==");
                // If data, its URI or the returned cursor is null, the exception that follows is
                // caught below and the page receives an empty string.
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                SQLog.i(TAG, "获取相册图片路径==" + proj);
                // 获取选中图片的路径
                Cursor cursor = UiActivityHelper.queryCursor(this,
                                                             uri,
                                                             proj,
                                                             null,
                                                             null,
                                                             null);
                
                // getColumnIndexOrThrow throws when the DATA column is absent, which also ends in
                // the catch block and an empty result.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                
                String screenpath = cursor.getString(column_index);
                SQLog.i(TAG, "获取相册图片路径==" + screenpath);
                
                String datas = BitmapCodec.fileToPngDataUri(screenpath);
                
                SQLog.i(TAG, "字符串 datas==" + datas);
                String name = "";
                // A blank path gives the name "test.png". Otherwise the name is the last path
                // segment, so "/sdcard/DCIM/a.jpg" becomes "a.jpg".
                if ("".equals(screenpath) || screenpath == null) {
                    name = "test.png";
                } else {
                    name = screenpath.substring(screenpath.lastIndexOf("/") + 1);
                }
                String key = requestCode == IMAGE_CODE_FROM_FFTTAKEPHOTO ? "imageBase64" : "img";
                // For an IMAGE_CODE pick of "/x/a.jpg" the page receives
                // {"result":"1","name":"a.jpg","img":"<data URI>"}. The data URI comes from
                // BitmapCodec.fileToPngDataUri.
                result = "{\"result\":\"1\",\"name\":\"" + name + "\",\"" + key + "\":\"" + datas + "\"}";
            } catch (Exception e) {
                SQLog.e(TAG, "获取图片异常 ==" + e.toString());
                result = "";
            }
            JsBridgeManager.getInstance().notifySuccess(result);
            break;
        case REQUEST_FOR_TAKE_PHOTO:
            // There are three outcomes. A cancel gives {"cancel":"true"}. OK with savings.png
            // present gives the name/img JSON, or the cancel JSON if conversion returns "". Any
            // other result code, or OK without the file, sends an empty string.
            result = "";
            if (resultCode == RESULT_CANCELED) {
                result = "{\"cancel\":\"true\"}";
            }
            // The camera is expected to have written savings.png into CachePaths.getImDir(). Only
            // the file's existence is checked, not its age.
            File expected_file = new File(CachePaths.getImDir(), "savings.png");
            if (resultCode == RESULT_OK && expected_file.exists()) {
                String datas = BitmapCodec.fileToPngDataUri(expected_file.getPath());
                if ("".equals(datas)) {
                    result = "{\"cancel\":\"true\"}";
                } else {
                    result = "{\"name\":\"temp.png\",\"img\":\"" + datas + "\"}";
                }
            }
            JsBridgeManager.getInstance().notifySuccess(result);
            
            break;
        case LOGIN_INFO:
        case REQUESTCODE_BANK_LOGIN_WAITING:
            UiActivityHelper.handleLoginResult(requestCode, resultCode, data);
            break;
        case SCANNIN_GREQUEST_CODE:
            UiActivityHelper.handleScanResult(requestCode, resultCode, data, this);
            break;
        case SELECT_PHONE_NUMBER_RESULTCODE:// 手机联系人
            UiActivityHelper.handlePickContactResult(requestCode, resultCode, data);
            break;
        case 1111:
            // The child is expected to answer 2222. This activity then passes 2222 on and
            // finishes, but only when the social bank reports isNXYStandard. Otherwise nothing
            // happens here and the result still reaches super.
            if (resultCode == 2222 && SQApplication.getApp().getSocialBank().isNXYStandard()) {
                setResult(2222);
                finish();
            }
            break;
        case IMAGE_BASE64:
            if (resultCode == RESULT_OK) {
                // If the photo file is missing or is a directory, neither the compression nor the
                // media scan runs and the page receives nothing.
                final File sourceSQFile = new File(takePhotoFilePath);
                
                if (sourceSQFile.exists() && sourceSQFile.isFile()) {
                    
                    // compressPic writes "tempPhoto.jpg" and hands the File to onSuccess. onStart
                    // and onFail are empty, so a failed compression sends nothing to the page.
                    FileUtils2.compressPic(this, takePhotoFilePath, "tempPhoto.jpg",
                                                new DownloadCallback() {
                                                    
                                                    @Override
                                                    public void onStart() {
                                                        
                                                    }
                                                    
                                                    @Override
                                                    public void onSuccess(File file) {
                                                        String comFilePath = file.getAbsolutePath();
                                                        SQLog.d(TAG, "onSuccess>>>comFilePath:" + comFilePath);
                                                        // If decodeFile returns null, for example for an
                                                        // unreadable file, no message is sent.
                                                        Bitmap bitmap = BitmapFactory.decodeFile(comFilePath);
                                                        if (bitmap != null) {
                                                            int w = bitmap.getWidth(), h = bitmap.getHeight();
                                                            SQLog.d(TAG, "IMAGE_BASE64>>>bitmap.getWidth:" + w
                                                                    + ">>>bitmap.getHeight:" + h);
                                                            // A landscape bitmap is rotated 90 degrees so the
                                                            // page always gets portrait output. For example,
                                                            // 4000x3000 becomes 3000x4000, while 3000x4000 and
                                                            // square images are sent unrotated.
                                                            if (w > h) {
                                                                Matrix mtx = new Matrix();
                                                                mtx.setRotate(90);
                                                                // The full source rectangle is used with the
                                                                // rotation matrix, and filtering is enabled to
                                                                // smooth the rotated pixels.
                                                                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap,
                                                                                                           0,
                                                                                                           0,
                                                                                                           bitmap.getWidth(),
                                                                                                           bitmap.getHeight(),
                                                                                                           mtx,
                                                                                                           true);
                                                                SQLog.d(TAG,
                                                                        "IMAGE_BASE64>>>tmBitmap.getWidth:"
                                                                                + rotatedBitmap.getWidth()
                                                                                + ">>>tmBitmap.getHeight:"
                                                                                + rotatedBitmap.getHeight());
                                                                try {
                                                                    // An encoding error returns silently without
                                                                    // notifying the page. The finally block still
                                                                    // recycles both bitmaps once the Base64 string
                                                                    // exists or has failed.
                                                                    String bitmapBase64 = BitmapCodec.bitmapToBase64(rotatedBitmap);
                                                                    JsBridgeManager.getInstance()
                                                                            .notifySuccess("data:image/png;base64," + bitmapBase64);
                                                                } catch (Exception e) {
                                                                    return;
                                                                } finally {
                                                                    bitmap.recycle();
                                                                    rotatedBitmap.recycle();
                                                                }
                                                            } else {// 宽不大于高
                                                                try {
                                                                    String bitmapBase64 = BitmapCodec.bitmapToBase64(bitmap);
                                                                    JsBridgeManager.getInstance()
                                                                            .notifySuccess("data:image/png;base64," + bitmapBase64);
                                                                } catch (Exception e) {
                                                                    return;
                                                                } finally {
                                                                    bitmap.recycle();
                                                                }
                                                                
                                                            }
                                                        }
                                                    }
                                                    
                                                    @Override
                                                    public void onFail(String failureMessage) {
                                                        
                                                    }
                                                });
                    // 通知图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The content URI comes from FileProviderUtils, which also receives the intent
                    // before the data is set on it.
                    Uri contentUri = FileProviderUtils.getUriWithIntent(this, sourceSQFile, intent);
                    intent.setData(contentUri);
                    sendBroadcast(intent);
                }
            }
            
            break;
        case 1002:
            // The result is passed to the operation handler with id 10, but only if that handler
            // implements ISocialBankActivityResultHandler.
            ISocialBankHandler handler = SocialBankOperationManager.getInstance().getOperationHandler(10);
            if (handler instanceof ISocialBankActivityResultHandler) {
                ((ISocialBankActivityResultHandler) handler).onActivityResult(this,
                                                                              requestCode,
                                                                              resultCode,
                                                                              data);
            }
            break;
        // Expects the "eid_reqid" extra. A blank value gives result "0". A JSON object with at
        // least one non-blank value gives result "1" with the object under reqid and data. For
        // example {"a":""} gives "0", and {"a":"x"} gives "1".
        case 601:
            JSONObject resultObject = new JSONObject();
            if (resultCode == RESULT_OK) {
                String reqid = data.getStringExtra("eid_reqid");
                try {
                    if (!StringUtil.isTrimEmpty(reqid)) {
                        boolean isValid = false;
                        try {
                            JSONObject reqObj = new JSONObject(reqid);
                            for (Iterator keys = reqObj.keys(); keys.hasNext();) {
                                String key = (String) keys.next();
                                String val = reqObj.optString(key);
                                if (!StringUtil.isTrimEmpty(val)) {
                                    isValid = true;
                                    break;
                                }
                            }
                            if (isValid) {
                                resultObject.put("result", "1");
                                resultObject.put("reqid", reqObj);
                                resultObject.put("data", reqObj);
                            } else {
                                resultObject.put("result", "0");
                            }
                        } catch (JSONException e) {
                            resultObject.put("result", "1");
                            resultObject.put("reqid", reqid);
                            resultObject.put("data", reqid);
                        }
                        
                    } else {
                        resultObject.put("result", "0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    resultObject.put("result", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            result = resultObject.toString();
            JsBridgeManager.getInstance().notifySuccess(result);
            break;
        // There is no break here, so request 22 logs its own line and then runs the same install
        // path as 21.
        case 22:
            SQLog.i(TAG, "forceinstall permission request return back");
            // 继续执行安装权限返回的处理
        case 21:
            SQLog.i(TAG, "install permission request return back");
            // The cached APK is installed only if ApkInstallUtils.needsUnknownSourcesPermission
            // now returns false. Otherwise the result is ignored and no install is tried.
            if (!ApkInstallUtils.needsUnknownSourcesPermission()) {
                // 继续安装下载完成的APK文件
                ApkInstallUtils.installApkCompat(this,
                                                 SQApplication.getApp().getApkCachePath(),
                                                 SQApplication.getApp().isForceInstall());
            }
            break;
        default:
            // A new helper is created for each unmatched request code. If it claims the result,
            // the method returns without calling super.
            if (new UiActivityHelper().shouldHandleResult(this,
                                                          requestCode,
                                                          resultCode,
                                                          data)) {
                SQLog.d(TAG, "squiHelper intercept result: " + requestCode + " " + resultCode);
                return;
            }
            break;
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // This runs before super.onCreate, so an index URL passed in the launching intent is
        // stored through SQBankInitManager before BaseActivity's setup.
        loadDefaultUrlFromIntent(getIntent());
        super.onCreate(savedInstanceState);
        SQLog.i(TAG, "onCreate");
        // Until this line the list is null, so getWebViewCounter returns 0 and canCloseCurrentView
        // returns false.
        webViewFragmentList = new ArrayList<SQWebViewFragment>();
        fragmentManager = getSupportFragmentManager();
        // The receiver posts to mUIhandler, which is how connectivity changes reach handleMsg.
        connectivityReceiver = new NetworkStateReceiver(mUIhandler);
        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);
        
        // The layout must be set before the container lookup and initFragments, because
        // social_bank_base_fragment_container and the linear container belong to it.
        setContentViewFromBasic(R.layout.sq_solvetec_base_main_activity);
        LinearLayout containLL = (LinearLayout) findViewById(R.id.social_bank_base_activity_linear_container);
        customerInfoSyncView = new CustomerInfoSyncView(this, containLL);
        customerInfoSyncView.onActivityCreate();
        initFragments();
        
        // Operation handler 3 is told the main UI exists. It receives the matching destroyed and
        // resumed calls later in the lifecycle.
        ISocialBankHandler operationHandler = SocialBankOperationManager.getInstance().getOperationHandler(3);
        if (operationHandler != null) {
            ((ISocialBankMainUILifecycle) operationHandler).onSocialMainUICreated(this);
        }
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // This pairs with the registerReceiver call in onCreate.
        unregisterReceiver(connectivityReceiver);
        customerInfoSyncView.onActivityDestroy();
        UIHandlerManger.getInstance().onMainMultiContentActivityDestroy(this);
        
        ISocialBankHandler operationHandler = SocialBankOperationManager.getInstance().getOperationHandler(3);
        if (operationHandler != null) {
            ((ISocialBankMainUILifecycle) operationHandler).onSocialMainUIDestroyed(this);
        }
        
        // All handlers are reset after handler 3 has been told of the destruction.
        // resumeAllHandlers in onResume is the counterpart.
        SocialBankOperationManager.getInstance().resetAllHandlers();
    }
    
    /**
     * 添加WebView返回操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // true means the key event is consumed, and it stays true unless BaseActivity decides
        // otherwise.
        boolean result = true;
        // Only the back key on a valid activity is handled here. Every other key goes straight to
        // BaseActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK && ActivityStateUtil.isActivityValid(this)) {
            
            // Full-screen pages use WebView history first and close the view only when there is
            // none left. The JS bridge is not consulted for them.
            if (currentFragment.isFullScreen()) {
                if (currentFragment.canGoBack()) {
                    currentFragment.goBackOrForward(-1);
                } else {
                    closeCurrentView();
                }
                
                return result;
            }
            // 当前页面的JS通信接口是否就绪
            boolean isJsRdy = currentFragment.isBridgeAttached();
            if (!isJsRdy) {// 没就绪,进行走原生关闭操作
                boolean canClose = canCloseCurrentView();
                if (canClose && !isStaticWebview(currentFragment)) {
                    SQLog.d(TAG, "social bank js is not ready,use native closeview method");
                    closeCurrentView();
                } else {
                    SQLog.i(TAG, "will call BaseActivity onKeyDown");
                    result = super.onKeyDown(keyCode, event);
                }
            } else {
                executeJsBackPress();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
        
    }
    
    // 当前是否可以关闭视图
    private boolean canCloseCurrentView() {
        // A page can close only when the list is non-empty and its last entry is not the current
        // fragment. For example, list [home] with current page B gives true, and an empty list
        // gives false.
        int size = getWebViewCounter();
        SQLog.d(TAG, "canCloseView>>>size:" + size);
        
        if (size == 0) {
            return false;
        } else {
            SQWebViewFragment oldWebviewFrament = webViewFragmentList.get(size - 1);
            if (oldWebviewFrament != currentFragment) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    // 判断是静态页面
    private boolean isStaticWebview(SQWebViewFragment fragment) {
        // Static means having any non-blank tag, so the home page tagged "1" counts as static too.
        boolean result = false;
        if (fragment != null) {
            String fgTag = fragment.getTag();
            SQLog.d(TAG, "isStaticWebview>>>fgTag:" + fgTag);
            
            if (!StringUtil.isTrimEmpty(fgTag)) {
                result = true;
            }
        }
        return result;
    }
    
    public void onLoadingCancel(View view) {
        // When nothing lies beneath the current page, the activity finishes. Otherwise only the
        // top page closes. Any exception while deciding also finishes the activity.
        try {
            if (webViewFragmentList == null
                    || (webViewFragmentList.isEmpty() || webViewFragmentList.get(webViewFragmentList.size() - 1) == currentFragment)) {
                finish();
            } else {
                closeCurrentView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The index URL is stored before the intercept check, so it is saved even for intents that
        // a subclass intercepts.
        loadDefaultUrlFromIntent(intent);
        if (shouldInterceptIntent(intent)) {
            return;
        }
        // setIntent makes later getIntent calls, such as the callbackUrl read in onResume, see
        // this intent's extras.
        setIntent(intent);
        if (intent != null) {
            final String url = intent.getStringExtra(INTENT_WEBVIEW_LOAD_DEFAULT_URL);
            SQLog.i(TAG, "onNewIntent 通知url" + url);
            if (url != null) {
                SQWebViewFragment currentFragment = this.currentFragment;
                // Clearing history first stops WebView back navigation from returning to pages
                // loaded before this redirect.
                currentFragment.clearHistory();
                currentFragment.redirectUrl(url);
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        SQLog.i(TAG, "onPause");
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        SQLog.i(TAG, "onRestart");
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SQLog.d(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        SQLog.i(TAG, "onResume");
        // UIHandlerManger is told this activity resumed. onDestroy gives it the matching destroy
        // call.
        UIHandlerManger.getInstance().onMainMultiContentActivityResume(this);
        callbackUrl = getIntent().getStringExtra("callbackUrl");
        // The dialog is shown for any non-empty value. Clearing the field afterwards affects only
        // the field, because the next onResume reads the intent extra again.
        if (callbackUrl != null && !"".equals(callbackUrl)) {
            showJumpConfirmDialog(callbackUrl);
            callbackUrl = "";
        }
        
        // Handlers are resumed before handler 3 is told. Here the cast is guarded by an instanceof
        // check.
        SocialBankOperationManager.getInstance().resumeAllHandlers();
        
        ISocialBankHandler operationHandler = SocialBankOperationManager.getInstance().getOperationHandler(3);
        if (operationHandler instanceof ISocialBankMainUILifecycle) {
            ((ISocialBankMainUILifecycle) operationHandler).onSocialMainUIResumed(this);
        }
        
    }
    
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SQLog.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // The bundle is emptied after super has written into it, which removes the saved
        // FragmentManager state as well. A recreated activity therefore rebuilds its pages from
        // the intent in onCreate.
        if (outState != null && !outState.isEmpty()) {
            outState.clear();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        SQLog.i(TAG, "onStart");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        SQLog.i(TAG, "onStop");
    }
    
    // 根据原生提供的Url创建窗口
    public void openUriUrlInNewWeb(final String url) {
        SQLog.d(TAG, "openUriUrlInNewWeb " + url);
        // Zero delay means the page is added at once, on the caller's thread.
        openUriUrlInNewWeb(url, 0);
    }
    // 根据原生提供的Url创建窗口
    public void openUriUrlInNewWeb(final String url, long delay) {
        SQLog.d(TAG, "openUriUrlInNewWeb " + delay + " " + url);
        // A delay of zero or less adds the page straight away. A positive delay posts the add to
        // mUIhandler after that many milliseconds, while the URL captured now is kept.
        if (delay <= 0) {
            processAddViewEvent(url);
        } else {
            mUIhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    processAddViewEvent(url);
                }
            }, delay);
        }
    }
    
    // 事件处理
    @Override
    public int processCommunication(String event_type, Object obj) {
        
        // Events are dispatched by exact string match, and unknown events are ignored. The method
        // returns 0 in every case.
        if ("com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_OPEN".equals(event_type)) {
            processAddViewEvent(obj);
        } else if ("com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_CLOSE".equals(event_type)) {
            processCloseView();
        } else if ("com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_CLOSE_OTHER".equals(event_type)) {
            closeOtherWebView();
        } else if ("com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_OPEN_STATIC_VIEW".equals(event_type)) {
            processAddStaticViewEvent(obj);
        } else if ("com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_H5_LOGOUT_EVENT".equals(event_type)) {
            // 注销时关闭其他页面
            if (ValueUtil.isHigherVersion("3.9.3", "3.9.0")) {
                closeOtherViewsRetain(currentFragment, false, false);
            }
        } else if ("com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_H5_LOGIN_EVENT".equals(event_type)) {
            // 登录时关闭其他页面，保留普通页
            if (ValueUtil.isHigherVersion("3.9.3", "3.9.0")) {
                // On login, covered pages with a blank tag are kept and tagged pages are closed.
                closeOtherViewsRetain(currentFragment, false, true);
            }
        } else if ("com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_H5_SHOWINDEX_EVENT".equals(event_type)) {
            // This acts only in embed mode 1 with app type 1. The activity finishes, and the
            // PageMessage is broadcast locally so a receiver elsewhere can show the home page. obj
            // must be a PageMessage in this case.
            if (mCurrentSocialBank.getSdkEmbedHomeMode() == 1 && mCurrentSocialBank.getSocialBankAppType() == 1) {
                finish();// 关闭当前页
                PageMessage message = (PageMessage) obj;
                Intent intent = new Intent("com.solvetec.froadsqbk.base.libs.views.fragments.requestjumphome.action");
                intent.putExtra("message", message);
                LocalBroadcastManager.getInstance(SQApplication.getAppContext()).sendBroadcast(intent);
            }
        }
        
        return 0;
    }
    
    /**
     * 接收到的网络状态变化及信息
     */
    public void pushNetworkInfo(String networkInfo) {
        // A false return, meaning nothing took the "netstate" action, is only logged.
        if (!JsBridgeManager.getInstance().sendNativeAction(networkInfo,
                                                            "netstate",
                                                            true)) {
            SQLog.d(TAG, "No networkinfo action at the moment.");
        }
        
    }
    
    // 关闭其他视图 保留第一个首页
    private void closeOtherView(SQWebViewFragment fagment) {
        SQLog.d(TAG, "closeOtherView fragment");
        closeOtherViewsRetain(fagment, true, false);
    }
    
    private void closeOtherViewsRetain(Fragment fgment, boolean retainFirst, boolean retainStaticView) {
        SQLog.d(TAG, "closeOtherView retainHome:" + retainFirst + " retainCommonPage:" + retainStaticView);
        // Only list entries are examined, so currentFragment is never removed unless it is itself
        // in the list. The callback to the page is queued only when the list was non-empty at the
        // start.
        int size = webViewFragmentList.size();
        SQLog.d(TAG, "closeOtherView>>>size:" + size);
        
        if (size == 0) {
            return;
        } else {
            Iterator<SQWebViewFragment> iter = webViewFragmentList.iterator();
            while (iter.hasNext()) {
                SQWebViewFragment oldWebviewFrament = iter.next();
                if (fgment == oldWebviewFrament) {
                    SQLog.i(TAG, "closeOtherView found same with current fragment");
                    if (oldWebviewFrament != null && oldWebviewFrament.getWebView() != null) {
                        SQLog.d(TAG, "webUrl " + oldWebviewFrament.getWebView().getUrl());
                    }
                    continue;
                }
                // The transaction is begun before the retain checks. Retained entries leave their
                // transaction uncommitted.
                FragmentTransaction fgrtucTransaction = fragmentManager.beginTransaction();
                String fgTag = oldWebviewFrament.getTag();
                SQLog.d(TAG, "closeOtherView>>>fgTag:" + fgTag);
                
                //首页
                if (retainFirst && "1".equals(fgTag)) {
                    SQLog.d(TAG, "closeOtherView>>>retainHome continue");
                    continue;
                } else if (retainStaticView && StringUtil.isTrimEmpty(fgTag)) {//保留普通页
                    SQLog.d(TAG, "closeOtherView>>> retainCommonPage continue");
                    continue;
                }
            
                fgrtucTransaction.remove(oldWebviewFrament);
                // The WebView is unregistered from the bridge in the same step as its fragment
                // removal, so the bridge keeps no reference to a removed page.
                JsBridgeManager.getInstance().removeWebView(oldWebviewFrament.getWebView());
                fgrtucTransaction.commitAllowingStateLoss();
                // Removing through the iterator keeps the iteration valid while entries are
                // dropped.
                iter.remove();
            }
            
            // An empty-payload FFT_NativeAddNewView_CallBack is queued so the page learns that the
            // page stack changed.
            JsBridgeManager.getInstance().enqueueMessage(new JavascriptCallMessage(0, "", "FFT_NativeAddNewView_CallBack", ""));
        }
        
    
    }
    // 关闭其他非静态视图
    private void closeOtherWebView() {
        // Removes every non-static list entry and keeps the tagged ones. currentFragment is left
        // alone unless it is in the list.
        int size = webViewFragmentList.size();
        SQLog.d(TAG, "closeOtherWebView>>>size:" + size);
        
        if (size == 0) {
            return;
        } else {
            for (int index = 0; index < webViewFragmentList.size(); index++) {
                SQWebViewFragment oldWebviewFrament = webViewFragmentList.get(index);
                FragmentTransaction fgrtucTransaction = fragmentManager.beginTransaction();
                if (isStaticWebview(oldWebviewFrament)) {
                    SQLog.d(TAG, "closeOtherWebView>>>continue");
                } else {
                    SQLog.d(TAG, "will remove this fragment");
                    fgrtucTransaction.remove(oldWebviewFrament);
                    JsBridgeManager.getInstance().removeWebView(oldWebviewFrament.getWebView());
                    fgrtucTransaction.commitAllowingStateLoss();
                    webViewFragmentList.remove(oldWebviewFrament);
                    // The index steps back to make up for the shift after removal. For [A "", B
                    // "x", C ""], A is removed, B at index 0 is kept, C is removed, and [B]
                    // remains.
                    index--;
                }
            }
        }
    }
    
    /**
     * A String is taken as the URL alone. A Map supplies its "url" key and is also passed on as
     * options. Any other type is ignored.
     */
    private void processAddViewEvent(Object eventObj) {
        SQLog.d(TAG, "processAddViewEvent");
        if (eventObj instanceof String) {
            processAddView((String) eventObj, null);
        } else if (eventObj instanceof Map) {
            Map<String, String> param = (Map<String, String>) eventObj;
            processAddView(param.get("url"), eventObj);
        }
    }
    
    private void processAddStaticViewEvent(Object eventObj) {
        SQLog.d(TAG, "processAddStaticViewEvent");
        // obj must be a Map. Its keys are tag, url, clear and fullScreen.
        Map<String, String> paramMap = (Map<String, String>) eventObj;
        // In embed mode 1 with app type 1, a request for the home page becomes a SHOWINDEX event
        // instead of opening a page here.
        if (mCurrentSocialBank.getSdkEmbedHomeMode() == 1 && mCurrentSocialBank.getSocialBankAppType() == 1
                && ("1".equals(paramMap.get("tag")) || UrlUtils.isIndexUrl(paramMap.get("url")))) {
            PageMessage message = new PageMessage();
            message.setUrl(paramMap.get("url"));
            message.setLoadUrl(true);
            processCommunication("com.solvetec.froadsqbk.base.libs.views.fragments.SQWebViewFragment.FRAGMENT_EVENT_TYPE_H5_SHOWINDEX_EVENT", message);
            return;
        }
        
        FragmentTransaction fgrtucTransaction = fragmentManager.beginTransaction();
        String tag = paramMap.get("tag");
        String clearParam = paramMap.get("clear");
        String curUrl = paramMap.get("url");
        SQLog.d(TAG, "processAddStaticViewEvent>>>clear:" + clearParam);
        // An existing fragment with the same tag is reused unless it is already being removed. In
        // that case a fresh fragment is created below.
        Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
        if (oldFragment != null && !oldFragment.isRemoving()) {
            SQLog.d(TAG, "fragment hashCode = " + oldFragment.hashCode());
            SQWebViewFragment webViewFragment = (SQWebViewFragment) oldFragment;
            // When the found fragment is already current, nothing is hidden or shown, but its URL
            // may still be reloaded.
            if (webViewFragment.hashCode() != currentFragment.hashCode()) {
                CompatUtils.invokeSetReorderingAllowed(fgrtucTransaction, true);
                fgrtucTransaction.hide(currentFragment).show(webViewFragment).commitAllowingStateLoss();
            }
            
            String webViewUrl = webViewFragment.getCurrentUrl();
            SQLog.d(TAG, "processAddStaticViewEvent>>>webViewUrl:" + webViewUrl);
            SQLog.d(TAG, "processAddStaticViewEvent>>>curUrl:" + curUrl);
            // The page reloads only when the requested URL differs from the one it tracks.
            // TextUtils.equals treats two nulls as equal.
            if (!TextUtils.equals(curUrl, webViewUrl)) {
                webViewFragment.loadUrl(curUrl);
            }
            KeyboardUtils.hideKeyBoardForce(this);
            
            // The old current page is pushed and the reused page is taken out of the list, so it
            // is never both current and covered. For example, list [home] with current A and a
            // reuse of home leaves [A] with home current.
            if (!webViewFragmentList.contains(currentFragment)) {
                SQLog.d(TAG, "processAddStaticViewEvent>>>webViewFragmentList.contains(webViewFragment) --- false>>>tag:" + currentFragment.getTag());
                webViewFragmentList.add(currentFragment);
            } else {
                SQLog.d(TAG, "processAddStaticViewEvent>>>webViewFragmentList.contains(webViewFragment) --- true>>>tag:" + currentFragment.getTag());
            }
            
            if (webViewFragmentList.contains(webViewFragment)) {
                SQLog.d(TAG, "processAddStaticViewEvent>>>webViewFragmentList.contains(newWebviewFragment) --- true>>>tag:" + webViewFragment.getTag());
                webViewFragmentList.remove(webViewFragment);
            } else {
                SQLog.d(TAG, "processAddStaticViewEvent>>>webViewFragmentList.contains(newWebviewFragment) --- false>>>tag:" + webViewFragment.getTag());
            }
            
            currentFragment = webViewFragment;
            JsBridgeManager jsBridgeManager = JsBridgeManager.getInstance();
            //将webview前置
            jsBridgeManager.bringWebViewToFront(webViewFragment.getWebView());
            
            JSONObject json = new JSONObject();
            try {
                json.put("originUrl", curUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //回传切换页面的url
            jsBridgeManager.enqueueMessage(new JavascriptCallMessage(0, json.toString(), "FFT_NativeAddNewView_CallBack", ""));
        } else {
            SQLog.d(TAG, "fragment == null or isRemoving");
            String fullScreen = paramMap.get("fullScreen");
            SQLog.d(TAG, "processAddStaticViewEvent>>>fullScreen:" + fullScreen);
            
            // A new static page is added under the requested tag, so a later request with the same
            // tag finds it through findFragmentByTag.
            SQWebViewFragment webViewFragment = SQWebViewFragment.newInstance(curUrl);
            webViewFragment.setHeaderVisibility("true".equals(fullScreen) ? View.GONE : View.VISIBLE);//全屏页面不显示头部
            
            CompatUtils.invokeSetReorderingAllowed(fgrtucTransaction, true);
            
            fgrtucTransaction.hide(currentFragment)
                    .add(R.id.social_bank_base_fragment_container, webViewFragment, tag)
                    .commitAllowingStateLoss();
            if (!webViewFragmentList.contains(currentFragment)) {
                SQLog.d(TAG, "processAddStaticViewEvent>>>webViewFragmentList.contains(webViewFragment) --- false>>>tag:" + currentFragment.getTag());
                webViewFragmentList.add(currentFragment);
            } else {
                SQLog.d(TAG, "processAddStaticViewEvent>>>webViewFragmentList.contains(webViewFragment) --- true>>>tag:" + currentFragment.getTag());
            }
            currentFragment = webViewFragment;
        }
        // After the switch the screen mode is refreshed. clear="true" then closes every covered
        // page except the home page tagged "1".
        notifyFragmentChanged();
        if ("true".equals(clearParam)) {
            closeOtherView(currentFragment);
        }
    }
    
    
    /**
     * Confirming loads the callback URL and cancelling loads the page's default URL. Both paths
     * null the field.
     */
    private void showJumpConfirmDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要跳转吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                currentFragment.loadUrl(url);
                callbackUrl = null;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callbackUrl = null;
                currentFragment.loadDefaultUrl();
            }
        });
        builder.create().show();
    }
    
    private void processAddView(String url, final Object map) {
        
        String fullScreen = null;
        String bgColor = null;
        String naviTitle = null;
        String naviTitleColor = null;
        String isFilterParam = null;
        
        // Map options: "fullScreen" hides the header, "isOtherView" sets the fragment's
        // full-screen flag used by onKeyDown, and title, color and bg style the bar.
        if (map instanceof Map) {
            fullScreen = ((Map<String, String>) map).get("fullScreen");
            isFilterParam = ((Map<String, String>) map).get("isOtherView");
            naviTitle = ((Map<String, String>) map).get("title");
            naviTitleColor = ((Map<String, String>) map).get("color");
            bgColor = ((Map<String, String>) map).get("bg");
        }
        
        SQLog.d(TAG, "processAddView:fullScreen->" + "true".equals(fullScreen));
        
        SQWebViewFragment fragment = SQWebViewFragment.newInstance(url);
        
        fragment.setFullScreen("true".equals(isFilterParam));
        fragment.setTitleText(naviTitle);
        fragment.setNaviBackgroundColor(bgColor);
        fragment.setTitleColor(naviTitleColor);
        
        fragment.setHeaderVisibility("true".equals(fullScreen) ? View.GONE : View.VISIBLE);//全屏页面不显示头部
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The page enters from the right and the old one exits to the left. processCloseView
            // uses the mirrored animations.
            transaction.setCustomAnimations(R.anim.sq_anim_enter_from_right,
                                            R.anim.sq_anim_exit_to_left);
            
            
            transaction.hide(currentFragment);
            transaction.add(R.id.social_bank_base_fragment_container, fragment);
            
            CompatUtils.invokeSetReorderingAllowed(transaction, true);
            transaction.commitAllowingStateLoss();
            
            // The list and currentFragment change only after commit returns. An
            // IllegalStateException leaves them unchanged and shows a load-failure toast.
            webViewFragmentList.add(currentFragment);
            currentFragment = fragment;
            
            notifyFragmentChanged();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ToastUtil.showMessage(this, R.string.sqsdk_fragment_page_load_fail);
        }
    }
    
    // 通知Fragment 发生变化
    private void notifyFragmentChanged() {
        // updateScreenMode is called on whichever fragment is now current after each page change.
        if (currentFragment != null) {
            SQWebViewFragment fragment = currentFragment;
            fragment.updateScreenMode();
        }
    }
    
    // 关闭视图
    private void processCloseView() {
        // This pops one page when another lies beneath. Otherwise it finishes the activity for app
        // type 1 and does nothing for other app types.
        boolean canClose = canCloseCurrentView();
        if (canClose) {// 可以close
            int size = getWebViewCounter();
            SQLog.d(TAG, "processCloseView>>>size:" + size);
            
            // The most recently covered page, the last list entry, becomes visible again.
            SQWebViewFragment oldWebFragment = webViewFragmentList.get(size - 1);
            FragmentTransaction fgrtucTransaction = fragmentManager.beginTransaction();
            // The four-argument form also sets the pop animations, mirroring the enter-from-right
            // used when opening.
            fgrtucTransaction.setCustomAnimations(R.anim.sq_anim_enter_from_left,
                                                  R.anim.sq_anim_exit_to_right,
                                                  R.anim.sq_anim_enter_from_left,
                                                  R.anim.sq_anim_exit_to_right);
            String curTag = oldWebFragment.getTag();
            SQLog.d(TAG, "processCloseView>>>oldWebviewFragment.tag:" + curTag);
            String currentTag = currentFragment.getTag();
            SQLog.d(TAG, "processCloseView>>>webViewFragment.tag:" + currentTag);
            
            fgrtucTransaction.remove(currentFragment);
            fgrtucTransaction.show(oldWebFragment);
            CompatUtils.invokeSetReorderingAllowed(fgrtucTransaction, true);
            fgrtucTransaction.commitAllowingStateLoss();
            // The closing page's WebView is unregistered from the bridge before the list is popped
            // and the current reference is moved back.
            JsBridgeManager.getInstance().removeWebView(currentFragment.getWebView());
            webViewFragmentList.remove(oldWebFragment);
            currentFragment = oldWebFragment;
            JsBridgeManager.getInstance().enqueueMessage(new JavascriptCallMessage(0, "", "FFT_NativeAddNewView_CallBack", ""));
        
            notifyFragmentChanged();
            
            KeyboardUtils.hideKeyBoardForce(this);
        } else if (mCurrentSocialBank.getSocialBankAppType() == 1) {// sdk版直接finish
            SQWebViewFragment webviewF = currentFragment;
            final WebView webView = webviewF != null ? webviewF.getWebView() : null;
            if (webView != null) {
                // The bridge cleanup is posted to the handler, so it runs after finish() has
                // already been called.
                mUIhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            JsBridgeManager.getInstance().removeWebView(webView);
                        }
                    }
                });
                
            }
            finish();
        }
    }
    
    @Override
    public void redirectUrl(String url) {
        // Type 0 is the default mode passed to setUrlWithMode.
        redirectUrl(url, 0);
    }
    
    /**
     * 跳转url
     */
    public void redirectUrl(String url, int type) {
        SQWebViewFragment fgmt = currentFragment;
        fgmt.setUrlWithMode(url, type);
    }
    
    public void redirectEnvironmentUrl(String url) {
        SQLog.d(TAG, "redirectEnvironmentUrl");
        Fragment oldWebfragment = currentFragment;
        String currentTag = oldWebfragment.getTag();
        
        // If the current page is the home page tagged "1", it is redirected in place. Otherwise a
        // new home fragment is added over the others without hiding the old current page.
        if ("1".equals(currentTag)) {// 当前是放置首页的fragment
            SQWebViewFragment fgmt = currentFragment;
            fgmt.redirectUrl(url);
        } else {// 首页未在当前外层显示
            currentFragment = SQWebViewFragment.newInstance(url);
            FragmentTransaction fgrtucTransaction = fragmentManager.beginTransaction();
            fgrtucTransaction.add(R.id.social_bank_base_fragment_container, currentFragment, "1");
            fgrtucTransaction.commitAllowingStateLoss();
        }
        
        // No flags are set, so every covered page is closed. removeOtherFragments then also drops
        // SQWebViewFragments that are not in the list, such as the old current page.
        closeOtherViewsRetain(currentFragment, false,  false);// 环境切换
        
        removeOtherFragments(currentFragment);
        
        // The screen mode is refreshed only when a new home fragment replaced the current one.
        if (oldWebfragment != currentFragment) {
            notifyFragmentChanged();
        }
    }
    
    private void loadDefaultUrlFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra(INTENT_WEBVIEW_LOAD_DEFAULT_URL);
        boolean isIndexUrl = intent.getBooleanExtra("com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity.INTENT_WEBVIEW_ISINDEXURL", false);
        // The URL is stored as the index URL only when the ISINDEXURL extra is true. A missing URL
        // extra stores null.
        if (isIndexUrl) {
            SQBankInitManager.setIndexUrl(this, url);
        }
        
    }
    
    /**
     * Removes every fragment in the FragmentManager whose class is exactly SQWebViewFragment,
     * except the ones passed in. Subclasses are not matched, and a single transaction is committed
     * even when nothing was removed.
     */
    private void removeOtherFragments(SQWebViewFragment... fagments) {
        SQLog.d(TAG, "removeOtherFragmentFromFgr");
        if (fagments == null || fagments.length == 0) {
            return;
        }
        List<Fragment> fgrs = fragmentManager.getFragments();
        if (fgrs == null) {
            return;
        }
        Fragment fgment = null;
        FragmentTransaction fgrtucTransaction = fragmentManager.beginTransaction();
        for (int index = 0; index < fgrs.size(); index++) {
            fgment = fgrs.get(index);
            if (fgment != null
                    && fgment.getClass().getName().equals(SQWebViewFragment.class.getName())) {
                boolean valideRemove = true;
                for (int i = 0; i < fagments.length; i++) {
                    if (fagments[i] == fgment) {
                        valideRemove = false;
                        break;
                    }
                }
                if (valideRemove) {
                    fgrtucTransaction.remove(fgment);
                }
            }
        }
        fgrtucTransaction.commitAllowingStateLoss();
    }
    
    public void setTopPageIsInIMChat(boolean isInIMChat) {
        this.topPageInIMChat = isInIMChat;
    }
    
    public boolean topPageIsInIMChat() {
        return topPageInIMChat;
    }
    
    /**
     * The failing URL is stored first, so getCurrentWebViewFragmentShowUrl returns it while the
     * error page is shown.
     */
    public void showLoadErrorView(String failureUrl) {
        currentFragment.setCurrentUrl(failureUrl);
        currentFragment.showErrorPage();
    }
    
}
