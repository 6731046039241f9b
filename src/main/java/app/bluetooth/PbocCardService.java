/*
 * Drives a connected card device for PBOC card operations and reports each outcome through
 * mReurnResultInfterface.returnResult, where 0 means success and 8 is the usual failure code. Most
 * methods share the static channel HbDeviceConnector.asp, its device handle hbdev and the shared
 * apduResponse buffer from the superclass. Several operations first reset the channel, select the
 * CARD_KEY_B application and wait for a key press on the device before doing card work.
 * bleErrorCount records which application was last selected (0 for CARD_KEY_A, 1 for CARD_KEY_B),
 * so repeated selects can be skipped. The login path runs authorizeLogin, then PIN verification,
 * then signForLogin, and ends in returnCodeResult.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.seltarix.asp.PbocTransaction;

import app.pboc.log.Logger2;
import app.nfc.model.DataBuffer;
import app.security.util.AppConfig;
import app.security.util.CardInfo;
import app.security.util.HexUtil2;

import java.util.HashMap;

/**
 * This class is responsible for all interface between the manager and the device. Inherit from
 * class HbDeviceConnector.
 * 
 */
@SuppressLint("NewApi")
public abstract class PbocCardService extends HbDeviceConnector implements StatusCodes,
                DownloadConstants {
    public static final int STATE_CONNECTED = 3;

    public int idleState = 0;
    public int readyState = 1;

    private PbocTransaction aspHandler;
    /**
     * Built during field initialisation from the static asp and hbdev, so it holds whatever
     * references those statics have when this object is constructed.
     */
    private CertDownloader cardHelper = new CertDownloader(HbDeviceConnector.asp, HbDeviceConnector.hbdev);

    /**
     * Starts as an empty string and is passed unchanged as the card-number argument of
     * buildPbocResult's success result.
     */
    public String cardNumber = "";

    /**
     * Posted by hashData with a 5000 ms delay on connectHandler.
     */
    Runnable pollRunnable = new ErrorReturnTask(this);


    @Override
    public void initialize(Context context) {
        super.initialize(context);
        aspHandler = new PbocTransaction(0, context);
    }

    /**
     * The certificate download's return value decides the result: null reports 8, and anything
     * else is returned as the fourth argument with code 0.
     */
    protected void fetchPublicKey(String downloadCertType, boolean isSign, String pin) {
        String publickey = cardHelper.downloadCert(downloadCertType, isSign, pin);

        if (publickey == null)
            mReurnResultInfterface.returnResult(8, null, null, null);
        else
            mReurnResultInfterface.returnResult(0, null, null, publickey);
    }

    /**
     * Maps the boolean from installCertificate onto result codes: true gives 0, false gives 8.
     */
    protected void verifyCert(String cert) {
        boolean ret = cardHelper.installCertificate(cert);

        if (!ret)
            mReurnResultInfterface.returnResult(8, null, null, null);
        else
            mReurnResultInfterface.returnResult(0, null, null, null);
    }

    /**
     * Computes nothing itself; when the channel is connected it only schedules pollRunnable 5 s
     * later, and when it is not connected it reports 8 at once. A failed checkServiceState returns
     * without reporting any result.
     */
    protected void hashData() {
        if (!checkServiceState())
            return;

        if (HbDeviceConnector.asp.isConnected())
            HbDeviceConnector.connectHandler.postDelayed(pollRunnable, 5000L);
        else
            mReurnResultInfterface.returnResult(8, null, null, null);
    }

    /**
     * Passes the issuer response to issuerAuthorize and joins one TLV per listed tag, in this
     * fixed order, into a single string; a null map reports 8.
     */
    public void buildPbocResult(String arpc) {
        HashMap<String, String> pbocHash = PbocTransaction.issuerAuthorize(arpc);

        if (pbocHash != null) {
            String result =
                            HexUtil2.buildTlv("9F26", pbocHash.get("9F26"))
                                            + HexUtil2.buildTlv("9F27", pbocHash.get("9F27"))
                                            + HexUtil2.buildTlv("9F10", pbocHash.get("9F10"))
                                            + HexUtil2.buildTlv("9F37", pbocHash.get("9F37"))
                                            + HexUtil2.buildTlv("9F36", pbocHash.get("9F36"))
                                            + HexUtil2.buildTlv("95", pbocHash.get("95"))
                                            + HexUtil2.buildTlv("9A", pbocHash.get("9A"))
                                            + HexUtil2.buildTlv("9C", pbocHash.get("9C"))
                                            + HexUtil2.buildTlv("9F02", pbocHash.get("9F02"))
                                            + HexUtil2.buildTlv("5F2A", pbocHash.get("5F2A"))
                                            + HexUtil2.buildTlv("82", pbocHash.get("82"))
                                            + HexUtil2.buildTlv("9F1A", pbocHash.get("9F1A"))
                                            + HexUtil2.buildTlv("9F33", pbocHash.get("9F33"))
                                            + HexUtil2.buildTlv("9F34", pbocHash.get("9F34"))
                                            + HexUtil2.buildTlv("9F35", pbocHash.get("9F35"))
                                            + HexUtil2.buildTlv("84", pbocHash.get("84"))
                                            + HexUtil2.buildTlv("9F09", pbocHash.get("9F09"))
                                            + HexUtil2.buildTlv("9F63", pbocHash.get("9F63"))
                                            + HexUtil2.buildTlv("9F1E", pbocHash.get("9F1E"))
                                            + HexUtil2.buildTlv("9F03", pbocHash.get("9F03"))
                                            + HexUtil2.buildTlv("5F24", pbocHash.get("5F24"))
                                            + HexUtil2.buildTlv("5F34", pbocHash.get("5F34"));

            mReurnResultInfterface.returnResult(0, cardNumber, result, null);
        } else
            mReurnResultInfterface.returnResult(8, null, null, null);
    }

    /**
     * Resets the channel and selects CARD_KEY_B, setting bleErrorCount to 1 only when the select
     * returns 0; a failed select does not stop the flow.
     */
    public void startTransaction(int type, String data, String money) {
        HbDeviceConnector.asp.resetChannel(HbDeviceConnector.hbdev);

        if (HbDeviceConnector.asp.selectApplication(HbDeviceConnector.hbdev, AppConfig.CARD_KEY_B, HbDeviceConnector.apduResponse) == 0)
            bleErrorCount = 1;

        // A nonzero key-press result ends the call with code 8, and no transaction thread is
        // started.
        int nKeyRet = waitKeyPressCommand();

        if (nKeyRet != 0)
            mReurnResultInfterface.returnResult(8, null, null, null);
        else {
            String param = data;
            // The amount is reformatted by formatAmount before it reaches the thread, which runs
            // the transaction off the caller's thread; on this path the method itself reports
            // nothing.
            String money1 = HexUtil2.formatAmount(money);
            Thread myThread = new OnlinePbocThread(this, param, money1, type);
            myThread.start();
        }
    }

    /**
     * Runs scripts from index 2 onward, so the first two entries are never executed, and stops at
     * the first one that fails. With length 4 only script[2] and script[3] run; with length 2 or
     * less the loop does not run, ret stays false and the result is 8.
     */
    public void runScripts(String[] script) {
        boolean ret = false;

        for (int i = 2; i < script.length; i++) {
            ret = PbocTransaction.executeScript(script[i]);
            if (!ret)
                break;
        }

        // The outcome code is sent to the device via queryErrorInfo before it is returned to the
        // caller.
        if (ret) {
            queryErrorInfo(0);
            mReurnResultInfterface.returnResult(0, null, null, null);
        } else {
            queryErrorInfo(8);
            mReurnResultInfterface.returnResult(8, null, null, null);
        }
    }

    /**
     * For QPBOC the application select and the key-press wait are skipped and only the channel
     * reset happens; otherwise a failed key press reports 8 before any balance read.
     */
    public void readQpbocEcash(boolean isQPBOC) {
        HbDeviceConnector.asp.resetChannel(HbDeviceConnector.hbdev);
        if (!isQPBOC) {
            if (HbDeviceConnector.asp.selectApplication(HbDeviceConnector.hbdev, AppConfig.CARD_KEY_B, HbDeviceConnector.apduResponse) == 0)
                bleErrorCount = 1;

            int nKeyRet = waitKeyPressCommand();

            if (nKeyRet != 0) {
                mReurnResultInfterface.returnResult(8, null, null, null);
                return;
            }
        }

        String ecashValue = PbocTransaction.getBalance(isQPBOC);

        if (ecashValue != null)
            mReurnResultInfterface.returnResult(0, ecashValue, null, null);
        else
            mReurnResultInfterface.returnResult(8, null, null, null);
    }

    /**
     * Same gating as readQpbocEcash, but reads the e-cash detail string instead of the balance.
     */
    public void readEcashValue(boolean isQPBOC) {
        HbDeviceConnector.asp.resetChannel(HbDeviceConnector.hbdev);
        if (!isQPBOC) {
            if (HbDeviceConnector.asp.selectApplication(HbDeviceConnector.hbdev, AppConfig.CARD_KEY_B, HbDeviceConnector.apduResponse) == 0)
                bleErrorCount = 1;

            int nKeyRet = waitKeyPressCommand();

            if (nKeyRet != 0) {
                mReurnResultInfterface.returnResult(8, null, null, null);
                return;
            }
        }

        String ecashValue = PbocTransaction.getEcashDetail();

        if (ecashValue != null)
            mReurnResultInfterface.returnResult(0, ecashValue, null, null);
        else
            mReurnResultInfterface.returnResult(8, null, null, null);
    }

    /**
     * appId 0 selects CARD_KEY_A and any other value selects CARD_KEY_B, recorded as 1. The early
     * return fires only when bleErrorCount already equals appId, so appId 2 always reselects. A
     * failed select leaves bleErrorCount unchanged and returns false.
     */
    public boolean selectApplication(int appId) {
        boolean z1 = true;

        if (bleErrorCount == appId)
            return true;

        if (appId == 0) {
            if (HbDeviceConnector.asp.selectApplication(HbDeviceConnector.hbdev, AppConfig.CARD_KEY_A, HbDeviceConnector.apduResponse) == 0)
                bleErrorCount = 0;
            else
                z1 = false;
        } else {
            if (HbDeviceConnector.asp.selectApplication(HbDeviceConnector.hbdev, AppConfig.CARD_KEY_B, HbDeviceConnector.apduResponse) == 0)
                bleErrorCount = 1;
            else
                z1 = false;
        }

        return z1;
    }

    /**
     * Selects file 44529 and then calls resetTry, reporting 0 or 8 from resetTry's return code.
     * When selectFile returns nonzero, no result is reported.
     */
    public void restartDiscovery() {
        if (!checkServiceState())
            return;

        int ret;
        DataBuffer retData = new DataBuffer();

        ret = HbDeviceConnector.asp.selectFile(HbDeviceConnector.hbdev, 44529, retData);

        if (ret == 0) {
            if (HbDeviceConnector.asp.resetTry(HbDeviceConnector.hbdev) == 0)
                mReurnResultInfterface.returnResult(0, null, null, null);
            else
                mReurnResultInfterface.returnResult(8, null, null, null);
        }
    }

    /**
     * Unlike the other card operations, this does not reset the channel before selecting
     * CARD_KEY_B and waiting for a key press.
     */
    public void setTransactionLimit(String strSingleTransactionLimit) {
        if (HbDeviceConnector.asp.selectApplication(HbDeviceConnector.hbdev, AppConfig.CARD_KEY_B, HbDeviceConnector.apduResponse) == 0)
            bleErrorCount = 1;

        int nKeyRet;
        nKeyRet = waitKeyPressCommand();

        if (nKeyRet != 0)
            mReurnResultInfterface.returnResult(8, null, null, null);
        else {
            DataBuffer retData = new DataBuffer();
            int ret =
                            HbDeviceConnector.asp.setTransactionLimit(HbDeviceConnector.hbdev, strSingleTransactionLimit);

            if (ret == 0)
                mReurnResultInfterface.returnResult(0, null, null, null);
            else
                mReurnResultInfterface.returnResult(8, null, null, null);
        }
    }

    /**
     * Any pending signRunnable is removed first so it cannot run after this result. Code 0 returns
     * certId and signatureString, code 3 returns retryCount as a decimal string in the fourth slot
     * (for example, 2 becomes "2"), and other codes return nulls.
     */
    @Override
    protected void returnCodeResult(int errorCode, String result) {
        if (signRunnable != null)
            HbDeviceConnector.signPostHandler.removeCallbacks(signRunnable);

        if (errorCode == 0) {
            mReurnResultInfterface.returnResult(errorCode, certId,
                            signatureString, null);

        } else if (errorCode == 3) {
            mReurnResultInfterface.returnResult(errorCode, null,
                            null, Integer.toString(retryCount, 10));
        } else
            mReurnResultInfterface.returnResult(errorCode, null, null, null);
    }


    /**
     * Code 13 is forwarded to eventHandler as an empty message instead of being returned; every
     * other code is returned with empty strings.
     */
    private void handleError(int errorCode, Object obj) {
        if (errorCode == 13)
            eventHandler.sendEmptyMessage(13);
        else
            mReurnResultInfterface.returnResult(errorCode, "", "", null);
    }

    // 认证登录.
    public void authorizeLogin(int hashAlg, int signAlg) {
        // Aborts without reporting anything when the service state check fails; statusCode is
        // reset so earlier runs do not leak into this one.
        if (!checkServiceState())
            return;

        statusCode = 0;

        // -1 keeps the previously stored algorithm. signType maps 0 to 0, 1 to 1 and anything
        // else, including -1, to 2.
        if (hashAlg != -1) {
            hashAlgorithm = hashAlg;
        }
        if (signAlg != -1) {
            signAlgorithm = signAlg;
        }
        int signType;
        if (signAlg == 0) {
            signType = 0;
        } else if (signAlg == 1) {
            signType = 1;
        } else {
            signType = 2;
        }

        // A failed key-info load reports 9, unless the load already set statusCode to 8.
        if (!LoadInfoFromKey(signType, AppConfig.FLAG_RA)) {
            if (statusCode != 8) {
                statusCode = 9;
            }
            returnCodeResult(statusCode, null);
            return;
        }

        boolean pinRet = verifypin(mstrPin);

        // Returns early only when the PIN check failed and no key-press wait is pending
        // (bVerifyFlag not 1).
        if (!pinRet & bVerifyFlag != 1) {
            returnCodeResult(statusCode, null);
            return;
        }

        int ret = 0;
        int count = 0;
        // Polls once per second until bVerifyFlag leaves 1. A statusCode of 13 is forwarded
        // through handleError only when it is seen on the first pass, so that event is sent at
        // most once.
        while (bVerifyFlag == 1) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
            ret = verifypinwaitkeyprocess();
            if (statusCode == 13 && count == 0)
                handleError(statusCode, null);
            count++;
        }

        // A failed initial PIN check is accepted when the polled response is 0x9000.
        if (!pinRet && ret != 0x9000) {
            returnCodeResult(statusCode, null);
            return;
        }

        // signForLogin sets statusCode to 8 on failure and leaves it unchanged on success, so the
        // reported code comes from statusCode in both branches.
        if (signForLogin()) {
            returnCodeResult(statusCode, null);
        } else {
            returnCodeResult(statusCode, null);
        }
    }

    /**
     * Selects the key named by hbkeyinfo.keyId for signing. On success it hex-encodes the shared
     * apduResponse into signatureString, which returnCodeResult sends along with certId when
     * statusCode is 0.
     */
    private boolean signForLogin() {
        boolean z1 = false;
        // sign
        int nRet =
                        HbDeviceConnector.asp.selectKeyForSigning(HbDeviceConnector.hbdev, HbDeviceConnector.hbkeyinfo.keyId,
                                        HbDeviceConnector.apduResponse, 0);
        Logger2.debug(TAG, "signForLoginAuthorize() nRet=" + nRet);

        if (nRet != 0) {
            statusCode = 8;
        } else {
            DataBuffer response = HbDeviceConnector.apduResponse;
            signatureString = HexUtil2
                            .bytesToHex(response.buffer, response.offset);
            z1 = true;
        }
        return z1;
    }

    /**
     * Sends the code to the device and ignores the device's return value.
     */
    public void queryErrorInfo(int errorCode) {
        DataBuffer retData = new DataBuffer();
        HbDeviceConnector.asp.sendErrorCode(HbDeviceConnector.hbdev, errorCode, retData);
    }

    /**
     * Returns the device's raw code; callers treat 0 as a successful key press and any other value
     * as failure.
     */
    public int waitKeyPressCommand() {
        DataBuffer retData = new DataBuffer();
        return HbDeviceConnector.asp.waitKeyPress(HbDeviceConnector.hbdev, retData);
    }

    /**
     * Despite its name, this resets the channel and runs the e-cash flow, which fills cardInfo. It
     * reports the card number, card data and the flow's result string, or 8 when the flow returns
     * null.
     */
    public void pairBluetooth() {
        HbDeviceConnector.asp.resetChannel(HbDeviceConnector.hbdev);

        CardInfo cardInfo = new CardInfo();
        String strResult = PbocTransaction.runEcashFlow(cardInfo);

        if (strResult != null) {
            mReurnResultInfterface.returnResult(0, cardInfo.cardNumber,
                            cardInfo.cardData, strResult);
        } else
            mReurnResultInfterface.returnResult(8, null, null, null);
    }
    
    /**
     * Maps the device return code to a result: 0 stays 0, and any other value reports 8.
     */
    public void signAndCollect() {
        DataBuffer retData = new DataBuffer();
        int ret = HbDeviceConnector.asp.signAndCollect(HbDeviceConnector.hbdev, retData);

        if (ret == 0)
            mReurnResultInfterface.returnResult(0, null, null, null);
        else
            mReurnResultInfterface.returnResult(8, null, null, null);
    }


    public void signKey2() {
        DataBuffer retData = new DataBuffer();
        int ret = HbDeviceConnector.asp.signKey2(HbDeviceConnector.hbdev, retData);

        if (ret == 0)
            mReurnResultInfterface.returnResult(0, null, null, null);
        else
            mReurnResultInfterface.returnResult(8, null, null, null);
    }
}
