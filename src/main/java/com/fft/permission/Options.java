/*
 * Builds and runs one runtime-permission request. start checks each permission. If none is missing
 * it calls the granted action at once; if the context is not a FragmentActivity it calls the
 * denied action with the missing ones. Otherwise it adds a RequestFragment that asks for the
 * missing ones, and the answer comes back to onResult. onResult checks each asked permission
 * again, then reports either the whole requested list as granted or the still-refused ones as
 * denied.
 */
package com.fft.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One permission request: the permissions, what to do when all are granted and when some are
 * refused. start() asks only for those not yet granted, through a headless fragment of the
 * activity.
 */
public class Options {
    private final Context context;
    /**
     * Empty by default, so start without a permission() call reports granted with an empty list.
     */
    private String[] permissions = new String[0];
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    Options(Context context) {
        this.context = context;
    }

    public Options permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Options onGranted(Action<List<String>> action) {
        granted = action;
        return this;
    }

    public Options onDenied(Action<List<String>> action) {
        denied = action;
        return this;
    }

    public void start() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!AndPermission.granted(context, p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            if (granted != null) {
                // The granted action receives every requested permission, not only the ones that
                // were missing.
                granted.onAction(Arrays.asList(permissions));
            }
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            if (denied != null) {
                denied.onAction(missing);
            }
            return;
        }
        RequestFragment f = new RequestFragment();
        f.options = this;
        Bundle args = new Bundle();
        // The key "p" must match the one RequestFragment.onCreate reads.
        args.putStringArray("p", missing.toArray(new String[0]));
        f.setArguments(args);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(f, "fft_permission").commitAllowingStateLoss();
    }

    void onResult(String[] asked) {
        List<String> refused = new ArrayList<>();
        for (String p : asked) {
            // The actual grant state is read again rather than the grantResults array.
            if (!AndPermission.granted(context, p)) {
                refused.add(p);
            }
        }
        if (refused.isEmpty()) {
            if (granted != null) {
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(refused);
        }
    }

    /** Asks for the permissions when attached, reports and removes itself on the answer. */
    public static class RequestFragment extends Fragment {
        Options options;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The request code 1 is not checked when the result arrives.
            requestPermissions(getArguments().getStringArray("p"), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity a = getActivity();
            // options is set only by start. A fragment created by the framework instead has null
            // options and reports nothing.
            if (options != null) {
                options.onResult(permissions);
            }
            // The fragment is removed only while its activity exists and is not finishing.
            if (a != null && !a.isFinishing()) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
