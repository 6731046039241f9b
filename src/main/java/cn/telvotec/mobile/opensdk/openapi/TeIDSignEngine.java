package cn.telvotec.mobile.opensdk.openapi;

import android.content.Context;

import cn.telvotec.mobile.opensdk.authapi.ReqParams;
import cn.telvotec.mobile.opensdk.authapi.StringResult;
import cn.telvotec.mobile.opensdk.authapi.TeIDAuthEngine;

/**
 * The signing view of the eID engine: eID_GetInfo builds the carrier's request packet,
 * eID_PerformSign answers an eID sign command, both through TeIDAuthEngine.
 */
public class TeIDSignEngine {
    private final TeIDAuthEngine engine;

    private TeIDSignEngine(TeIDAuthEngine engine) {
        this.engine = engine;
    }

    public static TeIDSignEngine eID_GetInstance(Context context) {
        return new TeIDSignEngine(TeIDAuthEngine.eID_GetInstance(context));
    }

    public long eID_GetInfo(ReqParams params, StringResult reqPacket) {
        return engine.eID_BuildReqPacket(params, reqPacket);
    }

    public long eID_PerformSign(String eIDCmd, StringResult respPacket) {
        return engine.eID_Auth(eIDCmd, respPacket);
    }

    public String eID_GetLastError() {
        return engine.eID_GetLastError();
    }
}
