/*
 * Runs eID requests on a dedicated looper thread and posts each result back to a caller's handler.
 * After start(), callers take the handler from getHandler and send what 20, 18 or 19 with an
 * Object[] of arguments; handleMessage then runs an availability probe, a carrier-identity query
 * or a signing step. Every operation first picks a channel, either the embedded secure element
 * through the sign engine or card channels probed through VCardApi_FFT, and leaves that choice in
 * channelPolicy and channelOpened for the steps that follow. Each result arrives as a what 0
 * message whose obj is an EidResultModel. shutdown stops the looper and drops the callback
 * handler.
 */
package com.solvetec.photoeid;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.utils.StringUtil;
import cn.telvotec.mobile.opensdk.openapi.TeIDSignEngine;
import cn.telvotec.mobile.opensdk.authapi.ReqParams;
import cn.telvotec.mobile.opensdk.openapi.req.TeIDChannelSelectPolicy;
import cn.telvotec.mobile.opensdk.authapi.StringResult;
import cn.telvotec.mobile.opensdk.authapi.TeIDResultCode;

import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.manager.VCardApi_FFT;
import com.solvetec.eid.manager.keyboard.OP;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.SQApplication;
import com.solvetec.froadeid.base.libs.sdk.EIDCheckType;
import com.solvetec.froadeid.base.libs.sdk.EIDType;
import com.solvetec.libreadcard.constants.HaveEidPhoneConsts;

import java.util.ArrayList;

public class EseEidRouterThread extends HandlerThread implements Handler.Callback {

    /**
     * Used as the thread's name and as the log tag for every log call.
     */
    private static final String threadName="ESEeIDRouterThread";
    /**
     * Body of the operate 17 / 2406 failure that is posted when no usable channel is found.
     */
    public static final String noChannelMessage="无可用通信通道";
    /**
     * Returned by getLastErrorMessage when the engine gives no error text.
     */
    public static final String defaultErrorMessage="接口返回失败";

    /**
     * Passed as the service id on every ESE request: the availability probe, channel detection and
     * non-stand carrier queries.
     */
    private static final String serviceIdKey="serviceId";

    private TeIDSignEngine signEngine;

    /**
     * Most recent result text or error, overwritten by each operation.
     */
    private String lastMessage;
    /**
     * Set by selectChannel, or by the create shortcut in getCarrierIdentity, and read right after
     * to decide whether an operation goes ahead. It keeps its value between requests.
     */
    private boolean channelOpened=false;

    private Handler workerHandler;
    private Handler callbackHandler;

    /**
     * Starts true, turns false once the looper is prepared, and turns true again when run ends or
     * shutdown is called.
     */
    private boolean idle=true;
    /**
     * Passed to openChannel each time card channels are probed.
     */
    private String applicationAid="A000000003454944";

    /**
     * Only PHONE_INSIDE_EID_ONLY changes behaviour: in getAvailableChannels it skips the
     * card-channel probe.
     */
    private EIDCheckType checkType=EIDCheckType.PHONE_INSIDE_EID_FIRST;

    public EseEidRouterThread(Handler callbackHandler, TeIDSignEngine signEngine) {
        super(threadName);
        this.callbackHandler = callbackHandler;
        this.signEngine=signEngine;
    }

    public EseEidRouterThread(Handler callbackHandler,TeIDSignEngine signEngine, EIDCheckType checkType) {
        super(threadName);
        this.callbackHandler=callbackHandler;
        this.signEngine=signEngine;
        this.checkType=checkType;
    }

    /**
     * Runs on the new thread just before the loop starts, so isIdle reports false only once
     * messages can be handled.
     */
    @Override
    protected void onLooperPrepared() {
        idle=false;
    }

    /**
     * An exception thrown while handling a message leaves the loop and is logged here instead of
     * being rethrown, and idle is reset in finally. The thread then ends.
     */
    @Override
    public void run() {
        try {
            super.run();
        } catch (Exception e) {
            TMKeyLog.e(threadName,"run>>>exception"+e.getMessage());
        }finally {
            idle=true;
        }
    }

    /**
     * quit drops any pending messages. Clearing callbackHandler makes every later result post
     * skip, because each send checks it for null.
     */
    public void shutdown(){
        idle=true;
        quit();
        interrupt();
        this.callbackHandler=null;
    }

    /**
     * Carrier identifier taken from a successful ESE GetInfo in detectChannelType.
     */
    private String eseIdentifier=null;

    /**
     * Channel used by the next engine call. It is set by detectChannelType, selectChannel or the
     * create shortcut in getCarrierIdentity.
     */
    private TeIDChannelSelectPolicy channelPolicy=null;

    public void setCheckType(EIDCheckType checkType) {
        TMKeyLog.d(threadName, "setCheckType() called with: checkType = [" + checkType + "]");
        this.checkType = checkType;
    }

    public void setChannelOpened(boolean channelOpened) {
        this.channelOpened = channelOpened;
    }


    /**
     * getLooper returns null when the thread is not alive, so start must be called first. The
     * handler is built once and reused, and it routes messages to handleMessage on this thread.
     */
    public Handler getHandler() {
        if(getLooper()==null)
            return null;
        if(workerHandler==null){
            workerHandler=new Handler(getLooper(),this);
        }
        return workerHandler;
    }

    public boolean isChannelOpened() {
        return channelOpened;
    }

    public boolean isIdle() {
        return idle;
    }

    /**
     * Posts a single operate 20 result. Result 1 means ESE GetInfo returned RC_00. Otherwise, with
     * PHONE_INSIDE_EID_ONLY, the result is 4 if an ESE can be created and 2 if not. With any other
     * check type, card channels are probed: the result is 5 or 0 when one is found and 4 or 2 when
     * none is, the first value in each pair applying when an ESE can be created. For example, an
     * ESE that can be created but fails GetInfo, the FIRST check type and a UICC present give 5.
     * An exception gives code 2 with result 2.
     */
    private void getAvailableChannels(boolean needCreateESEeID) {
        boolean phoneEid=false;
        // Keeps this starting value when the device cannot create an ESE or GetInfo throws, and is
        // then compared with RC_00 like any engine return code.
        long ret=1;

        TMKeyLog.d(threadName, "getAvailableChannels() called with: needCreateESEeID = [" + needCreateESEeID + "]");
        try {
            phoneEid = HaveEidPhoneConsts.isCanCreateESE();
            TMKeyLog.d(threadName, "getAvailableChannels() called with: canCreateESE = [" + phoneEid + "]");
            if(phoneEid) {
                StringResult reqPacket = new StringResult();
                ReqParams reqParams = new ReqParams();
                reqParams.seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_ESE);
                reqParams.setServiceId(serviceIdKey);
                // Asks the engine to create the ESE eID during the query instead of only reading
                // it.
                if (needCreateESEeID) {
                    reqParams.setCreateNow(true);
                }
                try {
                    ret = signEngine.eID_GetInfo(reqParams, reqPacket);
                }catch (Exception e){
                    TMKeyLog.e(threadName, "eID_GetInfo>>>Exception>>>" + e.getMessage());
                    ret = 1;
                }
                TMKeyLog.d(threadName, "getAvailableChannels>>>eID_GetInfo>>>ret:" + ret);
                // If shutdown ran during the blocking engine call, stop here without marking the
                // helper finished and without posting a result.
                if(idle){
                    return;
                }
            }

            // On paths that get past the probe without an exception, the shared router helper is
            // marked finished before any result is posted.
            EidRouterHelper.getInstance().setFinished(true);
            TMKeyLog.d(threadName, "getAvailableChannels() called with: mCheckType = [" + checkType + "]");
            if (TeIDResultCode.RC_00.getIndex() != ret) {
                if (checkType == EIDCheckType.PHONE_INSIDE_EID_ONLY) {
                    TMKeyLog.d(threadName, "getAvailableChannels() called with: needCreateESEeID = [" + needCreateESEeID + "]");
                    if(phoneEid) {
                        lastMessage = "成功";
                        if (callbackHandler != null) {
                            callbackHandler.obtainMessage(0, new EidResultModel(20, 1, 4L, lastMessage)).sendToTarget();
                        }
                    }else{
                        lastMessage = "成功";
                        if (callbackHandler != null) {
                            callbackHandler.obtainMessage(0, new EidResultModel(20, 1, 2L, lastMessage)).sendToTarget();
                        }
                    }
                } else {
                    TMKeyLog.d(threadName, "getAvailableChannels() called with: mCheckType = [" + checkType + "]");
                    // The channel is opened only to list the available types and is closed at
                    // once, so only the list is kept.
                    ArrayList<ChannelType> channelTypes = VCardApi_FFT.getInstance(SQApplication.getAppContext()).openChannel(applicationAid);
                    VCardApi_FFT.getInstance(SQApplication.getAppContext()).closeChannel();

                    if (channelTypes != null && !channelTypes.isEmpty()) {
                        lastMessage = "成功";
                        if(phoneEid){
                            if (callbackHandler != null) {
                                callbackHandler.obtainMessage(0, new EidResultModel(20, 1, 5L, lastMessage)).sendToTarget();
                            }
                        }else{
                            if (callbackHandler != null) {
                                callbackHandler.obtainMessage(0, new EidResultModel(20, 1, 0L, lastMessage)).sendToTarget();
                            }
                        }
                    }else{
                        TMKeyLog.d(threadName, "getAvailableChannels>>>openChannel fail>>>canCreateESE:" + phoneEid);
                        if(phoneEid) {
                            lastMessage = "成功";
                            if (callbackHandler != null) {
                                callbackHandler.obtainMessage(0, new EidResultModel(20, 1, 4L, lastMessage)).sendToTarget();
                            }
                        }else{
                            lastMessage = "成功";
                            if (callbackHandler != null) {
                                callbackHandler.obtainMessage(0, new EidResultModel(20, 1, 2L, lastMessage)).sendToTarget();
                            }
                        }
                    }
                }
            } else {
                    lastMessage = "成功";
                    if (callbackHandler != null) {
                        callbackHandler.obtainMessage(0, new EidResultModel(20, 1, 1L, lastMessage)).sendToTarget();
                    }
            }
        } catch (Exception e) {
            TMKeyLog.e(threadName, "Exception>>>" + e.getMessage());
            lastMessage= e.getMessage();
            if (callbackHandler != null) {
                callbackHandler.obtainMessage(0, new EidResultModel(20, 2, 2L, lastMessage)).sendToTarget();
            }
        } finally {
            // Runs on every exit, including the early return after shutdown.
            releaseChannel();
        }
    }

    /**
     * Turns detectChannelType's code into channelPolicy and channelOpened. A stand request accepts
     * only UICC (1) or an OMA-type channel (2), and a non-stand request accepts only ESE (0). If
     * nothing matches, a non-stand request with create still goes ahead on ESE so the engine can
     * create it. Otherwise it posts operate 17, code 2, result 2406. For example, a non-stand
     * request where ESE fails but a UICC is found gives 1, so fail stays true, and with create
     * false it posts the 2406 failure.
     */
    private void selectChannel(boolean isStandEID, boolean create){
        boolean fail=true;
        int channelAvailable=detectChannelType(isStandEID);
        switch (channelAvailable){
            case 0:
                if(!isStandEID){
                    fail=false;
                    this.channelPolicy=TeIDChannelSelectPolicy.CH_ESE;
                }
                break;

            case 1:
                if(isStandEID) {
                    fail = false;
                    this.channelPolicy = TeIDChannelSelectPolicy.CH_UICC;
                }
                break;

            case 2:
                if(isStandEID) {
                    fail = false;
                    this.channelPolicy = TeIDChannelSelectPolicy.CH_OMA;
                }
                break;

            // Stores the engine's last error. The no-channel branch then overwrites it, so it
            // survives only on the create path.
            case -1:
            default:lastMessage=getLastErrorMessage();
        }

        if(!fail) {
            channelOpened=true;
        }
        else {
            if(!isStandEID && create) {
                channelOpened = true;
                this.channelPolicy = TeIDChannelSelectPolicy.CH_ESE;
            }else{
                lastMessage=noChannelMessage;
                channelOpened=false;
                if(callbackHandler!=null) {
                    callbackHandler.obtainMessage(0, new EidResultModel(17, 2, 2406L, lastMessage)).sendToTarget();
                }
            }
        }
    }

    /**
     * Returns 0 for ESE, 1 for UICC, 2 for OMA, SMS, SMSP or ADN, and -1 when nothing is found or
     * an exception occurs. Stand mode probes only card channels. Non-stand mode asks the engine
     * for the ESE first and probes card channels only if that fails. The first matching entry in
     * list order decides the result, so [OMA, UICC] gives 2.
     */
    private int detectChannelType(boolean sim){
        TMKeyLog.d(threadName,"checkAvailableChannel>>>isStand:"+sim);
        int ret=-1;
        try{
            if(sim) {
                ArrayList<ChannelType> channelTypes = VCardApi_FFT.getInstance(SQApplication.getAppContext()).openChannel(applicationAid);
                VCardApi_FFT.getInstance(SQApplication.getAppContext()).closeChannel();
                TMKeyLog.d(threadName, "checkAvailableChannel>>>channelTypes:" + channelTypes.size());
                if (channelTypes != null && !channelTypes.isEmpty()) {
                    for (ChannelType channelType : channelTypes) {
                        TMKeyLog.d(threadName, "checkAvailableChannel>>>channel:" + channelType);
                        if (channelType == ChannelType.CHANNEL_UICC) {
                            ret =1;
                            break;
                        }
                        if (channelType == ChannelType.CHANNEL_OMA || channelType == ChannelType.CHANNEL_SMS || channelType == ChannelType.CHANNEL_SMSP || channelType == ChannelType.CHANNEL_ADN) {
                            ret = 2;
                            break;
                        }
                    }
                }
            }else{
                StringResult reqPacket=new StringResult();
                ReqParams reqParams = new ReqParams();
                reqParams.seteIDChannelSelectPolicy(TeIDChannelSelectPolicy.CH_ESE);
                reqParams.setServiceId(serviceIdKey);
                long rc = signEngine.eID_GetInfo(reqParams, reqPacket);
                TMKeyLog.d(threadName, "checkAvailableChannel>>>eID_GetInfo>>>ret:" + rc);
                if (TeIDResultCode.RC_00.getIndex() != rc) {
                    // ESE not available: fall back to the card channels
                    ArrayList<ChannelType> channelTypes = VCardApi_FFT.getInstance(SQApplication.getAppContext()).openChannel(applicationAid);
                    VCardApi_FFT.getInstance(SQApplication.getAppContext()).closeChannel();
                    if (channelTypes != null && !channelTypes.isEmpty()) {
                        for (ChannelType channelType : channelTypes) {
                            TMKeyLog.d(threadName, "checkAvailableChannel>>>channel:" + channelType);
                            if (channelType == ChannelType.CHANNEL_UICC) {
                                ret=1;
                                break;
                            }
                            if (channelType == ChannelType.CHANNEL_OMA || channelType == ChannelType.CHANNEL_SMS || channelType == ChannelType.CHANNEL_SMSP || channelType == ChannelType.CHANNEL_ADN) {
                                ret = 2;
                                break;
                            }
                        }
                    }
                }else{
                    // On ESE success this also records the identifier and sets channelPolicy to
                    // CH_ESE before selectChannel runs.
                    ret=0;
                    eseIdentifier=reqPacket.data;
                    channelPolicy=TeIDChannelSelectPolicy.CH_ESE;
                    TMKeyLog.d(threadName,"checkAvailableChannel>>>获取ESEeID 载体标识成功,检测通道成功-->"+eseIdentifier);
                }
            }
        }catch (Exception e){
            TMKeyLog.e(threadName, e.getMessage());
        }finally {
            releaseChannel();
        }
        return ret;
    }

    /**
     * Posts operate 18. It sends code 1 with the engine data on RC_00, code 2 with rc and the last
     * error otherwise, and 2407 with the exception text if GetInfo throws. A create request for
     * non-stand skips detection, because the ESE may not exist yet. If selection fails,
     * selectChannel has already posted its 17 failure, so nothing more is sent.
     */
    private void getCarrierIdentity(boolean isStand,boolean create){
        long rc=1;

        if(create && !isStand){
            channelOpened=true;
            channelPolicy=TeIDChannelSelectPolicy.CH_ESE;
        }else {
            selectChannel(isStand, create);
        }

        if (channelOpened) {
            TMKeyLog.d(threadName, "获取载体标识-->通道打开成功");
            try {
                StringResult reqPacket = new StringResult();
                ReqParams reqParams = new ReqParams();
                reqParams.seteIDChannelSelectPolicy(channelPolicy);
                // The service id and create flag are sent only for ESE requests. Stand requests
                // carry only the channel policy.
                if (!isStand) {
                    reqParams.setServiceId(serviceIdKey).setCreateNow(create);
                }
                rc = signEngine.eID_GetInfo(reqParams, reqPacket);
                TMKeyLog.d(threadName, "获取载体标识-->ret:" + rc);
                if (TeIDResultCode.RC_00.getIndex() != rc) {
                    lastMessage=signEngine.eID_GetLastError();
                    TMKeyLog.d(threadName, "获取载体标识-->message:" + lastMessage);
                    if (callbackHandler != null) {
                        callbackHandler.obtainMessage(0, new EidResultModel(18, 2, rc, lastMessage)).sendToTarget();
                    }
                } else {
                    TMKeyLog.d(threadName, "获取载体标识-->reqPacket.data:" + reqPacket.data);
                    if (callbackHandler != null) {
                        callbackHandler.obtainMessage(0, new EidResultModel(18, 1, rc, reqPacket.data)).sendToTarget();
                    }
                }
            }catch (Exception e){
                if (callbackHandler != null) {
                    callbackHandler.obtainMessage(0, new EidResultModel(18, 2, 2407L, "eID_GetInfo方法异常("+e.getMessage()+")")).sendToTarget();
                }
            } finally{
                releaseChannel();
                TMKeyLog.d(threadName, "获取载体标识-->已关闭通道");
            }
        } else {
            TMKeyLog.d(threadName, "获取载体标识-->通道打开失败");
        }
    }

    /**
     * Signing never creates an ESE, so a non-stand request with no ESE ends with the 17 / 2406
     * failure. Empty data gives operate 19, code 2, result 2408 without calling the engine.
     * Otherwise the result is code 1 with the signature data or code 2 with the engine's last
     * error.
     */
    private void signData(boolean isStand,String data){
        long rc=1;
        selectChannel(isStand,false);
        if (channelOpened) {
            TMKeyLog.d(threadName, "eid签名数据-->通道打开成功");
            if (StringUtil.isEmpty(data)) {
                if (callbackHandler != null) {
                    callbackHandler.obtainMessage(0, new EidResultModel(19, 2, 2408L, "签名指令数据为空")).sendToTarget();
                }
            }else {
                StringResult reqPacket = new StringResult();
                // For a SIM eID or a stand request, the OMA manager is switched to keyboard
                // signing before the engine signs.
                if(EIDType.SIM_EID == GlobalBeanManager.getInstance().getCurrentEidType() || isStand){
                    EIDCardOMAManager.getInstance(SQApplication.getAppContext()).setCurrentOP(OP.KEYBOARDSIGN);
                }
                rc = signEngine.eID_PerformSign(data, reqPacket);
                // Released right after signing, before the result is reported.
                releaseChannel();
                TMKeyLog.d(threadName, "eid签名数据-->已关闭通道");
                if (TeIDResultCode.RC_00.getIndex() != rc) {
                    lastMessage = signEngine.eID_GetLastError();
                    TMKeyLog.d(threadName, "eid签名数据-->" + lastMessage);
                    if (callbackHandler != null) {
                        callbackHandler.obtainMessage(0, new EidResultModel(19, 2, rc, lastMessage)).sendToTarget();
                    }
                } else {
                    TMKeyLog.d(threadName, "eid签名数据-->" + reqPacket.data);
                    if (callbackHandler != null) {
                        callbackHandler.obtainMessage(0, new EidResultModel(19, 1, rc, reqPacket.data)).sendToTarget();
                    }
                }
            }
        } else {
            TMKeyLog.d(threadName, "eid签名数据-->通道打开失败");
        }
    }

    /**
     * msg.obj must be an Object[] shaped as [needCreate] for 20, [isStand, create] for 18, or
     * [isStand, data] for 19. A wrong shape throws, which ends the loop through run. Other what
     * values are ignored, and true is returned in every case, so the Handler's own handleMessage
     * never runs.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what== 20){
            Object[] params= (Object[]) msg.obj;
            getAvailableChannels((boolean)params[0]);
        }else if(msg.what==18){
            Object[] params= (Object[]) msg.obj;
            getCarrierIdentity((boolean)params[0],(boolean)params[1]);
        }else if(msg.what==19){
            Object[] params= (Object[]) msg.obj;
            signData((boolean)params[0],(String)params[1]);
        }
        return true;
    }

    private void releaseChannel() {
    }

    /**
     * TextUtils.isEmpty counts null as empty, so both null and empty engine text give
     * defaultErrorMessage.
     */
    private String getLastErrorMessage() {
        String message = signEngine.eID_GetLastError();
        if (TextUtils.isEmpty(message)) {
            return defaultErrorMessage;
        }
        return message;
    }
}
