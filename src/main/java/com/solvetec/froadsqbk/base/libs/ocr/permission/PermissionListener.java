/*
 * Callbacks for a permission request's outcomes, plus a rationale hook given the requested
 * permissions and an executor to continue or cancel.
 */
package com.solvetec.froadsqbk.base.libs.ocr.permission;

import android.content.Context;

import com.solvetec.froadsqbk.permission.PermissionExecutor;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied();

    void onAlwaysDenied(int what);

    void showRationale(Context context,
                       int what,
                       List<String> permissions,
                       PermissionExecutor executor);
}
