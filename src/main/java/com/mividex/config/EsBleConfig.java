/*
 * Keeps BLE tuning values in step between DeviceQuirks and the private BleParam SharedPreferences.
 * The single instance is built on the first getInstance call. Its constructor pushes stored
 * preference values into DeviceQuirks via setDefaultParam, then loads bleConfig.xml from assets
 * into the static xml tree. configBLE can later apply a per-model override from that file when
 * Build.MODEL matches a phone entry. Each setter writes DeviceQuirks first and then commits the
 * matching preference key, and each getter reads the preference, falling back to a DeviceQuirks
 * value when the key is absent.
 */
package com.mividex.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.mividex.driver.bluetooth.DeviceQuirks;
import com.mividex.util.FileUtil;
import com.mividex.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EsBleConfig {

    /**
     * One phone entry from bleConfig.xml. As a non-static inner class, it can only be created
     * through an EsBleConfig instance.
     */
    public class SpecialPhone {
        public boolean defaultWriteType; // 默认为false
        public int delay; //数据写后延时
        public String model;
    }

    private static final String CONFIG_FILE_NAME = "bleConfig.xml";
    private static final String ELEM_PHONE = "phone";
    private static final String ATTR_MODEL = "model";
    private static final String ATTR_WRITE_DEFAULT_TYPE = "write_default_type";
    private static final String ATTR_DELAY = "delay";
    private static final int DEFAULT_DELAY = 0;
    private static final int DEFAULT_WRITE_TYPE = 0;

    private final String TAG = EsBleConfig.class.getSimpleName();
    private static EsBleConfig mInstance = null;
    /**
     * Static and set by the constructor. It stays null if the asset cannot be read, which makes
     * getPhoneList return null.
     */
    private static XMLElement xml = null;

    private Context mContext = null;

    /**
     * Double-checked locking creates one instance. The context from the first call is used, and
     * contexts passed later are ignored.
     */
    public static EsBleConfig getInstance(Context context){
        if (mInstance == null){
            synchronized(EsBleConfig.class){
                if (mInstance == null){
                    mInstance = new EsBleConfig(context);
                }
            }
        }
        return mInstance;
    }

    private EsBleConfig(Context context){
        // Holding the application context means the long-lived instance does not pin the caller's
        // Activity.
        mContext = context.getApplicationContext();
        // Runs before the XML is read, so stored preferences reach DeviceQuirks even when
        // bleConfig.xml is absent.
        setDefaultParam();

        try {
            InputStream assetsFile = FileUtil.openAssetsFile(mContext,CONFIG_FILE_NAME);
            xml = new XMLElement(assetsFile);
            assetsFile.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i(TAG,"read bleConfig file failed");
        }

    }

    /**
     * Returns null rather than an empty list when there is no file, no phone element or no entry.
     * write_default_type counts as true only when it parses to 1, so 0, 2 or text all give false.
     */
    private List<SpecialPhone> getPhoneList(){
        if (xml == null) {
            return null;
        }

        List<XMLElement> children = xml.getChildrenByName(ELEM_PHONE);
        if (children == null){
            return null;
        }

        List<SpecialPhone> phones = new ArrayList<SpecialPhone>(children.size());

        for (XMLElement e : children){
            SpecialPhone p = new SpecialPhone();
            p.model = e.getAttribute(ATTR_MODEL);
            p.defaultWriteType = parseInt(e.getAttribute(ATTR_WRITE_DEFAULT_TYPE),DEFAULT_WRITE_TYPE) == 1;
            p.delay = parseInt(e.getAttribute(ATTR_DELAY),DEFAULT_DELAY);
            phones.add(p);
        }

        if (phones.size() > 0){
            return phones;
        }
        LogUtil.i("there is no model in bleConfig file");
        return null;
    }


    /**
     * Null or empty input returns the default, and so does input that fails to parse after
     * trimming. For example, delay=" 50 " gives 50 and delay="x" gives 0.
     */
    private int parseInt(String s, int defValue){
        if (TextUtils.isEmpty(s)){
            return defValue;
        }
        int result = defValue;
        try {
            result = Integer.parseInt(s.trim());
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * commit writes synchronously, so both values are stored when this returns.
     */
    private void updateParam(boolean writeType,int delay){
        SharedPreferences bleParam = mContext.getSharedPreferences("BleParam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = bleParam.edit();
        editor.putBoolean("writeType", writeType);
        editor.putInt("sendDatadelay", delay);
        editor.commit();
    }

    //读取蓝牙参数
    public byte[] GetBleParam(){
        boolean[] flags;
        int[] blelevel;
        boolean[] overriddenFlag;
        int[] overriddenValue;
        boolean[] overriddenWriteFlag;
        flags = new boolean[1];
        blelevel = new int[1];
        overriddenFlag = new boolean[1];
        overriddenValue = new int[1];
        overriddenWriteFlag = new boolean[1];
        // The five one-element arrays are read back after readState, so any slot it does not set
        // stays false or 0.
        DeviceQuirks.readState(flags, blelevel,
                overriddenFlag, overriddenValue, overriddenWriteFlag);
        // Byte 0 is the flag, bytes 1-4 hold blelevel big-endian, byte 5 is the override flag,
        // bytes 6-9 hold the override value big-endian, and byte 10 is the write flag. A level of
        // 300 (0x12C) packs as 00 00 01 2C.
        byte[] param = new byte[11];

        param[0] = (flags[0]) ? (byte)1 : (byte)0;
        param[1] = (byte)((blelevel[0] >>> 24) & 0xFF);
        param[2] = (byte)((blelevel[0] >>> 16) & 0xFF);
        param[3] = (byte)((blelevel[0] >>> 8) & 0xFF);
        param[4] = (byte)(blelevel[0] & 0xFF);
        param[5] = (overriddenFlag[0])?(byte)1:(byte)0;
        param[6] = (byte)((overriddenValue[0] >>> 24) & 0xFF);
        param[7] = (byte)((overriddenValue[0] >>> 16) & 0xFF);
        param[8] = (byte)((overriddenValue[0] >>> 8) & 0xFF);
        param[9] = (byte)(overriddenValue[0] & 0xFF);
        param[10] = (overriddenWriteFlag[0])?(byte)1:(byte)0;
        return param;
    }
    //存储蓝牙参数
    public void SetBleParam(boolean isWriteAsk,int lStopTime){
        // DeviceQuirks is updated before the preferences, and writeType and sendDatadelay are
        // committed together.
        DeviceQuirks.setOverride(isWriteAsk, lStopTime);
        //将参数更新到sharedPrefence里
        updateParam(isWriteAsk,lStopTime);
    }

    public void configBLE() {
        // Matching is case-insensitive on Build.MODEL and stops at the first match. The override
        // goes only to DeviceQuirks, not to BleParam, so getWriteTye and getDelayAfterWrite keep
        // returning the stored values.
        List<SpecialPhone> plist = getPhoneList();
        if (plist == null){
            return;
        }
        String mode = Build.MODEL;
        for (SpecialPhone p : plist){
            if (mode.equalsIgnoreCase(p.model)){
                LogUtil.i("special phone: " + mode);
                DeviceQuirks.setOverride(p.defaultWriteType,p.delay);
                break;
            }
        }
    }

    public int getDelayAfterWrite(){
        SharedPreferences bleParam = mContext.getSharedPreferences("BleParam", Context.MODE_PRIVATE);
        // The constructor's setDefaultParam commits writeType and sendDatadelay, so these keys
        // exist once the instance is built. The DeviceQuirks fallback here and in getWriteTye
        // applies only if those preferences are removed elsewhere.
        int result = bleParam.getInt("sendDatadelay", DeviceQuirks.getValue());
        return result;
    }

    public int getDiscoverServiceDelay(){
        SharedPreferences bleParam = mContext.getSharedPreferences("BleParam", Context.MODE_PRIVATE);
        // discoverServiceDelay, MaxInterval and MinInterval are stored only by their setters, so
        // until a setter runs the DeviceQuirks value is returned.
        int result = bleParam.getInt("discoverServiceDelay", DeviceQuirks.getLevel());
        return result;
    }

    public int getMaxInterval(){
        SharedPreferences bleParam = mContext.getSharedPreferences("BleParam", Context.MODE_PRIVATE);
        int result = bleParam.getInt("MaxInterval", DeviceQuirks.getSize());
        return result;
    }

    public int getMinInterval(){
        SharedPreferences bleParam = mContext.getSharedPreferences("BleParam", Context.MODE_PRIVATE);
        int result = bleParam.getInt("MinInterval", DeviceQuirks.getLimit());
        return result;
    }

    public boolean getWriteTye(){
        SharedPreferences bleParam = mContext.getSharedPreferences("BleParam", Context.MODE_PRIVATE);
        boolean result = bleParam.getBoolean("writeType", DeviceQuirks.getOverrideFlag());
        return result;
    }

    public void setDefaultParam(){
        SharedPreferences bleParam = mContext.getSharedPreferences("BleParam", Context.MODE_PRIVATE);
        // Missing keys read as false and 0, so on a fresh install DeviceQuirks gets level 0 and an
        // override of false and 0, and SetBleParam then commits those two values.
        boolean WrigtType = bleParam.getBoolean("writeType", false);
        int sendDatadelay = bleParam.getInt("sendDatadelay", 0);
        int discoverServiceDelay = bleParam.getInt("discoverServiceDelay", 0);
        DeviceQuirks.setLevel(discoverServiceDelay);
        SetBleParam(WrigtType, sendDatadelay);
    }

    public void setDelayAfterWrite(int delay){
        DeviceQuirks.setOverrideValue(delay);
        SharedPreferences bleParam = mContext.getSharedPreferences("BleParam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = bleParam.edit();
        editor.putInt("sendDatadelay", delay);
        editor.commit();
    }

    public void setDiscoverServiceDelay(int discoverServiceDelay){
        DeviceQuirks.setLevel(discoverServiceDelay);
        SharedPreferences bleParam = mContext.getSharedPreferences("BleParam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = bleParam.edit();
        editor.putInt("discoverServiceDelay", discoverServiceDelay);
        editor.commit();
    }

    public void setMaxInterval(int MaxInterval){
        DeviceQuirks.setSize(MaxInterval);
        SharedPreferences bleParam = mContext.getSharedPreferences("BleParam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = bleParam.edit();
        editor.putInt("MaxInterval", MaxInterval);
        editor.commit();
    }

    public void setMinInterval(int MinInterval){
        DeviceQuirks.setLimit(MinInterval);
        SharedPreferences bleParam = mContext.getSharedPreferences("BleParam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = bleParam.edit();
        editor.putInt("MinInterval", MinInterval);
        editor.commit();
    }

    public void setWriteTye(boolean writeType){
        DeviceQuirks.setOverrideFlag(writeType);
        SharedPreferences bleParam = mContext.getSharedPreferences("BleParam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = bleParam.edit();
        editor.putBoolean("writeType", writeType);
        editor.commit();
    }
}
