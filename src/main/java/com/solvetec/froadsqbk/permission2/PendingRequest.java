/*
 * Holds a denied request that a RationaleCallback may retry. onConfirm sends the same permissions
 * and callback through PermissionManager again in settings mode, which opens the settings screen.
 * cancel reports the current grant status to the callback right away.
 */
package com.solvetec.froadsqbk.permission2;

import android.content.Context;

class PendingRequest implements RequestListener {

    private RationaleCallback callback;
    private Context context;
    private String[] permissions;

    PendingRequest(Context context, RationaleCallback callback, String[] permissions){
        this.context = context;
        this.callback = callback;
        this.permissions = permissions;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onConfirm() {
        PermissionManager.getInstance().request(context, permissions)
                .setCallback(callback)
                .useSettings()
                .request();
    }

    @Override
    public void cancel() {
        BasePermissionActivity.notifyPermissionStatus(context, permissions, callback);
    }

}
