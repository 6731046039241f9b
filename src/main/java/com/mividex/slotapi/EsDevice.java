/*
 * Common base for slot devices. It holds the connection state, sends state changes to registered
 * listeners on the UI thread, and applies the configured PIN and APDU modes for the device type at
 * construction. setState is the only writer of curState: it clears cached data when the device
 * drops to 0 from any other state, and notifies listeners only on a real change. connectAsync runs
 * connect on a new thread and turns its result into a final state. Nested types describe public
 * keys and key pairs.
 */
package com.mividex.slotapi;

import com.mividex.config.EsConfig;
import com.mividex.util.LibUtil;
import com.mividex.util.LogUtil;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 代表通信者的抽象类
 * <p>可以由通信者创建
 *
 */
public abstract class EsDevice extends EsSlotApiImpl implements EsCommunicator, EsSlotApi, EsTypeDef {
    String TAG = EsDevice.class.getSimpleName();

    /**
     * 0 is the starting state and the one that triggers cache clearing; isConnected treats only 2
     * as connected.
     */
    private int curState = 0;

    protected static final int TYPE_NONE = 0x0;
    protected HashSet<OnStateChangeListener> mDeviceListeners;

    protected EsDevice() {
        EsConfig config = EsConfig.createInstance(LibUtil.getApplicationContext());
        // getType is abstract and runs inside this constructor, before subclass fields are set;
        // EsBluetoothDevice returns a constant, so it gets the right type.
        setPinMode(config.getPinConvertMode(getType()), config.getPinExtAuthMode(getType()), config.getPinChangeMode(getType()));
        setApduSendMode(config.getApduMode(getType()));

        mDeviceListeners = new HashSet<OnStateChangeListener>();
    }

    private void dispatchState(final int state){
        // Listeners run later, on the UI thread, and receive the state captured at the setState
        // call, even if curState has changed since.
        UI_THREAD_HANDLER.post(new Runnable(){
            @Override
            public void run() {
                synchronized (mDeviceListeners){
                    for(OnStateChangeListener listener : mDeviceListeners){
                        listener.onStateChange(state, EsDevice.this);
                    }
                }
            }
        });
    }

    /**
     * 增加状态信息监听器，用户在连接设备后，应利用此方法添加对设备状态的监听器，以获取断开连接等错误情况
     *
     * @param deviceListener 监听器
     * @see #removeStateListener
     */
    public void addStateListener(OnStateChangeListener deviceListener){
        synchronized (mDeviceListeners){
            for(OnStateChangeListener listener : mDeviceListeners){
                if(listener == deviceListener){
                    return;
                }
            }

            // A null listener is ignored.
            if(null != deviceListener){
                mDeviceListeners.add(deviceListener);
            }
        }
    }

    // 在新线程中连接设备
    public void connectAsync(){
        setState(1);
        LogUtil.i(TAG, toString() + " connectAsync called");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If connect already left the device in state 2, that state is kept; otherwise
                // true becomes auth-done and false becomes disconnected.
                boolean suc = connect();
                if(isConnected()) return;
                if(suc)
                    setState(DEVICE_STATE_AUTH_DONE);
                else
                    setState(DEVICE_STATE_DISCONNECTED);
            }
        }).start();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public abstract int getId();

    @Override
    public int getState(){
        return curState;
    }

    public abstract int getType();

    @Override
    public boolean isConnected() {
        return (curState == 2);
    }

    /**
     * 删除状态信息监听器，用户应利用此方法删除不需要的状态监听器
     * @param deviceListener 要删除的监听器
     * @see #addStateListener
     */
    public void removeStateListener(OnStateChangeListener deviceListener) {
        if(null != deviceListener){
            synchronized (mDeviceListeners){
                mDeviceListeners.remove(deviceListener);
            }
        }
    }

    protected int setState(int state){
        int oldState = curState;
        curState = state;
        // Only a change from a nonzero state to 0 clears the cache; setting 0 when already 0 does
        // nothing.
        if(oldState != 0 && curState == 0){
            clearCache();
        }
        LogUtil.i(TAG, toString() + " " + oldState + " -> " + state + "|" + curState);
        // Example: 4 to 4 is logged but nothing is sent, while 4 to 5 reaches every listener.
        if(state != oldState){
            dispatchState(state);
        }
        return oldState;
    }

    @Override
    public String toString() {
        return "EsDevice" + "[reference=" + super.toString() + ", type=" + getType() + ", id=" + getId() + ", curState=" + curState + "]";
    }

    public static interface OnStateChangeListener{
        public void onStateChange(int changedState, EsDevice device);
    }

    /**
     * 所有公钥的基类
     *
     */
    public static abstract class EsPublicKey{
	    /**
	     *密钥模数长度。
	     */
        protected int modLength;
	    /**
	     *算法标识。
	     */
        protected int algorithmType;

        public abstract byte[] getData();

        @Override
        public boolean equals(Object o) {
            return o instanceof EsPublicKey &&
                    modLength == ((EsPublicKey) o).modLength &&
                    algorithmType == ((EsPublicKey) o).algorithmType
                    && Arrays.equals(getData(), ((EsPublicKey) o).getData());
        }

        public int getModLength() {
            return modLength;
        }

        public int getAlgorithmType() {
            return algorithmType;
        }
    }
    
    /**
     * 密钥对的描述
     */
    public static class EsKeyPair {
        /**
         * Plain holder; its fields are set by code in this package or by subclasses, and only
         * getters are public.
         */
        protected int keyPairIndex;
        protected int keyPairType;
        protected int asymAlgorithm;
        protected int usage;
        protected EsPublicKey  publicKey;
        
        public int getAsymAlgorithm() {
            return asymAlgorithm;
        }
        public int getKeyPairIndex() {
            return keyPairIndex;
        }
        public int getKeyPairType() {
            return keyPairType;
        }
        public EsPublicKey getPublicKey() {
            return publicKey;
        }
        public int getUsage() {
            return usage;
        }
   }
}
