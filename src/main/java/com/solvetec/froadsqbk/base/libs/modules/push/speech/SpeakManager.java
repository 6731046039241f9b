/*
 * Plays spoken messages through PaySoundPlayer, each on a new thread. It drops messages older than
 * five minutes. It allows at most three plays in a row when each comes within ten seconds of the
 * previous one.
 */
package com.solvetec.froadsqbk.base.libs.modules.push.speech;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.audio2.PaySoundPlayer;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

public class SpeakManager {
    private static final String TAG = SpeakManager.class.getSimpleName();

    private int maxPerWindow = 3;
    private long expireMillis = 5 * 60 * 1000;
    /**
     * Measured from the last message actually spoken, so the window slides with each play rather
     * than being fixed.
     */
    private long windowMillis = 10 * 1000;

    /**
     * Zero until the first play, which makes the first call count as inside the window.
     */
    private long lastSpeakTime;
    private int spokenCount = 0;

    private static SpeakManager instance;

    private SpeakManager() {
        PaySoundPlayer.getInstance();
    }

    public static SpeakManager getInstance() {
        if (instance == null) {
            instance = new SpeakManager();
        }
        return instance;
    }

    private boolean isWithinWindow(long count) {
        return lastSpeakTime == 0 || Math.abs(count - lastSpeakTime) <= windowMillis;
    }

    /**
     * Example: plays at 0 s, 4 s and 6 s raise spokenCount to 3. A message at 8 s is dropped and
     * lastSpeakTime stays at 6 s. A message at 17 s is 11 s after that, so the count resets to 1
     * and it plays.
     */
    public void speak(SpeakMessage msg) {
        if (!StringUtils.isEmpty(msg.getText())) {
            long currentMillis = System.currentTimeMillis();
            if (currentMillis - msg.getTimestamp() > expireMillis) {
                SQLog.d(TAG, "will not speak,message is expired:" + msg.getText());
                return;
            }
            //出于繁忙状态中
            if (isWithinWindow(currentMillis)) {
                if (spokenCount < maxPerWindow) {
                    spokenCount++;
                } else {
                    return;
                }
            } else {
                spokenCount = 1;
            }
            new Thread(new SpeakTask(msg)).start();
            lastSpeakTime = currentMillis;
        }
    }

    /**
     * timestamp is parsed as epoch milliseconds; a blank or non-numeric value falls back to now,
     * so the message is never treated as expired.
     */
    public void speakText(String msg, String timestamp) {
        long pushMilis = System.currentTimeMillis();
        if (!StringUtils.isEmpty(timestamp)) {
            try {
                pushMilis = Long.parseLong(timestamp.trim());
            } catch (Exception e) {
                pushMilis = System.currentTimeMillis();
            }
        }
        speak(new SpeakMessage(msg, pushMilis).setUrgent(true));
    }


}
