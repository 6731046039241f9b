package com.mividex.slotapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.mividex.util.LibUtil;
import com.mividex.util.LogUtil;

/**
 * <p>A manager for managing EsDevice.</p>
 * <p>Device type bits: 1 is audio, 2 is bluetooth.</p>
 * @see #getInstance(Context)
 * @see #getInstance(Context, String)
 * @see #getApplicationContext()
 * */

public class EsDeviceManager {
    private static final String TAG = EsDeviceManager.class.getSimpleName();
	/**
	 * Process-wide singleton. The first getInstance call fixes the context and activation key;
	 * later calls ignore theirs.
	 */
	private static EsDeviceManager bthManager = null;
    private EsConnector esAudioConnector = null;
    private EsConnector esBluetoothConnector = null;
    private SparseArray<EsDevice> deviceList = null;

    /**
     * The native library is loaded here, so it is loaded only once per process.
     */
    private EsDeviceManager(Context context) {
        deviceList = new SparseArray<EsDevice>();
        LibUtil.loadLibrary(context.getApplicationContext());
    }

    /**
     * @param context
     * @param activationKey,the activation key; it names no library: slotapi is loaded either way.
     * */
    private EsDeviceManager(Context context, String activationKey) {
        deviceList = new SparseArray<EsDevice>();
        if (TextUtils.isEmpty(activationKey)){
            LibUtil.loadLibrary(context.getApplicationContext());
        } else {
            LibUtil.loadLibrary(context.getApplicationContext());
        }
    }

    /**
     * Devices are keyed by getId(). A device whose id is already present replaces the earlier one.
     * Null is ignored.
     */
    private void enqueueDevice(EsDevice device) {
        if (device != null) {
            deviceList.put(device.getId(), device);
        }
    }

    /**
     * Mode 1 gives the audio connector and 2 the Bluetooth one; any other value falls back to
     * audio. Each connector is created once and reused. Synchronized so that concurrent callers
     * share one instance.
     */
    private synchronized EsConnector getConnector(int mode) {
        switch (mode) {
            case 1:
                if (esAudioConnector == null) {
                    esAudioConnector = new EsAudioConnector();
                }

                return esAudioConnector;
            case 2:
                if (esBluetoothConnector == null) {
                    esBluetoothConnector = new EsBluetoothPassiveConnector();
                }
                return esBluetoothConnector;
            default:
                if (esAudioConnector == null) {
                    esAudioConnector = new EsAudioConnector();
                }

                return esAudioConnector;
        }
    }

    private SparseArray<EsDevice> getDeviceList() {
        return deviceList;
    }

    public static synchronized EsDeviceManager getInstance(Context context) {
        if (bthManager == null) {
            bthManager = new EsDeviceManager(context);
        }
        return bthManager;
    }

    /**
     * @param context
     * @param activationKey,the activation key; it names no library: slotapi is loaded either way.
     * @return Instance of EsDeviceManager
     * */
    public static synchronized EsDeviceManager getInstance(Context context, String activationKey) {
        if (bthManager == null) {
            bthManager = new EsDeviceManager(context, activationKey);
        }
        return bthManager;
    }

    /**
     * A builder produces the device itself. For type 2, getInfo must return an EsDeviceInfo, and
     * its communicatorType picks classic or BLE. Unknown types return null and nothing is
     * registered.
     */
    public EsDevice createDevice(EsDeviceDescriptor descriptor) {
        EsDevice device = null;

        if ( descriptor instanceof EsDeviceBuilder ) {
            EsDeviceBuilder builder = (EsDeviceBuilder)descriptor;
            device = builder.build();

        } else {
            switch (descriptor.getType()) {
                case 1:
                    device = EsAudioDevice.getInstance();
                    break;
                case 2:
                    EsDeviceInfo info = (EsDeviceInfo)descriptor.getInfo();
                    if(info.communicatorType == EsDeviceInfo.TYPE_BLUETOOTH_CLASSIC){
                        LogUtil.i(TAG, "work as classic bluetooth mode");
                        device = new EsBluetoothClassicDevice(info);
                    }else{
                        LogUtil.i(TAG, "work as ble mode");
                        device = new EsBleDevice(info);
                    }
                    break;
                default:
                    return null;
            }
        }
        enqueueDevice(device);
        return device;
    }

    protected Context getApplicationContext() {
    	return LibUtil.getApplicationContext();
    }

    /**
     * get device by id from list of devices
     * @param id,unique id of device,return value of EsDevice.getId()
     * */
    public EsDevice getDevice(int id) {
        return deviceList.get(id);
    }


    /**
     * The audio bit wins, so mode 3 only touches the audio connector. The listener replaces all
     * earlier listeners on that connector.
     */
    public void setListener(int mode, EsEventListener listener) {
        if ((mode & 1)
                == 1) {
            getConnector(1)
                    .removeAllListeners();
            getConnector(1).addListener(listener);
        } else if ((mode & 2)
                == 2) {
            getConnector(2)
                    .removeAllListeners();
            getConnector(2)
                    .addListener(listener);
        }
    }

    /**
     * Same bit rule as setListener: at most one connector is started per call.
     */
    public void start(int mode) {
        if ((mode & 1)
                == 1) {
            getConnector(1).start();
        } else if ((mode & 2)
                == 2) {
            getConnector(2).start();
        }
    }

    public void start(int mode, int type) {
        if ((mode & 1)
                == 1) {
            getConnector(1).start(type);
        } else if ((mode & 2)
                == 2) {
            getConnector(2).start(type);
        }
    }

    public void stop(int mode) {
        if ((mode & 1)
                == 1) {
            getConnector(1).stop();
        } else if ((mode & 2)
                == 2) {
            getConnector(2).stop();
        }
    }
}
