/*
 * Keeps a single int, exposed as the sample rate, and persists it under key p0 of a private
 * SharedPreferences file. loadParams returns -1 when nothing was stored. saveParams writes only
 * values of 1 or more, so the reserved values 0 and -1 are never persisted through this class.
 */
package caltarix.device.audio.android.audio.v3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手机的音频参数（采样率）.<br/>
 * 保存在SharedPreferences，键值对存储.
 *
 */
public class SP_UpParams_Phone {

    private static final String SP_FILE = "SP_UpParams_Phone";

    private static final String[] keys = new String[1];
    static {
        keys[0] = "p0";
    }

    /** 采样率. -1表示无效.0也保留.*/
    private int i_sampleRate = -1;

    /**
     * rateCode.<br/>
     * <= 0 保留.
     * @param val >= 1 有效.
     */
    public void putSampleRate(int val) {
        // Stores the value without a check; validity is enforced only later, when saveParams calls
        // isValid.
        i_sampleRate = val;
    }

    /**
     * rateCode. <= 0 保留.
     * @return >= 1 有效.
     */
    public int getSampleRate() {
        return i_sampleRate;
    }

    /**
     * 加载参数保存的本地数据.
     */
    public static SP_UpParams_Phone loadParams(Context context) {
        SP_UpParams_Phone atp = new SP_UpParams_Phone();
        // Read!
        SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        // A missing key yields -1, the same value a fresh instance starts with. isValid therefore
        // reports false until a value of 1 or more has been saved.
        atp.i_sampleRate = sp.getInt(keys[0], -1);
        String s = "i_sampleRate=" + atp.i_sampleRate + ", ";
        System.out.println("load SP_UpParams_Phone [" + s + "]");
        return atp;
    }

    /**
     * 参数保存到本地.
     * <br/>
     * 注意：只有rateCode有效才执行保存操作.<br/>
     * 如果要强制保存，应对参数特殊处理，使其有效. 这样，即使是空白状态也需要需要能保存.
     */
    public void saveParams(Context context) {
        if (!isValid()) {
            System.out.println("不执行保存. (!isValid())");
            return;
        }
        // Save!
        SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(keys[0], this.i_sampleRate);
        // commit is synchronous. The log line after it runs whether or not the write succeeded.
        editor.commit();
        String s = "i_sampleRate=" + this.i_sampleRate + ", ";
        System.out.println("save SP_UpParams_Phone [" + s + "]");
    }

    /**
     * rateCode是否有效.
     * <br>
     * @return i_sampleRate >= 1
     */
    public boolean isValid() {
        return i_sampleRate >= 1;
    }
}
