/*
 * Gives every page fragment a fixed lifecycle. onCreate records the host and registers on the
 * default EventBus, onCreateView inflates getContentLayout, onViewCreated runs initView,
 * initAction and initData in that order, and onDestroy unregisters. The navigation helpers hand
 * new pages to the host's changeFragment and pop or close in finish. The host field is static, so
 * all fragments share it and it holds the host of the one created most recently.
 */
package com.brinevik.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.logs.Logs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * 所有Fragment的基类：宿主为YTFragmentActivity，布局由getContentLayout给出，
 * 视图创建后依次调用initView、initAction、initData。
 */
public abstract class YTBaseFragment extends Fragment {

    private static final String TAG = YTBaseFragment.class.getSimpleName();
    protected static YTFragmentActivity activity;
    protected View rootView;
    /**
     * 待申请的权限列表
     */
    protected List<String> permissionsList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to extend YTFragmentActivity; any other host throws
        // ClassCastException here.
        activity = (YTFragmentActivity) getActivity();
        // EventBus rejects registration of a class that has no @Subscribe method; the onEvent
        // below gives every subclass one.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A layout id of 0 leaves rootView null, so the fragment has no view, onViewCreated and
        // its init hooks are not called, and findViewById returns null.
        if (getContentLayout() != 0) {
            rootView = inflater.inflate(getContentLayout(), container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initAction();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取布局id
     */
    protected abstract int getContentLayout();

    /**
     * 初始化视图
     */
    protected void initView() {
    }

    /**
     * 初始化监听事件
     */
    protected void initAction() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * 在宿主中打开另一个Fragment，并加入返回栈
     */
    public void startFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        try {
            // newInstance needs a public no-argument constructor; a failure is only logged, and no
            // page opens.
            Fragment fragment = clazz.newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            activity.changeFragment(fragment, true, true);
        } catch (Exception e) {
            Logs.e(TAG, "startFragment " + clazz.getName(), e);
        }
    }

    /**
     * 关闭当前Fragment：在返回栈中则出栈，否则关闭宿主Activity
     */
    public void finish() {
        if (activity == null) {
            return;
        }
        // With a back-stack entry, only the top page is popped; on the first level, the whole host
        // activity closes.
        if (activity.fragmentCount() > 0) {
            activity.getSupportFragmentManager().popBackStack();
        } else {
            activity.finish();
        }
    }

    /**
     * 按键事件，默认不处理(返回false)，子类按需重写
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 接收EventBus上的事件，子类按需处理
     */
    @Subscribe
    public void onEvent(Object event) {
    }
}
