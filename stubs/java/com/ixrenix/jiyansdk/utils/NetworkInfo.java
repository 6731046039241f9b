// Stand-in for the JiYan SDK's carrier lookup: the SIM's MCC+MNC from the TelephonyManager.
package com.ixrenix.jiyansdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ixrenix.jiyansdk.AuthHelper;

public class NetworkInfo {

    public static OperatorType getOperatorType() {
        return getOperatorType(AuthHelper.getContext());
    }

    public static OperatorType getOperatorType(Context context) {
        if (context == null) {
            return OperatorType.UNKNOWN;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return OperatorType.UNKNOWN;
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return OperatorType.CMCC;
            case "46001": case "46006": case "46009":
                return OperatorType.CUCC;
            case "46003": case "46005": case "46011":
                return OperatorType.CTCC;
            default:
                return OperatorType.UNKNOWN;
        }
    }
}
