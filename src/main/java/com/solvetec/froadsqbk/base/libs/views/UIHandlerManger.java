/*
 * Process-wide singleton that keeps the Handlers of registered screens in a list, oldest first and
 * newest last. It also tracks the current BaseActivity, the embedded fragment and the current
 * SqMainMultiContentActivity. register adds a handler only once and sends ModuleEvent 2 when the
 * list was empty before, or 3 when it was not. unRegisterHandler removes a handler and sends
 * ModuleEvent 1 whenever the list ends up empty. Messages go either to the newest handler or to
 * all handlers, and handlers can be found by a substring of their class name. A subscriber list
 * also fans out events to EventCallback listeners.
 */
package com.solvetec.froadsqbk.base.libs.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.utils.ActivityStack;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.views.events.EventCallback;
import com.solvetec.froadsqbk.base.libs.views.fragments.BaseFragment2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于主线程ui事件处理,子模块处理
 */
public class UIHandlerManger {

    /**
     * 模块类型, ACTIVITY
     */
    public static final int SQUI_ACTIVITY = 0;
    /**
     * 模块类型, EMBED_ACTIVITY
     */
    public static final int SQUI_EMBED_ACTIVITY = 2;

    /******************** 消息类型 ***********************/
    /**
     * 消息类型，关闭界面
     */
    public static final int HANDLER_FINISH_SCREEN = 0x01000002;

    /** 通知需要在主线程中执行网络切换操作 */
    public static final int MSG_CHANGE_NETWORK = 0x01000004;

    /**
     * Created lazily in getInstance under a class-level lock.
     */
    private static UIHandlerManger mUIHandlerManger;

    /**
     * Index size-1 is the most recently registered handler; the lookups and the posting scan from
     * that end.
     */
    public List<Handler> mActiveUIList = new ArrayList<Handler>();
    // 当前模块
    private BaseActivity mCurrentUI;
    /**
     * Replaced on each registerEmbedFragment and cleared only when that same fragment unregisters.
     */
    private Fragment mSQEmbedFragment;
    /**
     * Set on resume and cleared on destroy only when the destroyed instance is still the current
     * one.
     */
    private SqMainMultiContentActivity currentMainMultiContentActivity;

    /**
     * Reset to false by every register call that passes a non-null handler.
     */
    private boolean isSwitchingUI;

    /**
     * Holds no duplicates because subscribeEvent checks contains before adding.
     */
    private List<EventCallback> sqEventSubscribes = new ArrayList<>();

    public boolean isSwitchingUI() {
        return isSwitchingUI;
    }

    public void setSwitchingUI(boolean switchingUI) {
        isSwitchingUI = switchingUI;
    }

    private UIHandlerManger() {

    }

    public static UIHandlerManger getInstance() {

        // Checked again inside the lock so two threads racing here still create only one instance.
        if (null == mUIHandlerManger) {
            synchronized (UIHandlerManger.class) {
                if (null == mUIHandlerManger) {
                    mUIHandlerManger = new UIHandlerManger();
                }
            }
        }
        return mUIHandlerManger;
    }

    public void closeSQUI() {
        // Goes through ActivityStack, not through the handler list, so handlers are not
        // unregistered here.
        ActivityStack.getInstance().finishAllActivities();
    }

    /**
     * 关闭所有在栈内的ui;
     */
    public void finishAllUI() {
        int count = mActiveUIList.size();
        // Messages are only queued here, so the list does not change during the loop. What each
        // handler does with HANDLER_FINISH_SCREEN is up to that handler.
        for (int index = count - 1; index >= 0; index--) {
            Handler t = mActiveUIList.get(index);
            // Each handler gets a new Message because one Message instance cannot sit in two
            // queues.
            Message msg = Message.obtain();
            msg.what = HANDLER_FINISH_SCREEN;
            t.sendMessage(msg);
        }
    }

    public int getActiveUIListSize() {
        return mActiveUIList.size();
    }

    public List<Handler> getAllSpecifiedHandlers(String clsName) {

        List<Handler> list = null;

        // A null or empty name returns null rather than an empty list, so callers must check for
        // null.
        if (StringUtils.isEmpty(clsName)) {
            return list;
        }

        list = new ArrayList<Handler>();
        if (mActiveUIList.size() > 0) {
            int count = mActiveUIList.size() - 1;
            for (int index = count; index >= 0; index--) {
                // Matching is a substring test on Class.toString(), which looks like "class
                // com.x.FooActivity". For example, "Foo" matches both FooActivity and
                // FooBarActivity. Every ActivityFragmentHandler in the list needs its activity
                // set, because getClass is called on it. The results come out newest first.
                Handler t = mActiveUIList.get(index);
                // an activity's handler is BaseActivity's own subclass: the activity it serves names it
                if ((t instanceof ActivityFragmentHandler ? ((ActivityFragmentHandler) t).getActivity() : t).getClass().toString().contains(clsName)) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    /**
     * 获取当前嵌套fragment
     */
    public Fragment getCurrentEmbedFragment() {
        return mSQEmbedFragment;
    }

    public SqMainMultiContentActivity getCurrentMainMultiContentActivity() {
        return currentMainMultiContentActivity;
    }

    /**
     * 获取当前UI所在的Activity, 嵌套类型时取Fragment所在的Activity
     */
    public Activity getCurrentSQAttachActivity(int squiType) {
        Activity activity = null;
        switch (squiType) {
            // Any type other than these two constants yields null.
            case SQUI_ACTIVITY:
                activity = mCurrentUI;
                break;
            // Null when no fragment is registered or when the fragment is not attached to an
            // activity.
            case SQUI_EMBED_ACTIVITY:
                if(mSQEmbedFragment!= null) {
                    activity = mSQEmbedFragment.getActivity();
                }
                break;
        }

        return activity;
    }

    public BaseActivity getCurrentUI() {
        return mCurrentUI;
    }

    public Handler getTopSpecifiedHandler(String clsName) {

        Handler topHandler = null;
        if (StringUtils.isEmpty(clsName)) {
            return topHandler;
        }

        // Stops at the first match found from the newest end, so the most recently registered
        // matching handler wins.
        if (mActiveUIList.size() > 0) {
            int count = mActiveUIList.size() - 1;

            for (int index = count; index >= 0; index--) {
                Handler t = mActiveUIList.get(index);
                // an activity's handler is BaseActivity's own subclass: the activity it serves names it
                if ((t instanceof ActivityFragmentHandler ? ((ActivityFragmentHandler) t).getActivity() : t).getClass().toString().contains(clsName)) {
                    topHandler = t;
                    break;
                }
            }
        }
        return topHandler;
    }

    public void onMainMultiContentActivityDestroy(SqMainMultiContentActivity multiContentActivity) {
        // The identity check stops a late destroy of an older instance from clearing a newer one
        // that has already resumed.
        if(multiContentActivity == currentMainMultiContentActivity) {
            currentMainMultiContentActivity = null;
        }
    }

    public void onMainMultiContentActivityResume(SqMainMultiContentActivity multiContentActivity) {
        this.currentMainMultiContentActivity = multiContentActivity;
    }

    /**
     * 给主UI添加消息命令
     */
    public final synchronized boolean postToCurrentUI(Message msg) {
        boolean isSuccess = false;
        // 安全检测
        if (null != msg) {
            // Returns false for a null message, or when there is no handler and no current UI.
            if (mActiveUIList.size() > 0) {
                int count = mActiveUIList.size() - 1;
                // The newest registered handler receives the message; mCurrentUI's own handler is
                // used only when the list is empty.
                isSuccess = mActiveUIList.get(count).sendMessage(msg);
            } else if (null != mCurrentUI) {
                isSuccess = mCurrentUI.getUIhandler().sendMessage(msg);
            }
        }
        return isSuccess;
    }

    public void publishEvent(int emType) {
        publishEvent(emType, null);
    }

    public void publishEvent(int emType, Serializable param) {
        // Callbacks run synchronously on the caller's thread. They must not subscribe or
        // unsubscribe during dispatch, since the list is iterated directly.
        for (EventCallback callback : sqEventSubscribes) {
            if(callback != null) {
                callback.onEvent(emType, param);
            }
        }
    }

    public void register(Handler t, BaseActivity icUI) {

        boolean isRegister = false;

        if (t != null) {
            // The current UI is updated even when the handler is already in the list; a null
            // handler changes nothing at all.
            this.mCurrentUI = icUI;
            isSwitchingUI = false;
            // 安全检测
            for (int index = 0; index < mActiveUIList.size(); index++) {
                Handler t2 = mActiveUIList.get(index);
                if (t == t2) {
                    isRegister = true;
                    break;
                }
            }

            // Computed before the add, so it is true when other handlers already existed. Example:
            // on an empty list it is false and ModuleEvent 2 is sent; the next register finds one
            // entry and sends ModuleEvent 3.
            boolean isFirst = !mActiveUIList.isEmpty();
            if (!isRegister) {
                mActiveUIList.add(t);
            }

            if (!isFirst) {
                // 打开模块 通知
                ModuleEvent moduleEvent = new ModuleEvent(2,icUI);
                ModulesManager.getInstance().handleModuleEvent(moduleEvent);
            } else {
                ModuleEvent moduleEvent = new ModuleEvent(3,icUI);
                ModulesManager.getInstance().handleModuleEvent(moduleEvent);
            }


        }
    }

    public void registerEmbedFragment(Handler t, BaseFragment2 fragment) {
        // Replaces any previously registered embedded fragment.
        mSQEmbedFragment = fragment;
    }

    public void subscribeEvent(EventCallback callback) {
        if(!sqEventSubscribes.contains(callback)) {
            sqEventSubscribes.add(callback);
        }
    }

    public void unRegisterEmbedFragment(Handler t, BaseFragment2 fragment) {

        if (fragment == mSQEmbedFragment) {
            mSQEmbedFragment = null;
        }
    }

    public void unRegisterHandler(Handler t) {

        // Removes only the first entry that is the same instance; handlers are compared by
        // identity, not by equals.
        if (t != null) {
            int count = mActiveUIList.size();

            for (int index = 0; index < count; index++) {
                Handler t2 = mActiveUIList.get(index);
                if (t == t2) {
                    // The break is needed because count is not updated after the removal.
                    mActiveUIList.remove(index);
                    break;
                }
            }

        }
        // Runs on every call, so ModuleEvent 1 is sent even for a null or unknown handler if the
        // list is already empty.
        if (mActiveUIList.isEmpty()) {
            // 模块关闭 通知
            ModuleEvent moduleEvent = new ModuleEvent(1,null);
            ModulesManager.getInstance().handleModuleEvent(moduleEvent);
        }
    }

    public void unSubscribeEvent(EventCallback callback) {
        // Does nothing when the callback was never subscribed.
        sqEventSubscribes.remove(callback);
    }
}
