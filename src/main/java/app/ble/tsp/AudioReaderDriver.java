/*
 * Drives a reader over a SocketConnection link, turning blocking powerOn and transmit calls into
 * polling loops. The constructor starts two handler threads: one runs waitTask during waits, and
 * one serves link messages through UiHandler. powerOn connects and waits for link.state to reach
 * STATE_READY. transmit sends a hex command and waits until the shared response count turns
 * non-zero.
 */
package app.ble.tsp;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Arrays;

import app.core.log.Logger2;
import app.nfc.model.DataBuffer;
import app.bluetooth.StatusCodes;
import app.nfc.model.TagInfo;
import app.security.util.BitFlags;
import app.security.util.HexUtil2;

public class AudioReaderDriver implements StatusCodes, BitFlags {

	private static final boolean DEBUG = true;

	public static final int STATE_IDLE = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_READY = 3;
	public static final int STATE_BUSY = 4;
	public static final int STATE_ERROR = 5;
	
	public static final String TOAST_TAG = "toast";
	
	public static final int MODE_SOUND = 0x01;
	public static final int MODE_FSK = 0x02;
	public static final int MODE_PHASE = 0x03;
	public static final int MODE_CODE = 0x04;
	public static final int MODE_BLOCK = 0x05;
	public static final int MODE_FRAME = 0x06;
	public static final int MODE_SYNC = 0x07;
	public static final int MODE_SESSION = 0x08;
	public static final int MODE_RAW = 0x09;

	/**
	 * Element 0 of a stack trace made in the static initializer is this class, so this yields its
	 * fully qualified name.
	 */
	private static String CLASS_NAME = new Exception().getStackTrace()[0].getClassName();
	private static String TAG = "<" + CLASS_NAME +">";

	public static int sendBufferSize = 10;

	boolean logEnabled = true;
	boolean logSend = true;
	boolean logReceive = true;
	boolean logState = true;
	boolean anyLogEnabled = logEnabled || logSend || logReceive;
	
	byte[] sendBuffer = new byte[sendBufferSize];
	private BluetoothAdapter adapter = null;
	
	private SocketConnection link = null;

	public DataBuffer response = new DataBuffer();
	
	int waitCount = 0;
	boolean waiting = false;

	private HandlerThread waitThread = null;
	private HandlerThread messageThread = null;

	private Handler waitHandler = null;
	private Handler messageHandler = null;

	int state = 0;
	Context context = null;
	
	private Runnable waitTask = new TickRunnable(this);
	
	public AudioReaderDriver(Context context) {
		this.context = context;
		
		waitThread = new HandlerThread("tspWait");
		waitThread.start();
		waitHandler = new Handler (waitThread.getLooper());

		messageThread =  new HandlerThread("tspMessage");
		messageThread.start();
		// The link is given this handler, whose looper runs on the tspMessage thread rather than
		// the caller's.
		messageHandler = new UiHandler(this, messageThread.getLooper());

		link = new SocketConnection(context, messageHandler);
	}

	public int initDevices(TagInfo[] devList) {
		// Only entry 1 is marked ready, so devList needs at least two elements or this throws
		// ArrayIndexOutOfBoundsException.
		devList[1].cardClass = 0x20000;
		devList[1].isReady = true;
		return 0;
	}

	public int powerOn(TagInfo dev) {
	    int status = 0;
		if(dev.isReady) {
			dev.minLength = 1;
			dev.maxLength = 1;
			dev.mode = MODE_FSK;
			waitCount = 0;
			waiting = true;
			link.connect();
			synchronized (waitHandler) {
				waitHandler.post(waitTask);
			}
			// Polls every 5 ms, and nothing here raises waitCount, so the wait ends on STATE_READY
			// or once another thread brings waitCount to 100. An interrupt is only printed and
			// polling goes on.
			while(waitCount < 100) {
				if(link.state == STATE_READY) {
					waiting = false;

					waitHandler.removeCallbacks(waitTask);
					dev.cardSubtype = link.state;

					return status;
				}

				try {
					Thread.sleep(5);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			waiting = false;
			
			waitHandler.removeCallbacks(waitTask);
            dev.cardSubtype =  link.state;
            // A timeout yields Integer.MIN_VALUE, while a device that is not ready gets the
            // separate code below.
            return Integer.MIN_VALUE;
		}
		return -2147479550;
	}

	public int powerOff(TagInfo dev) {
		dev.minLength = 0;

		if(link != null) {
			link.disconnect();
			link = null;
		}
		 
		return 0;
	}

	public int transmit(TagInfo dev, String command, DataBuffer ret, int nTimeOut) {
		if(state == STATE_READY) {
			// Two hex digits make one byte: for "00A4", sendlen is 2 and send_buf is 12 bytes,
			// with the header in 0–9 and the command bytes at 10–11.
			int sendlen = command.length()/2;
			byte[] tempByte=	HexUtil2.newBytes(sendlen);
			Arrays.fill(sendBuffer, (byte) 0);
			// The header is 'o' followed by the bytes from HexUtil2.newBytes, and more than
			// sendBufferSize minus one such bytes would overflow sendBuffer.
			sendBuffer[0] = (byte)'o';
			for (int i=0;i<tempByte.length;i++){
				sendBuffer[i+1] = tempByte[i];
			}
			byte []cmd_buf=new byte [command.length()/2];
			byte []tmp_arr=HexUtil2.hexToBytes(command);
			byte []send_buf=new byte [sendlen+sendBufferSize];
			System.arraycopy( sendBuffer, 0, send_buf, 0, sendBufferSize );
			System.arraycopy(tmp_arr, 0, send_buf, sendBufferSize,  command.length()/2);
			if(logEnabled) {
				String send = HexUtil2.bytesToHex(send_buf);
				Logger2.info(TAG, "SendStr=" + send);
			}
			// Clearing the count first lets the loop below treat any non-zero count as a fresh
			// reply. Only the log uses send_buf; the link receives the hex command string.
			response.count = 0;
			link.sendString(command);
			waitCount = 0;
			waiting = true;
			synchronized (waitHandler) {
				waitHandler.post(waitTask);
			}
			while(waitCount < 500) {
				if(response.count != 0) {
					ret.count = response.count;
					ret.offset = response.offset;
					// ret.offset bytes are copied rather than ret.count, so ret.buffer must hold
					// at least that many.
					System.arraycopy(response.buffer, 0, ret.buffer, 0, ret.offset);
					dev.cardSubtype = state;
					waiting = false;
					
					waitHandler.removeCallbacks(waitTask);

					if(logEnabled) {
						String rcv = HexUtil2.bytesToHexPrefix(ret.buffer, ret.offset+2);
						Logger2.info(TAG, "RcvStr=" + rcv);
					}
					return 0;
				}

				try {
					Thread.sleep(5);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			waiting = false;

			waitHandler.removeCallbacks(waitTask);
			dev.cardSubtype = state;
            return Integer.MIN_VALUE;
		}

		dev.cardSubtype = state;
		return Integer.MIN_VALUE;
	}

	public int transmitDefault(TagInfo dev, DataBuffer ret) {
		return transmit(dev, "0000000000", ret, 1);
	}

    public void close() {
    	if(link != null)
  		    link.disconnect();

    	if (waitThread != null) {
    		waitThread = null;
    	}

    	if(messageThread != null) {
    		messageThread = null;
    	}
	}
}
