/*
 * Talks to a USB device over OTG by wrapping each command in a bulk-only style exchange of 31-byte
 * command blocks and 13-byte status blocks. Init stores the application context and manager and,
 * when needed, registers the shared receiver so permission can be requested. Connect then opens
 * the first listed device and keeps its connection, interface and bulk endpoints in static fields.
 * Transmit and DisConnect use those fields, so they need a successful Connect first, and Final
 * unregisters the receiver that Init registered.
 */
package com.bradevel.htclib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.HashMap;

public class OtgLib {
	/**
	 * Set by the receiver: -1 until a permission broadcast arrives, 1 when granted, 0 when denied.
	 */
	static int permissionResult = -1;
	public static Context context;
	static UsbManager usbManager;
	static UsbDeviceConnection connection;
	static UsbInterface usbInterface;
	static UsbEndpoint endpointOut;
	static UsbEndpoint endpointIn;
	private static final String ACTION_USB_PERMISSION = "com.bradevel.USB_PERMISSION";
    static PendingIntent permissionIntent;
    /**
     * Copied into bytes 0-7 of every command block Transmit sends.
     */
    final static byte cbwSignature[] = {0x55,0x53,0x42,0x43,0x08,(byte)0xa0,0x6a,(byte)0x87};
    /**
     * Size of the single response read; Transmit also announces this length in its second command
     * block.
     */
    final static int MAX_USBRECV_LEN = 512;

	public static void Init(Activity activity) throws Exception
	{
		Init((Context) activity);
	}

	public static void Init(Context tcontext) throws Exception
	{
		context = tcontext.getApplicationContext();
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE); 
		HashMap<String, UsbDevice>  deviceList = usbManager.getDeviceList();
		UsbDevice device=null;
		// With no device attached, only the attach broadcast is registered; the receiver requests
		// permission once a device appears.
		if(deviceList.isEmpty())
		{
			HTLog.Log("OTGLIB", "NO DEVICE!");
			IntentFilter filter = new IntentFilter();
	        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
	        context.registerReceiver(permissionReceiver, filter);
	        
			return;
		}else
		{
			// HashMap order is unspecified, so with several devices the chosen one is arbitrary;
			// Connect repeats this choice on a fresh list.
			device = deviceList.values().toArray(new UsbDevice[0])[0];
		}
		
		if (!usbManager.hasPermission(device))
		{
			HTLog.Log("OTGLIB", "NO Permission!");
			permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_ONE_SHOT);
			 IntentFilter filter = new IntentFilter();
		        filter.addAction(ACTION_USB_PERMISSION);
		        context.registerReceiver(permissionReceiver, filter);
			usbManager.requestPermission(device, permissionIntent);
		}
	}
	
	 private static final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            if (ACTION_USB_PERMISSION.equals(action)) 
	            {
	                synchronized (this) {
	                    UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
	                    // A missing EXTRA_PERMISSION_GRANTED counts as granted because the default
	                    // given here is true.
	                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true)) 
	                    {
	                        permissionResult = 1;
	                        if (device != null) 
	                        {
	                            Log.d("OTGLIB", "permission allowed for device " + device);
	                        }
	                    } else 
	                    {
	                        permissionResult = 0;
	                        Log.e("OTGLIB", "permission denied for device " + device);
	                    }
	                }
	            }else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) 
	            {
	            	
	                synchronized (this) 
	                {
	                	 UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
	                	 // Asks permission for the newly attached device and registers the
	                	 // receiver for the answer; an already permitted device needs nothing.
	                	 if (!usbManager.hasPermission(device))
	         			{
	         				HTLog.Log("OTGLIB", "NO Permission2!");
	         				permissionIntent = PendingIntent.getBroadcast(OtgLib.context, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_ONE_SHOT);
	         				IntentFilter filter = new IntentFilter();
	         		        filter.addAction(ACTION_USB_PERMISSION);
	         		       
	         		        OtgLib.context.registerReceiver(permissionReceiver, filter);
	         				usbManager.requestPermission(device, permissionIntent);
	         			}
	                }
	            }
	        }
	    };
    /**
     * Returns 0 on success or a negative code naming the failed step: -1 no device, -2 no
     * permission, -4 no interface, -5 missing bulk endpoint, -6 open failed, -7 claim failed.
     */
    public static int Connect(String productid)
	{
		HashMap<String, UsbDevice>  deviceList = usbManager.getDeviceList();
		UsbDevice device=null;
		if(deviceList.isEmpty())
		{
			HTLog.Log("OTGLIB", "NO DEVICE!");
			return -1;
		}else
		{
			device = deviceList.values().toArray(new UsbDevice[0])[0];
		}
		
		if (!usbManager.hasPermission(device))
		{
			HTLog.Log("OTGLIB", "NO Permission!");
			return -2;
		}
		HTLog.Log("OTGLIB", "pid="+device.getProductId()+";vid="+device.getVendorId());
		usbInterface = device.getInterface(0);
		HTLog.Log("OTGLIB", "InterfaceClass="+usbInterface.getInterfaceClass()+";InterfaceSubclass="+usbInterface.getInterfaceSubclass()
				+";InterfaceProtocol="+usbInterface.getInterfaceProtocol());
		if (usbInterface != null) 
		{
			// Interrupt and control endpoints are skipped; if several bulk endpoints share a
			// direction, the last one found is kept.
			for (int j = 0; j < usbInterface.getEndpointCount(); j++) 
			{
				final UsbEndpoint ep = usbInterface.getEndpoint(j);
				if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) 
				{
					continue;
				}
				if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
					endpointOut = ep;
				} else {
					endpointIn = ep;
				}
			}
		}else
		{
			HTLog.Log("OTGLIB", "getInterface NULL!");
			return -4;
		}
		if((endpointOut == null)||(endpointIn == null))
		{
			HTLog.Log("OTGLIB", "epOut="+endpointOut+":epIn="+endpointIn);
			return -5;
		}else
		{
			HTLog.Log("OTGLIB", "OK epOut="+endpointOut.toString()+":epIn="+endpointIn.toString());
		}
		connection = usbManager.openDevice(device);
		if(connection==null)
		{
			HTLog.Log("OTGLIB", "openDevice NULL!");
			return -6;
		}else
		{
			HTLog.Log("OTGLIB", "openDevice OK!");
			// force=true lets Android detach a kernel driver holding the interface; on failure the
			// connection is closed so nothing is left open.
			if(!connection.claimInterface(usbInterface, true))
			{
				HTLog.Log("OTGLIB", "claimInterface ERROR!");
				connection.close();
				return -7;
			}else
			{
				HTLog.Log("OTGLIB", "claimInterface OK!");
			}
		}
		return 0;
	}
	
	/**
	 * Formats each byte as two lowercase hex digits after masking to 0-255, so {0x0a, (byte)0xff}
	 * becomes "0aff".
	 */
	public static String byteArrayToHex(byte[] byteArray) {  
	    String valueString="";
	    for (byte b : byteArray) 
	    {
	    	valueString += String.format("%02x", b&0xff)+"";
	    } 
	   return valueString;
	}  
	  
	/**
	 * Sends CMD and returns the response payload, or null on any failed step. Phase one writes a
	 * command block, the command bytes, then reads a status block; phase two writes a second
	 * command block asking for 512 bytes, reads the data, then a second status block. Every
	 * bulkTransfer uses timeout 0, which blocks without limit.
	 */
	@SuppressLint("NewApi")
	public static byte[] Transmit(byte[] CMD)
	{
		byte ucResp[] = new byte[MAX_USBRECV_LEN];
		byte recv_csw[] = new byte[13];
		byte ret[] = null;
		byte send_cbw[] = new byte[31];
		System.arraycopy(cbwSignature, 0, send_cbw, 0, 8);
		// The length is little-endian: a 300-byte CMD gives bytes 8-11 = 0x2c, 0x01, 0x00, 0x00.
		send_cbw[8] = (byte)(CMD.length&0xff);//dCBWDataTransferLength
		send_cbw[9] = (byte)((CMD.length>>8)&0xff);
		send_cbw[10] = (byte)((CMD.length>>16)&0xff);
		send_cbw[11] = (byte)((CMD.length>>24)&0xff);
		send_cbw[12] =  0;//bmCBWFlags=0 out to device;
		send_cbw[13] =  0;//bCBWLUN=0
		send_cbw[14] =  (byte)10;//CBLength=10
		send_cbw[15] =  (byte)0xff;//commu to device
		send_cbw[16] =  (byte)2;//send
		for(int i=17;i<31;i++)
		{
			send_cbw[i] =  (byte)0;//clear remaining bytes
		}
    		
		int send_len;
		int recv_len;
		
		byte[] tdata = send_cbw;
    		
    		HTLog.Log("OTGLIB", "send_cbw="+byteArrayToHex(send_cbw));
    		
		// The whole 31-byte block must go out; a short or negative count aborts with null.
		send_len = connection.bulkTransfer(endpointOut, tdata, 31, 0);
		if(send_len != 31)
		{
			HTLog.Log("OTGLIB", "bulkTransfer1 send_len="+send_len);
			return ret;
		}else
		{
			HTLog.Log("OTGLIB", "bulkTransfer1 OK!");
		}
    		        
		send_len = connection.bulkTransfer(endpointOut, CMD, CMD.length, 0);
		if(send_len!= CMD.length)
		{
			HTLog.Log("OTGLIB", "bulkTransfer2 send_len="+send_len+";cmdlen="+CMD.length);
			return ret;
		}else
		{
			HTLog.Log("OTGLIB", "bulkTransfer2 OK!");
		}
			
		recv_len = connection.bulkTransfer(endpointIn, recv_csw, 13, 0);
		// Byte 12 of the status block is its status; any nonzero value or a short read aborts.
		if((recv_len != 13) || (recv_csw[12] != 0))
		{
			HTLog.Log("OTGLIB", "bulkTransfer3 recv_len="+recv_len+";recv_csw[12]="+recv_csw[12]);
			return ret;
		}else
		{
			HTLog.Log("OTGLIB", "bulkTransfer3 OK!recv_csw[12]="+recv_csw[12]);
		}
    		    
		// The same array is reused, so bytes 0-7, 13, 14 and 17-30 keep the values set above; only
		// length, flags and bytes 15-16 change.
		send_cbw[8] = (byte)(512&0xff);//dCBWDataTransferLength=MAX_USBRECV_LEN
		send_cbw[9] = (byte)((512>>8)&0xff);
		send_cbw[10] = (byte)((512>>16)&0xff);
		send_cbw[11] = (byte)((512>>24)&0xff);
		send_cbw[12] =  (byte)0x80;//bmCBWFlags=0x80 in from device;
		send_cbw[15] =  (byte)0xff;//commu to device
		send_cbw[16] =  (byte)3;//recv
		HTLog.Log("OTGLIB", "send_cbw="+byteArrayToHex(send_cbw));
		send_len = connection.bulkTransfer(endpointOut, send_cbw, 31, 0);
		if(send_len != 31)
		{
			HTLog.Log("OTGLIB", "bulkTransfer4 send_len="+send_len);
			return ret;
		}else
		{
			HTLog.Log("OTGLIB", "bulkTransfer4 OK!");
		}
		// Any non-negative count is accepted here; the length header checked below decides how
		// much is copied.
		recv_len = connection.bulkTransfer(endpointIn, ucResp, MAX_USBRECV_LEN, 0);
		if(recv_len < 0)
		{
			HTLog.Log("OTGLIB", "bulkTransfer5 send_len="+send_len);
			return ret;
		}else
		{
			HTLog.Log("OTGLIB", "bulkTransfer5 OK!");
		}
			recv_len = connection.bulkTransfer(endpointIn, recv_csw, 13, 0);
			if((recv_len != 13) || (recv_csw[12] != 0))
			{
				HTLog.Log("OTGLIB", "bulkTransfer6 recv_len="+recv_len+";recv_csw[12]="+recv_csw[12]);
				return ret;
			}else
			{
				HTLog.Log("OTGLIB", "bulkTransfer6 OK!recv_csw[12]="+recv_csw[12]);
			}
			
			if(ucResp[0] != 0x00)
			{
				HTLog.Log("OTGLIB", "ucResp[0] != 0! ="+ucResp[0]);
				return ret;
			}else
			{
				HTLog.Log("OTGLIB", "ucResp[0] = 0!");
				// Response layout is status byte 0, a big-endian length in bytes 1-2, then the
				// payload: 00 00 05 ... gives outlen 5 and returns ucResp[3..7].
				int outlen = ((ucResp[1]&0xff)*256) +(ucResp[2]&0xff);    
				// outlen must lie between 2 and 509 so the copy stays inside the 512-byte buffer
				// after the 3-byte header.
				if( outlen < 2) 
				{
					HTLog.Log("OTGLIB", "outlen < 2!");
					return ret;
				}
				if( outlen > ucResp.length - 3)
				{
					HTLog.Log("OTGLIB", "outlen too large! ="+outlen);
					return ret;
				}
				HTLog.Log("OTGLIB", "outlen="+outlen);
				ret = new byte[outlen];
				System.arraycopy(ucResp, 3, ret, 0, outlen);			    
			}
		return ret;
	}



	/**
	 * Releases the claimed interface before closing the connection; both fields come from Connect.
	 */
	public static int DisConnect()
	{
		connection.releaseInterface(usbInterface);
		connection.close();
		return 0;
	}

	public static void Final()
	{
		// Removes the shared receiver, which Init or the attach branch registered; Init must have
		// run so that context is set.
		context.unregisterReceiver(permissionReceiver);
	}
}
