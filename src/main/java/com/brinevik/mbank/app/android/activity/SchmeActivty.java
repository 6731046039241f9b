/*
 * Entry point for links that open the app through a URL scheme. It reads the "parm" query
 * parameter from the incoming URI and starts SplashActivity with "schemeflag" set to "1" and that
 * parameter. It then closes itself.
 */
package com.brinevik.mbank.app.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brinevik.android.activity.YTBaseActivity;

/**
 * @className: SchmeActivty
 * @Description: scheme方式启动应用
 */
public class SchmeActivty extends YTBaseActivity {

    @Override
    protected int getContentLayout() {
        // Returns 0 because this activity shows no layout of its own and only forwards.
        return 0;
    }

    String parm = null;

    @Override
    protected void initGui() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        gotoWeb();
    }

    private void gotoWeb() {
        //获取intent
        Intent intent = getIntent();
        if (intent != null) {
            // 获取scheme
            String scheme = intent.getScheme();
            // 解析获取数据
            Uri uri = intent.getData();
            if (uri != null) {
                // getQueryParameter returns null when the URI has no "parm" parameter, and parm
                // then stays null.
                parm = uri.getQueryParameter("parm");
            }
        }
        // SplashActivity is started even when there is no intent or no data, carrying parm as null
        // in that case.
        Bundle b = new Bundle();
        b.putString("schemeflag", "1");
        b.putString("parm", parm);
        Intent intent2 = new Intent(this, SplashActivity.class);
        intent2.putExtras(b);
        startActivity(intent2);
        finish();
    }
}
