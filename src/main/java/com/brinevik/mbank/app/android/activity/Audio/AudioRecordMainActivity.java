/*
 * Push-to-talk voice navigation screen. Holding the microphone image opens a WebSocket to a
 * speech-recognition server and records 16 kHz mono PCM, which is streamed to the socket and also
 * saved to a raw file. Releasing the image or reaching the end of the countdown stops recording.
 * Transcripts arrive on the socket thread and go through a main-thread handler that shows them;
 * once a result is marked final, the text is posted to an open API. The API's answer is shown as
 * text, resolved against the dynamic menu list and opened through the menu fragment, or returned
 * to the caller as a transfer result. The volatile isRecond flag is the shared stop signal between
 * the UI and recording threads, and recording only starts from the socket's onOpen callback.
 */
package com.brinevik.mbank.app.android.activity.Audio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;
import cn.com.elvitro.click.FastClickCheckManager;
import cn.com.elvitro.permission.PermissionRequestManager;
import cn.com.elvitro.permission.ResultCallBack;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.http.AsyncHttpClient;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.Audio.waveview.CountDownProgressBar;
import com.brinevik.mbank.app.android.activity.Audio.waveview.ItemWave;
import com.brinevik.mbank.app.android.activity.Audio.waveview.WaveHelper;
import com.brinevik.mbank.app.android.activity.Audio.waveview.WaveView;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.audiobean.AudioResultDataBean;
import com.brinevik.mbank.app.android.bean.audiobean.Data;
import com.brinevik.mbank.app.android.bean.audiobean.Hypotheses;
import com.brinevik.mbank.app.android.bean.audiobean.JsonRootBean;
import com.brinevik.mbank.app.android.bean.audiobean.KeyValueBean;
import com.brinevik.mbank.app.android.bean.audiobean.RecordBean;
import com.brinevik.mbank.app.android.bean.audiobean.Result;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.fragment.fragment.favor.MainlightStyleFragment;
import com.brinevik.mbank.app.utils.MyUtils;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.manager.LoginManager;
import com.brinevik.mbank.app.utils.menu.DynamicMenuManage;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.http.APPAudioResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.AndroidUtil;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.CommonUtils.SharedPreferencesUtil;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;
import com.brinevik.utils.properties.PorpertiesReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The activity acts as its own touch handler, PCM stream listener, countdown-finish listener and
 * result-list click listener, so a single instance holds all session state.
 */
public class AudioRecordMainActivity extends YTBaseActivity implements View.OnTouchListener, RecordStreamListener, CountDownProgressBar.OnCountDownFinishListener, AdapterView.OnItemClickListener {
    /**
     * Raw PCM file of the current recording; recreated from mAudioRaw each time the writer thread
     * starts.
     */
    private File Ravfile;
    /**
     * WAV file produced from the raw recording once the writer loop ends.
     */
    private File wavfile;
    protected ArrayList<String> permissionsList;
    /**
     * Set only by the permission callback, or directly on API levels below 23; onTouch refuses to
     * start recording while it is false.
     */
    private boolean ifPermisson;
    /**
     * Reset at the start of each loadToWeb navigation attempt and set when a menu entry matches;
     * it decides whether the "not learned yet" hint is shown.
     */
    private boolean ifhasName;
    /**
     * Slot values from the last open API response. loadToWeb copies them into the bundle passed to
     * the transfer menu. PERSONNAME overrides personName when both are non-empty.
     */
    private String personName = null;
    private String PERSONNAME = null;
    private String payMoney = null;
    private String from_time = null;
    private String to_time = null;
    /**
     * 路线波
     */
    private WaveHelper mWaveHelper;
    private WaveView waveView;
    private ImageView image_audio;
    private ImageView iv_delete;
    private AnimationDrawable animationDrawable;
    private String mAudioRaw;
    private String mAudioWav;
    /**
     * Minimum AudioRecord buffer size for 16 kHz mono 16-bit. It is also the chunk size of each
     * read and the value passed to raw2Wav.
     */
    private int bufferSizeInBytes = 0;
    /**
     * Single-thread executor created in initData and shut down in onDestroy; only used to call
     * startRecording off the socket callback thread.
     */
    private ExecutorService mExecutorService;
    private AudioRecord audioRecord;
    private RecordStreamListener mrecordStreamListener;
    private AudioRecordWebScoketClient audioWebSockectClient;
    /**
     * Volatile because the UI thread clears it (stopLineView, stopWebSocket, onClose) while the
     * writer thread polls it in its read loop.
     */
    private volatile boolean isRecond;
    /**
     * Transcript of the most recent hypothesis; written on the socket thread and read on the main
     * thread to decide between the retry hint and requestOpenApi.
     */
    private String resultMessage;
    private TextView textCoent;
    private TextView textcall;
    private TextView textNoc;
    /**
     * Final flag of the last handled message. onTouch clears it, and onClose uses it to skip the
     * "server not connected" toast after a completed recognition.
     */
    private boolean finals;
    private AudioRecordAdapter audioRecordAdapter;
    private CountDownProgressBar cpb_countdown;
    /**
     * Value of the last Data item handled in the open API response loop; dealData receives it as
     * its argument.
     */
    private String audioValue;
    private List<Data> data;
    private LoginResultVo userInfoVo;

    private DynamicMenuManage dynamicMenuManage;
    private List<DynamicMenuVo> listMenu;
    private MainlightStyleFragment mainlightStyleFragment;
    private ImageView image1;
    private ImageView image2;
    private ListView msglistview;
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    /**
     * Initialised with the activity itself during construction, so it is never null while the
     * activity is alive.
     */
    private Context mContext = this;

    /**
     * writeDateTOFile and its end-of-recording step call the listener set here. initAction sets it
     * to this activity, so onRecording and finishRecord below receive the PCM chunks.
     */
    public void setMrecordStreamListener(RecordStreamListener mrecordStreamListener) {
        this.mrecordStreamListener = mrecordStreamListener;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_audio_record_layout;
    }

    @Override
    protected void initGui() {
    }

    /**
     * Binds the views and wires all listeners. It must run before initData, which uses msglistview
     * and waveView.
     */
    @Override
    protected void initAction() {
        textCoent = findViewById(R.id.textCoent);
        textcall = findViewById(R.id.textcall);
        textNoc = findViewById(R.id.textNoc);
        cpb_countdown = findViewById(R.id.cpb_countdown);
        waveView = (WaveView) findViewById(R.id.wave);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image_audio = (ImageView) findViewById(R.id.image_audio);
        iv_delete = findViewById(R.id.iv_delete);
        msglistview = findViewById(R.id.msglist);
        setMrecordStreamListener(this);
        // image1 is made clickable because onTouch always returns false. The view's own touch
        // handling must then consume ACTION_DOWN so that the later ACTION_UP still reaches this
        // listener.
        image1.setOnTouchListener(this);
        image1.setClickable(true);
        cpb_countdown.setAddCountDownListener(this);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Runs the one-time setup. The executor, adapter, menu list and fragment created here are used
     * by later touch, socket and navigation callbacks.
     */
    @Override
    protected void initData() {
        //获取权限
        getPerMissionAduio();
        initTitle();
        creatLine();
        mExecutorService = Executors.newSingleThreadExecutor();
        audioRecordAdapter = new AudioRecordAdapter(mContext, new ArrayList());
        msglistview.setAdapter(audioRecordAdapter);
        msglistview.setOnItemClickListener(this);
        dynamicMenuManage = new DynamicMenuManage(activity);
        listMenu = dynamicMenuManage.getAllMenu();
        mainlightStyleFragment = new MainlightStyleFragment();
    }

    /**
     * Shuts the executor down before stopWebSocket, which clears the recording flag, closes the
     * socket and releases the recorder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExecutorService.shutdownNow();
        stopWebSocket();
    }

    /**
     * Builds the shared title bar. On immersive screens the container height is 50 dp plus the
     * status bar height, so the bar is drawn below the status bar.
     */
    private void initTitle() {
        //通用标题
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("语音导航");
        titleBarView.setTextColor(Color.WHITE);
        //沉浸式
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }

    /**
     * Creates three random wave lines and the helper that animates them; onTouch starts the helper
     * and stopLineView cancels it.
     */
    private void creatLine() {
        ArrayList<ItemWave> list = new ArrayList<>();
        list.add(ItemWave.getRandomItemWave());
        list.add(ItemWave.getRandomItemWave());
        list.add(ItemWave.getRandomItemWave());
        waveView.setWaveColor(list);
        mWaveHelper = new WaveHelper(waveView);
    }

    /**
     * ACTION_DOWN starts a session only if permission was granted and a network connection exists;
     * otherwise it shows a hint and returns. ACTION_UP ends the session through stopLineView.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (ifPermisson == false) {
                    NetUtil.showHintDialog(activity, "温馨提示", "请打开录音和读写权限");
                    return false;
                }
                boolean connection = MyUtils.havemobilebankConnection(activity);
                if (!connection) {
                    NetUtil.showHintDialog(activity, "温馨提示", "当前无可用网络,请连接网络再试");
                    return false;
                }
                textcall.setVisibility(View.GONE);
                image_audio.setVisibility(View.GONE);
                // The flag is set before the socket connects, so the writer thread started from
                // onOpen enters its loop immediately.
                isRecond = true;
                finals = false;
                textCoent.setText("");
                textNoc.setText("");
                waveView.setVisibility(View.VISIBLE);
                mWaveHelper.start();
                image2.setVisibility(View.VISIBLE);
                animationDrawable = (AnimationDrawable) image2.getDrawable();
                animationDrawable.start();
                cpb_countdown.setVisibility(View.VISIBLE);
                // The countdown bounds the session length: when it ends, countDownFinished calls
                // stopLineView just as releasing the image does.
                cpb_countdown.startCountDown();
                // The server URL comes from a properties key chosen by the test flag. The
                // sample-rate=16000 query must match the AudioRecord rate set in
                // createAudioRecord, or the server decodes the stream at the wrong speed.
                final String BASE_URL;
                if (Configuration.isTest) {
                    BASE_URL = PorpertiesReader.getInstance(activity).getValueByKey("asrUrlTest") + "/client/ws/recognize?sample-rate=16000&enable_partial=true&do-punctuation=true&digit-convert=2&custom_rescore=YOUR_RESCORE_MODEL_ID_model_4";
                } else {
                    BASE_URL = PorpertiesReader.getInstance(activity).getValueByKey("asrUrl") + "/client/ws/recognize?sample-rate=16000&call-id=ClientAndroid&enable_partial=true&do-punctuation=true&digit-convert=2&custom_rescore=YOUR_RESCORE_MODEL_ID_model_1";
                }
                URI uri = URI.create(BASE_URL);
                // A new client is built for every press, because the previous one is closed after
                // a final result or in onClose.
                audioWebSockectClient = new AudioRecordWebScoketClient(uri);
                connect();
                // Clears the redirect list left from the previous query.
                audioRecordAdapter.updateData(mContext, new ArrayList());
                break;
            case MotionEvent.ACTION_UP:
                stopLineView();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Called from the writer thread for each chunk read; the chunk is sent as a binary frame only
     * while the socket is open, so chunks read before it opens or after it closes are dropped.
     */
    @Override
    public void onRecording(byte[] date, int off, int len) {
        if (audioWebSockectClient != null && audioWebSockectClient.isOpen()) {
            audioWebSockectClient.send(date);
        }
    }

    /**
     * Runs on the writer thread after the read loop ends and the raw file is closed; it converts
     * the raw PCM into a WAV file at mAudioWav.
     */
    @Override
    public void finishRecord() {
        AudioFileUtils.raw2Wav(mAudioRaw, mAudioWav, bufferSizeInBytes);
        wavfile = new File(mAudioWav);
    }

    /**
     * Socket client whose callbacks run on the library's own thread, not the main thread. UI work
     * is passed to the handler or runOnUiThread.
     */
    public class AudioRecordWebScoketClient extends WebSocketClient {
        public AudioRecordWebScoketClient(URI serverUri) {
            super(serverUri);
        }

        /**
         * Recording only starts once the handshake succeeds, so the first audio chunk is never
         * sent before the socket is open.
         */
        @Override
        public void onOpen(ServerHandshake serverHandshake) {
            Log.d("test", "webSocket connect success");
            startRecordAndFile();
        }

        /**
         * Each server message is parsed with Gson into RecordBean. One handler message is posted
         * per hypothesis, each carrying that transcript and the result's final flag, so the last
         * hypothesis is the one left on screen.
         */
        @Override
        public void onMessage(String s) {
            Log.d("test", "Message =  " + s);
            Gson gson = new Gson();
            RecordBean recordBean = gson.fromJson(s, RecordBean.class);
            Result result = recordBean.getResult();
            List<Hypotheses> hypotheses = result.getHypotheses();
            // The final flag belongs to the whole result and is copied unchanged into every
            // hypothesis message.
            boolean resultData = result.isFinas();
            if (hypotheses != null && hypotheses.size() > 0) {
                for (int i = 0; i < hypotheses.size(); i++) {
                    String transcript = hypotheses.get(i).getTranscript();
                    resultMessage = transcript;
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", resultMessage);
                    bundle.putBoolean("final", resultData);
                    msg.obj = resultMessage;
                    msg.what = 1;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }

        /**
         * Runs on any close, whether server- or client-initiated. It stops the read loop and
         * releases the recorder. The toast only appears when no transcript was received and no
         * final result was seen.
         */
        @Override
        public void onClose(int i, String s, boolean b) {
            if (audioWebSockectClient != null) {
                audioWebSockectClient.close(1000);
                Log.d("test", " onClose");
                isRecond = false;
            }
            if (audioRecord != null) {
                audioRecord.release();
            }
            if (TextUtils.isEmpty(resultMessage) && !finals) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastTools.showToast(activity, "服务器没连接上,请重新连接");
                    }
                });
            }
        }

        @Override
        public void onError(Exception e) {
            Log.i("test", e.getMessage());
            NetUtil.showHintDialog(activity, "温馨提示", e.getMessage());
        }
    }

    /**
     * Handler created during activity construction, so it is bound to the main looper and can
     * touch views for messages posted from the socket thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.getData() != null) {
                        String mssgae = msg.getData().getString("message");
                        finals = msg.getData().getBoolean("final");
                        textCoent.setText(mssgae);
                        // If the user has already let go, a late transcript also hides the
                        // countdown.
                        if (!isRecond) {
                            cpb_countdown.stopTimer();
                            cpb_countdown.setVisibility(View.GONE);
                        }
                        // Only a final result ends the session: the socket is closed with status
                        // 1000 (normal closure) and the text goes to the open API.
                        if (finals) {
                            if (audioWebSockectClient != null) {
                                audioWebSockectClient.close(1000);
                            }
                            if (TextUtils.isEmpty(resultMessage)) {
                                textNoc.setText("小楚没有听清,请再详细描述一下哦");
                                textcall.setVisibility(View.VISIBLE);
                            } else {
                                // With the "Love" switch on and either the "love" preference set
                                // or bank number "5500", the text is sent without a login check.
                                // Otherwise, text containing "转账" from a logged-out user triggers
                                // a login first, and the request runs in the login callback.
                                if (On_Off.isOn("Love")) {
                                    String loveValue = SharedPreferencesUtil.getSharePreference(activity, "love", "LOVE");
                                    if (!TextUtils.isEmpty(loveValue) || "5500".equals(Constans.getBankNo(activity))) {
                                        requestOpenApi(resultMessage);
                                    } else {
                                        if (!UserManager.getInstance().isLogin() && resultMessage.contains("转账")) {
                                            LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), new LoginManager.LoginCallBack() {
                                                @Override
                                                public void onLoginCallBack() {
                                                    requestOpenApi(resultMessage);
                                                }
                                            });
                                        } else {
                                            requestOpenApi(resultMessage);
                                        }
                                    }
                                } else {
                                    if (!UserManager.getInstance().isLogin() && resultMessage.contains("转账")) {
                                        LoginManager.getInstense().doLogin(activity, UserManager.getInstance().getLoginMethodBean(), new LoginManager.LoginCallBack() {
                                            @Override
                                            public void onLoginCallBack() {
                                                requestOpenApi(resultMessage);
                                            }
                                        });
                                    } else {
                                        requestOpenApi(resultMessage);
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Countdown expiry ends recording exactly like releasing the image.
     */
    @Override
    public void countDownFinished() {
        stopLineView();
    }

    /**
     * Tapping a redirect entry opens it. The two transfer names map to flags "1" and "2"; any
     * other entry passes a null flag, which loadToWeb may replace.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        KeyValueBean bean = (KeyValueBean) audioRecordAdapter.getItem(i);
        String name = bean.getKey();
        String key = null;
        if ("账号转账".equals(name)) {
            key = "1";
        } else if ("手机号转账".equals(name)) {
            key = "2";
        }
        loadToWeb(name, key);
    }

    /**
     * Writer task started from startRecordAndFile. It runs the blocking read loop until isRecond
     * is cleared, then converts the raw file to WAV.
     */
    class AudioRecordThread implements Runnable {
        @Override
        public void run() {
            writeDateTOFile();
            AudioFileUtils.raw2Wav(mAudioRaw, mAudioWav, bufferSizeInBytes);
            wavfile = new File(mAudioWav);
        }
    }

    /**
     * Connects on a new thread because connectBlocking waits for the handshake and must not block
     * the main thread. A fresh client is NOT_YET_CONNECTED and takes the first branch; a closing
     * or closed one is reconnected.
     */
    private void connect() {
        new Thread() {
            @Override
            public void run() {
                if (audioWebSockectClient != null && !audioWebSockectClient.isOpen()) {
                    if (audioWebSockectClient.getReadyState().equals(WebSocket.READYSTATE.NOT_YET_CONNECTED)) {
                        try {
                            audioWebSockectClient.connectBlocking();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else if (audioWebSockectClient.getReadyState().equals(WebSocket.READYSTATE.CLOSING)
                            || audioWebSockectClient.getReadyState().equals(WebSocket.READYSTATE.CLOSED)) {
                        audioWebSockectClient.reconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Sets up 16 kHz, mono, 16-bit PCM from the microphone. The recorder's internal buffer is at
     * least 2048 bytes, while reads still use bufferSizeInBytes: for example, a minimum of 1280
     * gives a 2048-byte recorder buffer read in 1280-byte chunks.
     */
    private void createAudioRecord() {
        mAudioRaw = AudioFileUtils.getRawFilePath();
        mAudioWav = AudioFileUtils.getWavFilePath();
        bufferSizeInBytes = AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSizeInBytes, 2048));
    }

    /**
     * Returns 1000 when recording was started and 1001 when external storage is not available, in
     * which case no recorder or writer thread is created.
     */
    private int startRecordAndFile() {
        if (AudioFileUtils.isSdcardExit()) {
            createAudioRecord();
            // startRecording runs on the single-thread executor while the writer thread starts in
            // parallel, so the first reads can happen as recording begins.
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    audioRecord.startRecording();
                }
            });
            new Thread(new AudioRecordMainActivity.AudioRecordThread()).start();
            return 1000;
        } else {
            return 1001;
        }
    }

    /**
     * Runs on the writer thread. It deletes and recreates the raw file, sends the text frame "SOS"
     * before any audio, then loops: each read is appended to the file and forwarded through
     * onRecording. When isRecond turns false it sends "EOS", closes the file and calls
     * finishRecord.
     */
    private void writeDateTOFile() {
        byte[] audiodata = new byte[bufferSizeInBytes];
        FileOutputStream fos = null;
        try {
            Ravfile = new File(mAudioRaw);
            if (Ravfile.exists()) {
                Ravfile.delete();
            }
            fos = new FileOutputStream(Ravfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (audioWebSockectClient != null && audioWebSockectClient.isOpen()) {
            audioWebSockectClient.send("SOS");
        }
        Log.d("test", "SOS,开始发送");
        int readsize;
        // The loop ends only when another thread clears isRecond (release, countdown, socket close
        // or destroy); there is no other exit.
        while (isRecond == true) {
            readsize = audioRecord.read(audiodata, 0, bufferSizeInBytes);
            // Chunks are only handled when the read did not return ERROR_INVALID_OPERATION and the
            // file stream opened; otherwise the loop simply reads again.
            if (AudioRecord.ERROR_INVALID_OPERATION != readsize && fos != null) {
                try {
                    fos.write(audiodata);
                    mrecordStreamListener.onRecording(audiodata, 0, readsize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // "EOS" is only sent if the socket is still open. If it was already closed by a final
        // result or onClose, the server gets no end marker.
        if (audioWebSockectClient != null && audioWebSockectClient.isOpen()) {
            audioWebSockectClient.send("EOS");
            Log.d("test", "发送数据EOS,完成数据发送");
        }
        try {
            if (fos != null) {
                fos.close();
            }
            mrecordStreamListener.finishRecord();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown for onDestroy. It stops the read loop, closes the socket with status 1000, clears
     * the client so onRecording sends nothing more, releases the recorder and tells the menu
     * fragment to clean up.
     */
    public void stopWebSocket() {
        isRecond = false;
        if (audioWebSockectClient != null) {
            audioWebSockectClient.close(1000);
            audioWebSockectClient = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
        if (Ravfile != null && Ravfile.exists()) {
        }
        if (wavfile != null && wavfile.exists()) {
        }
        mainlightStyleFragment.doDestory();
    }

    /**
     * Description:获取录音和读写权限.
     */
    public void getPerMissionAduio() {
        /*防止重复点击*/
        if (FastClickCheckManager.getInstance().getClickByTAG("AudioRecordMainActivity").check()) {
            return;
        }
        // From API 23 on, microphone and storage access need runtime grants. ifPermisson becomes
        // true only when all three are granted; on failure a toast is shown and the flag stays
        // false.
        if (Build.VERSION.SDK_INT >= 23) {
            permissionsList = new ArrayList<>();
            permissionsList.add(Manifest.permission.RECORD_AUDIO);
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            PermissionRequestManager.getInstense().createRequestByTAG(activity.getClass().getSimpleName())
                    .request(activity, permissionsList, 1201, new ResultCallBack() {
                        @Override
                        public void callBack(boolean isAllGranted) {
                            if (isAllGranted) {
                                ifPermisson = true;
                            } else {
                                ToastTools.showShort(activity, activity.getString(R.string.str_perssion_request_fainel));
                            }
                            // The list is cleared and the request is removed and destroyed in the
                            // callback in both cases, so a later call builds a new request from
                            // scratch.
                            permissionsList.clear();
                            permissionsList = null;
                            PermissionRequestManager.getInstense().removeByTAG("AudioRecordMainActivity");
                            PermissionRequestManager.getInstense().destory();
                        }
                    });
        } else {
            // Below API 23 these permissions are granted at install time.
            ifPermisson = true;
        }
    }

    /**
     * Ends a recording session. Clearing isRecond lets the writer loop exit and send "EOS"; the
     * recorder is released and the animations and countdown are hidden. Removing all handler
     * messages drops transcripts queued before release, while final results arriving later are
     * still handled.
     */
    private void stopLineView() {
        isRecond = false;
        if (audioRecord != null) {
            audioRecord.release();
        }
        mWaveHelper.cancel();
        waveView.setVisibility(View.GONE);
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        cpb_countdown.stopTimer();
        cpb_countdown.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 调用开放api技识别语音
     *
     * @param message
     */

    public void requestOpenApi(String message) {
        userInfoVo = UserManager.getInstance().getUserInfo();
        showProgress("正在跳转中...");
        YTRequestParams params = new YTBaseRequestParams(0, false);
        JSONObject obj = new JSONObject();
        String resultUerid = "";
        // The device UUID is the preferred device identifier and also the user id for the client;
        // when it is empty, the device number is used for both.
        String deviceid = AndroidUtil.getDeviceUUID(getApplicationContext()).trim();
        if (!TextUtils.isEmpty(deviceid)) {
            obj.put("eqpSerNo", deviceid);
            resultUerid = deviceid.trim();
        } else {
            obj.put("eqpSerNo", AndroidUtil.getDeviceNumber(getApplicationContext()));
            resultUerid = AndroidUtil.getDeviceNumber(getApplicationContext());
        }
        obj.put("eqpNm", android.os.Build.MODEL);//设备名称
        obj.put("eqpTypcd", "1");//设备类型
        obj.put("eqpBrndNm", android.os.Build.BRAND);//设备制造商名称
        obj.put("eqpOpSysDesc", "android");//操作系统信息
        obj.put("eqpMsgPushId", "");//接口消息推送Id,
        obj.put("MacAddr", MyUtils.getMacAddr());//mac地址
        obj.put("vernbr", AndroidUtil.getAppVersion(getApplicationContext()));//版本号
        obj.put("asscOEcd", Constans.getBankNo(MyApplication.getInstance()));//业务办理机构

        // User id and IP address are added only for a logged-in user whose values are non-empty.
        if (userInfoVo != null) {
            if (!TextUtils.isEmpty(userInfoVo.getUsrId())) {
                obj.put("usrId", userInfoVo.getUsrId());
            }

            if (!TextUtils.isEmpty(userInfoVo.getiPAddr())) {
                obj.put("iPAddr", userInfoVo.getiPAddr());
            }
        }
        obj.put("tfrAcctTypCd", "");
        obj.put("begLocNum", "0");
        obj.put("evryPgQty", "4");
        // The context is nested as extendData → taskEngine → set_context next to the plain "text"
        // parameter.
        JSONObject obj2 = new JSONObject();
        obj2.put("set_context", obj);
        JSONObject obj3 = new JSONObject();
        obj3.put("taskEngine", obj2);
        params.put("text", message);
        params.put("extendData", obj3);
        //动态生成aeskey
        String key = CryptoUtil.genRandomKey();
        String audioAPPid = PorpertiesReader.getInstance(activity).getValueByKey("aaudioAPPid");
        //创建http请求client
        AsyncHttpClient client = APPRestClient.createAudioClient(audioAPPid, resultUerid);
        String openUrl = "";
        if (Configuration.isTest) {
            openUrl = PorpertiesReader.getInstance(activity).getValueByKey("openApiUrlTest");
        } else {
            openUrl = PorpertiesReader.getInstance(activity).getValueByKey("openApiUrl");
        }
        APPRestClient.audioPost(client, openUrl, params, new APPAudioResponseHandler<JsonRootBean>(JsonRootBean.class, key) {
            @Override
            public void onSuccess(JsonRootBean responseBean) {
                hideProgress();
                if (responseBean != null) {
                    data = responseBean.getData();
                    if (responseBean.getInfo() != null && responseBean.getInfo().getTaskInfo() != null && responseBean.getInfo().getTaskInfo().getSlotsAll() != null) {
                        // These fields are only overwritten when the info, task info and slots
                        // chain is non-null; otherwise the previous response's values stay in
                        // place.
                        personName = responseBean.getInfo().getTaskInfo().getSlotsAll().getPersonName();
                        PERSONNAME = responseBean.getInfo().getTaskInfo().getSlotsAll().getPERSON_NAME();
                        payMoney = responseBean.getInfo().getTaskInfo().getSlotsAll().getMoney();
                        from_time = responseBean.getInfo().getTaskInfo().getSlotsAll().getFrom_time();
                        to_time = responseBean.getInfo().getTaskInfo().getSlotsAll().getTo_time();
                    }
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            Data resultData = data.get(i);
                            String subType = resultData.getSubType();
                            audioValue = resultData.getValue();
                            //文本
                            if ("text".equals(subType)) {
                                textcall.setVisibility(View.VISIBLE);
                                dealData(audioValue, message);
                            } else if ("relatelist".equals(subType)) {
                            } else if ("guslist".equals(subType)) {
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress();
                NetUtil.showHintDialog(activity, "温馨提示", TextUtils.isEmpty(errorMsg) ? "errorMsg" : errorMsg);
            }
        }, key);
    }

    /**
     * Shows the API text, or, when it contains "$", parses the JSON that starts at the first "{".
     * For example "x${...}" is parsed from "{...}". One redirect opens directly; several are
     * listed for the user to choose from.
     */
    public void dealData(String audioValue, String message) {
        if (TextUtils.isEmpty(audioValue)) {
            NetUtil.showHintDialog(activity, "温馨提示", "敬请期待");
        } else {
            if (audioValue.contains("$")) {
                textcall.setVisibility(View.VISIBLE);
                textCoent.setText(message);
                String jsonData = audioValue.substring(audioValue.indexOf("{"), audioValue.length());
                Log.i("data", jsonData);
                Gson gson = new Gson();
                AudioResultDataBean resultDataBean = gson.fromJson(jsonData, AudioResultDataBean.class);
                if (resultDataBean != null) {
                    List<KeyValueBean> RedirectList = resultDataBean.getRedirectList();
                    if (RedirectList != null && RedirectList.size() > 0) {
                        // With exactly one redirect the user is not asked, and an empty flag is
                        // passed to loadToWeb.
                        if (RedirectList.size() == 1) {
                            String goToName = RedirectList.get(0).getKey();
                            RedirectList.get(0).getValue();
                            loadToWeb(goToName, "");
                        } else {
                            textCoent.setText("您可能要找的是:");
                            audioRecordAdapter.updateData(mContext, RedirectList);
                        }
                    }
                }
            } else {
                textCoent.setText(audioValue);
            }
        }
    }


    /**
     * Resolves a target name to a destination. With the "Love" branch active, only names
     * containing "转账" are handled: the caller's "callback" extra is returned with result code 9140
     * and the activity finishes; other names get a hint. Otherwise the name is looked up in the
     * dynamic menu.
     */
    private void loadToWeb(String audioValue, String flag) {
        if (On_Off.isOn("Love")) {
            String loveValue = SharedPreferencesUtil.getSharePreference(this, "love", "LOVE");
            if (!TextUtils.isEmpty(loveValue) || "5500".equals(Constans.getBankNo(activity))) {
                if (!TextUtils.isEmpty(audioValue) && audioValue.contains("转账")) {
                    Intent intent = new Intent();
                    intent.putExtra("callback", getIntent().getStringExtra("callback"));
                    setResult(9140, intent);
                    finish();
                } else {
                    NetUtil.showHintDialog(activity, "温馨提示", "暂不支持该交易");
                }
                return;
            }
        }
        ifhasName = false;
        if (TextUtils.isEmpty(audioValue)) {
            NetUtil.showHintDialog(activity, "温馨提示", "敬请期待");
        } else {
            // Both transfer names are marked so that, on the first pass through the menu loop, the
            // name is replaced by "转账汇款". The flag keeps which kind was meant: "2" for phone
            // number, "1" for account.
            Boolean ifphone = false;
            //判断是手机号转账还是账号转账
            if ("手机号转账".equals(audioValue)) {
                ifphone = true;
                flag = "2";
            }

            if ("账号转账".equals(audioValue)) {
                ifphone = true;
                flag = "1";
            }

            if ("转账汇款".equals(audioValue)) {
                flag = "1";
            }
            if (listMenu != null && listMenu.size() > 0) {
                for (int i = 0; i < listMenu.size(); i++) {
                    DynamicMenuVo menuVo = listMenu.get(i);
                    String name = menuVo.getMENU_NAME();
                    if (ifphone) {
                        audioValue = "转账汇款";
                        ifphone = false;
                    }
                    // Menu names are compared exactly; the first match wins and ends the loop.
                    if (name.equals(audioValue)) {
                        ifhasName = true;
                        Bundle bundle = new Bundle();
                        String resultName=null;
                        if(!TextUtils.isEmpty(personName)){
                            resultName=personName;
                        }
                        // PERSONNAME overrides personName when both are present. transferKey is
                        // only added when a name or an amount is present.
                        if(!TextUtils.isEmpty(PERSONNAME)){
                            resultName=PERSONNAME;
                        }
                        if(!TextUtils.isEmpty(resultName)){
                            bundle.putString("transferName", resultName);
                            bundle.putString("transferKey", flag);
                        }
                        if(!TextUtils.isEmpty(payMoney)){
                            bundle.putString("transferMoney", payMoney);
                            bundle.putString("transferKey", flag);
                        }
                        if(!TextUtils.isEmpty(from_time)){
                            bundle.putString("from_time", from_time);
                        }
                        if(!TextUtils.isEmpty(to_time)){
                            bundle.putString("to_time", to_time);
                        }
                        // The menu entry is opened through the fragment with the slot bundle, and
                        // this screen then closes.
                        mainlightStyleFragment.processMenuClick(menuVo, bundle);
                        finish();
                        break;
                    }
                }
            }
            // No exact menu match leaves the result text cleared and shows the "not learned yet"
            // hint.
            if (!ifhasName) {
                textCoent.setText("");
                textNoc.setText("抱歉,这个问题再给点时间小楚学习吧~");
            }
        }
    }
}
