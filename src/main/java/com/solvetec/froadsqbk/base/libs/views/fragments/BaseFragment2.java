/*
 * A base support Fragment that caches its host Activity when attached, keeps that Activity as a
 * FragmentCommunicationListener when it implements that interface, and passes main-thread messages
 * to a subclass hook. onCreateView hands back rootView unchanged, so a subclass must assign
 * rootView before the view is created, and findView looks children up inside it. Messages sent
 * through handler run on the main looper and reach onMessage, which does nothing unless
 * overridden.
 */
package com.solvetec.froadsqbk.base.libs.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.views.ActivityFragmentHandler;

public class BaseFragment2 extends Fragment {

    private static final String TAG = "SQBaseFragment";

    protected View rootView;

    protected FragmentCommunicationListener communicationListener;

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads call this, and on some platform levels both run; the null check
        // in attachActivity makes the second call do nothing.
        attachActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null, meaning no view, unless a subclass has set rootView beforehand.
        return rootView;
    }

    private void attachActivity() {
        // Only the first attach stores the Activity and listener; later attaches keep the values
        // already held.
        if (activity == null) {
            activity = getActivity();
            try {
                if (activity instanceof FragmentCommunicationListener) {
                    communicationListener = (FragmentCommunicationListener) activity;
                }
            } catch (ClassCastException e) {
                SQLog.d(TAG, "The activity attached to is not implement FragmentCommunicationListener.");
                communicationListener = null;
            }
        }
    }

    /** The bank configuration the SDK was started with. */
    public SocialBank getSocialBank() {
        // Reads the single app-wide SocialBank held by SQApplication, not a per-fragment copy.
        return SQApplication.getApp().getSocialBank();
    }

    public View findView(int idRes) {
        // Returns null rather than throwing when no root view has been set yet.
        return rootView == null ? null : rootView.findViewById(idRes);
    }

    protected void onMessage(Message msg) {
    }

    /**
     * Created with the fragment instance and bound to the main looper, so onMessage always runs on
     * the UI thread whichever thread posts.
     */
    protected ActivityFragmentHandler handler = new ActivityFragmentHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }
    };
}
