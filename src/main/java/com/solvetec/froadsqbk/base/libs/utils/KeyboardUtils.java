/*
 * Hides the soft keyboard for whichever view currently has focus in an activity, logging that
 * view's class; with no focused view nothing is hidden. Both methods print and swallow any
 * exception. They differ in the hide flags they pass and in getting the input method service from
 * the activity or from the application context.
 */
package com.solvetec.froadsqbk.base.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class KeyboardUtils {

  private static final String TAG = "KeyboardUtil";

  /**
   * 收起键盘
   */
  public static void hideKeyBoard(Activity activity) {
    View currentFocus = activity.getCurrentFocus();
    if (currentFocus != null) {
      SQLog.i(TAG, "hideKeyBoard current focusView " + currentFocus.getClass().getCanonicalName());
      try {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
            Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          // HIDE_IMPLICIT_ONLY hides only a keyboard that was not opened explicitly; the second
          // call with HIDE_NOT_ALWAYS also hides one opened explicitly, unless it was forced.
          imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
              InputMethodManager.HIDE_IMPLICIT_ONLY);
          imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
              InputMethodManager.HIDE_NOT_ALWAYS);
        }
      } catch (Exception e) {
        ThrowableExtension.printStackTrace(e);
      }
    } else {
      SQLog.i(TAG, "hideKeyBoard current focusView is null");
    }
  }

  /**
   * 强制收起键盘
   */
  public static void hideKeyBoardForce(Activity activity) {
    View currentFocus = activity.getCurrentFocus();
    if (currentFocus != null) {
      SQLog.i(TAG,
          "hideKeyBoardForce current focusView " + currentFocus.getClass().getCanonicalName());
      try {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          // Flags of 0 hide the keyboard however it was shown.
          imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
      } catch (Exception e) {
        ThrowableExtension.printStackTrace(e);
      }
    } else {
      SQLog.i(TAG, "hideKeyBoardForce current focusView is null");
    }
  }
}
