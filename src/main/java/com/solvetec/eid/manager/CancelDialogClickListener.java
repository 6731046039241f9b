/*
 * Dialog button handler for a cancel choice: it dismisses the dialog first, then reports code -1
 * with the data string "0" to the stored result callback.
 */
package com.solvetec.eid.manager;

import android.content.DialogInterface;

import com.solvetec.eid.api.IEIDCardAPIInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
  final VCardApi_FFT api;
  final IEIDCardAPIInterface.ResultCallback callback;

  CancelDialogClickListener(VCardApi_FFT fft, IEIDCardAPIInterface.ResultCallback resultCallback) {
      this.api = fft;
      this.callback = resultCallback;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      // A null callback is allowed; the dialog still closes.
      if (this.callback != null) {
          this.callback.onResult(-1, "0");
      }
  }
}
