/*
 * Routes operations for a TagInfo to one of six driver fields, chosen by dev.cardClass. openDevice
 * lazily creates the driver for a class. transmit, exchangeData, transceive, connect and
 * sendCommand then dispatch to that driver, and most of them store its return code in lastResult.
 * disconnect releases the driver and nulls its field, so the next openDevice builds a fresh one.
 * Many branches dereference the field without a null check, so openDevice for the same class must
 * run first. Session strings are handed to SessionPrefs.
 */
package app.ble.tsp;

import android.content.Context;
import android.os.Handler;

import app.nfc.model.DataBuffer;
import app.bluetooth.StatusCodes;
import app.nfc.model.TagInfo;
import app.security.util.BitFlags;

public class DeviceManager implements BitFlags, StatusCodes 
{
	/**
	 * The top stack frame of an Exception created during class initialisation names this class;
	 * logTag wraps that name in angle brackets.
	 */
	private static String className = new Exception().getStackTrace()[0].getClassName();
	private static String logTag = ("<" + className + ">");
	/**
	 * Shared result of the last dispatched call, read back by getLastResult and getStatus; it
	 * stays -1 until some dispatch stores a value.
	 */
	public int lastResult = -1;
	public TspDevice bluetoothDevice = null;
	public TspBleManager audioDevice = null;
	public AudioModem	nfcDevice = null;
	public CcidReader usbDevice = null;
	public AudioReaderDriver cardDevice = null;
	public NfcReader printerDevice = null;

	public void release()
	{
	}

	/**
	 * Only audioDevice (class 262144) is checked, so drivers of other classes never affect this
	 * answer.
	 */
	public boolean isReady()
	{
		if (audioDevice == null)
			return false;
		return audioDevice.isConnected();
	}
	
	/**
	 * Forwards the flag to audioDevice.cancelWait; it does nothing if that driver was never opened
	 * or was already disconnected.
	 */
	public void cancel(boolean bCancel)
	{
		if (audioDevice != null)
			audioDevice.cancelWait(bCancel);
	}

	/**
	 * Replaces every slot with a new TagInfo, then sets up slots 0 and 1, so the array needs
	 * length 2 or more or an ArrayIndexOutOfBoundsException is thrown. Slot 1 becomes class
	 * 262144, ready and unlocked; slot 0 becomes class 256 and ready. The return value is always
	 * 0.
	 */
	public int initDevices(TagInfo[] devList)
	{
		for (int i = 0; i < devList.length; ++i)
			devList[i] = new TagInfo();
		devList[1].cardClass = 262144;
		devList[1].isReady = true;
		devList[1].isLocked = false;
		devList[0].cardClass = 256;
		devList[0].isReady = true;
		return 0;
	}

	// Creates the driver that belongs to dev.cardClass if it does not exist yet
	public boolean openDevice(TagInfo dev, int iVendor, Context context, Handler mUIHandler)
	{
		// An existing driver is reused, and for class 262144 only its UI handler is replaced. An
		// unknown class returns false.
		boolean result = false;
		if (dev.cardClass == 4096) 
		{
			if (nfcDevice == null)
			{
				nfcDevice = new AudioModem(context);
				if (nfcDevice == null)
					return result;
			}
		}
		else if (dev.cardClass == 256) 
		{
			if (bluetoothDevice == null)
			{
				bluetoothDevice = new TspDevice(context,dev, mUIHandler);
				if (bluetoothDevice == null)
					return result;
			}
		}
		else if (dev.cardClass == 262144) 
		{
			if (audioDevice == null)
			{
				audioDevice = new TspBleManager(context, mUIHandler);
				if (audioDevice == null)
					return result;
			}
			else
				audioDevice.setUiHandler(mUIHandler);;
		}
		else if (dev.cardClass == 65536) 
		{
			if (usbDevice == null)
			{
				usbDevice = new CcidReader(context);
				// If detectDevices fails, usbDevice stays assigned, so a repeated call finds it
				// non-null and returns true without detecting again.
				if ((usbDevice == null) || (!usbDevice.detectDevices()))
					return result;
			}
		}
		else if (dev.cardClass == 131072) 
		{
			if (cardDevice == null)
			{
				cardDevice = new AudioReaderDriver(context);
				if (cardDevice == null)
					return result;
			}
		}
		else if (dev.cardClass == 524288) 
		{
			if (printerDevice == null)
			{
				printerDevice = new NfcReader(context);
				if (printerDevice == null)
					return result;
			}
		}
		else
			return result;
		return true;
	}

	/**
	 * Only the class 256 branch checks for null, returning -1 without touching lastResult. An
	 * unmatched class returns the previous lastResult unchanged; for example, class 999 after an
	 * earlier result of 0 returns 0.
	 */
	public int transmit(TagInfo dev, int nTimeout)
	{
		if (dev.cardClass == 4096) 
			lastResult = nfcDevice.connect(dev);
		else if (dev.cardClass == 256) 
		{
			if (bluetoothDevice == null)
				return -1;
			lastResult = bluetoothDevice.openDevice(dev, nTimeout);
		}
		else if (dev.cardClass == 65536) 
			lastResult = usbDevice.connectReader(dev);
		else if (dev.cardClass == 131072) 
			lastResult = cardDevice.powerOn(dev);
		else if (dev.cardClass == 262144) 
			lastResult = audioDevice.openDevice(dev, nTimeout);
		else if (dev.cardClass == 524288) 
			lastResult = printerDevice.connect(dev);
		return lastResult;
	}

	/**
	 * None of the branches checks for null, so the matching openDevice must have succeeded. An
	 * unmatched class returns the stale lastResult.
	 */
	public int exchangeData(TagInfo dev, String strCommand, DataBuffer retApdu, int nTimeout)
	{
		if (dev.cardClass == 4096)
			lastResult = nfcDevice.sendCommand(dev, strCommand, retApdu, nTimeout);
		else if (dev.cardClass == 256)
			lastResult = bluetoothDevice.sendCommand(dev, strCommand, retApdu, nTimeout);
		else if (dev.cardClass == 65536) 
			lastResult = usbDevice.transmit(dev, strCommand, retApdu, nTimeout);
		else if (dev.cardClass == 131072) 
			lastResult = cardDevice.transmit(dev, strCommand, retApdu, nTimeout);
		else if (dev.cardClass == 262144) 
			lastResult = audioDevice.transmitCommand(dev, strCommand, retApdu, nTimeout);
		else if (dev.cardClass == 524288) 
			lastResult = printerDevice.sendCommand(dev, strCommand, retApdu, nTimeout);
		return lastResult;
	}

	/**
	 * This method and the four accessors below go straight to nfcDevice, so they need class 4096
	 * opened and not disconnected.
	 */
	public int sendAudio(TagInfo dev, byte[] audioBuffer)
	{
		return nfcDevice.transmitData(dev, audioBuffer);
	}
	
	public byte[] getRecord(int nItem)
	{
		return nfcDevice.getPartData(nItem);
	}

	public int getRecordCount()
	{
		return nfcDevice.getMaxParts();
	}
	
	public byte[] getFrame(int nItem)
	{
		return nfcDevice.getDecodedPacket(nItem);
	}

	public int getFrameCount()
	{
		return nfcDevice.getReceivedParts();
	}
	
	/**
	 * Calls the selected driver's closing method (disconnect, closeDevice, disconnectReader,
	 * powerOff or release). lastResult is reset to 0 first, so a missing driver or an unknown
	 * class yields 0.
	 */
	public int connect(TagInfo dev)
	{
		lastResult = 0;
		if (dev.cardClass == 4096) 
		{
			if (nfcDevice != null)
				lastResult = nfcDevice.disconnect(dev);
		}
		else if (dev.cardClass == 256) 
		{
			if (bluetoothDevice != null)
				lastResult = bluetoothDevice.closeDevice(dev);
		}
		else if (dev.cardClass == 65536) 
		{
			if (usbDevice != null)
				lastResult = usbDevice.disconnectReader(dev);
		}
		else if (dev.cardClass == 131072) 
		{
			if (cardDevice != null)
				lastResult = cardDevice.powerOff(dev);
		}
		else if (dev.cardClass == 262144) 
		{
			if (audioDevice != null)
				lastResult = audioDevice.closeDevice(dev);
		}
		else if (dev.cardClass == 524288) 
		{
			if (printerDevice != null)
				lastResult = printerDevice.release(dev);
		}
		return lastResult;
	}

	public int getLastResult()
	{
		return lastResult;
	}

	/**
	 * Returns the same value as getLastResult.
	 */
	public int getStatus()
	{
		return lastResult;
	}
	
	/**
	 * Runs each driver's default exchange. There is no null check, and an unknown class returns
	 * the stale lastResult.
	 */
	public int transceive(TagInfo dev, DataBuffer retApdu)
	{
		if (dev.cardClass == 4096) 
			lastResult = nfcDevice.poll(dev, retApdu);
		else if (dev.cardClass == 256) 
			lastResult = bluetoothDevice.sendDefault(dev, retApdu);
		else if (dev.cardClass == 65536) 
			lastResult = usbDevice.transmitDefault(dev, retApdu);
		else if (dev.cardClass == 131072) 
			lastResult = cardDevice.transmitDefault(dev, retApdu);
		else if (dev.cardClass == 262144) 
			lastResult = audioDevice.transmitDefault(dev, retApdu);
		else if (dev.cardClass == 524288) 
			lastResult = printerDevice.queryStatus(dev, retApdu);
		return lastResult;
	}

	/**
	 * Drops the field after releasing the driver (the printer driver uses reset and the card
	 * driver uses close), so a later openDevice constructs a new instance.
	 */
	public void disconnect(TagInfo dev)
	{
		if (dev.cardClass == 4096) 
		{
			if (nfcDevice != null)
			{
				nfcDevice.release();
				nfcDevice = null;
			}
		}
		else if (dev.cardClass == 256) 
		{
			if (bluetoothDevice != null)
			{
				bluetoothDevice.release();
				bluetoothDevice = null;
			}
		}
		else if (dev.cardClass == 65536) 
		{
			if (usbDevice != null)
			{
				usbDevice.release();
				usbDevice = null;
			}
		}
		else if (dev.cardClass == 131072) 
		{
			if (cardDevice != null)
			{
				cardDevice.close();
				cardDevice = null;
			}
		}
		else if (dev.cardClass == 262144) 
		{
			if (audioDevice != null)
			{
				audioDevice.release();
				audioDevice = null;
			}
		}
		else if (dev.cardClass == 524288) 
		{
			if (printerDevice != null)
			{
				printerDevice.reset();
				printerDevice = null;
			}
		}
	}

	/**
	 * Only class 256 is handled: the wait is cancelled and the reference cleared, without calling
	 * release.
	 */
	public void closeSession(TagInfo dev)
	{
		if (dev.cardClass == 256) 
		{
			if (bluetoothDevice != null)
			{
				bluetoothDevice.cancelWait();
				bluetoothDevice = null;
			}
		}
	}

	/**
	 * Both persistence methods delegate to SessionPrefs, keyed by the channel string.
	 */
	public void saveSession(Context context, String strChannel, String strValue)
	{
		SessionPrefs.saveSession(context, strChannel, strValue);
	}

	public String loadSession(Context context, String strChannel)
	{
		return SessionPrefs.loadSession(context, strChannel);
	}
	
	/**
	 * Class 256 resets, class 262144 connects to dev.address, and class 524288 releases. Other
	 * classes are ignored, and no branch checks for null.
	 */
	public void sendCommand(TagInfo dev)
	{
		if (dev.cardClass == 256) 
			bluetoothDevice.reset();
		else if (dev.cardClass == 262144) 
			audioDevice.connect(dev.address);
		else if (dev.cardClass == 524288) 
			printerDevice.release(dev);
	}

	/**
	 * connectMac calls bluetoothDevice.cancelPair and disconnectMac calls pairDevice. Both need
	 * bluetoothDevice to be opened.
	 */
	public boolean connectMac(String strAddr)
	{
		return bluetoothDevice.cancelPair(strAddr);
	}

	public boolean disconnectMac(String strAddr)
	{
		return bluetoothDevice.pairDevice(strAddr);
	}

}
