/*
 * Drives a USB smart-card reader with CCID messages through Android's USB host API. The
 * constructor registers a permission broadcast receiver and starts a background handler thread.
 * detectDevices picks the USB device. connectReader then either opens it and sends a power-on
 * block, or asks the user for permission. transmit waits on the bulk-in endpoint for a reply.
 * buildCommand frames an APDU hex string behind a 10-byte CCID header, and parseResponse splits a
 * reply into data and status word inside a DataBuffer. openUsbInterface must run before transmit,
 * because transmit uses the connection and inEndpoint it sets; release undoes the receiver
 * registration and the USB claim.
 */
package app.ble.tsp;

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
import android.hardware.usb.UsbRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import app.nfc.model.DataBuffer;
import app.bluetooth.StatusCodes;
import app.nfc.model.TagInfo;
import app.security.util.BitFlags;
import app.security.util.HexUtil2;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class CcidReader implements StatusCodes, BitFlags {

  /**
   * The class name comes from the first stack frame of an exception built during static
   * initialisation, so the log tag is this class's own name inside angle brackets.
   */
  private static String callerClassName = new Exception().getStackTrace()[0].getClassName();
  static String logTag = "<" + callerClassName + ">";
  /**
   * The same action string builds both the PendingIntent and the IntentFilter in the constructor,
   * so the permission result broadcast reaches permissionReceiver.
   */
  private static final String permissionAction = "com.android.example.USB_PERMISSION";
  private final int port = 5334;
  private Activity activity;
  UsbDeviceConnection connection;
  private UsbManager usbManager;
  private UsbInterface usbInterface;
  private UsbEndpoint inEndpoint;
  UsbEndpoint intEndpoint;
  UsbEndpoint outEndpoint = null;
  UsbDevice device;
  private PendingIntent permissionIntent;
  private Intent intent;
  public int state;
  public int mode = 0;
  String message = "";
  private HandlerThread handlerThread = null;
  private Handler handler = null;
  public String command = "";
  /**
   * Posted to handler at the start of each transmit and removed only when a reply arrives within
   * the retry limit; after ten misses it stays posted.
   */
  Runnable timeoutTask = new UsbSendTask(CcidReader.this);
  private final BroadcastReceiver permissionReceiver = new UsbPermissionReceiver(this);

  /**
   * context must be an Activity, since the cast throws ClassCastException otherwise. The handler
   * is bound to the looper of the "tspsender" thread, so timeoutTask runs there and not on the
   * caller's thread.
   */
  public CcidReader(Context context) {
    activity = (Activity) context;
    usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
    permissionIntent = PendingIntent.getBroadcast(activity, 0, new Intent(permissionAction), 0);
    IntentFilter filter = new IntentFilter(permissionAction);

    activity.registerReceiver(permissionReceiver, filter);
    handlerThread = new HandlerThread("tspsender");
    handlerThread.start();
    handler = new Handler(handlerThread.getLooper());
  }

  public void startReaderThread() {
    Thread thSocket = new UsbReceiveThread(this);
    thSocket.start();
  }

  /**
   * The TagInfo fields are set before any USB work, so dev reads as connected even when only a
   * permission request was made. With permission it opens the interface and sends a power-on block
   * (null APDU) through transmit, ignoring transmit's result; without it, it returns 0 at once
   * with nothing opened.
   */
  public int connectReader(TagInfo dev) {
    if (!dev.contextValid) {
      return -2147479550;
    }
    dev.connectionState = 1;
    dev.deviceType = 1;
    dev.channelType = 2;
    DataBuffer ret = new DataBuffer();
    // device must already have been chosen by detectDevices, as this method does not pick one.
    if (usbManager.hasPermission(device)) {
      openUsbInterface();
      transmit(dev, null, ret, 1);
    } else {
      usbManager.requestPermission(device, permissionIntent);
      // 等待USB权限的表示。
    }
    return 0;
  }

  /**
   * Only clears the state flag; the claimed interface and open connection remain until release.
   */
  public int disconnectReader(TagInfo dev) {
    dev.connectionState = 0;
    return 0;
  }

  /**
   * Each loop pass overwrites device, so with several attached devices the one kept is the last in
   * the map's iteration order. It returns false only for an empty list; an exception is printed
   * and still yields true.
   */
  public boolean detectDevices() {
    try {
      HashMap<String, UsbDevice> map = usbManager.getDeviceList();
      if (map.isEmpty()) {
        Log.d(logTag, "map is empty");
        return false;
      }
      for (UsbDevice usbDevice : map.values()) {
        Log.d(logTag, "vid: " + usbDevice.getVendorId() + "   pid:" + usbDevice.getProductId() + "   " + usbDevice.getDeviceName());
        Log.d(logTag, "device Id  " + usbDevice.getDeviceId());
        Log.d(logTag, "device class  " + usbDevice.getDeviceClass());
        Log.d(logTag, "device Protocol  " + usbDevice.getDeviceProtocol());
        Log.d(logTag, "device sub class  " + usbDevice.getDeviceSubclass());
        device = usbDevice;
      }

    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }

    return true;
  }

  /**
   * Header bytes 1..4 hold the length of data plus status word, data starts at byte 10, and the
   * two status bytes follow it. Example: length bytes 06 00 00 00 give 6 − 2 = 4, so four bytes
   * are copied from index 10 and the status word is read from indexes 14 and 15. The returned
   * string is always empty; results go into retAPDU.
   */
  public String parseResponse(byte[] ccidResList, DataBuffer retAPDU) {
    String Response = "";

    byte[] ucSw = new byte[2];
    byte[] dwLenArray = new byte[4];
    // The data length is stored little-endian in bytes 1..4.
    for (int i = 0; i < 4; i++) {
      dwLenArray[3 - i] = ccidResList[i + 1];
      System.out.println(dwLenArray[3 - i]);
    }

    // Reversing the bytes puts the length in big-endian order for hex parsing, and subtracting 2
    // removes the status word. A length below 2 goes negative and is clamped to 0 below.
    long dataLen = Long.parseLong(HexUtil2.bytesToHex(dwLenArray), 16) - 2;
    // The 12 reserves the 10-byte header and 2 status bytes, so the copy and the status read stay
    // inside ccidResList, which transmit supplies as 300 bytes.
    int maxLen = Math.min(290, Math.min(ccidResList.length - 12, retAPDU.buffer.length));
    if (dataLen > maxLen) {
      dataLen = maxLen;
    }
    if (dataLen < 0) {
      dataLen = 0;
    }
    // offset doubles as the data length, and it also fixes where the status word is read.
    retAPDU.offset = (int) dataLen;
    Log.d(logTag, "ret.retDataLen is  " + retAPDU.offset);
    System.arraycopy(ccidResList, 10, retAPDU.buffer, 0, retAPDU.offset);

    for (int i = 0; i < 2; i++) {
      ucSw[i] = ccidResList[retAPDU.offset + 10 + i];
    }

    retAPDU.count = HexUtil2.bytesToHexN(ucSw, 2);
    Log.d(logTag, "ret.SW = " + retAPDU.count);

    return Response;
  }

  /**
   * Each two hex characters become one byte placed after the 10-byte header, and the byte count is
   * written little-endian into bytes 1..4. Example: "00A4040000" is 5 bytes, giving a 15-byte
   * message that starts 6F 05 00 00 00. Bytes 5..9 are zero in both forms.
   */
  public byte[] buildCommand(String Adpu) {

    // No APDU means a power-on command, otherwise a transfer block.
    int type = Adpu == null ? 0 : 1;
    byte[] ccidCmd;

    if (type == 0) {
      ccidCmd = new byte[10];
    } else {
      ccidCmd = new byte[10 + (Adpu.length() / 2)];
    }

    Log.d(logTag, "Apdu data is " + Adpu);

    if (type == 0) {
      Log.d(logTag, "Command type is icc Power On");
      ccidCmd[0] = 0x62; // PC_RDR_IccPowerOn.
      ccidCmd[1] = 0x00;
      ccidCmd[2] = 0x00;
      ccidCmd[3] = 0x00;
      ccidCmd[4] = 0x00;
      ccidCmd[5] = 0x00;
      ccidCmd[6] = 0x00;
      ccidCmd[7] = 0x00;
      ccidCmd[8] = 0x00;
      ccidCmd[9] = 0x00;
    } else if (type == 1) {
      Log.d(logTag, "Command type is PC_RDR_XfrBlock");
      byte[] ApduField = HexUtil2.hexToBytes(Adpu);
      long ulApduLen = Adpu.length() / 2;
      for (int i = 0; i < ApduField.length; i++) {
        ccidCmd[i + 10] = ApduField[i];
      }
      ccidCmd[0] = 0x6F;
      ccidCmd[1] = (byte) ulApduLen;
      ccidCmd[2] = (byte) (ulApduLen >> 8);
      ccidCmd[3] = (byte) (ulApduLen >> 16);
      ccidCmd[4] = (byte) (ulApduLen >> 24);
      ccidCmd[5] = 0x00;
      ccidCmd[6] = 0x00;
      ccidCmd[7] = 0x00;
      ccidCmd[8] = 0x00;
      ccidCmd[9] = 0x00;
    }
    return ccidCmd;
  }

  /**
   * The interface kept is the last one with the smart-card class. Within it, the last bulk OUT,
   * bulk IN and interrupt IN endpoints are stored. The device is then opened and the interface
   * claimed with force set to true, which detaches any kernel driver holding it.
   */
  final void openUsbInterface() {
    boolean bFind = false;

    Log.d(logTag, "Interface count " + Integer.toString(device.getInterfaceCount()));

    for (int i = 0; i < device.getInterfaceCount(); i++) {
      UsbInterface intf = device.getInterface(i);

      Log.d(logTag, "usbInterface is " + intf.getClass().toString());
      Log.d(logTag, "Id is " + Integer.toString(intf.getId()));
      Log.d(logTag, "Interface class is " + Integer.toString(intf.getInterfaceClass()));
      Log.d(logTag, "Interface sub class is " + Integer.toString(intf.getInterfaceSubclass()));
      Log.d(logTag, Integer.toString(intf.getInterfaceProtocol()));

      if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_CSCID) {
        Log.d(logTag, "Find My HB CCID device ");
        usbInterface = intf;
        bFind = true;
      } else {
        Log.d(logTag, "My HB CCID device not found ");
      }
    }

    if (!bFind) {
      Log.d(logTag, "Not find my device ");
    } else {
      // get inEndPoint and outEndPoint..
      int count = usbInterface.getEndpointCount();

      for (int k = 0; k < count; k++) {
        Log.d(logTag, "k = " + Integer.toString(k));
        UsbEndpoint localUsbEndpoint = usbInterface.getEndpoint(k);

        Log.d(logTag, "Type " + localUsbEndpoint.getType());
        Log.d(logTag, "direction " + localUsbEndpoint.getDirection());
        Log.d(logTag, "Attribute " + localUsbEndpoint.getAttributes());
        Log.d(logTag, "Address  " + localUsbEndpoint.getAddress());
        Log.d(logTag, "Interval  " + localUsbEndpoint.getInterval());
        Log.d(logTag, "Max  " + localUsbEndpoint.getMaxPacketSize());
        Log.d(logTag, "Class  " + localUsbEndpoint.getClass());
        if (localUsbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
          if (localUsbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
            Log.d(logTag, "outEndpoint ready");
            outEndpoint = localUsbEndpoint;
          }
        } else if (localUsbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
          if (localUsbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
            Log.d(logTag, "inEndpoint ready");
            inEndpoint = localUsbEndpoint;
          }
          if (localUsbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
            Log.d(logTag, "intEndPoint ready");
            intEndpoint = localUsbEndpoint;
          }
        }
      }
      // openDevice returns null when permission for device has not been granted.
      connection = usbManager.openDevice(device);
      if (connection == null) {
        Log.e(logTag, "usbManager openDevice fail");
      }
      Log.d(logTag, "usbDevice" + device.toString());
      if (connection.claimInterface(usbInterface, true)) {
        Log.d(logTag, "claimInterface ok");
      } else {
        Log.e(logTag, "claimInterface fail");
      }

      Log.d(logTag, "usbInterface" + usbInterface.toString());
    }
  }

  /**
   * timeoutTask is posted first, so it runs on the handler thread while this thread blocks. A
   * 300-byte read is queued on the bulk-in endpoint and requestWait waits for a completion; any
   * other request completing counts as a miss, up to 10 tries. It returns 0 on a reply, parsing it
   * into retAPDU only when strCommand is non-null, and 1 after 10 misses.
   */
  public int transmit(TagInfo dev, String strCommand, DataBuffer retAPDU, int nTimeOut) {

    command = strCommand;
    int inMax = 300;

    Log.d(logTag, "inMax is " + inMax);
    ByteBuffer byteBuffer = ByteBuffer.allocate(inMax);
    UsbRequest usbRequest = new UsbRequest();

    handler.post(timeoutTask);

    if (!usbRequest.initialize(connection, inEndpoint)) {
      Log.e(logTag, "initialize usbRequest inEndpoint initialize fail");
    } else {
      Log.d(logTag, "initialize usbRequest inEndpoint initialize OK");
    }
    int count = 0;
    do {
      if (!usbRequest.queue(byteBuffer, inMax)) {
        Log.e(logTag, "usbRequest queue fail");
      } else {
        Log.d(logTag, "usbRequest queue OK");
      }

      if (connection.requestWait() == usbRequest) {
        Log.d(logTag, "connection.requestWait() == usbRequest");
        // array() returns the whole 300-byte backing array, so bytes past the end of the actual
        // reply are passed on as well.
        byte[] ccidResList = byteBuffer.array();
        String Msg = HexUtil2.bytesToHexString(ccidResList);
        Log.d(logTag, "raw response  " + Msg);

        // 如果command不等于空，则要解析。
        if (strCommand != null) {
          parseResponse(ccidResList, retAPDU);
        }
        break;
      } else {
        count = count + 1;
        Log.d(logTag, "count  " + count);
      }

    } while (count < 10);

    if (count >= 10) {
      return 1;
    }
    handler.removeCallbacks(timeoutTask);
    return 0;
  }

  /**
   * Goes through the parsing path of transmit because the command string is non-null.
   */
  public int transmitDefault(TagInfo dev, DataBuffer retAPDU) {

    return transmit(dev, "0000000000", retAPDU, 1);
  }

  /**
   * permissionReceiver is final and set at construction, so the null check always passes.
   * References are cleared under the connection's lock, so a later connect needs detectDevices to
   * choose a device again.
   */
  public void release() {
    if (permissionReceiver != null) {
      activity.unregisterReceiver(permissionReceiver);
    }
    Log.d(logTag, "TSP_DestroyParams  before connection!=null ");
    if (connection != null) {
      Log.d(logTag, "TSP_DestroyParams  connection!=null ");

      synchronized (connection) {
        connection.releaseInterface(usbInterface);
        connection.close();
        connection = null;
        outEndpoint = null;
        inEndpoint = null;
        usbInterface = null;
        device = null;
      }
    }
  }
}
