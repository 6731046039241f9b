/*
 * Keeps one CustomizeProgressDialog per string tag in a process-wide singleton, so repeated
 * showDialog calls with the same tag reuse that dialog. showDialog creates and caches a dialog on
 * first use, then shows it if the activity is still alive. hideDialog dismisses a dialog but keeps
 * it cached, while remove drops the entry so the next show creates a new one with the current
 * Context.
 */
package com.wang.avi.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;

import java.util.Map;

public class ProgressDialogUtil
{
  /**
   * volatile is needed for the double-checked locking in getInstense, so other threads see a fully
   * built instance.
   */
  private static volatile ProgressDialogUtil progressUitl = null;
  private Map<String, CustomizeProgressDialog> pdialogMap = null;

  public ProgressDialogUtil()
  {
    this.pdialogMap = new ArrayMap<>();
  }

  public static ProgressDialogUtil getInstense()
  {
    if (progressUitl == null)
    {
      synchronized (ProgressDialogUtil.class)
      {
        // The second check stops two threads that both passed the first check from each creating
        // an instance.
        if (progressUitl == null)
          progressUitl = new ProgressDialogUtil();
      }
    }
    return progressUitl;
  }

  private boolean isExistAndShow(String paramString)
  {
    return (getDialogByTag(paramString) != null) && (getDialogByTag(paramString).isShowing());
  }

  public CustomizeProgressDialog getDialogByTag(String paramString)
  {
    return this.pdialogMap.get(paramString);
  }

  public void hideDialog(String paramString)
  {
    // Dismisses only a dialog that is showing. The map entry stays, so the same dialog is reused
    // later.
    if (isExistAndShow(paramString))
      getDialogByTag(paramString).dismiss();
  }

  public void remove(String paramString)
  {
    this.pdialogMap.remove(paramString);
  }

  public void showDialog(Context paramContext, String paramString1, boolean paramBoolean1, boolean paramBoolean2, String paramString2, DialogInterface.OnCancelListener paramOnCancelListener)
  {
    CustomizeProgressDialog localCustomizeProgressDialog = getDialogByTag(paramString2);
    // The indeterminate and touch-outside settings apply only when the dialog is created. Later
    // calls with the same tag and different flags do not change them.
    if (localCustomizeProgressDialog == null)
    {
      localCustomizeProgressDialog = new CustomizeProgressDialog(paramContext);
      localCustomizeProgressDialog.setIndeterminate(paramBoolean1);
      localCustomizeProgressDialog.setCancelable(false);
      localCustomizeProgressDialog.setCanceledOnTouchOutside(paramBoolean2);
      // Style 0 is ProgressDialog's spinner style.
      localCustomizeProgressDialog.setProgressStyle(0);
      this.pdialogMap.put(paramString2, localCustomizeProgressDialog);
    }
    // The context must be an Activity, or the cast throws. Nothing is shown for a finishing
    // activity. A dialog that is already showing is neither shown again nor given the new message.
    if ((!((Activity)paramContext).isFinishing()) && (localCustomizeProgressDialog != null) && (!localCustomizeProgressDialog.isShowing()))
    {
      localCustomizeProgressDialog.show();
      // The message is set after show because promptTV exists only once show has run onCreate.
      if (isExistAndShow(paramString2))
        localCustomizeProgressDialog.setMsg(paramString1);
    }
  }
}
