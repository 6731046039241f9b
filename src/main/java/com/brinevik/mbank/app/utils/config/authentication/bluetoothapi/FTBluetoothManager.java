/*
 * Drives a Bluetooth security key through three flows, all served by one process-wide instance:
 * signing, reading certificate data and changing the PIN. Each public entry first checks the
 * serial number and its two-character prefix. It then connects through BTInstanceFactory when the
 * shared isConnect flag is false, and hands off to a matching *True method. That method runs the
 * device call and routes the returned state code to the caller's callback, toasts or
 * FTBTShowErrorUtil. Every *True method sets isConnect, and a failed connect clears it.
 * Certificate reading chains four device calls, each started from the previous call's success
 * callback.
 */
package com.brinevik.mbank.app.utils.config.authentication.bluetoothapi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rennobex.device.entity.BTBean;
import com.rennobex.device.key.BTCallback;
import com.rennobex.device.key.BTCallbackWithFailResult;
import com.rennobex.device.key.IUKeyInterface;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.StateCode;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;

public class FTBluetoothManager {

    private static final String TAG = FTBluetoothManager.class.getSimpleName();
    /**
     * Certificate type passed to getCertCN and getCertTime in getKeyDataTrue.
     */
    private static final int CERTTYPE = 1;
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static FTBluetoothManager singleton = null;
    /**
     * Timeout value passed unchanged as an argument of every connect call.
     */
    private static final int CONNECT_TIMEOUT = 10;
    boolean isGetSnAleady = false;
    boolean isGetCollectionAleady = false;
    boolean isGetPinAleady = false;
    boolean isGetCertCNAleady = false;
    boolean isGetCertTimeAleady = false;
    boolean isGetChangePinAleady = false;
    /**
     * Connection flag shared by all flows. doSign, getKeyData and changePin read it to decide
     * whether to connect first. Each *True method sets it true, and a failed connect, disConnect
     * or setConnect(false) sets it false.
     */
    private boolean isConnect = false;
    /**
     * Private, so instances come only from getInstance.
     */
    private FTBluetoothManager() {
    }

    /**
     * Creates the singleton lazily. The second null check inside the lock stops two threads that
     * both saw null from building two instances.
     */
    public static FTBluetoothManager getInstance() {
        if (singleton == null) {
            synchronized (FTBluetoothManager.class) {
                if (singleton == null) {
                    singleton = new FTBluetoothManager();
                }
            }
        }
        return singleton;
    }

    /**
     * 蓝牙签名
     *
     * @param context
     * @param SN
     * @param signData
     * @param strRanFctr
     * @param btCallback
     */
    public void doSign(final YTBaseActivity context, final String SN, final String signData, final String strRanFctr, final String pin, final BTCallback<String> btCallback) {
        // A null or empty SN shows the hint dialog and fails the callback before any device work,
        // so no connect is attempted.
        if (TextUtils.isEmpty(SN)) {
            NetUtil.showHintDialog(context, "温馨提示", "蓝牙序列号错误");
            btCallback.onFailed();
            return;
        }
        // SN needs at least two characters. The first two are mapped by StateCode.getBTKeyType,
        // and a prefix that maps to a null or empty name is rejected by the check below.
        String keyType = SN.substring(0, 2);
        final String btKeyType = StateCode.getBTKeyType(keyType);

        if (Common.isNullOrEmpty(btKeyType)) {
            NetUtil.showHintDialog(context, "温馨提示", "蓝牙序列号错误");
            btCallback.onFailed();
            return;
        }
        // 恒宝、海泰方圆在当前线程连接，其余类型在新线程中连接
        if (btKeyType.equals("恒宝") || btKeyType.equals("海泰方圆")) {
            // Connects only when no earlier flow left isConnect set. The connect callback
            // continues into doSignTrue on success, so signing never starts after a failed
            // connect.
            if (!isConnect) {
                connect(context, SN, new IUKeyInterface.OnSafeCallback<Integer>() {
                    @Override
                    public void onResult(int stateCode, Integer result) {
                        if (stateCode == 0) {
                            doSignTrue(context, SN, signData, strRanFctr, pin, btCallback);
                        } else {
                            // Clearing the flag makes the next request connect again instead of
                            // assuming a live link.
                            isConnect = false;
                            btCallback.onFailed();
                            FTBTShowErrorUtil.showErrorMsg(context, stateCode, "");
                        }
                    }
                });
            } else {
                doSignTrue(context, SN, signData, strRanFctr, pin, btCallback);
            }
            // Returning here keeps the same request from also running through the
            // background-thread path below.
            return;
        }
        // Other key types repeat the connect-then-sign logic on a new thread, so doSign returns at
        // once and the outcome arrives only through btCallback.
        new Thread() {
            @Override
            public void run() {
                if (!isConnect) {
                    connect(context, SN, new IUKeyInterface.OnSafeCallback<Integer>() {
                        @Override
                        public void onResult(int stateCode, Integer result) {
                            if (stateCode == 0) {
                                doSignTrue(context, SN, signData, strRanFctr, pin, btCallback);
                            } else {
                                isConnect = false;
                                btCallback.onFailed();
                                FTBTShowErrorUtil.showErrorMsg(context, stateCode, "");
                            }
                        }
                    });

                } else {
                    doSignTrue(context, SN, signData, strRanFctr, pin, btCallback);
                }
            }
        }.start();
    }

    /**
     * 签名
     *
     * @param context
     * @param SN
     * @param signData
     * @param strRanFctr
     * @param btCallback
     */
    public void doSignTrue(final YTBaseActivity context, final String SN, final String signData, final String strRanFctr, final String pin, final BTCallback<String> btCallback) {
        // Marks the link live before signing, so later requests skip connect even if this sign
        // fails.
        isConnect = true;
        // The algorithm arguments 2 and 6 are fixed here and forwarded unchanged to the device
        // library.
        sign(context, SN, signData, strRanFctr, pin, 2, 6, new IUKeyInterface.OnSafeCallback<String>() {
            @Override
            public void onResult(int stateCode, String result) {
                if (stateCode == 0) {
                    // On success the device result is passed as both arguments of onCallBack.
                    btCallback.onCallBack(result, result);
                } else if (stateCode == 17) {
                    // State 17 shows the push-button prompt on the UI thread and leaves btCallback
                    // untouched.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTools.showLong(context, context.getString(R.string.str_please_push_button));
                        }
                    });
                } else if (5 == stateCode) {
                    // State 5 asks the key for its remaining PIN retries, fails the callback, then
                    // toasts on the UI thread.
                    getPinRetryTImes(context, SN, new IUKeyInterface.OnSafeCallback<Integer>() {
                        @Override
                        public void onResult(int stateCodeTime, final Integer resultTime) {
                            btCallback.onFailed();
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The count is compared in its string form, so 0 selects the
                                    // locked message and, for example, 3 selects the retry message
                                    // showing 3.
                                    if (resultTime != null && "0".equals(String.valueOf(resultTime))) {
                                        ToastTools.showShort(context, "交易签名失败，原因：USBKey已锁定");
                                    } else {
                                        ToastTools.showShort(context, "密码错误，还可以尝试的次数：" + String.valueOf(resultTime));
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Any other state fails the callback and lets FTBTShowErrorUtil show a message
                    // built from the code and the device result.
                    btCallback.onFailed();
                    FTBTShowErrorUtil.showErrorMsg(context, stateCode, result);
                }
            }
        });
    }

   /**
     * 获取核心证书（证书序列号、证书有效期、证书CN、剩余重试次数）
     *
     * @param context
     * @param SN
     * @param btCallback
     */
    public void getKeyData(final Activity context, String SN, final BTCallback<BTBean> btCallback) {
        Logs.d(TAG, "getKeyData开始");
        // Uses the same SN and prefix checks as doSign. A failure shows the hint dialog and fails
        // btCallback without touching the device.
        if (TextUtils.isEmpty(SN)) {
            NetUtil.showHintDialog(context, "温馨提示", "蓝牙序列号错误");
            btCallback.onFailed();
            return;
        }
        final String keyType = SN.substring(0, 2);
        final String btKeyType = StateCode.getBTKeyType(keyType);

        if (Common.isNullOrEmpty(btKeyType)) {
            NetUtil.showHintDialog(context, "温馨提示", "蓝牙序列号错误");
            btCallback.onFailed();
            return;
        }

        // The same two key types as in doSign run on the calling thread, and all others take the
        // thread below.
        if (btKeyType.equals("恒宝") || btKeyType.equals("海泰方圆")) {
            // One BTBean is filled step by step by getKeyDataTrue and is handed to btCallback when
            // all reads succeed.
            final BTBean bean = new BTBean();
            if (!isConnect) {
                connect(context, SN, new IUKeyInterface.OnSafeCallback<Integer>() {
                    @Override
                    public void onResult(int stateCode, Integer result) {
                        Logs.d(TAG, "connect" + stateCode);
                        if (stateCode == 0) {
                            getKeyDataTrue(context, SN, btCallback, bean);
                        } else {
                            // Reset so that a later call reconnects.
                            isConnect = false;
                            FTBTShowErrorUtil.showErrorMsg(context, stateCode, "");
                            btCallback.onFailed();
                        }
                    }
                });
            } else {
                getKeyDataTrue(context, SN, btCallback, bean);
            }
            return;
        }
        // The bean is built inside the thread, so each background request fills its own object.
        new Thread() {
            @Override
            public void run() {
                final BTBean bean = new BTBean();
                if (!isConnect) {
                    connect(context, SN, new IUKeyInterface.OnSafeCallback<Integer>() {
                        @Override
                        public void onResult(int stateCode, Integer result) {
                            Logs.d(TAG, "connect" + stateCode);
                            if (stateCode == 0) {
                                getKeyDataTrue(context, SN, btCallback, bean);
                            } else {
                                isConnect = false;
                                FTBTShowErrorUtil.showErrorMsg(context, stateCode, "");
                                btCallback.onFailed();
                            }
                        }
                    });

                } else {
                    getKeyDataTrue(context, SN, btCallback, bean);
                }
            }
        }.start();
    }

    /**
     * 获取核心证书（证书序列号、证书有效期、证书CN、剩余重试次数 ）
     *
     * @param context
     * @param SN
     * @param btCallback
     */
    public void getKeyDataTrue(final Activity context, final String SN, final BTCallback<BTBean> btCallback, final BTBean bean) {
        Logs.d(TAG, "getKeyDataTrue开始");
        // Set before the first device call, so later requests skip connecting.
        isConnect = true;
        // Reads the SN from the key and compares it with the requested SN. Only a match continues
        // to the retry count, CN and validity reads, each started inside the previous read's
        // success callback.
        getSn(context, new IUKeyInterface.OnSafeCallback<String>() {
            @Override
            public void onResult(int stateCode, String result) {
                Logs.d(TAG, "getSn" + result);
                if (stateCode == 0) {
                    bean.setSn(result);
                    if (!SN.equals(bean.getSn())) {
                        // When the SN read from the key differs, only the certificate-check toast
                        // is shown and the chain stops here.
                        ToastTools.showShort(context, context.getString(R.string.str_note_certificate_check_failure));
                    } else {
                        getPinRetryTImes(context, SN, new IUKeyInterface.OnSafeCallback<Integer>() {
                            @Override
                            public void onResult(int stateCode, Integer result) {
                                Logs.d(TAG, "getPinRetryTImes" + result);
                                if (stateCode == 0) {
                                    // The retry count is stored as text, so 3 becomes "3".
                                    bean.setPinRetryTImes(String.valueOf(result));
                                    //获取证书CN
                                    getCertCN(context, SN, CERTTYPE, new IUKeyInterface.OnSafeCallback<String>() {
                                        @Override
                                        public void onResult(int stateCode, String result) {
                                            Logs.d(TAG, "getCertCN" + result);
                                            if (stateCode == 0) {
                                                bean.setCertCN(result);
                                                //获取有效期
                                                getCertTime(context, SN, CERTTYPE, new IUKeyInterface.OnSafeCallback<String>() {
                                                    @Override
                                                    public void onResult(int stateCode, String result) {
                                                        Logs.d(TAG, "getCertTime" + result);
                                                        if (stateCode == 0) {
                                                            bean.setCertTime(result);
                                                            // Once all four fields are set, the bean's isNotNull
                                                            // check chooses between success and failure.
                                                            // onProgress(-1, "") follows in either case.
                                                            if (bean.isNotNull()) {
                                                                btCallback.onCallBack("获取成功", bean);
                                                            } else {
                                                                btCallback.onFailed();
                                                            }
                                                            btCallback.onProgress(-1, "");
                                                        } else {
                                                            // A failure at any step fails btCallback and shows
                                                            // the error for that state. The fields filled so far
                                                            // stay in the bean, but the bean is not delivered.
                                                            btCallback.onFailed();
                                                            FTBTShowErrorUtil.showErrorMsg(context, stateCode, result);
                                                        }
                                                    }
                                                });
                                            } else {
                                                btCallback.onFailed();
                                                FTBTShowErrorUtil.showErrorMsg(context, stateCode, result);
                                            }
                                        }
                                    });

                                } else {
                                    btCallback.onFailed();
                                    FTBTShowErrorUtil.showErrorMsg(context, stateCode, "");
                                }
                            }
                        });
                    }
                } else {
                    btCallback.onFailed();
                    FTBTShowErrorUtil.showErrorMsg(context, stateCode, result);
                }
            }
        });
    }

    /**
     * 修改蓝牙key密码
     *
     * @param context
     * @param SN
     * @param decKey
     * @param oldpin
     * @param newpin
     * @param btCallback
     */
    public void changePin(final Activity context, final String SN, final String decKey, final String oldpin, final String newpin, final BTCallbackWithFailResult<String> btCallback) {
        // Validation failures here report code -1 with an empty result, before any device work.
        if (TextUtils.isEmpty(SN)) {
            NetUtil.showHintDialog(context, "温馨提示", "蓝牙序列号错误");
            btCallback.onFailed(-1, "");
            return;
        }
        final String keyType = SN.substring(0, 2);
        final String btKeyType = StateCode.getBTKeyType(keyType);

        if (Common.isNullOrEmpty(btKeyType)) {
            NetUtil.showHintDialog(context, "温馨提示", "蓝牙序列号错误");
            btCallback.onFailed(-1, "");
            return;
        }
        // 恒宝、海泰方圆、神州融安以外的类型在新线程中操作
        if (!btKeyType.equals("恒宝") && !btKeyType.equals("海泰方圆") && !btKeyType.equals("神州融安")) {
            // Key types other than the three named in the check connect and change the PIN on a
            // new thread, and changePin returns at once.
            new Thread() {
                @Override
                public void run() {
                    if (!isConnect) {
                        connect(context, SN, new IUKeyInterface.OnSafeCallback<Integer>() {
                            @Override
                            public void onResult(int stateCode, Integer result) {
                                if (stateCode == 0) {
                                    changePinTrue(context, SN, decKey, oldpin, newpin, btCallback);
                                } else {
                                    isConnect = false;
                                    // On connect failure, the state code and the connect result
                                    // converted to text go to onFailed.
                                    btCallback.onFailed(stateCode, String.valueOf(result));
                                    FTBTShowErrorUtil.showErrorMsg(context, stateCode, "");
                                }

                            }
                        });
                    } else {
                        changePinTrue(context, SN, decKey, oldpin, newpin, btCallback);
                    }
                }
            }.start();
            return;
        }
        // The three named types connect on the caller's thread.
        if (!isConnect) {
            connect(context, SN, new IUKeyInterface.OnSafeCallback<Integer>() {
                @Override
                public void onResult(int stateCode, Integer result) {
                    if (stateCode == 0) {
                        changePinTrue(context, SN, decKey, oldpin, newpin, btCallback);
                    } else if (stateCode == 1 && btKeyType.equals("神州融安")) {
                        // For the type checked by name here, connect state 1 is also accepted and
                        // the PIN change proceeds.
                        changePinTrue(context, SN, decKey, oldpin, newpin, btCallback);
                    } else {
                        // Clearing isConnect forces a fresh connect on the next request.
                        isConnect = false;
                        btCallback.onFailed(stateCode, String.valueOf(result));
                        FTBTShowErrorUtil.showErrorMsg(context, stateCode, "");
                    }
                }
            });
        } else {
            changePinTrue(context, SN, decKey, oldpin, newpin, btCallback);
        }
    }

    /**
     * 修改蓝牙key密码
     *
     * @param context
     * @param SN
     * @param decKey
     * @param oldpin
     * @param newpin
     * @param btCallback
     */
    public void changePinTrue(final Activity context, final String SN, String decKey, String oldpin, String newpin, final BTCallbackWithFailResult<String> btCallback) {
        // Marks the link live before modifyPIN runs, as the other *True methods do.
        isConnect = true;
        modifyPIN(context, SN, decKey, oldpin, newpin, new IUKeyInterface.OnSafeCallback<String>() {
            @Override
            public void onResult(final int stateCode, String result) {
                Log.e(TAG, "stateCode:" + stateCode + "   result" + result);
                if (stateCode == 0) {
                    // On success, the device text is passed when it is non-empty, otherwise the
                    // fixed success string, with an empty second argument.
                    btCallback.onCallBack((!StringUtil.isNotEmpty(result)) ? "修改成功" : result, "");
                } else if (stateCode == 17) {
                    // State 17 only shows the push-button prompt on the UI thread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastTools.showLong(context, context.getString(R.string.str_please_push_button));
                        }
                    });
                } else if (stateCode == 22) {
                    // State 22 reports the code and result to the caller without calling the error
                    // message helper.
                    btCallback.onFailed(stateCode, result);
                } else if (stateCode == 5) {
                    // State 5 reports the remaining retry count as text in place of the device
                    // result. The outer stateCode is final so that the inner callback can pass it
                    // on.
                    getPinRetryTImes(context, SN, new IUKeyInterface.OnSafeCallback<Integer>() {
                        @Override
                        public void onResult(int stateCodeTime, Integer resultTime) {
                            btCallback.onFailed(stateCode, String.valueOf(resultTime));

                        }
                    });
                } else {
                    // All other states both report to the caller and show the helper's message.
                    btCallback.onFailed(stateCode, result);
                    FTBTShowErrorUtil.showErrorMsg(context, stateCode, result);
                }
            }
        });
    }

    /**
     * 连接
     *
     * @param context
     * @param SN
     * @param callback
     */
    private void connect(Context context, String SN, IUKeyInterface.OnSafeCallback<Integer> callback) {
        // Each private helper below forwards to the object that BTInstanceFactory returns for the
        // context. This one adds the fixed CONNECT_TIMEOUT.
        BTInstanceFactory.getBTInstance(context).connect(context, SN, CONNECT_TIMEOUT, callback);
    }

    /**
     * 获取SN
     *
     * @param context
     * @param callback
     */
    private void getSn(Context context, IUKeyInterface.OnSafeCallback<String> callback) {
        // Reads the SN stored on the key, which getKeyDataTrue compares with the requested one.
        BTInstanceFactory.getBTInstance(context).getSn(context, callback);
    }

    /**
     * 获取PIN剩余重试次数
     *
     * @param context
     * @param callback
     */
    private void getPinRetryTImes(Context context, String SN, final IUKeyInterface.OnSafeCallback<Integer> callback) {
        // Takes the SN as an argument, unlike getSn, which reads it from the key.
        BTInstanceFactory.getBTInstance(context).getPinRetryTImes(context, SN, callback);
    }

    /**
     * 获取证书
     *
     * @param context
     * @param SN
     * @param certType
     * @param callback
     */
    private void getCert(Context context, String SN, int certType, IUKeyInterface.OnSafeCallback<String> callback) {
        // certType is passed through unchanged, as it is in getCertTime and getCertCN.
        BTInstanceFactory.getBTInstance(context).getCert(context, SN, certType, callback);
    }

    /**
     * 获取证书有效期
     *
     * @param context
     * @param SN
     * @param certType
     * @param callback
     */
    private void getCertTime(Context context, String SN, int certType, IUKeyInterface.OnSafeCallback<String> callback) {
        BTInstanceFactory.getBTInstance(context).getCertTime(context, SN, certType, callback);
    }

    /**
     * 获取证书CN值
     *
     * @param context
     * @param SN
     * @param certType
     * @param callback
     */
    private void getCertCN(Context context, String SN, int certType, IUKeyInterface.OnSafeCallback<String> callback) {
        BTInstanceFactory.getBTInstance(context).getCertCN(context, SN, certType, callback);
    }

    /**
     * 修改密码
     *
     * @param context
     * @param SN
     * @param decKey
     * @param oldpin
     * @param newpin
     * @param callback
     */
    private void modifyPIN(Context context, String SN, String decKey, String oldpin, String newpin, IUKeyInterface.OnSafeCallback<String> callback) {
        // The decKey, old PIN and new PIN are forwarded unchanged to the device object.
        BTInstanceFactory.getBTInstance(context).modifyPIN(context, SN, decKey, oldpin, newpin, callback);
    }

    /**
     * 签名
     *
     * @param context
     * @param SN
     * @param signData
     * @param strRanFctr
     * @param pin
     * @param signAlg    签名算法类型
     * @param hashAlg    摘要算法类型
     * @param callback
     */
    private void sign(Context context, String SN, String signData, String strRanFctr, String pin, int signAlg, int hashAlg, IUKeyInterface.OnSafeCallback<String> callback) {
        // signAlg and hashAlg arrive from doSignTrue as 2 and 6.
        BTInstanceFactory.getBTInstance(context).sign(context, SN, signData, strRanFctr, pin, signAlg, hashAlg, callback);
    }

    /**
     * 断开连接
     */
    private void disConnect(Context context) {
        // Closes the device link first, then clears the flag so the next flow reconnects.
        BTInstanceFactory.getBTInstance(context).disConnect();
        isConnect = false;
    }


    public boolean isConnect() {
        // Lets callers see whether the next doSign, getKeyData or changePin will skip connecting.
        return isConnect;
    }

    public void setConnect(boolean connect) {
        // Setting false forces the next doSign, getKeyData or changePin to connect first, and
        // setting true makes them skip the connect.
        isConnect = connect;
    }
}
