/*
 * Drives a WebView's browser-side UI for one Activity: it shows load progress in a progress bar,
 * sets a title view, asks the user about geolocation requests, sends page file-upload requests to
 * a picture dialog or a video path, and moves HTML5 video into a fullscreen overlay. A file
 * request stores the WebView's callback in one of two fields. The Activity must forward its
 * onActivityResult here, and the stored callback is then answered and cleared. Fullscreen video
 * state lives in customView, fullscreenContainer and customViewCallback, which onShowCustomView
 * fills and onHideCustomView clears.
 */
package hc.mhis.paic.com.essclibrary.configuration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import essclib.pingan.ai.request.biap.net.LogUtils;

import hc.mhis.paic.com.essclibrary.BuildConfig;
import hc.mhis.paic.com.essclibrary.R;
import hc.mhis.paic.com.essclibrary.dialog.UpLoadPicSelectDialog;
import hc.mhis.paic.com.essclibrary.utils.UploadFileUtils;

public class EsscWebChromeClient extends WebChromeClient {
    private Activity mActivity;
    /**
     * Pending callback of the single-Uri file request form; the openFileChooser overloads set it,
     * and chooseBelow or ErrorCancle answer it and null it.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Pending callback of the Uri-array form; onShowFileChooser sets it, and lowRequest,
     * hightRequest or ErrorCancle answer it and null it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private TextView mtvTitle;
    private ProgressBar progressBar;
    /**
     * Non-null only while a video is shown fullscreen; showCustomView and onHideCustomView test it
     * to decide whether there is anything to do.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private CustomViewCallback customViewCallback;

    /**
     * Shared match-parent params used for the fullscreen holder, the video view inside it and the
     * loading view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public EsscWebChromeClient(ProgressBar progressBar, TextView mtvTitle, Activity activity) {
        this.progressBar = progressBar;
        this.mtvTitle = mtvTitle;
        this.mActivity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden. Any lower value, such as 40, re-applies the drawable, sets
        // progress to 40 and makes the bar visible again, so a new navigation after a finished one
        // shows the bar again.
        if (newProgress == 100) {
            if (BuildConfig.DEBUG) {
                LogUtils.d("web", "web view load done");
            }
            // 网页加载完成
            progressBar.setVisibility(View.GONE);
        } else {
            // 加载中
            progressBar.setIndeterminateDrawable(mActivity.getResources().getDrawable(R.drawable.essc_base_webview_item_progressbar));
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title view is only updated when ClientVersion.getVersionCode reports 18 or less;
        // otherwise the title text is left unchanged here.
        if (ClientVersion.getVersionCode(mActivity) <= 18) {
            mtvTitle.setText(title);
        }
    }

    /**
     * Answers whichever upload callback is pending with null, so the page's file request ends
     * without a file. The array form is checked first, and only one callback is answered and
     * cleared per call.
     */
    public void ErrorCancle() {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
            return;
        }
        if (mUploadCallbackBelow != null) {
            mUploadCallbackBelow.onReceiveValue(null);
            mUploadCallbackBelow = null;
            return;
        }
    }


    /**
     * Raw ValueCallback overload. Like the other overloads, it replaces any earlier single-Uri
     * callback and hands both callback fields to the picture dialog, which is left to answer them.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        if (BuildConfig.DEBUG) {
            LogUtils.e("openFileChoose", "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType)");
        }
        mUploadCallbackBelow = uploadMsg;
        UpLoadPicSelectDialog dialog = new UpLoadPicSelectDialog(mUploadCallbackBelow, mUploadCallbackAboveL);
        dialog.show(mActivity.getFragmentManager(), null);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // With no live Activity there is nowhere to show a dialog, so the request is refused at
        // once and the refusal is not retained.
        if (mActivity == null || mActivity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        // Each of the three exits (allow, deny, cancel) invokes the callback once. Retain is false
        // in all of them, so the choice is not kept for later requests from the same origin.
        new AlertDialog.Builder(mActivity)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        LogUtils.e("openFileChoose", "openFileChoose(ValueCallback<Uri> uploadMsg)");
        mUploadCallbackBelow = uploadMsg;
        UpLoadPicSelectDialog dialog = new UpLoadPicSelectDialog(mUploadCallbackBelow, mUploadCallbackAboveL);
        dialog.show(mActivity.getFragmentManager(), null);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        LogUtils.e("openFileChoose", "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)" + acceptType + "-->" + capture);
        mUploadCallbackBelow = uploadMsg;
        if (acceptType.contains("video")){
            UploadFileUtils.upLoadVideo(mActivity,mActivity,mUploadCallbackBelow,mUploadCallbackAboveL);
        }else {
            UpLoadPicSelectDialog dialog = new UpLoadPicSelectDialog(mUploadCallbackBelow, mUploadCallbackAboveL);
            dialog.show(mActivity.getFragmentManager(), null);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> UploadCallbackAboveL, FileChooserParams fileChooserParams) {
        mUploadCallbackAboveL = UploadCallbackAboveL;
        String[] types = fileChooserParams.getAcceptTypes();
        String type = types[0];
        // An empty first type falls through to the picture dialog.
        if (!TextUtils.isEmpty(type) && type.contains("video")) {
            UploadFileUtils.upLoadVideo(mActivity, mActivity, mUploadCallbackBelow, mUploadCallbackAboveL);
        } else {
            UpLoadPicSelectDialog dialog = new UpLoadPicSelectDialog(mUploadCallbackBelow, mUploadCallbackAboveL);
            dialog.show(mActivity.getFragmentManager(), null);
        }
        // Returning true tells the WebView that this client takes the request and will answer the
        // stored callback later.
        return true;
    }

    /**
     * Must be called from the hosting Activity's onActivityResult. API 21 and up answer the array
     * callback, older versions the single-Uri one; requestCode is not checked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= 21) {
            chooseAbove(resultCode, intent);
        } else {
            chooseBelow(resultCode, intent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("NewApi")
    private void lowRequest(Intent intent){
        Uri uri = null;
        if (intent.getExtras() != null) {
            if (Intent.ACTION_PICK.equals(intent.getAction())) {
                try {
                    // API 17 and up use getFileUri; below that getFileAbovePhotoUri is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        uri = UploadFileUtils.getFileUri(mActivity, intent.getData());
                    } else {
                        uri = UploadFileUtils.getFileAbovePhotoUri(mActivity, intent.getData());
                    }
                    LogUtils.e("EsscWebChromClient",uri.toString());
                    // A resolved Uri whose text contains "video" is first passed to
                    // UploadVideoUtils.compressVideoToActivity, and the page then receives that
                    // same Uri.
                    if (uri != null && uri.toString().contains("video")){
                        UploadVideoUtils.compressVideoToActivity(mActivity,uri.getPath());
                    }
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
                    mUploadCallbackAboveL = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // The scan runs asynchronously, so the Uri below reaches the page before
            // onScanCompleted runs. Compression of a path containing "video" therefore starts
            // after the page already has the file Uri.
            MediaScannerConnection.scanFile(mActivity, new String[]{intent.getData().getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            LogUtils.e("EsscWebChromClient","onScanCompleted:"+path);
                            if (path.contains("video")){
                                UploadVideoUtils.compressVideoToActivity(mActivity,path);
                            }
                        }
                    });
            Uri uriVideo = null;
            uriVideo = Uri.fromFile(new File(intent.getData().getPath()));

            mUploadCallbackAboveL.onReceiveValue(new Uri[]{uriVideo});
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * Does nothing when no array callback is pending; resultCode is not used on this path.
     */
    private void chooseAbove(int resultCode, Intent intent) {
        if (null == mUploadCallbackAboveL) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lowRequest(intent);
            return;
        }
        hightRequest(intent);
    }


    /**
     * Collects every Uri from the intent's ClipData for a multi-select, then replaces them with
     * the single data Uri when getDataString is non-null. With a null intent the callback receives
     * null, which ends the request with no file.
     */
    private void hightRequest(Intent intent){
        Uri[] results = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        if (BuildConfig.DEBUG) {
            LogUtils.e("chooseAbove", "video path:" + results);
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * A null intent, or any result other than RESULT_OK, answers the single-Uri callback with
     * null; otherwise it gets intent.getData(). The field is then cleared, so a later result finds
     * nothing pending.
     */
    private void chooseBelow(int resultCode, Intent intent) {
        if (null == mUploadCallbackBelow) {
            return;
        }
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        if (BuildConfig.DEBUG) {
            LogUtils.e("chooseBelow", "video path:" + result.toString());
        }
        mUploadCallbackBelow.onReceiveValue(result);
        mUploadCallbackBelow = null;
    }

    /**
     * 视频播放相关的方法
     **/

    @Override
    public View getVideoLoadingProgressView() {
        // An empty full-screen FrameLayout is returned, so nothing visible is drawn while the
        // video loads.
        FrameLayout frameLayout = new FrameLayout(mActivity);
        frameLayout.setLayoutParams(COVER_SCREEN_PARAMS);
        return frameLayout;

    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        showCustomView(view, callback);
    }

    private void showCustomView(View view, CustomViewCallback callback) {
        // Only one fullscreen view is shown at a time: a second request is refused by telling its
        // own callback the view is hidden, and the current one stays in place.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The holder goes on top of the window's decor view, so it covers the whole Activity,
        // including the WebView. The cast requires the decor view to be a FrameLayout.
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(mActivity);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
        customView.getRootView().setBackgroundColor(Color.BLACK);
        // Below API 19 the screen is also forced to landscape; onHideCustomView resets it to
        // UNSPECIFIED on the same versions.
        if (Build.VERSION.SDK_INT < 19) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask changes only that bit: false sets it, hiding
        // the status bar, and true clears it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                flag);
    }


    @Override
    public void onHideCustomView() {
        // Returns when nothing is shown, so a second call does nothing.
        if (customView == null) {
            return;
        }

        // The status bar is restored and the holder removed before the WebView's callback is told
        // the view is hidden.
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        if (Build.VERSION.SDK_INT < 19) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    // 视频播放相关的方法

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (BuildConfig.DEBUG) {
            LogUtils.e("video", "getDefaultVideoPoster");
        }
        // Without an Activity there are no resources to decode from, so null is returned.
        if (mActivity == null) {
            return null;
        }
        return BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.essc_base_web_defaultvideo);
    }

    /**
     * Black full-screen wrapper for the video view. onTouchEvent returns true, so touches the
     * video doesn't take are consumed here and never reach the WebView below.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Below API 18 this leaves fullscreen video if one is shown. From API 18 on it only makes sure
     * FLAG_FULLSCREEN is set on the window, and any custom view stays in place.
     */
    public void hideCustomView() {
        if (Build.VERSION.SDK_INT < 18) {
            if (customView != null) {
                onHideCustomView();
            }
        } else {
            if ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * While a fullscreen video is shown, sets SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN on it; with no
     * custom view it does nothing.
     */
    public void pauseKeepStatusBar() {
        if(customView!=null)
            customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
