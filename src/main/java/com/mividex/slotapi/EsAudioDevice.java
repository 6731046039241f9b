/*
 * Models the single audio device, backed by the shared AudioComm driver. Building it sets
 * AudioComm's expected client id from EsConfig for type 1, registers a headset receiver, and hooks
 * call-state changes so that calls pause and resume the audio link. connect() initializes
 * AudioComm and sets state 2 only when the driver reports a nonzero connect state; disconnect()
 * and fastDisconnect() release the driver and set state 0. APDUs pass straight to AudioComm,
 * serialized by the object lock.
 */
package com.mividex.slotapi;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mividex.config.EsConfig;
import com.mividex.driver.Native;
import com.mividex.driver.audio.AudioComm;
import com.mividex.driver.audio.HeadsetPlug;
import com.mividex.util.LibUtil;
import com.mividex.util.LogUtil;
import com.mividex.util.ThreadUtil;
import com.mividex.util.ToggleAudioKeyUtil;

class EsAudioDevice extends EsDevice {
    static final String TAG = EsAudioDevice.class.getSimpleName();
    private static final int DEFAULT_AUDIO_DEVICE_ID = 0x01000001;
    /**
     * Holds the single instance; it is volatile so that the double-checked creation in
     * getInstance() publishes a fully built object to other threads.
     */
    private static volatile EsAudioDevice sAudioKey = null;

    protected EsAudioDevice() {
        // Set clientId to using SDK
        EsConfig esConfig = EsConfig.createInstance(LibUtil.getApplicationContext());
        LogUtil.d(TAG, "ClientId: " + esConfig.getClientId(this.getType()));
        AudioComm.getInstance().setExpectedClientId(esConfig.getClientId(this.getType()));
        HeadsetPlug headsetPlug = new HeadsetPlug();
        headsetPlug.setOnHeadsetChangeListener(new HeadsetPlug.OnHeadsetChangeListener() {

            @Override
            public void onHeadsetChange(String deviceName, boolean plug, boolean hasMic) {
            }
        });
        headsetPlug.registerReceiver(LibUtil.getApplicationContext());

        // The listener is created on the UI thread because PhoneStateListener's no-argument
        // constructor binds to the Looper of the thread that creates it.
        ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
            public void run() {
                TelephonyManager tm = (TelephonyManager) LibUtil.getApplicationContext().getSystemService(LibUtil.getApplicationContext().TELEPHONY_SERVICE);
                PhoneStateListener l = new PhoneStateListener() {
                    public void onCallStateChanged(int state, String phoneNumber) {
                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE:
                                LogUtil.i(TAG, "call state idle");
                                AudioComm.getInstance().resumePhoneState();
                                break;
                            case TelephonyManager.CALL_STATE_RINGING:
                                LogUtil.i(TAG, "call state ringing");
                                AudioComm.getInstance().interruptPhoneState();
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                LogUtil.i(TAG, "call state offhook");
                                AudioComm.getInstance().interruptPhoneState();
                                break;
                            default:
                                break;
                        }

                        super.onCallStateChanged(state, phoneNumber);
                    }
                };
                tm.listen(l, PhoneStateListener.LISTEN_CALL_STATE);
            }
        });
    }

    static EsAudioDevice getInstance() {
        if (sAudioKey == null) {
            synchronized (EsAudioDevice.class) {
                if (sAudioKey == null) {
                    sAudioKey = new EsAudioDevice();
                }
            }
        }
        return sAudioKey;
    }

    @Override
    public synchronized boolean connect() {
        boolean b = false;
        AudioComm.getInstance().init(LibUtil.getApplicationContext());
        // Only a driver connect state of 0 fails, setting state 0 and returning false; any other
        // value sets state 2 and returns true.
        if (AudioComm.getInstance().getConnectState() == 0) {
            setState(0);
        } else {
            setState(2);

            try {
                getMediaId();

                if (ToggleAudioKeyUtil.needToggle()) {
                    LogUtil.i(TAG, "detect audio com at the bottom, toggle it");
                    // The reversal runs on its own thread so connect() returns without waiting for
                    // it; an EsException there is only logged.
                    Thread t = new Thread() {
                        public void run() {
                            try {
                                reverseScreen(2);
                            } catch (EsException e) {
                                LogUtil.w(TAG, e.getLocalizedMessage());
                            }
                        }
                    };
                    t.start();
                }
            } catch (EsException e) {
                LogUtil.w(TAG, e.getLocalizedMessage());
            }

            b = true;
        }
        return b;
    }

    @Override
    public synchronized void disconnect() {
        AudioComm.getInstance().disconnect();
        AudioComm.getInstance().release();
        setState(0);
    }

    @Override
    public synchronized int sendApdu(byte[] apdu, int apduLen, byte[] resp, int[] rspLen) {
        return AudioComm.getInstance().sendApdu(apdu, apduLen, resp, rspLen);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    protected int getCommunicatorType() {
        return 1;
    }

    @Override
    public int getId() {
        // The id is the object's hash code, which is what EsAudioConnector.getDevice compares
        // against.
        return hashCode();
    }

    public void fastDisconnect() {
        AudioComm comm = AudioComm.getInstance();
        // The driver-ready flag is cleared before disconnect and release, a step disconnect() does
        // not take.
        Native.AUDIOSetDrvReady(0);
        comm.disconnect();
        comm.release();
        this.setState(0);
    }
}
