/*
 * Receives outcome messages on the Looper that ConnectUIEx.connect runs. After dismissing a
 * showing progress dialog, message 1 records a failure and 2 or 3 a success, each through
 * finishWith. finishWith sends message 5, which lands in the last branch and is forwarded to
 * ConnectHandler to end the wait.
 */
package cn.com.ellazo;

import android.os.Looper;
import android.os.Message;

  class ResultHandler extends android.os.Handler {        
  final ConnectUIEx connectUI;
  
  public ResultHandler(ConnectUIEx connectUI, Looper lp) {
          super(lp);
          this.connectUI = connectUI;
  }
  
  @Override
  public void handleMessage(Message msg) {
          if ((null != this.connectUI.progressDialog) && (this.connectUI.progressDialog.isShowing())) {
                  this.connectUI.progressDialog.dismiss();
          }
          
          if (msg.what == 1) {
                  KeyGlobals.connected = false;
                  connectUI.finishWith("error");
          }else if (msg.what == 2){
                  KeyGlobals.connected = true;
                  connectUI.finishWith("ok");
          } else if (msg.what == 3){
                  KeyGlobals.connected = true;
                  connectUI.finishWith("ok");
          } else {
                  Message connectMsg = new Message();
                  connectMsg.what = 1;
                  this.connectUI.connectHandler.sendMessage(connectMsg);
          }
  }
}
