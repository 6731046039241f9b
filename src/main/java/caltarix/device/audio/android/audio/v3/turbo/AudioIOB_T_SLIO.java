/*
 * Drives one request-response exchange through native AudioJni calls. The request bytes are
 * encoded into 16-bit samples and played, then recorded samples are fed to a DecoderB until it
 * reports completion, the timeout expires, an external stop arrives or the headset state drops to
 * 0. The constructor stores the playback and recording parameters and initializes the native
 * engine, player, recorder and decoder; the object reaches state 1 only when all four succeed.
 * Callers then move through transmitPrepare (state 2), transmit (state 3 while running, back to 2
 * after a completed or timed-out decode), transmitRelease (back to 1) and release (native parts
 * freed, state 0). A reset call stops a running transmit by moving state 3 to 2, which the receive
 * loop checks before and after every read.
 */
package caltarix.device.audio.android.audio.v3.turbo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import caltarix.device.audio.android.audio.v2.PCB_Byte;
import caltarix.device.audio.android.audio.v2.SharedContents;
import caltarix.device.audio.android.audio.v3.AudioCommMetadata;
import caltarix.device.audio.android.audio.v3.DecoderB;
import caltarix.device.audio.android.audio.v3.EncoderEnh;
import caltarix.device.audio.android.audio.v3.IAudioIO_V3;
import caltarix.device.audio.j2se.data.Convertor;
import caltarix.device.audio.j2se.log.DebugConfig;
import caltarix.device.audio.j2se.log.ZLog;

/**
 * 音频通信实现类.
 * <br>采用SingleLoopIO方式（AudioJni）进行音频信号的收发.
 */
public class AudioIOB_T_SLIO implements IAudioIO_V3 {

    /** record缓存的最小尺寸 */
    public static final int minRecordBufferSize = 2048;

    /**
     * The logger is created only when DebugConfig.DEBUG is true, so it is null otherwise. Every
     * use in this class sits behind a DebugConfig.DEBUG check.
     */
    static ZLog log;
    static {
        if (DebugConfig.DEBUG) {
            log = new ZLog(DebugConfig.DEBUG, "ra.audio.v3.turbo.AudioIOB_T_SLIO");
        }
    }

    // -------------------- Vars --------------------
    /** 对象状态{@code 0}=未初始化, {@code 1}=已初始化, {@code 2}=已预备, {@code 3}=正通信. */
    private int i_objState = 0;

    /** 终态{@code 0}=未曾结束过, {@code 1}=正常结束, {@code 2}=非正常结束（包括拔出耳机和非预期的解析）, {@code 3}=外部调用结束(reset). */
    private int i_endState = 0;

    /** 解码状态{@code 0}=初始, {@code 7}=完成. */
    private int i_decodeStatus = 0;

    /** 回放流类型 */
    private int player_param_streamType;
    /** 回放采样率 */
    private int player_param_sampleRate;
    /** 回放声道 */
    private int player_param_channelOut;
    /** 回放编码 */
    private int player_param_encoding;
    /** 回放最小缓存大小 */
    private int player_param_minBufferSize;
    /** 回放模式 */
    private int player_param_mode;

    /** 回放发送缓存尺寸1 */
    private int player_buffer_1;
    /** 回放发送缓存尺寸2 */
    private int player_buffer_2;

    /** 录制音频源 */
    private int recorder_param_audioSource;
    /** 录制采样率 */
    private int recorder_param_sampleRate;
    /** 录制声道 */
    private int recorder_param_channelIn;
    /** 录制编码 */
    private int recorder_param_encoding;
    /** 录制缓存大小 */
    private int recorder_param_bufferSize;

    /** 基频 */
    private int i_basicFreq;
    /** 上行参数 */
    private byte[] ba_up_params;

    /** 通信次数 */
    private int i_transmitCount = 0;

    int i_playbackHeadPositionEnd = 0;
    boolean isMarkerTriger = false;

    // -------------------- 构造器 --------------------

    /**
     * 构造器
     *
     * @param playbackSampleRate
     * @param recordRateCode
     * @param basicFreq
     * @param ba_upParmas
     */
    public AudioIOB_T_SLIO(
            final int playbackSampleRate,
            final int recordRateCode,
            final int basicFreq,
            final byte[] ba_upParmas) {
        if (DebugConfig.DEBUG) {
            log.i("playbackSampleRate=" + playbackSampleRate
                    + ", recordRateCode=" + recordRateCode
                    + ", basicFreq=" + basicFreq
                    + ", ba_upParmas[]" + Convertor.ByteArray.ToHexString(ba_upParmas));
        }
        // Parameters must be set first, because initial() reads the playback and record rates, the
        // up params and the base frequency that this call stores.
        initialParams(playbackSampleRate, recordRateCode, basicFreq, ba_upParmas);
        int i_initState = initial();
        // Any failure leaves i_objState at 0. In that state transmitPrepare returns -1 and
        // transmit returns an empty array.
        if (1 == i_initState) {
            // 根据i_initState，将i_objState变量赋值.
            i_objState = 1;
        } else {
            if (DebugConfig.DEBUG)
                log.i("AudioIO类型初始化失败");
        }
    }


    // --------------------
    /**
     * 变量声明和初始化.
     *
     * @param player_sampleRate
     * @param recordRateCode
     * @param basicFreq
     * @param ba_up_params
     */
    private void initialParams(
            final int player_sampleRate,
            final int recordRateCode,
            final int basicFreq,
            final byte[] ba_up_params) {
        if (DebugConfig.DEBUG)
            log.i("->initParams(int, int)");
        player_param_streamType = AudioManager.STREAM_MUSIC;
        player_param_sampleRate = player_sampleRate;
        player_param_channelOut = AudioFormat.CHANNEL_OUT_MONO;
        player_param_encoding = AudioFormat.ENCODING_PCM_16BIT;
        player_param_minBufferSize = AudioTrack.getMinBufferSize(player_param_sampleRate,
                player_param_channelOut, player_param_encoding);
        player_param_mode = AudioTrack.MODE_STREAM;
        player_buffer_1 = player_param_minBufferSize * 3;
        player_buffer_2 = player_param_minBufferSize * 6 / 2;
        recorder_param_audioSource = MediaRecorder.AudioSource.MIC;
        // The recordRateCode argument is stored as the recording sample rate. It is passed
        // unchanged to AudioRecord.getMinBufferSize, AudioJni.recorderInitial and the decoder.
        recorder_param_sampleRate = recordRateCode;
        recorder_param_channelIn = AudioFormat.CHANNEL_IN_MONO;
        recorder_param_encoding = AudioFormat.ENCODING_PCM_16BIT;
        recorder_param_bufferSize = AudioRecord.getMinBufferSize(recorder_param_sampleRate,
                recorder_param_channelIn, recorder_param_encoding);
        // Raises the minimum to at least 2048 bytes, rounds anything below 4096 up to 4096, then
        // multiplies by 10. A reported 1500 gives 20480, 3000 gives 40960 and 5000 gives 50000; a
        // negative error code from getMinBufferSize also ends at 20480.
        if (recorder_param_bufferSize < AudioIOB_T_SLIO.minRecordBufferSize) {
            recorder_param_bufferSize = AudioIOB_T_SLIO.minRecordBufferSize;
        } else if (recorder_param_bufferSize < AudioIOB_T_SLIO.minRecordBufferSize * 2) {
            recorder_param_bufferSize = AudioIOB_T_SLIO.minRecordBufferSize * 2;
        }
        recorder_param_bufferSize *= 10;
        i_basicFreq = basicFreq;
        this.ba_up_params = ba_up_params;
    }

    @Override
    public boolean updateParams(
            final int player_sampleRate,
            final int recordRateCode,
            final int basicFreq,
            final byte[] ba_up_params) {
        // 不使用 player_sampleRate, recordRateCode
        this.ba_up_params = ba_up_params;
        i_basicFreq = basicFreq;
        // Only the up params and the base frequency change. The decoder is re-initialized with the
        // recording rate from construction. Success here requires a return of exactly 0, whereas
        // initial() accepts any non-negative result.
        int i = decoder.init(this.ba_up_params,
                recorder_param_sampleRate, i_basicFreq);
        if (i != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int getPlaybackSampleRate() {
        return player_param_sampleRate;
    }

    @Override
    public int getRecordSampleRate() {
        return recorder_param_sampleRate;
    }

    @Override
    public int getBasicFreq() {
        return i_basicFreq;
    }

    @Override
    public byte[] getUpParams() {
        return ba_up_params;
    }

    // --------------------
    /**
     * 设置物件的基本属性.
     * <br>二级构造函数
     */
    private int initial() {
        // Stays -1 unless all four steps succeed. Each step runs only after the previous one
        // returned a non-negative result.
        int i_result = -1;
        if (DebugConfig.DEBUG) {
            log.i("->initial()");
        }
        // [1] init engine.
        if (AudioJni.engineInitial() < 0) {
            if (DebugConfig.DEBUG)
                log.i("engineInitial()失败");
        }
        // [2] init player.
        else if (AudioJni.playerInitial(this.player_param_sampleRate) < 0) {
            if (DebugConfig.DEBUG)
                log.i("playerInitial()失败");
        }
        // [3] init recorder.
        else {
            int i_result_r = AudioJni.recorderInitial(recorder_param_sampleRate);
            if (i_result_r < 0) {
                // A -2 result clears the shared record-permission flag, which
                // getIsPermissionDenied reads and which transmitPrepare sets back to true.
                if ((-2) == i_result_r) {
                    // 录音权限被拒绝
                    AudioCommMetadata.bool_permission_audio_record = false;
                    if (DebugConfig.DEBUG)
                        log.i("录音权限禁止");
                }
                if (DebugConfig.DEBUG)
                    log.i("recorderInitial()失败");
            }
            // [4] init decoder.
            else {
                // The decoder is created only on this path, so after a failure in an earlier step
                // the decoder stays null.
                decoder = new DecoderB();
                int i_initDecoder = decoder.init(this.ba_up_params,
                        this.recorder_param_sampleRate,
                        i_basicFreq);
                if (i_initDecoder < 0) {
                    if (DebugConfig.DEBUG) {
                        log.i("decoder初始化失败");
                    }
                } else {
                    i_result = 1;
                }
            }
        }
        return i_result;
    }


    /**
     * 字节数转换为时长(ms)
     *
     * @param sampleRate
     * @param channel
     * @param encode
     * @param length
     * @return
     */
    public static int length2time(int sampleRate, int channel, int encode, int length) {
        // Reduces a byte count to samples per channel, comparing channel with 2 and encode with 16
        // as plain numbers rather than AudioFormat constants. For example, 9600 bytes at 48000 Hz
        // with channel 1 and encode 16 gives 4800 samples, which is 100 ms.
        int i = length;
        if (2 == channel) {
            i /= 2;
        }
        if (16 == encode) {
            i /= 2;
        }
        return (int) (1000.0 * i / sampleRate);
    }

    /**
     * 时长(ms)转换为字节数.
     *
     * @param sampleRate
     * @param channel
     * @param encode
     * @param i_time_ms
     * @return
     */
    public static int time2length(int sampleRate, int channel, int encode, int i_time_ms) {
        // Inverse of length2time. 100 ms at 48000 Hz with channel 1 and encode 16 gives 48000
        // samples times 2 bytes times 0.1, which is 9600 bytes; the result is truncated toward
        // zero.
        double factor = i_time_ms / 1000d;
        int i = sampleRate;
        if (2 == channel) {
            i *= 2;
        }
        if (16 == encode) {
            i *= 2;
        }
        return (int) (i * factor);
    }

    // --------------------
    /**
     * 录音权限是否被禁止.
     *
     * @return
     */
    public static boolean getIsPermissionDenied() {
        return (!AudioCommMetadata.bool_permission_audio_record);
    }

    // --------------------
    /**
     * 构造和初始化后，对象的状态情况.
     * <p>
     * 需要在外部分别代码中调用，判断AudioIO的工作状况.
     */
    @Override
    public int getObjState() {
        return i_objState;
    }

    /**
     * 查询最后结束一次通信的状态.
     */
    @Override
    public int getEndState() {
        return i_endState;
    }

    /**
     * 解析状态.
     */
    @Override
    public int getDecodeState() {
        return i_decodeStatus;
    }

    /** 回放采样率（旧版采样率编码）. */
    private int i_trackRateCode;
    /** 录制采样率（旧版采样率编码）. */
    private int i_recordRateCode;

    /**
     * Updates only the stored code and the playback rate, looked up through the SharedContents
     * imported from the v2 package. The native player set up by initial() is not re-initialized,
     * but getPlaybackSampleRate reports the new value.
     */
    public void setTrackRateCode(int i) {
        i_trackRateCode = i;
        player_param_sampleRate = SharedContents.$SampleRate(i_trackRateCode);
    }

    public int getTrackRateCode() {
        return i_trackRateCode;
    }

    public int getRecordRateCode() {
        return i_recordRateCode;
    }

    /**
     * 通信预备
     *
     * @return -1: 未初始化; 2: 已预备.
     */
    @Override
    public int transmitPrepare() {
        int i_result = 2;
        if (DebugConfig.DEBUG) {
            log.i("->transmitPrepare() start");
        }
        // Returns 2 for states 1, 2 and 3. Only a call made in state 1 changes anything: it resets
        // the record-permission flag and enters state 2.
        if (0 == i_objState) {
            i_result = -1;
        }
        else if (2 > i_objState) {
            AudioCommMetadata.bool_permission_audio_record = true;

            i_objState = 2;
            if (DebugConfig.DEBUG) {
                log.i("->transmitPrepare() finish");
            }
        }
        return i_result;
    }

    /**
     * 通信
     *
     * @return
     *          <br> 结果数据      : len() >= 1
     *          <br> 失败或中止    : len() == 0
     */
    @Override
    public byte[] transmit(byte ba_in[]) {
        if (DebugConfig.DEBUG) {
            log.i("->transmit(byte[])");
        }
        if (DebugConfig.DEBUG) {
            log.i("原始数据长度=" + ba_in.length);
        }
        if (DebugConfig.DEBUG) {
            log.i("原始数据[0]=" + ba_in[0]);
        }
        long l_timeout = 3000L;
        // Requests whose first byte equals PCB_Byte.Pack((byte) 14) get a 500 ms wait instead of
        // 3000 ms. An empty array throws at ba_in[0], and the overload also reads ba_in[1].
        if (ba_in[0] == PCB_Byte.Pack((byte) 14)) {
            l_timeout = 500L; // 500ms
        }
        return transmit(ba_in, l_timeout);
    }

    /**
     * 通信V2
     *
     * @param ba_in
     * @param l_timeout
     * @return
     */
    @Override
    public byte[] transmit(byte ba_in[], long l_timeout) {
        if (DebugConfig.DEBUG) {
            log.i("->transmit(byte[], long)");
        }
        if (DebugConfig.DEBUG) {
            log.i("原始数据长度=" + ba_in.length);
        }
        if (DebugConfig.DEBUG) {
            log.i("原始数据=" + Convertor.ByteArray.ToHexString(ba_in));
        }
        if (DebugConfig.DEBUG) {
            log.i("timeout=" + l_timeout);
        }
        byte[] ba_result;
        // States 0 and 1, and a transmit already in progress, return an empty array at once.
        // Otherwise state 3 marks this call as running until one of the exits below.
        if (2 > i_objState) {
            // 不满足通信条件（未初始、未预备等）
            if (DebugConfig.DEBUG) {
                log.e("不满足通信条件（未初始、未预备等）");
            }
            return ba_result = new byte[0];
        }
        else if (3 == i_objState) {
            // 通信冲突，等待.
            if (DebugConfig.DEBUG) {
                log.e("通信冲突等待");
            }
            return ba_result = new byte[0];
        }
        else {
            i_objState = 3;
        }
        i_transmitCount++; // log
        if (DebugConfig.DEBUG) {
            log.i("第 " + i_transmitCount + " 次通信");
        }
        // Encode 将要求发送的数据编码.
        short[] encoded_data = EncoderEnh.Encode(ba_in);
        if (DebugConfig.DEBUG) {
            log.i("encoded_data.length=" + encoded_data.length);
        }
        if (DebugConfig.DEBUG) {
            log.i("编码后的音频数据长度=" + encoded_data.length);
        }
        // 舍弃录音缓存中残余的数据
        AudioJni.recorderReadBufferReset();
        // 发送音频数据
        AudioJni.playerWriteEncoded(encoded_data, 0, encoded_data.length);
        // 解码器设置
        decoder.reset(ba_in[1], 16);
        // Before this point the recorder buffer is cleared, so samples captured before playback
        // are not decoded, and the decoder is reset with ba_in[1] and 16. The timeout clock starts
        // only after playerWriteEncoded has returned.
        long i_ms_startTime = System.currentTimeMillis();
        i_decodeStatus = 0;
        // Each pass checks for an external stop (the state is no longer 3, as after reset) and for
        // a headset state of 0, then reads one section. It repeats both checks before decoding, so
        // a stop or unplug seen after the read discards that section.
        do {
            // 对外部变量的监控
            // [1] 外部执行了通信强制停止操作
            // [2] 耳机线被拔出
            // ####### <监控> ####################################
            if (3 != i_objState) {
                // [1]
                // 跳出循环.
                if (DebugConfig.DEBUG) {
                    log.i("中止通信.外部调用终止.");
                }

                i_endState = 3;
                break;
            }
            else if (0 == AudioCommMetadata.int_hardware_headsetPlugState) {
                // [2]
                // 检测到音频线被拔出
                // 跳出循环
                if (DebugConfig.DEBUG) {
                    log.i("中止通信. 音频头已拔出. ");
                }

                i_endState = 2;

                break;
            }
            // The section size is halved to turn a byte count into 16-bit samples, and the read
            // result is halved the same way; for example, a 4096-byte section asks for 2048
            // shorts.
            int i_askLength = AudioJni.recorderGetBufferSectionSize() / 2;
            if (DebugConfig.DEBUG) {
                log.i("期望读取长度 = " + i_askLength);
            }

            short[] sa_recordTemp = new short[i_askLength];

            int i_readLen = AudioJni.recorderReadBuffer(sa_recordTemp) / 2;
            if (DebugConfig.DEBUG) {
                log.i("实际读取长度 = " + i_readLen);
            }

            // An empty read goes straight to the next pass without touching the decoder.
            if (0 == i_readLen) {
                continue;
            }
            // ####### <监控> ####################################
            if (3 != i_objState) {
                // [1]
                // 跳出循环.

                if (DebugConfig.DEBUG) {
                    log.i("中止通信.外部调用终止.");
                }

                i_endState = 3;
                break;
            }
            else if (0 == AudioCommMetadata.int_hardware_headsetPlugState) {
                // [2]
                // 检测到耳机线被拔出
                // 跳出循环
                if (DebugConfig.DEBUG) {
                    log.i("中止通信. 音频头已拔出. ");
                }

                i_endState = 2;
                break;
            }

            // 将sa_recordTemp送入解码器推进
            i_decodeStatus = decoder.update(sa_recordTemp, 0, i_readLen);
            if (DebugConfig.DEBUG) {
                log.i("本组数据解码状态=" + i_decodeStatus);
            }
            // Decode 中当达到i_decodeStatus=7的解码状态,即解码成功,退出推进
            if (7 == i_decodeStatus) {
                break;
            }

            // ####### [超时] ####################################
            long i_ms_looptime = System.currentTimeMillis();
            // Elapsed time counts from the moment playback was queued. With a 500 ms timeout, a
            // pass that ends 520 ms after that start breaks out, and the last decode status then
            // decides the result below.
            if ((i_ms_looptime - i_ms_startTime) > l_timeout) {
                if (DebugConfig.DEBUG) {
                    log.i("判定超时.break.");
                }
                break;
            }
        } while (true);
        // #### 之后的流程 #####################################
        // ####### <监控> ####################################
        if (3 != i_objState) {
            // [1]

            if (DebugConfig.DEBUG) {
                log.i("中止通信.外部调用终止.");
            }

            // These checks run again after the loop because a timeout or completion exit skips
            // them. An external stop takes priority over a finished decode: it returns an empty
            // array with end state 3 and leaves the state that reset chose.
            i_endState = 3;
            return ba_result = new byte[0];
        }

        if (0 == AudioCommMetadata.int_hardware_headsetPlugState) {
            // [2]
            // 检测到耳机线被拔出

            if (DebugConfig.DEBUG) {
                log.i("中止通信. 音频头已拔出. ");
            }

            i_endState = 2;
            return ba_result = new byte[0];
        }

        if (7 != i_decodeStatus) {
            if (DebugConfig.DEBUG) {
                log.i("非预期的最终解析状态=" + i_decodeStatus);
            }

            // A timeout without completion returns an empty array but keeps the object prepared,
            // so transmit can be called again without calling transmitPrepare.
            i_objState = 2; // 跳出执行结束后，状态变为预备.
            i_endState = 2;
            return ba_result = new byte[0];
        }

        // 对，大功告成.
        ba_result = decoder.finish();
        if (DebugConfig.DEBUG) {
            log.i("解析出的数据L=" + ba_result.length);
        }
        if (DebugConfig.DEBUG) {
            log.i("解析出的数据=" + Convertor.ByteArray.ToHexString(ba_result));
        }

        i_objState = 2; // 通信状态变更为预备
        i_endState = 1;
        return ba_result;
    }

    @Override
    public void transmitRelease() {
        if (DebugConfig.DEBUG) {
            log.i("->transmitRelease()");
        }
        // Only a prepared object drops back to state 1. During a running transmit the call does
        // nothing, so reset is how to stop the transmit first.
        if (2 == i_objState) {
            i_objState = 1;
        }
    }

    @Override
    public void reset() {
        if (DebugConfig.DEBUG) {
            log.i("->reset()");
        }
        // Moving a running call from state 3 to 2 is what the transmit loop detects as an external
        // stop. States 0 and 1 are left unchanged.
        if ((3 == i_objState) || (2 == i_objState)) {
            i_objState = 2; // 状态变为预备
        }
    }

    @Override
    public void release() {
        if (DebugConfig.DEBUG) {
            log.i("->release()");
        }
        if (2 == i_objState) {
            transmitRelease();
        }
        // Native parts are freed in the order player, recorder, engine, the reverse of initial().
        // Afterwards state 0 makes transmitPrepare return -1 and transmit return an empty array.
        AudioJni.playerRelease();
        AudioJni.recorderRelease();
        AudioJni.engineRelease();
        i_objState = 0;
    }

    // --------------------
    // -- Track and Record
    private DecoderB decoder;
}
