/*
 * Receives the outcomes of TmKeyManager's card connection attempts and updates that manager's
 * shared state: cardConnState, hasCard, isADN, simHelper, the OMA entry in helperMap and the
 * per-helper end flags. onResult handles the ADN/SMS path, onError the BIP open result and
 * onResultWithFlag the OMA open result. The last two report to manager.callback with code 6 for
 * BIP, 2 for OMA or 0 for failure. Arrival order matters: a state set by one path, such as 2 after
 * OMA or 3 to 5 after ADN, changes how the others react.
 */
package com.solvetec.eid.manager;

import android.content.SharedPreferences;

import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.Config;
import com.solvetec.eid.interf.OperationCallback;
import com.solvetec.eid.simchannel.imp.SESDefaultHelper;
import com.solvetec.eid.simchannel.imp.SESHelper;
import com.solvetec.eid.simchannel.imp.SMSHelper;
import com.solvetec.eid.utils.np.TMKeyLog;

class TmKeyCardConnCallback implements OperationCallback {
    final TmKeyManager manager;

    TmKeyCardConnCallback(TmKeyManager tmKeyManager) {
        this.manager = tmKeyManager;
    }

    @Override
    public void onResult(boolean isSuccess, String msg) {
        // State 2 is set when OMA opened successfully, so a later ADN result is only logged and
        // changes nothing.
        if (manager.cardConnState == 2) {
            TMKeyLog.d("SampleCard_TmKeyManager", "ADN_OPEN_SUCCESS>>>cardConnState == CardConnState.CARDCONN_SUCCESS_OMA");
        } else if (isSuccess) {
            manager.hasCard = true;
            TMKeyLog.d("SampleCard_TmKeyManager", "ADN_OPEN_SUCCESS>>>msg:" + msg);
            manager.initSmsHelper("ADN_OPEN_SUCCESS>>>initSmsHelper");
            TMKeyLog.d("SampleCard_TmKeyManager", "isADN:" + manager.isADN);
            if (manager.isADN) {
                TMKeyLog.d("SampleCard_TmKeyManager", "isSMS:" + AppConfig.isSms);
                manager.simHelper = manager.smsHelper;
                // AppConfig flags pick the transport in priority order: isBip gives state 3,
                // otherwise isSms gives 4, otherwise 5.
                if (AppConfig.isBip) {
                    manager.cardConnState = 3;
                } else if (AppConfig.isSms) {
                    manager.cardConnState = 4;
                } else {
                    manager.cardConnState = 5;
                    // The stored phone tag, or "tag" when none is stored, is written back so the
                    // default becomes persistent, then passed to the SMS helper.
                    manager.phoneTag = manager.preferences.getString("PHONETAGKEY", "tag");
                    SharedPreferences.Editor edit = manager.preferences.edit();
                    edit.putString("PHONETAGKEY", manager.phoneTag);
                    edit.commit();
                    if (manager.smsHelper != null) {
                        ((SMSHelper) manager.smsHelper).setPhoneTagStr(manager.phoneTag);
                    }
                }
            }
        } else {
            // A failed ADN connection only refreshes the SMS helper; no failure is reported from
            // here.
            TMKeyLog.e("SampleCard_TmKeyManager", "CARD_CONNECT_FAIL>>>msg:" + msg);
            manager.initSmsHelper("CARD_CONNECT_FAIL>>>initSmsHelper");
            TMKeyLog.d("SampleCard_TmKeyManager", "isADN:" + manager.isADN);
        }
    }

    @Override
    public void onError(boolean isSuccess, String msg) {
        // Handles the BIP open result: isSuccess true means the BIP channel opened, and a card
        // check follows.
        TMKeyLog.d("SampleCard_TmKeyManager", "bipOpenState>>>isSuccess:" + isSuccess + ">>>msg:" + msg);
        if (isSuccess) {
            manager.isADN = false;
            manager.simHelper = manager.bipHelper;
            manager.cardConnState = 6;
            // An opened channel is not enough: checkBipCard must also find a card, otherwise isADN
            // and the state are rolled back and failure is reported.
            manager.hasCard = manager.checkBipCard();
            TMKeyLog.d("SampleCard_TmKeyManager", "bipOpenState>>>hasCard:" + manager.hasCard);
            if (manager.hasCard) {
                // The global Config.timeout is raised to 60000 on the BIP path, and bipHelper is
                // registered under the OMA channel key.
                Config.timeout = 60000;
                manager.addChannel(ChannelType.CHANNEL_OMA);
                manager.helperMap.put(ChannelType.CHANNEL_OMA, manager.bipHelper);
                if (manager.callback != null) {
                    manager.callback.onResult(true, 6, "BIP");
                    return;
                }
                return;
            }
            manager.isADN = true;
            manager.cardConnState = 0;
            if (manager.callback != null) {
                manager.callback.onResult(false, 0, msg);
                return;
            }
            return;
        }
        manager.cardConnState = 0;
        if (manager.callback != null) {
            manager.callback.onResult(false, 0, msg);
        }
    }

    @Override
    public void onResultWithFlag(boolean isSuccess, boolean isInterface, String msg) {
        TMKeyLog.d("SampleCard_TmKeyManager", "mCardConCallBack>>>OmaDefaultOpenState>>>当前线程ID：" + Thread.currentThread().getId());
        TMKeyLog.d("SampleCard_TmKeyManager", "mCardConCallBack>>>OmaDefaultOpenState>>>isSuccess:" + isSuccess + ">>>isInterface:" + isInterface + ">>>msg:" + msg + ">>>cardConnState:" + manager.cardConnState);
        // States 3, 4 and 5 mean the ADN path already chose a transport, so the OMA result is not
        // used: on success the default and system helpers are closed and cleared instead, and on
        // failure nothing happens.
        if (manager.cardConnState != 3 && manager.cardConnState != 4 && manager.cardConnState != 5) {
            if (isSuccess) {
                // State 1 registers the OMA channel and reports success without changing
                // cardConnState or simHelper.
                if (manager.cardConnState == 1) {
                    manager.addChannel(ChannelType.CHANNEL_OMA);
                    // Helper choice used on every OMA path: sesSystemHelper when sysVersion is 28
                    // or above, else sesHelper when isInterface is true, else sesDefaultHelper.
                    // For example, sysVersion 27 with isInterface false picks sesDefaultHelper.
                    if (manager.sysVersion >= 28) {
                        manager.helperMap.put(ChannelType.CHANNEL_OMA, manager.sesSystemHelper);
                    } else if (isInterface) {
                        manager.helperMap.put(ChannelType.CHANNEL_OMA, manager.sesHelper);
                    } else {
                        manager.helperMap.put(ChannelType.CHANNEL_OMA, manager.sesDefaultHelper);
                    }
                    TMKeyLog.d("SampleCard_TmKeyManager", "OMA sesDefaultHelper模式打开通道成功,UICC 连接成功，记录OMA通道状态,msg:" + msg);
                    manager.initSmsHelper("OMA_OPEN_SUCCESS>>>initSESDefaultHelper");
                    // manager.callback is called without a null check on the OMA paths, so it must
                    // be set before any OMA result arrives.
                    manager.callback.onResult(true, 2, "OMA");
                } else {
                    TMKeyLog.d("SampleCard_TmKeyManager", "OMA sesDefaultHelper模式打开通道成功,msg:" + msg);
                    manager.initSmsHelper("OMA_OPEN_SUCCESS>>>initSESDefaultHelper");
                    // Any other state switches the manager to OMA (state 2, isADN false, simHelper
                    // chosen by the same rule) before deciding whether to report.
                    manager.isADN = false;
                    manager.cardConnState = 2;
                    TMKeyLog.d("SampleCard_TmKeyManager", "OmaDefaultOpenState>>>sysVersion:" + manager.sysVersion);
                    if (manager.sysVersion >= 28) {
                        manager.simHelper = manager.sesSystemHelper;
                    } else if (isInterface) {
                        manager.simHelper = manager.sesHelper;
                    } else {
                        manager.simHelper = manager.sesDefaultHelper;
                    }
                    manager.initSmsHelper("OMA_OPEN_SUCCESS>>>hasCard:" + manager.hasCard);
                    // With omaPreferred, success is reported only when no card was known yet; if
                    // hasCard was already true, no callback is made.
                    if (AppConfig.omaPreferred) {
                        if (!manager.hasCard) {
                            manager.hasCard = true;
                            // cachedData is reset to empty whenever the OMA channel is newly
                            // registered.
                            AppConfig.cachedData = "";
                            manager.addChannel(ChannelType.CHANNEL_OMA);
                            if (manager.sysVersion >= 28) {
                                manager.helperMap.put(ChannelType.CHANNEL_OMA, manager.sesSystemHelper);
                            } else if (isInterface) {
                                manager.helperMap.put(ChannelType.CHANNEL_OMA, manager.sesHelper);
                            } else {
                                manager.helperMap.put(ChannelType.CHANNEL_OMA, manager.sesDefaultHelper);
                            }
                            manager.callback.onResult(true, 2, "OMA");
                        }
                    } else if (!manager.omaOpened) {
                        if (manager.hasCard) {
                            if (AppConfig.omaPreferred) {
                                manager.resetChannel(false);
                            }
                            manager.omaOpened = true;
                            AppConfig.cachedData = "";
                            manager.addChannel(ChannelType.CHANNEL_OMA);
                            if (manager.sysVersion >= 28) {
                                manager.helperMap.put(ChannelType.CHANNEL_OMA, manager.sesSystemHelper);
                            } else if (isInterface) {
                                manager.helperMap.put(ChannelType.CHANNEL_OMA, manager.sesHelper);
                            } else {
                                manager.helperMap.put(ChannelType.CHANNEL_OMA, manager.sesDefaultHelper);
                            }
                            manager.callback.onResult(true, 2, "OMA");
                        } else {
                            // With no card known yet, checkOmaCard decides. If it finds none, the
                            // helper is closed with any exception only logged, and the manager
                            // returns to state 0 with isADN true and a failure report.
                            manager.hasCard = manager.checkOmaCard();
                            if (manager.hasCard) {
                                manager.omaOpened = true;
                                AppConfig.cachedData = "";
                                manager.addChannel(ChannelType.CHANNEL_OMA);
                                if (manager.sysVersion >= 28) {
                                    manager.helperMap.put(ChannelType.CHANNEL_OMA, manager.sesSystemHelper);
                                } else if (isInterface) {
                                    manager.helperMap.put(ChannelType.CHANNEL_OMA, manager.sesHelper);
                                } else {
                                    manager.helperMap.put(ChannelType.CHANNEL_OMA, manager.sesDefaultHelper);
                                }
                                manager.callback.onResult(true, 2, "OMA");
                            } else {
                                if (manager.simHelper != null) {
                                    TMKeyLog.d("SampleCard_TmKeyManager", "OMA_OPEN_SUCCESS>>>simHelper.close>>>" + manager.simHelper);
                                    try {
                                        manager.simHelper.close();
                                    } catch (Exception e) {
                                        TMKeyLog.d("SampleCard_TmKeyManager", "OMA_OPEN_SUCCESS>>>simHelper.close>>>Exception:" + e.getMessage());
                                    }
                                }
                                manager.isADN = true;
                                manager.cardConnState = 0;
                                manager.callback.onResult(false, 0, "OMA模式打开通道失败");
                            }
                        }
                    }
                }
            } else {
                TMKeyLog.e("SampleCard_TmKeyManager", "OMA sesDefaultHelper模式打开通道失败>>>msg:" + msg);
                // Failures are ignored once the state is 1 or 2.
                if (manager.cardConnState != 1 && manager.cardConnState != 2) {
                    // Before sysVersion 28 two helpers may try to open, each with its own counter
                    // read by getInitSeCount after deleteInitSeCount, and failure is reported only
                    // when both reach 0. For example, if sesDefaultHelper reaches 0 first it only
                    // sets isSESDefaultHelperEnd; the later SESHelper failure that reaches 0 sees
                    // that flag, clears initialized and reports failure once.
                    if (manager.sysVersion < 28 && manager.sesDefaultHelper != null && !isInterface) {
                        ((SESDefaultHelper) manager.sesDefaultHelper).deleteInitSeCount();
                        int seInitCount = ((SESDefaultHelper) manager.sesDefaultHelper).getInitSeCount();
                        TMKeyLog.d("SampleCard_TmKeyManager", "sesDefaultHelper>>>getInitSeCount:" + seInitCount);
                        if (seInitCount == 0) {
                            TMKeyLog.d("SampleCard_TmKeyManager", "sesDefaultHelper>>>isSESHelperEnd:" + manager.isSESHelperEnd);
                            manager.isSESDefaultHelperEnd = true;
                            if (manager.isSESHelperEnd) {
                                manager.initialized = false;
                                manager.callback.onResult(false, 0, "OMA模式打开通道失败");
                            }
                        }
                    } else if (manager.sysVersion >= 28 && manager.sesSystemHelper != null) {
                        manager.initialized = false;
                        manager.callback.onResult(false, 0, "OMA模式打开通道失败");
                    } else if (manager.sysVersion < 28 && manager.sesHelper != null && isInterface) {
                        ((SESHelper) manager.sesHelper).deleteInitSeCount();
                        int initSeCount = ((SESHelper) manager.sesHelper).getInitSeCount();
                        TMKeyLog.d("SampleCard_TmKeyManager", "SESHelper>>>getInitSeCount:" + initSeCount);
                        if (initSeCount == 0) {
                            manager.isSESHelperEnd = true;
                            TMKeyLog.d("SampleCard_TmKeyManager", "SESHelper>>>isSESDefaltHelperEnd:" + manager.isSESDefaultHelperEnd);
                            if (manager.isSESDefaultHelperEnd) {
                                manager.initialized = false;
                                manager.callback.onResult(false, 0, "OMA模式打开通道失败");
                            }
                        }
                    }
                }
            }
        } else if (isSuccess) {
            // Each helper field is set to null in finally, even when close throws; the exception
            // is only logged.
            if (manager.sesDefaultHelper != null) {
                try {
                    manager.sesDefaultHelper.close();
                } catch (Exception e2) {
                    TMKeyLog.d("SampleCard_TmKeyManager", "mCardConCallBack>>>OmaDefaultOpenState>>>sesDefaultHelper.close>>>Exception:" + e2.getMessage());
                } finally {
                    manager.sesDefaultHelper = null;
                }
            }
            if (manager.sesSystemHelper != null) {
                try {
                    manager.sesSystemHelper.close();
                } catch (Exception e3) {
                    TMKeyLog.d("SampleCard_TmKeyManager", "mCardConCallBack>>>OmaDefaultOpenState>>>sesSystemHelper.close>>>Exception:" + e3.getMessage());
                } finally {
                    manager.sesSystemHelper = null;
                }
            }
        }
    }
}
