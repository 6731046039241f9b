package com.solvetec.froadsqbk.base.libs.views.filechooser;

import android.Manifest;
import android.app.Activity;

import com.solvetec.froadsqbk.base.libs.utils.NotificationUtil;
import com.solvetec.froadsqbk.permission2.PermissionCallback;
import com.solvetec.froadsqbk.permission2.PermissionManager;

/**
 * The permissions a page type needs before the page can work, asked one step after the other:
 * the customer page (caller info on incoming calls) needs phone state and call log, then drawing
 * over other apps; the ZJHK page (payment notices) needs notifications enabled.
 * The listener hears once whether all were given.
 */
public class PermissionFlow {

    public enum PageType {PAGE_TYPE_ZJHK, PAGE_TYPE_CUSTOMER}

    public interface FlowCallback {
        void onResult(PermissionFlow flow, boolean isPass);
    }

    private final Activity activity;
    private final PageType config;
    private FlowCallback listener;

    public PermissionFlow(Activity activity, PageType config) {
        this.activity = activity;
        this.config = config;
    }

    public PageType getConfig() {
        return config;
    }

    public void setListener(FlowCallback listener) {
        this.listener = listener;
    }

    public void start() {
        if (activity == null) {
            finish(false);
            return;
        }
        if (config == PageType.PAGE_TYPE_ZJHK) {
            boolean enabled = NotificationUtil.isNotificationEnabled(activity);
            if (!enabled) {
                NotificationUtil.openNotificationSettings(activity);
            }
            finish(enabled);
            return;
        }
        PermissionManager.getInstance()
                .request(activity, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.WRITE_CALL_LOG)
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (!granted) {
                            finish(false);
                        } else if (PermissionManager.canDrawOverlays(activity)) {
                            finish(true);
                        } else {
                            PermissionManager.getInstance().newRequest(activity).setCallback(new PermissionCallback() {
                                @Override
                                public void onResult(boolean overlay) {
                                    finish(overlay);
                                }
                            }).requestOverlay();
                        }
                    }
                })
                .request();
    }

    private void finish(boolean pass) {
        if (listener != null) {
            listener.onResult(this, pass);
        }
    }
}
