/*
 * Sends APDUs to the UsbDevice2 singleton, either statically through ExcuteAPDU with the shared
 * buffers or through sendApdu with caller buffers. Below API level 12 both return a fixed error
 * code without touching the device. init and release can be called repeatedly: mIsInited makes
 * each act once per cycle, and init passes only the application context on.
 */
package com.mividex.driver.nativeHelper;

import android.content.Context;
import android.os.Build;

import com.mividex.driver.usb.UsbDevice2;

import java.util.Observable;

/**
 * Link between the driver side and USB devices. USB host support needs API
 * level 12; below that, APDU exchange returns an error code.
 */
public class UsbComm {
    /**
     * Status values; getDevStatus passes on whatever UsbDevice2.getStatus returns.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_BUSY = 2;

    private static final int USB_REQUEST_MIN_SDK_VERSION = 12;
    public static int s_nSlot = 0;
    public static int s_nSendLen = 0;
    public static int s_nRecvLen = 0;
    public static final byte[] s_ps1Send = new byte[8192];
    public static final byte[] s_ps1Recv = new byte[8192];
    /**
     * One-element out parameter for transceive, whose value ExcuteAPDU copies into s_nRecvLen.
     */
    static int[] s_pnRecvLenTmp = {0};

    private static volatile UsbComm sUsbToken = null;
    private boolean mIsInited = false;

    private UsbComm() {
    }

    /**
     * Locks on the class, so static exchanges never overlap; below API 12, s_nRecvLen is left
     * unchanged.
     */
    public static synchronized int ExcuteAPDU() {
        int result = -530573311;
        if (Build.VERSION.SDK_INT >= USB_REQUEST_MIN_SDK_VERSION) {
            result = UsbDevice2.getInstance().transceive(s_ps1Send, s_nSendLen, s_ps1Recv, s_pnRecvLenTmp);
            s_nRecvLen = s_pnRecvLenTmp[0];
        }
        return result;
    }

    public static UsbComm getInstance() {
        if (sUsbToken == null) {
            synchronized (UsbComm.class) {
                if (sUsbToken == null) {
                    sUsbToken = new UsbComm();
                }
            }
        }
        return sUsbToken;
    }

    public int getDevStatus() {
        return UsbDevice2.getInstance().getStatus();
    }

    /**
     * The device itself is the Observable, so observers get its notifications directly.
     */
    public Observable getObserable() {
        return UsbDevice2.getInstance();
    }

    public synchronized void init(Context context) {
        if (!mIsInited) {
            if (Build.VERSION.SDK_INT >= USB_REQUEST_MIN_SDK_VERSION) {
                UsbDevice2.getInstance().init(context.getApplicationContext());
            }
            // Set even below API 12, so a second init does not retry and release only clears the
            // flag.
            mIsInited = true;
        }
    }

    public synchronized void release() {
        if (mIsInited) {
            if (Build.VERSION.SDK_INT >= USB_REQUEST_MIN_SDK_VERSION) {
                UsbDevice2.getInstance().release();
            }
            mIsInited = false;
        }
    }

    public synchronized int sendApdu(byte[] src, int srcLen, byte[] dst, int[] dstLen) {
        int result = -530573311;
        if (Build.VERSION.SDK_INT >= USB_REQUEST_MIN_SDK_VERSION) {
            result = UsbDevice2.getInstance().transceive(src, srcLen, dst, dstLen);
        }
        return result;
    }

}
