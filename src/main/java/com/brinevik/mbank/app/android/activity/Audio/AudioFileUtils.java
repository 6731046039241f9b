/*
 * Places the recording files in a folder on external storage and turns a raw PCM recording into a
 * WAV file by writing a 44-byte header sized from the raw file, then copying the samples
 * unchanged. The header's format fields come from the constants, so the PCM data has to match them
 * for the WAV to play correctly.
 */
package com.brinevik.mbank.app.android.activity.Audio;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音文件：PCM原始文件及转换后的WAV文件(16kHz、单声道、16位)
 */
public class AudioFileUtils {

    private static final String DIR = "mbank_audio";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;

    public static boolean isSdcardExit() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Creates the folder on first use before returning its absolute path.
     */
    private static String dir() {
        File dir = new File(Environment.getExternalStorageDirectory(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Returns an empty string when external storage is not mounted, so callers need to check
     * before opening the path.
     */
    public static String getRawFilePath() {
        return isSdcardExit() ? dir() + "/record.raw" : "";
    }

    public static String getWavFilePath() {
        return isSdcardExit() ? dir() + "/record.wav" : "";
    }

    /**
     * PCM文件加WAV文件头另存
     */
    public static void raw2Wav(String rawPath, String wavPath, int bufferSize) {
        // At least 1024 bytes, so a zero or negative bufferSize still gives a usable buffer.
        byte[] buf = new byte[Math.max(bufferSize, 1024)];
        try (FileInputStream in = new FileInputStream(rawPath); FileOutputStream out = new FileOutputStream(wavPath)) {
            // The header needs the data length up front, taken from the file size; for example
            // 32000 bytes is one second at 16000 samples of 2 bytes.
            long dataLen = in.getChannel().size();
            out.write(wavHeader(dataLen));
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // A missing raw file or a write error is only printed; the method returns normally and
            // may leave a partial WAV behind.
            e.printStackTrace();
        }
    }

    private static byte[] wavHeader(long dataLen) {
        // 16000 × 1 × 2 = 32000 bytes per second.
        long byteRate = SAMPLE_RATE * CHANNELS * 2L;
        // The RIFF size counts everything after its own 8 bytes: 36 more header bytes plus the
        // data.
        long riffLen = dataLen + 36;
        // Multi-byte fields are little-endian, built by shifting and truncating; the fmt fields
        // are chunk size 16, format 1 (PCM), channel count, sample rate, byte rate, block align of
        // 2 and 16 bits per sample.
        return new byte[]{'R', 'I', 'F', 'F', (byte) riffLen, (byte) (riffLen >> 8), (byte) (riffLen >> 16), (byte) (riffLen >> 24),
                'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, CHANNELS, 0,
                (byte) SAMPLE_RATE, (byte) (SAMPLE_RATE >> 8), (byte) (SAMPLE_RATE >> 16), (byte) (SAMPLE_RATE >> 24),
                (byte) byteRate, (byte) (byteRate >> 8), (byte) (byteRate >> 16), (byte) (byteRate >> 24),
                (byte) (CHANNELS * 2), 0, 16, 0, 'd', 'a', 't', 'a',
                (byte) dataLen, (byte) (dataLen >> 8), (byte) (dataLen >> 16), (byte) (dataLen >> 24)};
    }
}
