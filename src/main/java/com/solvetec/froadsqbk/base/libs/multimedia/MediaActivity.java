/*
 * Records a portrait video of up to MAX_TIME seconds from the back camera, replays it, and hands
 * the file back to the caller. surfaceCreated opens the camera and starts the preview. The record
 * button asks for audio permission, then startRecord hands the unlocked camera to a MediaRecorder
 * and starts a once-per-second countdown on the main thread. When the countdown reaches zero, or
 * when the progress ring is tapped, stopRecord releases both recorder and camera and shows the end
 * and play views. The play view prepares the MediaPlayer on the same surface, and the cancel and
 * complete buttons finish with a result extra.
 */
package com.solvetec.froadsqbk.base.libs.multimedia;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.ocr.permission.DefaultActivityPermissionListener;
import com.solvetec.froadsqbk.base.libs.ocr.permission.PermissionsUtil;
import com.solvetec.froadsqbk.base.libs.utils.ExecutorManager;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.sdk.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MediaActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "MediaActivity";
    /**
     * Recording length in seconds; it is also the countdown's start value and the ring's maximum.
     */
    public static final int MAX_TIME = 15;
    private static final int REQUEST_CODE = 200;
    private SurfaceHolder surfaceHolder;

    private GestureDetector gestureDetector;

    private Camera camera;

    /**
     * Used both as the surface's fixed buffer size and as the recorded video size.
     */
    private int previewWidth = 640;

    private int previewHeight = 480;

    private boolean zoomed = false;

    private SurfaceView surfaceView;

    private MediaRecorder recorder;

    /**
     * Set only after recorder.start() succeeds, and checked by stopRecord so stopping runs once
     * per recording.
     */
    private boolean recording;

    /**
     * Assigned in startRecord and read by the play, cancel and complete handlers.
     */
    private File outputFile;

    private View startView;

    private View recordingView;

    private View endView;

    private View playView;

    private View placeholderView;

    private MediaPlayer mediaPlayer;

    /**
     * Decremented once per countdown tick; the ring shows MAX_TIME minus this value.
     */
    private int remainingSeconds = MAX_TIME;

    private TextView countdownText;

    private int pendingCount;

    /**
     * The data source is set and prepared only on the first play tap. Later taps just call start()
     * again.
     */
    private boolean playerPrepared = false;

    private CircularProgressBar progressBar;

    /**
     * Nulling the field makes a second call a no-op, since both surfaceDestroyed and onDestroy
     * call this.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }

        mediaPlayer = null;
    }

    /**
     * A double tap toggles between zoom 20, which setZoom clamps to the camera's maximum, and zoom
     * 0. It does this only while a recorder exists, and returns true to consume the event.
     */
    class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            super.onDoubleTap(e);
            Log.d(TAG, "onDoubleTap: 双击事件");
            if (recorder != null) {
                if (zoomed == false) {
                    setZoom(20);
                    zoomed = true;
                } else {
                    setZoom(0);
                    zoomed = false;
                }
            }
            return true;
        }
    }

    /**
     * Opens the camera and creates a recorder only when absent, because stopRecord and
     * surfaceDestroyed null both. The display orientation of 90 shows the preview upright in the
     * forced portrait layout.
     */
    private void startPreview(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "startPreView: ");
        if (camera == null) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }

        if (recorder == null) {
            recorder = new MediaRecorder();
        }

        if (camera != null) {
            camera.setDisplayOrientation(90);

            try {
                camera.setPreviewDisplay(surfaceHolder);

                Camera.Parameters parameter = camera.getParameters();

                //连续对焦
                List<String> supportedFocusModes = parameter.getSupportedFocusModes();
                if (supportedFocusModes != null) {
                    for (String focusMode : supportedFocusModes) {
                        // Continuous-video focus is chosen only if the camera lists it; otherwise
                        // the focus mode stays unchanged.
                        if (focusMode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            parameter.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        }
                    }
                }

                camera.setParameters(parameter);

                camera.startPreview();
            } catch (IOException e) {
                // If the preview display cannot be attached, the preview is not started.
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the preview display and error listener before release. Failures are only printed, and
     * the field is always nulled afterwards.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.setPreviewDisplay(null);
            recorder.setOnErrorListener(null);
            try {
                recorder.release();
            } catch (IllegalStateException stateException) {
                stateException.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        recorder = null;
    }

    /**
     * Hides all four state panels so each caller can then show just the one for the current state.
     */
    private void hideViews() {
        startView.setVisibility(View.GONE);
        recordingView.setVisibility(View.GONE);
        endView.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);
    }

    private void startRecord() {
        // Runs only when a recorder exists and external storage reports mounted; otherwise nothing
        // happens and the UI still switches to the recording view.
        if (recorder != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {

                // The camera must be unlocked before MediaRecorder can take it over with
                // setCamera.
                camera.unlock();

                recorder.setCamera(camera);

                // MediaRecorder requires this order: sources, then output format, then size, rate
                // and encoders, then prepare and start. A wrong order throws, which the catch
                // below prints.
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

                recorder.setVideoSize(previewWidth, previewHeight);

                recorder.setVideoFrameRate(15);

                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);

                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // 600 * 1024 = 614400 bits per second.
                recorder.setVideoEncodingBitRate(600 * 1024);

                // Written to the app cache dir, named with the calling thread's time in
                // milliseconds.
                outputFile = new File(getCacheDir(), SystemClock.currentThreadTimeMillis() + ".mp4");
                recorder.setOutputFile(outputFile.getAbsolutePath());

                recorder.setPreviewDisplay(surfaceHolder.getSurface());

                // Matches the 90° preview rotation so players show the clip upright.
                recorder.setOrientationHint(90);

                recorder.prepare();

                recorder.start();

                recording = true;

                SQLog.d(TAG, "startRecord: ");

                // Each tick removes one second and advances the ring, e.g. after 3 ticks the text
                // shows 12 and the ring 3 of 15, which is 72°. At zero it stops and shows the end
                // and play views. Otherwise it reschedules itself one second later.
                ExecutorManager.getInstance().runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SQLog.d(TAG, "run: ");
                        remainingSeconds--;
                        countdownText.setText(String.valueOf(remainingSeconds));
                        progressBar.setProgress(MAX_TIME - remainingSeconds);
                        if (remainingSeconds == 0) {
                            stopRecord();
                            hideViews();
                            MediaActivity.this.endView.setVisibility(View.VISIBLE);
                            MediaActivity.this.playView.setVisibility(View.VISIBLE);
                        } else {
                            ExecutorManager.getInstance().runOnMainThreadDelayed(this, 1000);
                        }
                    }
                }, 1000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stops and resets before release, then also stops and releases the camera, so afterwards both
     * are null.
     */
    private void stopRecord() {
        if (recording) {
            recorder.stop();
            recorder.reset();
            releaseRecorder();

            stopPreView();

            recording = false;
        }
    }

    /**
     * Clamps to the camera's maximum, e.g. 20 becomes 10 if the maximum is 10. It does nothing
     * when zoom is unsupported or the maximum is 0.
     */
    public void setZoom(int zoom) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            if (params.isZoomSupported()) {
                int maxZoom = params.getMaxZoom();
                if (maxZoom == 0) {
                    return;
                }

                if (zoom > maxZoom) {
                    zoom = maxZoom;
                }

                params.setZoom(zoom);
                camera.setParameters(params);
            }
        }
    }

    public void stopPreView() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void initView() {
        countdownText = (TextView) findViewById(R.id.tv_number);
        // The text starts at the full 15 seconds before any countdown tick.
        countdownText.setText(String.valueOf(15));

        startView = findViewById(R.id.fl_start);
        recordingView = findViewById(R.id.fl_ing);
        endView = findViewById(R.id.ll_end);
        playView = findViewById(R.id.view_bg);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playView.setVisibility(View.GONE);
                try {
                    // The player is configured and prepared only on the first tap, and it renders
                    // onto the same surface the preview used.
                    if (!playerPrepared) {
                        mediaPlayer.setDataSource(outputFile.getAbsolutePath());

                        mediaPlayer.setDisplay(surfaceHolder);
                        mediaPlayer.prepare();

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Re-shows the play view after playback ends so the clip can be
                                // replayed.
                                MediaActivity.this.playView.setVisibility(View.VISIBLE);
                            }
                        });

                        playerPrepared = true;
                    }

                    mediaPlayer.start();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        hideViews();

        startView.setVisibility(View.VISIBLE);

        findViewById(R.id.btn_recorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording starts only from the permission-granted callback.
                PermissionsUtil.requestAudioPermission(new DefaultActivityPermissionListener(MediaActivity.this) {
                    @Override
                    public void onGranted() {
                        Log.d(TAG, "audio permission is granted ");
                        startRecord();

                        hideViews();
                        recordingView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        findViewById(R.id.record_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLog.d(TAG, "onClick: record_cancel");
                // Removes the recorded clip before returning. Both outcomes use RESULT_OK, so
                // callers tell them apart by the "recorderIsSuccess" extra.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                Intent intent = new Intent();
                intent.putExtra("recorderIsSuccess", "CANCEL");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        findViewById(R.id.record_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLog.d(TAG, "onClick: record_complete");
                Intent intent = new Intent();
                intent.putExtra("recorderIsSuccess", "SUCCESS");
                // Only the success result carries the file path.
                intent.putExtra("recorderOutputFilePath", outputFile.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        surfaceView = (SurfaceView) findViewById(R.id.main_surface_view);

        gestureDetector = new GestureDetector(this, new ZoomGestureListener());

        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes to the detector, and returning true consumes it so double taps
                // are seen.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        surfaceHolder = surfaceView.getHolder();

        surfaceHolder.setFixedSize(previewWidth, previewHeight);

        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Preview starts from surfaceCreated, so it waits until the surface exists.
        surfaceHolder.addCallback(this);

        // Created up front; startPreview creates a new recorder only after this one has been
        // released.
        recorder = new MediaRecorder();
        mediaPlayer = new MediaPlayer();

        progressBar = (CircularProgressBar) findViewById(R.id.main_progress_bar);

        progressBar.setProgress(0);

        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An early stop tap leads to the same end state as the countdown reaching zero.
                if (recording) {
                    stopRecord();
                    hideViews();
                    MediaActivity.this.endView.setVisibility(View.VISIBLE);
                    MediaActivity.this.playView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentViewFromBasic(R.layout.activity_sq_media);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is released in stopRecord or surfaceDestroyed, not here.
        releaseRecorder();
        releaseMediaPlayer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SQLog.d(TAG, "onStart: ");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept for the recorder's preview surface and for playback.
        surfaceHolder = holder;
        startPreview(surfaceHolder);
    }

    /**
     * Size changes are ignored; the buffer stays at the fixed preview size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SQLog.d(TAG, "surfaceDestroyed: ");
        stopPreView();

        releaseRecorder();

        releaseMediaPlayer();
    }
}
