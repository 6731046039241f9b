/*
 * Runs a two-way data link over the wired headset jack. Commands go out as 16-bit PCM through an
 * AudioTrack, and replies come back as microphone samples read from an AudioRecord and passed to a
 * WaveDecoder. scanDevices, connect and sendCommand first check that a wired headset is plugged
 * in. sendCommand posts a send task to a dedicated HandlerThread and records in fixed-size reads
 * while the decoder produces packets. It joins the numbered parts whose three-bit sequence matches
 * the current command into the caller's DataBuffer, hands the result to HexUtil2.verifyChecksum
 * and trims two bytes from the reported length. The encode and write methods fill PCM byte buffers
 * with shaped pulses or sine-like cycles, and many settings and counters are static, so every
 * instance shares them.
 */
package app.ble.tsp;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import app.nfc.model.DataBuffer;
import app.bluetooth.StatusCodes;
import app.nfc.model.TagInfo;
import app.security.util.BitFlags;
import app.security.util.HexUtil2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class AudioModem implements StatusCodes, BitFlags
{
	/**
	 * This runs in the static initializer, so the top stack frame belongs to this class and
	 * getClassName returns its fully qualified name; logTag wraps that name in angle brackets.
	 */
	private static String className = new Exception().getStackTrace()[0].getClassName();
	private static String logTag = "<" + className + ">";

	/**
	 * Static and assigned by each constructor, so every instance uses the AudioManager of the most
	 * recently built modem for its headset checks and volume change.
	 */
	static AudioManager audioManager = null;
	final static int BYTES_PER_SAMPLE = 2;  // 2 bytes in 16bit format

	/**
	 * Sample rates and channel configs are static: once one constructor falls back to mono, every
	 * later instance starts from the mono settings and sees a valid buffer size on its first try.
	 */
	static int recordSampleRate = 44100;
	AudioRecord recorder;
	int recordBufferSize;
	static int playSampleRate = 44100;
	AudioTrack player;
	int playBufferSize;
	static int recordChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
	static int playChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;

	/**
	 * Set true by sendCommand before the send task is posted, and cleared on every exit of its
	 * receive phase that comes after the storage check.
	 */
	protected static boolean transmitting = false;

	/**
	 * commandSeq cycles 1..7 and is matched against a three-bit field in each received packet;
	 * lastCommandSeq is compared with it to decide whether to repost the send task.
	 */
	static int commandSeq = 0, lastCommandSeq = 0;
	/**
	 * expectedParts scales both receive loops (30 or 80 reads per part) and only ever grows, to
	 * the largest part count seen in a matching packet. Because it is static, one long reply also
	 * lengthens later waits.
	 */
	static int expectedParts = 1, maxParts = 1, receivedParts = 0;

	/**
	 * Fixed 64 x 100 store read back by getPartData, which copies partLength bytes from one row; a
	 * partLength above 100 or an index outside 0..63 throws IndexOutOfBoundsException.
	 */
	byte[][] partData = new byte[64][100];
	public int partLength = 0;

	/**
	 * One Runnable is reused for every post, which lets removeCallbacks(sendTask) cancel any
	 * pending copy before it runs.
	 */
	Runnable sendTask = new SendTask(this);

	/* =========================================================== */
	public AudioModem(Context context)
	{

		// Instance field initializers, including those declared further down (bufferBytes,
		// threshold, syncMode), have already run here, so the mono fallback below overrides their
		// defaults.
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// getMinBufferSize returns a negative error code when 16-bit stereo capture at this rate
		// is unsupported, and that negative result is what triggers the mono fallback.
		recordBufferSize = AudioRecord.getMinBufferSize(recordSampleRate, recordChannelConfig,
			AudioFormat.ENCODING_PCM_16BIT);
		if (recordBufferSize < 0)
		{
			// Stereo not supported: fall back to mono
			recordChannelConfig = AudioFormat.CHANNEL_IN_MONO;
			playChannelConfig = AudioFormat.CHANNEL_OUT_MONO;

			// Mono settings: a lower decoder threshold, samples written at byte offset 0, half the
			// byte stride between written samples, and syncMode 0 for decodeFrames.
			threshold = 2.0f;
			sampleOffset = 0;
			samplesPerUnit /= 2;
			syncMode = 0;
			recordBufferSize = AudioRecord.getMinBufferSize(recordSampleRate, recordChannelConfig,
				AudioFormat.ENCODING_PCM_16BIT);
		}

		// The recorder is sized to at least bufferBytes, 16384, so a single read that fills
		// readBuffer fits within its internal buffer.
		try
		{
			// Release existing recorder
			if (recorder != null)
			{
				recorder.stop();
				recorder.release();
			}

			// Check that buffer is large enough
			if (recordBufferSize < bufferBytes)
				recordBufferSize = bufferBytes;

			// Create and init new recorder
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, recordSampleRate,
				recordChannelConfig, AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);

			// Allocate read buffer
			readBuffer = new byte[bufferBytes];

			// The decoder is created only once the recorder has been built; both receive paths
			// call decoder.reset() before their loops.
			decoder = new WaveDecoder();
		}
		catch (RuntimeException e)
		{
			if (recorder != null)
				recorder.release();
			// Returning here leaves player, senderThread and senderHandler unset, and transmitData
			// and sendCommand both rely on them.
			return;
		}

		playBufferSize = AudioTrack.getMinBufferSize(playSampleRate, playChannelConfig,
			AudioFormat.ENCODING_PCM_16BIT);
		// The playback buffer is the platform minimum or 8192 bytes, whichever is larger.
		if (playBufferSize < 8192)
			playBufferSize = 8192;  // Minimum playback buffer size

		if (player != null)
		{
			player.stop();
			player.release();
		}

		// STREAM_MUSIC is the same stream whose volume connect raises to its maximum.
		player = new AudioTrack(AudioManager.STREAM_MUSIC, playSampleRate, playChannelConfig,
			AudioFormat.ENCODING_PCM_16BIT, playBufferSize, AudioTrack.MODE_STREAM);

		// The sender thread's Looper runs sendTask off the caller's thread, so playback can
		// overlap with the recording that sendCommand does on the calling thread.
		senderThread = new HandlerThread("tspsender");
		senderThread.start();
		senderHandler = new Handler(senderThread.getLooper());
	}

    // ================== device methods

    public int scanDevices(TagInfo[] devList)
    {
        // A wired headset is the only thing counted as a device. The caller must pass an array
        // whose first element is non-null, and only that element is filled in. The method returns
        // 0 when a headset is found and Integer.MIN_VALUE otherwise.
        if (audioManager.isWiredHeadsetOn())
        {
            devList[0].deviceType = 4096;
            devList[0].detected = true;
            return 0;
        }
        else
        {
            return Integer.MIN_VALUE;
        }
    }

    public int connect(TagInfo dev)
    {
        // The checks run in order: an undetected device returns its own negative code, a missing
        // headset returns Integer.MIN_VALUE, and only after both pass are the volume and the
        // device state changed.
        if (!dev.detected)
            return -2147479550;

        if (!audioManager.isWiredHeadsetOn())
            return Integer.MIN_VALUE;

        // Set the volume to the maximum.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        // The commType set here is what sendCommand later copies into commandType before posting
        // the send task.
        dev.connectState = 1;
        dev.accessState = 1;
        dev.commType = 2;

        return 0;
    }
    public int disconnect(TagInfo dev)
    {
        // Only the connect state is cleared; access state, commType and the audio objects stay as
        // they are.
        dev.connectState = 0;
        return 0;
    }

    /**
     * Plays raw bytes as PCM and then drains the microphone. The method returns 0 whether or not
     * the write and reads succeed, 2 when external storage is not mounted, and Integer.MIN_VALUE
     * for an empty array.
     */
    public int transmitData(TagInfo dev, byte[] iCmdData )
    {
        int Retcode;
        // Check data
        if (iCmdData.length <= 0)
        {
            Retcode = Integer.MIN_VALUE;
            return Retcode;
        }

        // Transmit
        try
        {
            // write data to the audio track (this a blocking call)
            player.write(iCmdData, 0, iCmdData.length);
        }
        catch (Exception e)
        {
            // A failed write is only printed, and the method carries on to the receive phase.
            e.printStackTrace();
        }

        // Create recorder if it was released
        if (recorder == null)
        {
            // release() nulls the recorder, so it is rebuilt here with the static settings and the
            // buffer size chosen in the constructor.
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, recordSampleRate, recordChannelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
        }

        // The storage check runs even when debug files are off, so an unmounted card ends the
        // method with code 2 after playback has already happened.
        String state = android.os.Environment.getExternalStorageState();
        if (!state.equals(android.os.Environment.MEDIA_MOUNTED))
        {
            Retcode = 2;
            return Retcode;
        }

        // Receive
        try
        {
            // With saveDebugFiles set, every raw read is also written to a file named soundin2 on
            // external storage; the flag starts false.
            if(saveDebugFiles) {
                File path = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "soundin2");
                try {
                    debugOutput = new FileOutputStream(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // The discard loop makes 30 reads per expected part. Each 16384-byte read of 16-bit
            // stereo at 44100 Hz is 4096 frames, about 93 ms, so with expectedParts at 1 the loop
            // drains about 2.8 s.
            loopCount = 0;

            decoder.reset();
            // Read and discard microphone input
            while (loopCount < 30 * expectedParts)
            {
                recorder.read(readBuffer, 0, bufferBytes);
                if(saveDebugFiles) {
                    debugOutput.write(readBuffer, 0, bufferBytes);
                }
                loopCount++;
            }

            // Stop logging
            if(saveDebugFiles) {
                debugOutput.close();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        Retcode = 0;
        return Retcode;
    }

    /**
     * Returns a new array holding partLength bytes copied from row index of partData.
     */
    public byte[] getPartData(int index) {
        byte[] FragmentData = new byte[partLength];
        System.arraycopy(partData[index], 0, FragmentData, 0, FragmentData.length);
        return FragmentData;
    }
    public int getMaxParts() {
        return(maxParts);
    }

    /**
     * Copies decoder.decodedLength bytes of decoded packet index into a fresh array that the
     * caller owns.
     */
    public byte[] getDecodedPacket(int index) {
        byte[] FragmentData = new byte[decoder.decodedLength];
        System.arraycopy(decoder.decodedPackets[index], 0, FragmentData, 0, FragmentData.length);
        return FragmentData;
    }
    /**
     * Set only when sendCommand completes a reply; a timeout leaves the count from the previous
     * success.
     */
    public int getReceivedParts() {
        return(receivedParts);
    }



    /**
     * Sends strCommand through the sender thread and assembles the multi-part reply into ret.data.
     * It returns 0 for a complete reply, 1 on timeout or exception, 2 when external storage is not
     * mounted, and Integer.MIN_VALUE when no wired headset is present or the command is too long.
     */
    public int sendCommand(TagInfo dev, String strCommand, DataBuffer ret, int nTimeOut)
    {
		int Retcode;
		// Check connection
        if (!audioManager.isWiredHeadsetOn())
        {
            Retcode = Integer.MIN_VALUE;
            return Retcode;
        }

        // Half the character count is checked against 1200: a 2401-character string gives 1200 and
        // passes, while 2402 gives 1201 and is rejected.
        int ssid = strCommand.length() / 2;
        if (ssid > 1200)
        {
            Retcode = Integer.MIN_VALUE;
            return Retcode;
        }

        // Locking this instance serialises the increment for callers of the same modem. The
        // sequence runs 1, 2, ..., 7, 1, so it is never 0 once a command has been sent, and a
        // packet whose sequence field is 0 never matches.
        synchronized(this)
        {
            // Increment the command sequence number
            commandSeq++;
            if (commandSeq > 7)
                commandSeq = 1;  // Wrap from 7 to 1
        }

        // A repeat of the device's last command string sets expectEcho; String.equals compares
        // content, and a null lastCommand gives false.
        if (strCommand.equals(dev.lastCommand))
            expectEcho = true;
        else
            expectEcho = false;

        // These fields are set before the task is posted, so anything sendTask reads from this
        // instance when it runs already reflects this command.
        commandText = strCommand;
        transmitting = true;
        commandType = dev.commType;

        // Schedule transmission
        synchronized (senderHandler)
        {
            // Posting queues sendTask on the sender thread's Looper, where it runs concurrently
            // with the recording below.
            senderHandler.post(sendTask);
        }

        try
        {
            Thread.sleep(5);

        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        // Create recorder if it was released
        if (recorder == null)
        {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, recordSampleRate, recordChannelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, recordBufferSize);
        }

        // One flag per part index. A part's payload is copied only the first time its index is
        // seen, so a repeated packet does not advance receivepartNum.
        byte[] flag = new byte[255];
        Arrays.fill(flag,(byte) 0x00);

        // Totallen holds the total reply length taken from part 0; parts that are copied before
        // part 0 arrives carry the previous value, which starts at 0.
        int Totallen = 0;

        String state = android.os.Environment.getExternalStorageState();
        if (!state.equals(android.os.Environment.MEDIA_MOUNTED))
        {
            Retcode = 2;
            return Retcode;
        }

        // Receive
        int receivepartNum = 0;
        try
        {
            if(saveDebugFiles) {
                File path = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "soundin");
                try {
                    debugOutput = new FileOutputStream(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // removeCallbacks drops every pending post of sendTask before the new post, so at most
            // one copy remains queued.
            if (lastCommandSeq != commandSeq)  // New command
            {
                // Schedule transmission
                synchronized (senderHandler)
                {
                    senderHandler.removeCallbacks(sendTask);
                    senderHandler.post(sendTask);
                }
            }

            // loopCount counts only the reads after which decodeFrames returns false. The timeout
            // is therefore 80 frame-less reads per expected part, about 7.4 s of stereo audio when
            // expectedParts is 1.
            loopCount = 0;
            // nlocation is the running byte count read in this receive, passed to decodeFrames
            // with each buffer; after the first read it is 16384, after the second 32768.
            int nlocation=0;
            decoder.reset();
            recorder.startRecording();
            while (loopCount < 80 * expectedParts)
            {
                recorder.read(readBuffer, 0, bufferBytes);
                nlocation=nlocation+bufferBytes;
                if(saveDebugFiles) {
                    debugOutput.write(readBuffer, 0, bufferBytes);
                }
                // When decodeFrames returns true, decodedCount packets are available in
                // decoder.packets, with their lengths in decoder.packetLengths.
                if(decoder.decodeFrames(readBuffer, bufferBytes, syncMode,nlocation) == true)
                {
                    for(int decodexx = 0; decodexx < decoder.decodedCount; decodexx++)
                    {
                        // Byte 2 carries the sequence in bits 3 to 5: for a byte of 0x2A, 0x2A &
                        // 0x38 = 0x28, and shifting right by 3 gives 5.
                        frameSeq = (int)((decoder.packets[decodexx][2] & 0x38) >> 3);

                        // Bytes 3 and 4 hold the part count and the part index. As signed bytes,
                        // values 0x80 and above are negative, so such packets are skipped, as is a
                        // zero count.
                        int partCount = decoder.packets[decodexx][3];
                        int partIndex = decoder.packets[decodexx][4];
                        if (partCount <= 0 || partIndex < 0 || partIndex >= flag.length)
                            continue;

                        // Only packets from the current command are used, and only while fewer
                        // distinct parts than the packet's count have been taken.
                        if((receivepartNum < partCount) && (frameSeq == commandSeq))
                        {
                            if(0 == flag[partIndex])
                            {
                                int packetLength = decoder.packetLengths[decodexx];
                                int copylenth;
                                int srcOffset;
                                int dstOffset;
                                int partTotal = Totallen;

                                // Part 0 has the five-byte header plus three more bytes, the last
                                // two of which give the total reply length, so its payload starts
                                // at offset 8. Later parts carry only the five-byte header.
                                if (0 == partIndex)
                                {
                                    copylenth = packetLength - 5 - 3;
                                    srcOffset = 8;
                                    dstOffset = 0;
                                    byte b[] = new byte[]{decoder.packets[decodexx][6],decoder.packets[decodexx][7]};
                                    // The two length bytes are turned into text by
                                    // HexUtil2.bytesToString and parsed as base 16. A total below
                                    // 2 or larger than ret.data rejects the packet without
                                    // counting or flagging it.
                                    partTotal = Integer.parseInt(HexUtil2.bytesToString(b),16);
                                    if (partTotal < 2 || partTotal > ret.data.length)
                                        continue;
                                }
                                else
                                {
                                    // The destination assumes part 0 carried packetLength - 8
                                    // bytes and every later part packetLength - 5, all using this
                                    // packet's length. With packetLength 30, part 0 fills bytes
                                    // 0..21, part 1 fills 22..46 and part 2 fills 47..71.
                                    copylenth = packetLength - 5;
                                    srcOffset = 5;
                                    dstOffset = (packetLength - 5 - 3) + (partIndex - 1) * copylenth;
                                }

                                // A packet whose copy would read past its own array or write past
                                // ret.data is skipped before it is counted or flagged.
                                if (copylenth < 0 || srcOffset + copylenth > decoder.packets[decodexx].length
                                        || dstOffset < 0 || dstOffset + copylenth > ret.data.length)
                                    continue;

                                // Counted only after every check passes, so receivepartNum equals
                                // the number of flags set in this receive.
                                receivepartNum++;

                                // dataOffset records the payload size that a first part would have
                                // at this packet length, whatever the index of the packet being
                                // copied.
                                dataOffset = packetLength - 5 - 3;
                                Totallen = partTotal;
                                System.arraycopy(decoder.packets[decodexx], srcOffset, ret.data, dstOffset, copylenth);
                                flag[partIndex] = 1;
                            }
                            // Runs for every matching packet, duplicates included, so a larger
                            // part count raises the static expectedParts and lengthens both the
                            // current loop limit and later ones.
                            if (expectedParts <= decoder.packets[decodexx][3])
                                expectedParts = decoder.packets[decodexx][3];
                            // Completion is judged against the part count of the packet just
                            // processed: with a count of 3, the third distinct index accepted ends
                            // the receive.
                            if (receivepartNum == decoder.packets[decodexx][3])
                            {
                                receivedParts = receivepartNum;
                                transmitting = false;
                                recorder.stop();
                                if(saveDebugFiles) {
                                    debugOutput.close();
                                }

                                // ret.length first covers the whole reply, including its last two
                                // bytes, and that is the length verifyChecksum gets; it is then
                                // reduced by 2 so callers see only the bytes before them.
                                ret.length = Totallen;

                                // iResData is a trimmed copy used only for the debug log.
                                byte[] iResData = new byte[Totallen];
                                System.arraycopy(ret.data, 0, iResData, 0, Totallen);
                                if(saveDebugFiles) {
                                    HexUtil2.logBytes("ReceiveData",iResData);
                                }

                                synchronized (senderHandler)
                                {
                                    // Cancelling any still-queued post of sendTask keeps it from
                                    // running after the reply is complete.
                                    senderHandler.removeCallbacks(sendTask);
                                }
                                // The checksum result is stored in ret but does not change the
                                // return code, so a failed check still returns 0.
                                ret.checksumResult = HexUtil2.verifyChecksum(ret.data, ret.length);
                                ret.length -= 2;

                                Retcode = 0;
                                return Retcode;
                            }
                        }
                    }
                    // Skips the timeout increment below for any read that produced packets, even
                    // when none of them matched.
                    continue;
				}
				// On timeout the recorder is stopped and the queued task cancelled, and 1 is
				// returned; ret.data keeps any parts already copied.
				if (++loopCount >= 80 * expectedParts)
                {
                    transmitting = false;
                    if (recorder != null)
                        recorder.stop();
                    // Remove from scheduled tasks
                    synchronized (senderHandler)
                    {
                        senderHandler.removeCallbacks(sendTask);
                    }
                    // Stop logging
                    if(saveDebugFiles) {
                        debugOutput.close();
                    }

                    Retcode = 1;
                    return Retcode;
                }
            }

            // Reached only when the loop condition fails at its top, rather than through one of
            // the returns inside the loop.
            transmitting = false;
            // Remove from scheduled tasks
            synchronized (senderHandler)
            {
                senderHandler.removeCallbacks(sendTask);
            }
            if (recorder != null)
                recorder.stop();
            // Stop logging
            if(saveDebugFiles) {
                debugOutput.close();
            }

        }
        catch (Exception e)
        {
            // Any exception, such as an IOException from a debug-file write, is printed and then
            // handled by the cleanup below, which returns 1.
            e.printStackTrace();
        }

        // Shared cleanup after the try, reached on the exception path and after the post-loop
        // block.
        transmitting = false;
        if (recorder != null)
            recorder.stop();
        // Remove from scheduled tasks
        synchronized (senderHandler)
        {
            senderHandler.removeCallbacks(sendTask);
        }

        Retcode = 1;
        return Retcode;
    }

    public int poll(TagInfo dev,DataBuffer retAPDU)
    {
        // Polling sends a fixed ten-character all-zero string through sendCommand, so it gets the
        // same headset check, sequence increment and receive loop, and its half-length of 5 is
        // well under the 1200 limit.
        String ls = "0000000000";
        return sendCommand(dev,ls, retAPDU, 1);
    }
    public void release()
    {
        // Releases both audio objects and nulls them. transmitData and sendCommand rebuild the
        // recorder when it is null, but neither rebuilds the player.
        if (recorder != null)
        {
            recorder.release();
            recorder = null;
        }
        if (player != null)
        {
            player.release();
            player = null;
        }
    }

	/* =========================================================== */

	public String commandText = "";
	/**
	 * commandType starts at 1 and is overwritten with the device's commType on every sendCommand.
	 */
	public int commandType = 1;
	int lastIndex = -1;

	byte[] pendingData = null;

	// Status byte

	public byte statusByte = 0;

	// ---- Shared buffers

	byte[] sampleBuffer;
	byte[][] frameBuffer;

	byte[] readBuffer = null;
	byte[] spareBuffer = null;
	WaveDecoder decoder = null;

	/**
	 * Bytes per microphone read: 16384 bytes of 16-bit samples is 8192 samples, or 4096 stereo
	 * frames, about 93 ms at 44100 Hz (about 186 ms in mono). The value also sets the minimum
	 * recorder buffer and the size of readBuffer.
	 */
	public int bufferBytes = 16384;

	float gainLevel = 0;
	/**
	 * threshold defaults to 3 and drops to 2.0 in mono; syncMode defaults to 1, becomes 0 in mono,
	 * and is passed to every decodeFrames call.
	 */
	float threshold = 3;
	public int syncMode = 1;

	// ---- Parameters

	int sampleOffset;
	/**
	 * samplesPerUnit is the byte stride between consecutive written samples in every encoder, and
	 * sampleOffset is the position within each stride where a sample's low byte goes, with its
	 * high byte right after it.
	 */
	int samplesPerUnit;

	// Generated audio data (computed for a particular buffer size)
	int bufferSize, sampleLimit;

	// ---- Buffers and state for decoding & parsing

	int dataOffset = 0;

	/**
	 * Holds the sequence field of the last packet examined by sendCommand.
	 */
	int frameSeq = 0;

	int prevLength = 0;
	int lastPart = 0;
	/**
	 * Shared by transmitData and sendCommand, and each resets it to 0 before its loop.
	 */
	int loopCount = 0;

	// ----

	final static int NO_FLAGS = 0;
	boolean usePrimary = false;
	boolean useSecondary = true;
	boolean useTertiary = true;
	/**
	 * Gates every debug-file open, write and close, and the byte log, in both receive paths.
	 */
	boolean saveDebugFiles = false;
	/**
	 * Computed once when the instance is created: false || true || true gives true, and later
	 * changes to the three flags do not update it.
	 */
	boolean anyFlagSet = usePrimary || useSecondary || useTertiary;
	// --

	private HandlerThread senderThread = null;
	/**
	 * senderHandler both posts sendTask and serves as the lock around each post and
	 * removeCallbacks.
	 */
	private Handler senderHandler = null;

    /**
     * Set by sendCommand when the command string repeats the device's last command.
     */
    boolean expectEcho = false;

    /* =========================================================== */

    // Number of frames used for a command of the given length
    final int computeFrameCount(int iCmdLen)
	{
        // bit_num is (length + 6) / 2 rounded down. It maps to 10 up to 10, to 15 up to 15, to 25
        // up to 25, to 40 up to 40, and to 25 for every value above 40. For example, a length of
        // 20 gives 13 and so 15, and a length of 100 gives 53 and so 25.
        int bit_num = (iCmdLen + 6) / 2;
        int SympathyFrame;
        if (bit_num > 10)
        {
            if (bit_num <= 15) {
                SympathyFrame = 15;
            } else if (bit_num <= 25) {
                SympathyFrame = 25;
            } else if (bit_num <= 40) {
                SympathyFrame = 40;
            } else {
                // For bit_num of 45 or more, bit_num / 15 exceeds 2 and both inner tests give 25.
                // For 41..44 the remainder mod 15 is 11..14, so the 15 branch is never taken.
                if (bit_num / 15 > 2) {
                    if (bit_num / 25 > 2) {
                        SympathyFrame = 25;
                    } else {
                        if (bit_num % 25 == 0)
                            SympathyFrame = 25;
                        else
                            SympathyFrame = 25;
                    }
                } else {
                    if (bit_num % 15 == 0)
                        SympathyFrame = 15;
                    else
                        SympathyFrame = 25;
                }
            }
        }
        else
            SympathyFrame = 10;
        return SympathyFrame;
    }



    // Writes a high start symbol, one symbol per bit (set bits low) and a low tail
    final void encodeByteInverted(byte ucData, byte[] pPCMDataBuf)
    {
        // Each symbol spans five samples, so s = 5 * samplesPerUnit bytes. Symbol 0 is the start,
        // symbols 1..8 carry bits 0..7 least significant first, and the tail fills from 9 * s up
        // to sampleLimit.
        int s = samplesPerUnit * 5, t;
        // Samples are written low byte first: 24576 becomes bytes 0x00, 0x60, and -32768 becomes
        // 0x00, 0x80. Each symbol steps through levels 0, 1, 2, 1, 0 to form a pulse that rises
        // and falls.
        short[] HighValLevel= new short[] { 24576, 28736, 32767 };
        short[] LowValLevel= new short[] { -24576, -28737, -32768 };

        // Start
        for (t = 0; t < s; t = t+samplesPerUnit)
        {
            // The body advances t by four strides and the loop header by one more, so a single
            // pass writes exactly five samples and the loop exits with t equal to s.
            pPCMDataBuf[t + sampleOffset] = (byte)(HighValLevel[0] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[0]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[1] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[1]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[2] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[2]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[1] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[1]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[0] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[0]>> 8) & 0x00FF);
        }

        for(int i=0; i<8; i++)
        {
            // For i = 7 the mask is (byte)0x80 = -128, but after sign extension the & is nonzero
            // exactly when bit 7 of ucData is set. For ucData 0x05, bits 0 and 2 are set, so
            // symbols 1 and 3 become low pulses and the rest high.
            byte bitMask = (byte)( 1<<(0+i) );

            if(0 != (ucData & bitMask))
            {
                for (t = (i+1)*s; t < (i+1)*s+s; t = t+samplesPerUnit)
                {
                    pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[0] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[0]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[1] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[1]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[2] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[2]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[1] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[1]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[0] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[0]>> 8) & 0x00FF);
                }
            }
            else
            {
                for (t = (i + 1) * s; t < (i + 1) * s + s; t = t+samplesPerUnit)
                {
                    pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[0] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[0]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[1] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[1]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[2] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[2]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[1] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[1]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[0] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[0]>> 8) & 0x00FF);

                }
            }
        }

        // Each tail pass writes all five samples even when it crosses sampleLimit, so the buffer
        // must extend past sampleLimit by up to four strides plus sampleOffset + 2 bytes.
        for (t = 9*s; t < sampleLimit; t = t+samplesPerUnit)
        {
            pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[0] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[0]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[1] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[1]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[2] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[2]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[1] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[1]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[0] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[0]>> 8) & 0x00FF);
          }
    }

	// Writes a low start symbol, one symbol per bit (set bits high) and a high tail
	void encodeByte(byte ucData,byte[] pPCMDataBuf)
    {
        // This mirrors encodeByteInverted: the start symbol is low, set bits become high pulses,
        // clear bits low pulses, and the tail is high. Symbol size, bit order and the buffer
        // extent needed are the same, and for 0x05, symbols 1 and 3 are high.
        int s = samplesPerUnit * 5, t;
        short[] HighValLevel= new short[] { 24576, 28736, 32767 };
        short[] LowValLevel= new short[] { -24576, -28737, -32768 };

        // Start
        for (t = 0; t < s; t = t+samplesPerUnit)
        {
            pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[0] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[0]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[1] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[1]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[2] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[2]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[1] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[1]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[0] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[0]>> 8) & 0x00FF);
        }

        for(int i=0; i<8; i++)
        {
            byte bitMask = (byte)( 1<<(0+i) );

            if(0 != (ucData & bitMask))
            {
                for (t = (i + 1) * s; t < (i + 1) * s + s; t = t+samplesPerUnit)
                {
                    pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[0] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[0]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[1] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[1]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[2] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[2]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[1] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[1]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[0] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[0]>> 8) & 0x00FF);
                }
            }
            else
            {
                for (t = (i + 1) * s; t < (i + 1) * s + s; t = t+samplesPerUnit)
                {
                    pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[0] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[0]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[1] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[1]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[2] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[2]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[1] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[1]>> 8) & 0x00FF);
                    t = t+samplesPerUnit;
                    pPCMDataBuf[t + sampleOffset ] = (byte)(LowValLevel[0] & 0x00FF) ;
                    pPCMDataBuf[t + sampleOffset + 1] = (byte)((LowValLevel[0]>> 8) & 0x00FF);

                }
            }
        }

        for (t = 9*s; t < sampleLimit; t = t+samplesPerUnit)
        {
            pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[0] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[0]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[1] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[1]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[2] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[2]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[1] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[1]>> 8) & 0x00FF);
            t = t+samplesPerUnit;
            pPCMDataBuf[t + sampleOffset ] = (byte)(HighValLevel[0] & 0x00FF) ;
            pPCMDataBuf[t + sampleOffset + 1] = (byte)((HighValLevel[0]>> 8) & 0x00FF);
        }
    }
    /**
     * Eight-sample waveforms used by encodePhaseByte and writeLeadIn. waveStartHigh is a full
     * cycle that begins positive, waveStartLow is its negation, and waveBitHigh and waveBitLow are
     * positive and negative half-cycles.
     */
    short[] waveStartHigh = { 9803, 28543, 28543, 9803, -9803, -28543, -28543, -9803 };

    short[] waveStartLow = { -9803, -28543, -28543, -9803, 9803, 28543, 28543, 9803 };

    short[] waveBitHigh = { 9803, 20527, 27243, 31034, 31034, 27243, 20527, 9803 };

    short[] waveBitLow = { -9803, -20527, -27243, -31034, -31034, -27243, -20527, -9803 };

    /**
     * One 32-sample cycle, positive half first; writeSyncTone writes it twice.
     */
    short[] syncWave = { 3737, 10019, 15436, 19877, 23885, 27243, 30059, 31793, 31793, 30059, 27243, 23885,
            19877, 15436, 10019, 3737, -3737, -10019, -15436, -19877, -23885, -27243, -30059, -31793,
            -31793, -30059, -27243, -23885, -19877, -15436, -10019, -3737
    };

	/**
	 * phase and toggle carry over from one encodePhaseByte or writeLeadIn call to the next, so
	 * bytes must be encoded in the order they are played.
	 */
	int phase = 0, toggle = 0;

	/**
	 * Opened for each receive when saveDebugFiles is set, and closed on the completion and timeout
	 * paths.
	 */
	OutputStream debugOutput = null;

	OutputStream spareOutput = null;

    // Writes the byte MSB first, one waveform per bit depending on the current phase
    final void encodePhaseByte(byte ucData, byte[] pPCMDataBuf)
    {
        // s = 8 * samplesPerUnit bytes per bit. Bit i occupies bytes i * s up to (i + 1) * s, most
        // significant bit first, so one byte needs 8 * s bytes of buffer.
        int s = samplesPerUnit * 8, t, i;

        for(i=0; i<8; i++)
        {
            byte bitMask = (byte)( 1<<(7-i) );

            if(0 != (ucData & bitMask))  // bit is HIGH
            {
                // Set bits alternate half-cycles. From phase 0 and toggle 0, the first set bit
                // sets phase 1 and writes a high half-cycle; the next clears phase, sets toggle
                // and writes low; the third clears toggle, sets phase 1 again and writes high.
                if (phase == 1)
                {
                    phase = 0;
                    toggle = 1;
                }
                else if (toggle == 1)
                    toggle = 0;


                if (toggle == 0)
                    phase = 1;

                if (toggle == 0)
                {
                    // The body advances seven strides and the header one more, so this loop makes
                    // one pass per bit and writes all eight samples.
                    for (t = i * s; t < (i+1)*s; t = t+samplesPerUnit)
                    {
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitHigh[0] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitHigh[0]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitHigh[1] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitHigh[1]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitHigh[2] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitHigh[2]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitHigh[3] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitHigh[3]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitHigh[4] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitHigh[4]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitHigh[5] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitHigh[5]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitHigh[6] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitHigh[6]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitHigh[7] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitHigh[7]>> 8) & 0x00FF);
                    }
                }
                else
                {
                    for (t = i * s; t < (i+1)*s; t = t+samplesPerUnit)
                    {
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitLow[0] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitLow[0]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitLow[1] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitLow[1]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitLow[2] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitLow[2]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitLow[3] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitLow[3]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitLow[4] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitLow[4]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitLow[5] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitLow[5]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitLow[6] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitLow[6]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveBitLow[7] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveBitLow[7]>> 8) & 0x00FF);
                    }
                }
            }
            else  // bit is LOW
            {
                // A clear bit writes a full cycle whose first half is opposite in sign to the last
                // half-cycle a set bit wrote, or positive before any set bit; phase and toggle are
                // left unchanged.
                if (phase == 0)
                {
                    for (t = i * s; t < (i+1)*s; t = t+samplesPerUnit)
                    {
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartHigh[0] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartHigh[0]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartHigh[1] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartHigh[1]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartHigh[2] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartHigh[2]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartHigh[3] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartHigh[3]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartHigh[4] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartHigh[4]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartHigh[5] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartHigh[5]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartHigh[6] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartHigh[6]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartHigh[7] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartHigh[7]>> 8) & 0x00FF);
                    }
                }
                else
                {
                    for (t = i * s; t < (i+1)*s; t = t+samplesPerUnit)
                    {
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartLow[0] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartLow[0]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartLow[1] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartLow[1]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartLow[2] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartLow[2]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartLow[3] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartLow[3]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartLow[4] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartLow[4]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartLow[5] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartLow[5]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartLow[6] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartLow[6]>> 8) & 0x00FF);
                        t = t+samplesPerUnit;
                        pPCMDataBuf[t + sampleOffset ] = (byte)(waveStartLow[7] & 0x00FF) ;
                        pPCMDataBuf[t + sampleOffset + 1] = (byte)((waveStartLow[7]>> 8) & 0x00FF);
                    }
                }
            }
        }
    }



    /* =========================================================== */



	void writeSyncTone(byte[] pPCMDataBuf)
    {
        // Writes syncWave twice, 64 samples at samplesPerUnit-byte strides from sampleOffset, so
        // the buffer needs 63 * samplesPerUnit + sampleOffset + 2 bytes; phase is not touched.
        int j = 0;

        for (int t = 0; t < 2; t++)
        {
            for (int i = 0; i < 32; i++)
            {
                pPCMDataBuf[j + sampleOffset] = (byte) (syncWave[i] & 0x00FF);
                pPCMDataBuf[j + sampleOffset + 1] = (byte) ((syncWave[i] >> 8) & 0x00FF);
                j = j + samplesPerUnit;
            }
        }
    }

	/**
	 * Writes one eight-sample full cycle at the start of the buffer, using waveStartHigh when
	 * phase is 0 and waveStartLow otherwise, the same choice a clear bit makes in encodePhaseByte;
	 * phase and toggle stay unchanged.
	 */
	void writeLeadIn(byte[] pPCMDataBuf)
    {
        // Lead-in waveform matching the current phase
        int j = 0;
        if (phase == 0)
        {
            pPCMDataBuf[j + sampleOffset] =(byte) (waveStartHigh[0] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartHigh[0] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartHigh[1] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartHigh[1] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartHigh[2] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartHigh[2] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartHigh[3] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartHigh[3] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartHigh[4] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartHigh[4] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartHigh[5] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartHigh[5] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartHigh[6] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartHigh[6] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartHigh[7] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartHigh[7] >> 8) & 0x00FF);
        } else
        {
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartLow[0] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartLow[0] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartLow[1] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartLow[1] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartLow[2] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartLow[2] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartLow[3] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartLow[3] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartLow[4] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartLow[4] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartLow[5] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartLow[5] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartLow[6] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartLow[6] >> 8) & 0x00FF);
            j = j + samplesPerUnit;
            pPCMDataBuf[j + sampleOffset] = (byte) (waveStartLow[7] & 0x00FF);
            pPCMDataBuf[j + sampleOffset + 1] = (byte) ((waveStartLow[7] >> 8) & 0x00FF);
        }
    }

}
