/*
 * Provides the certificate operations of an SDK that splits key use between a local crypto
 * component (SoftMethods) and a backend reached through NetDispose: policy sync and
 * initialization, certificate application, threshold signing, certificate details, renewal, PIN
 * change and unlock, and revocation. syncPolicy has to run first. It resets SdkConfig.paramArray,
 * initializes the native component and, when the backend accepts the app and certificate status,
 * records two identifying strings and the status "0". Every other public method compares its
 * arguments against that state after its own argument checks. Certificates and their DN are stored
 * through AgentSettingsUtil under a key built from those two strings and the encrypted device ID
 * saved during sync. The ResultVo methods give appId "1002" detailed codes and backend messages,
 * and give other ids generic codes such as -1, -2, -3, -23, -31 and -48.
 */
package com.renlelio.nxy.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.nxy.device.CcitLog;
import com.renlelio.nxy.device.CryptoUtil2;
import com.renlelio.nxy.device.DeviceInfo;
import com.renlelio.nxy.device.ErrorCodes;
import com.renlelio.nxy.device.SpiteLogHelper;
import com.renlelio.nxy.bean.ResultVo;
import com.renlelio.nxy.bean.SDKErrorCode;
import com.renlelio.nxy.bean.UserInfo;
import com.renlelio.nxy.net.api.NetDispose;
import com.renlelio.nxy.net.bean.response.ApplyCertResponse;
import com.renlelio.nxy.net.bean.response.GeneratePartPublicKeyResponse;
import com.renlelio.nxy.net.bean.response.GeneratePartSignReponse;
import com.renlelio.nxy.net.bean.response.ModePinReponse;
import com.renlelio.nxy.net.bean.response.OutCertRevokeReponse;
import com.renlelio.nxy.net.bean.response.PolicySynReponse;
import com.renlelio.nxy.net.bean.response.UnlockPinReponse;
import com.renlelio.nxy.net.bean.response.UpdateCertReponse;
import com.renlelio.nxy.net.http.result.HttpResult2;

/**
 * SDK对外提供的证书业务方法
 */
public class CertService {

    /**
     * 日志Tag
     */
    private static String logTag = "BaseService";

    /**
     * 密码组件接口
     */
    private static SoftMethods softMethods;

    /**
     * 写日志库的对象
     */
    private static SpiteLogHelper reporter;

    /**
     * 调用后台接口的对象
     */
    private static NetDispose netClient;

    /**
     * 上一个后台错误结果码
     */
    private int lastErrorCode;

    /**
     * 对外提供的service
     *
     * @param context
     */
    public CertService(Context context) {

        // The component is obtained as a singleton. This field and the reporter and network client
        // below are static, so each new CertService replaces them for every instance in the
        // process.
        softMethods = SoftMethods.getInstance();

        // SdkConfig.appContext and SdkConfig.listener are global state read by initSoComponent,
        // getStoredCert, every AgentSettingsUtil call and every device-ID lookup. A CertService
        // must therefore be constructed before any other method here is used.
        SdkConfig.appContext = context;

        // DeviceInfo acts as the listener whose getDeviceId and getImsi supply the device
        // identity. A null device ID makes each public ResultVo method stop with its own device
        // error code, or -1 for appIds other than "1002".
        SdkConfig.listener = new DeviceInfo(context);

        // The helper receives the numbered records written after a successful apply ("6"), sign
        // ("8") and update ("9"). Each writer closes the database immediately after its insert.
        reporter = new SpiteLogHelper(context);

        // Every backend call goes through this client. This class treats any non-zero
        // HttpResult2.getCode() as failure and only otherwise casts getData() to the typed
        // response.
        netClient = new NetDispose(context);

    }

    /**
     * 异步上传证书状态
     *
     * @param user_id
     * @param containID
     * @param app_token
     * @param OpType
     * @param equipment_Tag 设备标识
     */
    private void submitAsync(final String user_id, final String containID,
                             final String app_token, final String OpType,
                             final String equipment_Tag) {
        // 开启线程
        new Thread(new Runnable() {
            // syncCertRecord runs on a new unnamed thread, so signData returns without waiting for
            // it. Its result is not read, and the caller never learns whether the upload
            // succeeded.
            @Override
            public void run() {
                netClient.syncCertRecord(user_id, containID, app_token, OpType,
                        equipment_Tag);
            }
        }).start();
    }

    /**
     * so版本初始化
     *
     * @return 错误码
     */
    private ResultVo initSoComponent() {
        // Gathers four inputs for InitSoComponent: the app's private data directory, the installed
        // APK path, a device string from the device ID with the IMSI appended, and
        // SdkConfig.userToken set just before by saveInitParams. Each missing input returns early
        // with a code that depends on appId: 1006 for the APK path and 1007 for the device ID
        // under "1002", and -1 for other appIds.
        String STR1 = null;
        String STR2 = null;
        String STR3 = null;
        ResultVo initResultVo = new ResultVo();
        // getFilesDir() is the app's files directory inside its private data directory, so its
        // parent is that data directory. Only this path is logged below.
        STR1 = SdkConfig.appContext.getFilesDir().getParent();
        String apk_path = "";
        try {
            // ApplicationInfo.sourceDir is the path of the installed base APK for this app's own
            // package. It is handed unchanged to the native component.
            apk_path = SdkConfig.appContext.getPackageManager().getApplicationInfo(SdkConfig.appContext.getPackageName(), 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            CcitLog.log(logTag, "get apk path error:" + e.getMessage(), "");

            // Failing to look up the app's own package ends initialization before any native call,
            // with 1006 for "1002" and -1 for other appIds.
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                initResultVo.setResultCode(1006);
                initResultVo.setResultMsg(SDKErrorCode.getErrorMsg(1006));
            } else {
                initResultVo.setResultCode(-1);
                initResultVo.setResultMsg(SDKErrorCode.getErrorMsg(initResultVo.getResultCode()));
            }
            return initResultVo;
        }
        // A null or empty sourceDir is handled exactly like a failed package lookup.
        if (apk_path == null || apk_path.equals("")) {
            CcitLog.log(logTag, "the apk_path is null", "");

            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                initResultVo.setResultCode(1006);
                initResultVo.setResultMsg(SDKErrorCode.getErrorMsg(1006));
            } else {
                initResultVo.setResultCode(-1);
                initResultVo.setResultMsg(SDKErrorCode.getErrorMsg(initResultVo.getResultCode()));
            }
            return initResultVo;
        }
        // Only a null device ID stops initialization here. Any non-null value, including an empty
        // one, is passed on.
        STR3 = SdkConfig.listener.getDeviceId();
        if (STR3 == null) {
            CcitLog.log(logTag, "NO Imei", "");
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                initResultVo.setResultCode(1007);
                initResultVo.setResultMsg(SDKErrorCode.getErrorMsg(1007));
            } else {
                initResultVo.setResultCode(-1);
                initResultVo.setResultMsg(SDKErrorCode.getErrorMsg(initResultVo.getResultCode()));
            }
            return initResultVo;
        }
        // The IMSI is optional and is appended with no separator. For example, device ID "860001"
        // and IMSI "4600" give "8600014600". A null IMSI leaves the device ID alone.
        STR2 = SdkConfig.listener.getImsi();
        if (STR2 != null)
            STR3 += STR2;
        // 打印数据目录
        CcitLog.log(logTag, STR1 + "", "");
        // 组件初始化
        int iResult = softMethods.InitSoComponent(SdkConfig.userToken, STR1,
                STR3, apk_path, SdkConfig.appContext);
        // The raw native result is logged before it is mapped.
        CcitLog.log(logTag, iResult + "", "");
        // For "1002" the native code is returned unchanged. For other appIds any non-zero result
        // collapses to -2, so those callers can only tell success from failure.
        if (iResult != 0 && !SdkConfig.appId.equalsIgnoreCase("1002")) {
            iResult = -2;
        }
        initResultVo.setResultCode(iResult);
        initResultVo.setResultMsg(SDKErrorCode.getErrorMsg(initResultVo.getResultCode()));
        return initResultVo;
    }

    /**
     * 记录初始化参数
     *
     * @param user_id
     * @param app_token
     */
    private void saveInitParams(String user_id, String app_token) {
        // The first argument becomes userToken, which initSoComponent passes to the native
        // component. The second becomes deviceToken. syncPolicy calls this with its (password,
        // appType).
        SdkConfig.userToken = user_id;
        SdkConfig.deviceToken = app_token;
        // Resets the init state to two empty keys and status "-23". From this point every init
        // check fails until syncPolicy writes a new array, so a sync that fails later leaves the
        // SDK uninitialized even if it was initialized before the call.
        SdkConfig.paramArray = new String[]{"", "", "-23"};
    }

    /**
     * 删除容器
     *
     * @param userid
     * @param OpCertId 容器标识
     * @return 错误码
     */
    private int deleteContainer(String userid, String OpCertId) {
        // Deletes the native container named by OpCertId, and only when that returns 0 clears the
        // stored certificate and DN. The certificate key is built as (userid, encrypted device ID,
        // OpCertId), the same order applyCert stores with, and the DN is keyed by OpCertId alone.
        // Callers pass the value held in paramArray[0] first and the one in paramArray[1] second.
        int retDeleteContainer = softMethods.DeleteContainer(OpCertId);
        CcitLog.log(logTag, retDeleteContainer + "", "");
        if (retDeleteContainer == 0) {
            String certId = CryptoUtil2.buildCertKey(userid, AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext), OpCertId);
            // The DN is cleared by saving an empty string, which updateCert and applyCert's
            // read-back treat the same as a missing DN.
            AgentSettingsUtil.removeCert(SdkConfig.appContext, certId);
            AgentSettingsUtil.saveCertDn(SdkConfig.appContext, "", OpCertId);
        }
        return retDeleteContainer;
    }

    /**
     * 重新校验初始化状态
     */
    private void recheckInitStatus() {
        // Runs uploadSysOperLog on a background thread after syncPolicy. Only a return of -31
        // changes state, by writing "-31" into the status slot so that later init checks fail. The
        // write goes to whatever array SdkConfig.paramArray refers to when the call returns, which
        // may already be one that a later syncPolicy created.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CcitLog.log(logTag, "", "");
                int checkResult = netClient.uploadSysOperLog();
                // Any other return value, including other failures, leaves the recorded status
                // untouched.
                if (checkResult == -31) {
                    SdkConfig.paramArray[2] = checkResult + "";
                }
            }
        }).start();
    }

    /**
     * 申请证书
     *
     * @param password
     * @param userInfo
     * @param userid
     * @param appType
     * @return
     */
    public ResultVo applyCert(String password, UserInfo userInfo,
                              String userid, String appType) {
        // Applies for a certificate in two backend round trips interleaved with native threshold
        // steps. GenThresholdP1 produces a part public key that generatePartPublicKey sends. The
        // returned q1 and e feed SignWithBFactor, whose three parts go to the backend applyCert
        // call. The returned certificate is stored natively with StoreThresholdPubKey and then in
        // AgentSettingsUtil together with its DN, and each storage step is read back before
        // success is reported.
        ResultVo für7Result = new ResultVo();
        // appId为1002时，对用户填入的各个字段进行验证
        if (SdkConfig.appId.equalsIgnoreCase("1002")) {
            // For "1002" a null userInfo is rejected before any field is examined. The fields are
            // then checked in the order name, English name, ID type, ID number, email, address,
            // phone, organ code, website code and open flag, followed by userid, password and
            // appType. The first failing check decides the code, with separate codes for null and
            // empty.
            if (userInfo == null) {
                für7Result.setResultCode(1032);
                für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1032));
                return für7Result;
            } else {
                if (userInfo.getUserName() == null) {
                    // false 验证参数错误
                    für7Result.setResultCode(1010);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1010));
                    return für7Result;
                }
                if (userInfo.getUserName().equalsIgnoreCase("")) {
                    // false 验证参数错误
                    für7Result.setResultCode(1011);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1011));
                    return für7Result;
                }
                if (userInfo.getEngName() == null) {
                    // false 验证参数错误
                    für7Result.setResultCode(1012);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1012));
                    return für7Result;
                }
                if (userInfo.getEngName().equalsIgnoreCase("")) {
                    // false 验证参数错误
                    für7Result.setResultCode(1013);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1013));

                    return für7Result;
                }
                if (userInfo.getIdTypeCode() == null) {
                    // false 验证参数错误
                    für7Result.setResultCode(1014);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1014));
                    return für7Result;
                }
                if (userInfo.getIdTypeCode().equalsIgnoreCase("")) {
                    // false 验证参数错误
                    für7Result.setResultCode(1015);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1015));

                    return für7Result;
                }
                if (userInfo.getUserIdNo() == null) {
                    // false 验证参数错误
                    für7Result.setResultCode(1016);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1016));
                    return für7Result;
                }
                if (userInfo.getUserIdNo().equalsIgnoreCase("")) {
                    // false 验证参数错误
                    für7Result.setResultCode(1017);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1017));
                    return für7Result;
                }
                if (userInfo.getEmail() == null) {
                    // false 验证参数错误
                    für7Result.setResultCode(1018);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1018));
                    return für7Result;
                }
                if (userInfo.getEmail().equalsIgnoreCase("")) {
                    // false 验证参数错误
                    für7Result.setResultCode(1019);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1019));
                    return für7Result;
                }
                if (userInfo.getAddress() == null) {
                    // false 验证参数错误
                    für7Result.setResultCode(1020);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1020));
                    return für7Result;
                }
                if (userInfo.getAddress().equalsIgnoreCase("")) {
                    // false 验证参数错误
                    für7Result.setResultCode(1021);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1021));
                    return für7Result;
                }
                if (userInfo.getTelNo() == null) {
                    // false 验证参数错误
                    für7Result.setResultCode(1022);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1022));
                    return für7Result;
                }
                if (userInfo.getTelNo().equalsIgnoreCase("")) {
                    // false 验证参数错误
                    für7Result.setResultCode(1023);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1023));
                    return für7Result;
                }
                if (userInfo.getOrganCode() == null) {
                    // false 验证参数错误
                    für7Result.setResultCode(1024);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1024));
                    return für7Result;
                }
                if (userInfo.getOrganCode().equalsIgnoreCase("")) {
                    // false 验证参数错误
                    für7Result.setResultCode(1025);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1025));
                    return für7Result;
                }
                if (userInfo.getWebsiteCode() == null) {
                    // false 验证参数错误
                    für7Result.setResultCode(1026);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1026));
                    return für7Result;
                }
                if (userInfo.getWebsiteCode().equalsIgnoreCase("")) {
                    // false 验证参数错误
                    für7Result.setResultCode(1027);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1027));
                    return für7Result;
                }
                if (userInfo.getOpenFlag() == null) {
                    // false 验证参数错误
                    für7Result.setResultCode(1028);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1028));
                    return für7Result;
                }
                if (userInfo.getOpenFlag().equalsIgnoreCase("")) {
                    // false 验证参数错误
                    für7Result.setResultCode(1029);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1029));
                    return für7Result;
                }
                if (userid == null) {
                    // false 验证参数错误
                    für7Result.setResultCode(1033);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1033));
                    return für7Result;
                }
                if (userid.equalsIgnoreCase("")) {
                    // false 验证参数错误
                    für7Result.setResultCode(1034);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1034));
                    return für7Result;
                }
                // Unlike every other field, a null password and an empty password share the code
                // 1031.
                if (password == null) {
                    // false 验证参数错误
                    für7Result.setResultCode(1031);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1031));
                    return für7Result;
                }
                if (password.equalsIgnoreCase("")) {
                    // false 验证参数错误
                    für7Result.setResultCode(1031);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1031));
                    return für7Result;
                }
                if (appType == null) {
                    // false 验证参数错误
                    für7Result.setResultCode(1035);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1035));
                    return für7Result;
                }
                if (appType.equalsIgnoreCase("")) {
                    // false 验证参数错误
                    für7Result.setResultCode(1036);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1036));
                    return für7Result;
                }
            }
        } else if (CryptoUtil2.hasEmpty(new String[]{})) {
            // false 验证参数错误
            CcitLog.log(logTag, "applyCert params error ", "");
            // For other appIds the only argument check is CryptoUtil2.hasEmpty. When it reports
            // true the call ends with -3; the individual arguments are not examined here.
            für7Result.setResultCode(-3);
            für7Result.setResultMsg(SDKErrorCode
                    .getErrorMsg(für7Result.getResultCode()));
            return für7Result;
        }

        // 判断初始化标志位
        if (userid.equals(SdkConfig.paramArray[0])
                && password.equals(SdkConfig.paramArray[1])) {
            // 状态码是否为成功状态码
            if (Integer.valueOf(SdkConfig.paramArray[2]) == 0) {
            } else {
                // 打印错误状态码
                CcitLog.log(logTag, SdkConfig.paramArray[2], "");
                // 打印未初始化
                CcitLog.log(logTag, "NO INIT", "");
                // 返回错误码为初始化状态码
                für7Result.setResultCode(Integer
                        .valueOf(SdkConfig.paramArray[2]));
                // When the keys match but the recorded status is not "0", that status is returned
                // as the result code, for example -31 after a backend "999999", and no message is
                // set.
                return für7Result;
            }
        } else {
            // 打印参数错误
            CcitLog.log(logTag, "init：" + SdkConfig.paramArray[2], "");
            // The init check compares userid with paramArray[0] and password with paramArray[1].
            // syncPolicy stores its own password first and its userid second, so applyCert's
            // userid must equal the sync password and its password the sync userid. Any mismatch
            // returns -23.
            CcitLog.log(logTag, "NO INIT", "");

            für7Result.setResultCode(-23);
            für7Result.setResultMsg(SDKErrorCode.getErrorMsg(für7Result
                    .getResultCode()));

            return für7Result;
        }

        // 返回值所需要的变量
        String STR1 = null;
        byte[] BYTE1 = null;
        byte[] BYTE2 = null;
        // The device ID is read again at this point. The same value is sent to both backend calls
        // and written into the risk record at the end.
        STR1 = SdkConfig.listener.getDeviceId();

        // A null device ID gives 1037 for "1002" and -1 otherwise, before any native or backend
        // work.
        if (STR1 == null) {
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                für7Result.setResultCode(1037);
                für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1037));
            } else {
                für7Result.setResultCode(-1);
                für7Result.setResultMsg(SDKErrorCode.getErrorMsg(für7Result
                        .getResultCode()));
            }

            return für7Result;
        }
        Integer INT1 = new Integer(1024);
        // GenThresholdP1 writes its output into this 1024-byte buffer from appType and password.
        // The whole buffer is then copied and sent.
        byte[] BYTE3 = new byte[INT1];
        //计算第一部分阀值
        int iResult = softMethods.GenThresholdP1(202, appType, password, BYTE3, INT1);
        // A non-zero native code is returned raw for "1002" and through ErrorCodes.toSdkStatusCode
        // otherwise. The same split follows SignWithBFactor here and both threshold steps in
        // signData.
        if (iResult != 0) {
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                für7Result.setResultCode(iResult);
                für7Result.setResultMsg(SDKErrorCode.getErrorMsg(iResult));
            } else {
                für7Result.setResultCode(ErrorCodes.toSdkStatusCode(iResult));
                für7Result.setResultMsg(SDKErrorCode.getErrorMsg(für7Result
                        .getResultCode()));
            }
            CcitLog.log(logTag, "GenThresholdP1 iResult = " + iResult, "");
            return für7Result;
        }
        // subBytes copies all INT1 bytes. new String below decodes them with the platform default
        // charset to build the request field.
        BYTE1 = CryptoUtil2.subBytes(BYTE3, 0, INT1);

        GeneratePartPublicKeyResponse createPartPublicKeyAn = null;
        // 调用接口发送部分公钥
        HttpResult2 httpResult = netClient.generatePartPublicKey(password,
                userid, appType, STR1, new String(BYTE1));
        // 非0时按appId返回接口错误信息或通用错误码
        if (httpResult.getCode() != 0) {
            // Nothing has been stored locally yet, so returning on a transport failure leaves no
            // state to undo.
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                für7Result.setResultCode(httpResult.getCode());
                für7Result.setResultMsg(httpResult.getMessage());
            } else {
                für7Result.setResultCode(-1);
                für7Result.setResultMsg(SDKErrorCode.getErrorMsg(für7Result
                        .getResultCode()));
            }
            return für7Result;
        }
        // The cast relies on getData() holding a GeneratePartPublicKeyResponse whenever getCode()
        // is 0.
        createPartPublicKeyAn = (GeneratePartPublicKeyResponse) httpResult.getData();
        CcitLog.log(logTag,
                "CreatePartPublicKey iResult = " + createPartPublicKeyAn.getResultCode(),
                "");
        String Str_Result = createPartPublicKeyAn.getResultCode();
        if (!Str_Result.equals("000000")) {// 返回000000表示成功
            // For "1002" the backend code is parsed into the result, so "100203" becomes 100203. A
            // non-numeric code makes Integer.parseInt throw NumberFormatException out of this
            // method. Other appIds get -1 but still carry the backend message.
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                // 返回结果码
                für7Result.setResultCode(Integer.parseInt(Str_Result));
                für7Result.setResultMsg(createPartPublicKeyAn.getResultMsg());
            } else {
                für7Result.setResultCode(-1);
                für7Result.setResultMsg(createPartPublicKeyAn.getResultMsg());
            }
            CcitLog.log(logTag,
                    "CreatePartPublicKey iResult = " + iResult, "");
            return für7Result;
        }
        // q1 and e are passed as their byte strings to SignWithBFactor. If either is null or
        // empty, the final else branch returns 1008 with "q1/e is null" appended for "1002", or -1
        // otherwise.
        String once_s = createPartPublicKeyAn.getQ1();
        String e_s = createPartPublicKeyAn.getE();

        CcitLog.log(logTag, "once,门限算法部分公钥" + BYTE1, "");
        //解析门签返回数据q1和e
        if ((once_s != null) && (e_s != null) && !"".equals(once_s) && !"".equals(e_s)) {
            // Each of the three SignWithBFactor outputs gets a fixed 44-byte buffer. All 44 bytes
            // of each are copied and sent as strings to the backend.
            Integer INT2 = new Integer(44);
            // 存储部分签名值1
            byte[] BYTE4 = new byte[INT2];
            // 存储部分签名值2
            byte[] BYTE5 = new byte[INT2];
            // 存储部分签名值3
            byte[] BYTE6 = new byte[INT2];
            CcitLog.log(logTag, "SignWithBFactor q1= " + once_s, "");
            CcitLog.log(logTag, "SignWithBFactor e= " + e_s, "");

            //计算部分签名值
            iResult = softMethods.SignWithBFactor(401, appType, password,
                    once_s.getBytes(), e_s.getBytes(), BYTE4, BYTE5, BYTE6);
            // A native failure here happens after the backend has accepted the part public key.
            // Nothing is undone locally, and the code is mapped as for GenThresholdP1.
            if (iResult != 0) {
                if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                    für7Result.setResultCode(iResult);
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(iResult));
                } else {
                    für7Result.setResultCode(ErrorCodes.toSdkStatusCode(iResult));
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(für7Result
                            .getResultCode()));
                }
                CcitLog.log(logTag, "SignWithBFactor iResult = " + iResult,
                        "");
                return für7Result;
            }

            //三部分签名值
            BYTE1 = CryptoUtil2.subBytes(BYTE4, 0, INT2);
            BYTE2 = CryptoUtil2.subBytes(BYTE5, 0, INT2);
            byte[] BYTE7 = null;
            BYTE7 = CryptoUtil2.subBytes(BYTE6, 0, INT2);
            //申请证书接口
            HttpResult2 httpResultApplyCert = netClient.applyCert(password,
                    userid, new String(BYTE1), new String(BYTE2),
                    new String(BYTE7), STR1, userInfo);
            // 非0时按appId返回接口错误信息或通用错误码
            if (httpResultApplyCert.getCode() != 0) {
                if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                    für7Result.setResultCode(httpResultApplyCert.getCode());
                    für7Result.setResultMsg(httpResultApplyCert.getMessage());
                } else {
                    für7Result.setResultCode(-1);
                    für7Result.setResultMsg(SDKErrorCode
                            .getErrorMsg(für7Result.getResultCode()));
                }
                return für7Result;
            }

            ApplyCertResponse browserServerAn = null;
            // The cast relies on getData() holding an ApplyCertResponse when the transport code is
            // 0.
            browserServerAn = (ApplyCertResponse) httpResultApplyCert.getData();
            String Str_Result2 = browserServerAn.getResultCode();

            // This mapping applies to every appId. "999999" writes "-31" into paramArray[2], so
            // until syncPolicy runs again applyCert, signData and updateCert return -31, while
            // changePin, getCertInfo, unlockPin and revokeCert return -23. A code that parses to 0
            // without being "000000", such as "0", becomes -1, and any other code is returned with
            // the backend message.
            if (!Str_Result2.equals("000000")) {
                if (Str_Result2.equals("999999")) {
                    SdkConfig.paramArray[2] = "-31";
                    // 调用初始化失败
                    für7Result.setResultCode(-31);
                    // 设置错误码
                    für7Result.setResultMsg(SDKErrorCode
                            .getErrorMsg(für7Result.getResultCode()));
                } else {
                    // Integer.parseInt throws NumberFormatException on a non-numeric backend code,
                    // and nothing here catches it.
                    int iResult2 = Integer.parseInt(Str_Result2);
                    // 判断返回的结果码是否为0
                    if (iResult2 == 0) {
                        für7Result.setResultCode(-1);
                        // 设置错误码
                        für7Result.setResultMsg(SDKErrorCode
                                .getErrorMsg(für7Result.getResultCode()));
                    } else {
                        // 返回状态码
                        für7Result.setResultCode(iResult2);
                        // 返回状态码
                        für7Result.setResultMsg(browserServerAn
                                .getResultMsg());
                    }
                    CcitLog.log(logTag, "网络调用失败 applyCert iResult = "
                            + iResult2, "");
                }
                return für7Result;
            }

            // The returned certificate string is used three ways: its bytes go to
            // StoreThresholdPubKey, it is placed on the result, and it is persisted under the
            // certificate key.
            String zstr = browserServerAn.getSignCert();

            // Native storage comes first. If it fails, the certificate is neither put on the
            // result nor saved in AgentSettingsUtil.
            iResult = softMethods.StoreThresholdPubKey(password, zstr.getBytes(),
                    zstr.getBytes().length);
            if (iResult != 0) {
                if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                    // 设置状态码
                    für7Result.setResultCode(iResult);
                    // 设置错误码
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(für7Result.getResultCode()));
                } else {
                    // For other appIds both the log line and the result use -2.
                    iResult = -2;
                    // 设置状态码
                    für7Result.setResultCode(-2);
                    // 设置错误码
                    für7Result.setResultMsg(SDKErrorCode.getErrorMsg(für7Result.getResultCode()));
                }
                CcitLog.log(logTag, "StoreThresholdPubKey iResult = "
                        + iResult, "");
                return für7Result;
            }
            // 设置证书
            für7Result.setSignCert(zstr);
            // 存储
            String string = CryptoUtil2.buildCertKey(userid, AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext), password);
            // The key is (userid, encrypted device ID, password), the layout getStoredCert,
            // getCertInfo and deleteContainer rebuild from the same paramArray values. The
            // encrypted device ID is the one saved by a successful syncPolicy.
            AgentSettingsUtil.saveCert(SdkConfig.appContext, zstr, string);
            // Reading the certificate back confirms the write. An empty or null read gives 1038
            // for every appId, even though the native side already holds the key.
            String storedCert = AgentSettingsUtil.getCert(SdkConfig.appContext, string);
            if ((storedCert == null) || (storedCert.equalsIgnoreCase(""))) {
                // 证书保存失败
                für7Result.setResultCode(1038);
                für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1038));
                return für7Result;
            }

            // 保存DN信息
            String userDN = browserServerAn.getDN();
            // The DN is keyed by password alone, the value held in paramArray[1]. updateCert later
            // reads it back through its own appType argument, which carries the same value. A
            // failed read-back gives 1039 for every appId.
            AgentSettingsUtil.saveCertDn(SdkConfig.appContext, userDN, password);
            String storedDn = AgentSettingsUtil.getCertDn(SdkConfig.appContext, password);
            if ((storedDn == null) || (storedDn.equalsIgnoreCase(""))) {
                // DN保存失败
                für7Result.setResultCode(1039);
                für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1039));
                return für7Result;
            }
            // The result code is already 0 before the risk record below is written.
            für7Result.setResultCode(0);
            für7Result.setResultMsg(SDKErrorCode.getErrorMsg(für7Result.getResultCode()));

            // 添加风控
            String serialId = browserServerAn.getProcessTime();

            // Record "6" takes the backend processTime as its serial, plus the caller's userid and
            // the encrypted and raw device IDs. The helper's database is closed right after the
            // insert.
            String cipher_EquipmentID = AgentSettingsUtil
                    .getCipherDeviceId(SdkConfig.appContext);

            reporter.insertRecord("6", serialId, userid,
                    cipher_EquipmentID, STR1);
            reporter.closeDatabase();

            CcitLog.log(logTag, "sendApplyCertReq,风控事件6", "");

            return für7Result;

        } else {// once_s 或e_s为空
            // This branch is reached only when q1 or e is missing. The part public key has already
            // been sent to the backend.
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                für7Result.setResultCode(1008);
                für7Result.setResultMsg(SDKErrorCode.getErrorMsg(1008) + "q1/e is null");
            } else {
                für7Result.setResultCode(-1);
                für7Result.setResultMsg(SDKErrorCode.getErrorMsg(für7Result.getResultCode()));
            }
            CcitLog.log(logTag, "", "");
            return für7Result;
        }

    }

    /**
     * 同步策略
     *
     * @param userid
     * @param password
     * @param appType
     * @return
     */
    public ResultVo syncPolicy(String userid, String password, String appType) {
        // 返回值定义
        ResultVo returnRes = new ResultVo();
        // 对各项参数进行非空校验
        if (SdkConfig.appId.equalsIgnoreCase("1002")) {
            // syncPolicy is the initialization entry point. When the backend accepts the app and
            // certificate status, it records {password, userid, "0"} in SdkConfig.paramArray, the
            // array every other public method checks. For "1002" userid, password and appType are
            // validated in that order, with codes 1000 to 1005 for null and then empty.
            if (userid == null) {
                returnRes.setResultCode(1000);
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(1000));
                return returnRes;
            }
            if (userid.equalsIgnoreCase("")) {
                returnRes.setResultCode(1001);
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(1001));
                return returnRes;
            }
            if (password == null) {
                returnRes.setResultCode(1002);
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(1002));
                return returnRes;
            }
            if (password.equalsIgnoreCase("")) {
                returnRes.setResultCode(1003);
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(1003));
                return returnRes;
            }
            if (appType == null) {
                returnRes.setResultCode(1004);
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(1004));
                return returnRes;
            }
            if (appType.equalsIgnoreCase("")) {
                returnRes.setResultCode(1005);
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(1005));
                return returnRes;
            }
        } else if (CryptoUtil2.hasEmpty(new String[]{})) {
            // 返回参数错误码
            returnRes.setResultCode(-3);
            // 返回错误码msg
            returnRes
                    .setResultMsg(SDKErrorCode
                            .getErrorMsg(returnRes.getResultCode()));
            // Other appIds only consult CryptoUtil2.hasEmpty and return -3 when it reports true.
            return returnRes;
        }

        // 非空校验结束

        // 获取Imei
        String deviceId = SdkConfig.listener.getDeviceId();

        // A null device ID ends the call before saveInitParams. The existing init state and the
        // native component are left as they were, and recheckInitStatus is not started.
        if (deviceId == null) {
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                // 返回设备ID为空
                returnRes.setResultCode(1007);
                // 返回错误msg信息
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(1007));
            } else {
                returnRes.setResultCode(-1);
                // 返回错误msg信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(returnRes.getResultCode()));
            }
        } else {
            // 记录相关参数
            saveInitParams(password, appType);
            // 初始化so版本
            returnRes = initSoComponent();
            // From here the init state is the "-23" written by saveInitParams. A non-zero native
            // result is returned as it is, with the SDK uninitialized and without
            // recheckInitStatus. Only a 0 result contacts the backend.
            if (returnRes.getResultCode() == 0) {

                // 调用后台接口
                HttpResult2 huttpResult = netClient.syncPolicy(userid,
                        password, deviceId);
                // processTime is saved for every parsed response, whatever its result code.
                if (huttpResult.getCode() == 0) {
                    PolicySynReponse syncPolicyAn = null;
                    // The cast relies on getData() holding a PolicySynReponse when the transport
                    // code is 0.
                    syncPolicyAn = (PolicySynReponse) huttpResult.getData();
                    // 保存流水时间

                    AgentSettingsUtil.saveProcessTime(SdkConfig.appContext,
                            syncPolicyAn.getProcessTime());
                    // 处理结果码
                    String Str_Result = syncPolicyAn.getResultCode();
                    // On "000000" the encrypted device ID from the response is saved first,
                    // because every certificate key and getStoredCert depend on it. If the stored
                    // value is empty, the call ends with 1009 before any init state is written.
                    // That return also skips recheckInitStatus.
                    if (Str_Result.equals("000000")) {
                        String tempRegistration_EquipmentID;

                        tempRegistration_EquipmentID = syncPolicyAn
                                .getCipherEquipmentId();
                        // 保存加密设备ID
                        AgentSettingsUtil.saveCipherDeviceId(SdkConfig.appContext,
                                tempRegistration_EquipmentID);
                        // 判断加密设备ID是否为空
                        if (AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext)
                                .equalsIgnoreCase("")) {
                            // 如果为空就设置设备ID为空
                            returnRes.setResultCode(1009);
                            // 返回状态码
                            returnRes.setResultMsg(SDKErrorCode.getErrorMsg(1009));
                            return returnRes;
                        } else {
                            // 返回结果
                            int appStatus = Integer.valueOf(syncPolicyAn
                                    .getAppStatus());
                            // Only appStatus 1 continues. Any other value gives 1101 for "1002" or
                            // -1 otherwise, and leaves the SDK uninitialized.
                            if (appStatus == 1) {
                                int certStatus = Integer.valueOf(syncPolicyAn
                                        .getCertStatus());

                                // Certificate statuses 0, 3 and 4 mark the SDK initialized. The
                                // result code is ErrorCodes.toSdkErrorCode(certStatus), so the
                                // caller may see a non-zero code even though later calls will pass
                                // the init check.
                                if (certStatus == 0
                                        || certStatus == 3 || certStatus == 4) {
                                    // paramArray must be written before getStoredCert below, whose
                                    // own init check reads it. If the order were reversed, the
                                    // lookup would always return null and every sync would delete
                                    // the container.
                                    SdkConfig.paramArray = new String[]{
                                            password, userid, "0"};
                                    // 根据证书状态设置状态码
                                    returnRes.setResultCode(ErrorCodes
                                            .toSdkErrorCode(certStatus));
                                    returnRes
                                            .setResultMsg(SDKErrorCode
                                                    .getErrorMsg(returnRes.getResultCode()));
                                    // getStoredCert takes (password, appType) by its own parameter
                                    // names, so userid fills its first slot and password its
                                    // second. This yields the key (password, encrypted device ID,
                                    // userid) that applyCert wrote.
                                    String certString = getStoredCert(userid,
                                            password);
                                    // When no certificate is stored, the native container,
                                    // certificate entry and DN are removed and the result becomes
                                    // -48. The SDK stays initialized with status "0".
                                    if (certString == null) {
                                        // 删除证书
                                        deleteContainer(password, userid);
                                        // 设置错误码为证书不存在

                                        returnRes
                                                .setResultCode(-48);
                                        // 返回错误状态码
                                        returnRes.setResultMsg(SDKErrorCode
                                                .getErrorMsg(returnRes.getResultCode()));
                                    }
                                } else {
                                    // 打印证书状态
                                    CcitLog.log(logTag, certStatus + "", "");
                                    // Other certificate statuses are reported through
                                    // toSdkErrorCode for "1002" and as -1 otherwise. paramArray
                                    // keeps its "-23" state, so later calls fail their init check.
                                    if (SdkConfig.appId
                                            .equalsIgnoreCase("1002")) {
                                        // 返回相关错误码
                                        returnRes
                                                .setResultCode(ErrorCodes
                                                        .toSdkErrorCode(certStatus));
                                        //返回错误信息
                                        returnRes
                                                .setResultMsg(""
                                                        + SDKErrorCode
                                                        .getErrorMsg(returnRes.getResultCode()));
                                    } else {
                                        returnRes.setResultCode(-1);
                                        //返回错误信息
                                        returnRes.setResultMsg(SDKErrorCode
                                                .getErrorMsg(returnRes.getResultCode()));
                                    }

                                }

                            } else {// else 判断状态码
                                if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                                    // 设置返回码
                                    returnRes
                                            .setResultCode(1101);
                                    // 返回错误码信息
                                    returnRes
                                            .setResultMsg(SDKErrorCode
                                                    .getErrorMsg(1101));
                                } else {
                                    returnRes.setResultCode(-1);
                                    // 返回错误码信息
                                    returnRes.setResultMsg(SDKErrorCode
                                            .getErrorMsg(returnRes.getResultCode()));
                                }
                                // 打印返回状况
                                CcitLog.log(logTag, appStatus + "", "");

                            }
                        }

                    } else {
                        if ((Str_Result.equals(""))
                                || (Str_Result.equals(""))) {
                            // This branch saves the encrypted device ID (ending with 1009 if it
                            // reads back empty) and the processTime. It then deletes the local
                            // container and certificate, marks the SDK initialized with status "0"
                            // and returns -48.
                            String tempRegistration_EquipmentID = syncPolicyAn
                                    .getCipherEquipmentId();
                            // 保存加密设备ID
                            AgentSettingsUtil.saveCipherDeviceId(
                                    SdkConfig.appContext,
                                    tempRegistration_EquipmentID);
                            // 判断加密设备ID是否为空
                            if (AgentSettingsUtil.getCipherDeviceId(
                                    SdkConfig.appContext).equalsIgnoreCase("")) {
                                // 如果为空就设置设备ID为空
                                returnRes
                                        .setResultCode(1009);
                                // 返回状态码
                                returnRes
                                        .setResultMsg(SDKErrorCode
                                                .getErrorMsg(1009));
                                return returnRes;
                            }
                            AgentSettingsUtil.saveProcessTime(
                                    SdkConfig.appContext,
                                    syncPolicyAn.getProcessTime());
                            deleteContainer(password, userid);
                            SdkConfig.paramArray = new String[]{password, userid,
                                    "0"};
                            returnRes
                                    .setResultCode(-48);
                            // 返回错误状态码
                            returnRes.setResultMsg(SDKErrorCode
                                    .getErrorMsg(returnRes.getResultCode()));
                        } else {
                            // "999999" records status "-31" under the current keys. applyCert,
                            // signData and updateCert then return -31 instead of -23 until the
                            // next successful sync.
                            if (Str_Result.equals("999999")) {
                                CcitLog.log(logTag, "", "");
                                SdkConfig.paramArray = new String[]{
                                        password, userid, "-31"};
                                returnRes
                                        .setResultCode(-31);
                                returnRes.setResultMsg(SDKErrorCode
                                        .getErrorMsg(returnRes.getResultCode()));
                            } else {
                                // lastErrorCode holds the parsed backend code and is read only in
                                // the lines that follow. A code that parses to 0, such as "0",
                                // becomes -1 with the number appended to the message, giving
                                // "<message>:0".
                                lastErrorCode = Integer.parseInt(Str_Result);
                                // 判断iResult是否为0
                                if (lastErrorCode == 0) {

                                    // 设置状态码为默认状态码
                                    returnRes
                                            .setResultCode(-1);
                                    // 设置错误状态码
                                    returnRes
                                            .setResultMsg(SDKErrorCode
                                                    .getErrorMsg(returnRes.getResultCode())
                                                    + ":"
                                                    + lastErrorCode);
                                } else {
                                    // 设置状态码
                                    returnRes.setResultCode(lastErrorCode);
                                    // 设置状态值
                                    returnRes.setResultMsg(syncPolicyAn
                                            .getResultMsg());
                                }
                                CcitLog.log(logTag, "后台失败结果码："
                                        + syncPolicyAn.getResultCode(), "");
                            }
                        }
                    }
                } else {
                    // A transport failure leaves the "-23" init state from saveInitParams, so the
                    // SDK is uninitialized afterwards.
                    if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                        returnRes.setResultCode(huttpResult.getCode());
                        returnRes.setResultMsg(huttpResult.getMessage());
                    } else {
                        returnRes.setResultCode(-1);
                        returnRes.setResultMsg(SDKErrorCode
                                .getErrorMsg(returnRes.getResultCode()));
                    }
                }
                // 重新校验初始化状态
                recheckInitStatus();
            }
        }
        // recheckInitStatus runs after every path that got past native initialization, except the
        // two 1009 returns. It can still turn a freshly written "0" into "-31" asynchronously
        // after this method has returned.
        return returnRes;
    }

    /**
     * 修改口令
     *
     * @param userid
     * @param password
     * @param oldPsw
     * @param newPsw
     * @return
     */
    public ResultVo changePin(String userid, String password, String oldPsw,
                              String newPsw) {
        // 返回创建的结果
        ResultVo returnRes = new ResultVo();
        // 对各项参数进行非空校验

        if (SdkConfig.appId.equalsIgnoreCase("1002")) {
            // For "1002" userid, password, oldPsw and newPsw are checked in that order with codes
            // 1077 to 1084. Other appIds get no argument check at all.
            if (userid == null) {
                returnRes.setResultCode(1077);
                // 返回状态码
                returnRes
                        .setResultMsg(SDKErrorCode
                                .getErrorMsg(1077));
                return returnRes;
            }
            if (userid.equalsIgnoreCase("")) {
                returnRes.setResultCode(1078);
                // 返回状态码
                returnRes
                        .setResultMsg(SDKErrorCode
                                .getErrorMsg(1078));
                return returnRes;
            }
            if (password == null) {
                returnRes.setResultCode(1079);
                // 返回状态码
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1079));
                return returnRes;
            }
            if (password.equalsIgnoreCase("")) {
                returnRes.setResultCode(1080);
                // 返回状态码
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1080));
                return returnRes;
            }
            if (oldPsw == null) {
                returnRes.setResultCode(1083);
                // 返回状态码
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1083));
                return returnRes;
            }
            if (oldPsw.equalsIgnoreCase("")) {
                returnRes.setResultCode(1084);
                // 返回状态码
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1084));
                return returnRes;
            }
            if (newPsw == null) {
                returnRes.setResultCode(1081);
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1081));
                return returnRes;
            }
            if (newPsw.equalsIgnoreCase("")) {
                returnRes.setResultCode(1082);
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1082));
                return returnRes;
            }

        }

        // ////////非空校验结束/////////////
        // 设置返回须要的必要变量
        HttpResult2 httpResult;
        String deviceId;

        // 判断初始化标志位
        if (password.equals(SdkConfig.paramArray[0])
                && userid.equals(SdkConfig.paramArray[1])) {
            // Here password is compared with paramArray[0] and userid with paramArray[1], the same
            // naming syncPolicy uses. changePin, unlockPin, revokeCert and getCertInfo return -23
            // for both a mismatch and a non-zero status. applyCert, signData and updateCert return
            // the recorded status itself instead.
            if (Integer.valueOf(SdkConfig.paramArray[2]) == 0) {
                // do nothing
            } else {
                // 打印状态码
                CcitLog.log(logTag, SdkConfig.paramArray[2], "");
                // 打印未初始化
                CcitLog.log(logTag, "NO INIT", "");
                // 设置错误码（未初始化）
                returnRes
                        .setResultCode(-23);
                // 返回错误码msg信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(returnRes.getResultCode()));
                return returnRes;
            }

        } else {
            // 打印参数错误
            CcitLog.log(logTag, "init：" + SdkConfig.paramArray[2], "");
            // 打印未初始化
            CcitLog.log(logTag, "NO INIT", "");
            // 设置错误返回码（未初始化）
            returnRes
                    .setResultCode(-23);
            // 返回错误码msg信息
            returnRes.setResultMsg(SDKErrorCode.getErrorMsg(
                    returnRes.getResultCode()));
            return returnRes;
        }
        // 获取设备ID
        deviceId = SdkConfig.listener.getDeviceId();
        // A null device ID gives 1085 for "1002" and -1 otherwise, before the backend is
        // contacted.
        if (deviceId == null) {
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                // 设置返回码
                returnRes.setResultCode(1085);
                // 返回错误状态信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1085));
            } else {
                returnRes.setResultCode(-1);
                // 返回错误状态信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(returnRes.getResultCode()));
            }
            return returnRes;
        }

        // 调用后台接口
        httpResult = netClient.modifyPin(userid, password, oldPsw, newPsw,
                deviceId);
        // 非0时按appId返回接口错误信息或通用错误码
        if (httpResult.getCode() != 0) {
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                // 设置返回码
                returnRes.setResultCode(httpResult.getCode());
                // 设置返回的状态错误信息
                returnRes.setResultMsg(httpResult.getMessage());
            } else {
                returnRes.setResultCode(-1);
                // 设置返回的状态错误信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(returnRes.getResultCode()));
            }
            return returnRes;
        }

        ModePinReponse httpto = null;
        // The cast relies on getData() holding a ModePinReponse when the transport code is 0.
        httpto = (ModePinReponse) httpResult.getData();
        String Str_Result = httpto.getResultCode();
        // Only "000000" counts as success. Any other code is parsed with Integer.parseInt and
        // returned with the backend message and getPinErrNum as the pin error code. There is no
        // "999999" case here, so the init state never changes in this method.
        if (Str_Result.equals("000000")) {
            returnRes.setResultCode(0);
            // 返回错误码msg信息
            returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                    .getResultCode()));
        } else {
            returnRes.setResultCode(Integer.parseInt(Str_Result));
            // 返回错误码msg信息
            returnRes.setResultMsg(httpto.getResultMsg());
            // 返回口令的错误码
            returnRes.setPinErrorCode(httpto.getPinErrNum());
        }
        return returnRes;
    }

    /**
     * 签名接口
     *
     * @param userid
     * @param password
     * @param containerID
     * @param input
     * @param appType
     * @param signType 1：输入为Base64编码，0：输出attach P7
     * @return
     */
    public ResultVo signData(String userid, String password,
                             String containerID, byte[] input, String appType, int signType) {
        // 返回创建的结果
        ResultVo returnRes = new ResultVo();
        // 对各项参数进行非空校验（用户id，用户口令，用户容器，输入参数）
        int returned_code = 0;

        // For "1002" the checks depend on signType. signType 1 uses codes 1060 to 1069, and any
        // other value uses its own codes starting at 1048. Both check userid, password,
        // containerID, input and appType in that order, null before empty.
        if (SdkConfig.appId.equalsIgnoreCase("1002")) {
            if (signType == 1) {
                if (userid == null) {
                    returnRes.setResultCode(1060);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1060));
                    return returnRes;
                }
                if (userid.equalsIgnoreCase("")) {
                    returnRes.setResultCode(1061);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1061));
                    return returnRes;
                }
                if (password == null) {
                    returnRes.setResultCode(1062);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1062));
                    return returnRes;
                }
                if (password.equalsIgnoreCase("")) {
                    returnRes.setResultCode(1063);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1063));
                    return returnRes;
                }
                if (containerID == null) {
                    returnRes
                            .setResultCode(1064);
                    returnRes
                            .setResultMsg(SDKErrorCode
                                    .getErrorMsg(1064));
                    return returnRes;
                }
                if (containerID.equalsIgnoreCase("")) {
                    returnRes
                            .setResultCode(1065);
                    returnRes
                            .setResultMsg(SDKErrorCode
                                    .getErrorMsg(1065));
                    return returnRes;
                }
                if (input == null) {
                    returnRes.setResultCode(1066);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1066));
                    return returnRes;
                }
                if (input.length == 0) {
                    returnRes.setResultCode(1067);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1067));
                    return returnRes;
                }
                if (appType == null) {
                    returnRes.setResultCode(1068);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1068));
                    return returnRes;
                }
                if (appType.equalsIgnoreCase("")) {
                    returnRes.setResultCode(1069);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1069));
                    return returnRes;
                }

            } else {
                if (userid == null) {
                    returnRes.setResultCode(1048);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1048));
                    return returnRes;

                }
                if (userid.equalsIgnoreCase("")) {
                    returnRes.setResultCode(1049);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1049));
                    return returnRes;
                }
                if (password == null) {
                    returnRes.setResultCode(1050);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1050));
                    return returnRes;
                }
                if (password.equalsIgnoreCase("")) {
                    returnRes.setResultCode(1051);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1051));
                    return returnRes;
                }
                if (containerID == null) {
                    returnRes.setResultCode(1052);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1052));
                    return returnRes;
                }
                if (containerID.equalsIgnoreCase("")) {
                    returnRes.setResultCode(1053);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1053));
                    return returnRes;
                }
                if (input == null) {
                    returnRes.setResultCode(1055);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1066));
                    return returnRes;
                }
                if (input.length == 0) {
                    returnRes.setResultCode(1067);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1054));
                    return returnRes;
                }
                if (appType == null) {
                    returnRes.setResultCode(1056);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1056));
                    return returnRes;
                }
                if (appType.equalsIgnoreCase("")) {
                    returnRes.setResultCode(1057);
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1057));
                    return returnRes;
                }

            }

        } else if (CryptoUtil2.hasEmpty(new String[]{})
                || input == null || input.length <= 0) {
            // 返回错误码
            returnRes.setResultCode(-3);
            // 返回错误码msg信息
            returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                    .getResultCode()));
            // Other appIds reject a null or zero-length input with -3, and also return -3 whenever
            // CryptoUtil2.hasEmpty reports true.
            return returnRes;
        }
        // 非空校验结束

        if (password.equals(SdkConfig.paramArray[0])
                && userid.equals(SdkConfig.paramArray[1])) {
            // password must equal paramArray[0] and userid paramArray[1]. A non-zero recorded
            // status is returned as the result code, while a mismatch gives -23.
            if (Integer.valueOf(SdkConfig.paramArray[2]) == 0) {
                // do nothing
            } else {
                // 打印错误状态码
                CcitLog.log(logTag, SdkConfig.paramArray[2], "");
                // 打印未初始化
                CcitLog.log(logTag, "NO INIT", "");
                // 返回错误码
                returnRes.setResultCode(Integer.valueOf(SdkConfig.paramArray[2]));
                // 返回状态码msg信息
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                        .getResultCode()));
                // 返回结果信息
                return returnRes;
            }
        } else {
            // 打印错误状态信息
            CcitLog.log(logTag, "init：" + SdkConfig.paramArray[2], "");
            // 打印未初始化
            CcitLog.log(logTag, "NO INIT", "");
            // 设置错误码
            returnRes.setResultCode(-23);
            // 返回结果状态码
            returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                    .getResultCode()));
            return returnRes;
        }

        // The encrypted device ID is read here only to be written into record "8" at the end.
        String cipherEquipmentId = AgentSettingsUtil
                .getCipherDeviceId(SdkConfig.appContext);
        String deviceId = SdkConfig.listener.getDeviceId();

        // A null device ID gives 1059 for "1002" and -1 otherwise.
        if (deviceId == null) {
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                // 设置返回码
                returnRes.setResultCode(1059);
                // 设置状态码msg信息
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                        .getResultCode()));
            } else {
                returnRes.setResultCode(-1);
                // 设置状态码msg信息
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                        .getResultCode()));
            }
            return returnRes;
        }

        // 输出
        byte[] temp = null;
        byte[] tempsig2 = null;
        // SignDataWithThresholdPart fills the 88-byte temp and the 44-byte tempsig2. Both buffers
        // are sent whole, as strings, to generatePartSign.
        temp = new byte[88];
        tempsig2 = new byte[44];
        String s1 = null;
        String s2 = null;
        String s3 = null;

        // 输入为Base64编码时先解码
        byte[] signInput;
        // With signType 1 the input is Base64 text. It is decoded with NO_WRAP, and a decoding
        // exception gives 1070 for "1002" or -1. The decoded bytes are signed locally, but
        // generatePartSign receives the original, undecoded input.
        if (signType == 1) {
            try {
                signInput = Base64.decode(input, Base64.NO_WRAP);
            } catch (Exception e1) {
                e1.printStackTrace();
                if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                    // 设置状态码
                    returnRes.setResultCode(1070);
                    // 设置状态码值
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1070));
                } else {
                    returnRes.setResultCode(-1);
                    // 设置状态码值
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(returnRes.getResultCode()));
                }
                return returnRes;
            }
        } else {
            signInput = input;
        }

        //门签算法签名部分实现
        CcitLog.log(logTag, "" + new String(signInput), "");
        // The local half of the threshold signature is computed from signInput, appType and
        // userid. The result codes are mapped as in applyCert.
        returned_code = softMethods.SignDataWithThresholdPart(401, signInput,
                appType, userid, temp, tempsig2);

        CcitLog.log(logTag, "---  " + returned_code, "");
        if (returned_code != 0) {
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                // 设置状态码
                returnRes.setResultCode(returned_code);
                // 设置状态码msg信息
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                        .getResultCode()));
            } else {
                returnRes.setResultCode(ErrorCodes
                        .toSdkStatusCode(returned_code));
                // 设置状态码msg信息
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                        .getResultCode()));
            }
            CcitLog.log(logTag, "生成的部分签名为空", "");
            return returnRes;

        } else {
            // 调用后台接口
            HttpResult2 httpResult2 = netClient.generatePartSign(password, userid, appType, new String(temp), new String(tempsig2), new String(input));
            // 非0时按appId返回接口错误信息或通用错误码
            if (httpResult2.getCode() != 0) {
                // The native part has already run, but it left no stored state, so returning on a
                // transport failure needs no cleanup.
                if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                    // 设置状态码
                    returnRes.setResultCode(httpResult2.getCode());
                    // 设置状态值
                    returnRes.setResultMsg(httpResult2.getMessage());
                } else {
                    returnRes.setResultCode(-1);
                    // 设置状态值
                    returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                            .getResultCode()));
                }
                return returnRes;
            }

            GeneratePartSignReponse generatePartSignAn = null;
            generatePartSignAn = (GeneratePartSignReponse) httpResult2
                    .getData();
            String Str_Result = generatePartSignAn.getResultCode();
            // "999999" writes "-31" into the status slot, as in applyCert. A code that parses to 0
            // becomes -1. Any other code is returned with the backend message and getPinErrNum. A
            // non-numeric code throws NumberFormatException from parseInt.
            if (!Str_Result.equals("000000")) {
                // 返回SERVER端状态值
                CcitLog.log(logTag, "后台失败结果码：" + generatePartSignAn.getResultCode(),
                        "");
                // 设置错误码
                returnRes.setResultCode(-1);
                // 设置错误码信息
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                        .getResultCode()));
                if (Str_Result.equals("999999")) {
                    SdkConfig.paramArray[2] = "-31";
                    // 设置调用初始化失败
                    returnRes.setResultCode(-31);
                    // 返回状态码
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(returnRes.getResultCode()));
                } else {
                    int iResult = Integer.parseInt(Str_Result);
                    // 设置状态码为默认值
                    if (iResult == 0) {
                        returnRes.setResultCode(-1);
                        // 设置状态值
                        returnRes.setResultMsg(SDKErrorCode
                                .getErrorMsg(returnRes.getResultCode()));
                    } else {
                        returnRes.setResultCode(iResult);
                        // 设置状态值
                        returnRes.setResultMsg(generatePartSignAn
                                .getResultMsg());
                        returnRes.setPinErrorCode(generatePartSignAn.getPinErrNum());
                    }
                }
                return returnRes;
            }

            // The combined signature goes into a 10240-byte buffer. sigValues is built from the
            // whole buffer, and its bytes (a1) feed both output formats below.
            Integer tempBufferLen = new Integer(1024 * 10);
            byte[] outSignature = new byte[tempBufferLen];
            // The backend's S2, S3 and R are passed in that order to SignDataWithThresholdFull as
            // the three parts that complete the signature.
            s1 = generatePartSignAn.getS2();
            s2 = generatePartSignAn.getS3();
            s3 = generatePartSignAn.getR();

            //门签第二部分合成签名
            returned_code = softMethods
                    .SignDataWithThresholdFull(401, appType, userid,
                            s1.getBytes(), s2.getBytes(), s3.getBytes(),
                            outSignature, tempBufferLen);

            // A failure in the combining step is mapped like the first step: raw for "1002", or
            // through toSdkStatusCode otherwise.
            if (returned_code != 0) {
                if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                    // 设置状态码
                    returnRes.setResultCode(returned_code);
                    // 设置状态码信息
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(returned_code));
                } else {
                    returnRes.setResultCode(ErrorCodes
                            .toSdkStatusCode(returned_code));
                    // 设置状态码信息
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(returnRes.getResultCode()));
                }
                return returnRes;
            } else {
                CcitLog.log(logTag, "" + appType, "");
                CcitLog.log(logTag, "containerId" + userid, "");
                // 获取签名值
                String sigValues = new String(CryptoUtil2.subBytes(
                        outSignature, 0, tempBufferLen));

                CcitLog.log(logTag, "sigValues：" + sigValues, "");
                byte[] a1 = sigValues.getBytes();
                String tempProcessTime;
                tempProcessTime = generatePartSignAn.getProcessTime();
                // Success is set before the output is built. The PKCS#7 branch can still replace
                // it with an error code.
                returnRes.setResultCode(0);
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                        .getResultCode()));

                // 先获取签名证书
                String temp_p7;
                // This lookup is only logged. The signType 0 branch fetches the certificate again
                // before using it.
                temp_p7 = getStoredCert(userid, password);
                CcitLog.log(logTag, "" + temp_p7, "");
                // 返回结果码
                Integer createPkcS1 = null;
                byte[] a2 = null;
                // 创建P7-Attach
                if (signType == 0) {
                    // 设置输出SignResult数据存储大小
                    Integer signDataOUTPUT = new Integer(
                            new String(a1).length() + 10240);
                    // signType 0 builds an attached PKCS#7 from the stored certificate, a1 and the
                    // original input. The output buffer is sized at a1's text length plus 10240
                    // bytes, so a 344-character signature gives 10584.
                    byte[] signDataOUTPUT1 = null;
                    // 存储SignResult中的数据
                    signDataOUTPUT1 = new byte[signDataOUTPUT];
                    // 从存储器中获取证书
                    String stringCert = getStoredCert(userid,
                            password);
                    // 判断证书是否为空
                    if ("".equals(stringCert) || stringCert == null) {
                        // A missing certificate gives 1058 for "1002" and -48 otherwise. Because
                        // this check comes after the backend round trip, the signature is computed
                        // but not returned.
                        if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                            // 设置状态码
                            returnRes.setResultCode(1058);
                            // 设置状态码值
                            returnRes.setResultMsg(SDKErrorCode
                                    .getErrorMsg(returnRes.getResultCode()));
                        } else {
                            returnRes
                                    .setResultCode(-48);
                            // 设置状态码值
                            returnRes.setResultMsg(SDKErrorCode
                                    .getErrorMsg(returnRes.getResultCode()));
                        }
                        return returnRes;
                    }


                    //加签，输出attach P7格式签名
                    createPkcS1 = softMethods.MakeAttachPKCS7(
                            stringCert.getBytes(), a1, input,
                            signDataOUTPUT1, signDataOUTPUT);

                    // A PKCS#7 failure is returned raw for "1002" and as -2 otherwise.
                    if (createPkcS1 != 0) {
                        if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                            // 设置状态码值
                            returnRes.setResultCode(createPkcS1);
                            // 设置状态码值
                            returnRes.setResultMsg(SDKErrorCode
                                    .getErrorMsg(createPkcS1));
                        } else {
                            returnRes
                                    .setResultCode(-2);
                            // 设置状态码值
                            returnRes.setResultMsg(SDKErrorCode
                                    .getErrorMsg(returnRes.getResultCode()));
                        }
                        return returnRes;
                    }
                    byte[] ai = null;
                    // createPkcS1 is 0 at this point, so the result code becomes whatever
                    // ErrorCodes.toSdkStatusCode maps 0 to.
                    ai = new String(CryptoUtil2.subBytes(signDataOUTPUT1,
                            0, signDataOUTPUT)).getBytes();
                    // 设置返回码
                    returnRes.setResultCode(ErrorCodes
                            .toSdkStatusCode(createPkcS1));
                    // 设置签名结果
                    returnRes.setSignResult(ai);
                } else {
                    // Any signType other than 0 returns the raw signature, decoded from a1 with
                    // the component's own Base64 class.
                    a2 = com.renlelio.SecureCredential.CoreComponent.Base64.decode(a1, 2);
                    // 设置返回的结果
                    returnRes.setSignResult(a2);
                }

                // 打印最终签名结果
                CcitLog.log(logTag,
                        ""
                                + Base64.encodeToString(
                                returnRes.getSignResult(), Base64.NO_WRAP),
                        "");

                // Record "8" receives password, which is the same paramArray[0] value that
                // applyCert's record "6" receives as userid. It also gets the encrypted and raw
                // device IDs.
                reporter.insertRecord("8", tempProcessTime, password,
                        cipherEquipmentId, deviceId);
                reporter.closeDatabase();
                // 上传证书状态标记
                String Y_N_flag = "1";


                // submitAsync reports the containerID with OpType "1" on a background thread,
                // passing password as its app_token argument. signData does not wait for it.
                submitAsync(userid, containerID, password, Y_N_flag,
                        deviceId);
            }
        }

        // Reached both after a full success and after the non-"1002" early exits that fall through
        // this branch.
        return returnRes;
    }

    /**
     * 从本地取得已存储的证书
     *
     * @param password
     * @param appType
     * @return 证书，未取得时为null
     */
    public String getStoredCert(String password, String appType) {
        // Returns null instead of an error code on every failure: hasEmpty reporting true, a key
        // mismatch or non-zero status, no encrypted device ID, or an empty stored certificate.
        // appType is compared with paramArray[0] and password with paramArray[1]. The key is
        // (appType, encrypted device ID, password), the layout applyCert stores with.
        String certString = null;
        if (CryptoUtil2.hasEmpty(new String[]{})) {
            // 打印参数错误
            CcitLog.log(logTag, "applyCert params error ", "");
            return certString;
        }
        // 判断初始化标志位
        if (appType.equals(SdkConfig.paramArray[0])
                && password.equals(SdkConfig.paramArray[1])) {
            // Unlike the ResultVo methods, the recorded status is not passed on. A caller only
            // sees null and cannot tell this case apart from a missing certificate.
            if (Integer.valueOf(SdkConfig.paramArray[2]) == 0) {

            } else {
                // 打印错误状态码
                CcitLog.log(logTag, SdkConfig.paramArray[2], "");
                // 打印未初始化
                CcitLog.log(logTag, "NO INIT", "");
                return certString;
            }
        } else {
            // 打印相关参数
            CcitLog.log(logTag, "init：" + SdkConfig.paramArray[2], "");
            // 打印未初始化
            CcitLog.log(logTag, "NO INIT", "");
            return certString;
        }

        // Without the encrypted device ID saved by syncPolicy no key can be built, so the lookup
        // is skipped and null is returned.
        String cipherEquipmentId = null;

        // 获取加密设备ID
        cipherEquipmentId = AgentSettingsUtil
                .getCipherDeviceId(SdkConfig.appContext);
        // 判断加密设备ID是否为空
        if (cipherEquipmentId == null || "".equals(cipherEquipmentId)) {
            // 返回空证书串
            return certString;
        }
        // 由参数和加密设备ID组合出证书的存储键
        String string = CryptoUtil2.buildCertKey(appType, cipherEquipmentId, password);
        // 获取证书
        certString = AgentSettingsUtil.getCert(SdkConfig.appContext, string);
        // 打印证书信息
        CcitLog.log(logTag, "" + certString, "");
        // 判断证书是否为空
        if (certString.equals("")) {
            // An empty stored value is turned into null, so callers such as syncPolicy and
            // updateCert need only test for null.
            certString = null;
        }
        return certString;
    }

    /**
     * 获取证书中的相关信息
     *
     * @param password
     * @param appType
     * @return
     */
    public ResultVo getCertInfo(String password, String appType) {
        // 结果
        ResultVo returnRes = new ResultVo();
        // Reads the stored certificate and asks GetCertItem for five fields, filling version,
        // serial, validity times and public key on the result. The first native failure stops the
        // loop, and any fields already set stay on the returned result. For "1002" password and
        // then appType are checked, with codes 1073/1074 and 1071/1072.
        int returned_code = 0;

        // 对各项参数进行非空校验
        if (SdkConfig.appId.equalsIgnoreCase("1002")) {
            if (password == null) {
                returnRes.setResultCode(1073);
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1073));
                return returnRes;
            }
            if (password.equalsIgnoreCase("")) {
                returnRes.setResultCode(1074);
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1074));
                return returnRes;
            }

            if (appType == null) {
                returnRes.setResultCode(1071);
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1071));
                return returnRes;
            }

            if (appType.equalsIgnoreCase("")) {
                returnRes.setResultCode(1072);
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1072));
                return returnRes;
            }
        }

        // password is matched against paramArray[0] and appType against paramArray[1]. A mismatch
        // and a non-zero recorded status both give -23.
        if (password.equals(SdkConfig.paramArray[0])
                && appType.equals(SdkConfig.paramArray[1])) {
            if (Integer.valueOf(SdkConfig.paramArray[2]) == 0) {

            } else {
                // 打印错误状态码
                CcitLog.log(logTag, SdkConfig.paramArray[2], "");
                // 打印未初始化
                CcitLog.log(logTag, "NO INIT", "");
                // 设置错误码为未初始化
                returnRes.setResultCode(-23);
                // 设置错误码值
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                        .getResultCode()));
                return returnRes;
            }
        } else {
            // 打印错误状态码
            CcitLog.log(logTag, "init：" + SdkConfig.paramArray[2], "");
            // 打印未初始化
            CcitLog.log(logTag, "NO INIT", "");
            // 设置错误码为未初始化
            returnRes.setResultCode(-23);
            // 设置错误码值
            returnRes
                    .setResultMsg(SDKErrorCode
                            .getErrorMsg(returnRes.getResultCode()));
            return returnRes;
        }

        // 非空校验结束

        // 设置相关变量
        String userCert = null, string = "";
        // iResult2 serves only as the loop index over certItem.
        int iResult2 = 0;
        // 版本号、序列号、生效时间、失效时间、公钥
        int certItem[] = {501, 502, 505, 506, 508};
        Integer tempdataLen = null;
        byte[] tempCertItem = null;
        String tempString = null;

        String cipherEquipmentId = AgentSettingsUtil
                .getCipherDeviceId(SdkConfig.appContext);

        // The key (password, encrypted device ID, appType) has the same layout applyCert stores
        // with. Here the encrypted ID is used without the empty check that getStoredCert makes.
        string = CryptoUtil2.buildCertKey(password, cipherEquipmentId, appType);
        // 获取证书
        userCert = AgentSettingsUtil.getCert(SdkConfig.appContext, string);
        // 判断证书是否为空
        if (!"".equals(userCert)) {
            // Each item gets a fresh 250-byte buffer, so bytes from one item cannot carry over
            // into the next.
            for (iResult2 = 0; iResult2 < certItem.length; iResult2++) {
                tempdataLen = new Integer(250);
                tempCertItem = new byte[tempdataLen];
                // 对证书信息进行解析
                returned_code = softMethods.GetCertItem(
                        userCert.getBytes(), certItem[iResult2],
                        tempCertItem, tempdataLen);
                // A native failure is returned raw for "1002" and as -2 otherwise, ending the
                // loop.
                if (returned_code != 0) {
                    if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                        // 设置错误码
                        returnRes.setResultCode(returned_code);
                        // 设置错误码值
                        returnRes.setResultMsg(SDKErrorCode
                                .getErrorMsg(returned_code));
                    } else {
                        returnRes
                                .setResultCode(-2);
                        // 设置错误码值
                        returnRes.setResultMsg(SDKErrorCode
                                .getErrorMsg(returnRes.getResultCode()));
                    }
                    return returnRes;
                }
                if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                    if (tempCertItem == null
                            || tempCertItem.length == 0) {

                        // 设置错误码值
                        returnRes
                                .setResultCode(1076);
                        // 设置错误码值
                        returnRes.setResultMsg(SDKErrorCode
                                .getErrorMsg(1076));
                        return returnRes;
                    }
                }
                // tempString decodes all 250 bytes with the default charset and is used only for
                // the two validity-time fields.
                tempString = new String(CryptoUtil2.subBytes(
                        tempCertItem, 0, tempdataLen));
                switch (certItem[iResult2]) {
                    // 版本号
                    case 501:
                        // The first byte is taken as a zero-based version number, so a stored 2
                        // becomes "3".
                        returnRes.setCertVersion((tempCertItem[0] + 1) + "");
                        break;
                    // 证书序列号
                    case 502:
                        // The serial is the hex form of all 250 returned bytes.
                        returnRes.setCertSerial(CryptoUtil2
                                .toHexString(CryptoUtil2.subBytes(
                                        tempCertItem, 0, tempdataLen)));
                        break;
                    // 证书生效时间
                    case 505:
                        returnRes.setCertNotBeforeTime(tempString);
                        break;
                    // 证书失效时间
                    case 506:
                        returnRes.setCertNotAfterTime(tempString);
                        break;
                    // 证书的公钥
                    case 508:
                        // The public key is the whole 250-byte buffer encoded with the component's
                        // Base64 class.
                        returnRes.setPubKey(com.renlelio.SecureCredential.CoreComponent.Base64.encodeToString(
                                CryptoUtil2.subBytes(
                                        tempCertItem, 0, tempdataLen),
                                2));
                        break;
                    default:
                        break;
                }
            }
        } else {
            // An empty stored certificate gives 1075 for "1002" and -48 otherwise.
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                // 设置错误码值
                returnRes.setResultCode(1075);
                // 设置错误码值
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                        .getResultCode()));
            } else {
                returnRes.setResultCode(-48);
                // 设置错误码值
                returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                        .getResultCode()));
            }
            return returnRes;
        }

        // Reached only when all five items were read without a native error.
        returnRes.setResultCode(0);
        returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                .getResultCode()));

        return returnRes;
    }

    /**
     * 更新证书
     *
     * @param appType
     * @param password
     * @param deviceTag
     * @return
     */
    public ResultVo updateCert(String appType, String password, String deviceTag) {
        // 返回创建的结果
        ResultVo returnRes = new ResultVo();

        // The result starts as 0. Every early return below overwrites it, so a full renewal ends
        // with 0 unless the DN read-back fails. For "1002" appType, password and deviceTag are
        // checked in that order with codes 1040 to 1045.
        returnRes.setResultCode(0);
        returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                .getResultCode()));

        if (SdkConfig.appId.equalsIgnoreCase("1002")) {
            if (appType == null) {
                returnRes.setResultCode(1040);
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1040));
                return returnRes;
            }
            if (appType.equalsIgnoreCase("")) {
                returnRes.setResultCode(1041);
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1041));
                return returnRes;
            }
            if (password == null) {
                returnRes.setResultCode(1042);
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1042));
                return returnRes;
            }
            if (password.equalsIgnoreCase("")) {
                returnRes.setResultCode(1043);
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1043));
                return returnRes;
            }
            if (deviceTag == null) {
                returnRes.setResultCode(1044);
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1044));
                return returnRes;
            }
            if (deviceTag.equalsIgnoreCase("")) {
                returnRes.setResultCode(1045);
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1045));
                return returnRes;
            }
        } else if (CryptoUtil2.hasEmpty(new String[]{})) {
            // false 验证参数错误
            CcitLog.log(logTag, "updateCert params error ", "");
            returnRes.setResultCode(-3);
            // 返回错误码msg信息
            returnRes.setResultMsg(SDKErrorCode
                    .getErrorMsg(returnRes.getResultCode()));

            return returnRes;
        }

        // 非空校验结束

        if (password.equals(SdkConfig.paramArray[0])
                && appType.equals(SdkConfig.paramArray[1])) {
            // password must equal paramArray[0] and appType paramArray[1]. A non-zero recorded
            // status is returned as the result code, so "-31" comes back as -31, while a mismatch
            // gives -23.
            if (Integer.valueOf(SdkConfig.paramArray[2]) == 0) {

            } else {
                // 打印状态码
                CcitLog.log(logTag, SdkConfig.paramArray[2], "");
                // 打印未初始化
                CcitLog.log(logTag, "NO INIT", "");
                // 设置错误码
                returnRes.setResultCode(Integer
                        .valueOf(SdkConfig.paramArray[2]));
                // 设置错误码msg信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(returnRes.getResultCode()));
                return returnRes;
            }
        } else {
            // 打印参数错误
            CcitLog.log(logTag, "init：" + SdkConfig.paramArray[2], "");
            // 打印未初始化
            CcitLog.log(logTag, "NO INIT", "");
            // 设置错误码
            returnRes.setResultCode(-23);
            // 设置错误码msg信息
            returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                    .getResultCode()));

            return returnRes;
        }
        String zstr = null;

        // 获取设备ID
        String deviceId = SdkConfig.listener.getDeviceId();

        // A null device ID gives 1047 for "1002" and -1 otherwise.
        if (deviceId == null) {
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                // 设置错误码
                returnRes.setResultCode(1047);
                // 设置错误码msg信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1047));
            } else {
                returnRes.setResultCode(-1);
                // 设置错误码msg信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(returnRes.getResultCode()));
            }

            return returnRes;

        }
        // 获取证书
        String temp_p7 = getStoredCert(appType, password);
        // getStoredCert is called with (appType, password), so its key matches the one applyCert
        // stored. No certificate gives -48 for every appId.
        if (temp_p7 == null || "".equals(temp_p7)) {
            returnRes.setResultCode(-48);
            // 设置错误码msg信息
            returnRes.setResultMsg(SDKErrorCode
                    .getErrorMsg(returnRes.getResultCode()));
            return returnRes;
        } else {

            // 获取证书的主题
            String userDN = AgentSettingsUtil.getCertDn(
                    SdkConfig.appContext, appType);

            // 判断证书主题是否为空
            if (userDN == null || "".equals(userDN)) {
                // The DN saved by applyCert under the paramArray[1] value is sent to the backend.
                // If it is missing, the call ends with 1046 for "1002" or -1 otherwise.
                if (SdkConfig.appId.equalsIgnoreCase("1002")) {

                    returnRes.setResultCode(1046);
                    // 设置错误码msg信息
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(1046));
                } else {
                    returnRes.setResultCode(-1);
                    // 设置错误码msg信息
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(returnRes.getResultCode()));
                }
                return returnRes;
            }

            // 调用后台接口
            HttpResult2 huttpResult = netClient.updateCert(
                    appType, password, userDN, deviceTag, deviceId);

            // 非0时按appId返回接口错误码或通用错误码
            if (huttpResult.getCode() != 0) {
                // For "1002" the message comes from SDKErrorCode for the transport code, not from
                // the HttpResult2 message that the other methods return.
                if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                    // 设置错误码
                    returnRes.setResultCode(huttpResult.getCode());
                    // 设置错误码msg信息
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(returnRes.getResultCode()));
                } else {
                    returnRes.setResultCode(-1);
                    // 设置错误码msg信息
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(returnRes.getResultCode()));
                }
                return returnRes;
            }

            UpdateCertReponse browserServerAn = null;
            // The cast relies on getData() holding an UpdateCertReponse when the transport code is
            // 0.
            browserServerAn = (UpdateCertReponse) huttpResult.getData();
            CcitLog.log(logTag, "updateCert iResult = "
                    + browserServerAn.getResultCode(), "");
            String Str_Result = browserServerAn.getResultCode();
            if (!Str_Result.equals("000000")) {
                if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                    returnRes.setResultCode(Integer.parseInt(browserServerAn
                            .getResultCode()));
                } else {
                    returnRes.setResultCode(-1);
                }
                // "999999" writes "-31" into the status slot and returns -31, as applyCert does.
                // Other codes are parsed into lastErrorCode: a parsed 0 becomes -1, and anything
                // else is returned with the backend message and getPinErrNum.
                if (Str_Result.equals("999999")) {
                    SdkConfig.paramArray[2] = "-31";
                    // 返回错误码为调用初始化失败
                    returnRes.setResultCode(-31);
                    // 返回错误码msg信息
                    returnRes.setResultMsg(SDKErrorCode
                            .getErrorMsg(returnRes.getResultCode()));
                } else {
                    lastErrorCode = Integer.parseInt(Str_Result);
                    // 判断错误码是否为0
                    if (lastErrorCode == 0) {
                        returnRes.setResultCode(-1);
                        // 返回错误码信息
                        returnRes.setResultMsg(SDKErrorCode
                                .getErrorMsg(returnRes.getResultCode()));
                    } else {
                        // 返回错误码
                        returnRes.setResultCode(lastErrorCode);
                        // 返回错误码信息
                        returnRes.setResultMsg(browserServerAn
                                .getResultMsg());
                        returnRes.setPinErrorCode(browserServerAn.getPinErrNum());
                    }

                }
            } else {
                // 返回的证书
                zstr = browserServerAn.getSignCert();
                // 记录证书
                returnRes.setSignCert(zstr);
                // 保存证书
                String string = CryptoUtil2.buildCertKey(password, AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext), appType);
                // The renewed certificate overwrites the stored one under the same key layout.
                // Unlike in applyCert it is not passed to StoreThresholdPubKey.
                AgentSettingsUtil.saveCert(SdkConfig.appContext, zstr, string);
                String userDN2 = browserServerAn.getDN();
                AgentSettingsUtil.saveCertDn(SdkConfig.appContext, userDN2, appType);
                // Only the DN is read back. An empty value gives 1046 for every appId, yet the new
                // certificate stays saved.
                String users = AgentSettingsUtil.getCertDn(SdkConfig.appContext, appType);
                if ((users == null) || (users.equalsIgnoreCase(""))) {
                    returnRes.setResultCode(1046);
                    returnRes.setResultMsg(SDKErrorCode.getErrorMsg(1046));
                } else {
                    // CryptoUtil2.reset() runs only after a fully successful renewal, before
                    // record "9" is written.
                    CryptoUtil2.reset();

                    String xml_processTime = browserServerAn.getProcessTime();

                    String cipher_EquipmentID = AgentSettingsUtil.getCipherDeviceId(SdkConfig.appContext);

                    // Record "9" takes the backend processTime and password, the paramArray[0]
                    // value, plus both device IDs. The helper's database is then closed.
                    reporter.insertRecord("9", xml_processTime, password,
                            cipher_EquipmentID, deviceId);
                    reporter.closeDatabase();

                }
            }

        }
        return returnRes;

    }

    /**
     * Sends an unlock request carrying IdCardNo after the init and device checks. For "1002"
     * userid, password and IdCardNo are checked with codes 1086 to 1091, and a null device ID
     * gives 1092; other appIds check no arguments. A backend failure code is parsed and returned
     * with its message, with no "999999" case and no pin error code.
     */
    public ResultVo unlockPin(String userid, String password, String IdCardNo) {

        // 返回创建的结果
        ResultVo returnRes = new ResultVo();
        // 对各项参数进行非空校验

        if (SdkConfig.appId.equalsIgnoreCase("1002")) {
            if (userid == null) {
                returnRes.setResultCode(1086);
                // 返回状态码
                returnRes
                        .setResultMsg(SDKErrorCode
                                .getErrorMsg(1086));
                return returnRes;
            }
            if (userid.equalsIgnoreCase("")) {
                returnRes.setResultCode(1087);
                // 返回状态码
                returnRes
                        .setResultMsg(SDKErrorCode
                                .getErrorMsg(1087));
                return returnRes;
            }
            if (password == null) {
                returnRes.setResultCode(1088);
                returnRes
                        .setResultMsg(SDKErrorCode
                                .getErrorMsg(1088));
                return returnRes;
            }
            if (password.equalsIgnoreCase("")) {
                returnRes.setResultCode(1089);
                returnRes
                        .setResultMsg(SDKErrorCode
                                .getErrorMsg(1089));
                return returnRes;
            }

            if (IdCardNo == null) {
                returnRes.setResultCode(1090);
                // 返回状态码
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1090));
                return returnRes;
            }

            if (IdCardNo.equalsIgnoreCase("")) {
                returnRes.setResultCode(1091);
                // 返回状态码
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1091));
                return returnRes;
            }
        }

        // 判断初始化标志位
        if (password.equals(SdkConfig.paramArray[0])
                && userid.equals(SdkConfig.paramArray[1])) {
            // password must equal paramArray[0] and userid paramArray[1]. Both a mismatch and a
            // non-zero recorded status give -23.
            if (Integer.valueOf(SdkConfig.paramArray[2]) == 0) {
                // do nothing
            } else {
                // 打印状态码
                CcitLog.log(logTag, SdkConfig.paramArray[2], "");
                // 打印未初始化
                CcitLog.log(logTag, "NO INIT", "");
                // 设置错误码（未初始化）
                returnRes
                        .setResultCode(-23);
                // 返回错误码msg信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(returnRes.getResultCode()));
                return returnRes;
            }

        } else {
            // 打印参数错误
            CcitLog.log(logTag, "init：" + SdkConfig.paramArray[2], "");
            // 打印未初始化
            CcitLog.log(logTag, "NO INIT", "");
            // 设置错误返回码（未初始化）
            returnRes
                    .setResultCode(-23);
            // 返回错误码msg信息
            returnRes.setResultMsg(SDKErrorCode
                    .getErrorMsg(returnRes.getResultCode()));
            return returnRes;
        }
        // 获取设备ID
        String deviceId = SdkConfig.listener.getDeviceId();
        if (deviceId == null) {
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                // 设置返回码
                returnRes.setResultCode(1092);
                // 返回错误状态信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1092));
            } else {
                returnRes.setResultCode(-1);
                // 返回错误状态信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(returnRes.getResultCode()));
            }
            return returnRes;
        }

        // 调用后台接口
        HttpResult2 httpResult = netClient.unlockPin(userid, password,
                IdCardNo, deviceId);
        // 非0时按appId返回接口错误信息或通用错误码
        if (httpResult.getCode() != 0) {
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                // 设置返回码
                returnRes.setResultCode(httpResult.getCode());
                // 设置返回的状态错误信息
                returnRes.setResultMsg(httpResult.getMessage());
            } else {
                returnRes.setResultCode(-1);
                // 设置返回的状态错误信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(returnRes.getResultCode()));
            }
            return returnRes;
        }

        UnlockPinReponse httpto = null;
        // The cast relies on getData() holding an UnlockPinReponse when the transport code is 0. A
        // non-numeric failure code makes Integer.parseInt throw below.
        httpto = (UnlockPinReponse) httpResult.getData();
        String Str_Result = httpto.getResultCode();
        if (Str_Result.equals("000000")) {
            returnRes.setResultCode(0);
            // 返回错误码msg信息
            returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                    .getResultCode()));
        } else {
            returnRes.setResultCode(Integer.parseInt(Str_Result));
            // 返回错误码msg信息
            returnRes.setResultMsg(httpto.getResultMsg());
        }
        return returnRes;
    }

    /**
     * Follows the same flow as unlockPin, with codes 1093 to 1098 for the arguments and 1099 for a
     * missing device ID. On "000000" it also removes the local container, certificate and DN
     * through deleteContainer, passing (password, userid) in the key order applyCert stored under.
     */
    public ResultVo revokeCert(String userid, String password, String idCardNo) {
        // 返回创建的结果
        ResultVo returnRes = new ResultVo();
        // 对各项参数进行非空校验

        if (SdkConfig.appId.equalsIgnoreCase("1002")) {
            if (userid == null) {
                returnRes.setResultCode(1093);
                // 返回状态码
                returnRes
                        .setResultMsg(SDKErrorCode
                                .getErrorMsg(1093));
                return returnRes;
            }
            if (userid.equalsIgnoreCase("")) {
                returnRes.setResultCode(1094);
                // 返回状态码
                returnRes
                        .setResultMsg(SDKErrorCode
                                .getErrorMsg(1094));
                return returnRes;
            }
            if (password == null) {
                returnRes.setResultCode(1095);
                returnRes
                        .setResultMsg(SDKErrorCode
                                .getErrorMsg(1095));
                return returnRes;
            }
            if (password.equalsIgnoreCase("")) {
                returnRes.setResultCode(1096);
                returnRes
                        .setResultMsg(SDKErrorCode
                                .getErrorMsg(1096));
                return returnRes;
            }

            if (idCardNo == null) {
                returnRes.setResultCode(1097);
                // 返回状态码
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1097));
                return returnRes;
            }

            if (idCardNo.equalsIgnoreCase("")) {
                returnRes.setResultCode(1098);
                // 返回状态码
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1098));
                return returnRes;
            }
        }

        // 判断初始化标志位
        if (password.equals(SdkConfig.paramArray[0])
                && userid.equals(SdkConfig.paramArray[1])) {
            // password must equal paramArray[0] and userid paramArray[1]. Both a mismatch and a
            // non-zero recorded status give -23.
            if (Integer.valueOf(SdkConfig.paramArray[2]) == 0) {
                // do nothing
            } else {
                // 打印状态码
                CcitLog.log(logTag, SdkConfig.paramArray[2], "");
                // 打印未初始化
                CcitLog.log(logTag, "NO INIT", "");
                // 设置错误码（未初始化）
                returnRes
                        .setResultCode(-23);
                // 返回错误码msg信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(returnRes.getResultCode()));
                return returnRes;
            }

        } else {
            // 打印参数错误
            CcitLog.log(logTag, "init：" + SdkConfig.paramArray[2], "");
            // 打印未初始化
            CcitLog.log(logTag, "NO INIT", "");
            // 设置错误返回码（未初始化）
            returnRes
                    .setResultCode(-23);
            // 返回错误码msg信息
            returnRes.setResultMsg(SDKErrorCode
                    .getErrorMsg(returnRes.getResultCode()));
            return returnRes;
        }
        // 获取设备ID
        String deviceId = SdkConfig.listener.getDeviceId();
        if (deviceId == null) {
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                // 设置返回码
                returnRes.setResultCode(1099);
                // 返回错误状态信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(1099));
            } else {
                returnRes.setResultCode(-1);
                // 返回错误状态信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(returnRes.getResultCode()));
            }
            return returnRes;
        }

        // 调用后台接口
        HttpResult2 httpResult = netClient.revokeCert(userid, password,
                idCardNo, deviceId);
        // 非0时按appId返回接口错误信息或通用错误码
        if (httpResult.getCode() != 0) {
            if (SdkConfig.appId.equalsIgnoreCase("1002")) {
                // 设置返回码
                returnRes.setResultCode(httpResult.getCode());
                // 设置返回的状态错误信息
                returnRes.setResultMsg(httpResult.getMessage());
            } else {
                returnRes.setResultCode(-1);
                // 设置返回的状态错误信息
                returnRes.setResultMsg(SDKErrorCode
                        .getErrorMsg(returnRes.getResultCode()));
            }
            return returnRes;
        }

        OutCertRevokeReponse httpto = null;
        httpto = (OutCertRevokeReponse) httpResult.getData();
        String Str_Result = httpto.getResultCode();
        // The result is 0 whatever deleteContainer returns. When the native delete fails, the
        // stored certificate and DN stay in place, and the init state is left unchanged either
        // way.
        if (Str_Result.equals("000000")) {
            // 删除证书
            deleteContainer(password, userid);
            // 设置为0
            returnRes.setResultCode(0);
            // 返回错误码msg信息
            returnRes.setResultMsg(SDKErrorCode.getErrorMsg(returnRes
                    .getResultCode()));
        } else {
            // A failure code is parsed with Integer.parseInt and returned with the backend message
            // and getPinErrNum. Local storage is not touched.
            returnRes.setResultCode(Integer.parseInt(Str_Result));
            // 返回错误码msg信息
            returnRes.setResultMsg(httpto.getResultMsg());
            // 返回口令的错误码
            returnRes.setPinErrorCode(httpto.getPinErrNum());
        }
        return returnRes;

    }
}
