/*
 * Sends a request over an audio link as framed packets and collects the reply synchronously.
 * openSync builds an instance, whose constructor prepares the IAudioIO through open(), then
 * negotiates the timer count with setModelRate; if that fails it drops the instance. sendSync
 * splits the message with packageData into CRC-tagged frames and stamps each with a rising session
 * byte before transmitting. It answers the link's end state and the reply's control byte with
 * resends or re-accept requests, then polls for further reply frames and joins their payloads. The
 * frame queue and session counter are instance state kept across calls, and drop releases the link
 * and nulls aio.
 */
package caltarix.device.audio.android.audio.v2;

import java.util.ArrayList;
import java.util.List;

import caltarix.device.audio.android.postman.v3.PostmenSync;
import caltarix.device.audio.j2se.algorithm.CRC;
import caltarix.device.audio.j2se.data.Convertor;
import caltarix.device.audio.j2se.log.DebugConfig;
import caltarix.device.audio.j2se.log.LogPrinter2;

/* audio音频通信邮差 */
public class RAAudioPostmen extends PostmenSync {
	
	/**
	 * Maximum payload bytes per frame; each frame adds 2 header bytes and 2 CRC bytes, so a full
	 * frame is 196 bytes.
	 */
	private static final int INT_PACKAGE_MAX_LENGTH = 192;
	
	private static int[] logSwitch = LogPrinter2.LOG_SWITCH_SET_ALL;
	
	private static boolean _log_out = DebugConfig.DEBUG;
	
	private static LogPrinter2 _log = new LogPrinter2(logSwitch, _log_out);

	////////////////////
	
	public static RAAudioPostmen openSync(int i_trackRateID, int i_recordRateID) {
		// Passing -1 makes the constructor derive the timer count from the record rate ID.
		return openSync(i_trackRateID, i_recordRateID, -1);
	}
	
	public static RAAudioPostmen openSync(int i_trackRateID, int i_recordRateID,  int i_timerCount) {
		_log.printLog(7, "->openSync(int,int,int)");
		_log.printLog(0, "trackRateID="+i_trackRateID+", recordRateID="+i_recordRateID+", timerCount="+i_timerCount);
		
		RAAudioPostmen poster = new RAAudioPostmen(i_trackRateID, i_recordRateID, i_timerCount);
		
		boolean bool_isSetModelRate = false;
		try {
			// Makes up to three negotiation attempts, 50 ms apart after each failure; an exception
			// from setModelRate counts as a failure, and an interrupted sleep ends the loop
			// through the outer catch.
			for (int xh=0; xh<3; xh++) {
				_log.printLog(13, "setModelRate()x1");
				try {
					bool_isSetModelRate = poster.setModelRate();
				} catch (Exception e0) {  }
				if (!bool_isSetModelRate) {
					Thread.sleep(50);
				} else {
					break;
				}
			}
		} catch (Exception e1) {  }
		
		// On failure the audio resources opened by the constructor are released and null is
		// returned, so callers must check the result.
		if (!bool_isSetModelRate ) {
			poster.drop();
			poster = null;
		}
		
		return poster;
	}
	
	public RAAudioPostmen(int i_trackRateID, int i_recordRateID) {
		this(i_trackRateID, i_recordRateID, -1);
	}
	
	public RAAudioPostmen(int i_trackRateID, int i_recordRateID, int i_timerCount) {
		
		_log.printLog(7, "->RAAudioPostmen(int,int,int)");
		_log.printLog(0, "p1="+i_trackRateID+",p2="+i_recordRateID+",p3="+i_timerCount);
		
		/*
		 * 计时数：-1--默认值，按录音档位的采样率计算
		 */
		if (i_timerCount == -1) {
			// The record rate ID maps to a sample rate, then to a timer count; for example, ID 7
			// gives 8000 Hz, which gives 225 under the default MCU model. An ID outside 0..7
			// throws ArrayIndexOutOfBoundsException.
			i_timerCount = SharedContents.$TimerCount(SharedContents.$SampleRate(i_recordRateID));
		}
		this.i_timerCount = i_timerCount;
		
		aio = new AudioIO(i_trackRateID,i_recordRateID);
		_log.printLog(5, "录音档位适配的计时数="+i_timerCount);
		open();
	}
	
	/**
	 * This constructor neither calls open() nor derives a timer count, so i_timerCount stays -1
	 * here.
	 */
	public RAAudioPostmen(IAudioIO aio){
		_log.printLog(7, "->RAAudioPostmen(AudioIO)");
		this.aio = aio;
	}
	
	private int i_timerCount = -1;
	
	private IAudioIO aio;
	
	/* 模块的速率协商 */
	private boolean setModelRate() {
		_log.printLog(7, "->setModelRate()");
		boolean bool_end = false;
		/* 速率协商请求 */
		byte[] ba_req = new byte[2];
		ba_req[0] = 0x0e;	//速率协商的PCB
		// Only the low 8 bits reach the module; for example, 225 is sent as 0xE1 and 417 (0x1A1)
		// as 0xA1.
		ba_req[1] = (byte) i_timerCount;
		ba_req[0] = PCB_Byte.Pack(ba_req[0]);
		
		byte[] ba_back = aio.transmit(ba_req);
		// Success needs a 2- or 3-byte reply starting with 0x5a; a longer reply returns false even
		// when its first byte matches.
		if (ba_back != null && ba_back.length >= 2 && ba_back[0] == 0x5a) {
			if (ba_back.length == 2) {
				_log.printLog(4, "模块速率协商成功.back length=2");
				bool_end = true;
			} else if (ba_back.length == 3) {
				_log.printLog(4, "模块速率协商成功.back length=3");
				bool_end = true;
			}
		} else {
			_log.printLog(4, "模块速率协商失败");
		}
		return bool_end;
	}
	
	private void open() {
		_log.printLog(7, "->open()");
		if (aio != null) {
			aio.transmitPrepare();
		}
	}

	@Override
	public void drop() {
		_log.printLog(7, "->drop()");
		// The link is reset, its transmission is released, and then it is freed; aio is then
		// nulled, so a repeated drop does nothing, but sendSync and resetSendingState dereference
		// aio and must not follow it.
		if (aio != null) {
			aio.reset();
			aio.transmitRelease();
			aio.release();
			aio = null;
		}
	}
	
	@Override
	public boolean isOpening() {
		return bool_audioLibOpening;
	}

	@Override
	public boolean isOpened() {
		return bool_audioLibOpened;
	}

	@Override
	public boolean isSending() {
		return bool_commLocked;
	}
	
	private boolean bool_audioLibOpened   = false;
	private boolean bool_audioLibOpening  = false;
	private boolean bool_commLocked       = false;
	/**
	 * Incremented before every transmit, so the first frame carries session 0; the byte cast wraps
	 * it, for example 256 becomes 0.
	 */
	private int i_commSession             = -1;
	
	/**
	 * Frames still to send; sendSync takes them from the front and pushes resent or re-accept
	 * frames back to the front so they go out next.
	 */
	private List<byte[]> list_packagedData = new ArrayList<byte[]>();

	public void packageData(byte[] ba_totalData) {
		_log.printLog(7, "->packageData(byte[])");
		
		// Clearing drops frames left over from an earlier send that ended early.
		list_packagedData.clear();
		
		// This is ceiling division: 400 bytes gives two full 192-byte frames plus one of 16, so 3
		// frames; an empty message gives 0 frames.
		int i_totalPackage = (ba_totalData.length/INT_PACKAGE_MAX_LENGTH);
		if (ba_totalData.length%INT_PACKAGE_MAX_LENGTH != 0) {
			i_totalPackage++;
		}
		_log.printLog(5, "拆分为="+i_totalPackage);
		
		int i_totalDataLen = ba_totalData.length;
		int i_packIndex = 0;
		while (i_totalDataLen > 0) {
			int i_packLen = 0;
			if (i_totalDataLen>=INT_PACKAGE_MAX_LENGTH) {
				i_packLen = INT_PACKAGE_MAX_LENGTH;
			} else {
				i_packLen = i_totalDataLen;
			}
			// Layout is control byte, session byte, payload, CRC high, CRC low; byte 1 stays 0
			// here and is set in sendSync.
			byte[] ba_packTemp = new byte[i_packLen+2+2];
			// The control byte before packing is the 1-based index for every frame but the last,
			// and 0 for the last; 3 frames carry 1, 2, 0.
			if (i_packIndex < (i_totalPackage-1)) {
				ba_packTemp[0] = (byte) (i_packIndex+1);
			} else {
				ba_packTemp[0] = 0;
			}
			ba_packTemp[0] = PCB_Byte.Pack(ba_packTemp[0]);
			System.arraycopy(ba_totalData, (i_packIndex*INT_PACKAGE_MAX_LENGTH), ba_packTemp, 2, i_packLen);
			
			/* 计算CRC */
			byte[] ba_crc = Convertor.Int.ToBigEndianByteArray(CRC.CRC16(ba_packTemp, 2, ba_packTemp.length-4), 2);
			// The CRC16 covers only the payload (offset 2, length minus 4) and is stored
			// big-endian with both bytes inverted; replies are checked the same way in sendSync.
			ba_crc[0] ^= 0xff;
			ba_crc[1] ^= 0xff;
			System.arraycopy(ba_crc, 0, ba_packTemp, ba_packTemp.length-2, 2);
			
			list_packagedData.add(ba_packTemp);
			i_totalDataLen -= i_packLen;
			i_packIndex++;
		}
		
	}

	@Override
	public byte[] sendSync(byte[] ba_msg) {
		_log.printLog(7, "->sendSync(byte[])");
		
		packageData(ba_msg);
		
		boolean bool_isPackSended = false;
		boolean bool_isPackReceived = false;
		
		int i_retryCounter = 3;
		
		byte[] ba_result = new byte[0];
		while (list_packagedData.size() != 0) {
			
			byte[] ba_req = list_packagedData.remove(0);
			i_commSession++;
			// The session byte is written into the queued array itself, so a resent frame gets a
			// new number.
			ba_req[1] = (byte) i_commSession;
			_log.printLog(6, "ba_req::"+ba_req.length, ba_req);

			byte[] ba_back = aio.transmit(ba_req);
			_log.printLog(6, "ba_back::"+ba_back.length, ba_back);
			
			/* 根据不同的结束态，处理不同响应分支 */
			if (1 == aio.getEndState()) {
				/* 结束态：通信成功 */
				_log.printLog(4, "处理通信成功（AudioIO.END_STATE_OK）");
				boolean isCRC = true;
				// Replies of 2 bytes or fewer carry no CRC and pass this check.
				if (ba_back.length > 2) {
					byte[] ba_crc = Convertor.Int.ToBigEndianByteArray(CRC.CRC16(ba_back, 2, ba_back.length-4), 2);
					ba_crc[0] ^= 0xff;
					ba_crc[1] ^= 0xff;
					if (ba_back[ba_back.length-2] == ba_crc[0] && ba_back[ba_back.length-1] == ba_crc[1]) {
						isCRC = true;
					} else {
						isCRC = false;
					}
				}
				if (!isCRC) {
					if (i_retryCounter != 0) {
						i_retryCounter--;
						_log.printLog(4, "CRC校验失败,启动重收");
						byte[] ba_req_reAccept = new byte[2];
						ba_req_reAccept[0] = PCB_Byte.Pack((byte) 12);
						// A re-accept is a 2-byte frame with packed control 12 and no CRC; its
						// session byte is filled in when it is popped.
						list_packagedData.add(0, ba_req_reAccept);
						continue;
					} else {
						break;
					}
				} 
				
				// The reply must echo the request's session byte; on a mismatch the same frame is
				// queued again.
				if (ba_req[1] != ba_back[1]) {
					if (i_retryCounter != 0) {
						i_retryCounter--;
						_log.printLog(4, "请求、响应不同步.作重发处理");
						list_packagedData.add(0, ba_req);
						continue;
					} else {
						break;
					}
				} 
				
				// The budget of 3 retries is per step: any reply that passes the CRC and session
				// checks refills it.
				i_retryCounter = 3;
				
				// Packed control 10 acknowledges a frame and moves on to the next one; if it
				// answers the last frame, the loop ends with nothing received and an empty result.
				if (ba_back[0] == PCB_Byte.Pack((byte) 10)) {
					/* 成功发送一包，继续发送下一包 */
					_log.printLog(4, "成功发送一包，可以发送后续包");
					continue;
				}
				if (ba_back[0] == PCB_Byte.Pack((byte) 0)) {
					/* 成功发送一包：接收完毕，只有一包 */
					_log.printLog(4, "直接获得返回数据，并且只含一包");
					// The payload excludes the 2 header and 2 CRC bytes; a 20-byte reply gives 16
					// result bytes.
					ba_result = new byte[ba_back.length-4];
					System.arraycopy(ba_back, 2, ba_result, 0, ba_result.length);
					bool_isPackSended = true;
					bool_isPackReceived = true;
					
				} else if (ba_back[0] == PCB_Byte.Pack((byte) 1)) {
					/* 成功发送全部：只收到了第一包 */
					_log.printLog(4, "全部发送完毕，收到第一包数据。"+(ba_back.length-4));
					// Control 1 means the reply spans several frames; only the first is stored
					// here, and the polling below fetches the rest.
					ba_result = new byte[ba_back.length-4];
					System.arraycopy(ba_back, 2, ba_result, 0, ba_result.length);
					bool_isPackSended = true;
					bool_isPackReceived = false;
					
				} else if (ba_back[0] == PCB_Byte.Pack((byte) 11)) {
					/* 处理重发请求 */
					if (i_retryCounter != 0) {
						i_retryCounter--;
						_log.printLog(4, "处理重发请求（返回的PCB字节="+PCB_Byte.Pack((byte) 11)+"）");
						list_packagedData.add(0, ba_req);
						continue;
					} else {
						break;
					}
					
				} else {
					/* 返回其他PCB头 */
					_log.printLog(4, "其他PCM头="+ba_back[0]);
					// Any other control byte ends the send loop with the result still empty.
					break;
				}
				
			} else if (4 == aio.getEndState()) {
				/* 结束态：重发 */
				if (i_retryCounter != 0) {
					i_retryCounter--;
					_log.printLog(4, "处理重发请求（AudioIO.END_STATE_RESEND）");
					list_packagedData.add(0, ba_req);
					continue;
				} else {
					break;
				}
			} else if (5 == aio.getEndState()) {
				/* 结束态：重收 */
				if (i_retryCounter != 0) {
					i_retryCounter--;
					_log.printLog(4, "处理重收请求（AudioIO.END_STATE_REACCEPT）");
					byte[] ba_req_reAccept = new byte[2];
					ba_req_reAccept[0] = PCB_Byte.Pack((byte) 12);
					list_packagedData.add(0, ba_req_reAccept);
					continue;
				} else {
					break;
				}
			} else {
				_log.printLog(4, "处理通信失败（aio.getEndState()="+aio.getEndState()+"）");
				/* 通信失败：只作一次重收 */
				if (i_retryCounter != 0) {
					i_retryCounter--;
					_log.printLog(4, "处理重收请求（AudioIO.END_STATE_REACCEPT）");
					byte[] ba_req_reAccept = new byte[2];
					ba_req_reAccept[0] = PCB_Byte.Pack((byte) 12);
					list_packagedData.add(0, ba_req_reAccept);
					// Setting the counter to 0 allows only one re-accept after an unknown end
					// state; a second failure breaks out.
					i_retryCounter = 0;
					continue;
				} else {
					break;
				}
			}
			// This is reached only after control 0 or 1, which ends the send phase with data in
			// ba_result.
			break;
		}
		if (bool_isPackSended) {
			/* 轮询，拼凑 */
			boolean bool_isReAccept = false;
			i_retryCounter = 3;
			// Polls up to 10 times; each retry decrements xh so it does not use up a poll, and the
			// retry counter bounds the retries instead.
			for (int xh=0; xh<10; xh++) {
				if (bool_isPackReceived) {
					break;
				}
				
				byte[] ba_req = new byte[2];
				// A poll sends 0x5A; after a CRC error or a re-accept end state it sends 0x3C to
				// ask for the last frame again. Neither byte goes through PCB_Byte.Pack.
				ba_req[0] = (byte)0x5A;
				if (bool_isReAccept) {
					bool_isReAccept = false;
					ba_req = new byte[2];
					ba_req[0] = (byte)0x3C;
				}
				i_commSession++;
				ba_req[1] = (byte) i_commSession;
				_log.printLog(6, "ba_req::"+ba_req.length, ba_req);
				byte[] ba_back = aio.transmit(ba_req);
				_log.printLog(6, "ba_back::"+ba_back.length, ba_back);
				if (1 == aio.getEndState()) {
					boolean isCRC = true;
					if (ba_back.length > 2) {
						byte[] ba_crc = Convertor.Int.ToBigEndianByteArray(CRC.CRC16(ba_back, 2, ba_back.length-4), 2);
						ba_crc[0] ^= 0xff;
						ba_crc[1] ^= 0xff;
						if (ba_back[ba_back.length-2] == ba_crc[0] && ba_back[ba_back.length-1] == ba_crc[1]) {
							isCRC = true;
						} else {
							isCRC = false;
						}
					}
					if (!isCRC) {
						if (i_retryCounter != 0) {
							i_retryCounter--;
							_log.printLog(4, "CRC校验失败，启动重收");
							bool_isReAccept = true;
							xh--;
							continue;
						} else {
							break;
						}
					}
					
					if (ba_req[1] != ba_back[1]) {
						if (i_retryCounter != 0) {
							i_retryCounter--;
							_log.printLog(4, "请求、响应不同步.作重发处理");
							xh--;
							continue;
						} else {
							break;
						}
					} 
					
					i_retryCounter = 3;
					
					// Packed controls 2 to 9 mark middle frames, whose payloads are appended;
					// control 0 below marks the last frame.
					if ((ba_back[0] == PCB_Byte.Pack((byte) 2))||
							(ba_back[0] == PCB_Byte.Pack((byte) 3))||
							(ba_back[0] == PCB_Byte.Pack((byte) 4))||
							(ba_back[0] == PCB_Byte.Pack((byte) 5))||
							(ba_back[0] == PCB_Byte.Pack((byte) 6))||
							(ba_back[0] == PCB_Byte.Pack((byte) 7))||
							(ba_back[0] == PCB_Byte.Pack((byte) 8))||
							(ba_back[0] == PCB_Byte.Pack((byte) 9))) {
						_log.printLog(4, "一包数据接收完毕");
						byte[] ba_temp = new byte[ba_result.length+ba_back.length-4];
						System.arraycopy(ba_result, 0, ba_temp, 0, ba_result.length);
						System.arraycopy(ba_back, 2, ba_temp, ba_result.length, ba_back.length-4);
						ba_result = ba_temp;
						
					} else if (ba_back[0] == PCB_Byte.Pack((byte) 0)) {
						/* 接收到最后一包，接收退出 */
						_log.printLog(4, "最后一包数据接收完毕");
						byte[] ba_temp = new byte[ba_result.length+ba_back.length-4];
						System.arraycopy(ba_result, 0, ba_temp, 0, ba_result.length);
						System.arraycopy(ba_back, 2, ba_temp, ba_result.length, ba_back.length-4);
						ba_result = ba_temp;
						bool_isPackReceived = true;
						break;
						
					} else if (ba_back[0] == PCB_Byte.Pack((byte) 11)) {
						/* 处理重发请求 */
						if (i_retryCounter != 0) {
							i_retryCounter--;
							_log.printLog(4, "处理重发请求（返回的PCB字节="+PCB_Byte.Pack((byte) 11)+"）");
							xh--;	//重发：抵消for循环
							continue;
						} else {
							break;
						}
						
					} else {
						_log.printLog(4, "意外返回的PCB字节="+PCB_Byte.Pack((byte) 11));
						break;
					}
					
				} else if (4 == aio.getEndState()) {
					/* 结束态：重发 */
					if (i_retryCounter != 0) {
						i_retryCounter--;
						_log.printLog(4, "处理重发请求（AudioIO.END_STATE_RESEND）");
						xh--;	//重发：抵消for循环
						continue;
					} else {
						break;
					}
				} else if (5 == aio.getEndState()) {
					/* 结束态：重收 */
					if (i_retryCounter != 0) {
						i_retryCounter--;
						_log.printLog(4, "处理重收请求（AudioIO.END_STATE_REACCEPT）");
						bool_isReAccept = true;
						xh--;	//重收：抵消for循环
						continue;
					} else {
						break;
					}
				} else {
					_log.printLog(4, "处理通信失败（aio.getEndState()="+aio.getEndState()+"）");
					break;
				}
			}
		}
		
		// Without a complete reply, any partial data is discarded and an empty array is returned
		// rather than null.
		if (!bool_isPackReceived) {
			ba_result = new byte[0];
		}
		
		return ba_result;
	}
	
	/* 复位音频收发模块 */
	@Override
	public void resetSendingState() {
		_log.printLog(7, "->resetSendingState()");
		// Requires a live link, because drop sets aio to null.
		aio.reset();
	}
}
