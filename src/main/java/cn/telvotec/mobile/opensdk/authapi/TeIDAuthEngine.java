/*
 * Fronts an eID service with one engine object per process, reached through eID_GetInstance.
 * eID_BuildReqPacket must succeed before eID_Auth works: it links a service, learns the concrete
 * channel (ese or solsalia) and stores it in chatType, which eID_Auth and eID_GetUsedType read.
 * Each public operation returns a TeIDResultCode index and records a readable message in
 * lastError, which is reset to empty on success. Operations share the EidServiceManager router:
 * they link or find a service, take its adapter, call it inside synchronized(this), and then
 * unlink. Fields such as serviceId, createNow, strRelationId and chatType persist between calls,
 * so their order matters.
 */
package cn.telvotec.mobile.opensdk.authapi;

import android.content.Context;
import android.text.TextUtils;

import cn.telvotec.mobile.opensdk.core.channel.EidServiceManager;
import cn.telvotec.mobile.opensdk.core.cmd.CmdParser;
import cn.telvotec.mobile.opensdk.core.cmd.SignCommand;
import cn.telvotec.mobile.opensdk.core.common.ByteUtils;
import cn.telvotec.mobile.opensdk.core.common.SdkLog;
import cn.telvotec.mobile.opensdk.core.dispatch.Message2;
import cn.telvotec.mobile.opensdk.core.dispatch.SdkOperation;
import cn.telvotec.mobile.opensdk.core.spl.SplUpdater;
import cn.telvotec.service.defines.TeIDServiceResult;

import java.util.ArrayList;

/**
 * Holds per-process session state. chatType uses 255 for no channel, 4 for ese and 3 for solsalia;
 * only eID_BuildReqPacket sets it to 4 or 3.
 */
public class TeIDAuthEngine {
	private static final String TAG = TeIDAuthEngine.class.getName();
	// LOG
	private static final String LOG_TAG = "eID-Auth-Engine";

	// 单例
	private static volatile TeIDAuthEngine oneInstance = null;

	// 上下文
	private Context context = null;
	// 交互通道类型(255表示无)
	private int chatType = 255;
	// 服务ID
	private String serviceId = "";
	// 立即创建标识
	private boolean createNow = false;
	// 请求标识
	private String strRelationId = "";
	// 最后错误
	private String lastError = "";
	// 连接管理和路由
	private EidServiceManager router = null;
	// SPL更新
	private SplUpdater splHandler = null;

	/**
	 * 获取引擎实例(单例)
	 * 
	 * @param context 上下文
	 * @return 引擎对象
	 */
	public static TeIDAuthEngine eID_GetInstance(Context context) {
		// Double-checked locking on the volatile field builds the engine once. Only the first
		// caller's context is used, and later context arguments are ignored.
		if (null == oneInstance) {
			synchronized (TeIDAuthEngine.class) {
				if (null == oneInstance) {
					oneInstance = new TeIDAuthEngine(context);
				}
			}
		}
		return oneInstance;
	}

	/**
	 * 获取引擎库版本
	 * 
	 * @return 版本号
	 */
	public static String eID_GetVersion() {
		// Fixed library version string, also logged once by the private constructor.
		String strVer = "v3.1.15.4";
		return strVer;
	}

	/** 
	 * 打开或关闭日志打印
	 * 
	 * @param enable  true:打开日志  false:关闭日志
	 */
	public static void eID_EnableLog(boolean enable) {
		// Turns SDK logging on or off under LOG_TAG, as a static switch that needs no engine
		// instance.
		SdkLog.enableWithTag(enable, LOG_TAG);
	}

	// ----------------------------------------------------------------------

	private TeIDAuthEngine() {
		// Starts with no channel (255) and empty ids and error, so eID_Auth returns RC_05 until
		// eID_BuildReqPacket succeeds.
		this.chatType = 255;
		this.serviceId = "";
		this.createNow = false;
		this.strRelationId = "";
		this.lastError = "";
		String strVer = eID_GetVersion();
		SdkLog.debug("eID SDK VERSION："+strVer);
	}

	private TeIDAuthEngine(Context context) {
		this();
		// Keeps the application context rather than the caller's, so the process-lifetime
		// singleton does not keep a shorter-lived context alive. A null context throws here.
		this.context = context.getApplicationContext();
		this.splHandler = new SplUpdater(this.context);
		// The SPL updater is started exactly once, because this constructor runs only when the
		// singleton is first built.
		this.splHandler.start();
		this.router = EidServiceManager.getInstance(this.context);
	}

	private String buildLastError(long iReturnCode) {
		return this.buildLastError(iReturnCode, "");
	}

	private String buildLastError(long iReturnCode, String newError) {
		return this.buildLastError(iReturnCode, newError, "");
	}

	/**
	 * Builds lastError from the code's meaning plus optional detail. With meaning M, newError "X"
	 * and optError "TYPE_ESE", the result is "M(TYPE_ESE->X)". With no optError it is "M(X)". With
	 * an empty newError it is just "M", and optError is ignored.
	 */
	private String buildLastError(long iReturnCode, String newError, String optError) {
		String error = TeIDResultCode.getEnum(iReturnCode).getMeaning();
		if (TextUtils.isEmpty(newError)) {
			this.lastError = error;
		} else {
			if (TextUtils.isEmpty(optError)) {
				this.lastError = error + "(" + newError + ")";
			} else {
				this.lastError = error + "(" + optError + "->" + newError + ")";
			}
		}
		return this.lastError;
	}

	private void setLastError(String string) {
		this.lastError = string;
	}

	// ----------------------------------------------------------------------

	/**
	 * 认证（授权） <br/>
	 *
	 * @param eIDCmd 授权指令
	 * @param respPacket 授权结果
	 * @return 合作方自定义返回码(见TeIDResultCode)
	 */
	public long eID_Auth(String /* in */eIDCmd, StringResult respPacket /* out */) {
		SdkLog.debug("eID_Auth - eIDCmd = \"" + eIDCmd + "\"");

		// Precondition: a prior successful eID_BuildReqPacket must have set chatType to 4 or 3.
		if (255 == this.chatType) {
			// 默认通道为空
			this.buildLastError(TeIDResultCode.RC_05.getIndex());
			return TeIDResultCode.RC_05.getIndex();
		}

		// 入参检测
		if (!ByteUtils.isNonBlankNoSpaces(eIDCmd)) {
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), "参数eIDCmd无效");
			return TeIDResultCode.RC_01.getIndex();
		}
		if (null == respPacket) {
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), "参数respPacket为空");
			return TeIDResultCode.RC_01.getIndex();
		}
		// The output is cleared before parsing, so any failure below leaves respPacket.data empty
		// rather than holding a stale response.
		respPacket.data = "";

		// 解析请求包
		CmdParser parser = new CmdParser();
		// The parser reads the command according to the current channel type. On failure, its
		// status text becomes the detail of RC_06.
		boolean bReturn = parser.parseCmd(this.chatType, eIDCmd);
		if (!bReturn) {
			this.buildLastError(TeIDResultCode.RC_06.getIndex(), parser.getStatus());
			return TeIDResultCode.RC_06.getIndex();
		}
		// The relation id is kept in a field and echoed into the response packet built below.
		this.strRelationId = parser.getRelationId();
		String strEidCmd = parser.getEidCmd();
		SdkLog.debug("eID_Auth - apdu = \"" + strEidCmd + "\"");
		
		// The policy and tag chosen here are used only for routing and as the label in error
		// messages. Values other than 4 or 3 keep "all" and TYPE_AUTO.
		TeIDTypeSelectPolicy typePolicy = TeIDTypeSelectPolicy.TYPE_AUTO;
		String strChannelTag = "all";
		// chatType 4 and 3 match the channel mapping in eID_BuildReqPacket: 4 is "ese", 3 is
		// "solsalia".
		if (4 == chatType) {
			strChannelTag = "ese";
			typePolicy = TeIDTypeSelectPolicy.TYPE_ESE;
		}
		else if (3 == chatType) {
			strChannelTag = "solsalia";
			typePolicy = TeIDTypeSelectPolicy.TYPE_SOLSALIA;
		}
		SdkLog.debug("eID_Auth - channelTarget = \"" + strChannelTag + "\"");
		
		// 获取服务
		this.router.linkService(strChannelTag, "auth");
		SdkOperation adapter = this.router.getAdapter();
		if (!EidServiceManager.isKnownAdapter(adapter)) {
			this.router.unlinkService();
			this.buildLastError(TeIDResultCode.RC_07.getIndex(),"无可用的eID", typePolicy.toString());
			return TeIDResultCode.RC_07.getIndex();
		}
		// 检测可用性
		long iAbilities = this.router.getAbility();
		if (!EidServiceManager.isEidCapable(iAbilities)) {
			this.router.unlinkService();
			// When the ability value has no matching tag, strAbilitiesTag stays empty.
			// buildLastError then ignores the policy label and stores only the RC_07 meaning.
			TeIDAbilitiesTag abilitiesTag = TeIDAbilitiesTag.getEnum(iAbilities);
			String strAbilitiesTag = "";
			if( null != abilitiesTag ){
				strAbilitiesTag = abilitiesTag.getMeaning()+"("+iAbilities+")";
			}
			SdkLog.debug("eID_Auth失败："+strAbilitiesTag);
			this.buildLastError(TeIDResultCode.RC_07.getIndex(), strAbilitiesTag, typePolicy.toString());
			return TeIDResultCode.RC_07.getIndex();
		}

		// 发送指令
		Message2 msg = new Message2();
		long iResultCode;
		// Adapter calls are serialized on the engine's monitor, so concurrent public calls do not
		// interleave on the device.
		synchronized (this) {
			iResultCode = adapter.dispatch(strEidCmd, msg);
		}
		// The service is released right after dispatch, before the result is examined, so the
		// success and failure paths below need no unlink of their own.
		this.router.unlinkService();
		if (TeIDResultCode.RC_00.getIndex() != iResultCode) {

			// A user cancellation maps to RC_04. Any other non-success code maps to RC_03. Both
			// use the adapter name as the error detail.
			if (TeIDServiceResult.TEID_USER_CANNCELED.getIndex() == iResultCode) {
				String errorName = adapter.getName();
				SdkLog.debug(errorName);
				this.buildLastError(TeIDResultCode.RC_04.getIndex(), errorName, typePolicy.toString());
				return TeIDResultCode.RC_04.getIndex();
			}
			else {
				this.buildLastError(TeIDResultCode.RC_03.getIndex(), adapter.getName(), typePolicy.toString());
				return TeIDResultCode.RC_03.getIndex();
			}
		}
		// 成功返回，组装返回包
		String strResultData = msg.text;
		SdkLog.debug("eID_Transmit - resultData = \"" + strResultData + "\"");
		// The response is built from the SDK version, a fixed byte 4, the relation id as UTF-8,
		// and the returned hex data, in that order.
		respPacket.data = (new SignCommand())
				.addVersion()
				.addByte(4)
				.addUtf8(this.strRelationId)
				.addHexField(strResultData)
				.build();
		SdkLog.debug("eID_Auth - result.data = \"" + respPacket.data + "\"");
		this.setLastError("");
		return TeIDResultCode.RC_00.getIndex();
	}

	/**
	 * 创建请求报文
	 *
	 * @param params 请求参数
	 * @param reqPacket 请求结果
	 * @return 合作方自定义返回码(见TeIDResultCode)
	 */
	public long eID_BuildReqPacket(ReqParams params /* in */, StringResult reqPacket /* out */) {
		// 入参检测
		if (null == params) {
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), "参数params为空");
			return TeIDResultCode.RC_01.getIndex();
		}
		TeIDTypeSelectPolicy typePolicy = params.geteIDTypeSelectPolicy();

		SdkLog.debug("eID_BuildReqPacket - eIDTypeSelectPolicy = "+typePolicy);
		// A missing policy or TYPE_NONE is rejected before the output argument is checked.
		if ((null == typePolicy) || (TeIDTypeSelectPolicy.TYPE_NONE == typePolicy)) {
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), "参数params的eID类型选择策略无效");
			return TeIDResultCode.RC_01.getIndex();
		}
		if (null == reqPacket) {
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), "参数reqPacket为空");
			return TeIDResultCode.RC_01.getIndex();
		}
		// createNow and serviceId are stored before serviceId is validated, so a rejected call
		// still overwrites both fields.
		this.createNow = params.isCreateNow();
		SdkLog.debug("eID_BuildReqPacket - createNow = "+ this.createNow);
		this.serviceId = params.getServiceId();
		SdkLog.debug("eID_BuildReqPacket - serviceId = "+ this.serviceId);
		if (!ByteUtils.isNonBlankNoSpaces(this.serviceId)) {
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), "参数params的serviceId无效");
			return TeIDResultCode.RC_01.getIndex();
		}
		// The caller's id is transformed by the router, and that form is what the router is
		// configured with and later calls keep.
		this.serviceId = this.router.makeServiceId(this.serviceId);
		this.router.configure(this.serviceId, this.createNow);
		// 服务建立连接
		String channel = "all";
		// Maps the policy to a link tag: TYPE_ESE to "ese", TYPE_SOLSALIA to "solsalia", and
		// anything else (for example TYPE_AUTO) to "all".
		if (typePolicy == TeIDTypeSelectPolicy.TYPE_ESE) {
			channel = "ese";
		}
		else if (typePolicy == TeIDTypeSelectPolicy.TYPE_SOLSALIA) {
			channel = "solsalia";
		}
		SdkLog.debug("eID_BuildReqPacket - channelTag = "+channel);
		this.router.linkService(channel, "auth");
		SdkOperation adapter = this.router.getAdapter();
		if (!EidServiceManager.isKnownAdapter(adapter)) {
			this.router.unlinkService();
			this.buildLastError(TeIDResultCode.RC_07.getIndex(), "无可用的eID",typePolicy.toString());
			return TeIDResultCode.RC_07.getIndex();
		}

		reqPacket.data = "";
		// chatType is reset before the router reports which concrete channel it linked. A request
		// for "all" therefore ends as 4 (ese) or 3 (solsalia), and any failure from here on leaves
		// eID_Auth returning RC_05 until a later call succeeds.
		this.chatType = 255;
		channel = this.router.getChannel();
		SdkLog.debug("eID_BuildReqPacket - channel = "+channel);
		// Only "ese" or "solsalia" give a usable channel type. Any other reported channel returns
		// RC_07 with chatType left at 255.
		if( channel.equals("ese") ){
			this.chatType = 4;
		} else if( channel.equals("solsalia")) {
			this.chatType = 3;
		} else {
			this.router.unlinkService();
			SdkLog.debug("无可用的eID");
			this.buildLastError(TeIDResultCode.RC_07.getIndex(), "无可用的eID");
			return TeIDResultCode.RC_07.getIndex();
		}

		long abilities = this.router.getAbility();
		// First attempt: when the eID is already capable, export its carrier straight into
		// reqPacket. A failed export falls through to the later paths instead of returning.
		if (EidServiceManager.isEidCapable(abilities)) {
			long resultCode = this.router.exportIdcarrier(channel,this.chatType,reqPacket);
			if (TeIDResultCode.RC_00.getIndex() == resultCode) {
				this.router.unlinkService();
				this.setLastError("");
				return TeIDResultCode.RC_00.getIndex();
			}
		}
		// An ability value equal to the user-cancel code stops here with RC_04, using the router's
		// error message as detail.
		if (TeIDServiceResult.TEID_USER_CANNCELED.getIndex() == abilities) {
			this.router.unlinkService();
			String errorName = this.router.getErrorMessage();
			SdkLog.debug(errorName);
			this.buildLastError(TeIDResultCode.RC_04.getIndex(), errorName, TeIDTypeSelectPolicy.TYPE_ESE.toString());
			return TeIDResultCode.RC_04.getIndex();
		}
		// 创建后导出
		if (this.createNow && EidServiceManager.isEidUsable(abilities)) {
			long iResultCode;
			synchronized (this) {
				iResultCode = adapter.getTimeout();
			}
			if (TeIDServiceResult.TEID_SUCCESS.getIndex() != iResultCode) {
				if (TeIDServiceResult.TEID_USER_CANNCELED.getIndex() != abilities) {
					this.router.unlinkService();
					String errorName = adapter.getName();
					SdkLog.debug(errorName);
					// A failing creation step reports RC_08 with the adapter name as detail.
					this.buildLastError(TeIDResultCode.RC_08.getIndex(), errorName);
					return TeIDResultCode.RC_08.getIndex();
				}
				// 一旦是用户主动取消，直接返回
				this.router.unlinkService();
				String errorName = this.router.getErrorMessage();
				SdkLog.debug(errorName);
				this.buildLastError(TeIDResultCode.RC_04.getIndex(), errorName,TeIDTypeSelectPolicy.TYPE_ESE.toString());
				return TeIDResultCode.RC_04.getIndex();
			}
			long iResultCodeRTV = this.router.exportIdcarrier(channel,this.chatType,reqPacket);
			if (TeIDResultCode.RC_00.getIndex() == iResultCodeRTV) {
				this.router.unlinkService();
				this.setLastError("");
				return TeIDResultCode.RC_00.getIndex();
			}
		}
		// 导出失败
		this.router.unlinkService();
		// chatType is 4 or 3 at this point, so the outcome depends only on reqPacket.data. A
		// failed export that still left data in it returns RC_00, while empty data returns RC_02.
		if ((255 == this.chatType) || TextUtils.isEmpty(reqPacket.data)) {
			SdkLog.debug("无可用的eID");
			this.buildLastError(TeIDResultCode.RC_02.getIndex(), "无可用的eID");
			return TeIDResultCode.RC_02.getIndex();
		}
		this.setLastError("");
		return TeIDResultCode.RC_00.getIndex();
	}

	/**
	 * 获取最后错误
	 *
	 * @return 错误信息
	 */
	public String eID_GetLastError() {
		// Returns the message left by the most recent call that set it. It is empty after a
		// success.
		return this.lastError;
	}

	/**
	 * 返回最新类型
	 * 
	 * @return 类型
	 */
	public TeIDType eID_GetUsedType() {
		TeIDType type = TeIDType.TYPE_NONE;

		// This getter also writes lastError: the RC_05 message when no channel is set, otherwise
		// empty.
		if (255 == this.chatType) {
			this.buildLastError(TeIDResultCode.RC_05.getIndex());
		} else {
			// 4 maps to TYPE_ESE and 3 to TYPE_SOLSALIA. Any other value returns TYPE_NONE but
			// still clears lastError.
			switch (this.chatType) {
			case 4:
				type = TeIDType.TYPE_ESE;
				break;

			case 3:
				type = TeIDType.TYPE_SOLSALIA;
				break;

			default:
				break;
			}
			this.setLastError("");
		}

		return type;
	}

	/**
	 * 创建eID应用请求码
	 *
	 * @param params 请求参数
	 * @param eIDAppReqCode 请求码
	 * @return 合作方自定义返回码(见TeIDResultCode)
	 */
	public long eID_GeteIDAppReqCode(ReqParams params /* in */, StringResult eIDAppReqCode /* out */) {
		String strTag = "eID_GeteIDAppReqCode失败：";
		String strParams = "参数params";
		String strReqCode = "参数eIDAppReqCode";

		// 入参检测
		if (null == params) {
			SdkLog.debug( strTag+strParams+"为空" );
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), strParams+"为空");
			return TeIDResultCode.RC_01.getIndex();
		}
		// serviceId is validated here before the policy, the reverse of eID_BuildReqPacket. Either
		// way, a bad value returns RC_01.
		this.serviceId = params.getServiceId();
		if (!ByteUtils.isNonBlankNoSpaces(this.serviceId)) {
			SdkLog.debug( strTag+strParams+"的serviceId无效" );
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), strParams+"的serviceId无效");
			return TeIDResultCode.RC_01.getIndex();
		}
		TeIDTypeSelectPolicy typePolicy = params.geteIDTypeSelectPolicy();
		SdkLog.debug("eID_GeteIDAppReqCode - eIDTypeSelectPolicy = "+typePolicy);
		if ((null == typePolicy) || (TeIDTypeSelectPolicy.TYPE_NONE == typePolicy)) {
			SdkLog.debug( strTag+strParams+"的eID类型选择策略无效" );
			this.buildLastError(TeIDResultCode.RC_01.getIndex(),strParams+"的eID类型选择策略无效");
			return TeIDResultCode.RC_01.getIndex();
		}
		if (null == eIDAppReqCode) {
			SdkLog.debug( strTag+strReqCode+"为空" );
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), strReqCode+"为空");
			return TeIDResultCode.RC_01.getIndex();
		}

		// 获取服务
		String channel = "all";
		if( typePolicy == TeIDTypeSelectPolicy.TYPE_ESE ){
			channel = "ese";
		} else if( typePolicy == TeIDTypeSelectPolicy.TYPE_SOLSALIA ){
			channel = "solsalia";
		}

		this.serviceId = this.router.makeServiceId(this.serviceId);
		// Creation is forced off for request-code queries, whatever createNow holds from earlier
		// calls.
		this.router.configure(this.serviceId, false);

		SdkLog.debug( "linkeIDService - channelTag = " + channel );
		// Linked for the "app_req_code" purpose instead of "auth". chatType is not touched, so a
		// later eID_Auth still uses the channel from eID_BuildReqPacket.
		this.router.linkService(channel, "app_req_code");
		SdkOperation adapter = this.router.getAdapter();
		if (!EidServiceManager.isKnownAdapter(adapter)) {
			this.router.unlinkService();
			SdkLog.debug( strTag+"无可用的eID" );
			this.buildLastError(TeIDResultCode.RC_09.getIndex(), "无可用的eID",typePolicy.toString());
			return TeIDResultCode.RC_09.getIndex();
		}

		// 测试是否可用
		long iAbilities = this.router.getAbility();
		// The request code is produced only when the abilities allow digital-id use. The adapter
		// writes the code into msg.text.
		if (EidServiceManager.isDigitalIdCapable(iAbilities)) {
			Message2 msg = new Message2();
			long resultCode;
			synchronized (this) {
				resultCode = adapter.handleParams(msg);
			}
			this.router.unlinkService();
			// Any non-zero adapter result is a failure reported as RC_09. Here the label is the
			// channel tag rather than the policy name.
			if( 0 != resultCode){
				String strError = adapter.getName();
				SdkLog.debug( strTag+strError );
				this.buildLastError(TeIDResultCode.RC_09.getIndex(), strError, channel);
				return TeIDResultCode.RC_09.getIndex();
			}
			eIDAppReqCode.data = msg.text;
			SdkLog.debug( "eID_GeteIDAppReqCode - eIDAppReqCode：" + eIDAppReqCode.data );
			this.setLastError("");
			return TeIDResultCode.RC_00.getIndex();
		}

		this.router.unlinkService();
		TeIDAbilitiesTag abilitiesTag = TeIDAbilitiesTag.getEnum(iAbilities);
		String strAbilitiesTag = "";
		if( null != abilitiesTag ){
			strAbilitiesTag = abilitiesTag.getMeaning() + "("+iAbilities+")";
		} else {
			// When the ability value maps to no tag, the router's own error message becomes the
			// detail.
			strAbilitiesTag = this.router.getErrorMessage();
		}
		SdkLog.debug( strTag+strAbilitiesTag );
		this.buildLastError(TeIDResultCode.RC_09.getIndex(), strAbilitiesTag,typePolicy.toString());
		return TeIDResultCode.RC_09.getIndex();
	}

	/**
	 * 创建eID应用请求码
	 * 
	 * @param eIDstatus eID状态
	 * @param appReqCode 应用请求码
	 * @return 合作方自定义返回码(见TeIDResultCode)
	 */
	public long eID_GeteIDAppReqCode(TeIDStatus eIDstatus /* in */, StringResult appReqCode /* out */) {
		String strTag = "eID_GeteIDAppReqCode失败：";
		String strINPara = "参数";
		String strParams = "参数eIDStatus";
		String strReqCode = "参数eIDAppReqCode";

		// 入参检测
		if (null == eIDstatus) {
			SdkLog.debug( strTag+strParams+"为空" );
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), strParams+"为空");
			return TeIDResultCode.RC_01.getIndex();
		}
		if (null == appReqCode) {
			SdkLog.debug( strTag+strReqCode+"为空" );
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), strReqCode+"为空");
			return TeIDResultCode.RC_01.getIndex();
		}
		TeIDType eIDType = eIDstatus.geteIDType();
		// Only the ESE and SOLSALIA types are accepted; any other type, or null, returns RC_01.
		if ((null == eIDType) || ((TeIDType.TYPE_ESE != eIDType) && (TeIDType.TYPE_SOLSALIA != eIDType))) {
			SdkLog.debug( strTag+strINPara+"eIDStatus的eIDType无效或不支持" );
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), strINPara+"eIDStatus的eIDType无效或不支持");
			return TeIDResultCode.RC_01.getIndex();
		}
		TeIDAbilitiesTag abilitiesTag = eIDstatus.geteIDAbilitiesTag();
		if (null == abilitiesTag) {
			SdkLog.debug( strTag+strParams+"的eIDAbilitiesTag无效" );
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), strParams+"的eIDAbilitiesTag无效");
			return TeIDResultCode.RC_01.getIndex();
		}
		// The caller-supplied ability tag must already allow digital-id use. This check happens
		// before any service lookup.
		if (!EidServiceManager.isDigitalIdCapable(abilitiesTag.getIndex())) {
			SdkLog.debug( strTag+strParams+"的eIDAbilitiesTag不支持获取eID应用请求码" );
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), strParams+"的eIDAbilitiesTag不支持获取eID应用请求码");
			return TeIDResultCode.RC_01.getIndex();
		}
		TeIDInfo idinfo = eIDstatus.geteIDInfo();
		if ((null == idinfo) || TextUtils.isEmpty(idinfo.getIdcarrier())) {
			SdkLog.debug( strTag+strParams+"的eIDInfo无效或eIDInfo中的idcarrier为空" );
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), strParams+"的eIDInfo无效或eIDInfo中的idcarrier为空");
			return TeIDResultCode.RC_01.getIndex();
		}

		// 获取服务
		SdkOperation adapter;
		// The service is found by a key built from issuer and carrier id, not by channel. The
		// router's configuration from earlier calls is not changed here.
		String serviceId = EidServiceManager.makeKey(eIDstatus.getIssuer(),idinfo.getIdcarrier());
		this.router.findService(serviceId);
		adapter = this.router.getAdapter();
		if (null == adapter) {
			this.router.unlinkService();
			SdkLog.debug( strTag+"无可用的eID" );
			this.buildLastError(TeIDResultCode.RC_09.getIndex(), "无可用的eID");
			return TeIDResultCode.RC_09.getIndex();
		}

		// 测试是否可用
		Message2 msg = new Message2();
		long resultCode;
		synchronized (this) {
			// The live error code from the adapter is checked again inside the lock. A non-capable
			// value returns RC_09, with its tag meaning or the router message as detail.
			long result = adapter.getErrorCode();
			if( !EidServiceManager.isDigitalIdCapable(result)){
				abilitiesTag = TeIDAbilitiesTag.getEnum(result);
				String strAbilitiesTag = "";
				if( null != abilitiesTag ){
					strAbilitiesTag = abilitiesTag.getMeaning()+"("+result+")";
				} else {
					strAbilitiesTag = this.router.getErrorMessage();
				}
				SdkLog.debug( strTag+strAbilitiesTag );
				this.buildLastError(TeIDResultCode.RC_09.getIndex(), strAbilitiesTag,"ESE");
				return TeIDResultCode.RC_09.getIndex();
			}
			resultCode = adapter.handleParams(msg);
		}
		this.router.unlinkService();
		// Any non-zero result from handleParams returns RC_09 with the adapter name. On success,
		// msg.text becomes the request code.
		if (0 != resultCode) {
			SdkLog.debug( "eID_GeteIDAppReqCode：" + adapter.getName() );
			this.buildLastError(TeIDResultCode.RC_09.getIndex(), adapter.getName(),"ESE");
			return TeIDResultCode.RC_09.getIndex();
		}
		appReqCode.data = msg.text;
		SdkLog.debug( "eID_GeteIDAppReqCode - eIDAppReqCode："+appReqCode.data );
		this.setLastError("");
		return TeIDResultCode.RC_00.getIndex();
	}

	/**
	 * 获取可用eID列表，保存入列表
	 * 
	 * @param params 请求参数
	 * @param eIDStatusList eID状态
	 * @return 合作方自定义返回码(见TeIDResultCode)
	 */
	public long eID_GeteIDStatusList(ReqParams params /* in */, TeIDStatusList eIDStatusList /* out */) {

		String strTag = "eID_GeteIDStateList失败：";
		String strINPara = "参数";
		String strStatusList = "参数eIDStateList";

		if (null == params) {
			SdkLog.debug( strTag+strINPara+"params为空" );
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), strINPara+"params为空");
			return TeIDResultCode.RC_01.getIndex();
		}
		this.serviceId = params.getServiceId();
		if (!ByteUtils.isNonBlankNoSpaces(this.serviceId)) {
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), "参数params的serviceId无效");
			return TeIDResultCode.RC_01.getIndex();
		}

		if (null == eIDStatusList) {
			SdkLog.debug( strTag+strINPara+"eIDStatusList为空" );
			this.buildLastError(TeIDResultCode.RC_01.getIndex(), strINPara+"eIDStatusList为空");
			return TeIDResultCode.RC_01.getIndex();
		}
		// A caller-supplied list is emptied and reused, or created when absent, so the output
		// never holds entries from an earlier call.
		if (null != eIDStatusList.statusList) {
			eIDStatusList.statusList.clear();
		} else {
			eIDStatusList.statusList = new ArrayList<TeIDStatus>();
		}

		// The router cache is cleared before reconfiguring, so the list reflects this query.
		this.router.clearCache();
		this.serviceId = this.router.makeServiceId(this.serviceId);
		this.router.configure(this.serviceId, false);
		// The list is always filled across all channels. The policy in params is not read by this
		// method.
		this.router.fillStatusList("all",eIDStatusList);
		// An empty result returns RC_0A. Any entry at all counts as success.
		if (eIDStatusList.statusList.isEmpty()) {
			this.router.unlinkService();
			SdkLog.debug( strTag+strStatusList+"为空" );
			this.buildLastError(TeIDResultCode.RC_0A.getIndex(), strStatusList+"为空");
			return TeIDResultCode.RC_0A.getIndex();
		}
		this.setLastError("");
		return TeIDResultCode.RC_00.getIndex();
	}
}
