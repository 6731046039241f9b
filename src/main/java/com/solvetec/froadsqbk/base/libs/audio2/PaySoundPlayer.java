/*
 * Turns the text of a payment notice into a list of short raw audio clips and plays them one after
 * another. When a Bluetooth headset is connected, it routes the audio over SCO. A single lazily
 * created instance keeps the routing current through a broadcast receiver. speak gets clip ids
 * from getSoundIds, which uses buildSoundIds, then takes the semaphore, stores the list in
 * pendingSoundIds and calls playPendingSounds. That method loads each clip into a fresh SoundPool,
 * spaces the clips with fixed sleeps, and then releases the pool and the semaphore. The calling
 * thread blocks for the whole playback.
 */
package com.solvetec.froadsqbk.base.libs.audio2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.StringUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.modules.push.speech.SpeakMessage;
import com.solvetec.froadsqbk.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

/*
 具体交易语音播放
 */
public class PaySoundPlayer {
    private static final String logTag = "c";

    private static PaySoundPlayer instance;

    /**
     * Indexed by digit value, so digitSoundIds[d] is the clip for digit d; buildSoundIds relies on
     * this when it turns each character of the amount into a clip.
     */
    private static final Integer[] digitSoundIds = {
            R.raw.sq_zero,
            R.raw.sq_one,
            R.raw.sq_two,
            R.raw.sq_three,
            R.raw.sq_four,
            R.raw.sq_five,
            R.raw.sq_six,
            R.raw.sq_seven,
            R.raw.sq_eight,
            R.raw.sq_nine
    };

    /**
     * Order matters: index 0 is the closing unit and index 1 the decimal marker. Indices 2 to 4
     * equal a digit's place count from the right (2 tens, 3 hundreds, 4 thousands), which
     * buildSoundIds uses directly as an array index. Index 5 is spoken after the fifth digit from
     * the right.
     */
    private static final Integer[] unitSoundIds = {
            R.raw.sq_yuan,
            R.raw.sq_point,
            R.raw.sq_ten,
            R.raw.sq_hundred,
            R.raw.sq_thousand,
            R.raw.sq_wan
    };

    /**
     * Milliseconds the player sleeps after loading each clip, so these values set the spacing of
     * the spoken sequence. Every id that buildSoundIds can emit needs an entry here, because
     * playPendingSounds unboxes the lookup and a missing id would throw a NullPointerException.
     */
    private static Map<Integer, Integer> soundDurations = new HashMap<>();

    static {
        soundDurations.put(R.raw.sq_paytext, 1000);
        soundDurations.put(R.raw.sq_wexin, 1000);
        soundDurations.put(R.raw.sq_zhifubao, 1000);
        soundDurations.put(R.raw.sq_yinlian, 1000);
        soundDurations.put(R.raw.sq_anhuinongjin, 1000);
        soundDurations.put(R.raw.sq_ding, 1000);

        soundDurations.put(digitSoundIds[0], 500);
        soundDurations.put(digitSoundIds[1], 350);
        soundDurations.put(digitSoundIds[2], 350);
        soundDurations.put(digitSoundIds[3], 350);
        soundDurations.put(digitSoundIds[4], 350);
        soundDurations.put(digitSoundIds[5], 350);
        soundDurations.put(digitSoundIds[6], 350);
        soundDurations.put(digitSoundIds[7], 350);
        soundDurations.put(digitSoundIds[8], 350);
        soundDurations.put(digitSoundIds[9], 350);

        soundDurations.put(unitSoundIds[0], 400);
        soundDurations.put(unitSoundIds[1], 400);
        soundDurations.put(unitSoundIds[2], 400);
        soundDurations.put(unitSoundIds[3], 500);
        soundDurations.put(unitSoundIds[4], 500);
        soundDurations.put(unitSoundIds[5], 500);
    }

    private MediaPlayer mediaPlayer;

    /**
     * Set by the receiver on connection broadcasts and cleared when the adapter turns off;
     * updateBluetoothScoState reads it to pick the audio mode when it stops SCO.
     */
    private boolean bluetoothConnected = false;
    /**
     * Clip ids for the message being played; speak replaces the list while holding speakLock, and
     * playPendingSounds reads it.
     */
    private List<Integer> pendingSoundIds = new ArrayList<Integer>();
    /**
     * A single permit, so only one sequence plays at a time; speak acquires it and
     * playPendingSounds gives it back after the pool is released.
     */
    private Semaphore speakLock = new Semaphore(1);
    private AudioManager audioManager =
            (AudioManager) SQApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

    /**
     * Runs once, from getInstance. The receiver is registered on the application context for the
     * singleton's lifetime. If a headset is already connected, a ding is loaded on the SCO stream
     * and played from the load callback. The constructor then sleeps two seconds before releasing
     * the pool, so the first getInstance call can block that long.
     */
    private PaySoundPlayer() {

        BluetoothConnectionReceiver bluetoothConnectionReceiver =
                new BluetoothConnectionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        SQApplication.getAppContext().registerReceiver(bluetoothConnectionReceiver, filter);

        updateBluetoothScoState();

        if (isBluetoothHeadsetConnected()) {
            // 6: bluetooth SCO stream
            int maxVolume = audioManager.getStreamMaxVolume(6);
            int currentVolume = audioManager.getStreamVolume(6);

            SoundPool soundPool = createSoundPool(255, 6);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    SQLog.d(logTag, "play init  ... sampleId : " + sampleId + " status : " + status);
                    soundPool.play(sampleId, 1, 1, 1, 0, 1.0f);
                }
            });
            soundPool.load(SQApplication.getAppContext(), R.raw.sq_ding, 1); //加载

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            soundPool.release();
        }
    }

    /**
     * Every broadcast first re-evaluates SCO routing, then updates bluetoothConnected from the
     * action's extra. A missing extra gives -1, which matches no state and leaves the flag as it
     * is.
     */
    public class BluetoothConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            SQLog.d(logTag, "BluetoothConnectionReceiver onReceive : " + intent);
            updateBluetoothScoState();
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED
                    .equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                if (state == BluetoothAdapter.STATE_CONNECTED || state == BluetoothAdapter.STATE_DISCONNECTED) {
                    SQLog.d(logTag, "state == BluetoothAdapter.STATE_CONNECTED  : ");
                    bluetoothConnected = true;
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED
                    .equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
                    bluetoothConnected = false;
                    SQLog.d(logTag, "state == BluetoothAdapter.STATE_OFF  : ");
                }
            }
        }
    }

    /**
     * On API 21 and later the pool is built through AudioAttributes with setLegacyStreamType;
     * older versions use the deprecated constructor with quality 0. The caller owns the pool and
     * must release it.
     */
    private SoundPool createSoundPool(int maxStreams, int streamType) {
        SoundPool soundPool = null;
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(streamType).build();
            soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(maxStreams).build();
        } else {
            soundPool = new SoundPool(maxStreams, streamType, 0);
        }
        return soundPool;
    }

    /**
     * Returns null unless the text has a pay phrase, then a plain number, then the money unit. On
     * success the list is: a ding, an optional channel clip for the first channel phrase that
     * matches, the pay-text clip, the spoken amount and the closing unit. Example: 200.36 gives
     * ding, [channel], pay text, two, hundred, point, three, six, yuan.
     */
    private List<Integer> buildSoundIds(SpeakMessage speakMessage) {
        String speak = speakMessage.getText();
        List<Integer> soundIdsList = null;

        if (containsPayText(speak)) {
            String paytext = SQApplication.getAppContext().getString(R.string.sqsdk_base_pay_text);
            String paytextweixin = SQApplication.getAppContext().getString(R.string.sqsdk_base_pay_text_wexin);
            String paytextzhifubao = SQApplication.getAppContext().getString(R.string.sqsdk_base_pay_text_zhifubao);
            String paytextyinlian = SQApplication.getAppContext().getString(R.string.sqsdk_base_pay_text_yinlian);
            String paytextanhuinongjin = SQApplication.getAppContext().getString(R.string.sqsdk_base_pay_text_anhuinongjin);
            String paymoneyunit = SQApplication.getAppContext().getString(R.string.sqsdk_base_pay_money_unit);

            // Both end indices point at the last character of their phrase. The amount runs from
            // the character after the pay phrase up to, but not including, the unit's last
            // character; for a one-character unit that is exactly the text between the two.
            int paytextStartIndex = speak.indexOf(paytext);
            int paytextEndIndex = paytextStartIndex + paytext.length() - 1;
            int paymoneyunitStartIndex = speak.indexOf(paymoneyunit);
            int paymoneyunitEndIndex = paymoneyunitStartIndex + paymoneyunit.length() - 1;

            // The unit must come after the pay phrase with at least one character between them;
            // otherwise the result stays null.
            if (paymoneyunitEndIndex > paytextEndIndex + 1) {
                String moneyNumber = speak.substring(paytextEndIndex + 1, paymoneyunitEndIndex);
                if (StringUtil.isNumeric(moneyNumber)) {
                    try {
                        //文本+数字格式

                        //构造soundsList
                        soundIdsList = new ArrayList<Integer>();
                        soundIdsList.add(R.raw.sq_ding);

                        //支付类型
                        if (speak.contains(paytextweixin)) {
                            SQLog.d(logTag, "text.contains(paytextweixin)");
                            soundIdsList.add(R.raw.sq_wexin);
                        } else if (speak.contains(paytextzhifubao)) {
                            SQLog.d(logTag, "text.contains(paytextzhifubao)");
                            soundIdsList.add(R.raw.sq_zhifubao);
                        } else if (speak.contains(paytextyinlian)) {
                            SQLog.d(logTag, "text.contains(paytextyinlian)");
                            soundIdsList.add(R.raw.sq_yinlian);
                        } else if (speak.contains(paytextanhuinongjin)) {
                            SQLog.d(logTag, "text.contains(paytextanhuinongjin)");
                            soundIdsList.add(R.raw.sq_anhuinongjin);
                        }
                        soundIdsList.add(R.raw.sq_paytext);

                        String integerPart = "";
                        String decimalPart = "";
                        if (moneyNumber.contains(".")) {
                            int pointIndex = moneyNumber.indexOf(".");
                            integerPart = moneyNumber.substring(0, pointIndex);
                            decimalPart = moneyNumber.substring(pointIndex + 1);
                        } else {
                            integerPart = moneyNumber;
                        }

                        //金额
                        int integerPartSumNum = integerPart.length(); //金额整数部分的数字个数
                        //金额整数部分

                        if (integerPartSumNum > 8) {
                            //整数部超长 直接播放提示音 不特殊播放多少元
                        } else {
                            // An integer part longer than eight digits adds no amount clips and no
                            // closing unit, so only ding, channel and pay text play. A lone 0 is
                            // spoken as zero.
                            if (integerPartSumNum == 1 && integerPart.equals("0")) {
                                //金额为0元
                                soundIdsList.add(R.raw.sq_zero);
                            } else {
                                // Reads the integer part left to right. Example 12345: one then
                                // the index-5 unit, two then thousand (5-1=4), three then hundred,
                                // four then ten, and five with no unit.
                                for (int i = 0; i < integerPartSumNum; i++) {
                                    int pickedNumber = Integer.parseInt(String.valueOf(integerPart.charAt(i)));
                                    // A zero is spoken at most once per run of zeros and never in
                                    // the units place. For 200, the middle 0 adds zero and the
                                    // last 0 is skipped. The removal below then drops that zero,
                                    // leaving two, hundred.
                                    if (pickedNumber == 0) {
                                        if (i >= integerPartSumNum - 1) {
                                            //个位的0不播放
                                            continue;
                                        } else if (soundIdsList.get(soundIdsList.size() - 1) == R.raw.sq_zero) {
                                            //重复的0，不需要放
                                            continue;
                                        } else {
                                            //整数中的0，单独考虑，200.36元这种中间的0
                                            soundIdsList.add(R.raw.sq_zero);
                                            continue;
                                        }
                                    } else {
                                        // In a two-digit amount that starts with 1, the leading
                                        // one is not spoken, so 15 becomes ten, five.
                                        if (!(i == 0 && pickedNumber == 1 && integerPartSumNum == 2)) {
                                            soundIdsList.add(digitSoundIds[pickedNumber]);
                                        }
                                        if (i >= integerPartSumNum - 1) {
                                            //个位，不需要标号位置
                                            continue;
                                        } else if (integerPartSumNum - i == 5) {
                                            //万位
                                            soundIdsList.add(unitSoundIds[5]);
                                        } else if (integerPartSumNum - i > 5) {
                                            //万位以上，按十、百、千读
                                            soundIdsList.add(unitSoundIds[integerPartSumNum - i - 5 + 1]);
                                        } else {
                                            //十、百、千位
                                            soundIdsList.add(unitSoundIds[integerPartSumNum - i]);
                                        }
                                    }
                                }

                                //末尾的0不播放
                                if (soundIdsList.get(soundIdsList.size() - 1) == R.raw.sq_zero) {
                                    // Drops a zero left by a run of zeros that reached the units
                                    // place, as in 200 or 10000.
                                    soundIdsList.remove(soundIdsList.size() - 1);
                                }
                            }

                            //金额小数部分
                            int decimalPartSumNum = decimalPart.length(); //金额小数部分的数字个数
                            // The fraction is spoken unless it is empty or exactly 00, and a final
                            // 0 is dropped. So 50 gives point, five, while 05 gives point, zero,
                            // five.
                            if (decimalPartSumNum > 0 && !decimalPart.equals("00")) {
                                soundIdsList.add(unitSoundIds[1]);
                                for (int i = 0; i < decimalPartSumNum; i++) {
                                    int pickedNumber = Integer.parseInt(String.valueOf(decimalPart.charAt(i)));
                                    if (pickedNumber == 0 && i == decimalPartSumNum - 1) {
                                        //最后一位是0，丢弃
                                        continue;
                                    }
                                    soundIdsList.add(digitSoundIds[pickedNumber]);
                                }
                            }
                            soundIdsList.add(unitSoundIds[0]);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        SQLog.d(logTag, "getPlaySoundIdsList with wrong number index: " + e.getMessage());
                        // Any out-of-range index discards the partial list, so callers get null.
                        soundIdsList = null;
                    }
                } else {
                    SQLog.d(logTag, "getPlaySoundIdsList with wrong number format: " + moneyNumber);
                    //缺少数字部分，不播放
                }
            } else {
                //缺少金额部分和单位，或者文本与数字位置颠倒，不播放
            }
        } else {
            //不是支付文本 不播放
        }
        return soundIdsList;
    }

    /*
    检查文本中是否包含支付播放对应的文本 如果不包含返回false 包含返回true
     */
    private boolean containsPayText(String text) {
        // Matches either the localized pay phrase or a fixed literal phrase. The do-while(false)
        // is only a block that break can leave early.
        boolean isPayText = false;
        do {
            if (text.contains(SQApplication.getAppContext().getString(R.string.sqsdk_base_pay_text))) {
                //包含了支付文本 直接退出
                isPayText = true;
                break;
            }

            if (text.contains("成功收款")) {
                //包含了支付文本 直接退出
                isPayText = true;
                break;
            }
        } while (false);
        return isPayText;
    }

    //构造播放声音列表
    private List<Integer> getSoundIds(SpeakMessage speakMessage) {
        //构造播放声音列表
        List<Integer> soundIdsList = buildSoundIds(speakMessage);
        // A null or empty list becomes a single ding only for urgent messages. Otherwise it is
        // returned as is, and speak plays nothing.
        if (soundIdsList != null && !soundIdsList.isEmpty()) {
            //构造成功 直接返回
        } else if (speakMessage.isUrgent()) {
            //紧急议题 特殊形式的播放一段默认的铃声
            soundIdsList = new ArrayList<Integer>();
            soundIdsList.add(R.raw.sq_ding);
        }
        return soundIdsList;
    }

    /**
     * With a headset connected and SCO off, it switches to communication mode, starts SCO and
     * turns the speakerphone off. With no headset and SCO on, it stops SCO, turns the speakerphone
     * on and picks the mode from bluetoothConnected. Otherwise it changes nothing, so repeated
     * calls from the receiver leave the routing as it is.
     */
    private void updateBluetoothScoState() {
        boolean scoOn = audioManager.isBluetoothScoOn();
        if (isBluetoothHeadsetConnected()) {
            SQLog.d(logTag, "isBluetoothHeadsetConnected : true");
            if (!scoOn) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                audioManager.setSpeakerphoneOn(false);
            }
        } else {
            SQLog.d(logTag, "isBluetoothHeadsetConnected : false");
            if (scoOn) {
                audioManager.setMode(bluetoothConnected ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(true);
            }

        }
    }

    /**
     * Double-checked lazy creation under the class lock; only the first call runs the constructor.
     */
    public static PaySoundPlayer getInstance() {
        if (instance == null) {
            synchronized (PaySoundPlayer.class) {
                if (instance == null) {
                    instance = new PaySoundPlayer();
                }
            }
        }
        return instance;
    }

    // 按当前音频模式选择播放的音频流类型
    private int getAudioMode() {
        // Any mode other than normal or ringtone, such as the in-communication mode set while SCO
        // is on, maps to the voice-call stream.
        int audioMode = AudioManager.STREAM_VOICE_CALL;
        int mode = audioManager.getMode();
        SQLog.d(logTag, "audio mode: " + mode);
        switch (audioManager.getMode()) {
            case AudioManager.MODE_NORMAL:
                audioMode = AudioManager.STREAM_MUSIC;
                break;
            case AudioManager.MODE_RINGTONE:
                audioMode = AudioManager.STREAM_RING;
                break;
            default:
                break;
        }
        return audioMode;
    }

    /**
     * True only when a default adapter exists, is enabled and reports the headset profile as
     * connected; a device without Bluetooth has no adapter and gets false.
     */
    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null
                && bluetoothAdapter.isEnabled()
                && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Returns only after playback ends. Each clip starts from the load callback when its status is
     * 0, so a clip that fails to load is skipped. The sleeps set the timing, not the callbacks:
     * each entry in soundDurations, then 800 ms so the last clip can finish. Example: ding,
     * channel, pay text, two, hundred, yuan takes 1000+1000+1000+350+500+400+800 = 5050 ms.
     */
    private synchronized void playPendingSounds() {
        if (pendingSoundIds != null && !pendingSoundIds.isEmpty()) {
            int type = AudioManager.STREAM_MUSIC;
            int maxVolume = audioManager.getStreamMaxVolume(type);
            int currentVolume = audioManager.getStreamVolume(type);
            SQLog.d(logTag, "speak type : " + type + " " + maxVolume + " " + currentVolume);
            // With SCO on, playback moves to stream 6 so it reaches the headset; the volumes are
            // only logged.
            if (audioManager.isBluetoothScoOn()) {
                // 6: bluetooth SCO stream
                type = 6;
                maxVolume = audioManager.getStreamMaxVolume(type);
                currentVolume = audioManager.getStreamVolume(type);
                SQLog.d(logTag, "sco on,type : " + type + " " + maxVolume + " " + currentVolume);
            }

            final SoundPool soundPool = createSoundPool(255, type);
            float streamVolume = 1f;
            SQLog.d(logTag, "speak: streamVolume " + streamVolume);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    SQLog.d(logTag, "play song ... sampleId : " + sampleId + " status : " + status);
                    if (status == 0) {
                        soundPool.play(sampleId, 1, 1, Integer.MAX_VALUE, 0, 1.0f);
                    }
                }
            });

            try {
                for (int i = 0; i < pendingSoundIds.size(); i++) {
                    int soundId = pendingSoundIds.get(i);
                    soundPool.load(SQApplication.getAppContext(), soundId, 1); //加载
                    Thread.sleep(soundDurations.get(soundId));
                }
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            soundPool.release();
            // Hands back the permit taken in speak, and only after the pool is released, so the
            // next waiting speak call starts on a clean pool.
            speakLock.release();
        }
    }

    //语音播放支付提示
    //speak -> getSoundIds -> playPendingSounds
    public void speak(SpeakMessage speakMessage) {
        List<Integer> soundsList = getSoundIds(speakMessage);
        if (soundsList != null && !soundsList.isEmpty()) {
            //播放
            SQLog.d(logTag, "soundsList.length:" + soundsList.size());

            try {
                // A concurrent caller waits here until the current sequence ends; each caller
                // blocks for its own whole sequence.
                speakLock.acquire();
                pendingSoundIds = soundsList;
                playPendingSounds();
            } catch (InterruptedException e) {
                SQLog.e(logTag, "InterruptedException occur when speak text " + speakMessage.getText(), e);
            }
        } else {
            SQLog.d(logTag, "speak with sounds empty");
        }
    }

    /**
     * Reapplies the music volume saved by maximizeMusicVolume, showing the volume UI. If nothing
     * was saved, the default 0 is applied. Exceptions are swallowed.
     */
    public void restoreMusicVolume() {
        try {
            AudioManager am = (AudioManager) SQApplication.getAppContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            SharedPreferences pref = SQApplication.getAppContext().getSharedPreferences(
                    "phoneSetting", Context.MODE_PRIVATE);
            int phoneMusicSetting = pref.getInt("phoneMusicSetting", 0);
            am.setStreamVolume(AudioManager.STREAM_MUSIC,
                    phoneMusicSetting, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } catch (Exception e) {
        }
    }

    /**
     * Saves the current music volume in preferences, then raises the stream to its maximum.
     * Calling it twice before restoreMusicVolume overwrites the saved value with the maximum.
     */
    public void maximizeMusicVolume() {
        try {
            /*调节音量显示界面*/
            AudioManager am = (AudioManager) SQApplication.getAppContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            /*保存当前声音*/
            SharedPreferences pref = SQApplication.getAppContext().getSharedPreferences(
                    "phoneSetting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("phoneMusicSetting", volume);
            editor.commit();
            am.setStreamVolume(AudioManager.STREAM_MUSIC,
                    maxVol, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } catch (Exception e) {
        }
    }
}
