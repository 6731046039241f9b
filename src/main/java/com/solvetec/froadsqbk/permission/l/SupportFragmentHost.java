/*
 * Adapts a support-library Fragment to PermissionHost. It takes the fragment's own context and
 * launches through the fragment, so results return to that fragment's onActivityResult.
 */
package com.solvetec.froadsqbk.permission.l;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class SupportFragmentHost extends PermissionHost {
    private Fragment fragment;

    public SupportFragmentHost(Fragment fragment){
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        // Null while the fragment is detached.
        return fragment.getContext();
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
