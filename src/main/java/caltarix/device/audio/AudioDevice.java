/*
 * Gives callers one shared audio device object and forwards device operations to it. getInstance
 * fills the static instance lazily with the AudioListener singleton. Each overridden operation
 * except isSameDevice logs and then calls the same method on that instance, so the AudioListener
 * overrides do the work. Before getInstance has run, the forwarding methods do nothing and return
 * -1, or null for sendBytes.
 */
package caltarix.device.audio;

import caltarix.device.DeviceBase;
import caltarix.ratokenkernel.RAToken;
import caltarix.util.RACharUtils;

public class AudioDevice extends DeviceBase {
    private final static String TAG = "AudioDeviceLogTag";
    /**
     * Stays null until getInstance runs; AudioListener declares its own private instance field, so
     * its own getInstance methods never set this one.
     */
    protected static AudioDevice instance = null;
    public static AudioDevice getInstance() {
        if (instance == null) {
            instance = AudioListener.getInstance_2();
        }
        return instance;
    }

    @Override
    public void initialize() {
        RACharUtils.showLogI(TAG, "AudioDevice initialize");
        if (instance != null) {
            instance.initialize();
        }
    }

    @Override
    public void finalize() {
        RACharUtils.showLogI(TAG, "AudioDevice finalize");
        if (instance != null) {
            instance.finalize();
        }
    }

    @Override
    public boolean isSameDevice(String connectDeviceArgs) {
        RACharUtils.showLogI(TAG, "AudioDevice isSameDevice");
        // Answers true for any arguments without consulting the instance.
        return true;
    }

    @Override
    public int connectDevice(String connectDeviceArgs, RAToken token) {
        RACharUtils.showLogI(TAG, "AudioDevice connectDevice");
        return instance != null ? instance.connectDevice(connectDeviceArgs, token) : -1;
    }

    @Override
    public int reconnectDevice() {
        RACharUtils.showLogI(TAG, "AudioDevice reconnectDevice");
        return instance != null ? instance.reconnectDevice() : -1;
    }

    @Override
    public int disconnectDevice() {
        RACharUtils.showLogI(TAG, "AudioDevice disconnectDevice");
        return instance != null ? instance.disconnectDevice() : -1;
    }

    @Override
    public int openDevice() {
        RACharUtils.showLogI(TAG, "AudioDevice openDevice");
        return instance != null ? instance.openDevice() : -1;
    }

    @Override
    public int closeDevice() {
        RACharUtils.showLogI(TAG, "AudioDevice closeDevice");
        return instance != null ? instance.closeDevice() : -1;
    }

    @Override
    public byte[] sendBytes(byte[] DATA, int waitMillis) {
        RACharUtils.showLogI(TAG, "AudioDevice sendBytes");
        return (instance != null ? instance.sendBytes(DATA, waitMillis) : null);
    }
}
