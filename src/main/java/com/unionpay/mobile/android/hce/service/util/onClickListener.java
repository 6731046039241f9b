/*
 * Callback through which a clicked View is handed to a listener.
 */
package com.unionpay.mobile.android.hce.service.util;

import android.view.View;

public interface onClickListener {
    public void onClicked(View v);
}
