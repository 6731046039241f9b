/*
 * Singleton that drives the eID card flow from whichever activity is on top: it probes the card
 * (channel open, certificate check), verifies the PIN and then opens the eID screen or reports the
 * error, and routes users after a user-status query. The status query goes through the external
 * IAPPEIDService when one is bound, or through the presenter otherwise. Both paths end in
 * onQueryUserStatusSuccess, which picks the next screen from the hasEid value and the isResetPin
 * flag. setResetPin must therefore be called before queryUserStatus for the flag to steer the
 * result. Errors go to the one-shot DataCallBack held by SQApplication when present, otherwise to
 * a dialog.
 */
package cn.com.solvetec.eid.unify.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.solvetec.eid.unify.activity.CommonActivity;
import cn.com.solvetec.eid.unify.activity.FaceCollectActivity;
import cn.com.solvetec.eid.unify.activity.MyEidActivity;
import cn.com.solvetec.eid.unify.activity.ResetPinSetupEidActivity;
import cn.com.solvetec.eid.unify.activity.SetupEidActivity;
import cn.com.solvetec.eid.unify.presenter.QueryRealnameContract;
import cn.com.solvetec.eid.unify.presenter.QueryRealnamePresenter;
import cn.com.solvetec.eid.unify.bean.QueryUserStatusBean;
import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;
import cn.com.solvetec.eid.unify.http.ServiceGenerator2;
import cn.com.solvetec.eid.unify.permission.DefaultActivityPermissionListener;
import cn.com.solvetec.eid.unify.permission.PermissionsUtil;
import cn.com.solvetec.eid.unify.utils.AppActivityManager;
import cn.com.solvetec.eid.unify.utils.GsonUtils;
import cn.com.solvetec.eid.unify.utils.MyToast;
import cn.com.solvetec.eid.unify.utils.StringUtil;
import cn.com.solvetec.eid.unify.utils.dialog.DialogFragUtil;

import com.fft.permission.AndPermission;
import com.solvetec.ErrorMessage;
import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.eiddemo.utils.EidServiceHolder;
import com.solvetec.froadeid.base.libs.SQApplication;
import com.solvetec.froadeid.base.libs.core.DataJsonObject;
import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.sdk.IAPPEIDService;
import com.solvetec.froadeid.base.libs.utils.CommonUtils;

import java.io.File;
import java.io.IOException;

public class EidManager implements QueryRealnameContract.QueryRealnameView {
  private static final String TAG = "EidManager";
  /**
   * Request type codes; only queryUserStatusType is used in this class, both as the
   * HttpParamsInfo2 type and in onError.
   */
  private static final int eidApplyQueryType = 7;
  private static final int queryRealnameType = 1;
  private static final int queryUserStatusType = 4;
  /**
   * Mode flag read by onQueryUserStatusSuccess; it persists on the singleton until setResetPin
   * changes it.
   */
  private Boolean isResetPin = false;
  private QueryRealnamePresenter mQueryRealnamePresenter =
      new QueryRealnamePresenter();

  /**
   * Registers this instance as the presenter's view, so presenter results come back through
   * onError and onQueryUserStatusSuccess.
   */
  private EidManager() {
    mQueryRealnamePresenter.takeView(this);
  }

  public static EidManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Asks the card manager for eID certificate info and maps result code 0 to true and any other
   * code to false.
   */
  public void checkElectronicCertificate(
      final CheckElectronicCertificateCallBack callBack) {
    TMKeyLog.d(TAG, "checkElectronicCertificate");
    EIDCardOMAManager.getInstance(SQApplication.getAppContext())
        .checkEidCardInfo(new IEIDCardAPIInterface.ResultCallback() {
          @Override
          public void onResult(int code, Object msg) {
            TMKeyLog.d(TAG, "checkElectronicCertificate>>>code:" + code
                + ">>>onResult: " + msg.toString());
            // The channel is closed before the caller is told, so the caller can start a new card
            // operation from inside its callback.
            EIDCardOMAManager.getInstance(SQApplication.getAppContext())
                .closeChannel();
            if (code == 0) {
              callBack.haveEidElectronicCertificate(true);
            } else {

              callBack.haveEidElectronicCertificate(false);
            }
          }
        });
  }

  /**
   * Detects a card by trying to open a channel: code 0 means present. The channel is closed right
   * away, since this is only a probe.
   */
  public void checkHaveEidCard(final CheckEidCardCallBack callBack) {
    EIDCardOMAManager.getInstance(SQApplication.getAppContext())
        .openChannel(new IEIDCardAPIInterface.ResultCallback() {
          @Override
          public void onResult(int code, Object msg) {
            EIDCardOMAManager.getInstance(SQApplication.getAppContext())
                .closeChannel();
            TMKeyLog.d(TAG, "checkHaveEidCard  onResult>>>code:" + code
                + ">>>msg: " + msg.toString());
            if (code == 0) {
              callBack.haveEidCard(true);
            } else {
              callBack.haveEidCard(false);
            }
          }
        });
  }

  public void gotoMyEid() {
    gotoMyEid(false);
  }

  /**
   * Verifies the PIN and on success opens MyEidActivity. On failure it classifies the error text
   * by prefix and reports it once.
   */
  public void gotoMyEid(final Boolean isALLFinish) {
    // Captured before the asynchronous call, so the result is shown from the activity that was on
    // top when this was called, even if another is on top later.
    final Activity activity = AppActivityManager.getAppManager().currentActivity();
    EIDCardOMAManager.getInstance(SQApplication.getAppContext())
        .verifyPIN(new IEIDCardAPIInterface.ResultCallback() {
          @Override
          public void onResult(int code, Object msg) {
            if (code == 0) {
              // Clears the need-verify flag so later flows know the PIN was accepted. Each failure
              // branch below sets it back to true, except the version branch.
              GlobalBeanManager.getInstance().setNeedVerifyPin(false);
              // When requested, the stack is unwound to the main activity before MyEidActivity
              // starts, so it opens directly above main.
              if (isALLFinish) {
                AppActivityManager.getAppManager()
                    .clearActivityToMainActivity();
              }
              Intent intent =
                  new Intent(activity, MyEidActivity.class);
              intent.putExtra("index", 1);
              intent.putExtra("readIndex", 0);
              activity.startActivity(intent);
            } else {
              EIDCardOMAManager.getInstance(SQApplication.getAppContext())
                  .closeChannel();
              String errmsg = StringUtil.getNotNullStr(msg);
              // The prefix test is case-insensitive because the message is upper-cased first.
              if (errmsg.toUpperCase().startsWith("0010:")) {
                DataCallBack resultCallBack =
                    SQApplication.getResultCallBack();
                if (resultCallBack != null) {
                  CommonUtils.normaleIDFailCallBack(errmsg,
                      ErrorMessage.getShowProductNameMsg(
                          "%1$s版本过低，请至签约银行更换最新版%2$s"),
                      resultCallBack);
                  // The stored callback is cleared after one delivery, so a later failure with no
                  // new callback falls back to a dialog.
                  SQApplication.setResultCallBack(null);
                } else {
                  DialogFragUtil.showStaticCommonAlertDlg(
                      ErrorMessage.getShowProductNameMsg(
                          "%1$s版本过低，请至签约银行更换最新版%2$s"),
                      "确定", null);
                }
              } else if (errmsg.startsWith("63C")) {
                // For an error text such as "63C2:text", charAt(3) is '2', the remaining-try
                // count, and substring(5) below is "text", the message without its five-character
                // prefix.
                Character remaingTime = errmsg.charAt(3);
                GlobalBeanManager.getInstance().setNeedVerifyPin(true);
                DataCallBack resultCallBack =
                    SQApplication.getResultCallBack();
                if (resultCallBack != null) {
                  String newerrmsg = errmsg.substring(5);
                  DataJsonObject dataJsonObject =
                      new DataJsonObject();
                  // The code is reported as the fixed value "63CF" whatever digit the card
                  // returned; the actual count travels separately in remainingCount.
                  dataJsonObject.put("errCode", "63CF");
                  dataJsonObject.put("errMsg", newerrmsg);
                  dataJsonObject.put("remainingCount",
                      remaingTime.toString());
                  resultCallBack.readResult(false,
                      dataJsonObject.toString());

                  SQApplication.setResultCallBack(null);
                } else {
                  DialogFragUtil.showStaticCommonAlertDlg(errmsg, "确定",
                      null);
                }

              } else {
                GlobalBeanManager.getInstance().setNeedVerifyPin(true);
                DataCallBack resultCallBack =
                    SQApplication.getResultCallBack();
                if (resultCallBack != null) {
                  // Any other failure is passed along with a generic PIN-failure message as the
                  // displayed text.
                  CommonUtils.normaleIDFailCallBack(errmsg,
                      "签名密码校验失败，请重试", resultCallBack);
                  SQApplication.setResultCallBack(null);
                } else {
                  DialogFragUtil.showStaticCommonAlertDlg(errmsg, "确定",
                      null);
                }
              }
            }
          }
        });
  }

  /**
   * Starts the PIN-reset setup screen from the given activity with isResetPin=true in the intent.
   * It does not touch the isResetPin field.
   */
  public void gotoResetPin(Activity activity) {
    Intent intent = new Intent(activity,
        ResetPinSetupEidActivity.class);
    intent.putExtra("isResetPin", true);
    activity.startActivity(intent);
  }

  @Override
  public boolean onError(String errCode, String errStr, HttpParamsInfo2 info) {
    int type = info.getType();
    switch (type) {
      case queryUserStatusType:

        return false;
    default:
      break;
    }
    return false;
  }

  @Override
  public void onQueryUserStatusSuccess(QueryUserStatusBean bean) {
    String hasEid = bean.getHasEid();
    final Activity activity = AppActivityManager.getAppManager().currentActivity();
    if ("0".equals(hasEid) || "1".equals(hasEid)) {
      if (isResetPin) {
        DialogFragUtil.showStaticAlertErrorDlg(true, "温馨提示",
            "身份信息核验错误，请使用当前eID绑定的身份证进行签名密码重置！", "确定", "取消",
            null);

      } else {
        activity.startActivity(
            new Intent(activity, FaceCollectActivity.class));
      }

    } else {
      if (isResetPin) {
        Intent intent = new Intent(activity,
            FaceCollectActivity.class);
        intent.putExtra("isResetPin", isResetPin);
        activity.startActivity(intent);
      } else {
        Intent intent = new Intent(activity,
            CommonActivity.class);
        intent.putExtra("index", 2);
        activity.startActivity(intent);
      }
    }
  }

  /**
   * Devices with NFC go straight to eID setup. Others get CommonActivity with index 1.
   */
  public void queryRealname() {
    if (NfcManager.getInstance().isSupportNfc()) {
      setUpEid();
    } else {
      final Activity activity = AppActivityManager.getAppManager().currentActivity();
      Intent intent = new Intent(activity,
          CommonActivity.class);
      intent.putExtra("index", 1);
      activity.startActivity(intent);
    }
  }

  /**
   * Queries the status of the given certificate number. With a bound external service the request
   * body is encrypted and posted there, and the response is decrypted and parsed here; without
   * one, the same params object goes to the presenter.
   */
  public void queryUserStatus(final String certno) {
    HttpParamsInfo2 infoInfo =
        new HttpParamsInfo2(queryUserStatusType, TAG);
    infoInfo.putBodyParam("userId", certno);
    infoInfo.putBodyParam("raType", "8");

    IAPPEIDService idService
        = EidServiceHolder.instance.getIAPPEIDServiceInternal();
    if (idService != null) {
      idService.eidPost(
          ServiceGenerator2.getInstance().encryptParams(infoInfo.getBodyMap()),
          new DataCallBack() {
            @Override
            public void readResult(boolean isSuccess,
                                   String reqidData) {
              TMKeyLog.d(TAG, "readResult() called with: "
                  + "isSuccess = [" + isSuccess + "], msg = ["
                  + reqidData + "]");
              if (isSuccess) {
                String s =
                    ServiceGenerator2.getInstance().decryptResponse(
                        reqidData);
                QueryUserStatusBean statusBean =
                    GsonUtils.fromJson(s,
                        QueryUserStatusBean.class);
                // Only the "0000" business code counts as success. Any other code shows the
                // server's message as a toast.
                if ("0000".equals(
                    statusBean.getCode())) {
                  EidManager.this.onQueryUserStatusSuccess(statusBean.getData());
                } else {
                  MyToast.toast(statusBean.getMessage());
                }
              } else {
                // When the transport fails, the raw returned string is shown as the toast text.
                MyToast.toast(reqidData);
              }
            }
          });
    } else {
      mQueryRealnamePresenter.queryUserStatus(infoInfo);
    }

  }

  public void setResetPin(boolean resetPin) {
    isResetPin = resetPin;
  }

  public void setUpEid() {
    final Activity activity = AppActivityManager.getAppManager().currentActivity();
    activity.startActivity(new Intent(activity, SetupEidActivity.class));
  }

  /**
   * Requests storage and then camera-scan permission in a nested chain, so the camera opens only
   * after both are granted.
   */
  private void takePhoto() {
    final Activity activity =
        AppActivityManager.getAppManager().currentActivity();
    PermissionsUtil.requestExternalStoragePermission(
        new DefaultActivityPermissionListener(activity) {

          @Override
          public void onGranted() {
            TMKeyLog.d(TAG,
                "requestExternalStoragePermission onGranted: ");
            PermissionsUtil.requestQRScanPermission(
                new DefaultActivityPermissionListener(activity) {
                  @Override
                  public void onGranted() {
                    TMKeyLog.d(TAG, "requestQRScanPermission onGranted: ");

                    Intent intent =
                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 将拍摄的图片保存到指定的路径
                    File file =
                        new File(SQApplication.getAppContext()
                            .getExternalCacheDir(), "output_image.jpg");
                    // An old file at the same path is deleted and a fresh empty one created. An
                    // IOException is only printed, and the URI is still built from the path.
                    try {
                      // 有照片就删除
                      if (file.exists()) {
                        file.delete();
                      }

                      file.createNewFile();
                    } catch (IOException e) {
                      e.printStackTrace();
                    }
                    Uri fileUri = AndPermission.getFileUri(
                        SQApplication.getAppContext(), file);
                    // The URI is kept globally so the handler for request code 1 can find the
                    // captured image.
                    GlobalBeanManager.getInstance().setImageUri(fileUri);
                    // 指定输出路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // Extra that asks the camera app for the front-facing camera; camera apps may
                    // ignore it.
                    intent.putExtra("android.intent.extras.CAMERA_FACING",
                        1);
                    activity.startActivityForResult(intent, 1);
                  }
                });
          }
        });

  }


  public interface CheckElectronicCertificateCallBack {
    void haveEidElectronicCertificate(boolean haveEidElectronicCertificate);
  }

  public interface CheckEidCardCallBack {
    void haveEidCard(boolean haveEidCard);
  }

  /**
   * Holder idiom: the instance is created on first getInstance call, and JVM class initialization
   * makes that creation happen once.
   */
  private static class SingletonHolder {
    private static final EidManager INSTANCE = new EidManager();
  }
}
