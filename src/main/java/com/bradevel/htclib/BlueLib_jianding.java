/*
 * Keeps one BLE link to a device in static fields and exchanges length-prefixed frames over it.
 * initBle must first store the Context that Connect passes to connectGatt. Connect then bonds the
 * device, opens GATT and waits until GattCallback has discovered the write characteristic.
 * Transmit and AsynTramit clear response and write each command in chunks of at most 20 bytes. The
 * callback rebuilds the reply from notifications and publishes it in response, which Transmit or
 * AsynGetResult poll every 100 ms. receivedBytes is shared: the senders reset it and the callback
 * advances it.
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BlueLib_jianding {
	
	/**
	 * Count of bytes of the current frame stored so far; zero means the next notification must
	 * start a new frame with its length header.
	 */
	private static int receivedBytes;
	private static boolean bonded;
	/**
	 * Stays -1 until the GATT callback reports a state; Connect sets it to -1 before connecting
	 * and reads it after its wait.
	 */
	private static int connectionState;
	private static Context context;
	private static BluetoothAdapter adapter;
	
	private static BluetoothGatt gatt;
	/**
	 * Set by onServicesDiscovered and cleared by Connect and DisConnect; every send method does
	 * nothing while it is null.
	 */
	private static BluetoothGattCharacteristic writeChar;
	/**
	 * Holds the complete reply frame, or null while one is awaited; the senders null it before
	 * writing, and the callback sets it only once a frame is full.
	 */
	private static byte[] response;

	public static bleclose discallback;

	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * 当收到的数据达到包头中指定的总长度时，直接使用数据。
	 */
	    @SuppressLint("NewApi")
	    static class GattCallback extends BluetoothGattCallback {

	        byte[] buffer;//最终接收到的数据
	        int length;//数据长度


	        /**
	         * Reaching the connected state only starts service discovery, and writeChar is set
	         * later in onServicesDiscovered, which is what Connect waits for. On disconnect the
	         * state is recorded and, if initBle has set the context, an ordered broadcast with the
	         * ACL-disconnected action is sent.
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
	                    Intent intent = new Intent();
	                    intent.setAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

	                    context.sendOrderedBroadcast(intent, null);
	                }
	            }
	        }

	        /**
	         * Scans every characteristic of every discovered service and enables notifications on
	         * both matching ones; only the first match becomes writeChar, so commands are written
	         * to it.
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
	                    if (characteristic.getUuid().toString()
	                            .equals("0783b03e-8535-b5a0-7140-a304d2495cba")) {//改服务UUID
	                        gatt.setCharacteristicNotification(characteristic, true);
	                        writeChar = characteristic;
	                    }
	                    if (characteristic.getUuid().toString()
	                            .equals("0783b03e-8535-b5a0-7140-a304d2495cb8")) {//改服务UUID
	                        gatt.setCharacteristicNotification(characteristic, true);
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
	            int cur_length;//包头中给出的数据长度
	            if (data == null || data.length == 0)
	                return;
	            // A frame starts only when no bytes are pending, and its first chunk needs at
	            // least 3 bytes so the length can be read; bytes 1 and 2 of 0x00 and 0x25 give
	            // cur_length 37 and a 40-byte frame.
	            if (receivedBytes == 0) {
	                if (data.length < 3)
	                    return;
	                cur_length = (data[1] & 0xFF) * 256 + (data[2] & 0xFF);//获取总包数长度，这里只需要获取总长度，不需要判断是否为最后一个包
	                length = cur_length + 3;//包总长度：数据长度加上包头和长度字段，共3个字节
	                buffer = new byte[length];
	            }
	            // A chunk that would overrun the frame discards the partial frame by zeroing the
	            // count. Once a frame is complete no room is left, so the next notification is
	            // dropped this way, and the one after it starts a new frame.
	            if (buffer == null || data.length > buffer.length - receivedBytes) {
	                receivedBytes = 0;
	                return;
	            }
	            System.arraycopy(data, 0, buffer, receivedBytes, data.length);
	            receivedBytes += data.length;
	            // The 40-byte frame above completes after two 20-byte chunks, when the count
	            // equals length exactly.
	            if (length == receivedBytes) {// 当时收到的数据，包括包头字节，等于数据总长度；如果应答数据全部来了，则认为是应答数据
	                response = buffer;
	                L.e("onCharacteristicChanged=="+ Util.byteToHexString(response));
	            }
	        }
	        @Override
	        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
	            super.onCharacteristicRead(gatt, characteristic, status);
	        }

	        @Override
	        public void onCharacteristicWrite(BluetoothGatt gatt,
	                                          BluetoothGattCharacteristic characteristic, int status) {

	            byte[] data = characteristic.getValue();

	        }
	    }
	    /**
	     * Returns 0 when connected with services found in time. It returns -1 if the device
	     * lookup, bonding or the sleep fails, and otherwise the last state the callback reported.
	     */
	    @SuppressLint("NewApi")
	    public static int Connect(String address){
	    	
	    	if(writeChar!=null)
	    		writeChar=null;
	    	bonded=false;
	    	connectionState=-1;
	    	BluetoothAdapter mBluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
	    	BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
	    	if(device==null)
	    		return -1;
			Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
	        BluetoothDevice dev;
	        // Removes the bond of every bonded device by calling the hidden removeBond method
	        // through reflection; failures are only printed, so the loop always continues.
	        for(Iterator i = bondedDevices.iterator(); i.hasNext();) {
	        	dev = (BluetoothDevice)i.next();
	        	try {
	        		Method m = BluetoothDevice.class.getMethod("removeBond");  
	        		Boolean retu = (Boolean)(m.invoke(dev));  
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	} 
	        }
	     	
	        SystemClock.sleep(500);
            // If createBond returns false, it is retried once after another 500 ms before Connect
            // gives up with -1.
            if(!device.createBond())
            {
            	SystemClock.sleep(500);
            	if(!device.createBond())
            		return -1;
            }
            // Waits up to 200 × 100 ms = 20 s for the bond to form.
            for(int c=0;c<200;c++)
            {
				SystemClock.sleep(100);
				if(device.getBondState()==BluetoothDevice.BOND_BONDED)
				{
					bonded=true;
					break;
				}
            }
			if(!bonded)
				return -1;
			// Any previous GATT client is released before a new one is opened with autoConnect
			// false and a fresh GattCallback, so each connection starts with its own reassembly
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
			// Polls up to 30 × 100 ms = 3 s, ending early only once a state has been reported and
			// writeChar has been set.
			for (int i = 0; i < 30; i++) {
				try {
					Thread.sleep(100L);
				} catch (Exception e) {
					return -1;

				}
				if ((connectionState != -1) && (writeChar != null))
					break;
			}
			// STATE_CONNECTED is mapped to 0 so callers see 0 for success, followed by a 500 ms
			// pause.
			if(connectionState==BluetoothProfile.STATE_CONNECTED)
			{
				connectionState=0;
				SystemClock.sleep(500);

			}
	        return connectionState;
	    }
	    public static int Connect1(String address){

	      return 0;
	    }
	    /**
	     * Joins, with ";", the addresses of bonded devices whose name starts with "HT" in any
	     * case; two matches give "addrA;addrB", and no match gives an empty string.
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
		/**
		 * 断开蓝牙连接
		 */
	    @SuppressLint("NewApi")
	    public static int DisConnect(){
	    	// Returns 0 after clearing writeChar and releasing the GATT client, even when there is
	    	// none, or -1 if disconnect or close throws.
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
	    public static int getErrorCode(){
	    	return-1;
	    }
	    
		/**
		 * Waits up to 30 × 100 ms = 3 s for the reply to an AsynTramit call and returns it, or
		 * null on timeout; an interrupt is printed and polling goes on.
		 */
		public static byte[] AsynGetResult(){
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
                // Returns 0 in every case, even when nothing is sent because gatt, writeChar or
                // buf is null. A 45-byte buf gives count 2 and remainder 5: two 20-byte writes,
                // each repeated once if writeCharacteristic returns false, then one 5-byte write.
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
	     * Sends like AsynTramit, then blocks up to 40 × 100 ms = 4 s and returns the reply or
	     * null; it returns null at once when gatt, writeChar or snd is null.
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
							// A refused 20-byte write is repeated once after 150 ms, while the
							// remainder chunk and commands of up to 20 bytes are written only
							// once.
							if(!closed)
                            {
								SystemClock.sleep(150);
								gatt.writeCharacteristic(writeChar);
                            }
							SystemClock.sleep(10);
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
						gatt.writeCharacteristic(writeChar);
                    }

					// The reassembly count is reset after the writes and before polling starts.
					receivedBytes = 0;
					for (int i = 0; i < 40; i++) {
						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (response != null)
							break;
					}
					// For the one command whose Util.byteToHexString form equals this value, a
					// missing reply also drops the connection through DisConnect.
					if (("0000058050000000").equals(Util.byteToHexString(snd))) {
						if (response == null) {
 							DisConnect();
						}
					}
					if (response != null)
						return response;
				}
				else
					return null;
	    	return null;
		}

		/**
		 * Must run before Connect and isSupportBle, which use the stored context; it also asks the
		 * adapter, when one exists, to enable Bluetooth.
		 */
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
		 * Returns true at once if already bonded. Otherwise it sets the PIN and starts bonding
		 * through ClsUtils, throws if bonding cannot start, and polls 50 × 100 ms = 5 s, returning
		 * false if the bond is still not formed.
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
	 public interface bleclose {
		public void bleDisconned();

	 }
}
