/*
 * Shared constants and helpers for audio timing: a table from rate codes 1 to 7 to sample rates in
 * Hz, its reverse lookup, and a per-MCU table that turns a sample rate into a timer count.
 * MCU_MODEL is a mutable static that $TimerCount reads on every call, so changing it switches the
 * table for all later calls.
 */
package caltarix.device.audio.android.audio.v3;

/**
 * 音频通信共享常量和成员
 */
public final class SharedContents {

    /**
     * 手机模型
     */
    public static int MCU_MODEL = 1;
    public static final int MCU_Gecko = 0;
    public static final int MCU_NationZ = 1; /* 默认 */

    /**
     * record缓存的最小尺寸，和状态无关。该项默认为2048。
     */
    public static final int minRecordBufferSize = 1024 * 2 * 1;

    /**
     * RateCode to SampleRate.
     * <p>
     * 将采样率编码转换为采样频率值.
     *
     * @return [1, 7]: 对应的采样频率; 0: 0.
     */
    static int[] STANDARD_SAMPLE_RATES = new int[1 + 7];
    static {
        // Index 0 is left at 0, so code 0 maps to 0 Hz. Codes run from the highest rate, 1 for
        // 48000, down to the lowest, 7 for 8000.
        STANDARD_SAMPLE_RATES[1] = 48000;
        STANDARD_SAMPLE_RATES[2] = 44100;
        STANDARD_SAMPLE_RATES[3] = 32000;
        STANDARD_SAMPLE_RATES[4] = 22050;
        STANDARD_SAMPLE_RATES[5] = 16000;
        STANDARD_SAMPLE_RATES[6] = 11025;
        STANDARD_SAMPLE_RATES[7] = 8000;
    }

    public static int $SampleRate(int i_rateCode) {
        // Direct array lookup. For example, code 4 returns 22050 and code 0 returns 0, while a
        // code below 0 or above 7 throws ArrayIndexOutOfBoundsException.
        return STANDARD_SAMPLE_RATES[i_rateCode];
    }

    /**
     * sampleRate to TimerCount.
     * <br>
     * 该函数使得基带的采样频率和上位机的采样频率相互适应.
     */
    public static int $TimerCount(int i_sampleRate) {
        int ir = 0;
        // The table is rebuilt on each call from the current MCU_MODEL. If MCU_MODEL matches
        // neither constant, every entry stays 0.
        int[] MEDOL_TRACK_TIMER = new int[1 + 7];
        if (MCU_MODEL == MCU_Gecko) { /* MCU Gecko */
            MEDOL_TRACK_TIMER[1] = 417; /* 48000 */
            MEDOL_TRACK_TIMER[2] = 404; /* 44100 */
            MEDOL_TRACK_TIMER[3] = 625; /* 32000 */
            MEDOL_TRACK_TIMER[4] = 800; /* 22050 */
            MEDOL_TRACK_TIMER[5] = 1200; /* 16000 */
            MEDOL_TRACK_TIMER[6] = 1816; /* 11025 */
            MEDOL_TRACK_TIMER[7] = 2502; /* 8000 */
        } else if (MCU_MODEL == MCU_NationZ) { /* MCU NationZ */
            MEDOL_TRACK_TIMER[1] = 49; /* 48000 */
            MEDOL_TRACK_TIMER[2] = 65; /* 44100 */
            MEDOL_TRACK_TIMER[3] = 113; /* 32000 */
            MEDOL_TRACK_TIMER[4] = 145; /* 22050 */
            MEDOL_TRACK_TIMER[5] = 177; /* 16000 */
            MEDOL_TRACK_TIMER[6] = 209; /* 11025 */
            MEDOL_TRACK_TIMER[7] = 225; /* 8000 */
        }
        // Only the seven exact rates are recognised. For example, 44100 with MCU_MODEL set to
        // MCU_NationZ returns 65, while any other rate, such as 44000, leaves ir at 0.
        switch (i_sampleRate) {
        case 48000:
            ir = MEDOL_TRACK_TIMER[1];
            break;
        case 44100:
            ir = MEDOL_TRACK_TIMER[2];
            break;
        case 32000:
            ir = MEDOL_TRACK_TIMER[3];
            break;
        case 22050:
            ir = MEDOL_TRACK_TIMER[4];
            break;
        case 16000:
            ir = MEDOL_TRACK_TIMER[5];
            break;
        case 11025:
            ir = MEDOL_TRACK_TIMER[6];
            break;
        case 8000:
            ir = MEDOL_TRACK_TIMER[7];
            break;
        default:
            break;
        }
        return ir;
    }

    public static int $TimerCount2(int i_rateCode) {
        return 0;
    }

    /**
     * fromRate to Code.
     * <p>
     * 将采样频率值转换为对应的采样率编码.
     *
     * @param rate.
     * @return <=0:无效采样率. [1,7]:有效采样率.
     */
    public static int $Rate2Code(int rate) {
        int out = -1;
        // The search starts at index 1, so the 0 entry at index 0 never matches and a rate of 0
        // returns -1. A rate of 32000 returns 3.
        for (int i = 1; i < STANDARD_SAMPLE_RATES.length; i++) {
            if (STANDARD_SAMPLE_RATES[i] == rate) {
                out = i;
                break;
            }
        }
        return out;
    }

}
