/*
 * Callback that receives activity results, plus a shared request code constant.
 */
package com.solvetec.froadsqbk.base.libs.views;

import android.content.Intent;

public interface ActivityResultCallback {

    int REQUEST_CODE = 1000;

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
