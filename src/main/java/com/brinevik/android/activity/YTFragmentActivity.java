/*
 * Frames a screen whose pages are fragments in one container. Top-level tabs are swapped with
 * newChangeFragment, which shows a tab again or adds it the first time. Second-level pages are
 * stacked on top with changeFragment and popped off the back stack. A back-stack listener reports
 * to subclasses through hidden and onFragmentChange whether a second-level page is open.
 * Subclasses build the screen in initView, because initGui and initAction are sealed here.
 */
package com.brinevik.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brinevik.basic.R;

/**
 * Base of the tab frame (MainActivity): the hooks of {@link YTBaseFragmentActivity}, with
 * initView in place of initGui/initAction, and the fragment switching of the tabs.
 */
public abstract class YTFragmentActivity extends YTBaseFragmentActivity {

    protected YTFragmentActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The field and the listener are both set before super.onCreate, so they are in place for
        // anything the base onCreate triggers.
        activity = this;
        // 返回栈变化时通知子类，并在回到首层时恢复底部导航
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // A count above zero means a second-level page is on top: one entry gives
            // hidden(true), and popping it gives hidden(false).
            hidden(fragmentCount() > 0);
            onFragmentChange();
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initGui() {
        initView();
    }

    @Override
    protected final void initAction() {
    }

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 放置Fragment的容器id，布局中需包含此id的ViewGroup
     */
    protected int getFragmentContainerId() {
        return R.id.fragment_content;
    }

    /**
     * 返回栈中的Fragment数量，0表示在首层
     */
    public int fragmentCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * 返回栈发生变化后回调
     */
    protected void onFragmentChange() {
    }

    /**
     * 进入二级页面时为true（子类隐藏底部导航），回到首层时为false
     */
    protected void hidden(boolean delta) {
    }

    /**
     * 切换首层Fragment：未添加则添加，已添加则显示；调用方先隐藏其他Fragment
     */
    public void newChangeFragment(FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment, String tag) {
        // Either check counts as already added; adding the same instance twice would throw.
        if (fragment.isAdded() || fragmentManager.findFragmentByTag(tag) == fragment) {
            transaction.show(fragment);
        } else {
            transaction.add(getFragmentContainerId(), fragment, tag);
        }
        // Lets the switch run even after the state has been saved, at the risk of losing it on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 与newChangeFragment相同，另外通知该Fragment已对用户可见（嵌入的生活页依赖此回调）
     */
    public void changeLifeFragment(FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment, String tag) {
        newChangeFragment(fragmentManager, transaction, fragment, tag);
        // Called once the commit is queued, so the fragment gets the hint while the transaction
        // may still be pending.
        fragment.setUserVisibleHint(true);
    }

    /**
     * 打开二级Fragment，盖在当前页面之上
     *
     * @param fragment       要打开的Fragment
     * @param addToBackStack 是否加入返回栈（返回键可回到上一页）
     * @param anim           是否使用切换动画
     */
    public void changeFragment(Fragment fragment, boolean addToBackStack, boolean anim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (anim) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // The simple class name serves as both tag and back-stack name, so two pages of one class
        // share a tag.
        transaction.add(getFragmentContainerId(), fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 清空返回栈，回到首层
     */
    public void clearPopBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // hidden(false) below runs even when the stack was already empty, so the bottom
            // navigation comes back either way.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        hidden(false);
    }
}
