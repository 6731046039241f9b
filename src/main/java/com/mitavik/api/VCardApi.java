/*
 * Wraps one shared BakApi instance behind a lazily created singleton and turns its raw returns and
 * exceptions into Result objects with a state code and message. init only stores a Context, and
 * the first method that finds bak null builds BakApi from it, so init must run before any call.
 * Certificate and signing calls choose a default, RSA2048 or SM2 path from certType and hashType,
 * but only when bak reports SM support. Each signing path logs in with the PIN, checks the sign
 * state, signs, fetches the matching certificate, verifies the signature locally, builds a P7
 * package and logs out.
 */
package com.mitavik.api;

import android.app.Application;
import android.content.Context;

import com.mitavik.bakapp.BakApi;
import com.mitavik.bakapp.BakException;
import com.mitavik.bakapp.SMCertificate;
import com.mitavik.bakapp.utils.CertVerifySignUtils;
import com.mitavik.bakapp.utils.MakeServerPackUtils;
import com.mitavik.callback.OpenChannelCallBack;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.security.cert.X509Certificate;

public class VCardApi implements IVCardApiInterface {

	/**
	 * Static, so every VCardApi shares it; it is created by initBak on first need or replaced
	 * through setBak.
	 */
	private static BakApi bak;
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static VCardApi instance;
	private Context mContext;
	/**
	 * Caches only a positive card check: once true, hasVCard and hasCard return success without
	 * asking bak again, and this class never resets it.
	 */
	private boolean hasCard;


	public static VCardApi getInstance() {
		if (instance == null) {
			instance = new VCardApi();
		}
		return instance;
	}

	@Override
	public void init(Context context) {
		// Only stores the context; BakApi is built later by whichever method first finds bak null.
		mContext = context;
	}

	/**
	 * Ignores its parameter and builds from mContext, so if init was never called bak stays null.
	 */
	private void initBak(Context context) {
		if(mContext!=null){
			bak = new BakApi(mContext);
		}
	}

	@Override
	public boolean hasVCard() {
		// Starts true so a cached positive check returns true without calling bak.hasCard.
		boolean flag = true;
		if(bak==null){
			initBak(mContext);
		}
		if(!hasCard){
			flag = bak.hasCard();
			if(flag){
				hasCard =true;
			}
		}
		return flag;
	}

	/**
	 * Same cache rule as hasVCard, but reports the outcome as a Result: 000000 when found, 1001
	 * when bak says no card.
	 */
	public Result hasCard() {
		if(bak==null){
			initBak(mContext);
		}
		Result r ;
		if(hasCard){
			r = new Result(true, "000000", "", "", "调用成功");
		}else{
			boolean flag = bak.hasCard();
			if(flag){
				hasCard =true;
				r = new Result(flag, "000000", "", "", "调用成功");
			}else{
				r = new Result(false, "1001", "", "", "没有发现V盾");
			}
		}
		return r;
	}

	@Override
	public Result getX509() {
		if(bak==null){
			initBak(mContext);
		}
		X509Certificate hcert = null;
		Result res;
		String temp = "";
		try {
			// A BakException from bak becomes a failed Result with code 1001 and the exception
			// message as its text.
			hcert		 = bak.getX509();
		} catch (BakException e) {
			temp = e.getMessage();
			res = new Result(false, "1001", "", "", temp);
			return res;
		}
		if (hcert != null) {
			res = new Result(true, "000000", "调用成功", hcert);
			// Both validity bounds use the yyyy-MM-dd pattern, and certTime joins them as
			// start:end with a colon between.
			String certSttime = new SimpleDateFormat("yyyy-MM-dd").format(hcert
					.getNotBefore());
			String certStime = new SimpleDateFormat("yyyy-MM-dd").format(hcert
					.getNotAfter());
			res.setCertStartTime(certSttime);
			res.setCertendTime(certStime);
			res.setCertTime(certSttime + ":" + certStime);
		} else {
			res = new Result(false, "1001", "", "", "获取X509为空。" + temp);
		}
		return res;
	}




	/**
	 *
	 * @param certType  1是RSA 2 是sm2算法
	 * @param hashType 哈希算法类型
	 */
	@Override
	public Result getX509(int certType,int hashType) {
		// Not preceded by a bak null check, so bak must already exist. Without SM support every
		// pair falls back to the default certificate; with it, only (1,3) selects RSA2048 and only
		// (2,6) selects SM2.
		if(!bak.issupportSM()){//如果不支持SM
			return getX509();
		}else{//如果支持sm算法
			if(certType==1 && hashType==2){//RSA 默认证书
				return getX509();
			}else if(certType==1&&hashType==3){//RSA2048证书
				return getRSAX509();
			}else if(certType==2&&hashType==6){//sm2
				return getSM2Cert();
			}else{//其他情况都使用默认证书
				return getX509();
			}
		}
	}
	/**
	 * Unlike getX509, also fills issuer DN, subject DN and a serial number taken from the
	 * subject's CN.
	 */
	private Result getRSAX509(){
		if(bak==null){
			initBak(mContext);
		}
		X509Certificate hcert = null;
		Result res;
		String temp = "";
		try {
			hcert		 = bak.getRSA2048X509();
		} catch (BakException e) {
			temp = e.getMessage();
			res = new Result(false, "1001", "", "", temp);
			return res;
		}
		if (hcert != null) {
			res = new Result(true, "000000", "调用成功", hcert);
			res.setIssuerDN(hcert.getIssuerDN().getName());
			res.setSubjectDN(hcert.getSubjectDN().getName());
			String certSttime = new SimpleDateFormat("yyyy-MM-dd").format(hcert
					.getNotBefore());
			String certStime = new SimpleDateFormat("yyyy-MM-dd").format(hcert
					.getNotAfter());
			res.setCertStartTime(certSttime);
			res.setCertendTime(certStime);
			res.setCertTime(certSttime + ":" + certStime);
			// Example: subject CN=user@12345,O=org gives map CN to user@12345, and splitting on @
			// yields serial 12345. The subject must have a CN entry containing @, or the lookup or
			// the index into childRes throws.
			Map<String, String> childResultMap = splitSubjectDN(hcert.getSubjectDN().getName());
			String cn = childResultMap.get("CN");
			String [] childRes = cn.split("@");
			res.setSerialNumber(childRes[1]);
		} else {
			res = new Result(false, "1001", "", "", "获取X509为空。" + temp);
		}
		return res;
	}
	/**
	 * Catches any Exception from bak as well as BakException, both mapped to 1001, and the success
	 * Result carries an empty string rather than the certificate object.
	 */
	private Result getSM2Cert(){
		if(bak==null){
			initBak(mContext);
		}
		SMCertificate smCertificate = null;
		Result res;
		String temp = "";
		try {
			smCertificate		 = bak.getSMCertificate();
		} catch (BakException e) {
			temp = e.getMessage();
			res = new Result(false, "1001", "", "", temp);
			return res;
		}catch (Exception e){
			temp = e.getMessage();
			res = new Result(false, "1001", "", "", temp);
			return res;
		}
		if (smCertificate != null) {
			res = new Result(true, "000000", "调用成功", "");
			res.setIssuerDN(smCertificate.getIssuerDN().getName());
			res.setSubjectDN(smCertificate.getSubjectDN().getName());
			String certSttime = new SimpleDateFormat("yyyy-MM-dd").format(smCertificate
					.getNotBefore());
			String certStime = new SimpleDateFormat("yyyy-MM-dd").format(smCertificate
					.getNotAfter());
			res.setCertStartTime(certSttime);
			res.setCertendTime(certStime);
			res.setCertTime(certSttime + ":" + certStime);
			Map<String, String> childResultMap = splitSubjectDN(smCertificate.getSubjectDN().getName());
			String cn = childResultMap.get("CN");
			String [] childRes = cn.split("@");
			res.setSerialNumber(childRes[1]);
		} else {
			res = new Result(false, "1001", "", "", "获取X509为空。" + temp);
		}
		return res;
	}
	/**
	 * 卡号
	 */
	@Override
	public Result getCardNumber() {
		if(bak==null){
			initBak(mContext);
		}
		// bak reports failure by returning the strings 1002 or 1003 in place of a card number;
		// both map to code 1000 with the value appended to the message.
		String cardNo = bak.getCardNumber();
		if("1002".equals(cardNo)||"1003".equals(cardNo)){
			return new Result(false, "1000", "调用失败接口异常"+cardNo, "");
		}
		return new Result(true, "000000", "调用成功", cardNo);
	}

	/**
	 * 芯片版本，应用版本 ，接口版本
	 */
	@Override
	public Result getCardInfo() {
		if(bak==null){
			initBak(mContext);
		}
		// Expects a value shaped like cos;app;inf with inf optionally split by %. Example
		// A;B;C%D%E gives cos A, app B, inf C plus a dot and the BakApi version. With fewer than
		// three semicolon parts, all three stay empty and the call still reports success.
		String cardInfoString = bak.getCardInfo();
		String cos ="";
		String app="";
		String inf="";
		if(cardInfoString!=null){
			String [] tempArray = cardInfoString.split(";");
			if(tempArray.length>=3){
				cos= tempArray[0];
				app= tempArray[1];
				// When the third field has fewer than three %-parts it is used whole, so C alone
				// also yields C plus a dot and the version.
				String [] temp2 = tempArray[2].split("%");
				if(temp2!=null&&temp2.length>=3){
					inf= temp2[0];
					inf+="."+bak.getBakVersion();
				}else{
					inf=tempArray[2];
					inf+="."+bak.getBakVersion();
				}
			}
		}
		return new Result(true, "000000", "调用成功", cos, app,inf);
	}

	@Override
	public Result getSign(Application application,String signSrcDataName,String pinCode){
		if(bak==null){
			initBak(mContext);
		}
		String valString = signSrcDataName;
		String times = "";
		com.mitavik.bakapp.Result result;
		// toString is called outside the try, so pinCode must not be null.
		String pass = pinCode.toString();
		try {
			// Any login exception becomes 1008 with setup guidance for the user, and no signing is
			// attempted.
			result = bak.loginUser(pass);
		} catch (Exception e) {
			return new Result(false, "1008", "", "",
					"1.如刚重启开机，请稍候再试\n2.请检查主卡槽 （或卡槽1 ）是否贴有V盾 \n3.请检查是否有安全软件限制了示例银行APP的权限或权限未开启！");
		}
		// times drives the outcome: 6 goes on to signing, 5 down to 1 give 1001 with that many
		// remaining tries, 0 gives 1002 for a locked card, and any other value gives 1003.
		times = result.getTimes();
		Result outcome = null;
		if ("6".equals(times)) {// 密码登录成功。
			// Sign state 2002 stops signing; this path logs out first, printing any logout error,
			// and then returns 2001.
			if("2002".equals(bak.getVCardSignState().getState())){
				try {
					bak.logoutUser();
				} catch (BakException e) {
					e.printStackTrace();
				}
				outcome = new Result(false, "2001", "", "", "您已开启手动激活V盾签名功能，请按确定进入V盾设置菜单，打开V盾数字签名再使用，如无法进入V盾设置菜单，则说明您的手机不支持该功能。");
				return outcome;
			}
			byte[] signature = null;
			try {
				// Signing comes before fetching the certificate; the certificate's public key then
				// checks the signature, so a mismatch returns 1005 instead of producing a package.
				signature = bak.sign(valString);
			} catch (Exception e) {
				return new Result(false, "1006", "", "", "签名异常");
			}
			X509Certificate hcert = null;
			try {
				hcert = bak.getX509();
			} catch (Exception e) {
				return new Result(false, "1005", "", "", "V盾证书异常");
			}
			boolean flag = verifySignData(valString, signature, hcert);
			if (!flag) {
				outcome = new Result(false, "1005", "", "", "v盾签名失败[10010]");
				return outcome;
			}
			String P7 = null; // 签名P7b包
			try {
				// The package is built from the source string's bytes in the platform default
				// charset, the same bytes verifySignData checked.
				P7 = BakApi.makep7bPack(valString.getBytes(), hcert, signature);// 生成P7验证集成
			} catch (Exception e) {
				return new Result(false, "1006", "", "", "生成P7异常");
			}
			try {
				// Logout runs only after the package is built, and a logout failure returns 1007
				// even though signing succeeded.
				bak.logoutUser();
			} catch (BakException e) {
				return new Result(false, "1007", "", "", "登出异常");
			}
			// On success the Result carries the original source string and the P7 package.
			outcome = new Result(true, "000000", valString, P7, "加签成功！"); // 返回验签，P7包信息，等。
		} else if ("5".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入5次。");
		} else if ("4".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入4次。");
		} else if ("3".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入3次。");
		} else if ("2".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入2次。");
		} else if ("1".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入1次。");
		} else if ("0".equals(times)) {
			outcome = new Result(false, "1002", "", "",
					"您已连续6次输入错误的V盾密码，卡片已锁定，请到银行柜台办理“V盾密码重置”业务解除锁定");
		} else {
			outcome = new Result(false, "1003", "", "", "签名登陆失败,请重试");
		}
		return outcome;
	}

	@Override
	public Result getSign(Application application,String signSrcDataName,String pinCode,int certType,int hashType){
		// Uses bak without a null check, so bak must already exist. It applies the same certType
		// and hashType table as getX509(int,int), with the default signing path as fallback.
		if(!bak.issupportSM()){ //如果不支持SM
			return getSign(application, signSrcDataName,pinCode);
		}else{//如果支持sm算法
			if(certType==1 && hashType==2){//RSA 默认证书
				return getSign(application, signSrcDataName,pinCode);
			}else if(certType==1&&hashType==3){//RSA2048证书
				return getSignRSA(application, signSrcDataName,pinCode);
			}else if(certType==2&&hashType==6){//sm2
				return getSignSm2(application, signSrcDataName,pinCode);
			}else{//其他情况都使用默认证书
				return getSign(application, signSrcDataName,pinCode);
			}
		}
	}

	/**
	 * Same login, times handling and codes as getSign, but signs, fetches the certificate,
	 * verifies and packages with the RSA2048 calls.
	 */
	private Result getSignRSA(Application application,String signSrcDataName,String pinCode){
		if(bak==null){
			initBak(mContext);
		}
		String valString = signSrcDataName;
		String times = "";
		com.mitavik.bakapp.Result result;
		String pass = pinCode.toString();
		try {
			result = bak.loginUser(pass);
		} catch (Exception e) {
			return new Result(false, "1008", "", "",
					"1.如刚重启开机，请稍候再试\n2.请检查主卡槽 （或卡槽1 ）是否贴有V盾 \n3.请检查是否有安全软件限制了示例银行APP的权限或权限未开启！");
		}
		times = result.getTimes();
		Result outcome = null;
		if ("6".equals(times)) {// 密码登录成功。
			// Returns 2001 directly for sign state 2002, without a logout call.
			if("2002".equals(bak.getVCardSignState().getState())){
				outcome = new Result(false, "2001", "", "", "您已开启手动激活V盾签名功能，请按确定进入V盾设置菜单，打开V盾数字签名再使用，如无法进入V盾设置菜单，则说明您的手机不支持该功能。");
				return outcome;
			}
			byte[] signature = null;
			try {
				signature = bak.signRSA2048(valString);
			} catch (Exception e) {
				return new Result(false, "1006", "", "", "签名异常");
			}
			X509Certificate hcert = null;
			try {
				hcert = bak.getRSA2048X509();
			} catch (Exception e) {
				return new Result(false, "1005", "", "", "V盾证书异常");
			}
			boolean flag = CertVerifySignUtils.verifySignRSA2048Data(valString, signature, hcert);
			if (!flag) {
				outcome = new Result(false, "1005", "", "", "v盾签名失败[10010]");
				return outcome;
			}
			String P7 = null; // 签名P7b包
			try {
				P7 = MakeServerPackUtils.makeRSA2048p7bPack(valString.getBytes(), hcert, signature);// 生成P7验证集成
			} catch (Exception e) {
				return new Result(false, "1006", "", "", "生成P7异常");
			}
			try {
				bak.logoutUser();
			} catch (BakException e) {
				return new Result(false, "1007", "", "", "登出异常");
			}
			outcome = new Result(true, "000000", valString, P7, "加签成功！"); // 返回验签，P7包信息，等。
		} else if ("5".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入5次。");
		} else if ("4".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入4次。");
		} else if ("3".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入3次。");
		} else if ("2".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入2次。");
		} else if ("1".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入1次。");
		} else if ("0".equals(times)) {
			outcome = new Result(false, "1002", "", "",
					"您已连续6次输入错误的V盾密码，卡片已锁定，请到银行柜台办理“V盾密码重置”业务解除锁定");
		} else {
			outcome = new Result(false, "1003", "", "", "签名登陆失败,请重试");
		}
		return outcome;
	}
	/**
	 * Same flow as getSignRSA using the SM2 calls and an SMCertificate; its verify and package
	 * steps use the SM2 utilities.
	 */
	private Result getSignSm2(Application application,String signSrcDataName,String pinCode){
		if(bak==null){
			initBak(mContext);
		}
		String valString = signSrcDataName;
		String times = "";
		com.mitavik.bakapp.Result result;
		String pass = pinCode.toString();
		try {
			result = bak.loginUser(pass);
		} catch (Exception e) {
			return new Result(false, "1008", "", "",
					"1.如刚重启开机，请稍候再试\n2.请检查主卡槽 （或卡槽1 ）是否贴有V盾 \n3.请检查是否有安全软件限制了示例银行APP的权限或权限未开启！");
		}
		times = result.getTimes();
		Result outcome = null;
		if ("6".equals(times)) {// 密码登录成功。
			if("2002".equals(bak.getVCardSignState().getState())){
				outcome = new Result(false, "2001", "", "", "您已开启手动激活V盾签名功能，请按确定进入V盾设置菜单，打开V盾数字签名再使用，如无法进入V盾设置菜单，则说明您的手机不支持该功能。");
				return outcome;
			}
			byte[] signature = null;
			try {
				signature = bak.signSM(valString);
			} catch (Exception e) {
				return new Result(false, "1006", "", "", "签名异常");
			}
			SMCertificate hcert = null;
			try {
				hcert = bak.getSMCertificate();
			} catch (Exception e) {
				return new Result(false, "1005", "", "", "V盾证书异常");
			}
			boolean flag = CertVerifySignUtils.verifySm2Sign(valString, signature, hcert);
			if (!flag) {
				outcome = new Result(false, "1005", "", "", "v盾签名失败[10010]");
				return outcome;
			}
			String P7 = null; // 签名P7b包
			try {
				P7 = MakeServerPackUtils.makeSmp7bPack(valString.getBytes(), hcert, signature);// 生成P7验证集成
			} catch (Exception e) {
				return new Result(false, "1006", "", "", "生成P7异常");
			}
			try {
				bak.logoutUser();
			} catch (BakException e) {
				return new Result(false, "1007", "", "", "登出异常");
			}
			outcome = new Result(true, "000000", valString, P7, "加签成功！"); // 返回验签，P7包信息，等。
		} else if ("5".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入5次。");
		} else if ("4".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入4次。");
		} else if ("3".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入3次。");
		} else if ("2".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入2次。");
		} else if ("1".equals(times)) {
			outcome = new Result(false, "1001", "", "", "密码错误，您还可以输入1次。");
		} else if ("0".equals(times)) {
			outcome = new Result(false, "1002", "", "",
					"您已连续6次输入错误的V盾密码，卡片已锁定，请到银行柜台办理“V盾密码重置”业务解除锁定");
		} else {
			outcome = new Result(false, "1003", "", "", "签名登陆失败,请重试");
		}
		return outcome;
	}


	@Override
	public Result setPin(String oldPass1,String newPass1){
		if(bak==null){
			initBak(mContext);
		}

		// A state of 2000 is checked before times, so a too-simple new password returns 1007
		// whatever the retry count. Otherwise 6 succeeds, 5 down to 1 give 1008, and 0 or any
		// other value give 1009.
		com.mitavik.bakapp.Result restbak = bak.setPin(oldPass1, newPass1);
		String times = restbak.getTimes();
		if("2000".equals(restbak.getState())){
			return new Result(false, "1007", "V盾密码过于简单，请重新设定。");
		}
		if ("6".equals(times)) {// 密码正确，修改成功。
			return new Result(true, "000000", "V盾密码修改成功。");
		} else if ("5".equals(times)) {
			return new Result(false, "1008", "密码错误，您还可以输入5次。");
		} else if ("4".equals(times)) {
			return new Result(false, "1008", "密码错误，您还可以输入4次。");
		} else if ("3".equals(times)) {
			return new Result(false, "1008", "密码错误，您还可以输入3次。");
		} else if ("2".equals(times)) {
			return new Result(false, "1008", "密码错误，您还可以输入2次。");
		} else if ("1".equals(times)) {
			return new Result(false, "1008", "密码错误，您还可以输入1次。");
		} else if ("0".equals(times)) {
			return new Result(false, "1009", "您已连续6次输入错误的V盾密码，卡片已锁定，请到银行柜台办理“V盾密码重置”业务解除锁定。");
		} else {
			return new Result(false, "1009", "V盾密码修改失败,请重试。");
		}
	}

	@Override
	public String getCiphertext() {
		if(bak==null){
			initBak(mContext);
		}
		// null, 1002 and 1003 all collapse to an empty string, so callers see one failure value
		// for every case.
		String out = bak.getCiphertext();
		if(out==null||"1002".equals(out)||"1003".equals(out)){
			out="";
		}
		return out;
	}


	@Override
	public Result resetPwd(String encryptedData){
		if(bak==null){
			initBak(mContext);
		}
		// A null reply gives 1001; only state 000000 counts as success, and any other state passes
		// bak's message through.
		com.mitavik.bakapp.Result out = bak.resetPwd(encryptedData);
		if(out==null){
			return new Result(false, "1001", "调用获取密文失败。");
		}
		if("000000".equals(out.getState())){
			return new Result(true, "000000", "重置成功！");
		}else{
			return new Result(false, "1001", out.getMessage());
		}
	}

	@Override
	public com.mitavik.bakapp.Result getVCardSignState() {
		if(bak==null){
			initBak(mContext);
		}
		// Returns bak's own Result type unchanged rather than this package's Result.
		com.mitavik.bakapp.Result r = bak.getVCardSignState();
		return r;
	}

	@Override
	public void sendPopSTK() {
		// This and the following pass-through methods call bak directly without lazy creation, so
		// bak must already exist.
		bak.sendPopSTK();
	}

	@Override
	public boolean isCanPopSTK() {
		return bak.isCanPopSTK();
	}

	@Override
	public boolean isModPasswordOver() {
		// Returns bak.isInitPassword unchanged.
		return bak.isInitPassword();
	}

	@Override
	public boolean isAddSignByHand() {
		return bak.isAddSignByHand();
	}

	@Override
	public void close() {
		bak.close();
	}

	@Override
	public void callStkFunctionSetting(Application application) {
		bak.callStkFunctionSetting();
	}

	@Override
	@Deprecated
	public boolean checkChannel() {
		return bak.checkChannel();
	}

	@Override
	public String getErrorStateCode() {
		return bak.getErrorStateCode();
	}
	
	
	/**
	 * Verifies with SHA1WithRSA over signSrc in the default charset. The three checked exceptions
	 * are printed and leave the result false, so a missing algorithm or bad key looks the same as
	 * a signature that does not match.
	 */
	public boolean verifySignData(String signSrc, byte[] signature_,
			X509Certificate hcert) { // 校验签名
		boolean verifyFlag = false; // 验签结果
		try {
			// 验签
			java.security.Signature theSignature = java.security.Signature
					.getInstance("SHA1WithRSA");
			theSignature.initVerify(hcert.getPublicKey());
			theSignature.update(signSrc.getBytes());
			verifyFlag = theSignature.verify(signature_);
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		} catch (InvalidKeyException ex) {
			ex.printStackTrace();
		} catch (SignatureException ex) {
			ex.printStackTrace();
		}
		return verifyFlag;
	}


	/**
	 * Splits on commas, then each part on =. Example CN=a@1,O=b gives CN to a@1 and O to b. Parts
	 * are not trimmed, so a space after a comma stays in the next key; a later duplicate key
	 * overwrites an earlier one; a part without = throws on childValue[1].
	 */
	private Map<String,String> splitSubjectDN(String sbDn){
		Map<String,String> map = new HashMap<String, String>();
		String []	values = sbDn.split(",");
		for(int i=0;i<values.length;i++){
			String [] childValue = values[i].split("=");
			map.put(childValue[0], childValue[1]);
		}

		return map;
	}

	@Override
	public String getCertTime(int certType, int hashType) {
		// Goes through getX509(int,int), so bak must already exist. Failure Results never have
		// certTime set here, so the returned value comes from whatever Result holds by default.
		Result result = getX509(certType,hashType);
		return result.getCertTime();
	}

	public static BakApi getBak() {
		return bak;
	}

	/**
	 * Replaces the instance shared by every VCardApi, and while it stays non-null initBak is no
	 * longer called.
	 */
	public static void setBak(BakApi bak) {
		VCardApi.bak = bak;
	}

	public Result updatePageCertSh1(String sha1,String index){
		if(bak==null){
			initBak(mContext);
		}
		// Any non-null reply is marked success true with bak's state and message copied, so
		// callers must check the state code; only a null reply gives 1008.
		com.mitavik.bakapp.Result result = bak.updatePageCertSh1(sha1, index);
		if(result != null){
			return new Result(true, result.getState(), "", "", result.getMessage());
		}else {
			return new Result(false, "1008", "", "", "result==null");
		}
	}
	public String readUpdatePageCertSh1(String index){
		if(bak==null){
			initBak(mContext);
		}
		String result= bak.readUpdatePageCertSh1(index);
		return result;
	}

	@Override
	public void openChannel(OpenChannelCallBack callBack) {
		if(bak==null){
			initBak(mContext);
		}
			// Asks bak.hasCard directly, skipping the cached flag, and a positive answer here does
			// not set that flag.
			boolean flag = bak.hasCard();
			if(flag){
				callBack.openChannelResult(true,"");
			}else{
				callBack.openChannelResult(false,"打开通道失败");
			}
	}
}
