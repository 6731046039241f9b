/*
 * Turns the card channel open callbacks into shared state on TmKeyManager: which helper is
 * current, the cardConnState code, hasCard, and whether a result has been reported to
 * openCallback. The ADN callback selects the SMS helper and derives state 5, 3 or 4 from
 * ChannelFlags. The two OMA callbacks compete. The first to succeed becomes currentHelper with
 * state 2, and a later success closes its own channel. Each OMA path calls deleteInitSeCount, then
 * reads getInitSeCount, and acts on the outcome only when that count is zero. A failure is
 * reported only once both OMA paths are finished and no connection was made.
 */
package com.solvetec.ukey.manager;

import android.content.SharedPreferences;

import com.solvetec.ukey.interf.CardConCallBack;
import com.solvetec.eid.simchannel.imp.SESDefaultHelper;
import com.solvetec.eid.simchannel.imp.SESHelper;
import com.solvetec.ukey.simchannel.imp.SESSystemHelper;
import com.solvetec.eid.simchannel.imp.SMSHelper;
import com.solvetec.eid.utils.np.TMKeyLog;

/**
 * Keeps no state of its own; every flag it reads or writes lives on the manager passed in.
 */
class CardConnectListener implements CardConCallBack {
    final TmKeyManager manager;

    CardConnectListener(TmKeyManager manager) {
        this.manager = manager;
    }

    /**
     * Reports whether the ADN channel opened. Only when manager.isAdn is set does it switch
     * currentHelper to the SMS helper and choose cardConnState.
     */
    @Override
    public void AdnOpenState(boolean isSuccess, String msg) {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "AdnOpenState>>>isSuccess:" + isSuccess + ">>>msg:" + msg);
        if (isSuccess) {
            // Set on any success, even when isAdn is false. Only the helper and state below depend
            // on the ADN path.
            manager.hasCard = true;
            TMKeyLog.d("SolvetecEID_TmKeyManager", "ADN_OPEN_SUCCESS>>>msg:" + msg);
            manager.logStep("ADN_OPEN_SUCCESS>>>initSmsHelper");
            TMKeyLog.d("SolvetecEID_TmKeyManager", "isADN:" + manager.isAdn);
            if (manager.isAdn) {
                TMKeyLog.d("SolvetecEID_TmKeyManager", "isSMSCen:" + ChannelFlags.smsCenter + ">>>isSMS:" + ChannelFlags.sms);
                manager.currentHelper = manager.smsHelper;
                // smsCenter wins over sms. With smsCenter false and sms true the state is 3, and
                // with both false it is 4.
                if (ChannelFlags.smsCenter) {
                    manager.cardConnState = 5;
                } else {
                    if (ChannelFlags.sms) {
                        manager.cardConnState = 3;
                    } else {
                        manager.cardConnState = 4;
                        // Reads PHONETAGKEY with "tag" as the default and writes it straight back,
                        // so a missing key is saved as "tag". commit() writes synchronously. The
                        // same tag is then given to the SMS helper.
                        manager.phoneTag = manager.prefs.getString("PHONETAGKEY", "tag");
                        SharedPreferences.Editor editor = manager.prefs.edit();
                        editor.putString("PHONETAGKEY", manager.phoneTag);
                        editor.commit();
                        if (manager.smsHelper != null) {
                            ((SMSHelper) manager.smsHelper).setPhoneTagStr(manager.phoneTag);
                        }
                    }
                }
            }
        } else {
            TMKeyLog.e("SolvetecEID_TmKeyManager", "CARD_CONNECT_FAIL>>>msg:" + msg);
            manager.logStep("CARD_CONNECT_FAIL>>>initSmsHelper");
            TMKeyLog.d("SolvetecEID_TmKeyManager", "isADN:" + manager.isAdn);
            // On failure, hasCard is cleared only on the ADN path. Otherwise it is left as it was.
            if (manager.isAdn) {
                manager.hasCard = false;
            }
        }
    }

    /**
     * Result of opening the default OMA channel, through sesDefaultHelper below API 28 or
     * sesSystemHelper from API 28 on. The decision is deferred until the helper's init count is
     * zero, and then the shared flags settle whether openCallback hears success, failure or
     * nothing.
     */
    @Override
    public void OmaDefaultOpenState(boolean isSuccess, String msg) {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "mCardConCallBack>>>OmaDefaultOpenState>>>当前线程ID："
                + Thread.currentThread().getId());
        TMKeyLog.d("SolvetecEID_TmKeyManager", "mCardConCallBack>>>OmaDefaultOpenState>>>isSuccess:" + isSuccess
                + ">>>msg:" + msg);
        TMKeyLog.d("SolvetecEID_TmKeyManager", "mCardConCallBack>>>OmaDefaultOpenState>>>isSESHelperFail:"
                + manager.sesHelperFail);
        // Once this path has been marked finished below, any later callbacks for it are ignored.
        if (!manager.sesDefaultHelperFail) {
            int count = 0;
            if (manager.sdkInt < 28 && manager.sesDefaultHelper != null) {
                ((SESDefaultHelper) manager.sesDefaultHelper).deleteInitSeCount();
                // The count is read after deleteInitSeCount, and the finishing block below runs
                // only when it is zero.
                count = ((SESDefaultHelper) manager.sesDefaultHelper).getInitSeCount();
                TMKeyLog.d("SolvetecEID_TmKeyManager", "getInitSeCount:" + count);
                if (isSuccess) {
                    // OmaOpenState already connected through sesHelper, so this channel is closed
                    // and the method returns. The return skips the finishing block, so
                    // sesDefaultHelperFail is not set.
                    if (manager.cardConnState == 2 && manager.currentHelper instanceof SESHelper) {
                        if (manager.sdkInt >= 28) {
                            manager.sesSystemHelper.close();
                        } else {
                            manager.sesDefaultHelper.close();
                        }
                        manager.sesDefaultOpened = false;
                        TMKeyLog.d("SolvetecEID_TmKeyManager", "OMA sesDefaultHelper模式打开通道成功,sesHelper已经连接成功，关闭sesDefaultHelper通道");
                        manager.logStep("OmaDefaultOpenState>>>OMA_OPEN_SUCCESS>>>initSESDefaultHelper");
                        return;
                    } else {
                        TMKeyLog.d("SolvetecEID_TmKeyManager", "OMA sesDefaultHelper模式打开通道成功,msg:" + msg);
                        manager.logStep("OmaDefaultOpenState>>>OMA_OPEN_SUCCESS>>>initSESDefaultHelper");
                        // This channel wins: the ADN path is dropped, state becomes 2, and
                        // sesDefaultReady marks that this path made the connection.
                        manager.isAdn = false;
                        manager.cardConnState = 2;
                        manager.sesDefaultReady = true;
                        if (manager.sdkInt >= 28) {
                            manager.currentHelper = manager.sesSystemHelper;
                        } else {
                            manager.currentHelper = manager.sesDefaultHelper;
                        }
                    }
                } else {
                    // A failed open only clears the opened flag here. Whether openCallback hears
                    // about it is decided once the count is zero.
                    manager.sesDefaultOpened = false;
                    TMKeyLog.e("SolvetecEID_TmKeyManager", "OMA sesDefaultHelper模式打开通道失败>>>msg:" + msg + ">>>isSESHelperFail:" + manager.sesHelperFail);
                }
            } else if (manager.sdkInt >= 28 && manager.sesSystemHelper != null) {
                if (isSuccess) {
                    if (manager.cardConnState == 2 && manager.currentHelper instanceof SESHelper) {
                        if (manager.sdkInt >= 28) {
                            manager.sesSystemHelper.close();
                        } else {
                            manager.sesDefaultHelper.close();
                        }
                        manager.sesDefaultOpened = false;
                        TMKeyLog.d("SolvetecEID_TmKeyManager", "OMA sesDefaultHelper模式打开通道成功,sesHelper已经连接成功，关闭sesDefaultHelper通道");
                        manager.logStep("OmaDefaultOpenState>>>OMA_OPEN_SUCCESS>>>initSESDefaultHelper");
                        return;
                    } else {
                        TMKeyLog.d("SolvetecEID_TmKeyManager", "OMA sesDefaultHelper模式打开通道成功,msg:" + msg);
                        manager.logStep("OmaDefaultOpenState>>>OMA_OPEN_SUCCESS>>>initSESDefaultHelper");
                        manager.isAdn = false;
                        manager.cardConnState = 2;
                        manager.sesDefaultReady = true;
                        if (manager.sdkInt >= 28) {
                            manager.currentHelper = manager.sesSystemHelper;
                            count = 0;
                        } else {
                            manager.currentHelper = manager.sesDefaultHelper;
                            count = 0;
                        }
                    }
                } else {
                    manager.sesDefaultOpened = false;
                    TMKeyLog.e("SolvetecEID_TmKeyManager", "OMA sesDefaultHelper模式打开通道失败>>>msg:" + msg + ">>>isSESHelperFail:" + manager.sesHelperFail);
                }
            }

            // 仅在初始化计数归零后处理回调结果
            if (count == 0) {
                // Marks the default path as finished, even after a success. OmaOpenState checks
                // this flag to tell whether both paths have given up.
                manager.sesDefaultHelperFail = true;
                // sesDefaultReady is set only by this method, so a connection made by sesHelper is
                // reported from OmaOpenState instead.
                if (manager.cardConnState == 2 && manager.sesDefaultReady) {
                    TMKeyLog.d("SolvetecEID_TmKeyManager", "OmaDefaultOpenState>>>OMA_OPEN_SUCCESS>>>hasCard:" + manager.hasCard + ">>>hasOMACallBack:" + manager.omaCallbackSent);
                    // omaCallbackSent is shared with OmaOpenState, so success is reported at most
                    // once across both paths.
                    if (!manager.omaCallbackSent) {
                        // When preOpened is set, success is reported without probing for a card.
                        if (manager.preOpened) {
                            manager.omaCallbackSent = true;
                            if (manager.openCallback != null) {
                                manager.openCallback.openResult(true, 2, "OMA");
                            }
                        } else {
                            // 检查是否有卡
                            manager.hasCard = manager.checkCard();
                            // 如果有卡
                            if (manager.hasCard) {
                                manager.omaCallbackSent = true;
                                if (manager.openCallback != null) {
                                    manager.openCallback.openResult(true, 2, "OMA");
                                }
                            }
                        }
                    }
                } else {
                    // Failure is reported only when no connection exists (state 0) and sesHelper's
                    // path has also finished. Any other state, such as 3 to 5 from the ADN path,
                    // produces no callback.
                    if (manager.cardConnState == 0 && manager.sesHelperFail) {
                        manager.hasCard = false;
                        manager.omaOpened = false;
                        if (manager.openCallback != null) {
                            manager.openCallback.openResult(false, 0, "OMA模式打开通道失败");
                        }
                    }
                }
            }
        }
    }

    /**
     * Result of opening the OMA channel through sesHelper. It mirrors OmaOpenStateDefault's
     * handling but uses its own counter and flags: sesHelperFail, sesHelperOpened and
     * sesHelperReady.
     */
    @Override
    public void OmaOpenState(boolean isSuccess, String msg) {
        TMKeyLog.d("SolvetecEID_TmKeyManager", "mCardConCallBack>>>OmaOpenState>>>当前线程ID：" + Thread.currentThread().getId());
        TMKeyLog.d("SolvetecEID_TmKeyManager", "mCardConCallBack>>>OmaOpenState>>>isSuccess:" + isSuccess + ">>>msg:" + msg);
        TMKeyLog.d("SolvetecEID_TmKeyManager", "mCardConCallBack>>>OmaOpenState>>>isSESHelperFail:" + manager.sesHelperFail);
        // Callbacks that arrive after this path is marked finished are ignored.
        if (!manager.sesHelperFail) {
            int count = 0;
            // When sesHelper is null, count stays 0 and the finishing block runs at once.
            if (manager.sesHelper != null) {
                ((SESHelper) manager.sesHelper).deleteInitSeCount();
                count = ((SESHelper) manager.sesHelper).getInitSeCount();
                TMKeyLog.d("SolvetecEID_TmKeyManager", "OmaOpenState>>>getInitSeCount:" + count);
                if (isSuccess) {
                    // A default or system helper already holds the connection in state 2, so this
                    // channel is closed. The return skips the finishing block, leaving
                    // sesHelperFail unset.
                    if (manager.cardConnState == 2 && (manager.currentHelper instanceof SESDefaultHelper || manager.currentHelper instanceof SESSystemHelper)) {
                        manager.sesHelper.close();
                        manager.sesHelperOpened = false;
                        TMKeyLog.d("SolvetecEID_TmKeyManager", "OMA sesHelper模式打开通道成功,sesDefaultHelper已经连接成功，关闭sesHelper通道");
                        manager.logStep("OmaOpenState>>>OMA_OPEN_SUCCESS>>>initSESHelper");
                        return;
                    } else {
                        TMKeyLog.d("SolvetecEID_TmKeyManager", "OMA sesHelper模式打开通道成功,msg:" + msg);
                        manager.logStep("OmaOpenState>>>OMA_OPEN_SUCCESS>>>initSESHelper");
                        // sesHelper wins: ADN is dropped, the state becomes 2 and sesHelperReady
                        // records that this path connected.
                        manager.isAdn = false;
                        manager.cardConnState = 2;
                        manager.currentHelper = manager.sesHelper;
                        manager.sesHelperReady = true;
                    }
                } else {
                    // Only the opened flag is cleared. Reporting waits for the count to reach
                    // zero.
                    manager.sesHelperOpened = false;
                    TMKeyLog.e("SolvetecEID_TmKeyManager", "OMA sesHelper模式打开通道失败>>>msg:" + msg + ">>>isSESDefaultHelperFail:" + manager.sesDefaultHelperFail);
                }
            }

            // 仅在初始化计数归零后处理回调结果
            if (count == 0) {
                // Marks this path as finished. OmaDefaultOpenState checks this flag before it
                // reports a failure.
                manager.sesHelperFail = true;
                TMKeyLog.d("SolvetecEID_TmKeyManager", "OmaOpenState>>>cardConnState:" + manager.cardConnState + ">>>isOpenSesHelper:" + manager.sesHelperReady);
                // Success is reported from here only when sesHelper itself made the connection.
                if (manager.cardConnState == 2 && manager.sesHelperReady) {
                    TMKeyLog.d("SolvetecEID_TmKeyManager", "OmaOpenState>>>hasOMACallBack:" + manager.omaCallbackSent);
                    // preOpened skips checkCard. Otherwise success is reported only if a card is
                    // found. The shared omaCallbackSent keeps the report to one.
                    if (!manager.omaCallbackSent) {
                        if (manager.preOpened) {
                            manager.omaCallbackSent = true;
                            if (manager.openCallback != null) {
                                manager.openCallback.openResult(true, 2, "OMA");
                            }
                        } else {
                            manager.hasCard = manager.checkCard();
                            if (manager.hasCard) {
                                manager.omaCallbackSent = true;
                                if (manager.openCallback != null) {
                                    manager.openCallback.openResult(true, 2, "OMA");
                                }
                            }
                        }
                    }
                } else {
                    if (manager.cardConnState == 0) {
                        TMKeyLog.d("SolvetecEID_TmKeyManager", "OmaOpenState>>>isSESDefaultHelperFail:" + manager.sesDefaultHelperFail);
                        // Failure needs both paths finished. If the default path is still pending,
                        // its own callback will report failure later.
                        if (manager.sesDefaultHelperFail) {
                            manager.hasCard = false;
                            manager.omaOpened = false;
                            if (manager.openCallback != null) {
                                manager.openCallback.openResult(false, 0, "OMA模式打开通道失败");
                            }
                        }
                    }
                }
            }
        }
    }
}
