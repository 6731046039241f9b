/*
 * Works out where the NFC antenna sits on the running device, as UP, MID, DOWN or UNKNOW, by
 * looking up Build.MODEL in a per-brand table of model-to-position entries. When the class loads,
 * it parses the embedded JSON, flattens every brand array into the shared list, and caches the
 * lookup result in position. refresh later reloads the table on a disk IO thread, from the app's
 * files directory or its assets, and then recomputes the cache. getNFCPosition only returns that
 * cached value.
 */
package cn.com.solvetec.eid.unify.utils;

import android.content.Context;
import android.os.Build;

import cn.com.solvetec.eid.unify.bean.NFCPositionBean;

import com.cn.solvetec.clouddecodingsdk.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * nfc 位置 获取
 */
public class NFCPositionUtils {

    /**
     * Built-in table used at class load. Each brand maps to an array of one-key objects whose
     * value 1, 2 or 3 matches UP, MID or DOWN. A duplicated model, such as DE106 with 2 and later
     * 1, resolves to the first entry met in the flattened order, here 2.
     */
    private static final String json = "{" +
            "\"version\":1," +
            "\"huawei\":[{\"EML-TL00\":1},{\"RNE-AL100\":1},{\"BLA-AL00\":1},{\"Lon-Al00\":1}," +
            "{\"HWI-AL00\":1},{\"LYA-AL00\":1},{\"HMA-AL00\":1},{\"ALP-AL00\":1}," +
            "{\"CLT-AL00\":1},{\"MHA-AL00\":1},{\"VTR-AL00\":1},{\"VKY-AL00\":1}," +
            "{\"MT7-TL10C00B561\":1},{\"HUAWEI NXT-AL10\":1},{\"LIO-AL00\":1},{\"ALP-TL00\":1}]," +
            "\"honor\":[{\"NTS-AL00\":2},{\"RVL-AL09\":1},{\"STF-AL 10\":1},{\"DUK-AL20\":1}," +
            "{\"COL-AL10\":1},{\"KNT-AL20\":1},{\"NTS-AL00\":2},{\"BKL-AL00\":2}]," +
            "\"xiaomi\":[{\"Redmi K30 5G\":1},{\"mi5s\":1},{\"mi note2\":1},{\"MI 5s Plus\":1}," +
            "{\"MI5\":1},{\"MIX\":1},{\"MIX2\":1},{\"MI 8\":1},{\"MI 6\":1},{\"mix3\":1}]," +
            "\"oppo\":[{\"oppoA37t\":1},{\"PCRM00\":1}]," +
            "\"vivo\":[{\"V1981A\":1}]," +
            "\"realme\":[]," +
            "\"meizu\":[{\"pro 5\":1}]," +
            "\"oneplus\":[{\"KB2000\":1},{\"ONEPLUS A3010\":1},{\"oneplus A5010\":1}]," +
            "\"samsung\":[{\"SM-G9500\":2},{\"SM-G8850\":2},{\"SM-G9600/DS\":2},{\"SM-J7008\":2}," +
            "{\"Sm-c7000\":1},{\"SM-G9250\":2},{\"SM-G9208\":1},{\"SM-N9600\":3},{\"SM-C5010\":1}," +
            "{\"SM-G9350\":2},{\"SM-J3110\":3},{\"SM-C5010\":1},{\"SM-N9500\":1},{\"SM-N9200\":2},{\"SM-J5008\":3}]," +
            "\"other\":[{\"OS105\":3},{\"DE106\":2},{\"SM801\":2},{\"HTC U-3W\":1},{\"LEX720\":1}," +
            "{\"LG-H930DS\":2},{\"TA-1052\":1},{\"TA-1041\":1},{\"XT1799-2\":1},{\"Nx569H\":1}," +
            "{\"Pixel 2 XL\":1},{\"Pixel XL\":1},{\"Pixel 2\":1},{\"NX531J\":1},{\"SM901\":1}," +
            "{\"DE106\":1},{\"M7\":1},{\"NX508J\":1},{\"x900\":3},{\"Nx569J\":1}]" +
            "}";
    private static final String TAG = "NFCPositionUtils";

    /**
     * 返回的机型位置的key
     */
    public static final String UP = "1";
    public static final String MID = "2";
    public static final String DOWN = "3";
    public static final String UNKNOW = "-1";
    /**
     * Flattened entries in the form {"MODEL":n}, filled by parseJson and emptied by every
     * refreshGetNFCPosition call, so each lookup needs a parseJson run just before it.
     */
    private static List<String> list = new ArrayList<>();
    /**
     * Cached result that refresh overwrites from a background thread, so a read made right after
     * calling refresh may still give the earlier value.
     */
    private static String position;
    public static final String FILENAME = "nfcPosition.json";

    static {
        // Parsing must come first, because the lookup reads list and returns UNKNOW when the list
        // is empty.
        parseJson(getModel(json));
        position = refreshGetNFCPosition();
    }

    @NotNull
    private static String getJsonFromInputStream(InputStream inputStream) throws IOException {
        TMKeyLog.d(TAG,"getJsonFromInputStream() called with: inputStream = [" + inputStream + "]");
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder jsonSB = new StringBuilder();
        // Lines are joined with no separator, which leaves JSON valid since line breaks only act
        // as whitespace there.
        while ((line = in.readLine()) != null) {
            jsonSB.append(line);
        }
        // Closing the reader also closes the stream passed in.
        in.close();
        return jsonSB.toString();
    }

    /**
     * 解析
     */
    @Nullable
    private static NFCPositionBean getModel(String json) {
        NFCPositionBean eidPhoneModel = null;
        // Any parse exception is logged and becomes a null result, which parseJson treats as
        // failure.
        try {
            eidPhoneModel = GsonUtils.fromJson(json, NFCPositionBean.class);
        } catch (Exception e) {
            TMKeyLog.e(TAG,"parseJson: error " + e.getMessage());
        }
        return eidPhoneModel;
    }

    /**
     * 获取机型位置 {@link #UP},
     * {@link #MID},
     * {@link #DOWN}
     *
     * @return 位置
     */
    public static String getNFCPosition() {
        return position;
    }

    public static List<String> listJsonObjToStr(List<JsonObject> list1) {
        // Gson prints each one-key object compactly, e.g. {"MI 8":1}, which is the text form
        // refreshGetNFCPosition later takes apart.
        List<String> list = new ArrayList<>(list1.size());
        for (int i = 0; i < list1.size(); i++) {
            list.add(list1.get(i).toString());
        }
        return list;
    }

    /**
     * 解析Json
     *
     * @param eidPhoneModel 自定义对象
     */
    private static boolean parseJson(NFCPositionBean eidPhoneModel) {
        TMKeyLog.d(TAG,"parseJson() called with: eidPhoneModel = [" + eidPhoneModel + "]");
        // On null the list keeps whatever it held, and false tells refresh not to recompute the
        // position.
        if (eidPhoneModel == null) {
            return false;
        }
        List<String> listHuawei = listJsonObjToStr(eidPhoneModel.getHuawei());
        List<String> listHonor = listJsonObjToStr(eidPhoneModel.getHonor());
        List<String> listXiaomi = listJsonObjToStr(eidPhoneModel.getXiaomi());
        List<String> listOppo = listJsonObjToStr(eidPhoneModel.getOppo());
        List<String> listVivo = listJsonObjToStr(eidPhoneModel.getVivo());
        List<String> listRealme = listJsonObjToStr(eidPhoneModel.getRealme());
        List<String> listMeizu = listJsonObjToStr(eidPhoneModel.getMeizu());
        List<String> listOneplus = listJsonObjToStr(eidPhoneModel.getOneplus());
        List<String> listSamsung = listJsonObjToStr(eidPhoneModel.getSamsung());
        List<String> listOther = listJsonObjToStr(eidPhoneModel.getOther());


        // Clearing first makes a reload replace the table instead of appending to it; the brand
        // order below decides which duplicate model wins.
        list.clear();
        list.addAll(listHuawei);
        list.addAll(listHonor);
        list.addAll(listXiaomi);
        list.addAll(listOppo);
        list.addAll(listVivo);
        list.addAll(listRealme);
        list.addAll(listMeizu);
        list.addAll(listOneplus);
        list.addAll(listSamsung);
        list.addAll(listOther);
        TMKeyLog.d(TAG,"parseJson() called list == " + list);
        return true;
    }

    /**
     * 刷新机型位置
     * @param context
     */
    public static void refresh(Context context) {
        TMKeyLog.d(TAG,"refresh() called with: context = [" + context + "]");
        AppExecutors.getAppExecutors().postDiskIOThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NFCPositionBean model =null;
                    File file = new File(context.getFilesDir(), FILENAME);
                    if (file.exists()) {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        String json = getJsonFromInputStream(fileInputStream);
                        model = getModel(json);

                        //比较版本
                        if(model!=null){
                            // A stored table gives way to the bundled asset only when the asset's
                            // version is strictly higher; equal versions keep the stored file.
                            InputStream open = context.getAssets().open(FILENAME);
                            if (open != null) {
                                NFCPositionBean modelAssets = getModel(getJsonFromInputStream(open));
                                if(modelAssets!=null && model.getVersion()< modelAssets.getVersion()){
                                    model = modelAssets;
                                }
                            }
                        }else{
                            // A stored file that fails to parse falls back to the bundled asset.
                            InputStream open = context.getAssets().open(FILENAME);//本地assets
                            if (open != null) {
                                model = getModel(getJsonFromInputStream(open));
                            }
                        }
                    } else {
                        InputStream open = context.getAssets().open(FILENAME);//本地assets
                        if (open != null) {
                            model = getModel(getJsonFromInputStream(open));
                        }
                    }
                    // If the chosen source fails to parse, parseJson returns false and the
                    // previous position stays.
                    boolean parseJson = parseJson(model);
                    if (parseJson) {
                        position = refreshGetNFCPosition();
                    }
                } catch (FileNotFoundException e) {
                    // A missing asset or a read error ends the task here, also leaving position
                    // unchanged.
                    ThrowableExtension.printStackTrace(e);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    private static String refreshGetNFCPosition(){
        // Quotes are added so the model can equal the key, which keeps its quotes when cut from
        // the entry text.
        String model = "\"" + StringUtil.tirmALL(Build.MODEL) + "\"";
        TMKeyLog.d(TAG,"refreshGetNFCPosition() called Build.MODEL " + model);
        if (!StringUtil.isEmpty(model)) {
            TMKeyLog.d(TAG,"refreshGetNFCPosition() called list == " + list);
            for (String str : list) {
                TMKeyLog.d(TAG,"refreshGetNFCPosition : str before " + str);
                // Trace: {"SM-N9600":3} loses its braces to become "SM-N9600":3, then splits into
                // "SM-N9600" with quotes and 3, so a device reporting SM-N9600 yields "3", i.e.
                // DOWN.
                str = str.substring(1, str.length() - 1);
                TMKeyLog.d(TAG,"refreshGetNFCPosition : str after " + str);
                // A colon inside a model name would end the key early, so keys must not contain
                // one.
                String[] data = str.split(":");
                // Local variable that shadows the cached field; it stays UNKNOW unless this
                // entry's key matches.
                String position = UNKNOW;
                String key = StringUtil.tirmALL(data[0]);
                TMKeyLog.d(TAG,"refreshGetNFCPosition :  tirm " + key);
                if (model.equalsIgnoreCase(key)) {
                    position = StringUtil.tirmALL(data[1]);
                }
                // Only a value of 1, 2 or 3 ends the search; a matched entry holding any other
                // value lets the scan go on.
                if (position.equalsIgnoreCase(UP) || position.equalsIgnoreCase(MID) || position.equalsIgnoreCase(DOWN)) {
                    // The list is emptied after each lookup, whether or not a match is found.
                    list.clear();
                    return position;
                }
            }
            list.clear();
            return UNKNOW;
        }
        return UNKNOW;
    }
}
