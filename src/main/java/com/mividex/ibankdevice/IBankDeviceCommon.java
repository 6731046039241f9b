/*
 * Types shared by the blocking and asynchronous device interfaces: data holders for device info
 * and battery level, error codes, and the connection state listener. Both interfaces inherit them,
 * together with EsTypeDef's definitions.
 */
package com.mividex.ibankdevice;

import com.mividex.slotapi.EsTypeDef;

public interface IBankDeviceCommon extends EsTypeDef {
    class DeviceInfo {
        public boolean isDefaultPin;
        public int maxRetry;
        public int retry;
        public String mediaId;
    }

    class BatteryStatus {
        public static final int BATTERY_EMPTY = 0;
        public static final int BATTERY_LOW = 1;
        public static final int BATTERY_MID = 2;
        public static final int BATTERY_HIGH = 3;

        public int value;
    }

    /**
     * The body is empty; implementing EsTypeDef.ErrorCode makes its constants reachable under this
     * class name.
     */
    class ErrorCode implements EsTypeDef.ErrorCode {
    }

    interface OnConnectStatusChangedListener {
        int STATE_DISCONNECTED = 0;
        int STATE_CONNECTING = 1;
        int STATE_CONNECTED = 2;
        int STATE_AUTHENTICATION_START = 4;
        int STATE_AUTHENTICATION_FINISH = 5;

        void onStateChange(int state, Object content);
    }
}
