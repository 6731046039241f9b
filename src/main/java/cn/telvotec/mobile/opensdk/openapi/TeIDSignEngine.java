package cn.telvotec.mobile.opensdk.openapi;

import android.content.Context;

import cn.telvotec.mobile.opensdk.authapi.ReqParams;
import cn.telvotec.mobile.opensdk.authapi.StringResult;
import cn.telvotec.mobile.opensdk.authapi.TeIDAuthEngine;
import cn.telvotec.mobile.opensdk.authapi.TeIDResultCode;
import cn.telvotec.mobile.opensdk.openapi.req.TeIDChannelSelectPolicy;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.manager.VCardApi_FFT;
import com.solvetec.eid.simchannel.SimChannel;

import java.util.ArrayList;

/**
 * The signing view of the eID engine: eID_GetInfo builds the carrier's request packet,
 * eID_PerformSign answers an eID sign command, both through TeIDAuthEngine. A request for the
 * SIM's channels (UICC or OMA, the standard eID) reads the carrier id from the SIM eID applet.
 */
public class TeIDSignEngine {
    private final TeIDAuthEngine engine;
    private final Context context;
    /** Why the last SIM eID read failed; null after a request through the engine. */
    private String simError;

    private TeIDSignEngine(TeIDAuthEngine engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    public static TeIDSignEngine eID_GetInstance(Context context) {
        return new TeIDSignEngine(TeIDAuthEngine.eID_GetInstance(context), context);
    }

    public long eID_GetInfo(ReqParams params, StringResult reqPacket) {
        TeIDChannelSelectPolicy channel = params.geteIDChannelSelectPolicy();
        if (channel == TeIDChannelSelectPolicy.CH_UICC || channel == TeIDChannelSelectPolicy.CH_OMA) {
            return simCarrier(reqPacket);
        }
        simError = null;
        return engine.eID_BuildReqPacket(params, reqPacket);
    }

    /** The carrier id of the SIM eID applet, over the channel the SIM answers on. */
    private long simCarrier(StringResult reqPacket) {
        VCardApi_FFT card = VCardApi_FFT.getInstance(context);
        ArrayList<ChannelType> channels = card.openChannel(SimChannel.AID_EID);
        if (channels == null || channels.isEmpty()) {
            simError = TeIDResultCode.RC_02.getMeaning() + "(" + card.openChannelErrorMsg + ")";
            return TeIDResultCode.RC_02.getIndex();
        }
        Result carrier = card.getEidCarrier(channels.get(0));
        card.closeChannel();
        if (!carrier.isFlag() || carrier.getIdcarrier() == null || carrier.getIdcarrier().isEmpty()) {
            simError = TeIDResultCode.RC_02.getMeaning() + "(" + carrier.getMessage() + ")";
            return TeIDResultCode.RC_02.getIndex();
        }
        reqPacket.data = carrier.getIdcarrier();
        simError = null;
        return TeIDResultCode.RC_00.getIndex();
    }

    public long eID_PerformSign(String eIDCmd, StringResult respPacket) {
        return engine.eID_Auth(eIDCmd, respPacket);
    }

    public String eID_GetLastError() {
        return simError != null ? simError : engine.eID_GetLastError();
    }
}
