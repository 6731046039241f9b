// Stand-in for the cloud-decode ID reader SDK (com.veltefen.idocr.sdk): the reader's API, which
// the project's com.veltefen.idocr.reader.EidReader implements.
package com.veltefen.idocr.sdk;

import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;

import com.veltefen.idocr.sdk.listener.EidLogCallBack;
import com.veltefen.idocr.sdk.listener.OnEidOpenListener;
import com.veltefen.idocr.sdk.listener.OnGetEidStatusListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;
import com.zkteco.zkmulticardreader.ZKMultiCardReader;

public interface VelteFenSE {
    void eidAuth(String dataToBeDisplayed, OnGetResultListener listener);
    void eidAuth(String performanceId, String requestId, OnGetResultListener callback);
    void eidGetAppeidcode(OnGetResultListener listener);
    void eidIsOpen(Context appContext, OnGetEidStatusListener listener);
    void eidIsOpen(Context appContext, boolean isSync, OnGetEidStatusListener getIsOpenCallBack);
    void eidSign(String dataToBeDisplayed, OnGetResultListener callback);
    void eidSign(String performanceId, String requestId, OnGetResultListener callback);
    void eidToOpen(OnEidOpenListener listener);
    void getEidLog(EidLogCallBack callback);
    String getUnionpay_vehicle_sn();
    void readCardBT(int mode, VelteFenReadCardCallBack readCardCallback, String deviceCode, OnGetResultListener listener);
    void readIDCard(int mode, Intent intent, OnGetResultListener callback);
    void readIDCard(int mode, Tag tag, OnGetResultListener listener);
    void readIDCard(int mode, VelteFenReadCardCallBack readCardCallback, OnGetResultListener listener);
    void readIDCard(Intent intent, OnGetResultListener listener);
    void readIDCard(Tag tag, OnGetResultListener listener);
    void readTravel(Tag tag, String doc, String dob, String doe, boolean mrz, VelteFenReadCardCallBack callback, OnGetResultListener listener);
    void readTravel(Tag tag, String doc, String dob, String doe, boolean mrz, OnGetResultListener listener);
    void readTravel(VelteFenReadCardCallBack readCardCallBack, String doc, String dob, String doe, boolean mrz, OnGetResultListener listener);
    void readWalletEC(String sequenceId, OnGetResultListener callback);
    void readWalletEC(String requestData, String sequenceId, OnGetResultListener listener);
    void readWalletEC(String dataToSign, String requestData, String sequenceId, OnGetResultListener listener);
    void release();
    boolean setDeviceType(int type);
    void setDeviceTypeSn(Context context, int deviceType);
    void setGetDataFromSdk(boolean getDataFromSdk);
    void setNeedAddress(boolean needAddress);
    void setReadCount(int count);
    void setReadLength(int length);
    void setReadPicture(boolean needPackageVerify);
    void setUnionpaySn(Context context);
    void setUnionpay_vehicle_sn();
    void setUseNewVersion(boolean useNewVersion);
    String setZKSn(ZKMultiCardReader zkMultiCardReader);
}
