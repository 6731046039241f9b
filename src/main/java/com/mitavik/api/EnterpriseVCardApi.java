/*
 * Wraps an EnterpriseApi card handle behind IVCardApiInterface, turning its raw return values and
 * exceptions into Result objects that carry a success flag, a state code such as "000000" and a
 * user message. A caller first calls init with a Context. Each method that checks bak for null
 * then lazily creates one static EnterpriseApi from that context, and every instance of this class
 * shares it. Certificate reads choose among a default, an RSA-2048 and an SM2 certificate. Signing
 * logs in with the PIN, signs, reads the matching certificate, verifies the signature locally,
 * wraps it into a P7 pack and logs out, decoding PIN outcomes from the login result's times
 * string.
 */
package com.mitavik.api;

import android.app.Application;
import android.content.Context;

import com.mitavik.bakapp.BakException;
import com.mitavik.bakapp.EnterpriseApi;
import com.mitavik.bakapp.SMCertificate;
import com.mitavik.bakapp.utils.CertVerifySignUtils;
import com.mitavik.bakapp.utils.MakeServerPackUtils;
import com.mitavik.bakapp.utils.MitavikLog;
import com.mitavik.callback.OpenChannelCallBack;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.security.cert.X509Certificate;

public class EnterpriseVCardApi implements IVCardApiInterface{

    /**
     * Created lazily by getInstance. The constructor is also public, so other instances can exist,
     * but they all share the static bak.
     */
    private static EnterpriseVCardApi instance;
    /**
     * Set only by init. initBak builds bak from this field, so init must run before any method
     * that needs the card handle.
     */
    private Context mContext;
    /**
     * Static, so one card handle serves every instance. It is created on first need by initBak and
     * is not cleared anywhere in this class, including close.
     */
    private static EnterpriseApi bak;
    /**
     * Caches a positive card check so that later hasVCard and hasCard calls skip the device query.
     * No method here sets it back to false.
     */
    private boolean hasCard;

    public EnterpriseVCardApi() {

    }

    /**
     * Returns the same instance on every call after the first. No locking is done around the null
     * check.
     */
    public static EnterpriseVCardApi getInstance() {

        if (instance == null) {
            instance = new EnterpriseVCardApi();
        }
        return instance;
    }

    /**
     * Stores the context only; bak is created later, by the first method that finds it null.
     */
    @Override
    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * Reads mContext rather than the argument. If init has not been called, mContext is null and
     * bak stays null, so the caller's next use of bak throws NullPointerException.
     */
    private void initBak(Context context) {
        if (mContext != null){
            bak = new EnterpriseApi(mContext);
        }
    }

    /**
     * Returns true at once if a card was seen earlier. Otherwise it asks bak.hasCard and remembers
     * a true answer, so once set the result stays true for the life of this instance.
     */
    @Override
    public boolean hasVCard() {
        MitavikLog.d("hasVCard");
        if (bak == null){
            initBak(mContext);
        }
        boolean flag = false;
        if (hasCard) {
            flag = true;
            MitavikLog.d("hasCard==true");
        } else {
            flag = bak.hasCard();
            MitavikLog.d(" flag==" + flag);
            if (flag) {
                hasCard = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Uses the same check and caching as hasVCard, wrapped in a Result: state 000000 when a card
     * is present, and 1001 with a not-found message when it is not.
     */
    public Result hasCard(){
        if (bak == null){
            initBak(mContext);
        }
        Result result = null;
        boolean flag = false;
        if (hasCard) {
            flag = true;
            result = new Result(flag, "000000", "", "", "调用成功");
        } else {
            flag = bak.hasCard();
            if (flag) {
                hasCard = true;
                result = new Result(flag, "000000", "", "", "调用成功");
            } else {
                flag = false;
                result = new Result(flag, "1001", "", "", "没有发现V盾");
            }
        }
        return result;
    }

    /**
     * Reads the default certificate. A BakException becomes a failed Result with state 1001 and
     * the exception's message, and a null certificate is also a 1001 failure. On success the
     * validity bounds are formatted as yyyy-MM-dd, and certTime joins them as start:end.
     */
    @Override
    public Result getX509() {
        if (bak == null){
            initBak(mContext);
        }
        Result result = null;
        X509Certificate hcert = null;
        String exception = "";
        try {
            hcert = bak.getX509();
        } catch (BakException e) {
            exception = e.getMessage();

            result = new Result(false, "1001", "", "", exception);
            return result;
        }
        if (hcert != null) {
            result = new Result(true, "000000", "调用成功", hcert);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String startTime = df.format(hcert.getNotBefore());
            String endTime = df.format(hcert.getNotAfter());
            result.setCertStartTime(startTime);
            result.setCertendTime(endTime);
            result.setCertTime(startTime + ":" + endTime);
        } else {
            result = new Result(false, "1001", "", "", "获取X509为空。" + exception);
        }
        return result;
    }

    /**
     * Chooses a certificate by certType and hashType, but only when bak reports SM support;
     * without it, every pair gets the default certificate. This method calls issupportSM without
     * first calling initBak, so bak must already exist.
     */
    @Override
    public Result getX509(int certType,int hashType) {
        Result result = null;
        boolean supprotSm = true;
        supprotSm = bak.issupportSM();

        if(!supprotSm){
            result =  getX509();
        }else{
            // Mapping: (1,2) gives the default certificate, (1,3) RSA-2048, (2,6) SM2, and any
            // other pair falls back to the default.
            if (certType == 1 && hashType ==2) {
                result =  getX509();
            }else if( certType == 1 && hashType ==3){
                result = getRSAX509();
            }else if( certType == 2 && hashType ==6){
                result = getSM2Cert();
            }else{
                result = getX509();
            }
        }
        return result;
    }


    /**
     * Reads the RSA-2048 certificate and fills the same date fields as getX509, plus the issuer
     * and subject names and a serial number taken from the subject's CN.
     */
    private Result getRSAX509() {
        if (bak == null){
            initBak(mContext);
        }
        Result result = null;
        X509Certificate hcert = null;
        String exception = "";
        try {
            hcert = bak.getRSA2048X509();
        } catch (BakException e) {
            exception = e.getMessage();
            result = new Result(false, "1001", "", "", exception);
            return result;
        }
        if (hcert != null) {
            result = new Result(true, "000000", "调用成功", hcert);
            result.setIssuerDN(hcert.getIssuerDN().getName());
            result.setSubjectDN(hcert.getSubjectDN().getName());

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String startTime = df.format(hcert.getNotBefore());
            String endTime = df.format(hcert.getNotAfter());
            result.setCertStartTime(startTime);
            result.setCertendTime(endTime);
            result.setCertTime(startTime + ":" + endTime);
            Map<String, String> map = splitSubjectDN(hcert.getSubjectDN().getName());
            // The serial number is the text after the first @ in the CN value; for example, a CN
            // of name@12345 gives 12345. The subject must contain a CN entry holding an @,
            // otherwise this line throws outside the try block.
            result.setSerialNumber(map.get("CN").split("@")[1]);

        } else {
            result = new Result(false, "1001", "", "", "获取X509为空。" + exception);
        }
        return result;
    }


    /**
     * Follows the same steps as getRSAX509 for the SM2 certificate, with two differences. Any
     * Exception from getSMCertificate, not only BakException, becomes a 1001 failure, and the
     * Result gets an empty string where the X509 variant passes the certificate object.
     */
    private Result getSM2Cert() {
        if (bak == null){
            initBak(mContext);
        }
        Result result = null;
        SMCertificate hcert = null;
        String exception = "";
        try {
            hcert = bak.getSMCertificate();
        } catch (BakException e) {
            exception = e.getMessage();
            result = new Result(false, "1001", "", "", exception);
            return result;
        }catch ( Exception e){
            exception = e.getMessage();
            result = new Result(false, "1001", "", "", exception);
            return result;
        }


        if (hcert != null) {
            result = new Result(true, "000000", "调用成功","");
            result.setIssuerDN(hcert.getIssuerDN().getName());
            result.setSubjectDN(hcert.getSubjectDN().getName());

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String startTime = df.format(hcert.getNotBefore());
            String endTime = df.format(hcert.getNotAfter());
            result.setCertStartTime(startTime);
            result.setCertendTime(endTime);
            result.setCertTime(startTime + ":" + endTime);

            Map<String, String> map = splitSubjectDN(hcert.getSubjectDN().getName());
            result.setSerialNumber(map.get("CN").split("@")[1]);

        } else {
            result = new Result(false, "1001", "", "", "获取X509为空。" + exception);
        }
        return result;
    }

    /**
     * bak.getCardNumber reports errors in-band as the strings 1002 or 1003. Those become state
     * 1000, with the code appended to the message. Any other value is returned as the card number
     * with state 000000.
     */
    @Override
    public Result getCardNumber() {

        if (bak == null){
            initBak(mContext);
        }
        String cardNo = "";
        Result result = null;

        cardNo = bak.getCardNumber();
        if ("1002".equals(cardNo) || "1003".equals(cardNo)) {
            result = new Result(false, "1000", "调用失败接口异常" + cardNo, "");
        } else {
            result = new Result(true, "000000", "调用成功", cardNo);
        }
        return result;
    }

    /**
     * Parses bak.getCardInfo as semicolon-separated fields: COS version, app version, then an
     * interface field. It always returns success; the three versions stay empty when the info is
     * null or has fewer than three fields.
     */
    @Override
    public Result getCardInfo() {
        if (bak == null){
            initBak(mContext);
        }
        String cosVersion = "";
        String appVersion = "";
        String interfaceVersion = "";
        String cardInfo = bak.getCardInfo();
        if (cardInfo != null) {
            String[] tempArray = cardInfo.split(";");
            if (tempArray.length >= 3) {
                cosVersion = tempArray[0];
                appVersion = tempArray[1];
                // If the third field splits into at least three %-parts, only the first part is
                // kept; otherwise the whole field is kept. Either way, a dot and bak's own version
                // are appended. For example, A;B;C%x%y gives COS A, app B, and interface C
                // followed by a dot and the bak version.
                String[] temp2 = tempArray[2].split("%");
                if (temp2 != null && temp2.length >= 3) {
                    interfaceVersion = temp2[0];
                    interfaceVersion = interfaceVersion + '.' + bak.getBakVersion();
                } else {
                    interfaceVersion = tempArray[2];
                    interfaceVersion = interfaceVersion + '.' + bak.getBakVersion();
                }
            }
        }
        Result result = new Result(true, "000000", "调用成功", cosVersion, appVersion, interfaceVersion);
        return result;
    }

    /**
     * Signs signSrcDataName with the card's RSA-1024 key and checks it against the default
     * certificate; application is not read. pinCode must be non-null, because toString is called
     * on it.
     */
    @Override
    public Result getSign(Application application, String signSrcDataName, String pinCode) {
        if (bak == null){
            initBak(mContext);
        }
        String signSrc = signSrcDataName;
        String pass = pinCode.toString();
        com.mitavik.bakapp.Result result = null;
        try {
            // Any exception from login ends the call with state 1008 and a checklist message about
            // restarting, the card slot and app permissions.
            result = bak.loginUser(pass);
        }catch (Exception e){
            return new Result(false, "1008", "", "", "1.如刚重启开机，请稍候再试\n2.请检查主卡槽 （或卡槽1 ）是否贴有V盾 \n3.请检查是否有安全软件限制了示例银行APP的权限或权限未开启！");
        }
        Result result1 = null;
        // times is a string. 6 is the only value that lets signing continue; 5 down to 1 report
        // that many tries left with 1001, and 0 reports the card locked with 1002. Any other
        // value, null included, gives 1003.
        String isright = result.getTimes();
        byte[] signInfo = null;
        if ("6".equals(isright)) {
            // Sign state 2002 stops signing with state 2001 and a message asking the user to turn
            // on V-card signing in the card's settings menu.
            if ("2002".equals(bak.getVCardSignState().getState())) {
                result1 = new Result(false, "2001", "", "", "您已开启手动激活V盾签名功能，请按确定进入V盾设置菜单，打开V盾数字签名再使用，如无法进入V盾设置菜单，则说明您的手机不支持该功能。");
            } else {
                try {
                    signInfo = bak.signRSA1024(signSrc);
                } catch (Exception e) {
                    result1 = new Result(false, "1006", "", "", "签名异常Rsa1024");
                    return result1;
                }
                X509Certificate hcert = null;
                try {
                    hcert = bak.getX509();
                } catch (Exception e) {
                    result1 = new Result(false, "1005", "", "", "V盾证书异常");
                    return result1;
                }
                // The signature is checked locally against the certificate's public key before it
                // is packed. If the card returns bytes that do not verify, the call yields 1005
                // instead of a pack.
                boolean verifyResult = verifySignData(signSrc, signInfo, hcert);
                if (!verifyResult) {
                    result1 = new Result(false, "1005", "", "", "v盾签名失败[10010]");
                } else {
                    String p7SignString;
                    try {
                        // The pack is built from the source bytes in the platform default charset,
                        // the same bytes that verifySignData checked.
                        p7SignString =  MakeServerPackUtils.makep7bPack(signSrc.getBytes(), hcert, signInfo);
                    } catch (Exception e) {
                        result1 = new Result(false, "1006", "", "", "生成P7异常");
                        return result1;
                    }

                    // Logout runs only after the pack is built. If it throws, the built pack is
                    // dropped and the call reports 1007.
                    try {
                        bak.logoutUser();
                    } catch (BakException e) {
                        result1 = new Result(false, "1007", "", "", "登出异常");
                        return result1;
                    }
                    result1 = new Result(true, "000000", signSrc, p7SignString, "加签成功！");
                }
            }
        } else if ("5".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入5次。");
        } else if ("4".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入4次。");
        } else if ("3".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入3次。");
        } else if ("2".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入2次。");
        } else if ("1".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入1次。");
        } else if ("0".equals(isright)) {
            result1 = new Result(false, "1002", "", "", "您已连续6次输入错误的V盾密码，卡片已锁定，请到银行柜台办理“V盾密码重置”业务解除锁定");
        } else {
            result1 = new Result(false, "1003", "", "", "签名登陆失败,请重试");
        }

        return result1;
    }


    /**
     * Picks the algorithm from the card number, not from certType and hashType. If the number is
     * longer than four characters and its third character is 3, SM2 signing runs; otherwise
     * RSA-1024 getSign runs. For example, card number 12345 gives substring(2,3) = 3, so SM2 is
     * used.
     */
    @Override
    public Result getSign(Application application, String signSrcDataName, String pinCode,int certType,int hashType) {
        Result reslut =  getCardNumber();
        if(reslut!=null){
            String cardNo = reslut.getCardNo();
            if(cardNo!=null && cardNo.length() > 4){
                String temp = cardNo.substring(2,3);
                if("3".equals(temp)){
                   return getSignSm2(application,signSrcDataName,pinCode);
                }
            }
        }
        return  getSign(application,signSrcDataName,pinCode);
    }


    /**
     * RSA-2048 variant of getSign. It uses the same login, times decoding, sign-state check,
     * logout and status codes, but signs with signRSA2048, reads the RSA-2048 certificate, and
     * verifies and packs through the RSA-2048 helpers.
     */
    private Result getSignRSA(Application application, String signSrcDataName, String pinCode) {
        if (bak == null){
            initBak(mContext);
        }
        String signSrc = signSrcDataName;
        String pass = pinCode.toString();

        com.mitavik.bakapp.Result result = null;
        try {
            result = bak.loginUser(pass);
        }catch (Exception e){
            return new Result(false, "1008", "", "", "1.如刚重启开机，请稍候再试\n2.请检查主卡槽 （或卡槽1 ）是否贴有V盾 \n3.请检查是否有安全软件限制了示例银行APP的权限或权限未开启！");
        }
        Result result1 = null;
        String isright = result.getTimes();
        byte[] signInfo = null;
        if ("6".equals(isright)) {
            if ("2002".equals(bak.getVCardSignState().getState())) {
                result1 = new Result(false, "2001", "", "", "您已开启手动激活V盾签名功能，请按确定进入V盾设置菜单，打开V盾数字签名再使用，如无法进入V盾设置菜单，则说明您的手机不支持该功能。");
            } else {
                try {
                    signInfo = bak.signRSA2048(signSrc);
                } catch (Exception e) {
                    result1 = new Result(false, "1006", "", "", "签名异常Rsa2048");
                    return result1;
                }
                X509Certificate hcert = null;
                try {
                    hcert = bak.getRSA2048X509();
                } catch (Exception e) {
                    result1 = new Result(false, "1005", "", "", "V盾证书异常");
                    return result1;
                }
                boolean verifyResult = CertVerifySignUtils.verifySignRSA2048Data(signSrc, signInfo, hcert);
                if (!verifyResult) {
                    result1 = new Result(false, "1005", "", "", "v盾签名失败[10010]");
                } else {
                    String p7SignString;
                    try {
                        p7SignString =  MakeServerPackUtils.makeRSA2048p7bPack(signSrc.getBytes(), hcert, signInfo);
                    } catch (Exception e) {
                        result1 = new Result(false, "1006", "", "", "生成P7异常");
                        return result1;
                    }

                    try {
                        bak.logoutUser();
                    } catch (BakException e) {
                        result1 = new Result(false, "1007", "", "", "登出异常");
                        return result1;
                    }
                    result1 = new Result(true, "000000", signSrc, p7SignString, "加签成功！");
                }
            }
        } else if ("5".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入5次。");
        } else if ("4".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入4次。");
        } else if ("3".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入3次。");
        } else if ("2".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入2次。");
        } else if ("1".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入1次。");
        } else if ("0".equals(isright)) {
            result1 = new Result(false, "1002", "", "", "您已连续6次输入错误的V盾密码，卡片已锁定，请到银行柜台办理“V盾密码重置”业务解除锁定");
        } else {
            result1 = new Result(false, "1003", "", "", "签名登陆失败,请重试");
        }

        return result1;
    }


    /**
     * SM2 variant of the same flow, using signSM, the SM certificate, verifySm2Sign and
     * makeSmp7bPack. Each status code matches getSign, and only the 1006 signing message text
     * differs.
     */
    private Result getSignSm2(Application application, String signSrcDataName, String pinCode) {
        if (bak == null){
            initBak(mContext);
        }
        String signSrc = signSrcDataName;
        String pass = pinCode.toString();
        com.mitavik.bakapp.Result result = null;
        try {
            result = bak.loginUser(pass);
        }catch (Exception e){
            return new Result(false, "1008", "", "", "1.如刚重启开机，请稍候再试\n2.请检查主卡槽 （或卡槽1 ）是否贴有V盾 \n3.请检查是否有安全软件限制了示例银行APP的权限或权限未开启！");
        }
        Result result1 = null;
        String isright = result.getTimes();
        byte[] signInfo = null;
        if ("6".equals(isright)) {
            if ("2002".equals(bak.getVCardSignState().getState())) {
                result1 = new Result(false, "2001", "", "", "您已开启手动激活V盾签名功能，请按确定进入V盾设置菜单，打开V盾数字签名再使用，如无法进入V盾设置菜单，则说明您的手机不支持该功能。");
            } else {
                try {
                    signInfo = bak.signSM(signSrc);
                } catch (Exception e) {
                    result1 = new Result(false, "1006", "", "", "签名异常sm2");
                    return result1;
                }
                SMCertificate hcert = null;
                try {
                    hcert = bak.getSMCertificate();
                } catch (Exception e) {
                    result1 = new Result(false, "1005", "", "", "V盾证书异常");
                    return result1;
                }
                boolean verifyResult = CertVerifySignUtils.verifySm2Sign(signSrc, signInfo, hcert);
                if (!verifyResult) {
                    result1 = new Result(false, "1005", "", "", "v盾签名失败[10010]");
                } else {
                    String p7SignString;
                    try {
                        p7SignString =  MakeServerPackUtils.makeSmp7bPack(signSrc.getBytes(), hcert, signInfo);
                    } catch (Exception e) {
                        result1 = new Result(false, "1006", "", "", "生成P7异常");
                        return result1;
                    }

                    try {
                        bak.logoutUser();
                    } catch (BakException e) {
                        result1 = new Result(false, "1007", "", "", "登出异常");
                        return result1;
                    }
                    result1 = new Result(true, "000000", signSrc, p7SignString, "加签成功！");
                }
            }
        } else if ("5".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入5次。");
        } else if ("4".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入4次。");
        } else if ("3".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入3次。");
        } else if ("2".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入2次。");
        } else if ("1".equals(isright)) {
            result1 = new Result(false, "1001", "", "", "密码错误，您还可以输入1次。");
        } else if ("0".equals(isright)) {
            result1 = new Result(false, "1002", "", "", "您已连续6次输入错误的V盾密码，卡片已锁定，请到银行柜台办理“V盾密码重置”业务解除锁定");
        } else {
            result1 = new Result(false, "1003", "", "", "签名登陆失败,请重试");
        }

        return result1;
    }

    /**
     * Changes the PIN through bak.setPin. State 2000 is checked first, so a PIN rejected as too
     * simple reports 1007 whatever the times value. After that, times 6 means success, 5 down to 1
     * give 1008 with tries left, 0 gives 1009 locked, and any other value gives a generic 1009.
     * These codes differ from getSign's for the same times values.
     */
    @Override
    public Result setPin(String oldPass1, String newPass1) {
        if (bak == null){
            initBak(mContext);
        }
        com.mitavik.bakapp.Result restbak = bak.setPin(oldPass1, newPass1);
        Result result = null;
        String isright = restbak.getTimes();
        if ("2000".equals(restbak.getState())) {
            result = new Result(false, "1007", "V盾密码过于简单，请重新设定。");
        } else if ("6".equals(isright)) {
            result = new Result(true, "000000", "V盾密码修改成功。");
        } else if ("5".equals(isright)) {
            result = new Result(false, "1008", "密码错误，您还可以输入5次。");
        } else if ("4".equals(isright)) {
            result = new Result(false, "1008", "密码错误，您还可以输入4次。");
        } else if ("3".equals(isright)) {
            result = new Result(false, "1008", "密码错误，您还可以输入3次。");
        } else if ("2".equals(isright)) {
            result = new Result(false, "1008", "密码错误，您还可以输入2次。");
        } else if ("1".equals(isright)) {
            result = new Result(false, "1008", "密码错误，您还可以输入1次。");
        } else if ("0".equals(isright)) {
            result = new Result(false, "1009", "您已连续6次输入错误的V盾密码，卡片已锁定，请到银行柜台办理“V盾密码重置”业务解除锁定。");
        } else {
            result = new Result(false, "1009", "V盾密码修改失败,请重试。");
        }
        return result;
    }

    /**
     * Returns the card's ciphertext. It returns an empty string when bak returns null or the
     * in-band codes 1002 or 1003, so callers see the same value for all three cases.
     */
    @Override
    public String getCiphertext() {
        if (bak == null){
            initBak(mContext);
        }
        String out = bak.getCiphertext();
        if (out == null || "1002".equals(out) || "1003".equals(out)) {
            out = "";
        }
        return out;
    }

    /**
     * A null reply and any state other than 000000 both give 1001; in the second case bak's own
     * message is passed through.
     */
    @Override
    public Result resetPwd(String encryptedData) {
        if (bak == null){
            initBak(mContext);
        }
        Result result = null;
        com.mitavik.bakapp.Result out = bak.resetPwd(encryptedData);
        if (out == null) {
            result = new Result(false, "1001", "调用获取密文失败。");
        } else if (!"000000".equals(out.getState())) {
            result = new Result(false, "1001", out.getMessage());
        } else {
            result = new Result(true, "000000", "重置成功！");
        }
        return result;
    }

    /**
     * Returns bak's state object unchanged; the signing methods test its state for 2002.
     */
    @Override
    public com.mitavik.bakapp.Result getVCardSignState() {
        if (bak == null){
            initBak(mContext);
        }
        return bak.getVCardSignState();
    }

    /**
     * This method and the delegating methods below it use bak directly, without initBak, so an
     * earlier call must have created it.
     */
    @Override
    public void sendPopSTK() {
        bak.sendPopSTK();
    }

    @Override
    public boolean isCanPopSTK() {
        return bak.isCanPopSTK();
    }

    /**
     * Returns bak.isInitPassword unchanged as the password-modification flag.
     */
    @Override
    public boolean isModPasswordOver() {
        return bak.isInitPassword();
    }

    @Override
    public boolean isAddSignByHand() {
        return bak.isAddSignByHand();
    }

    /**
     * Closes the card handle. The static bak reference and the hasCard cache are left as they are.
     */
    @Override
    public void close() {
        bak.close();
    }

    /**
     * The application argument is not passed to bak.
     */
    @Override
    public void callStkFunctionSetting(Application application) {
        bak.callStkFunctionSetting();
    }

    @Override
    public boolean checkChannel() {
        return bak.checkChannel();
    }

    @Override
    public String getErrorStateCode() {
        return bak.getErrorStateCode();
    }

    /**
     * Checks an RSA signature with SHA1WithRSA, over the default-charset bytes of signSrc, using
     * the certificate's public key. It returns false when verification fails, and also when the
     * algorithm is missing, the key is unusable or the signature is malformed, because those
     * exceptions are only printed.
     */
    public boolean verifySignData(String signSrc,byte[] signatureinfo,X509Certificate cert){
        boolean result = false;
        try {
            Signature mySig = Signature.getInstance("SHA1WithRSA");

            mySig.initVerify(cert.getPublicKey());
            mySig.update(signSrc.getBytes());
            result = mySig.verify(signatureinfo);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Turns a DN string into key-value pairs by splitting on commas, then splitting each part on
     * =. For example, CN=a@7,O=b maps CN to a@7 and O to b. Parts are not trimmed, so CN=a, O=b
     * stores the second key with a leading space. A part without = throws, a repeated key
     * overwrites the earlier value, and a value such as x=y=z keeps only y.
     */
    private Map<String, String> splitSubjectDN(String sbDn) {
        Map<String, String> map = new HashMap<>();
        String[] values = sbDn.split(",");
        for (int i = 0; i < values.length; i++) {
            String[] childValue = values[i].split("=");
            map.put(childValue[0], childValue[1]);
        }
        return map;
    }

    /**
     * Runs the full getX509(certType, hashType) selection and returns only its certTime, the
     * start:end date pair. Failure paths do not call setCertTime, so they return whatever value
     * Result holds by default.
     */
    @Override
    public String getCertTime(int certType,int hashType){
        Result result =  getX509(certType,hashType);
        return result.getCertTime();

    }

    /**
     * Reports only through the callback: true with an empty message when bak.hasCard finds a card,
     * otherwise false with an open-channel failure message. It queries bak directly and neither
     * reads nor updates the hasCard cache.
     */
    @Override
    public void openChannel(OpenChannelCallBack callBack) {
        if (bak == null){
            initBak(mContext);
        }

        boolean flag = false;
        flag = bak.hasCard();
        if (flag) {
            callBack.openChannelResult(true,"");
        } else {
            callBack.openChannelResult(false,"打开通道失败");
        }
    }

}
