/*
 * Lists bonded Bluetooth devices and forwards connect, disconnect and transmit calls to one of two
 * transport classes. Connect parses a mode prefix into the shared modes array, and every later
 * call reads that array to pick the transport, so Connect must run before the others.
 */
package com.bradevel.htclib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Set;

public class HTLibs 
{
	
	public static void Init(Context context)
	{
		BleBlueLib.initBle(context);
	}
	public static int getErrorCode()
	{
		return -1;
	}
	private static int modes[];
	public static String List()
	{
		//返回值是MAC列表，不是名字
		String devlist = "";
		Set<BluetoothDevice> deviceList = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
		for (BluetoothDevice device : deviceList) 
		{  
			String btname = device.getName();
			// Keeps only devices whose name starts with "HT" in any case, joining their addresses
			// with ";"; no match gives an empty string.
			if(btname != null && btname.regionMatches(true, 0, "HT", 0, 2))
			{
				if(!devlist.equals(""))
					devlist += ";";
				devlist+=device.getAddress();
			}
		}
		return devlist;
	}
	public static String DeviceList()
	{
		return List();
	}
	public static int Connect(String device)
	{
		if(device!=null)
		{
			try
			{
				modes = new int[4];
				// Input is "<4 digits>#<address>": "0100#AA:BB" gives modes {0,1,0,0} and device
				// "AA:BB"; fewer than four digits, a non-digit or no "#" returns -1.
				String split[] = device.split("#");
				String modestr = split[0];
				for(int i = 0;i<4;i++)
				{
					modes[i] = Integer.parseInt(modestr.substring(i, i+1));
				}
				device = split[1];
			}catch(Exception e)
			{
				return -1;
			}
		}
		// Only modes[0]==0 leads to a transport: modes[1] of 0 or 1 picks which one, and any other
		// combination returns 0 without connecting.
		if(modes[0] == 0)
		{
			if(modes[1] == 0)
			{
				return BlueLib2.Connect(device);
			}else if(modes[1] == 1)
			{
				return BleBlueLib.Connect(device);
			}
		}
		return 0;
	}
	public static int DisConnect()
	{
		if(modes[0] == 0)
		{
			if(modes[1] == 0)
			{
				return BlueLib2.DisConnect();
			}else if(modes[1] == 1)
			{
				return BleBlueLib.DisConnect();
			}
		}
		return 0;
	}
	
	public static byte[]  Transmit(byte[] Cmd)
	{
		if(modes[0] == 0)
		{
			if(modes[1] == 0)
			{
				return BlueLib2.Transmit( Cmd);
			}else if(modes[1] == 1)
			{
				return BleBlueLib.Transmit(Cmd);
			}
		}
		
		return null;
	}
	public static int  AsynTramit(byte[] Cmd)
	{
		if(modes[0] == 0)
		{
			if(modes[1] == 0)
			{
				return BlueLib2.AsynTramit( Cmd);
			}else if(modes[1] == 1)
			{
				return BleBlueLib.AsynTramit(Cmd);
			}
		}
		
		return 0;
	}
	public static byte[]  AsynGetResult()
	{
		if(modes[0] == 0)
		{
			if(modes[1] == 0)
			{
				return BlueLib2.AsynGetResult();
			}else if(modes[1] == 1)
			{
				return BleBlueLib.AsynGetResult();
			}
		}
		
		return null;
	}
	public static void SetLogFile(String logfile)
	{
		HTCLibJni.SetLogFile(logfile);
	}
}
