/*
 * Adapts a dynamically loaded IKeyInterface implementation to the IUKeyInterface contract, turning
 * its JSCallback results into OnSafeCallback results whose codes come from
 * JSErrCodeUtils.matchErrCode or RANxyErrorCodes. The constructor loads and initializes the single
 * instance that every operation then uses. The certificate, PIN and signing operations check the
 * device serial with getSN and continue only when it equals the caller's SN, then chain further
 * asynchronous calls inside nested callbacks: enumCert to pick a certificate by type, then
 * getCert, changePin or sign. Results go out through the caller's callback at each stopping point
 * rather than being returned.
 */
package com.rennobex.device.key;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.jssafe.audioKey.FileTool;
import com.android.jssafe.audioKey.JsBankLoader;
import com.dorrimex.keyinterface.IKeyInterface;
import com.dorrimex.keyinterface.JSCallback;
import com.dorrimex.keyinterface.JSUserCertInfo;
import com.dorrimex.keyinterface.JSUserCertType;
import com.dorrimex.keyinterface.JSUserErrCode;
import com.dorrimex.keyinterface.JSUserSignAlg;

import java.io.IOException;
import java.util.List;

import ocx.AESWithJCE;

public class RennoBexBT_JS implements IUKeyInterface {
    /**
     * Device API loaded in the constructor; it stays null when no Application or Context is found,
     * and every operation below calls it directly.
     */
    IKeyInterface instance = null;

    /**
     * Takes no Context, so it locates the running Application itself, loads the key library from
     * jsKey_Api.jar and initializes it once for the life of this object.
     */
    public RennoBexBT_JS() {
        Application app = null;

        try {
            // ActivityThread.currentApplication is reached by reflection because it is not public
            // API; any failure is only printed and leaves app null.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            app = (Application) activityThreadClass.getMethod("currentApplication").invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without an Application or its Context nothing can be loaded, so the constructor returns
        // early and instance stays null.
        if (null == app) {
            return;
        }
        Context context = app.getApplicationContext();
        if (null == context) {
            return;
        }

        String jarFilePath = "";
        try {
            // FileTool.makeFilePath resolves the jar's path under the app's context; on
            // IOException the path keeps its initial value and is still handed to the loader.
            jarFilePath = FileTool.makeFilePath(context, "jsKey_Api.jar");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // JsBankLoader.getInstance yields the IKeyInterface implementation; initialize runs here
        // so later calls find it ready.
        instance = JsBankLoader.getInstance(context, jarFilePath);
        instance.initialize();
    }

    @Override
    public void connect(Context context, String SN, int timeout, final OnSafeCallback<Integer> callback) {

        // A zero or negative timeout is replaced by 20 before it reaches connectKey, so callers
        // can pass 0 for the default.
        if (timeout <= 0) {
            timeout = 20;
        }
        instance.connectKey(context, SN, timeout, new JSCallback<String, Void>() {
            @Override
            public void onShowUI(JSCallback.UICallbackType uiCallbackType, String s) {

            }

            @Override
            public void onResult(JSUserErrCode errCode, String data, Void paramVoid) {
                // The Integer result is 0 for either JS_SUCCESS or JS_BT_CONNECT_SUCCESS and -1
                // otherwise, while the code itself comes from matchErrCode; a connect that reports
                // JS_BT_CONNECT_SUCCESS therefore yields realData 0.
                int realData = -1;
                if (JSUserErrCode.JS_SUCCESS == errCode || JSUserErrCode.JS_BT_CONNECT_SUCCESS == errCode)
                    realData = 0;

                callback.onResult(JSErrCodeUtils.matchErrCode(errCode), realData);
            }
        });
    }

    @Override
    public void getSn(final Context context, final OnSafeCallback<String> callback) {
        // Passes the serial and mapped code straight through with no comparison, unlike the other
        // operations that use getSN as a guard.
        instance.getSN(context, new JSCallback<String, Integer>() {
            @Override
            public void onShowUI(JSCallback.UICallbackType uiCallbackType, String s) {

            }

            @Override
            public void onResult(JSUserErrCode jsUserErrCode, String data, Integer paramVoid) {
                callback.onResult(JSErrCodeUtils.matchErrCode(jsUserErrCode), data);
            }
        });
    }

    @Override
    public void getPinRetryTImes(final Context context, final String SN, final OnSafeCallback<Integer> callback) {
        // The retry count is not queried separately: the Integer that getSN delivers alongside the
        // serial is what reaches the caller, in every branch.
        instance.getSN(context, new JSCallback<String, Integer>() {
            @Override
            public void onShowUI(JSCallback.UICallbackType e, String msg) {

            }

            @Override
            public void onResult(JSUserErrCode errCode, final String data, final Integer paramVoid) {
                // On a read failure the mapped error goes out with whatever Integer getSN
                // supplied.
                if (JSUserErrCode.JS_SUCCESS != errCode) {
                    callback.onResult(JSErrCodeUtils.matchErrCode(errCode), paramVoid);
                } else {
                    // Only an exact, case-sensitive match of the device serial to SN returns the
                    // count with a success mapping; any other serial yields NXY_SN_NOT_MATCHE.
                    if (!SN.equals(data)) {
                        callback.onResult(RANxyErrorCodes.NXY_SN_NOT_MATCHE, paramVoid);
                    } else {
                        callback.onResult(JSErrCodeUtils.matchErrCode(errCode), paramVoid);
                    }
                }
            }

        });
    }

    @Override
    public void getCert(final Context context, final String SN, final int certType, final OnSafeCallback<String> callback) {
        // Three steps run in sequence, each inside the previous callback: confirm the serial, list
        // certificates with enumCert, then fetch the chosen one with getCert; any failure ends the
        // chain with its mapped code.
        instance.getSN(context, new JSCallback<String, Integer>() {
            @Override
            public void onShowUI(JSCallback.UICallbackType uiCallbackType, String s) {

            }

            @Override
            public void onResult(JSUserErrCode jsUserErrCode, String data, Integer paramVoid) {
                if (JSUserErrCode.JS_SUCCESS != jsUserErrCode) {
                    callback.onResult(JSErrCodeUtils.matchErrCode(jsUserErrCode), data);
                } else {
                    if (!SN.equals(data)) {
                        callback.onResult(RANxyErrorCodes.NXY_SN_NOT_MATCHE, "序列号与设备不匹配");
                    } else {

                        // enumCert is only reached once the connected device is known to be the
                        // one named by SN.
                        instance.enumCert(context, new JSCallback<String, List<JSUserCertInfo>>() {
                            @Override
                            public void onShowUI(JSCallback.UICallbackType uiCallbackType, String s) {

                            }

                            @Override
                            public void onResult(JSUserErrCode jsUserErrCode, String s, List<JSUserCertInfo> certInfoList) {
                                JSUserCertInfo certInfo = null;
                                if (JSUserErrCode.JS_SUCCESS == jsUserErrCode) {
                                    // Picks the first certificate in list order whose type fits
                                    // certType: 1 accepts RSA1024 or RSA2048 mix/reexamine
                                    // certificates, 2 accepts SM2 ones, and any other value
                                    // matches nothing. For certType 1 and a list [SM2_MIX,
                                    // RSA2048_MIX], the SM2 entry is skipped and the RSA2048 one
                                    // is chosen.
                                    for (final JSUserCertInfo cert : certInfoList) {

                                        if (cert.certType == JSUserCertType.JSO_CERTTYPE_RSA1024_MIX ||
                                                cert.certType == JSUserCertType.JSO_CERTTYPE_RSA1024_REEXAMINE) {
                                            if (certType == 1) {
                                                certInfo = cert;
                                                break;
                                            } else
                                                continue;
                                        }
                                        if (cert.certType == JSUserCertType.JSO_CERTTYPE_RSA2048_MIX ||
                                                cert.certType == JSUserCertType.JSO_CERTTYPE_RSA2048_REEXAMINE) {
                                            if (certType == 1) {
                                                certInfo = cert;
                                                break;
                                            } else
                                                continue;
                                        }
                                        // This else covers every type outside the three families,
                                        // so unrecognized certificates are skipped rather than
                                        // selected.
                                        if (cert.certType == JSUserCertType.JSO_CERTTYPE_SM2_MIX ||
                                                cert.certType == JSUserCertType.JSO_CERTTYPE_SM2_REEXAMINE) {
                                            if (certType == 2) {
                                                certInfo = cert;
                                                break;
                                            } else
                                                continue;
                                        } else {
                                            continue;
                                        }
                                    }
                                    // No match, including an empty list, is reported as
                                    // NXY_CERT_INVALID and stops before getCert.
                                    if (null == certInfo) {
                                        callback.onResult(RANxyErrorCodes.NXY_CERT_INVALID, "不存在该证书");
                                        return;
                                    }
                                    // The certificate content returned by getCert is passed to the
                                    // caller unchanged, with its mapped code.
                                    instance.getCert(context, certInfo, new JSCallback<String, Void>() {
                                        @Override
                                        public void onShowUI(JSCallback.UICallbackType e, String msg) {

                                        }

                                        @Override
                                        public void onResult(JSUserErrCode errCode, String data, Void paramVoid) {
                                            callback.onResult(JSErrCodeUtils.matchErrCode(errCode), data);

                                        }
                                    });
                                } else {
                                    // An enumCert failure forwards the library's message string
                                    // with the mapped code.
                                    callback.onResult(JSErrCodeUtils.matchErrCode(jsUserErrCode), s);
                                }
                            }
                        });


                    }
                }
            }
        });
    }

    @Override
    public void getCertTime(final Context context, final String SN, final int certType, final OnSafeCallback<String> callback) {
        // Same serial check and certificate selection as getCert, but the result comes from the
        // Time field of the listed certificate, so no getCert call is made.
        instance.getSN(context, new JSCallback<String, Integer>() {
            @Override
            public void onShowUI(JSCallback.UICallbackType uiCallbackType, String s) {

            }

            @Override
            public void onResult(JSUserErrCode errCode, String data, Integer paramVoid) {
                // Logs the serial read from the device at error level under the tag JNI, before
                // the comparison.
                Log.e("JNI", "nxybankbt_js getCertTime.getsn.result : " + data);
                if (JSUserErrCode.JS_SUCCESS != errCode) {
                    callback.onResult(JSErrCodeUtils.matchErrCode(errCode), data);
                } else {
                    if (!SN.equals(data)) {
                        callback.onResult(RANxyErrorCodes.NXY_SN_NOT_MATCHE, "序列号与设备不匹配");
                    } else {

                        instance.enumCert(context, new JSCallback<String, List<JSUserCertInfo>>() {
                            @Override
                            public void onShowUI(JSCallback.UICallbackType uiCallbackType, String s) {

                            }

                            @Override
                            public void onResult(JSUserErrCode errCode, String data, List<JSUserCertInfo> certInfoList) {
                                JSUserCertInfo certInfo = null;
                                if (JSUserErrCode.JS_SUCCESS == errCode) {
                                    // Selection rules match getCert: certType 1 takes the first
                                    // RSA1024 or RSA2048 certificate, 2 the first SM2 one.
                                    for (final JSUserCertInfo cert : certInfoList) {
                                        if (cert.certType == JSUserCertType.JSO_CERTTYPE_RSA1024_MIX ||
                                                cert.certType == JSUserCertType.JSO_CERTTYPE_RSA1024_REEXAMINE) {
                                            if (certType == 1) {
                                                certInfo = cert;
                                                break;
                                            } else
                                                continue;
                                        }
                                        if (cert.certType == JSUserCertType.JSO_CERTTYPE_RSA2048_MIX ||
                                                cert.certType == JSUserCertType.JSO_CERTTYPE_RSA2048_REEXAMINE) {
                                            if (certType == 1) {
                                                certInfo = cert;
                                                break;
                                            } else
                                                continue;
                                        }
                                        if (cert.certType == JSUserCertType.JSO_CERTTYPE_SM2_MIX ||
                                                cert.certType == JSUserCertType.JSO_CERTTYPE_SM2_REEXAMINE) {
                                            if (certType == 2) {
                                                certInfo = cert;
                                                break;
                                            } else
                                                continue;
                                        } else {
                                            continue;
                                        }
                                    }
                                    if (null == certInfo) {
                                        callback.onResult(RANxyErrorCodes.NXY_CERT_INVALID, "不存在该证书");
                                        return;
                                    }
                                    // Cuts Time at fixed offsets 4, 6, 8, 12 and 14 and joins the
                                    // pieces with dashes and a colon; Time needs at least 14
                                    // characters or substring throws
                                    // StringIndexOutOfBoundsException. For example
                                    // "11112233444455" becomes "1111-22-33:4444-55-", the last
                                    // piece being empty.
                                    String sTime = certInfo.Time.substring(0, 4) + "-" + certInfo.Time.substring(4, 6) + "-" + certInfo.Time.substring(6,8)
                                            + ":" + certInfo.Time.substring(8, 12) + "-" + certInfo.Time.substring(12, 14) + "-" + certInfo.Time.substring(14);
                                    // Success is reported with a literal 0, which equals
                                    // RANxyErrorCodes.NXY_SUCCESS, rather than through
                                    // matchErrCode.
                                    callback.onResult(0, sTime);
                                } else {
                                    callback.onResult(JSErrCodeUtils.matchErrCode(errCode), data);
                                }
                            }
                        });

                    }
                }
            }
        });
    }

    //获取证书认证信息
    @Override
    public void getCertCN(final Context context, final String SN, final int certType, final OnSafeCallback<String> callback) {
        // Returns the subject CN and issuer CN of the chosen certificate joined by a dash, read
        // from the DN strings enumCert already supplies, so no certificate is fetched.
        instance.getSN(context, new JSCallback<String, Integer>() {
            @Override
            public void onShowUI(JSCallback.UICallbackType uiCallbackType, String s) {

            }

            @Override
            public void onResult(JSUserErrCode errCode, String data, Integer paramVoid) {
                if (JSUserErrCode.JS_SUCCESS != errCode) {
                    callback.onResult(JSErrCodeUtils.matchErrCode(errCode), data);
                } else {
                    if (!SN.equals(data)) {
                        callback.onResult(RANxyErrorCodes.NXY_SN_NOT_MATCHE, "序列号与设备不匹配");
                    } else {

                        instance.enumCert(context, new JSCallback<String, List<JSUserCertInfo>>() {
                            @Override
                            public void onShowUI(JSCallback.UICallbackType uiCallbackType, String s) {

                            }

                            @Override
                            public void onResult(JSUserErrCode jsUserErrCode, String s, List<JSUserCertInfo> certInfoList) {
                                JSUserCertInfo certInfo = null;
                                if (JSUserErrCode.JS_SUCCESS == jsUserErrCode) {
                                    // Same type-to-certificate selection as getCert.
                                    for (final JSUserCertInfo cert : certInfoList) {

                                        if (cert.certType == JSUserCertType.JSO_CERTTYPE_RSA1024_MIX ||
                                                cert.certType == JSUserCertType.JSO_CERTTYPE_RSA1024_REEXAMINE) {
                                            if (certType == 1) {
                                                certInfo = cert;
                                                break;
                                            } else
                                                continue;
                                        }
                                        if (cert.certType == JSUserCertType.JSO_CERTTYPE_RSA2048_MIX ||
                                                cert.certType == JSUserCertType.JSO_CERTTYPE_RSA2048_REEXAMINE) {
                                            if (certType == 1) {
                                                certInfo = cert;
                                                break;
                                            } else
                                                continue;
                                        }
                                        if (cert.certType == JSUserCertType.JSO_CERTTYPE_SM2_MIX ||
                                                cert.certType == JSUserCertType.JSO_CERTTYPE_SM2_REEXAMINE) {
                                            if (certType == 2) {
                                                certInfo = cert;
                                                break;
                                            } else
                                                continue;
                                        } else {
                                            continue;
                                        }
                                    }
                                    if (null == certInfo) {
                                        callback.onResult(RANxyErrorCodes.NXY_CERT_INVALID, "不存在该证书");
                                        return;
                                    }

                                    /*直接从certInfo中取个证书的签发CN*/
                                    String subjectDN = certInfo.SubjectDN;
                                    String issuerDN = certInfo.IssuerDN;
                                    String isserCN = "";
                                    // The DN is split on every comma and each part trimmed; a part
                                    // counts when it starts with CN, and a later such part
                                    // overwrites an earlier one.
                                    String[] iss = issuerDN.split(",");
                                    for (int i = 0; i < iss.length; i++ ){
                                        if (iss[i].trim().startsWith("CN")){
                                            // replace removes every "CN=" occurrence in the part,
                                            // not just the prefix, so "CN=CA1" gives "CA1".
                                            isserCN = iss[i].trim().replace("CN=", "");
                                        }
                                    }
                                    // The subject CN uses the same rule; if no part starts with CN
                                    // the value stays empty.
                                    String subjectCN = "";
                                    String[] sub = subjectDN.split(",");
                                    for (int i = 0; i < sub.length; i++ ){
                                        if (sub[i].trim().startsWith("CN")){
                                            subjectCN = sub[i].trim().replace("CN=", "");
                                        }
                                    }
                                    // For subject "CN=User1, O=Org1" and issuer "O=Org2, CN=CA1"
                                    // the result is "User1-CA1"; an empty subject CN would give
                                    // "-CA1".
                                    String CN = subjectCN + "-" + isserCN;
                                    callback.onResult(0, CN);
                                }else {
                                    // Enumeration failures pass the library's message with the
                                    // mapped code.
                                    callback.onResult(JSErrCodeUtils.matchErrCode(jsUserErrCode), s);
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    @Override
    public void modifyPIN(final Context context, final String SN, final String decKey, final String oldpin, final String newpin, final OnSafeCallback<String> callback) {
        // Both PINs are checked for null or empty before the device is touched, so a bad argument
        // costs no device round trip and yields NXY_INVALID_PARAMETER.
        if (oldpin == null || oldpin.equals(""))
            callback.onResult(RANxyErrorCodes.NXY_INVALID_PARAMETER, "参数错误");
        else if (newpin == null || newpin.equals(""))
            callback.onResult(RANxyErrorCodes.NXY_INVALID_PARAMETER, "参数错误");
        else {
            instance.getSN(context, new JSCallback<String, Integer>() {
                @Override
                public void onShowUI(JSCallback.UICallbackType uiCallbackType, String s) {

                }

                @Override
                public void onResult(JSUserErrCode jsUserErrCode, String data, Integer paramVoid) {
                    if (JSUserErrCode.JS_SUCCESS != jsUserErrCode) {
                        callback.onResult(JSErrCodeUtils.matchErrCode(jsUserErrCode), data);
                    } else {
                        if (!SN.equals(data)) {
                            callback.onResult(RANxyErrorCodes.NXY_SN_NOT_MATCHE, "序列号与设备不匹配");
                        } else {

                            // Without a decKey the PINs are used as given.
                            String dOldPIN = oldpin;
                            String dNewPIN = newpin;
                            // With a non-empty decKey both PINs are treated as encrypted input and
                            // passed through AESWithJCE.getResult with that key.
                            if (null != decKey && !decKey.equals("")) {
                                dOldPIN = AESWithJCE.getResult(decKey, oldpin);
                                dNewPIN = AESWithJCE.getResult(decKey, newpin);
                            }
                            // A null from decryption of either PIN is reported as
                            // NXY_INVALID_PARAMETER and changePin is skipped.
                            if (dOldPIN != null && dNewPIN != null) {
                                instance.changePin(context, dOldPIN, dNewPIN, new JSCallback<String, Integer>() {
                                    @Override
                                    public void onShowUI(JSCallback.UICallbackType e, String msg) {
                                        // When the library asks the user to confirm the PIN
                                        // change, an interim NXY_PRESS_KEY is sent, so the caller
                                        // can see that code before the final result of the same
                                        // request.
                                        if (e == JSCallback.UICallbackType.JSF_USER_CHANGE_PIN) {
                                            callback.onResult(RANxyErrorCodes.NXY_PRESS_KEY, "请按键");
                                        }
                                    }

                                    @Override
                                    public void onResult(JSUserErrCode errCode, String data, Integer paramVoid) {
                                        // Final outcome of the PIN change, mapped through
                                        // matchErrCode.
                                        callback.onResult(JSErrCodeUtils.matchErrCode(errCode), data);
                                    }
                                });
                            } else {
                                callback.onResult(RANxyErrorCodes.NXY_INVALID_PARAMETER, "参数错误");
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void sign(final Context context, final String SN, final String signData, final String decKey, final String pin, final int signAlg, final int hashAlg,
                     final OnSafeCallback<String> callback) {
        // A null or empty PIN is rejected at once with NXY_INVALID_PARAMETER; nothing is sent to
        // the device.
        if (null == pin)
            callback.onResult(RANxyErrorCodes.NXY_INVALID_PARAMETER, "参数错误");
        else if (pin.equals(""))
            callback.onResult(RANxyErrorCodes.NXY_INVALID_PARAMETER, "参数错误");
        else {
            // Signing chains five asynchronous steps: serial check, isDefaultPIN, enumCert, PIN
            // decryption with algorithm choice, and the sign call itself.
            instance.getSN(context, new JSCallback<String, Integer>() {
                @Override
                public void onShowUI(JSCallback.UICallbackType uiCallbackType, String s) {

                }

                @Override
                public void onResult(JSUserErrCode jsUserErrCode, String data, Integer paramVoid) {
                    if (JSUserErrCode.JS_SUCCESS != jsUserErrCode) {
                        callback.onResult(JSErrCodeUtils.matchErrCode(jsUserErrCode), data);
                    } else {
                        if (!SN.equals(data)) {
                            callback.onResult(RANxyErrorCodes.NXY_SN_NOT_MATCHE, "序列号与设备不匹配");
                        } else {
                            instance.isDefaultPIN(context, new JSCallback<String, Void>() {
                                @Override
                                public void onShowUI(JSCallback.UICallbackType uiCallbackType, String s) {

                                }

                                @Override
                                public void onResult(JSUserErrCode jsUserErrCode, String s, Void paramVoid) {
                                    // Only JS_NOT_DEFAULT_PIN lets signing go on; any other code
                                    // from isDefaultPIN, success included, ends the chain and is
                                    // reported through matchErrCode.
                                    if (JSUserErrCode.JS_NOT_DEFAULT_PIN != jsUserErrCode) {
                                        callback.onResult(JSErrCodeUtils.matchErrCode(jsUserErrCode), s);
                                    } else {


                                        instance.enumCert(context, new JSCallback<String, List<JSUserCertInfo>>() {
                                            @Override
                                            public void onShowUI(JSCallback.UICallbackType uiCallbackType, String s) {

                                            }

                                            @Override
                                            public void onResult(JSUserErrCode errCode, String data, List<JSUserCertInfo> certInfoList) {
                                                JSUserCertInfo certInfo = null;
                                                if (JSUserErrCode.JS_SUCCESS == errCode) {
                                                    // Certificate choice is keyed on signAlg, with the
                                                    // rules getCert applies to certType: 1 for the first
                                                    // RSA1024 or RSA2048 certificate, 2 for the first
                                                    // SM2 one.
                                                    for (final JSUserCertInfo cert : certInfoList) {

                                                        if (cert.certType == JSUserCertType.JSO_CERTTYPE_RSA1024_MIX ||
                                                                cert.certType == JSUserCertType.JSO_CERTTYPE_RSA1024_REEXAMINE) {
                                                            if (signAlg == 1) {
                                                                certInfo = cert;
                                                                break;
                                                            } else
                                                                continue;
                                                        }
                                                        if (cert.certType == JSUserCertType.JSO_CERTTYPE_RSA2048_MIX ||
                                                                cert.certType == JSUserCertType.JSO_CERTTYPE_RSA2048_REEXAMINE) {
                                                            if (signAlg == 1) {
                                                                certInfo = cert;
                                                                break;
                                                            } else
                                                                continue;
                                                        }
                                                        if (cert.certType == JSUserCertType.JSO_CERTTYPE_SM2_MIX ||
                                                                cert.certType == JSUserCertType.JSO_CERTTYPE_SM2_REEXAMINE) {
                                                            if (signAlg == 2) {
                                                                certInfo = cert;
                                                                break;
                                                            } else
                                                                continue;
                                                        } else {
                                                            continue;
                                                        }
                                                    }
                                                    if (null == certInfo) {
                                                        callback.onResult(RANxyErrorCodes.NXY_CERT_INVALID, "不存在该证书");
                                                        return;
                                                    }
                                                    String dPIN = pin;
                                                    // The PIN is decrypted with decKey only when one is
                                                    // given; decryption runs after a certificate is
                                                    // found, so a missing certificate is reported first.
                                                    if (null != decKey && !decKey.equals("")) {
                                                        dPIN = AESWithJCE.getResult(decKey, pin);
                                                    }

                                                    // A decryption that yields null is reported as
                                                    // NXY_PASSWORD_INVALID, unlike modifyPIN, which uses
                                                    // NXY_INVALID_PARAMETER.
                                                    if (dPIN == null) {
                                                        callback.onResult(RANxyErrorCodes.NXY_PASSWORD_INVALID, "参数错误");
                                                        return;
                                                    }

                                                    // hashAlg picks the algorithm independently of
                                                    // signAlg and of the chosen certificate: 1 MD5, 2
                                                    // SHA1, 3 SHA256, 4 SHA384, 5 SHA512, 6 SM2; any
                                                    // other value, such as 0 or 7, keeps the RSA SHA1
                                                    // default.
                                                    JSUserSignAlg dType = JSUserSignAlg.JSM_RSA_SHA1;
                                                    switch (hashAlg) {
                                                        case 1:
                                                            dType = JSUserSignAlg.JSM_RSA_MD5;
                                                            break;
                                                        case 2:
                                                            dType = JSUserSignAlg.JSM_RSA_SHA1;
                                                            break;
                                                        case 3:
                                                            dType = JSUserSignAlg.JSM_RSA_SHA256;
                                                            break;
                                                        case 4:
                                                            dType = JSUserSignAlg.JSM_RSA_SHA384;
                                                            break;
                                                        case 5:
                                                            dType = JSUserSignAlg.JSM_RSA_SHA512;
                                                            break;
                                                        case 6:
                                                            dType = JSUserSignAlg.JSM_SM2;
                                                            break;
                                                    }

                                                    // signData, the chosen certificate, the algorithm
                                                    // and the decrypted or plain PIN go to the device in
                                                    // one call.
                                                    instance.sign(context, signData, certInfo, dType, dPIN, true, new JSCallback<String, Integer>() {
                                                        @Override
                                                        public void onShowUI(JSCallback.UICallbackType e, String msg) {
                                                            // Either the check-sign or the do-sign prompt
                                                            // produces an interim NXY_PRESS_KEY, so one sign
                                                            // request can deliver that code more than once
                                                            // before its final result.
                                                            if (e == JSCallback.UICallbackType.JSF_CHECK_SIGN
                                                                    || e == JSCallback.UICallbackType.JSF_DO_SIGN) {
                                                                callback.onResult(RANxyErrorCodes.NXY_PRESS_KEY, "请按键");
                                                            }
                                                        }

                                                        @Override
                                                        public void onResult(JSUserErrCode errCode, String data, Integer paramVoid) {
                                                            // The signature string, or the library's message on
                                                            // failure, arrives here with its mapped code.
                                                            callback.onResult(JSErrCodeUtils.matchErrCode(errCode), data);
                                                        }
                                                    });

                                                } else {
                                                    callback.onResult(JSErrCodeUtils.matchErrCode(errCode), data);
                                                }
                                            }
                                        });

                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void disConnect() {
        // Delegates to disConnectKey; the loaded instance is kept for later connects.
        instance.disConnectKey();
    }
}
