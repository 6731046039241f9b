/*
 * Watches headset plug events and turns them into connect and disconnect events for the one shared
 * audio device. The plug callback only posts one of two runnables to a private worker thread, so
 * device calls and listener notifications run there one at a time, in arrival order. Each
 * notification records its type in preEventId, and the runnables read it to skip repeats: a
 * connect is skipped if the last event was type 2, and a disconnect is sent only after one.
 * start() and stop() register and unregister the receiver once each.
 */
package com.mividex.slotapi;

import android.os.Handler;
import android.os.HandlerThread;

import com.mividex.driver.audio.HeadsetPlug;
import com.mividex.util.LibUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class EsAudioConnector extends EsBaseDeviceConnector {
    private static final String TAG = EsAudioConnector.class.getSimpleName();
    EsAudioDevice esAudioDevice = null;
    private HeadsetPlug headsetPlug;
    private boolean isStart = false;
    int preEventId = 0;
    Handler workerHandler;
    Runnable connectRunnable = new Runnable() {
		@Override
		public void run() {
			// A second plug event while the last event was type 2 does nothing, so listeners get
			// one type 2 event per plug-in.
			if(preEventId != 2) {
				esAudioDevice.connect();
				notifyListener(new EsEvent(2, esAudioDevice.getId()));
			}
		}
	};
    Runnable disconnectRunnable = new Runnable() {
		@Override
		public void run() {
			// Only report a removal after a connect event
			if(preEventId == 2) {
				esAudioDevice.disconnect();
				notifyListener(new EsEvent(0, esAudioDevice.getId()));
			}
		}
	};

    public EsAudioConnector() {
        HandlerThread handlerThread = new HandlerThread("EsAudioConnector_worker_thread");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        headsetPlug = new HeadsetPlug();
        headsetPlug.setOnHeadsetChangeListener(new HeadsetPlug.OnHeadsetChangeListener() {
            @Override
            public void onHeadsetChange(String name, boolean connected, boolean hasMic) {
                if (connected) {
                	workerHandler.post(connectRunnable);
                }else {
                	workerHandler.post(disconnectRunnable);
                }
            }
        });
        esAudioDevice = EsAudioDevice.getInstance();
    }

    @Override
    public EsDevice createDevice() {
        return esAudioDevice;
    }

    @Override
    public EsDevice getDevice(int deviceId) {
        return esAudioDevice.getId() == deviceId ? esAudioDevice : null;
    }

    @Override
    public List<EsDevice> getDeviceList() {
        List<EsDevice> devices = new ArrayList<EsDevice>();
        if (esAudioDevice.isConnected()) devices.add(esAudioDevice);
        return Collections.unmodifiableList(devices);
    }

    @Override
    protected void notifyListener(EsEvent event) {
        preEventId = event.getType();
        super.notifyListener(event);
    }

    @Override
    public synchronized void start(int flags) {
        if (!isStart) {
            headsetPlug.registerReceiver(LibUtil.getApplicationContext());
            isStart = true;
        }
    }

    @Override
    public synchronized void stop() {
        if (isStart) {
            headsetPlug.unregisterReceiver();
            // Posting the disconnect runnable means a device last reported with type 2 is
            // disconnected and gets a type 0 event, even though the receiver no longer delivers
            // unplug events.
            workerHandler.post(disconnectRunnable);
            isStart = false;
        }
    }
}
