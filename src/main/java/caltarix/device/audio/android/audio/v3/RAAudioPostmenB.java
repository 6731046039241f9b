/*
 * Carries byte messages over an audio link to a device as numbered frames and reassembles the
 * device's reply. openSync builds an AudioIOB, checks that it reaches object states 1 and then 2,
 * and confirms the link with a parameter handshake (SendParam). sendSync splits a message with
 * AudioDataFrame.Builds and sends each frame through SendFrame, handing every failure code to
 * ExceptionAnalyser, which picks a resend or re-receive strategy. It then polls until a frame with
 * PKG 1 arrives. The sequence counter, the one-shot timeout, the last accepted uplink frame and
 * the retry counters are static, so every instance and call shares them.
 */
package caltarix.device.audio.android.audio.v3;

import android.content.Context;

import caltarix.device.audio.android.postman.v3.PostmenSync;
import caltarix.device.audio.j2se.data.Convertor;
import caltarix.device.audio.j2se.log.DebugConfig;
import caltarix.device.audio.j2se.log.LogToFile;
import caltarix.device.audio.j2se.log.ZLog;

/**
 * B设备通讯代理实现
 * 
 */
public class RAAudioPostmenB extends PostmenSync implements AudioDebugPostmenSync
{
// ===========================================================
// Final Fields
// ===========================================================
	public static final int SEND_DATA_RESULT_SUCC = 0;
	/**
	 * Failure codes: -1 when the reply has PCB 11; -2 for a reply that is too short, exactly 5
	 * bytes, or fails LEN or CRC; -3 for no reply, a wrong SEQ or a PCB other than 10 when
	 * checked; -4 for PCB 12, which ExceptionAnalyser answers by re-receiving without a limit.
	 */
	public static final int SEND_DATA_RESULT_FAIL_SEND = -1;
	public static final int SEND_DATA_RESULT_FAIL_BACK = -2;
	public static final int SEND_DATA_RESULT_FAIL_UNKNOWN = -3;
	public static final int SEND_DATA_RESULT_FAIL_BACK_3C = -4;

// ===========================================================
// Fields
// ===========================================================
	public IAudioIO_V3 aio;
	
	/**
	 * 默认超时时间
	 */
	private static final long DEFAULT_TIMEOUT_SPAN_SEND_FRAME = 5000;

	/**
	 * 日志类
	 */
	static ZLog log = (!DebugConfig.DEBUG) ? null : new ZLog(DebugConfig.DEBUG, "ra.audio.v3.RAAudioPostmenB");
	
	/**
	 * 单个数据帧的超时时间
	 */
	private static long TIMEOUT_SPAN_SEND_FRAME = DEFAULT_TIMEOUT_SPAN_SEND_FRAME;
	
	/**
	 * 包序号(0x00～0xFF)。
	 */
	private static int i_commSession = -1;

	/**
	 * Number of attempts made by the most recent resend loop and re-receive loop; settimes clears
	 * both.
	 */
	private static int resendtimes = 0,rebacktimes =0;
	/**
	 * 取得单个数据帧的超时时间
	 * @return
	 */
	private static long GetFrameTimeoutSpan()
	{
		// The override set by SetSpecifiedTimeoutSpan applies to one call only. After
		// SetSpecifiedTimeoutSpan(15000) this returns 15000 and restores 5000, so the next call
		// returns 5000. An override of exactly 5000 cannot be told apart from the default.
		long l_return = DEFAULT_TIMEOUT_SPAN_SEND_FRAME;
		if(DEFAULT_TIMEOUT_SPAN_SEND_FRAME != TIMEOUT_SPAN_SEND_FRAME)
		{
			l_return = TIMEOUT_SPAN_SEND_FRAME;
			TIMEOUT_SPAN_SEND_FRAME = DEFAULT_TIMEOUT_SPAN_SEND_FRAME;
			if(DebugConfig.DEBUG) log.i("使用指定的超时值 = " + l_return);
		}
		else
		{
			if(DebugConfig.DEBUG) log.i("使用默认的超时值 = " + l_return);
		}
		return l_return;
	}
	
	/**
	 * 指定为某些特定的通信使用较长的超时时间。
	 */
	public static void SetSpecifiedTimeoutSpan(long l_timeout)
	{
		TIMEOUT_SPAN_SEND_FRAME = l_timeout;
	}
	
	/**
	 * 取得包序号。
	 */
	public static byte GetSEQ()
	{
		// Pre-increments from -1, so the first SEQ is 0. The cast keeps only the low byte: 127
		// becomes 0x7F, 128 becomes (byte)0x80 and 255 becomes 0xFF. The byte value therefore
		// cycles through 0x00 to 0xFF, and it keeps doing so even after the int itself wraps.
		return (byte) ++i_commSession;
	}

	/**
	 * 上行缓存
	 */
	private static AudioDataFrame Frame_Up_cache;
	
	/**
	 * 缓存上行帧。
	 */
	private static void CacheFrameUp(AudioDataFrame toCache)
	{
		// Rebuilds the cached frame from its bytes instead of keeping the reference. sendSync
		// reuses one frame_back object and overwrites it with parse() on each reply; holding that
		// object would make every later comparison match itself.
		byte[] ba = toCache.toBytes();
		Frame_Up_cache = AudioDataFrame.Parse(ba);
		if(DebugConfig.DEBUG) log.i("CacheFrameUp Finish");
	}
	
	/**
	 * 检查上行帧是否已经缓存。
	 */
	private static boolean EqualsCacheFrameUp(AudioDataFrame toEquals)
	{
		boolean b_return = false;
		if(DebugConfig.DEBUG) log.i("EqualsCacheFrameUp(). old.ref = " + Frame_Up_cache);
		if(DebugConfig.DEBUG) log.i("EqualsCacheFrameUp(). new.ref = " + toEquals);
		
		// Only PCB and SEQ decide the result; the hex comparison in the debug branch is logged and
		// has no effect. A null cache, meaning no frame has been accepted yet, always gives false.
		out:
		{
			b_return = false;
			if(null == Frame_Up_cache)
			{ 
				if(DebugConfig.DEBUG) log.i("EqualsCacheFrameUp() return false. (null == Frame_Up_cache)");
				break out;
			}
			else if(!DebugConfig.DEBUG) { }
			else
			{
				String str_oldFrame = Convertor.ByteArray.ToHexString(Frame_Up_cache.toBytes());
				String str_newFrame = Convertor.ByteArray.ToHexString(toEquals.toBytes());
				if(DebugConfig.DEBUG) log.data("EqualsCacheFrameUp(). old.byte[] = ", str_oldFrame);
				if(DebugConfig.DEBUG) log.data("EqualsCacheFrameUp(). new.byte[] = ", str_newFrame);
				if(str_oldFrame.equals(str_newFrame))
				{
					if(DebugConfig.DEBUG) log.i("EqualsCacheFrameUp(). (字符串对比全等)");
				}
			}
			
			if(Frame_Up_cache.getPCB() != toEquals.getPCB())
			{ 
				if(DebugConfig.DEBUG) log.i("EqualsCacheFrameUp() return false. (!PCB)");
				break out;
			}
			if(Frame_Up_cache.getSEQ() != toEquals.getSEQ())
			{ 
				if(DebugConfig.DEBUG) log.i("EqualsCacheFrameUp() return false. (!SEQ)");
				break out;
			}
			if(DebugConfig.DEBUG) log.i("EqualsCacheFrameUp() return true. ");
			b_return = true;
		}
		return b_return;
	}

// ===========================================================
// Getter & Setter
// ===========================================================
	public static int getresendtimes()
	{
		return resendtimes;
	}
	public static int getrebacktimes()
	{
		return rebacktimes;
	}
	public static void settimes()
	{
		resendtimes = 0;
		rebacktimes = 0;
	}

// ===========================================================
// Methods
// ===========================================================
	/**
	 * 发送检查参数。
	 */
	public static boolean SendParam(IAudioIO_V3 aio, byte[] ba_params11B)
	{
		// Handshake frame: PCB 6, a fresh SEQ, PKG 1 and the 11 parameter bytes. ba_params11B
		// needs at least 11 elements, because index 10 is read.
		boolean b_return = false;
		byte b_seq = GetSEQ();
		AudioDataFrame frame_down_96 = AudioDataFrame.Build((byte) 6, b_seq, (byte) 1, ba_params11B);
		long l_timeout = 5000;
		// For example, params[10] = 0 waits 2000 ms for the reply, and any other value waits 5000
		// ms.
		if(0 == ba_params11B[10]) l_timeout = 2000;
		LogToFile.init();
		LogToFile.writeToFileinfo("send frame_96");
		LogToFile.writeToFile(Convertor.ByteArray.ToHexString(frame_down_96.toBytes()));
		out:
		{
			// The headset state is checked both before and after the blocking transmit, because it
			// can change while the call waits.
			if( 0 == AudioCommMetadata.int_hardware_headsetPlugState )
			{ 	
				if(DebugConfig.DEBUG) log.i("音频头拔出 ");
				b_return = false;
				break out;
			}
			byte[] ba_up = aio.transmit(frame_down_96.toBytes(), l_timeout);//发出然后接收

			LogToFile.writeToFileinfo("receive frame_96");
			LogToFile.writeToFile(Convertor.ByteArray.ToHexString(ba_up));
			if( 0 == AudioCommMetadata.int_hardware_headsetPlugState )
			{ 
				if(DebugConfig.DEBUG) log.i("音频头拔出");
				b_return = false;
				break out;
			}


			
			// A reply is rejected before parsing if it is null, shorter than 4 bytes or exactly 5
			// bytes long. The same limits are used for replies in SendFrame.
			if(null == ba_up || ba_up.length < 4)
			{
				if(DebugConfig.DEBUG) log.e("通信超时. (null == ba_up || ba_up.length < 4)");
				b_return = false;
				break out;
			}
			if(5 == ba_up.length)
			{
				if(DebugConfig.DEBUG) log.e("通信超时. (ba_up.length == 5)");
				b_return = false;
				break out;
			}
			
			
			// An accepted reply must echo PCB 10, the same SEQ and PKG 1, and must pass the LEN
			// and CRC checks.
			AudioDataFrame frame_up = AudioDataFrame.Parse(ba_up);
			if(!frame_up.equalsPCB((byte) 10))
			{
				if(DebugConfig.DEBUG) log.e("!PCB");
				b_return = false;
				break out;
			}
			if(!frame_up.equalsSEQ(b_seq))
			{
				if(DebugConfig.DEBUG) log.e("!SEQ");
				b_return = false;
				break out;
			}
			if(!frame_up.equalsPKG((byte) 1))
			{
				if(DebugConfig.DEBUG) log.e("!PKG");
				b_return = false;
				break out;
			}
			if(!frame_up.equalsLEN())
			{
				if(DebugConfig.DEBUG) log.e("!LEN");
				b_return = false;
				break out;
			}
			if(!frame_up.equalsCRC())
			{
				if(DebugConfig.DEBUG) log.e("!CRC");
				b_return = false;
				break out;
			}
			// The cached reply becomes the baseline that EqualsCacheFrameUp compares later uplink
			// frames against.
			CacheFrameUp(frame_up);
			b_return = true;
		}
		return b_return;
	}
	
	/**
	 * 发送单个数据帧
	 * @param frame_send        下行帧
	 * @param frame_back        上行帧
	 * @param isCheck           是否检查SEQ
	 * @return int
	 */
	public static int SendFrame(IAudioIO_V3 aio, AudioDataFrame frame_send, AudioDataFrame frame_back, boolean isCheck)
	{
		AudioDataFrame frame_req = frame_send;
		AudioDataFrame frame_rsp = frame_back;
		
		// Writes a new SEQ into the caller's frame. Every resend of the same frame object
		// therefore goes out under a different SEQ, and the check at 365 compares against this new
		// value.
		frame_req.setSEQ(GetSEQ());
		
		byte[] ba_send = frame_req.toBytes();
		if(DebugConfig.DEBUG) 
			{
			// Debug output shows the first 2 or 4 header bytes, then the byte count between header
			// and CRC. For example, a 10-byte frame shows its 4 header bytes, then +4+CRC.
			if(ba_send.length <= 4)
			{
				if(DebugConfig.DEBUG) log.i("下行数据帧="
						+Convertor.ByteArray.ToHexString(new byte[]{ba_send[0],ba_send[1],})
						+"+CRC"
						);
			}
			else
			{
				if(DebugConfig.DEBUG) log.i("下行数据帧="
						+Convertor.ByteArray.ToHexString(new byte[]{ba_send[0],ba_send[1],ba_send[2],ba_send[3],})
						+"+"+(ba_send.length-6)
						+"+CRC"
						);
			}
			}
		// Reading the timeout here uses up any one-shot override, so an override set before a
		// retry sequence covers only its first transmit.
		long l_timeout = RAAudioPostmenB.GetFrameTimeoutSpan();
		byte[] ba_back = aio.transmit(ba_send, l_timeout);
		
		if(DebugConfig.DEBUG) log.i("send_DATA()::getDecodeState() = " + aio.getDecodeState());
		
		// The outcome starts as unknown, so any path that breaks out without setting it reports
		// -3.
		int i_state = SEND_DATA_RESULT_FAIL_UNKNOWN;//默认为未知错误
		out:
		{
			if(null == ba_back || 0 == ba_back.length)
			{
				if(DebugConfig.DEBUG) log.e("send_DATA()失败. (null == ba_back || 0 == ba_back.length)");
				i_state = SEND_DATA_RESULT_FAIL_UNKNOWN;
				break out;
			}
			// A reply of 1 to 3 bytes counts as a failed receive (-2), while a missing reply
			// counts as unknown (-3). ExceptionAnalyser handles these two codes differently.
			if(ba_back.length < 4)
			{
				if(DebugConfig.DEBUG) log.e("send_DATA()失败. (ba_back.length < 4)");
				i_state = SEND_DATA_RESULT_FAIL_BACK;
				break out;
			}else if(5 == ba_back.length)
			
			{
				if(DebugConfig.DEBUG) log.e("send_DATA()失败. (ba_up.length == 5)");
				i_state = SEND_DATA_RESULT_FAIL_BACK;
				break out;
			}
			if(DebugConfig.DEBUG) 
			{
				if(ba_back.length <= 4)
				{
					if(DebugConfig.DEBUG) log.i("上行数据帧="
							+Convertor.ByteArray.ToHexString(new byte[]{ba_back[0],ba_back[1],})
							+"+CRC"
							);
				}
				else
				{
					if(DebugConfig.DEBUG) log.i("上行数据帧="
							+Convertor.ByteArray.ToHexString(new byte[]{ba_back[0],ba_back[1],ba_back[2],ba_back[3],})
							+"+"+(ba_back.length-6)
							+"+CRC"
							);
				}
			}
			
			
			// The reply is parsed into the caller's frame_back, which is how callers read PCB, PKG
			// and DATA afterwards.
			frame_rsp.parse(ba_back);
			
			// PCB 11 and PCB 12 are classified before LEN and CRC are checked, so these replies
			// take their own recovery paths even when their length or CRC is bad.
			if(frame_rsp.equalsPCB((byte) 11) )
			{
				if(DebugConfig.DEBUG) log.e("send_DATA()失败. (PCB = 4B)");
				i_state = SEND_DATA_RESULT_FAIL_SEND;
				break out;
			}
			if(frame_rsp.equalsPCB((byte) 12) )
			{
				if(DebugConfig.DEBUG) log.e("send_DATA()失败. (PCB = 3C)");
				i_state = SEND_DATA_RESULT_FAIL_BACK_3C;
				break out;
			}
			if(!frame_rsp.equalsLEN())
			{
				if(DebugConfig.DEBUG) log.e("send_DATA()失败. (!LEN)");
				i_state = SEND_DATA_RESULT_FAIL_BACK;
				break out;
			}
			if(!frame_rsp.equalsCRC())
			{
				if(DebugConfig.DEBUG) log.e("send_DATA()失败. (!CRC)");
				i_state = SEND_DATA_RESULT_FAIL_BACK;
				break out;
			}
			// With isCheck false, as used for re-receive requests, any reply that passes LEN and
			// CRC counts as success whatever its SEQ or PCB. Those callers then test PCB 10
			// themselves.
			if(!isCheck)
			{
				i_state = SEND_DATA_RESULT_SUCC;
				break out;
			}
			if(!frame_rsp.equalsSEQ(frame_req.getSEQ()))
			{ 
				if(DebugConfig.DEBUG) log.e("send_DATA()失败. ()!SEQ");
				i_state = SEND_DATA_RESULT_FAIL_UNKNOWN;
				break out;
			}
			// A checked success needs both the echoed SEQ and PCB 10. Any other PCB that got past
			// the earlier tests is reported as unknown.
			if(!frame_rsp.equalsPCB((byte) 10))
			{ 
				i_state = SEND_DATA_RESULT_FAIL_UNKNOWN;
				break out;
			}
			i_state = SEND_DATA_RESULT_SUCC;
			if(DebugConfig.DEBUG) log.i("send_DATA()成功. ");
		}
		return i_state;
	}	
	
	/**
	 * 根据发送结果进行异常处理（重发/重收）
	 */
	private static int ExceptionAnalyser(int i_step, int i_oldState, IAudioIO_V3 aio, AudioDataFrame frame_send, AudioDataFrame frame_back)
	{
		// i_step 0 means sendSync's send phase and i_step 1 its polling phase. Success passes
		// straight through. A code outside the five known ones is returned as -3 without any
		// retry.
		int i_newState = SEND_DATA_RESULT_FAIL_UNKNOWN;
		out:
		{

			if(SEND_DATA_RESULT_SUCC == i_oldState)
			{
				i_newState = SEND_DATA_RESULT_SUCC;
				break out;
			}
			else if(SEND_DATA_RESULT_FAIL_BACK == i_oldState)
			{
				if(DebugConfig.DEBUG) log.e("i_oldState = SEND_DATA_RESULT_FAIL_BACK");
			}
			else if(SEND_DATA_RESULT_FAIL_SEND == i_oldState)
			{
				if(DebugConfig.DEBUG) log.e("i_oldState = SEND_DATA_RESULT_FAIL_SEND");
			}
			else if(SEND_DATA_RESULT_FAIL_BACK_3C == i_oldState)
			{
				if(DebugConfig.DEBUG) log.e("i_oldState = SEND_DATA_RESULT_FAIL_BACK_3C");
			}
			else
			{
				if(SEND_DATA_RESULT_FAIL_UNKNOWN == i_oldState)
				{
					if(DebugConfig.DEBUG) log.e("i_oldState = SEND_DATA_RESULT_FAIL_UKOWN");
				}
				else
				{
					if(DebugConfig.DEBUG) log.e("无效状态码：" + i_oldState);
					break out;
				}
			}
			
			i_newState = SEND_DATA_RESULT_FAIL_UNKNOWN;
			if(DebugConfig.DEBUG) log.i("frame_send.PKG = " + Convertor.ByteArray.ToHexString(new byte[]{frame_send.getPKG()}));
			
			// Priority order: PCB 12 always polls without a limit. Next, a send-phase frame that
			// is not the last package (PKG not 1) is resent up to twice, whatever the failure was.
			// Only the last package, or a polling frame, reaches the per-code strategies below.
			if(SEND_DATA_RESULT_FAIL_BACK_3C == i_oldState)
			{
				if(DebugConfig.DEBUG) log.i("SEND_DATA_RESULT_FAIL_BACK_3C");
				i_newState = ExceptionExcuteBack_3C(aio, frame_send, frame_back);
			}
			else if(0 == i_step && !frame_send.equalsPKG((byte) 1))
			{
				if(DebugConfig.DEBUG) log.i("处理分支1 (0 == i_step && !frame_send.equalsPKG((byte) 1))");
				i_newState = RAAudioPostmenB.ExceptionExcuteSend(aio, frame_send, frame_back, 2);
			}
			else
			{
				if(DebugConfig.DEBUG) log.i("处理分支2 (0 == i_step && frame_send.equalsPKG((byte) 1)) || (1 == i_step)");
				
				if(SEND_DATA_RESULT_FAIL_SEND == i_oldState)
				{
					if(DebugConfig.DEBUG) log.i("处理分支2-1. (reSend()x1)");
					i_newState = RAAudioPostmenB.ExceptionExcuteSend(aio, frame_send, frame_back, 1);
				}
				else if(SEND_DATA_RESULT_FAIL_BACK == i_oldState)
				{
					if(DebugConfig.DEBUG) log.i("处理分支2-2. (reBack()x2)");
					// A damaged reply (-2) suggests the device got the frame, so its answer is
					// re-requested up to twice rather than the frame being resent.
					i_newState = RAAudioPostmenB.ExceptionExcuteBack(aio, frame_send, frame_back, 2);
				}
				else if(SEND_DATA_RESULT_FAIL_UNKNOWN == i_oldState)
				{
					if(DebugConfig.DEBUG) log.i("处理分支2-3. (reBack-judge-reSend)");
					if(DebugConfig.DEBUG) log.i("处理分支2-3-1. (reBack()x2)");
					
					// With an unknown failure (-3) it is unclear whether the downlink or the
					// uplink was lost. The reply is therefore re-requested first.
					int i_state_back = RAAudioPostmenB.ExceptionExcuteBack(aio, frame_send, frame_back, 2);
					if(SEND_DATA_RESULT_SUCC == i_state_back && frame_back.equalsPCB((byte) 10))
					{
						// A recovered reply that differs from the cached frame in PCB or SEQ is a
						// new answer, so the downlink had arrived. A match means the device only
						// repeated its previous answer, so the frame never arrived and is resent
						// once.
						if(!EqualsCacheFrameUp(frame_back))
						{
							if(DebugConfig.DEBUG) log.i("处理分支2-3-1成功. (确认早前最后一包  下行成功-上行失败，并重收成功)");
							i_newState = SEND_DATA_RESULT_SUCC;
						}
						else
						{
							if(DebugConfig.DEBUG) log.i("处理分支2-3-1成功. (收到了重复的上行帧。确定异常状态为下行失败，后续重发)");
							
							if(DebugConfig.DEBUG) log.i("处理分支2-3-2. (reSend()x1)");
							int i_state_send = RAAudioPostmenB.ExceptionExcuteSend(aio, frame_send, frame_back, 1);
							
							if(SEND_DATA_RESULT_SUCC == i_state_send && frame_back.equalsPCB((byte) 10))
							{
								if(DebugConfig.DEBUG) log.i("处理分支2-3-2成功. (确认早前最后一包下行失败,并重发成功)");
								i_newState = SEND_DATA_RESULT_SUCC;
							}else
							{
								if(DebugConfig.DEBUG) log.e("处理分支2-3-2失败. (reSend()失败x1)");
								break out;
							}
						}
					}
					else
					{
						break out;
					}
				}
			}
		}
		return i_newState;
	}
	
	/**
	 * 重发 
	 */
	private static int ExceptionExcuteSend(IAudioIO_V3 aio, AudioDataFrame frame_send, AudioDataFrame frame_back, int i_retry)
	{
		// Each attempt goes through SendFrame with SEQ checking, so it gets a new SEQ. The loop
		// stops early if the headset is unplugged, aio is null, or a reply has PCB 10. The result
		// is the last attempt's code.
		int i_state = SEND_DATA_RESULT_SUCC;
		int i_count = 0;
		for(i_count = 0; i_count < i_retry; i_count++)
		{
			if(DebugConfig.DEBUG) log.i("resend_Data()x1. ");
			i_state = SendFrame(aio, frame_send, frame_back, true);
			
			if( 0 == AudioCommMetadata.int_hardware_headsetPlugState || null == aio)
			{ 
				if(DebugConfig.DEBUG) log.i("中止通信. 音频头已拔出. ");
				break;
			}
			
			if(SEND_DATA_RESULT_SUCC == i_state && frame_back.equalsPCB((byte) 10))
			{
				if(DebugConfig.DEBUG) log.i("resend_Data()-for-break. (SEND_DATA_RESULT_SUCC == i_state && frame_back.equalsPCB(Def_PCB.HEX_0A))");
				break;
			}
		}
		// The break leaves i_count at the index of the attempt that stopped the loop. A first-try
		// success records 0, and two exhausted retries record 2.
		resendtimes = i_count;
		if(SEND_DATA_RESULT_SUCC == i_state)
		{
			if(DebugConfig.DEBUG) log.i("resend_Data()成功. i_count = " + i_count + ", i_state = " + i_state);
		}
		else
		{
			if(DebugConfig.DEBUG) log.e("resend_Data()失败. i_count = " + i_count + ", i_state = " + i_state);
		}
		return i_state;
	}
	
	/**
	 * reback
	 */
	private static int ExceptionExcuteBack(IAudioIO_V3 aio, AudioDataFrame frame_send, AudioDataFrame frame_back, int i_retry)
	{
		// Each attempt sends a new PCB 9 frame without a SEQ check and accepts only a reply with
		// PCB 10. The headset check runs before each transmit rather than after it.
		int i_state = SEND_DATA_RESULT_SUCC;
		int i_count = 0;
		for(i_count = 0; i_count < i_retry; i_count++)
		{
			if(DebugConfig.DEBUG) log.i("reback_Data()x1. ");
			if( 0 == AudioCommMetadata.int_hardware_headsetPlugState || null == aio)
			{ 
				if(DebugConfig.DEBUG) log.i("中止通信. 音频头已拔出. ");
				break;
			}
			AudioDataFrame frame_req = AudioDataFrame.Build((byte) 9);
			
			i_state = SendFrame(aio, frame_req, frame_back, false);
			
			if(SEND_DATA_RESULT_SUCC == i_state && frame_back.equalsPCB((byte) 10))
			{
				break;
			}
			// Any attempt that did not end with PCB 10 is folded into -3, whichever code SendFrame
			// returned.
			i_state = SEND_DATA_RESULT_FAIL_UNKNOWN;
		}
		rebacktimes = i_count;
		if(SEND_DATA_RESULT_SUCC == i_state)
		{
			if(DebugConfig.DEBUG) log.i("reback_Data()成功. i_count = " + i_count + ", i_state = " + i_state);
		}
		else
		{
			if(DebugConfig.DEBUG) log.e("reback_Data()失败. i_count = " + i_count + ", i_state = " + i_state);
		}
		return i_state;
	}
	/**
	 * reback等3C，直到成功或音频头拔出
	 */
	private static int ExceptionExcuteBack_3C(IAudioIO_V3 aio, AudioDataFrame frame_send, AudioDataFrame frame_back)
	{
		// Has no retry limit: the loop ends only on a PCB 10 reply, an unplugged headset or a null
		// aio. i_count is incremented before the headset check, so rebacktimes also counts the
		// pass that stopped the loop.
		int i_state = SEND_DATA_RESULT_SUCC;
		int i_count = 0;

		while(true)
		{
			if(DebugConfig.DEBUG) log.i("3C reback_Data()x1. ");
			i_count++;
			if( 0 == AudioCommMetadata.int_hardware_headsetPlugState || null == aio)
			{ 
				if(DebugConfig.DEBUG) log.i("中止通信. 音频头已拔出. ");
				break;
			}

			AudioDataFrame frame_req = AudioDataFrame.Build((byte) 9);
			
			i_state = SendFrame(aio, frame_req, frame_back, false);
			if(SEND_DATA_RESULT_SUCC == i_state && frame_back.equalsPCB((byte) 10))
			{
				break;
			}
			i_state = SEND_DATA_RESULT_FAIL_UNKNOWN;
		}
		rebacktimes = i_count;
		if(SEND_DATA_RESULT_SUCC == i_state)
		{
			if(DebugConfig.DEBUG) log.i("3C reback_Data()成功. i_count = " + i_count + ", i_state = " + i_state);
		}
		else
		{
			if(DebugConfig.DEBUG) log.e("3C reback_Data()失败. i_count = " + i_count + ", i_state = " + i_state);
		}
		return i_state;
	}
	
	public static RAAudioPostmenB openSync(Context contx, 
			int i_playRate, int i_recordRate, int i_basicFreq,
			byte[] ba_upParams11B)
	{
	

		// Setup order: construct AudioIOB, expect object state 1, call transmitPrepare, expect
		// state 2, update the parameters, then run the handshake. Any failure calls drop and
		// returns null, so a non-null result has passed the handshake.
		RAAudioPostmenB poster = null;
		
		try
		{
			poster = new RAAudioPostmenB();
			poster.aio = new AudioIOB(i_playRate, i_recordRate, i_basicFreq, ba_upParams11B);
			
			if(1 != poster.aio.getObjState())
				throw new Exception("初始化失败");
			
			poster.aio.transmitPrepare();
			
			if(2 != poster.aio.getObjState())
				throw new Exception("准备失败");
			
			poster.aio.updateParams(i_playRate, i_recordRate, i_basicFreq, ba_upParams11B);
			boolean bool_isAdapted = RAAudioPostmenB.SendParam(poster.aio, ba_upParams11B);
			if(!bool_isAdapted)
			{
				poster.drop();
				poster = null;
			}
		}
		catch(Exception e)
		{	
			if(null != poster)
			{
				poster.drop();
				poster = null;
			}
	
			e.printStackTrace();
		}
		return poster;
	}
	
	@Override
	public void drop()
	{
		// Resources are released as reset, transmitRelease, then release. Exceptions are
		// swallowed, and aio is set to null, so a second drop does nothing.
		try
		{
			if(null != aio)
			{
				aio.reset();
				aio.transmitRelease();
				aio.release();
				aio = null;
			}
		}
		catch(Exception e){}
	}


	@Override
	public byte[] sendSync(byte[] ba_msg)
	{

		RAAudioPostmenBOpenHelper.requestAudioFocuse();
		// Reply data is gathered here, so one reply can carry at most 2048 data bytes in total.
		byte[] ba_backTemp = new byte[2048];
		int i_backTempOffset = 0;
		byte[] ba_return = null;
		boolean bool_isSendSucc = false;
		boolean bool_isBackSucc = false;
		
		AudioDataFrame[] frames_send = AudioDataFrame.Builds(ba_msg);
		AudioDataFrame frame_back = new AudioDataFrame();
		
		// Holds the PKG of the last stored data frame, used to skip repeated packages. It starts
		// at 0xFF so that the first data frame is never treated as a repeat.
		byte b_lastPKG = (byte)0xFF;
		
        out:
        {
			//开始发送体
        	for(int i_pkgIdx = 0; i_pkgIdx < frames_send.length; i_pkgIdx++)
        	{
        		AudioDataFrame frame_send = frames_send[i_pkgIdx];
    			// Frames go out in order. Once recovery succeeds, the reply is cached. A reply
    			// with no data (length 4 or less) moves on to the next frame. The first reply that
    			// carries data is stored, and the send loop ends there.
    			int i_state = SendFrame(aio, frame_send, frame_back, true);
    		
    			// An unplugged headset breaks out with bool_isSendSucc still false, so the call
    			// returns an empty array.
    			if( 0 == AudioCommMetadata.int_hardware_headsetPlugState || null == aio)
    			{ 
    				if(DebugConfig.DEBUG) log.i("中止通信. 音频头已拔出. ");
    				break;
    			}
    			if(ExceptionAnalyser(0, i_state, aio, frame_send, frame_back) != SEND_DATA_RESULT_SUCC)
    			{
    				if(DebugConfig.DEBUG) log.e("发送失败. (FAIL_UNKONW)");
    				break;
    			}
    			else
    			{
    				if(DebugConfig.DEBUG) log.i("成功发送一包数据");
    			}
	    		CacheFrameUp(frame_back);

	    		if(frame_back.getLength() <= 4)
	    		{
	    			continue;
	    		}
	    		//成功接收一包数据.缓存数据
				byte[] ba_ = frame_back.getDATA();
				// Overflow check, for example: with 2040 bytes stored, 10 more bytes exceed the 8
				// free bytes, so the call returns an empty array instead of a partial reply.
				if(ba_.length > ba_backTemp.length - i_backTempOffset)
				{
					if(DebugConfig.DEBUG) log.e("接收失败. 数据超出缓存");
					ba_return = new byte[0];
					break out;
				}
				System.arraycopy(ba_, 0, ba_backTemp, i_backTempOffset, ba_.length);
				i_backTempOffset += ba_.length;
				b_lastPKG = frame_back.getPKG();
				if(DebugConfig.DEBUG) log.i("发送结束.收到一包返回数据");
				if(DebugConfig.DEBUG) log.i("PKG="+frame_back.getPKG());
				// PKG 1 marks the device's last package. If it arrives during the send phase, the
				// reply is complete and polling is skipped.
				if(frame_back.equalsPKG((byte) 1))
		        {
					bool_isBackSucc = true;
					if(DebugConfig.DEBUG) log.i("通信结束.只有一包数据");
		        }
				bool_isSendSucc = true;
        		break;
			}
        	
        	if(!bool_isSendSucc)
        	{
        		if(DebugConfig.DEBUG) log.e("通信结束.发送失败");
        		ba_return = new byte[0];
        		break out;
        	}
        	else if(bool_isBackSucc)
        	{
				if(DebugConfig.DEBUG) log.i("通信结束.接收完成");
				//创建返回值
			   	ba_return = new byte[i_backTempOffset];
				System.arraycopy(ba_backTemp, 0, ba_return, 0, ba_return.length);
        		break out;
        	}
    		//组帧等待接收数据帧
	       	for(;;)
	       	{
	    		// Polls with PCB 8 frames, each recovered through ExceptionAnalyser in step 1.
	    		// There is no count limit: the loop exits only on PKG 1, on recovery failure or on
	    		// buffer overflow.
	    		AudioDataFrame frame_send = AudioDataFrame.Build((byte) 8);
		    	int i_state = SendFrame(aio, frame_send, frame_back, true);
		    	
		    	if(ExceptionAnalyser(1, i_state, aio, frame_send, frame_back) != SEND_DATA_RESULT_SUCC)
		    	{
		    		if(DebugConfig.DEBUG) log.e("发送失败. (FAIL_UNKONW)");
			       	break;
		    	}
		    	
		    	// A recovered poll can bring back a package that was already stored, so a repeated
		    	// PKG is dropped. The PKG 1 test still runs afterwards, so a repeated last package
		    	// still ends the loop.
		    	if(b_lastPKG == frame_back.getPKG())
		    	{
					if(DebugConfig.DEBUG) log.e("成功接收一包数据. PKG重复, 已忽略");
		    	}
		    	else
		    	{
					if(DebugConfig.DEBUG) log.i("成功接收一包数据. ");
			    	byte[] ba_ = frame_back.getDATA();
					if(ba_.length > ba_backTemp.length - i_backTempOffset)
					{
						if(DebugConfig.DEBUG) log.e("接收失败. 数据超出缓存");
						ba_return = new byte[0];
						break out;
					}
					System.arraycopy(ba_, 0, ba_backTemp, i_backTempOffset, ba_.length);
					i_backTempOffset += ba_.length;

					b_lastPKG = frame_back.getPKG();

					CacheFrameUp(frame_back);
		    	}
		    	if(frame_back.equalsPKG((byte) 1))
		        {
					bool_isBackSucc = true;
					if(DebugConfig.DEBUG) log.i("接收完成.最后一包数据");
					break;
		        }
		       
	       	} 

	       	// This is reached only when recovery failed during polling; in that case any partial
	       	// data is discarded.
	       	if(!bool_isBackSucc)
	       	{
	       		if(DebugConfig.DEBUG) log.e("接收失败.");
	       		ba_return = new byte[0];
	       		break out;
	       	}

	       	//创建返回值
	       	ba_return = new byte[i_backTempOffset];
			// Only the filled part of the buffer is copied, so the result's length equals the
			// total data bytes received.
			System.arraycopy(ba_backTemp, 0, ba_return, 0, i_backTempOffset);

        }
        return ba_return; 
	}

	/**
	 * These interface methods keep no state. getAio yields null even while the aio field is open,
	 * and the status queries always answer false.
	 */
	@Override
	public IAudioIO_V3 getAio()
	{
		return null;
	}

	@Override
	public void resetSendingState() {
	}

	@Override
	public boolean isSending() {
		return false;
	}

	@Override
	public boolean isOpened() {
		return false;
	}

	@Override
	public boolean isOpening() {
		return false;
	}	
// ===========================================================
// Inner and Anonymous Classes
// ===========================================================
	public static class IndexInflator
	{
		/**
		 * A static counter that next() hands out as 0, 1, 2 and so on. It is shared by all callers
		 * until reset sets it back to 0.
		 */
		private static int index = 0;
		private static int next()
		{
			return index++;
		}

		public static void reset() {
			index = 0;
		}
	}

}
