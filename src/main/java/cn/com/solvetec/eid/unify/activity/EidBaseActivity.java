/*
 * Shared base for the eID activities. onCreate inflates the subclass layout from getLayoutId,
 * binds views, and finds the optional common header and step progress views, then calls initView
 * and then initData, so subclasses can rely on those views being set up. The GlobalBeanManager
 * singleton is saved into the instance bundle and copied back on restore; when ServiceGenerator2
 * has no client, the saved base URL is applied to it again. Step helpers toggle the progress
 * layout, the header style and the row of step backgrounds, and each does nothing when the layout
 * lacks the matching view. Activities that implement IEventBus are registered with EventBus for
 * their lifetime.
 */
package cn.com.solvetec.eid.unify.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.solvetec.eid.unify.bean.ConfigInfo;
import cn.com.solvetec.eid.unify.bean.eventbus.IEventBus;
import cn.com.solvetec.eid.unify.cuswidget.HeaderViewWidget;
import cn.com.solvetec.eid.unify.cuswidget.ProgressView;
import cn.com.solvetec.eid.unify.http.DisposableManager;
import cn.com.solvetec.eid.unify.http.ServiceGenerator2;
import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.utils.AppActivityManager;
import cn.com.solvetec.eid.unify.utils.StringUtil;
import cn.com.solvetec.eid.unify.utils.SystemUtil;

import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.R;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

/**
 * 为了代码的复用 对外开放的Activity界面继承至该类
 */
public abstract class EidBaseActivity extends FragmentActivity {
    /**
     * Uses the runtime subclass name, so log lines show the concrete activity.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Null when the layout has no progress_layout; mViews and the step row fields then stay null
     * as well.
     */
    View progressLayout;
    private View view_bg_4;
    private View view_bg_5;
    private TextView textView6;
    private TextView textView7;
    private View layoutDownloadSolsaLia;
    private View layoutResetPin;
    Unbinder unbinder;
    /**
     * Values for setFullScreenTranslucent: only light mode (0) adds the light status bar flag, and
     * only on API 23 and up.
     */
    public static final int STATUSBAR_TEXT_COLOR_DARK_COMPATIBLE_MODE = 1;
    public static final int STATUSBAR_TEXT_COLOR_LIGHT_COMPATIBLE_MODE = 0;
    private static final String KEY_GLOBAL_BEAN = "KEY_GLOBAL_BEAN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeCreatedActivity in onDestroy, so the manager tracks only activities
        // that are alive.
        AppActivityManager.getAppManager().addCreatedActivity(this);
        if (this instanceof IEventBus) {
            // Paired with the unregister in onDestroy, which uses the same instanceof test.
            EventBus.getDefault().register(this);
        }
        // The layout must be set before ButterKnife.bind and the findViewById calls below, because
        // they search it.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // Optional: without common_header, mCommonHeader stays null and the title and style
        // setters do nothing.
        mCommonHeader = (HeaderViewWidget) findViewById(R.id.common_header);
        if (null != mCommonHeader) {
            mCommonHeader.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeaderLeftBtnClick();
                }
            });
        }
        progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout != null) {

            // Slot i holds view_bg_(i+1); setBgVisiblity indexes this array by step number.
            mViews = new View[5];

            View view_bg_1 = findViewById(R.id.view_bg_1);
            View view_bg_2 = findViewById(R.id.view_bg_2);
            View view_bg_3 = findViewById(R.id.view_bg_3);
            view_bg_4 = findViewById(R.id.view_bg_4);
            View view_bg_5 = findViewById(R.id.view_bg_5);
            mViews[0] = view_bg_1;
            mViews[1] = view_bg_2;
            mViews[2] = view_bg_3;
            mViews[3] = view_bg_4;
            mViews[4] = view_bg_5;
            // view_bg_5 is also kept in a field because hideIdCheckAndShowResetPin toggles it
            // directly.
            this.view_bg_5 = view_bg_5;

            textView6 = (TextView) findViewById(R.id.textView6);
            textView7 = (TextView) findViewById(R.id.textView7);
            layoutDownloadSolsaLia = findViewById(R.id.layoutDownloadSolsaLia);
            layoutResetPin = findViewById(R.id.layoutResetPin);
        }

        mProgressView = (ProgressView) findViewById(R.id.progressView);
        // With an eID card, the progress layout is shown and header style 1 is applied. Otherwise
        // the progress layout is hidden and the header keeps its current style.
        if (GlobalBeanManager.getInstance().isHaveEidCard()) {
            setProgressLayout(View.VISIBLE);
            setHeaderStyle(1);
        } else {
            setProgressLayout(View.GONE);
        }
        // Views exist before initView runs, and initData runs last so it can use both.
        initView();
        initData();
    }

    /**
     * 执行布局文件操作
     */
    protected void initView() {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 恢复保存的全局数据
        GlobalBeanManager mySerializable = (GlobalBeanManager) savedInstanceState.get(KEY_GLOBAL_BEAN);
        // If the bundle still holds the live singleton itself, nothing is copied; when it holds a
        // different object, such as one rebuilt from a parcel, its contents are copied into the
        // singleton so getInstance callers see the restored data.
        if (GlobalBeanManager.getInstance() != mySerializable) {
            GlobalBeanManager.getInstance().copyFrom(mySerializable);
        }
        TMKeyLog.d(TAG, "onRestoreInstanceState: GlobalBeanManager instance " + GlobalBeanManager.getInstance());
        TMKeyLog.d(TAG, "onRestoreInstanceState: GlobalBeanManager instance " + (GlobalBeanManager.getInstance() == mySerializable));
        ConfigInfo configInfo = GlobalBeanManager.getInstance().getConfigInfo();
        // Stays empty when no config was restored, which skips the base URL step below.
        String lastBaseUrl = "";
        if (configInfo != null) {
            lastBaseUrl = configInfo.getBaseUrl();
        }
        OkHttpClient okHttpClient = ServiceGenerator2.getInstance().getOkHttpClient();
        TMKeyLog.d(TAG, "onRestoreInstanceState: client == null " + (okHttpClient == null));
        TMKeyLog.d(TAG, "onRestoreInstanceState: baseUrl " + lastBaseUrl);
        // 初始化BaseUrl
        if (StringUtil.isNotEmpty(lastBaseUrl) && okHttpClient == null) {
            // Applied only when a base URL is known and ServiceGenerator2 has no client yet; an
            // existing client is left as it is.
            ServiceGenerator2.getInstance().setBaseUrl(lastBaseUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes whatever DisposableManager holds under the concrete class's simple name.
        DisposableManager.getInstance().disposeByTag(getClass().getSimpleName());
        if (this instanceof IEventBus) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        AppActivityManager.getAppManager().removeCreatedActivity(this);
        // unbind throws if called twice; here it matches the single bind in onCreate.
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GlobalBeanManager manager = GlobalBeanManager.getInstance();
        TMKeyLog.d(TAG, "onSaveInstanceState: GlobalBeanManager instance " + manager);
        // Stored under KEY_GLOBAL_BEAN and read back in onRestoreInstanceState.
        outState.putParcelable(KEY_GLOBAL_BEAN, manager);
    }

    /**
     * 显示EID相关布局 或者隐藏EID相关布局
     *
     * @param value
     */
    public void setProgressLayout(int value) {
        if (null != progressLayout) {
            progressLayout.setVisibility(value);
        }
    }

    /**
     * 设置头部样式
     *
     * @param value
     */
    public void setHeaderStyle(int value) {
        if (null != mCommonHeader) {
            mCommonHeader.checkStyle(value);
        }
    }


    /**
     * 设置当前流程步骤
     *
     * @param index
     */
    public void setSelectIndex(int index) {
        // -1 means there is no separate progress index, so one step number drives both the
        // progress view and the backgrounds.
        setSelectIndex(index, -1);
    }

    /**
     * title picks the step background, and bg, when not -1, overrides the index given to the
     * progress view. Example: setSelectIndex(2, 3) selects index 3 in ProgressView and shows
     * view_bg_3. Backgrounds change only when the progress view exists.
     */
    public void setSelectIndex(int title, int bg) {
        if (null != mProgressView) {
            mProgressView.setSelectIndex(bg == -1 ? title : bg);
            if (mViews != null) {
                setBgVisiblity(title);
            }
        }
    }

    private void setBgVisiblity(int selectIndex) {

        TMKeyLog.d(TAG, "setBgVisiblity>>>selectIndex:" + selectIndex);

        // Every background is hidden first, so at most one stays visible afterwards.
        for (View v : mViews) {
            if (v != null) {
                TMKeyLog.d(TAG, "setBgVisiblity>>>v.getId:" + v.getId());
                v.setVisibility(View.GONE);
            }
        }

        // Only indices 0 to 3 are shown here; for example, 1 shows view_bg_2. Slot 4 (view_bg_5)
        // stays hidden unless hideIdCheckAndShowResetPin shows it.
        if (selectIndex >= 0 && selectIndex < 4) {
            mViews[selectIndex].setVisibility(View.VISIBLE);
        }
    }

    HeaderViewWidget mCommonHeader;
    ProgressView mProgressView;
    View[] mViews;

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected abstract int getLayoutId();

    /**
     * 左侧标题按钮被处罚事件的处理
     */
    protected void onHeaderLeftBtnClick() {
        // The default left header action closes the activity; subclasses override this to change
        // it.
        finish();
    }


    protected void setTitleText(String title) {
        if (null != mCommonHeader) {
            mCommonHeader.setTitleText(title);
        }
    }

    protected void setTitleText(@StringRes int stringRes) {
        if (null != mCommonHeader) {
            mCommonHeader.setTitleText(getString(stringRes));
        }
    }

    /**
     * 设置全屏 透明状态栏
     */
    public void setFullScreenTranslucent(int statusBarTextColorMode) {
        Window window = getWindow();
        // The whole block is skipped below the minimum API given by SystemUtil. Above it, content
        // is laid out under the status bar with stable insets.
        if (Build.VERSION.SDK_INT >= SystemUtil.getMinApiImmersiveMode()) {
            Window win = window;
            View decorView = win.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            // Clearing FLAG_FULLSCREEN keeps the status bar visible, so it can be drawn
            // transparent over the content.
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                win.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (statusBarTextColorMode == STATUSBAR_TEXT_COLOR_LIGHT_COMPATIBLE_MODE) {
                    option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }

            decorView.setSystemUiVisibility(option);

            if (Build.VERSION.SDK_INT >= 19) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    // lets setStatusBarColor take effect.
                    win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    win.setStatusBarColor(Color.TRANSPARENT);//状态栏透明
                }
            }
        }
    }

    /*
     * 返回 页面是否是隐藏eid检测item 显示重置Pin item
     *
     * @param enableResetEntry 是否允许进入重置Pin界面
     */
    public void hideIdCheckAndShowResetPin(boolean enableResetEntry) {
        // Does nothing unless the layout holds both step rows.
        if (layoutDownloadSolsaLia == null || layoutResetPin == null) {
            return;
        }
        layoutResetPin.setVisibility(View.VISIBLE);
        layoutDownloadSolsaLia.setVisibility(View.GONE);
        // view_bg_5 is the fifth slot of mViews, set in onCreate.
        if (enableResetEntry) {
            view_bg_5.setVisibility(View.VISIBLE);
        } else {
            view_bg_5.setVisibility(View.GONE);
        }

    }
}
