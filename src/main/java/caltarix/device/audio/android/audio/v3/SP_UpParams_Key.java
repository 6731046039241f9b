/*
 * Holds an 11-byte block of upstream parameters and persists it to a private SharedPreferences
 * file, one int entry per byte under keys p0 to p10. GetDefault maps a preset id to a newly built
 * block. The ids come from a static counter; two ids get filled arrays and any other id yields
 * null. loadParams reads every key back and falls back to 255 for any key that is absent, so a
 * store that was never saved gives an all-0xFF block that isValid rejects. saveParams writes only
 * when isValid passes, so loading and then saving a blank store writes nothing.
 */
package caltarix.device.audio.android.audio.v3;

import android.content.Context;
import android.content.SharedPreferences;

import caltarix.device.audio.j2se.data.Convertor;

/**
 * 上行参数（11字节）.<br/>
 * 保存在SharedPreferences，键值对存储.
 *
 */
public class SP_UpParams_Key {

    /**
     * Counter used by GetId. The static initializers below run in textual order after this one, so
     * DEFAULT_2FSK gets 1, DEFAULT_3FSK 2, DEFAULT_ASK 3 and DEFAULT_M 4; reordering the
     * declarations changes the ids.
     */
    public static int id = 1;
    public static final int DEFAULT_2FSK = GetId();
    public static final int DEFAULT_3FSK = GetId();
    public static final int DEFAULT_ASK = GetId();
    public static final int DEFAULT_M = GetId();

    /**
     * Compares the id with each preset constant in turn and builds a new array on every call, so a
     * caller may modify the returned values without affecting later calls. An id with no builder
     * branch returns null.
     */
    public static SP_UpParams_Key GetDefault(int id_defaultSerial) {
        SP_UpParams_Key out = null;
        if (DEFAULT_2FSK == id_defaultSerial) {
            out = GetDefault11B_2FSK();
        } else if (DEFAULT_3FSK == id_defaultSerial) {
            out = GetDefault11B_3FSK();
        } else if (DEFAULT_ASK == id_defaultSerial) {
            ;
        }
        return out;
    }

    private static int GetId() {
        return id++;
    }

    private static SP_UpParams_Key GetDefault11B_2FSK() {
        // Only the listed indices are assigned; indices 7 and 8 keep the zero that a new byte
        // array starts with. The 3FSK builder below uses the same layout.
        byte[] ba_data = new byte[11];
        ba_data[0] = (byte) 0X01;
        ba_data[1] = (byte) 0X44;
        ba_data[2] = (byte) 0X24;
        ba_data[3] = (byte) 0X00;
        ba_data[4] = (byte) 0X06;
        ba_data[5] = (byte) 0X40;
        ba_data[6] = (byte) 0X06;
        ba_data[9] = (byte) 0X05;
        ba_data[10] = (byte) 0X20;
        SP_UpParams_Key params = new SP_UpParams_Key();
        params.values = ba_data;
        return params;
    }

    private static SP_UpParams_Key GetDefault11B_3FSK() {
        byte[] ba_data = new byte[11];
        ba_data[0] = (byte) 0X04;
        ba_data[1] = (byte) 0X41;
        ba_data[2] = (byte) 0X24;
        ba_data[3] = (byte) 0X80;
        ba_data[4] = (byte) 0X05;
        ba_data[5] = (byte) 0XC0;
        ba_data[6] = (byte) 0X06;
        ba_data[9] = (byte) 0X02;
        ba_data[10] = (byte) 0X20;
        SP_UpParams_Key params = new SP_UpParams_Key();
        params.values = ba_data;
        return params;
    }

    private static final String SP_FILE = "KeyUpParams";

    /**
     * Byte i of values is stored under keys[i]. The length of 11 is also the size loadParams
     * allocates and the size isValid demands.
     */
    private static final String[] keys = new String[11];
    static {
        keys[0] = "p0";
        keys[1] = "p1";
        keys[2] = "p2";
        keys[3] = "p3";
        keys[4] = "p4";
        keys[5] = "p5";
        keys[6] = "p6";
        keys[7] = "p7";
        keys[8] = "p8";
        keys[9] = "p9";
        keys[10] = "p10";
    }

    /**
     * Private, so instances come only from the preset builders and loadParams.
     */
    private SP_UpParams_Key() {
        ;
    }

    /** 数据 */
    public byte[] values;

    /**
     * 加载参数保存的本地数据.
     */
    public static SP_UpParams_Key loadParams(Context context) {
        // Read!
        SP_UpParams_Key atp = new SP_UpParams_Key();
        atp.values = new byte[keys.length];
        SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        for (int i = 0; i < keys.length; i++) {
            // getInt returns 255 for a missing key, and the cast to byte turns it into 0xFF, which
            // is the blank marker that isValid checks in p0.
            atp.values[i] = (byte) sp.getInt(keys[i], 255);
        }
        System.out.println("load KeyUpParams = " + Convertor.ByteArray.ToHexString(atp.values));
        return atp;
    }

    /**
     * 参数保存到本地.
     * <p>
     * 注意：只有参数有效才执行保存操作.<br/>
     * 如果要强制保存，应对参数特殊处理，使其有效. 这样，即使是空白状态也需要需要能保存.
     */
    public void saveParams(Context context) {
        // A null, wrongly sized or blank block is dropped here, before the editor is opened, so no
        // key is written.
        if (!isValid()) {
            System.out.println("不执行保存. (!isValid())");
            return;
        }
        // Save!
        System.out.println("save KeyUpParams = " + Convertor.ByteArray.ToHexString(this.values));
        SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (int i = 0; i < keys.length; i++) {
            // putInt receives the sign-extended byte, so 0xC0 is stored as -64; the cast in
            // loadParams narrows it back to 0xC0.
            editor.putInt(keys[i], this.values[i]);
        }
        // commit writes synchronously; its boolean result is not checked here.
        editor.commit();

    }

    /**
     * 参数是否有效.
     * <br>
     * 这里只简单地判断长度是否匹配、p0是否被设置.如果遇到某个字节出现问题，该函数判断不出来.
     */
    public boolean isValid() {
        // Treats p0 equal to 0xFF as blank. That is exactly what loadParams produces for a key
        // that was never saved, so a fresh load stays invalid until p0 is given another value.
        return null != this.values // !null
                && (11 == this.values.length) // len == 11
                && ((byte) 0XFF != this.values[0]) // p0 != 0XFF
                ;
    }
}
