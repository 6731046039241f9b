/*
 * Records microphone audio as AMR-NB into one fixed file and builds the voice file locations under
 * the app's files directory. startRecording creates a MediaRecorder when none exists, starts it
 * and schedules a stop message on the main-thread handler after MAX_SECONDS. stopRecording stops
 * and releases the recorder and stamps the stop time that getDuration compares with the start
 * time. The static helpers build the record, upload and cache directories, creating each one when
 * it is missing.
 */
package com.solvetec.froadsqbk.base.libs.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 录音管理
 */
public class AmrRecorder {
    private static final String TAG = "AmrAudioRecordMgr";
    private MediaRecorder recorder;
    private boolean recording = false;
    private long startTime = 0;
    private long stopTime = 0;
    private static AmrRecorder instance;
    private static final int MAX_SECONDS =61;
    /**
     * Auto-stop handler. A message counts only if its what equals the current recorder's hashCode
     * and its obj equals the current startTime. So a timeout left from an earlier session, say
     * started at 1000, stopped early and restarted at 5000, is ignored instead of stopping the new
     * recording.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (recorder == null) {
                SQLog.i(TAG,"mMediaRecorder is null ");
            } else if (recorder.hashCode()== msg.what && ((Long) msg.obj) == startTime){
                stopRecording();
            }

        }
    };
    /**
     * Upload file names rotate through amrs_upload_1 to amrs_upload_100; the index is held only in
     * memory, so each process starts again at 1.
     */
    private static int fileIndex = 1;
    private static File filesDir;

    private AmrRecorder() {
    }

    /**
     * Hex-encodes the MD5 of the string's default-charset bytes. Each byte gives two lowercase
     * digits, with a leading zero below 0x10, so the result is 32 characters. Returns the literal
     * text "null" if the digest fails.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return "null";
        }
        StringBuilder hex = new StringBuilder();
        for (byte aHash : hash) {
            if ((aHash & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(0xFF & aHash));
        }
        return hex.toString();
    }

    /**
     * 删除录音文件
     * @return 删除是否成功
     */
    public static boolean deleteRecordFile(){
        File file = new File(getRecordFilePath());
        // True when the file is already absent, otherwise the result of the delete.
        return !file.exists() || file.delete();
    }

    /**
     * @return 返回语音上传的文件路径
     */
    public static String nextUploadPath() {
        File dir = new File(getFilesDir2(), "amrs_upload");
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdir();
        }
        File file = new File(dir, "amrs_upload_" + fileIndex);
        fileIndex++;
        // After amrs_upload_100 is handed out the index wraps to 1, so later calls reuse earlier
        // names.
        if (fileIndex > 100) {
            fileIndex = 1;
        }
        return file.getPath();
    }

    /**
     * 获取语音缓存目录
     * @return 返回语音文件缓存目录
     */
    public static File getCacheDir() {
        File dir = new File(getFilesDir2(), "amrs_cache");
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdir();
        }
        return dir;
    }


    /**
     * 获取录音文件路径
     */
    public static String getRecordFilePath() {
        File dir = new File(getFilesDir2(), "amrs_record");
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdir();
        }
        File file = new File(dir, "amrs_record_file");
        return file.getPath();
    }

    public static AmrRecorder getInstance() {
        if (instance == null) {
            synchronized (AmrRecorder.class) {
                if (instance == null) {
                    instance = new AmrRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * app安装目录，比如 /data/data/包名/files
     *
     * @return app安装目录
     */
    public static File getFilesDir2() {
        if (filesDir == null){
            filesDir = SQApplication.getAppContext().getFilesDir();
        }
        return  filesDir;
    }

    /**
     * Record duration.
     * @return The duration, in seconds. -1 if stopTime<=startTime
     */
    public Long getDuration() {
        if (stopTime > startTime) {
            // Whole seconds, truncated: 2500 ms gives 2. -1 means no stop was stamped after the
            // latest start, for example while still recording.
            return (stopTime - startTime) / 1000;
        }
        return -1L;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecording() {
        SQLog.i(TAG,"will startRecordAudio: ");
        try {
            // Source, format and output file are set only on a new recorder; since stopRecording
            // nulls it, each later start builds one writing to the same record path.
            if (recorder == null) {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // Amr 格式
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(getRecordFilePath());
            }
            recorder.prepare();
            recorder.start();
            recording = true;
            startTime = System.currentTimeMillis();
            // Tags the timeout with this recorder and start time so the handler can tell it from a
            // stale message.
            Message msg = Message.obtain(handler, recorder.hashCode(), startTime);
            handler.sendMessageDelayed(msg, MAX_SECONDS*1000);
            SQLog.i(TAG,"startRecordAudio success ");
        } catch (RuntimeException | IOException ex) {
            ex.printStackTrace();
            // A setup or start failure goes through stopRecording, which clears the flag and
            // releases and nulls the recorder.
            stopRecording();
        }
    }


    public void stopRecording() {
        // Runs even when nothing is recording, so stopTime is updated on every call; stop and
        // release failures are logged and ignored, and the recorder is still dropped.
        recording = false;
        stopTime = System.currentTimeMillis();
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            try {
                recorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            recorder = null;
        }
        SQLog.i(TAG,"stopRecordAudio: ");
    }
}
