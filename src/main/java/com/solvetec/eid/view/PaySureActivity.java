/*
 * Confirmation screen that shows two lines of text passed in the launching Intent and lets the
 * user confirm or cancel. A static callback, set through setCallback, is the single channel for
 * the result. confirm forwards the callback to UIManager's PIN dialog, while cancel reports a
 * cancellation PswdEntity to it and finishes. The Intent's type selects the flow, and in both
 * cancel and confirm type 251 is handled differently from every other value. cancel clears the
 * callback after reporting, and onDestroy clears it too, so cancel reports at most once per
 * registration.
 */
package com.solvetec.eid.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.manager.UIManager;
import com.solvetec.eid.manager.keyboard.PswdEntity;
import com.solvetec.eid.utils.ResourcesUtils;
import com.solvetec.eid.utils.np.AppExecutors;
import android.text.TextUtils;

public class PaySureActivity extends AppCompatActivity {

    private int type;

    /**
     * Static so it can be set before the activity exists. Volatile so writes are visible across
     * the threads that read it.
     */
    static volatile UIManager.PwdEntityCallback callback;

    public static void setCallback(UIManager.PwdEntityCallback callback) {
        PaySureActivity.callback = callback;
    }

    public void cancel(View view) {
        if (callback != null) {
            // For type 251 the cancellation is reported immediately with flag false.
            if (type == 251) {
                final PswdEntity pswdEntity = new PswdEntity(false, "用户取消");
                callback.onCallBack(pswdEntity, new UIManager.DefaultPwdEntityMsgCallback());
                finish();
                callback = null;
            } else {
                // For other types, UIManager's empty PIN value is fetched on the disk I/O thread,
                // and the result is reported on the main thread.
                AppExecutors.getAppExecutors().postDiskIOThread(new MyRunnable() {
                    @Override
                    public void run() {
                        final String emptyPwd = UIManager.getInstance().getEmptyPwd();
                        AppExecutors.getAppExecutors().postMainThread(new MyRunnable() {
                            @Override
                            public void run() {
                                // Re-checked on the main thread because onDestroy or an earlier
                                // cancel may have cleared the callback in the meantime, which also
                                // prevents a second report.
                                if (callback != null) {
                                    final PswdEntity pswdEntity = new PswdEntity(true, "用户取消");
                                    // The entity keeps flag true only when a non-empty value came
                                    // back; an empty or null value turns the flag off.
                                    if (TextUtils.isEmpty(emptyPwd)) {
                                        pswdEntity.setFlag(false);
                                    }
                                    pswdEntity.setInputPwd(emptyPwd);
                                    callback.onCallBack(pswdEntity, new UIManager.DefaultPwdEntityMsgCallback());
                                    finish();
                                    callback = null;
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    public void confirm(View view) {
        if (type == 251) {
            // Type 251 passes a title and 0, while other types pass an empty title and -1. The
            // callback is passed as it stands, even if it is null.
            UIManager.getInstance().showInputPinDialog("设置签名密码", 0, callback);
        } else {
            UIManager.getInstance().showInputPinDialog("", -1, callback);
        }
    }

    @Override
    public void onBackPressed() {
        cancel(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtils.getLayoutId("eid_activity_pay_sure_activity"));
        TextView btn_confirm = findViewById(ResourcesUtils.getId("btn_confirm"));
        TextView btn_cancel = findViewById(ResourcesUtils.getId("btn_cancel"));

        final int resourcesId_confirm = ResourcesUtils.getPictureId("fft_eid_pay_sure_tv_background_confirm");
        final int resourcesId_cancel = ResourcesUtils.getPictureId("fft_eid_pay_sure_tv_background_cancel");
        if (resourcesId_confirm > 0) {
            btn_confirm.setBackgroundResource(resourcesId_confirm);
        }
        if (resourcesId_cancel > 0) {
            btn_cancel.setBackgroundResource(resourcesId_cancel);
        }

        TextView tv_lcdData1 = findViewById(ResourcesUtils.getId("tv_lcdData1"));
        TextView tv_lcdData2 = findViewById(ResourcesUtils.getId("tv_lcdData2"));

        final Intent intent = getIntent();
        String lcdData1 = intent.getStringExtra("lcdData1");
        String lcdData2 = intent.getStringExtra("lcdData2");
        // A missing extra defaults to 0xfa (250), which takes the non-251 branch in cancel and
        // confirm.
        type = intent.getIntExtra("type", 0xfa);
        tv_lcdData1.setText(lcdData1);
        tv_lcdData2.setText(lcdData2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference stops it from outliving the screen, and a cancel still
        // queued on the main thread then does nothing.
        callback = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to cancel, the same path onBackPressed takes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
