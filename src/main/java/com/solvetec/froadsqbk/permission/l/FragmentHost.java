/*
 * Adapts a platform Fragment to PermissionHost. It takes its context from the fragment's host
 * activity and launches through the fragment, so results reach the fragment's onActivityResult.
 */
package com.solvetec.froadsqbk.permission.l;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

public class FragmentHost extends PermissionHost {
    private Fragment fragment;

    public FragmentHost(Fragment fragment){
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        // Null while the fragment is not attached to an activity.
        return fragment.getActivity();
    }

    @Override
    public void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
