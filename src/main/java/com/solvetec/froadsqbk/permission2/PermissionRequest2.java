/*
 * Fluent builder for a single permission request, created by PermissionManager with a context and
 * finished by request(), which hands it back to handleRequest. Setters return this. The
 * description, callback, bypass and settings flags decide which path handleRequest takes.
 */
package com.solvetec.froadsqbk.permission2;

import android.Manifest;
import android.content.Context;

public class PermissionRequest2 {
    public static final int MAX_REQUEST_CODE = Integer.MAX_VALUE;

    private Context context;
    private String[] permissions;
    private String description;
    private boolean settingsMode = false;
    private boolean cancelWhenBackPressed = false;
    private boolean bypassRationale = false;
    private PermissionCallback callback;
    private PermissionManager manager;
    private int requestCode = MAX_REQUEST_CODE;
    private boolean alertPermission = false;

    PermissionRequest2(PermissionManager manager, Context context){
        this.manager = manager;
        this.context = context;
    }

    public PermissionRequest2 setDescriptionResource(int resId) {
        // Resolves the text through the current context, so a context must be set.
        return setDescription(context.getResources().getString(resId));
    }

    public PermissionRequest2 setContext(Context context) {
        this.context = context;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public PermissionRequest2 setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest2 setDescription(String description) {
        this.description = description;
        return this;
    }

    public PermissionRequest2 setCancelWhenBackPressed(boolean cancel) {
        this.cancelWhenBackPressed = cancel;
        return this;
    }

    /**
     * The code is used only by handleRequest's direct request from the caller's activity. bypass =
     * true skips that shortcut and starts PermissionActivity instead.
     */
    public PermissionRequest2 setBypassRationale(boolean bypass, int requestCode) {
        this.bypassRationale = bypass;
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest2 setBypassRationaleDefault(boolean bypass) {
        return setBypassRationale(bypass, MAX_REQUEST_CODE);
    }

    public String getDescription() {
        return description;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public PermissionRequest2 setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest2 setPermission(String permission){
        // Replaces any earlier permission list with this single permission.
        this.permissions = new String[]{permission};
        return this;
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Package-private; routes the request to PermissionSettingActivity instead of
     * PermissionActivity.
     */
    PermissionRequest2 useSettings() {
        this.settingsMode = true;
        return this;
    }

    boolean isSettingsMode() {
        return settingsMode;
    }

    public boolean isCancelWhenBackPressed() {
        return cancelWhenBackPressed;
    }

    public boolean isBypassRationale() {
        return bypassRationale;
    }

    public boolean isAlertPermission() {
        return alertPermission;
    }

    public PermissionRequest2 request(){
        // By the time this returns, the request has already been handed to the manager.
        this.manager.handleRequest(this);
        return this;
    }

    /**
     * Overrides earlier settings by asking for SYSTEM_ALERT_WINDOW alone in settings mode.
     * handleRequest then answers true if overlays are allowed, and otherwise
     * PermissionSettingActivity opens the overlay settings page.
     */
    public void requestOverlay(){
        settingsMode = true;
        alertPermission = true;
        permissions = new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW};
        request();
    }
}
