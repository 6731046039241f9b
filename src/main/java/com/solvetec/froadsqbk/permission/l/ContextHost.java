/*
 * Adapts any Context to PermissionHost. Context.startActivity returns no result, so
 * startActivityForResult drops the request code and simply starts the intent.
 */
package com.solvetec.froadsqbk.permission.l;

import android.content.Context;
import android.content.Intent;

public class ContextHost extends PermissionHost {
    private Context context;

    public ContextHost(Context context){
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        context.startActivity(intent);
    }
}
