/*
 * Adapts an IeIDEngine remote service to the EidOperator operations. Each public method makes one
 * service call, checks the returned result code, parses the JSON result detail through
 * ResponseParser and copies the parsed value into the caller's EidResultHolder or TeIDInfo. Every
 * outcome is reported as a long code: a TeIDServiceResult index for success or for parse and
 * RemoteException failures, and in most methods the service's own nonzero code. The one mutable
 * state shared by the operations is lastError, which each failing call overwrites and which
 * getMessage returns.
 */
package cn.telvotec.mobile.opensdk.core.engine;

import android.os.RemoteException;
import android.text.TextUtils;

import cn.telvotec.mobile.opensdk.core.common.SdkLog;
import cn.telvotec.mobile.opensdk.core.operation.EidOperator;
import cn.telvotec.mobile.opensdk.core.operation.EidResultHolder;
import cn.telvotec.mobile.opensdk.authapi.TeIDInfo;
import cn.telvotec.service.IeIDEngine;
import cn.telvotec.service.RespParams;
import cn.telvotec.service.defines.TeIDServiceResult;
import cn.telvotec.service.json.AppReqCode;
import cn.telvotec.service.json.DataPayload;
import cn.telvotec.service.json.EidInfo;
import cn.telvotec.service.json.EidState;
import cn.telvotec.service.json.ResponseParser;

import org.json.JSONException;

/**
 * eIDEngine Service接口实现
 */
public class TeIDEngineImpl extends EidOperator {

	// eIDEngine服务
	private IeIDEngine service;

	// 开发者应用APP ID
	private String appId = "";

	// 最近一次操作的错误描述
	private String lastError = "";

	/**
	 * Reached only through this() in the public constructor, so every instance receives a service
	 * and an appId.
	 */
	private TeIDEngineImpl() {
		super();
	}

	/**
	 * 构造eIDEngine服务实现
	 * 
	 * @param service
	 *            eIDEngine服务
	 * @param appId
	 *            开发者应用APP ID
	 */
	public TeIDEngineImpl(IeIDEngine service, String appId) {
		this();
		this.service = service;
		this.appId = appId;

		// 初始化时查询并记录eID版本
		try {
			// eID版本
			SdkLog.debug("TeIDEngine eID -> getVersion BEGIN");

			// The version query only logs its outcome and stores nothing it parses. Both
			// RemoteException and JSONException are caught, so a failing query never aborts
			// construction. The service must be non-null because it is called here directly.
			RespParams resp = service.getInfo();

			SdkLog.debug("TeIDEngine eID -> getVersion END");

			long resultCode = resp.getResultCode();
			if (0 != resultCode) {
				SdkLog.debug("TeIDEngine eID -> getVerison失败：" + resp.getResultDetail() + "（" + resultCode + "）");
				return;
			}

			String data = resp.getResultDetail();
			SdkLog.debug("TeIDEngine eID -> resultDetail = " + data);

			// 解析JSON格式获取数据
			try {
				SdkLog.debug("TeIDEngine eID -> " + ResponseParser.parseVersionInfo(data).toString());
			} catch (JSONException e) {
				SdkLog.debug("TeIDEngine eID -> parseVersion失败：" + e.toString());
			}
		} catch (RemoteException e) {
			SdkLog.debug("TeIDEngine eID -> getVerison失败：" + e.toString());
		}
	}

	@Override
	public long checkEidAvailable() {
		// The common error code is the fallback for every failure path below. Unlike the other
		// operations, a nonzero service result code is not passed back to the caller here.
		long ret = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();

		try {
			SdkLog.debug("TeIDEngine eID -> eIDAvailable BEGIN");

			RespParams resp = service.transmitCommand(appId);

			SdkLog.debug("TeIDEngine eID -> eIDAvailable END");

			long resultCode = resp.getResultCode();
			if (0 != resultCode) {
				lastError = "eIDAvailable失败：" + resp.getResultDetail() + "（" + resultCode + "）";
				SdkLog.debug("TeIDEngine eID -> " + lastError);
				return ret;
			}

			String data = resp.getResultDetail();

			// 解析JSON格式获取数据
			EidState eidState = null;
			try {
				eidState = ResponseParser.parseEidState(data);
			} catch (JSONException e) {
				lastError = "eIDAvailable失败：" + e.toString();
				SdkLog.debug("TeIDEngine eID -> " + lastError);
				return ret;
			}

			String tag = eidState.getEidState();
			SdkLog.debug("TeIDEngine eID -> eIDAvailable - tag = " + tag);

			// The tag must be non-empty and contain only decimal digits, but it is then parsed as
			// hexadecimal. For example, a tag of "10" yields 16, which is logged as 10. A tag of
			// "1A" fails the digit check and leaves ret at the common error.
			if (!TextUtils.isEmpty(tag) && TextUtils.isDigitsOnly(tag)) {
				ret = Long.parseLong(tag, 16);
				SdkLog.debug("TeIDEngine eID -> eIDAvailable - eIdState = " + Long.toHexString(ret));

			} else {
				lastError = "eIDAvailable失败：tag（=" + tag + "）非法";
				SdkLog.debug("TeIDEngine eID -> " + lastError);
			}

		} catch (RemoteException e) {
			lastError = "eIDAvailable失败：" + e.toString();
			SdkLog.debug("TeIDEngine eID -> " + lastError);
		}

		// A successful check does not reset lastError, so getMessage can still return the text of
		// an earlier failure after this call.
		return ret;
	}

	@Override
	public long getQrCode(EidResultHolder holder) {
		long ret = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();

		try {
			SdkLog.debug("TeIDEngine eID -> geteIDAppReqCode BEGIN");

			RespParams resp = service.getRequestPacket();

			SdkLog.debug("TeIDEngine eID -> geteIDAppReqCode END");

			long resultCode = resp.getResultCode();
			// The service's nonzero code is returned unchanged, while JSON and remote failures
			// return the common error index.
			if (0 != resultCode) {
				lastError = "geteIDAppReqCode失败：" + resp.getResultDetail() + "（" + resultCode + "）";
				SdkLog.debug("TeIDEngine eID -> " + lastError);
				return resultCode;
			}

			String data = resp.getResultDetail();

			// 解析JSON格式获取数据
			AppReqCode appReqCode = null;
			try {
				appReqCode = ResponseParser.parseAppReqCode(data);
			} catch (JSONException e) {
				lastError = "geteIDAppReqCode失败：" + e.toString();
				SdkLog.debug("TeIDEngine eID -> " + lastError);
				return ret;
			}

			// holder must be non-null, and its payload is written only on this success path; every
			// failure path leaves it untouched.
			holder.payload = appReqCode.getAppReqCode();
			SdkLog.debug("TeIDEngine eID -> geteIDAppReqCode - eIDDigId = \"" + holder.payload + "\"");

			lastError = "";
			ret = TeIDServiceResult.TEID_SUCCESS.getIndex();

		} catch (RemoteException e) {
			lastError = "geteIDAppReqCode失败：" + e.toString();
			SdkLog.debug("TeIDEngine eID -> " + lastError);
		}

		return ret;
	}

	@Override
	public long fillEidInfo(TeIDInfo eidInfo) {
		long ret = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();

		try {
			SdkLog.debug("TeIDEngine eID -> geteIDInfo BEGIN");

			RespParams resp = service.getCarrierList();

			SdkLog.debug("TeIDEngine eID -> geteIDInfo END");

			long resultCode = resp.getResultCode();
			if (0 != resultCode) {
				lastError = "geteIDInfo失败：" + resp.getResultDetail() + "（" + resultCode + "）";
				SdkLog.debug("TeIDEngine eID -> " + lastError);
				return resultCode;
			}

			String data = resp.getResultDetail();
			SdkLog.debug("TeIDEngine eID -> geteIDInfo - resultDetail = " + data);

			// 解析JSON格式获取数据
			EidInfo idInfo = null;
			try {
				idInfo = ResponseParser.parseEidInfo(data);
			} catch (JSONException e) {
				lastError = "geteIDInfo失败：" + e.toString();
				SdkLog.debug("TeIDEngine eID -> " + lastError);
				return ret;
			}

			SdkLog.debug("TeIDEngine eID -> geteIDInfo成功");

			// The seven fields are copied one by one from the parsed EidInfo into the caller's
			// object. This happens only after both the result code check and the parse have
			// succeeded, so a failed call leaves eidInfo as it was.
			eidInfo.setIdcarrier(idInfo.getIdCarrier());
			// 发卡方
			eidInfo.setIssuerOrg(idInfo.getIssuerOrg());
			eidInfo.setCarrierType(idInfo.getCarrierType());
			// cosVersion
			eidInfo.setCosVersion(idInfo.getCosVersion());
			// fwVersion
			eidInfo.setFwVersion(idInfo.getFwVersion());
			eidInfo.setDeveloper(idInfo.getDeveloper());
			eidInfo.setAppletVersion(idInfo.getAppletVersion());

			SdkLog.debug("TeIDEngine eID -> idcarrier = \"" + eidInfo.getIdcarrier() + "\"");
			SdkLog.debug("TeIDEngine eID -> issuerOrg = \"" + eidInfo.getIssuerOrg() + "\"");
			SdkLog.debug("TeIDEngine eID -> carrierType = \"" + eidInfo.getCarrierType() + "\"");
			SdkLog.debug("TeIDEngine eID -> cosVersion = \"" + eidInfo.getCosVersion() + "\"");
			SdkLog.debug("TeIDEngine eID -> fwVersion = \"" + eidInfo.getFwVersion() + "\"");
			SdkLog.debug("TeIDEngine eID -> developer = \"" + eidInfo.getDeveloper() + "\"");
			SdkLog.debug("TeIDEngine eID -> appletVersion = \"" + eidInfo.getAppletVersion() + "\"");

			lastError = "";
			ret = TeIDServiceResult.TEID_SUCCESS.getIndex();

		} catch (RemoteException e) {
			lastError = "geteIDInfo失败：" + e.toString();
			SdkLog.debug("TeIDEngine eID -> " + lastError);
		}

		return ret;
	}

	@Override
	public long transmitSignData(String data, EidResultHolder holder) {
		long ret = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();

		// The command is logged before the call, so it appears in the log even when the service
		// call throws.
		SdkLog.debug("TeIDEngine eID -> transmit - signCmd = \"" + data + "\"");

		try {
			SdkLog.debug("TeIDEngine eID -> transmit BEGIN");

			// data is passed to the service as given. The data field of the JSON reply becomes
			// holder.payload.
			RespParams resp = service.openChannel(data);

			SdkLog.debug("TeIDEngine eID -> transmit END");

			long resultCode = resp.getResultCode();
			if (0 != resultCode) {
				lastError = "transmit失败：" + resp.getResultDetail() + "（" + resultCode + "）";
				SdkLog.debug("TeIDEngine eID -> " + lastError);
				return resultCode;
			}

			String respDetail = resp.getResultDetail();
			SdkLog.debug("TeIDEngine eID -> transmit - resultDetail = " + respDetail);

			// 解析JSON格式获取数据
			DataPayload dataPayload = null;
			try {
				dataPayload = ResponseParser.parseData(respDetail);
			} catch (JSONException e) {
				lastError = "transmit失败：" + e.toString();
				SdkLog.debug("TeIDEngine eID -> " + lastError);
				return ret;
			}

			// holder.payload is set only when the reply parses. A nonzero service code or a
			// JSONException returns before this point, leaving holder unchanged.
			holder.payload = dataPayload.getData();
			SdkLog.debug("TeIDEngine eID -> transmit - data = " + holder.payload);

			lastError = "";
			ret = TeIDServiceResult.TEID_SUCCESS.getIndex();

		} catch (RemoteException e) {
			lastError = "transmit失败：" + e.toString();
			SdkLog.debug("TeIDEngine eID -> " + lastError);
		}

		return ret;
	}

	@Override
	public long createEid() {
		long ret = TeIDServiceResult.TEID_COMMON_ERROR.getIndex();

		try {
			SdkLog.debug("TeIDEngine eID -> createeID BEGIN");

			// Only the result code decides the outcome; the result detail is not parsed on
			// success.
			RespParams resp = service.getAppRequestQrCode();

			SdkLog.debug("TeIDEngine eID -> createeID END");

			long resultCode = resp.getResultCode();
			if (0 != resultCode) {
				lastError = "createeID失败：" + resp.getResultDetail() + "（" + resultCode + "）";
				SdkLog.debug("TeIDEngine eID -> " + lastError);
				return resultCode;
			}

			SdkLog.debug("TeIDEngine eID -> createeID成功");

			lastError = "";
			ret = TeIDServiceResult.TEID_SUCCESS.getIndex();

		} catch (RemoteException e) {
			lastError = "createeID失败：" + e.toString();
			SdkLog.debug(lastError);
		}

		return ret;
	}

	@Override
	public String getMessage() {
		// Returns the description left by the latest failing call. It is empty initially and after
		// a success of any operation other than checkEidAvailable, and the constructor's version
		// query never sets it.
		return lastError;
	}

}
