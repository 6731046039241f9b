/*
 * Drives a Bluetooth peripheral that exchanges hex-encoded commands. The constructor starts two
 * HandlerThreads and a BluetoothService whose messages go to a MessageHandler built with this
 * instance; openDevice connects and polls the service state, and sendCommand frames a command,
 * sends it in chunks and polls for a reply. Both waits post waitTask to waitHandler and loop until
 * waitCount reaches a limit, while cancelWait, release and reset push waitCount to 1000. Replies
 * arrive through the shared response object and connState, which this class only clears or reads.
 * openDevice only proceeds for a TagInfo marked ready, as configureDevices does for index 1, and
 * sendCommand only proceeds while connState is 3.
 */
package app.ble.tsp;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.seltarix.jni.ApduEncrypt;

import app.nfc.model.DataBuffer;
import app.bluetooth.StatusCodes;
import app.nfc.model.TagInfo;
import app.security.util.AppConfig;
import app.security.util.BitFlags;
import app.security.util.DesCipher;
import app.security.util.HexUtil2;

import app.logging.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class TspDevice implements StatusCodes, BitFlags {

    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_WORKING = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_TIMEOUT = 5;
    static String DEFAULT_KEY_HEX = "520006444953434f4e";
    public static final String TOAST_TYPE = "toast";
    /**
     * Creating an Exception in the static initializer makes its top stack frame belong to this
     * class, so this yields the fully qualified class name without writing it out.
     */
    private static String CLASS_NAME = new Exception().getStackTrace()[0].getClassName();
    static String LOG_TAG = "<" + CLASS_NAME + ">";
    public static int PACKET_BUF_SIZE = 10;

    public static int STATUS_OK = 0x00;
    public static int STATUS_BUSY = 0x01;
    public static int STATUS_WAIT = 0x03;
    public static int PRIORITY_LOW = 5;
    public static int PRIORITY_HIGH = 5;
    public static int PRIORITY_MAX = 6;
    public static byte FRAME_TYPE_A = 0x02;
    public static byte FRAME_TYPE_B = 0x03;
    public static byte FRAME_STATUS_OK = (byte) 0x82;
    public static byte FRAME_STATUS_ERR = (byte) 0x83;
    private static int MAX_LEN = 0xFFFF;
    private static byte SUB_CMD_RESET = 0x00;
    private static byte SUB_CMD_READ = 0x01;
    private static byte SUB_CMD_WRITE = 0x02;
    private static byte SUB_CMD_SYNC = 0x03;

    public static byte HEAD_START = (byte) 0x55;
    public static byte HEAD_SYNC = (byte) 0xAA;
    public static byte HEAD_TAIL_1 = (byte) 0xCC;
    public static byte HEAD_TAIL_2 = (byte) 0x33;
    public static byte HEAD_CMD = (byte) 0x51;//自定义命令头
    public static byte HEAD_RSP = (byte) 0x41;
    public static byte HEAD_ACK = (byte) 0x45;
    public static byte HEAD_NAK = (byte) 0x58;
    public static byte HEAD_END = (byte) 0x59;

    // frame sequence number, wraps after 0xFF
    private static int sendSeq = 'D';
    BluetoothDevice remoteDevice;
    boolean logTraffic = true;
    boolean useSessionKey = true;
    boolean checkCrc = true;
    boolean logRxDetail = true;
    boolean logTxDetail = false;
    /**
     * Evaluated once when the instance is built, from the initial values above; later changes,
     * such as sendCommand setting logTraffic, do not update it.
     */
    boolean trafficLogEnabled = (logTraffic || useSessionKey || checkCrc);
    byte[] packetBuf = new byte[PACKET_BUF_SIZE];//数据
    //变量定义
    private BluetoothAdapter bluetoothAdapter = null;
    BluetoothService btService = null;
    /**
     * Reply slot polled by sendCommand: a nonzero count is treated as a status word, with buffer
     * and offset as the data, and a nonzero length alone as a reply without data. This class only
     * clears and reads it.
     */
    public DataBuffer response = new DataBuffer();
    /**
     * Tick count compared against the wait limits in openDevice and sendCommand; reset to 0 before
     * each wait and forced to 1000 to cut a wait short.
     */
    int waitCount = 0;
    private int repeatCount = 0;
    boolean waiting = false;
    private HandlerThread waitThread = null;
    private HandlerThread msgThread = null;
    private Handler waitHandler = null;
    private Handler msgHandler = null;
    /**
     * sendCommand refuses to send unless this is 3; openDevice sets connected but not this field.
     */
    int connState = 0;
    Context context = null;
    long sendTime = 0;
    long recvTime = 0;
    /**
     * Twelve bytes is exactly the size of a frame with an empty payload, as built in sendCommand.
     */
    byte[] cmdBuf = new byte[12];

    boolean busy = false;
    boolean connected = false;
    private String deviceAddress = "";
    Handler callbackHandler = null;
    /**
     * Built with this instance, so the task posted to waitHandler during each wait can reach the
     * shared fields.
     */
    private Runnable waitTask = new WaitTask(this);
    ApduEncrypt apduEncrypt;



    /**
     * Apart from the callback handler, context and ApduEncrypt instance, everything is created
     * only when the device has a Bluetooth adapter; with none, waitHandler and btService stay null
     * and the other methods cannot be used. The wait task and service messages run on their own
     * threads because openDevice and sendCommand block the calling thread while they poll.
     */
    public TspDevice(Context context, TagInfo dev, Handler handler) {
        callbackHandler = handler;
        this.context = context;
        apduEncrypt=ApduEncrypt.getInstance(context);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            // enable() only requests that the adapter turn on; the constructor does not wait for
            // it.
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
            connected = false;
            waitThread = new HandlerThread("tspWait");
            waitThread.start();
            waitHandler = new Handler(waitThread.getLooper());
            msgThread = new HandlerThread("tspMessage");
            msgThread.start();
            msgHandler = new MessageHandler(this, msgThread.getLooper(), dev);
            btService = new BluetoothService(context, msgHandler);
            // minLength is set to 1 here and again in openDevice, and closeDevice clears it to 0.
            dev.minLength = 1;
        }
    }

    /**
     * Marks the entry at index 1 as usable with card class 0x0100, which openDevice checks through
     * isReady, so the array needs at least two entries. Returns 0 in every case.
     */
    public int configureDevices(TagInfo[] devList) {
        devList[1].cardClass = 0x0100;
        devList[1].isReady = true;
        return 0;
    }
    /**
     * Returns 0 when btService reaches state 3, Integer.MIN_VALUE when the serial number is empty
     * or the state falls to 0 or 1, 1 on timeout, and -2147479550 if dev is not marked ready.
     * After the connect attempt, every result also stores the service state in dev.cardSubtype.
     */
    public int openDevice(TagInfo dev, int timeoutSec) {
        if (!dev.isReady) {
            return -2147479550;
        }
        dev.minLength = 1;
        dev.maxLength = 1;
        dev.mode = 0x02;
        // Clears the stored session key, so a new connection starts without one.
        SessionPrefs.putString(context, "SESSIONKEY", "");
        if ((dev.serialNumber == null) || (dev.serialNumber.length() == 0)) {
            return Integer.MIN_VALUE;
        }
        Logger2.info(LOG_TAG,  "TSP_Open dev.strDeviceName=" + dev.serialNumber);
        // The remote device is looked up again only when the address changes, so reopening the
        // same address reuses remoteDevice.
        if ((TextUtils.isEmpty(deviceAddress)) || (!deviceAddress.equals(dev.serialNumber))) {
            deviceAddress = dev.serialNumber;
            remoteDevice = bluetoothAdapter.getRemoteDevice(deviceAddress);
        }
        connected = false;
        waitCount = 0;
        waiting = true;
        // waiting is set and the wait task posted only after connect2 starts, and every exit below
        // undoes both.
        btService.connect2(remoteDevice);
        synchronized (waitHandler) {
            waitHandler.post(waitTask);
        }

        // The limit is in waitCount ticks: 0 gives 60, otherwise ten per unit, so 5 gives 50. A
        // negative value gives a negative limit, so the loop is skipped and 1 is returned at once.
        int nTime = 0;
        if (timeoutSec == 0) {
            nTime = 60;
        } else {
            nTime = timeoutSec * 10;
        }
        // waitCount is not advanced inside this loop, which sleeps 5 ms between checks of
        // btService.state.
        while (waitCount < nTime) {
            if (btService.state == 3) {
                waiting = false;
                connected = true;
                waitHandler.removeCallbacks(waitTask);
                dev.cardSubtype=btService.state;
                return 0;//设备连接成功
            }
            if ((btService.state == 1) || (btService.state == 0)) {
                waiting = false;
                waitHandler.removeCallbacks(waitTask);
                dev.cardSubtype=btService.state;
                return Integer.MIN_VALUE;//设备打开失败
            }

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        waiting = false;
        waitHandler.removeCallbacks(waitTask);
        dev.cardSubtype=btService.state;
        return 1;//设备打开超时
    }
    /**
     * Stops the service but keeps the object, so openDevice can reuse it; unlike release, it
     * leaves the session key and the wait task alone.
     */
    public int closeDevice(TagInfo dev) {
        dev.minLength = 0;
        if (btService != null) {
            btService.stop2();
            dev.cardSubtype = 0;
        }
        connected = false;
        return 0;
    }
    /**
     * Returns 0 with the reply copied into ret and ret.capacity holding the round-trip time in
     * milliseconds. Returns 1 on timeout, 134217729 if connState is not 3 before sending or when a
     * reply arrives, and Integer.MIN_VALUE if the framed payload is too long. Every exit after
     * sending calls apduEncrypt.setReset().
     */
    public int sendCommand(TagInfo dev, String strCommand, DataBuffer ret, int nTimeOut) {
        Logger2.info(LOG_TAG, "strCommand=" + strCommand);
        if (connState != 3) {
            Logger2.info(LOG_TAG, "mStatus != mChatService.STATE_CONNECTED)");
            dev.cardSubtype = connState;
            return 134217729;
        }

        if (logRxDetail)
            HexUtil2.writeLog("(phone->key):", strCommand);

        String sendStr = "";
        byte[] SendData = null;

        // AppConfig.FLAG_D chooses between the framed format built here, which starts with
        // HEAD_START and HEAD_SYNC, and the shorter 0x42-headed format in the else branch.
        if (AppConfig.FLAG_D) {
            sendStr = strCommand;
            logTraffic = true;
            Logger2.debug(LOG_TAG, "send data len = " + strCommand.length());
            int sendlen = sendStr.length() / 2;
            // Frame layout, sendlen + 12 bytes: 0 HEAD_START, 1 HEAD_SYNC, 2 zero, 3-4 sendlen +
            // 4, 5 HEAD_CMD, 6 sequence number, 7-8 sendlen, 9 onward the payload, then the
            // checksum at sendlen + 9 and the two tail bytes. A 4-byte payload gives 16 bytes,
            // with the checksum at index 13.
            byte[] btPosSendBuff = new byte[sendlen + 0xC];
            int byte_index = 0;
            btPosSendBuff[byte_index] = HEAD_START;
            byte_index += 1;
            btPosSendBuff[byte_index] = HEAD_SYNC;
            byte_index += 1;
            // Payloads over 1274 bytes are rejected, since 1274 + 6 equals the 0x500 limit; a
            // 1275-byte payload returns Integer.MIN_VALUE before anything is sent.
            if (sendlen + 6 > 0x500) {
                return Integer.MIN_VALUE;
            } else {
                btPosSendBuff[byte_index] = (byte) ((0x00));
            }
            byte_index += 1;
            // The outer length, sendlen + 4, matches the payload plus the four bytes at indices 5
            // to 8.
            System.arraycopy(HexUtil2.toTwoBytes(sendlen + 4), 0, btPosSendBuff, byte_index, 2);

            byte_index += 2;
            btPosSendBuff[byte_index] = 0x00;

            // sendSeq is static, so all instances share one counter; it advances before each
            // frame, for example from its initial 'D' to 'E'.
            if (sendSeq == 0xff)
                sendSeq = 0;
            else
                sendSeq++;
            btPosSendBuff[byte_index] = HEAD_CMD;
            byte_index += 1;
            btPosSendBuff[byte_index] = (byte) (sendSeq & 0xff);
            byte_index += 1;
            System.arraycopy(HexUtil2.toTwoBytes(sendlen), 0, btPosSendBuff, byte_index, 2);

            byte_index += 2;
            byte[] mSendData = new byte[sendlen];

            System.arraycopy(HexUtil2.hexToBytes(sendStr), 0, btPosSendBuff, byte_index,
                    sendlen);
            // Setting the index to sendlen + 9 places the checksum right after the payload,
            // whatever the steps above left in byte_index.
            byte_index = sendlen + 9;
            // Reads indices 2 through sendlen + 10, but the checksum slot and the first tail byte
            // are still zero at this point, so only indices 2 to sendlen + 8 affect the value.
            btPosSendBuff[byte_index] = xorChecksumFrom(btPosSendBuff,2,sendlen+9);//校验
            byte_index += 1;
            btPosSendBuff[byte_index] = HEAD_TAIL_1;
            byte_index += 1;
            btPosSendBuff[byte_index] = HEAD_TAIL_2;
            if (logTraffic) {
                String send=HexUtil2.bytesToHex(btPosSendBuff);
                Logger2.debug(LOG_TAG, "btPosSendBuff往下发的数据："+"="+send);
            }
            if (logTxDetail)
                HexUtil2.writeLog("(phone->key):", HexUtil2.bytesToHex(btPosSendBuff));

            // The send time feeds ret.capacity. The response fields are cleared before the frame
            // goes out, so the polling loop only sees a reply stored after this point.
            sendTime = System.currentTimeMillis();
            response.count = 0;
            response.length = 0;
            // build the short frame with an empty payload in cmdBuf
            byte_index=0;
            cmdBuf[byte_index]=(byte)HEAD_START;
            byte_index+=1;
            cmdBuf[byte_index]=(byte)(HEAD_SYNC);
            byte_index+=1;
            cmdBuf[byte_index]=(byte) ((0x00));
            byte_index+=1;

            System.arraycopy(HexUtil2.toTwoBytes(4), 0, cmdBuf, byte_index, 2);
            byte_index+=2;
            cmdBuf[byte_index]=(byte) HEAD_NAK;
            byte_index+=1;
            cmdBuf[byte_index]=(byte) (sendSeq & 0xff);
            byte_index+=1;
            System.arraycopy(HexUtil2.toTwoBytes(0), 0, cmdBuf, byte_index, 2);
            byte_index+=2;
            // Seven bytes from index 2 cover indices 2 to 8, the whole header after the sync
            // bytes, and the checksum goes at index 9.
            cmdBuf[byte_index]=xorChecksumFrom(cmdBuf,2,7);
            byte_index+=1;
            cmdBuf[byte_index]=(byte)HEAD_TAIL_1;
            byte_index+=1;
            cmdBuf[byte_index]=(byte)HEAD_TAIL_2;
            btService.sendChunked(btPosSendBuff);

        } else {
            int sendlen = sendStr.length() / 2;

            // This format is a 0x42 byte, a two-byte big-endian payload length, an XOR of the
            // payload bytes, then the payload itself.
            byte[] btKeyHeader = new byte[4];
            byte[] mSendData = new byte[sendStr.length() / 2];
            byte[] SendData1 = HexUtil2.hexToBytes(sendStr);
            btKeyHeader[0] = 0x42;
            btKeyHeader[1] = (byte) (sendlen >> 8 & 0xff);
            btKeyHeader[2] = (byte) (sendlen & 0xff);
            btKeyHeader[3] = xorChecksum(SendData1, 0, sendStr.length() / 2);

            SendData = new byte[sendlen + 4];
            System.arraycopy(btKeyHeader, 0, SendData, 0, 4);
            System.arraycopy(SendData1, 0, SendData, 4, sendStr.length() / 2);

            if (logTraffic) {
                String send=HexUtil2.bytesToHex(SendData);
                Logger2.info(LOG_TAG, "SendStr=" + send);
            }
            if (logTxDetail)
                HexUtil2.writeLog("(phone->key):", HexUtil2.bytesToHex(SendData));

            sendTime = System.currentTimeMillis();
            response.count = 0;
            response.length = 0;
            btService.sendChunked(SendData);
        }

        // The wait state is set only after the frame is handed to the service, and waitCount
        // restarts at 0 for this command.
        waitCount = 0;
        waiting = true;
        repeatCount = 0;
        synchronized (waitHandler) {
            waitHandler.post(waitTask);
        }

        // Limits in waitCount ticks: a command containing 80CE in either case waits 600 and one
        // containing 80F6 waits 50, matched anywhere in the string. Otherwise nTimeOut above 12
        // gives (5 + nTimeOut) * 10, so 20 gives 250, and anything up to 12 gives 300.
        int isWaitingTime = 0;
        if ((strCommand.indexOf("80CE") != -1 || strCommand.indexOf("80ce") != -1)) {
            isWaitingTime = 600;
        } else if ((strCommand.indexOf("80F6") != -1 || strCommand.indexOf("80f6") != -1)) {
            isWaitingTime = 50;
        } else {
            if (nTimeOut > 12) {
                isWaitingTime = (5 + nTimeOut) * 10;
            } else {
                isWaitingTime = 300;
            }
        }

        // This loop neither sleeps nor advances waitCount; it spins until a reply is stored or
        // waitCount is raised to the limit.
        while (waitCount < isWaitingTime) {

            if (response.count != 0) {
                // Status words 0x6A88 and 0x9401 make the command go out again. repeatCount counts
                // resends from 0, so after ten resends the eleventh such reply is returned like
                // any other, with result 0.
                if (response.count == 0x6A88 || response.count == 0x9401) {
                    if (repeatCount >= 10) {
                        recvTime = System.currentTimeMillis() - sendTime;
                        ret.capacity = (int) recvTime;

                        // The connection is checked again when a reply arrives, and a lost
                        // connection takes precedence over the reply.
                        if (connState != 3) {
                            dev.cardSubtype = connState;
                            apduEncrypt.setReset();
                            return 134217729;//设备连接已断开
                        }
                        ret.count = response.count;
                        ret.offset = response.offset;
                        // offset is used as the number of reply bytes to copy, so ret.buffer must
                        // hold at least that many.
                        System.arraycopy(response.buffer, 0, ret.buffer, 0, ret.offset);
                        dev.cardSubtype = connState;
                        waiting = false;
                        waitHandler.removeCallbacks(waitTask);
                        if (logTraffic) {
                            String rcv=HexUtil2.toHexString(ret.buffer, ret.offset);
                            Logger2.info(LOG_TAG, "RcvStr=" + rcv
                                    + "  SW =" + HexUtil2.intToHex(ret.count, 4));
                        }
                        if (logRxDetail)
                            HexUtil2.writeLog("(key->phone):", HexUtil2.toHexString(response.buffer, response.offset + 2));
                        apduEncrypt.setReset();
                        return 0;//成功
                    } else {
                        Log.v(LOG_TAG, "iRepeatSendTimes1111=" + repeatCount);
                        // waitCount is reset so each resend gets the full limit again.
                        waitCount = 0;
                        response.count = 0;
                        response.length = 0;
                        repeatCount++;
                        btService.sendChunked(SendData);
                    }
                } else {
                    recvTime = System.currentTimeMillis() - sendTime;
                    ret.capacity = (int) recvTime;

                    if (connState != 3) {
                        dev.cardSubtype = connState;
                        apduEncrypt.setReset();
                        return 134217729;//设备连接已断开
                    }
                    ret.count = response.count;
                    ret.offset = response.offset;
                    System.arraycopy(response.buffer, 0, ret.buffer, 0,
                            ret.offset);
                    dev.cardSubtype = connState;
                    waiting = false;
                    waitHandler.removeCallbacks(waitTask);
                    if (logTraffic) {
                        String rcv=HexUtil2.toHexString(ret.buffer, ret.offset);
                        Logger2.info(LOG_TAG, "RcvStr=" + rcv
                                + "  SW =" + HexUtil2.intToHex(ret.count, 4));
                    }
                    if (logRxDetail)
                        HexUtil2.writeLog("(key->phone):", HexUtil2.toHexString(response.buffer, response.offset + 2));

                    apduEncrypt.setReset();
                    return 0;//成功
                }
            } else {
                // A reply with no status word but a nonzero length returns only that length in
                // ret; buffer, offset and count keep their previous values.
                if (response.length != 0) {
                    recvTime = System.currentTimeMillis() - sendTime;
                    ret.capacity = (int) recvTime;

                    if (connState != 3) {
                        dev.cardSubtype = connState;
                        apduEncrypt.setReset();
                        return 134217729;//设备连接已断开
                    }

                    ret.length = response.length;
                    dev.cardSubtype = connState;
                    waiting = false;
                    waitHandler.removeCallbacks(waitTask);
                    if (logTraffic) {
                        Logger2.info(LOG_TAG, "RcvStr=  SW2 =" + response.length);
                    }

                    apduEncrypt.setReset();
                    return 0;//成功
                }
            }
        }
        // Reached when waitCount hits the limit without a reply, which also happens when
        // cancelWait, release or reset sets it to 1000 and the limit is 1000 or less.
        Logger2.info(LOG_TAG, " timeOut" + " isWaitingTimes="+waitCount);
        waiting = false;
        waitHandler.removeCallbacks(waitTask);
        dev.cardSubtype = connState;
        apduEncrypt.setReset();
        return 1;
    }

    /**
     * XORs length bytes beginning at start, seeded with buffer[start]; a length of 0 still returns
     * buffer[start], whereas xorChecksum returns 0.
     */
    private byte xorChecksumFrom(byte[] buffer,int start, int length) {
        if (buffer == null)
            return (Byte) null; // unboxing null throws NullPointerException
        byte checksum = buffer[start];
        for (int i = 1; i < length; i++) {
            checksum ^= buffer[i+start];
        }
        return checksum;
    }

    /**
     * Encrypts a hex APDU with the session key through DesCipher. In block mode, the plaintext is
     * prefixed with its byte count, e.g. 4 for an 8-character APDU, formatted by intToHex with
     * width 4, and the ciphertext is prefixed with 01; otherwise the APDU is encrypted as is.
     */
    private String encryptCommand(String plainApdu, String sessionKey, boolean bBlockMode) {

        DesCipher desCipher = new DesCipher();
        String strEncryptedData;

        if (bBlockMode) {

            String strApduLen = HexUtil2
                    .intToHex(plainApdu.length() / 2, 4);
            strEncryptedData = desCipher.encrypt((strApduLen + plainApdu), sessionKey, true);
            strEncryptedData = "01" + strEncryptedData;
        } else {
            strEncryptedData = desCipher.encrypt(plainApdu,
                    sessionKey, false);
        }

        return strEncryptedData;
    }

    /**
     * Sends a fixed five-byte zero command; nTimeOut 1 is at most 12, so the wait limit is 300
     * ticks.
     */
    public int sendDefault(TagInfo dev, DataBuffer retAPDU) {
        return sendCommand(dev, "0000000000", retAPDU, 1);
    }
    /**
     * Unlike reset, this also drops btService, so the object cannot reconnect afterwards. Setting
     * waitCount to 1000 ends a wait in progress whose limit is 1000 or less; a sendCommand limit
     * exceeds that only when nTimeOut is above 95.
     */
    public void release() {
        SessionPrefs.putString(context, "SESSIONKEY", "");
        if (btService != null) {
            btService.stop2();
            btService = null;
        }
        if (waitThread != null)
            waitThread = null;
        if (msgThread != null)
            msgThread = null;

        waitCount = 1000;
        if (waitTask != null)
            waitHandler.removeCallbacks(waitTask);
    }
    /**
     * Ends a pending wait without touching the connection: a waiting openDevice or sendCommand
     * whose limit is 1000 or less returns 1 once it sees the new waitCount.
     */
    public void cancelWait() {
        waitCount = 1000;
        waitHandler.removeCallbacks(waitTask);
    }

    /**
     * Plain XOR of length bytes from start, seeded with 0; it supplies the checksum byte of the
     * 0x42 frame.
     */
    private byte xorChecksum(byte[] buffer, int start, int length) {
        if (buffer == null)
            return (Byte) null; // unboxing null throws NullPointerException
        byte checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum ^= buffer[i + start];
        }
        return checksum;
    }
    /**
     * Clears the session key and stops the service but keeps it, so openDevice can be called
     * again; any wait in progress ends as with cancelWait.
     */
    public void reset() {
        SessionPrefs.putString(context, "SESSIONKEY", "");

        if (btService != null) {
            btService.stop2();
        }
        waitCount = 1000;
        if (waitTask != null)
            waitHandler.removeCallbacks(waitTask);
    }
    /**
     * Looks up removeBond on the device object's runtime class through reflection, invokes it and
     * returns its Boolean result. The device found for macAddr replaces the shared remoteDevice
     * field.
     */
    public boolean cancelPair(String macAddr) {
        Logger2.info(LOG_TAG, "TSP_cancelPair macAddr =" + macAddr);
        Method returnMethod = null;
        Boolean returnValue = null;

        remoteDevice = bluetoothAdapter.getRemoteDevice(macAddr);
        try {
            returnMethod = remoteDevice.getClass().getMethod("removeBond");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            returnValue = (Boolean) returnMethod.invoke(remoteDevice);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return returnValue;
    }
    /**
     * 与设备配对通过反射调用隐藏的方法 createBond是实现配对的关键。
     */
    public boolean pairDevice(String macAddr) {
        remoteDevice = bluetoothAdapter.getRemoteDevice(macAddr);
        Method createBondMethod = null;
        Boolean returnValue = null;

        // A device that is already bonded returns true without any reflective call.
        if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            returnValue = true;
        } else {
            try {
                createBondMethod = remoteDevice.getClass()
                        .getMethod("createBond");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            try {
                returnValue = (Boolean) createBondMethod.invoke(remoteDevice);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return returnValue;
    }
}
