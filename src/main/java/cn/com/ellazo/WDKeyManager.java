/*
 * Manages the Bluetooth link to the key and the command exchange over it. openDevice either
 * connects BluetoothLeService to KeyGlobals.deviceAddress or starts a BLEDeviceScanner filtered by
 * KeyGlobals.deviceNameFilter, and it reports failures to the registered OnOpenDeviceListener.
 * transceive hands each command to an ApduTask on a new thread, waits on KeyGlobals.transferDone,
 * then copies the response out of KeyGlobals. closeSession tears the link down. computeHash,
 * computeZa and createPkcs7 pass their arguments to the shared WDMobileKeyAPI.
 */
package cn.com.ellazo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.com.WDSDKLib.WDMobileKeyAPI;

import com.garbebex.android.ble.BluetoothLeService;
import com.garbebex.android.ble.ByteSlice;
import com.garbebex.android.util.ByteUtil;
import com.garbebex.android.util.DebugUtil;

import java.util.ArrayList;

public class WDKeyManager extends Activity {
        public OnOpenDeviceListener listener = null;
        private static WDKeyManager instance = null;
        /**
         * Static, so one BLE service serves every caller; openDevice recreates it if it is null.
         */
        public static BluetoothLeService bleService = new BluetoothLeService();
        protected static String serviceUuid = "0000fee9-0000-1000-8000-00805f9b34fb";
        protected static String characteristicUuid = "d44bc439-abfd-45a2-b575-925416129600";
        public BluetoothAdapter adapter;
        public BLEDeviceScanner scanner;
        ArrayList<BluetoothDevice> foundDevices;
        public static Context appContext;
        private static final BroadcastReceiver receiver = new BluetoothStateReceiver();
        public static WDMobileKeyAPI mobileKeyApi;
        /**
         * Passed to bleService.setServerCallback in openDevice.
         */
        ConnectStateCallback bleCallback = new ConnectStateCallback(this);
        /**
         * Value openDevice returns right away; the open outcome itself arrives later through the
         * listener.
         */
        public int resultCode = 0;

        /**
         * Returns 0 when the checksum of data[0..limit) from DebugUtil.xorChecksum equals the tag
         * byte, which is turned into hex by ByteUtil and parsed back in base 16. It returns 0xc001
         * on a mismatch and 0xc002 when data is null.
         */
        int verifyResponse(ByteSlice response) {
			int crc = 0;
			if(response.data != null) {
				int result = DebugUtil.xorChecksum(response.data, 0, response.limit);
				String CRC = ByteUtil.bytesToHex(new byte[]{response.tag});
				if(Integer.parseInt(CRC,16) != result) {
					DebugUtil.logDebug("wdlog", "#########################CRC error");
					crc = 0xc001;
				}
			} else {
				DebugUtil.logDebug("wdlog", "#########################return is null");
				crc = 0xc002;
			}
			return crc;
		}

        /**
         * Creates the instance and WDMobileKeyAPI once; appContext is replaced on every call, so
         * later Bluetooth calls use the latest context.
         */
        public static WDKeyManager getInstance(Context context) {
                if (instance == null) {
                        instance = new WDKeyManager();
                        appContext = context;
                        mobileKeyApi = new WDMobileKeyAPI();
                }
                appContext = context;
                return instance;
        }

        private void notifyListener(int result) {
                if (this.listener != null) {
                        this.listener.onOpen(result);
                }
        }

        /**
         * Stores the listener, then takes one of two paths. With a known address it connects
         * directly, reporting 0 to the listener when initialize or connect fails. Without one it
         * builds a fresh device list, adapter and scanner and starts a 10-second scan whose
         * results go to ScanCallbackHandler. It returns resultCode at once, without waiting for
         * either path.
         */
        public int openDevice(OnOpenDeviceListener listener) {
                DebugUtil.logInfo("wdlog", "in WDListDevice ");
                this.listener = listener;
                if (KeyGlobals.deviceAddress != null) {
                        if (bleService == null) {
                                bleService = new BluetoothLeService();
                        }
                        if (bleService.initialize(appContext)) {
                                this.bleService.setServerCallback(this.bleCallback);
                                if (!bleService.connect(KeyGlobals.deviceAddress)) {
                                        DebugUtil.logDebug("wdlog", "WDListDevice111111");
											KeyGlobals.connected = false;
                                        notifyListener(0);
                                }
                        } else {
                                KeyGlobals.connected = false;
                                DebugUtil.logDebug("wdlog","WDListDevice2222222222222222");
                                notifyListener(0);
                        }
                } else {
                        this.foundDevices = new ArrayList<BluetoothDevice>();
                        this.adapter = BLEDeviceScanner.getAdapter(appContext);
                        this.scanner = new BLEDeviceScanner(appContext, KeyGlobals.deviceNameFilter, new ScanCallbackHandler(this));
                        this.scanner.scan(true);
                }
                return this.resultCode;
        }

        /**
         * Returns 0 only when Bluetooth LE is present and the adapter is enabled, and 1 otherwise,
         * including when the feature check throws or no BluetoothManager exists. A disabled
         * adapter triggers the system enable request and a 6-second sleep of the calling thread
         * before the adapter is checked again.
         */
        public int checkBluetoothEnabled(WDKeyManager manager) {
                int bluetoothCheckResult = 1;
                try {
                        if (!appContext.getPackageManager().hasSystemFeature(
                                        "android.hardware.bluetooth_le")) {
                                return 1;
                        }
                } catch (Exception ex) {
                        return bluetoothCheckResult;
                }
                BluetoothManager bluetoothManager = (BluetoothManager)appContext.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null) {
                        bluetoothCheckResult = 1;
                } else {
                        if (!bluetoothManager.getAdapter().isEnabled()) {
                                Intent enableBtIntent = new Intent(
                                                "android.bluetooth.adapter.action.REQUEST_ENABLE");
                                appContext.startActivity(enableBtIntent);
                                KeyGlobals.connected = false;
                                SystemClock.sleep(6000L);
                        }
                        bluetoothCheckResult = !bluetoothManager.getAdapter().isEnabled() ? 1 : 0;
                }
                return bluetoothCheckResult;
        }

        public int transceive(byte[] sendApduData, int sendApduLength,
                        byte[] receiveApduData, int[] receiveApduLength, int timeout) {
                // The command is copied so the caller's buffer may be reused while the sender
                // thread runs; only the first sendApduLength bytes go.
                byte[] commandApduData = new byte[sendApduLength];
                System.arraycopy(sendApduData, 0, commandApduData, 0, sendApduLength);
                // Cleared before the sender thread starts so a completion left from the previous
                // command is not taken for this one.
                KeyGlobals.transferDone = 0;
                KeyGlobals.commandTimeout = timeout;
                ByteUtils.bytesToHex(sendApduData, sendApduLength);
                ApduTask bleApduSender = new ApduTask(this, commandApduData);
                new Thread(bleApduSender).start();
                // Polls every 50 ms with no time limit of its own; the wait ends only when
                // transferDone becomes 1.
                while (KeyGlobals.transferDone != 1) {
                        try {
                                Thread.sleep(50L);
                        } catch (InterruptedException ex) {
                                ex.printStackTrace();
                        }
                }
                // The copy is clamped to the receive buffer; e.g. a 300-byte response into a
                // 256-byte buffer copies 256 and reports 256. With no response data the buffer and
                // receiveApduLength keep their old contents.
                if (KeyGlobals.responseLength > 0) {
                        int copyLength = Math.min(KeyGlobals.responseLength,
                                        Math.min(KeyGlobals.responseData.length, receiveApduData.length));
                        System.arraycopy(KeyGlobals.responseData, 0, receiveApduData, 0,
                                        copyLength);
                        receiveApduLength[0] = copyLength;
                        ByteUtils.bytesToHex(KeyGlobals.responseData,
                                        KeyGlobals.responseLength);
                }
                // The status comes from KeyGlobals.returnCode; KeyFileReader treats 36864 as
                // success.
                return KeyGlobals.returnCode;
        }

        /**
         * Only acts while connected. It disconnects, then waits on KeyGlobals.lock until another
         * thread notifies it or 6 s pass, sleeps 1 s more and marks the key disconnected. An
         * interrupt or other exception skips the rest and leaves connected true.
         */
        public void closeSession() {
                if (KeyGlobals.connected) {
                        // The lock is created on demand and cleared at the end, so each close uses
                        // a fresh monitor.
                        if (KeyGlobals.lock == null) {
                                KeyGlobals.lock = new Object();
                        }
                        synchronized (KeyGlobals.lock) {
                                try {
                                        if (bleService != null) {
                                                bleService.disconnect();
                                        }
                                        KeyGlobals.lock.wait(6000L);
                                        SystemClock.sleep(1000L);
                                        KeyGlobals.connected = false;
                                        KeyGlobals.lock = null;
                                } catch (InterruptedException ex) {
                                        ex.printStackTrace();
                                } catch (NullPointerException ex) {
                                } catch (Exception ex) {
                                }
                        }
                }
        }

        /**
         * Returns whatever WDMobileKeyAPI returns for the same arguments, as computeZa and
         * createPkcs7 also do.
         */
        public byte[] computeHash(int hashAlgorithm, byte[] data, int dataLength) {
                byte[] hashResult = null;
                hashResult = mobileKeyApi.WDComputeHash(hashAlgorithm, data, dataLength);
                return hashResult;
        }

        public byte[] computeZa(byte[] certUid, int certUidLength, byte[] cert,
                        int certLength, byte[] p256Parameter, int p256ParameterLength) {
                byte[] hashResult = null;
                hashResult = mobileKeyApi.WDComputeZa(certUid, certUidLength, cert,
                                certLength, p256Parameter, p256ParameterLength);
                return hashResult;
        }

        public byte[] createPkcs7(byte[] signedHash, int signedHashLength,
                        byte[] plainFileData, int plainTextLength, byte[] cert,
                        int certLength, int fileCount) {
                byte[] hashResult = null;
                hashResult = mobileKeyApi.WDCreatePKCSSeven(signedHash, signedHashLength,
                                plainFileData, plainTextLength, cert, certLength, fileCount);
                return hashResult;
        }

        /**
         * Stops only an existing, running scan; scan(false) then reports onScanFinished to
         * ScanCallbackHandler.
         */
        public void stopScan() {
                DebugUtil.logDebug("wdlog", "WDFinish");
                if (this.scanner != null && this.scanner.isScanning()) {
                        this.scanner.scan(false);
                }
        }

        public int getStatus() {
                return 0;
        }

}
