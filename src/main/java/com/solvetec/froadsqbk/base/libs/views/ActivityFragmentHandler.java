/*
 * A Handler bound to a Looper that also carries an Activity or a support Fragment, settable after
 * construction. UIHandlerManger uses getActivity() to match registered handlers against a class
 * name.
 */
package com.solvetec.froadsqbk.base.libs.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class ActivityFragmentHandler extends Handler {
    private Activity activity = null;
    private Fragment fragment = null;

    public ActivityFragmentHandler(Activity activity,Looper looper) {
        super(looper);
        this.activity = activity;
    }

    public ActivityFragmentHandler(Fragment fragment,
                                   Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    public ActivityFragmentHandler(Looper looper) {
        super(looper);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the calling thread, so this must
     * run on a thread that has one.
     */
    public ActivityFragmentHandler(){
    }

    /**
     * Null when built with the Fragment or Looper-only constructor and not set later.
     */
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment(){return fragment;}
}
