/*
 * Keeps one BLE link to a device in static fields and exchanges length-prefixed frames over it
 * without bonding. initBle must first store the Context that Connect passes to connectGatt.
 * Connect opens GATT and waits until GattCallback has found the characteristic named by writeUuid.
 * Transmit and AsynTramit clear response and write commands in chunks of at most 20 bytes, and the
 * callback rebuilds the reply from notifications and sets response when it is full. Transmit or
 * AsynGetResult poll response every 100 ms, and disconnects are reported to the bleclose listener
 * with code 100.
 */
package com.bradevel.htclib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;
import java.util.Set;

public class BlueLib_newbluetooth {

    /**
     * Shared count of bytes of the current frame; the senders zero it and GattCallback advances
     * it.
     */
    private static int receivedBytes;
    /**
     * -1 means no state has been reported since the last Connect began.
     */
    private static int connectionState;

    private static Context context;
    private static BluetoothAdapter adapter;
    private static BluetoothGatt gatt;
    /**
     * Set when a characteristic matching writeUuid is discovered and cleared by Connect and
     * DisConnect; the senders do nothing while it is null.
     */
    private static BluetoothGattCharacteristic writeChar;
    private static byte[] response;
    /**
     * These are compared with UUID.toString output, which is lower-case, so they must stay
     * lower-case to match.
     */
    private static String writeUuid = "49535343-8841-43f4-a8d4-ecbe34729bb3";
    private static String notifyUuid = "49535343-1e4d-4bd9-ba61-23c647249616";
    private String serviceUuid = "0783b03e-8535-b5a0-7140-a304d2495cba";
    /**
     * Listener told of disconnects by GattCallback; it is replaced by setBleDisCallBack.
     */
    public static bleclose discallback;

    /**
     * 当收到的数据达到包头中指定的总长度时，直接使用数据。
     */
    @SuppressLint("NewApi")
    static class GattCallback extends BluetoothGattCallback {

        byte[] buffer;//最终接收到的数据
        int length;//数据长度


        /**
         * Reaching the connected state only starts service discovery, which sets writeChar later.
         * A disconnect records the state and calls the listener with code 100, but only when both
         * the context from initBle and discallback are set.
         */
        @SuppressLint("NewApi")
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = newState;
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = newState;
                Log.e("BlueLibs", "连接失败");
                if (context != null) {
                    if(discallback!=null){
                        discallback.onResult(100,"连接断开");
                    }

                }
            }
        }

        /**
         * Enables notifications on both the writeUuid and notifyUuid characteristics, logging
         * whether the notifyUuid call succeeded; only the writeUuid one becomes writeChar.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            List<BluetoothGattService> services = gatt.getServices();
            List<BluetoothGattCharacteristic> charList;
            BluetoothGattCharacteristic characteristic;
            for (BluetoothGattService gattService : services) {
                charList = gattService.getCharacteristics();
                for (int i = 0; i < charList.size(); i++) {
                    characteristic = charList.get(i);
                    L.e("服务-------------------" + characteristic.getUuid().toString());
                    if (characteristic.getUuid().toString().equals(writeUuid)) {//改服务UUID
                        gatt.setCharacteristicNotification(characteristic, true);

                        L.e("发现到写服务-------------------");
                        writeChar = characteristic;
                    }
                    if (characteristic.getUuid().toString().equals(notifyUuid)) {//改服务UUID
                        boolean b = gatt.setCharacteristicNotification(characteristic, true);
                        L.e("发现到读服务-------------------" + b);
                    }
                }

            }
        }

        /**
         * 接收硬件返回的数据，并按包头中的长度拼接成完整的应答
         * @param gatt
         * @param characteristic
         */
        @SuppressLint("NewApi")
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();// 获取到硬件返回的数据
            L.e("onCharacteristicChanged=value="+Util.byteToHexString(data));
            int cur_length;//包头中给出的数据长度
            if (data == null || data.length == 0)
                return;
            // A new frame needs a first chunk of at least 3 bytes; bytes 1 and 2 of 0x01 and 0x00
            // give cur_length 256 and a 259-byte frame, header included.
            if (receivedBytes == 0) {
                if (data.length < 3)
                    return;
                cur_length = (data[1] & 0xFF) * 256 + (data[2] & 0xFF);//获取总包数长度，这里只需要获取总长度，不需要判断是否为最后一个包
                length = cur_length + 3;//包总长度：数据长度加上包头和长度字段，共3个字节
                buffer = new byte[length];
                L.e("onCharacteristicChanged=-------length------="+length);
            }
            // An overrunning chunk discards the partial frame by zeroing the count. After a
            // complete frame no room is left, so the next notification is dropped this way and the
            // one after it starts a new frame.
            if (buffer == null || data.length > buffer.length - receivedBytes) {
                receivedBytes = 0;
                return;
            }
            System.arraycopy(data, 0, buffer, receivedBytes, data.length);
            receivedBytes += data.length;
            // A 259-byte frame is published once the chunks add up to exactly 259 bytes.
            if (length == receivedBytes) {// 当时收到的数据，包括包头字节，等于数据总长度；如果应答数据全部来了，则认为是应答数据
                response = buffer;
                L.e("onCharacteristicChanged=-------all------="+Util.byteToHexString(response));
                L.e("onCharacteristicChanged=-------指令接受成功------=");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            byte[] data = characteristic.getValue();// 获取到硬件返回的数据
            L.e("onCharacteristicRead=value="+Util.byteToHexString(data));
        }

        /**
         * Only logs the written value; the senders pace chunks with fixed sleeps instead of
         * waiting for this callback.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {

            byte[] data = characteristic.getValue();
            L.e("onCharacteristicWrite=value="+Util.byteToHexString(data));
        }
    }
    /**
     * Returns 0 when connected with writeChar found in time. It returns -1 if the device is not
     * found, the sleep is interrupted or no state arrives, and otherwise the last state the
     * callback reported.
     */
    @SuppressLint("NewApi")
    public static int Connect(String address){
        if(writeChar!=null)
            writeChar=null;
        connectionState=-1;
        BluetoothAdapter mBluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if(device==null)
            return -1;
        // Releases any previous client so the new one gets a fresh GattCallback and reassembly
        // buffer.
        if(gatt!=null)
        {
            gatt.close();
            gatt.disconnect();
            gatt=null;
        }
        if(gatt==null)
        {
            gatt = device.connectGatt(context, false, new GattCallback());
        }
        gatt.connect();
        // Polls up to 50 × 100 ms = 5 s, ending early only once a state has been reported and
        // writeChar is set.
        for (int i = 0; i < 50; i++) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                return -1;
            }
            if ((connectionState != -1) && (writeChar != null))
                break;
        }

        // STATE_CONNECTED becomes 0 so callers see 0 for success; the 500 ms pause follows before
        // returning.
        if(connectionState==BluetoothProfile.STATE_CONNECTED)
        {
            connectionState=0;
            SystemClock.sleep(500);
        }
        return connectionState;
    }

    /**
     * Joins, with ";", the addresses of bonded devices whose name starts with "HT" in any case; no
     * match gives an empty string.
     */
    public static String List(){
        String dev="";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();//获取蓝牙适配器
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();//获取已配对的蓝牙设备
        for(BluetoothDevice each :bondedDevices){
            String name = each.getName();
            if(name!=null&&name.length()>=2&&name.substring(0,2).equalsIgnoreCase("HT")){
                if(!dev.equals(""))
                {
                    dev+=";";
                }
                dev+=each.getAddress();
            }
        }
        return dev;
    }

    @SuppressLint("NewApi")
    public static int DisConnect(){
        // Returns 0 after clearing writeChar and releasing any client, or -1 if disconnect or
        // close throws.
        int rt=-1;
        try{
            if(writeChar!=null)
                writeChar=null;
            if(gatt!=null)
            {
                gatt.disconnect();
                gatt.close();
                gatt=null;
            }
            rt=0;
        }catch(Exception ex)
        {
            rt=-1;
        }
        return rt;
    }

    /**
     * 获取异步发送后的应答数据
     */
    public static byte[] AsynGetResult(){
        // Polls up to 30 × 100 ms = 3 s for the reply to AsynTramit and returns it, or null; an
        // interrupt is only printed.
        byte[] recbuf=null;
        for(int i=0;i<30;i++)
        {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(response!=null)
                break;
        }
        if(response!=null)
            recbuf=response;
        return recbuf;
    }

    /**
     * 发送数据：功能描述：实现数据分包发送
     * 多包协议透传数据,每包传输数据长度不超过20字节，直到传输完成。子包不需要再添加长度信息。
     */
    @SuppressLint("NewApi")
    public static int AsynTramit(byte[] buf){
            // Returns 0 whether or not anything is sent. Zeroing response and receivedBytes first
            // makes the next notification start a fresh frame. A 50-byte buf gives two 20-byte
            // writes, each repeated once if refused, then one 10-byte write.
            if(gatt!=null&&writeChar!=null&&buf!=null) {
                response=null;
                receivedBytes = 0;
                if (buf.length > 20) {
                    int count = buf.length / 20;//获取包个数
                    int remainder = buf.length % 20;
                    byte[] bs = new byte[20];

                    for (int i = 0; i < count; i++)//前count个包的长度都是20.
                    {
                        System.arraycopy(buf, i * 20, bs, 0, 20);
                        writeChar.setValue(bs);
                        boolean closed = gatt.writeCharacteristic(writeChar);
                        SystemClock.sleep(10);//要给底下发数据的时间，不要发得太快了
                        if (!closed)
                            gatt.writeCharacteristic(writeChar);
                    }

                    if (remainder != 0) {
                        byte[] bs1 = new byte[remainder];
                        System.arraycopy(buf, count * 20, bs1, 0, remainder);
                        writeChar.setValue(bs1);
                        gatt.writeCharacteristic(writeChar);//发送最后一个包数据
                    }
                }
                else
                {
                    writeChar.setValue(buf);
                    gatt.writeCharacteristic(writeChar);
                }
            }
        return 0;
    }
    /**
     * Writes like AsynTramit, then blocks up to 40 × 100 ms = 4 s and returns the reply or null;
     * it returns null without sending when gatt, writeChar or snd is null.
     */
    @SuppressLint("NewApi")
    public static byte[] Transmit(byte[] snd){
        L.e("Transmit=="+Util.byteToHexString(snd));
            if(gatt!=null&&writeChar!=null&&snd!=null)
            {
                response=null;
                if(snd.length>20)
                {
                    int count=snd.length/20;
                    int remainder=snd.length%20;
                    byte[] bs=new byte[20];
                    for(int i=0;i<count;i++)
                    {
                        System.arraycopy(snd, i*20, bs, 0, 20);
                        writeChar.setValue(bs);
                        boolean closed=gatt.writeCharacteristic(writeChar);

                        L.e("发送数据======"+closed);
                        // A refused 20-byte write is repeated once after 50 ms, and chunks are
                        // spaced 20 ms apart; the remainder chunk is written only once.
                        if(!closed)
                        {
                            SystemClock.sleep(50);
                            gatt.writeCharacteristic(writeChar);
                        }
                        SystemClock.sleep(20);
                    }


                    if(remainder!=0)
                    {
                        byte[] bs1=new byte[remainder];
                        System.arraycopy(snd, count*20, bs1, 0, remainder);
                        writeChar.setValue(bs1);
                        gatt.writeCharacteristic(writeChar);
                    }
                }
                else
                {
                    writeChar.setValue(snd);
                    boolean b = gatt.writeCharacteristic(writeChar);
                    L.e("发送数据======"+b);
                }
                // The reassembly count is reset after the writes and before polling.
                receivedBytes=0;
                for(int i=0;i<40;i++)
                {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(response!=null)
                        break;
                }

                // For the one command whose Util.byteToHexString form equals this value, getting
                // no reply also drops the link through DisConnect.
                if (("0000058050000000").equals(Util.byteToHexString(snd))){
                    if (response == null) {
                        DisConnect();
                    }
                }
                if(response!=null)
                    return response;
            }
            else
                return null;
        return null;
    }

    @SuppressLint("NewApi")
    public static void initBle(Context c){
        context=c;
        BluetoothManager manager=(BluetoothManager)c.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter=manager.getAdapter();
        if(adapter!=null)
        {
            adapter.enable();

        }
    }

    public static boolean isSupportBle(){
        boolean rc=context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        return rc;
    }
    /**
     * Returns true at once if already bonded. Otherwise it sets the PIN and creates the bond
     * through ClsUtils, throws if that cannot start, and polls 50 × 100 ms = 5 s, returning false
     * if the bond never forms.
     */
    public static boolean pair(BluetoothDevice bluetoothDevice,String paiwo) throws Exception {
        if(bluetoothDevice.getBondState()!=BluetoothDevice.BOND_BONDED)
        {
            ClsUtils.setPin(bluetoothDevice.getClass(), bluetoothDevice, paiwo); // 手机和蓝牙采集器配对
            boolean createBond = ClsUtils.createBond(bluetoothDevice.getClass(), bluetoothDevice);
            if(!createBond)
                throw new Exception("createBond Fail");
            int i;
            for(i=0;i<50;i++){
                Thread.sleep(100);
                if(bluetoothDevice.getBondState()== BluetoothDevice.BOND_BONDED)
                    break;
            }
            if(i==50)
                return false;
            else
                return true;
        }
        else
            return true;
    }


    public static void setBleDisCallBack(bleclose call){
        discallback= call;
    }
    /**
     * GattCallback calls onResult with code 100 when the link drops.
     */
    public interface bleclose {
        public void onResult(int code, String msg);
    }

    /**
     * Ignores the address and always returns 0.
     */
    public static int Connect1(String address){

        return 0;
    }

    /**
     * Always returns -1.
     */
    public static int getErrorCode(){
        return -1;
    }

    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
}
