/*
 * Names the JSON fields for a serial number, a change flag, a residual count and a connection
 * status, each under the literal shown.
 */
package com.rennobex.device.key.data;

public interface HTUserJsonKey {
    /**
     * sn key
     */
    public final static String KEY_SN = "sn";
    /**
     * changeflag
     */
    public final static String KEY_CHANGEFLG = "changpinflag";
    /**
     * residual count
     */
    public final static String KEY_RESIDUALCOUNT = "residualCount";
    /**
     * connect status
     */
    public final static String KEY_CONNECTSTATUS = "connectStatus";


}
