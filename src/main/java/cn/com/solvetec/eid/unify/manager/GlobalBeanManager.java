/*
 * Holds app-wide eID session state in one shared instance: config objects, user and environment
 * ids, card identifiers and ATRs, PIN error counters, and UI flags such as whether the NFC wait
 * dialog is showing. Callers reach it through getInstance and read or change fields through plain
 * getters and setters. It is Parcelable so the state can cross a Parcel. writeToParcel flattens
 * every field in a fixed order, CREATOR rebuilds a separate instance from that same order, and
 * copyFrom loads such a copy into an existing instance. copyFrom also passes the keyboard flag on
 * to EIDCardOMAManager.
 */
package cn.com.solvetec.eid.unify.manager;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import cn.com.solvetec.eid.unify.bean.ConfigInfo;
import cn.com.solvetec.eid.unify.bean.IDSEConfig;

import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.SQApplication;
import com.solvetec.froadeid.base.libs.sdk.EIDType;

public class GlobalBeanManager implements Parcelable {
    private static final String TAG = "GlobalBeanManager";

    /**
     * The fields from here through isReading are volatile, so a write on one thread is seen by
     * later reads on other threads. The fields after them have no such guarantee, and no method in
     * this class takes a lock.
     */
    private volatile ConfigInfo mConfigInfo;
    private volatile IDSEConfig mIDSEConfig;//IDSE 配置
    private volatile IDSEConfig fftIDSEconfig;//fft 的 IDSE 配置

    private volatile String userId;
    private volatile String envType;//0：测试，1：生产
    private volatile String verifyCredential;

    private volatile boolean isHaveEidCard;
    private volatile boolean isInMyEidPage = false; // 是否在展示 EidCard 的 Activity
    private volatile boolean isNeedVerifyPin = true; // 是否需要验证 pin

    private volatile boolean nfcReadWaitDialogShowing; // NFC 读卡等待窗口是否正在显示
    private volatile boolean isReading = false; // 是否正在读卡，用于防止连续点击重复弹窗

    /**
     * Starts as NONE_EID on the singleton, but a Parcel can restore it as null (the -1 case in the
     * Parcel constructor), so callers of getCurrentEidType must allow for null.
     */
    private EIDType currentEidType = EIDType.NONE_EID;//SE类型

    private String productName = "SolsaLia\u76fe";//产品名称

    private String token;//eID 的标识

    private String atr;//手机卡的atr
    private String cardAtr; // 已读的 eidCard 的 ATR

    private String cardNo;//银行卡卡号

    private String nxyCardNo;//农信卡卡号

    private String SolsaLiaOpenKey;//手机卡开通key
    private String SolsaLiaOpenType;//SIMeID开通类型

    /**
     * Both counters start at 0 and nothing in this class increments or resets them; callers change
     * them only through their setters.
     */
    private int pswErrorCount = 0;//手机卡密码输入错误次数
    private int errTimes = 0;//SE卡密码输入错误次数
    private boolean usePwdKeyboard = false; // 是否使用 sdk 密码键盘

    private Uri imageUri;

    /**
     * Builds new instances from a Parcel, and each one is distinct from the instance returned by
     * getInstance. copyFrom is the method here that moves such a copy's values into another
     * instance.
     */
    public static final Creator<GlobalBeanManager> CREATOR = new Creator<GlobalBeanManager>() {
        @Override
        public GlobalBeanManager createFromParcel(Parcel source) {
            return new GlobalBeanManager(source);
        }

        @Override
        public GlobalBeanManager[] newArray(int size) {
            return new GlobalBeanManager[size];
        }
    };

    public static final String TEST_EVN = "0";
    public static final String PRODUCT_EVN = "1";

    public static final String NOT_ALL_ENCRYPT = "1";
    public static final String ALL_ENCRYPT = "0";

    /**
     * Holder idiom: INSTANCE is created when SingletonHolder is first initialized, which happens
     * on the first getInstance call. JVM class initialization runs that creation once, even when
     * callers arrive concurrently.
     */
    private static class SingletonHolder {
        private static final GlobalBeanManager INSTANCE = new GlobalBeanManager();
    }

    /**
     * Private, so outside code can create other instances only through the Parcel constructor via
     * CREATOR.
     */
    private GlobalBeanManager() {
    }

    public static GlobalBeanManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method but not the other shifts every later read. Each boolean comes back
     * from a single byte, where any non-zero value means true.
     */
    protected GlobalBeanManager(Parcel in) {
        mConfigInfo = in.readParcelable(ConfigInfo.class.getClassLoader());
        mIDSEConfig = in.readParcelable(IDSEConfig.class.getClassLoader());
        fftIDSEconfig = in.readParcelable(IDSEConfig.class.getClassLoader());
        userId = in.readString();
        envType = in.readString();
        verifyCredential = in.readString();
        isHaveEidCard = in.readByte() != 0;
        isInMyEidPage = in.readByte() != 0;
        isNeedVerifyPin = in.readByte() != 0;
        nfcReadWaitDialogShowing = in.readByte() != 0;
        isReading = in.readByte() != 0;
        // -1 marks a null type; any other value is an EIDType ordinal. Reordering the enum
        // constants therefore changes what stored values mean, and an ordinal past the end throws
        // ArrayIndexOutOfBoundsException. Example: 0 becomes EIDType.values()[0], and -1 becomes
        // null.
        int tmpCurrentEidType = in.readInt();
        currentEidType = tmpCurrentEidType == -1 ? null : EIDType.values()[tmpCurrentEidType];
        productName = in.readString();
        token = in.readString();
        atr = in.readString();
        cardAtr = in.readString();
        cardNo = in.readString();
        nxyCardNo = in.readString();
        SolsaLiaOpenKey = in.readString();
        SolsaLiaOpenType = in.readString();
        pswErrorCount = in.readInt();
        errTimes = in.readInt();
        usePwdKeyboard = in.readByte() == 0 ? false : true;
        imageUri = in.readParcelable(Uri.class.getClassLoader());
    }

    // 设值给 GlobalBeanManager 对象
    public void copyFrom(GlobalBeanManager globalBeanManager) {
        mConfigInfo = globalBeanManager.mConfigInfo;
        mIDSEConfig = globalBeanManager.mIDSEConfig;
        fftIDSEconfig = globalBeanManager.fftIDSEconfig;
        userId = globalBeanManager.userId;
        envType = globalBeanManager.envType;
        verifyCredential = globalBeanManager.verifyCredential;
        isHaveEidCard = globalBeanManager.isHaveEidCard;
        isInMyEidPage = globalBeanManager.isInMyEidPage;
        isNeedVerifyPin = globalBeanManager.isNeedVerifyPin;
        nfcReadWaitDialogShowing = globalBeanManager.nfcReadWaitDialogShowing;
        isReading = globalBeanManager.isReading;
        currentEidType = globalBeanManager.currentEidType;
        productName = globalBeanManager.productName;
        token = globalBeanManager.token;
        atr = globalBeanManager.atr;
        cardAtr = globalBeanManager.cardAtr;
        cardNo = globalBeanManager.cardNo;
        nxyCardNo = globalBeanManager.nxyCardNo;
        SolsaLiaOpenKey = globalBeanManager.SolsaLiaOpenKey;
        SolsaLiaOpenType = globalBeanManager.SolsaLiaOpenType;
        pswErrorCount = globalBeanManager.pswErrorCount;
        errTimes = globalBeanManager.errTimes;
        usePwdKeyboard = globalBeanManager.usePwdKeyboard;
        imageUri = globalBeanManager.imageUri;
        // Forwards the keyboard choice to EIDCardOMAManager only when an app context exists. If
        // the context is null, the field is still copied but the manager keeps its previous
        // setting.
        if (SQApplication.getAppContext() != null) {
            EIDCardOMAManager.getInstance(SQApplication.getAppContext()).setUsePwdKeyboard(globalBeanManager.usePwdKeyboard);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mConfigInfo, flags);
        dest.writeParcelable(this.mIDSEConfig, flags);
        dest.writeParcelable(this.fftIDSEconfig, flags);
        dest.writeString(this.userId);
        dest.writeString(this.envType);
        dest.writeString(this.verifyCredential);
        dest.writeByte(this.isHaveEidCard ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isInMyEidPage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNeedVerifyPin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.nfcReadWaitDialogShowing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReading ? (byte) 1 : (byte) 0);
        dest.writeInt(this.currentEidType == null ? -1 : this.currentEidType.ordinal());
        dest.writeString(this.productName);
        dest.writeString(this.token);
        dest.writeString(this.atr);
        dest.writeString(this.cardAtr);
        dest.writeString(this.cardNo);
        dest.writeString(this.nxyCardNo);
        dest.writeString(this.SolsaLiaOpenKey);
        dest.writeString(this.SolsaLiaOpenType);
        dest.writeInt(this.pswErrorCount);
        dest.writeInt(this.errTimes);
        dest.writeByte(this.usePwdKeyboard ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.imageUri, flags);
    }

    @Override
    public String toString() {
        // The string includes every field, among them userId, verifyCredential, token, both card
        // numbers and the open key, all on one line.
        return "GlobalBeanManager{" +
                "mConfigInfo=" + mConfigInfo +
                ", mIDSEConfig=" + mIDSEConfig +
                ", fftIDSEconfig=" + fftIDSEconfig +
                ", userId='" + userId + '\'' +
                ", envType='" + envType + '\'' +
                ", verifyCredential='" + verifyCredential + '\'' +
                ", isHaveEidCard=" + isHaveEidCard +
                ", isInMyEidPage=" + isInMyEidPage +
                ", isNeedVerifyPin=" + isNeedVerifyPin +
                ", nfcReadWaitDialogShowing=" + nfcReadWaitDialogShowing +
                ", isReading=" + isReading +
                ", currentEidType=" + currentEidType +
                ", productName='" + productName + '\'' +
                ", token='" + token + '\'' +
                ", atr='" + atr + '\'' +
                ", cardAtr='" + cardAtr + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", nxyCardNo='" + nxyCardNo + '\'' +
                ", SolsaLiaOpenKey='" + SolsaLiaOpenKey + '\'' +
                ", SolsaLiaOpenType='" + SolsaLiaOpenType + '\'' +
                ", pswErrorCount='" + pswErrorCount + '\'' +
                ", errTimes='" + errTimes + '\'' +
                ", usePwdKeyboard='" + usePwdKeyboard + '\'' +
                ", imageUri='" + imageUri + '\'' +
                '}';
    }

    public boolean isNfcReadWaitDialogShowing() {
        return nfcReadWaitDialogShowing;
    }

    public void setNfcReadWaitDialogShowing(boolean nfcReadWaitDialogShowing) {
        this.nfcReadWaitDialogShowing = nfcReadWaitDialogShowing;
    }

    public boolean isReading() {
        return isReading;
    }

    public void setReading(boolean reading) {
        isReading = reading;
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    public void setConfigInfo(ConfigInfo mConfigInfo) {
        this.mConfigInfo = mConfigInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEnvType() {
        return envType;
    }

    public void setEnvType(String envType) {
        this.envType = envType;
    }

    public String getVerifyCredential() {
        return verifyCredential;
    }

    public void setVerifyCredential(String verifyCredential) {
        this.verifyCredential = verifyCredential;
    }

    public IDSEConfig getIDSEConfig() {
        return mIDSEConfig;
    }

    public void setIDSEConfig(IDSEConfig mIDSEConfig) {
        this.mIDSEConfig = mIDSEConfig;
    }

    public IDSEConfig getFftIDSEconfig() {
        return fftIDSEconfig;
    }

    public void setFftIDSEconfig(IDSEConfig fftIDSEconfig) {
        this.fftIDSEconfig = fftIDSEconfig;
    }

    public boolean isHaveEidCard() {
        return isHaveEidCard;
    }

    public void setHaveEidCard(boolean haveEidCard) {
        isHaveEidCard = haveEidCard;
    }

    public boolean isInMyEidPage() {
        return isInMyEidPage;
    }

    public void setInMyEidPage(boolean inMyEidPage) {
        // Logs each change through TMKeyLog before storing it; none of the other setters log.
        TMKeyLog.d(TAG, " : setInMyEidPage: " + inMyEidPage);
        isInMyEidPage = inMyEidPage;
    }

    public boolean isNeedVerifyPin() {
        return isNeedVerifyPin;
    }

    public void setNeedVerifyPin(boolean needVerifyPin) {
        isNeedVerifyPin = needVerifyPin;
    }

    public EIDType getCurrentEidType() {
        return currentEidType;
    }

    /**
     * Accepts null, which writeToParcel stores as -1 and the Parcel constructor turns back into
     * null.
     */
    public void setCurrentEidType(EIDType currentEidType) {
        this.currentEidType = currentEidType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAtr() {
        return atr;
    }

    public void setAtr(String atr) {
        this.atr = atr;
    }

    public String getCardAtr() {
        return cardAtr;
    }

    public void setCardAtr(String cardAtr) {
        this.cardAtr = cardAtr;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getNxyCardNo() {
        return nxyCardNo;
    }

    public void setNxyCardNo(String nxyCardNo) {
        this.nxyCardNo = nxyCardNo;
    }

    public String getSolsaLiaOpenKey() {
        return SolsaLiaOpenKey;
    }

    public void setSolsaLiaOpenKey(String SolsaLiaOpenKey) {
        this.SolsaLiaOpenKey = SolsaLiaOpenKey;
    }

    public String getSolsaLiaOpenType() {
        return SolsaLiaOpenType;
    }

    public void setSolsaLiaOpenType(String SolsaLiaOpenType) {
        this.SolsaLiaOpenType = SolsaLiaOpenType;
    }

    public int getPswErrorCount() {
        return pswErrorCount;
    }

    public void setPswErrorCount(int pswErrorCount) {
        this.pswErrorCount = pswErrorCount;
    }

    public int getErrTimes() {
        return errTimes;
    }

    public void setErrTimes(int errTimes) {
        this.errTimes = errTimes;
    }

    public boolean isUsePwdKeyboard() {
        return usePwdKeyboard;
    }

    /**
     * Only stores the flag here; unlike copyFrom, it does not pass the value on to
     * EIDCardOMAManager.
     */
    public void setUsePwdKeyboard(boolean usePwdKeyboard) {
        this.usePwdKeyboard = usePwdKeyboard;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
}
