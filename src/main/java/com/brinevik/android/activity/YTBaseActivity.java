package com.brinevik.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestManager;

import com.wang.avi.dialog.ProgressDialogUtil;
import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.android.entity.NotificationInfo;
import com.brinevik.android.entity.QuitEvent;
import com.brinevik.android.newloaddialog.ProgressView;
import com.brinevik.basic.R;
import com.brinevik.consts.YTInitConstans;
import com.brinevik.logs.Logs;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.utils.AntiHijackingUtil;
import com.brinevik.utils.BitmapResourceManage;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.notifi.NotificationFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class YTBaseActivity extends FragmentActivity {

    public static final int DEFAULT_REQUEST_CODE = 1100;
    protected Activity activity;
    protected BitmapResourceManage bitmapResManage;

    /**
     * 是否可见
     */
    public boolean isResume;

    private static final String TAG = YTBaseActivity.class.getSimpleName();
    protected boolean mIsSafeLast;//是否安全

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is applied before any content is set, and only when the screenShot resource
        // reads "yes".
        if ("yes".equals(getString(R.string.screenShot))) {
            setWindowsFlagBeforeShowView();
        }
        // requestWindowFeature must run before setContentView below, or Android throws; keep it
        // ahead of the layout step.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up, the whole window and all its children are excluded from autofill.
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        // A subclass returning 0 gets no layout here and must set its own content view.
        if (getContentLayout() != 0) {
            setContentView(getContentLayout());
        }
        // Registering needs at least one @Subscribe method, which onEvent provides. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        bitmapResManage = new BitmapResourceManage(YTBaseActivity.this);
        activity = this;
        initGui();
        initAction();
        initData();
        // initGui, initAction and initData have already run by the time this check can finish the
        // activity, so they must tolerate an uninitialized app.
        if (!YTInitConstans.isAppInit()) {
            Logs.d(activity.getClass().getSimpleName(), "YTInitConstans.isAppInit");
            finish();
        } else {
            setWindowsStyle();
        }
    }

    /**
     * 在渲染页面前设置窗口style
     */
    protected void setWindowsFlagBeforeShowView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onPause() {
        isResume = false;
        mIsSafeLast = AntiHijackingUtil.checkActivity(this);
        if(!mIsSafeLast){
            // app_name is looked up by name in the running app's package, not through this
            // library's R class.
            String strAppName = getString(getResources().getIdentifier("app_name", "string", getPackageName()));
            String strHijackingTip = getResources().getString(R.string.HijackingTip);
            ToastTools.showLong(this, strAppName + " " + strHijackingTip);
        }
        // This posts message 100 to fire after 180000 ms (3 minutes) in the background. onResume
        // and onDestroy remove it, so it only arrives if nothing resumes in time.
        YTBaseApplication.getInstance().quitHandler.sendEmptyMessageDelayed(100, 180000);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // This only rechecks when onPause found the activity safe, so the hijacking toast is not
        // shown twice. Notification id 200 is the one onResume and onDestroy clear.
        if (mIsSafeLast) {
            mIsSafeLast = AntiHijackingUtil.checkActivity(this);
            if (!mIsSafeLast) {
                String strAppName = getString(getResources().getIdentifier("app_name", "string", getPackageName()));
                String strHijackingTip = getResources().getString(R.string.HijackingTip);
                ToastTools.showLong(this, strAppName + " " + strHijackingTip);
                NotificationInfo notificationInfo = new NotificationInfo(strAppName, strAppName
                        + "正在后台运行", 200, "");
                NotificationFactory.sendNotification(activity, null, notificationInfo);
            }
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        isResume = true;
        super.onResume();
        NotificationFactory.clearNotification(activity, 200);
        YTBaseApplication.getInstance().quitHandler.removeMessages(100);
        Log.e("Test", ">>>>>>>>  " + getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // bitmapResManage is nulled after clean(), so getImage and getDiskBitmapDrawable return
        // null after destruction.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        bitmapResManage.clean();
        bitmapResManage = null;
        hideProgress();
        if (activity != null) {
            ProgressDialogUtil.getInstense().remove(activity.getClass().getSimpleName());
            NotificationFactory.clearNotification(activity, 200);
        }
        FastClickCheckManager.getInstance().remove(CHECK_STARTACT_TAG);
        YTBaseApplication.getInstance().quitHandler.removeMessages(100);
    }

    /**
     * 初始化视图
     */
    protected abstract void initGui();

    /**
     * 初始化监听事件
     */
    protected abstract void initAction();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 获取布局id
     */
    protected abstract int getContentLayout();

    protected String getResString(int resId) {
        return activity.getResources().getString(resId);
    }

    private static final String CHECK_STARTACT_TAG = "CHECK_STARTACT_TAG";

    @Override
    public void startActivity(Intent intent) {
        // When check() reports a repeat call within the fast-click window, the launch is dropped
        // and only logged. The tag is the same string for every subclass.
        if (FastClickCheckManager.getInstance().getClickByTAG(CHECK_STARTACT_TAG).check()) {
            Logs.d("BaseActivity", "startActivity() 重复调用");
        } else {
            super.startActivity(intent);
        }
    }

    /**
     * This receives every event posted on the default bus, but only QuitEvent has any effect.
     */
    @Subscribe
    public void onEvent(Object object) {

        if (!activity.isFinishing()) {
            if (object instanceof QuitEvent) {
                activity.finish();
            }
        }

    }

    /**
     * 根据资源id获取图片资源，尽量使用此方法不要直接使用BtimapFactory.decodeResource，减少内存占用
     *
     * @param resId
     */
    public BitmapDrawable getImage(int resId) {
        BitmapDrawable bitmapDrawable = null;
        if (bitmapResManage != null) {
            bitmapDrawable = bitmapResManage.getImage(resId);
        }
        return bitmapDrawable;
    }

    /**
     * 根据本机bitmap文件路径获取图片，返回Drawable对象
     *
     * @param pathString
     */
    public BitmapDrawable getDiskBitmapDrawable(String pathString) {
        BitmapDrawable bitmapDrawable = null;
        if (bitmapResManage != null) {
            bitmapDrawable = bitmapResManage.getDiskBitmapDrawable(pathString);
        }
        return bitmapDrawable;
    }

    /**
     * 设置窗口风格
     */
    public void setWindowsStyle() {
        if (ScreenUtils.needImmerse()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 转换Activity
     *
     * @param mContext 上下文
     * @param cls      下一个activity
     * @param bundle   数据
     */
    public void transActivity(Context mContext, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(mContext, cls);
        // Every transActivity result comes back with request code 1100.
        startActivityForResult(intent, DEFAULT_REQUEST_CODE);
    }

    public void showProgress(String msg) {
        // With newLoading set to "yes", msg is ignored.
        if ("yes".equals(getString(R.string.newLoading))) {
            ProgressView.showLoadingDialog(activity);
        } else {
            showProgress(msg, false, false);
        }
    }

    public void showProgress(String msg, boolean Cancelable, boolean CanceledOnTouchOutside) {
        if (!activity.isFinishing()) {
            String s = StringUtil.isEmpty(msg) ? "加载中..." : msg;
            // The dialog is keyed by the simple class name, and hideProgress and onDestroy use the
            // same key. Two live instances of one class share a key.
            ProgressDialogUtil.getInstense().showDialog(activity, s, Cancelable, CanceledOnTouchOutside, activity.getClass().getSimpleName(), listenerCancelLoading);
        }
    }

    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity
                .getWindow().getAttributes();
        // Alpha runs from 0.0, fully transparent, to 1.0, opaque.
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    DialogInterface.OnCancelListener listenerCancelLoading = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // The first cancel restores full opacity and clears activity. After that, hideProgress
            // does nothing, and a later cancel kills all requests.
            if (activity != null) {//如果是Activity的loading，需要把Activity背景透明度恢复
                backgroundAlpha(activity, 1.0F);
                activity = null;
            } else {//如果不是Activity，是如首页等弹出的loading，dialog取消时候需要关闭连接
                APPRestClient.killRequest();//关闭所有请求
            }
        }
    };

    public void hideProgress() {
        if (activity != null) {
            if ("yes".equals(getString(R.string.newLoading))) {
                ProgressView.cancelLoading();
            } else {
                try {
                    ProgressDialogUtil.getInstense().hideDialog(activity.getClass().getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                    // If hiding fails, the entry is still removed so it is not kept under this
                    // key.
                    ProgressDialogUtil.getInstense().remove(activity.getClass().getSimpleName());
                }
            }
        }
    }

    /**
     * 全屏沉浸
     */
    public void fullScreenImmersive(View view) {
        if (ScreenUtils.needImmerse()) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 非全屏沉浸
     */
    public void immersive(View view) {
        if (ScreenUtils.needImmerse()) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 处理js中没有带括号的回调方法
     *
     * @param func
     */
    public String handleJsFunc(String func) {
        String handledFunc = func;
        // For example, "cb" becomes "cb()" while "cb(1)" is kept as is. A null func throws.
        if (!func.endsWith(")")) {
            handledFunc += "()";
        }
        return handledFunc;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are routed by simple class name, so the request must have been created under the
        // same tag.
        PermissionRequestManager.getInstense().createRequestByTAG(activity.getClass().getSimpleName())
                .checkResultPermissions(activity,grantResults,requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 禁止输入框长按复制、粘贴：长按被消费，且不弹出选择菜单
     */
    public void disableCopyAndPaste(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setOnLongClickListener(v -> true);
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }
}
