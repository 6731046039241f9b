/*
 * Decides whether the current device may create an eID by matching the device model against a
 * whitelist, with a server query as fallback. Class loading parses the built-in JSON into the
 * shared list and computes the shared canCreateESE flag. refresh can later replace the list from a
 * stored or bundled JSON file on a disk thread and recompute the flag. isCanCreateESE returns the
 * flag when it is already true; otherwise it consults the cached server reply and, if none is
 * usable or it has expired, calls the server through the injected service and waits briefly for
 * the answer.
 */
package com.solvetec.libreadcard.constants;

import android.content.Context;
import android.os.Build;
import android.os.ConditionVariable;

import cn.com.solvetec.eid.unify.utils.GsonUtils;
import cn.com.solvetec.eid.unify.utils.NumberParseUtils;
import cn.com.solvetec.eid.unify.utils.SPManager;
import cn.com.solvetec.eid.unify.utils.StringUtil;

import com.cn.solvetec.clouddecodingsdk.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.SQApplication;
import com.solvetec.froadeid.base.libs.core.DataJsonObject;
import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.sdk.IBIPService;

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

public class HaveEidPhoneConsts {

    private static final String TAG = "HaveEidPhoneConsts";
    /**
     * 手机型号配置的服务器查询结果缓存
     */
    public static final String SP_PHONE_UPDATE_TIME = "HaveEidPhoneConsts_SP_PHONE_UPDATE_TIME";

    /**
     * Built-in whitelist parsed at class load, so a local result exists before refresh reads any
     * file and before a service is set.
     */
    private static final String json = "{\"version\":1,\"huawei\":[\"OCE-AN10\",\"NOH-AN00\",\"NOP-AN00\",\"NOH-AN01\",\"TAS-AL00\",\"TAS-AN00\",\"LIO-AN00\",\"LIO-AN00P\",\"LIO-AL00\",\"HMA-AL00\",\"HMA-TL00\",\"LYA-AL00\",\"LYA-AL10\",\"LYA-AL00P\",\"EVR-AN00\",\"ALP-AL00\",\"ALP-TL00\",\"BLA-AL00\",\"BLA-TL00\",\"ANA-AN00\",\"ELS-AN00\",\"ELE-AL00\",\"VOG-AL00\",\"EML-AL00\",\"EML-TL00\",\"CLT-AL00\",\"CLT-TL00\",\"TAH-AN00m\",\"NEO-AL00\",\"WLZ-AN00\",\"SEA-AL10\",\"ANG-AN00\",\"CDY-AN00\",\"JER-AN20\",\"JEF-AN20\",\"JER-AN10\",\"JEF-AN00\",\"WLZ-AL10\",\"BRQ-AN00\",\"EVR-AL00\",\"CET-AL00\",\"DCO-AL00\",\"JAD-AL00\",\"CEY-AN00\"],\"honor\":[\"YAL-AL00\",\"YAL-AL10\",\"COL-AL10\",\"OXF-AN00\",\"OXF-AN10\",\"PCT-AL10\",\"BKL-AL20\",\"TNY-AL00\",\"RVL-AL09\",\"BMH-AN10\",\"BMH-AN20\",\"EBG-AN10\",\"EBG-AN00\",\"YOK-AN10\"],\"xiaomi\":[\"Mi 9 Pro 5G\",\"Redmi K30 5G\",\"Mi 10 Lite Zoom\",\"M2002J9E\",\"Redmi 10X Pro\",\"M2004J7BC\",\"Mi 10\",\"M2001J2C\",\"M2001J2E\",\"Mi 10 Pro\",\"M2001J1C\",\"M2001J1E\",\"Mi 10 Ultra\",\"M2007J1SC\",\"Redmi K30 Pro\",\"M2001J11C\",\"M2001J11E\",\"Mi 10S\",\"M2102J2SC\",\"Redmi Note9 Pro\",\"M2007J17C\",\"MI CC9 Pro\",\"M1910F4E\",\"Redmi K20\",\"M1903F10A\",\"Redmi K30\",\"M1912G7BC\",\"M1912G7BE\",\"Redmi K30 Ultra\",\"M2006J10C\",\"Redmi K30S Ultra\",\"M2007J3SC\",\"Mi 11\",\"M2011K2C\",\"Redmi K40\",\"M2012K11AC\",\"Redmi K40 Pro\",\"M2012K11C\",\"Mi 11 Ultra\",\"M2102K1C\",\"Mi 11 Pro\",\"M2102K1AC\",\"Mi 11 Lite\",\"M2101K9C\",\"MIX FOLD\",\"M2011J18C\"],\"oppo\":[\"PCRT101\",\"PCRM01\",\"PCRT00\",\"PDHM00\",\"PDNM00\",\"PDNT00\",\"PDNM01\",\"PDPM00\",\"PDPT00\",\"PCRM00\",\"PCLM50\",\"PCKT00\",\"PCKM00\",\"PCLM10\",\"PDET10\",\"PDEM10\",\"PDEM30\",\"PCNM00\",\"PEDM00\",\"PEDT00\",\"PEEM00\",\"PDST00\"],\"vivo\":[\"V1824A\",\"V1824BA\",\"V1916A\",\"V1922A\",\"V1955A\",\"V1981A\",\"V1986A\",\"V2024A\",\"V2025A\",\"V2055A\",\"V2049A\",\"V1836A\",\"V1836T\",\"V1938CA\",\"V1938CT\",\"V1938T\",\"V2001A\",\"V2005A\",\"V2011A\",\"V2046A\",\"V2047A\",\"V2059A\",\"V2056A\",\"V1923A\",\"V1923T\",\"V1924A\",\"V1924T\",\"V1950A\",\"V2020A\",\"V2020CA\",\"V2072A\",\"V1962BA\"],\"realme\":[\"RMX1991\",\"RMX1931\",\"RMX2071\",\"RMX2072\",\"RMX2051\",\"RMX2025\",\"RMX2141\",\"RMX2142\",\"RMX2052\",\"RMX2202\"],\"meizu\":[\"M081Q\",\"M091Q\"],\"oneplus\":[\"KB2000\",\"LE2100\",\"LE2110\",\"LE2120\"],\"other\":[]}";

    /**
     * 调用服务器接口
     */
    private static IBIPService ibipService;
    /**
     * 判断是否能创建eid
     */
    private static boolean canCreateESE = false;

    /**
     * 已知支持的机型
     */
    private static List<String> list = new ArrayList<>();

    /**
     * The same name is looked up both in internal storage and in the app assets, and the two
     * copies are compared by version.
     */
    public static final String FILENAME = "eIDPhoneModel.json";

    static {
        // Order matters: parseJson fills the list that refreshCanCreateESE scans, and that scan
        // then empties the list again.
        parseJson(getModel(json));
        canCreateESE = refreshCanCreateESE();
    }

    /**
     * Reads the whole stream as text, joining lines with no separator; JSON keeps its meaning
     * because line breaks there are only whitespace between tokens. Closing the reader also closes
     * the given stream.
     */
    @NotNull
    private static String getJsonFromInputStream(InputStream inputStream) throws IOException {
        TMKeyLog.d(TAG, "getJsonFromInputStream() called with: inputStream = [" + inputStream + "]");
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }
        bufferedReader.close();
        return stringBuilder.toString();
    }


    /**
     * Returns null instead of throwing when parsing fails, so callers only need a null check; the
     * cause is only logged.
     */
    @Nullable
    private static EIDPhoneModel getModel(String json) {
        EIDPhoneModel eidPhoneModel = null;
        try {
            eidPhoneModel = GsonUtils.fromJson(json, EIDPhoneModel.class);
        } catch (Exception e) {
            TMKeyLog.e(TAG, "parseJson: error " + e.getMessage());
        }
        return eidPhoneModel;
    }

    /**
     * 判断是否能创建EID，本地如果有资源，先取本地的资源先判断是否匹配成功，
     * 如果能匹配成功直接返回true，否则的话查看本地缓存的查询接口资源，如果有的话
     * 走缓存判断流程，如果没有的话，直接调服务器
     */
    public static boolean isCanCreateESE() {
        TMKeyLog.d(TAG, "isCanCreateESE() called initIAPPEIDService == null " + (ibipService == null));
        // The upper-cased model is what gets sent to the server, while the local whitelist match
        // in refreshCanCreateESE compares case-insensitively instead.
        String model = StringUtil.tirmALL(Build.MODEL).toUpperCase();

        TMKeyLog.d(TAG, "isCanCreateESE() called Build.MODEL " + model);
        TMKeyLog.d(TAG, "isCanCreateESE() called canCreateESE" + canCreateESE);
        // A positive local or earlier server result is final for the process, so no cache or
        // network work happens once the flag is true.
        if (canCreateESE) {
            return canCreateESE;
        }

        // Raw JSON of the last successful server reply, saved by sendServerUpdate; empty when none
        // was ever stored.
        String modelBean = SPManager.getString(SP_PHONE_UPDATE_TIME, "");
        TMKeyLog.d(TAG, "isCanCreateESE: SPManager " + modelBean);
        // Created per call and handed to sendServerUpdate, which blocks on it until the reply
        // callback opens it or 2000 ms pass.
        final ConditionVariable mCondition = new ConditionVariable();
        if (StringUtil.isNotEmpty(modelBean)) {
            UpdateModelBean updateModelBean = GsonUtils.fromJson(modelBean, UpdateModelBean.class);
            TMKeyLog.d(TAG, "isCanCreateESE() called " + updateModelBean);
            if (updateModelBean != null) {
                // A cached positive answer is trusted without checking its age.
                if ("1".equals(updateModelBean.getIsSupport())) {
                    return true;
                }
                // An update step of "0" means the cached answer never expires; isSupport cannot be
                // "1" here, so this returns false without a server call.
                if ("0".equals(updateModelBean.getUpdateStep())) {
                    return "1".equals(updateModelBean.getIsSupport());
                }
                int updateStep = NumberParseUtils.getInstance().parseInt(updateModelBean.getUpdateStep());
                long updateTime = NumberParseUtils.getInstance().parseLong(updateModelBean.getUpdateTime());
                // A negative step or time ends the lookup and returns the current flag, which is
                // false at this point.
                if (updateStep < 0 || updateTime < 0) {
                    return canCreateESE;
                }
                // Query again once the step in days has passed since updateTime, both taken as
                // milliseconds; the 24L keeps the product in long arithmetic. Example: step 7 and
                // updateTime 1,000,000 give a threshold of 604,800,000 + 1,000,000 = 605,800,000
                // ms. Before that point no call is made and the current flag is returned.
                if (System.currentTimeMillis() > (updateStep * 24L * 60 * 60 * 1000) + updateTime) {
                    sendServerUpdate(model, mCondition);
                }
            } else {
                // A cached string that yields no bean is treated the same as having no cache at
                // all.
                sendServerUpdate(model, mCondition);
            }
        } else {
            sendServerUpdate(model, mCondition);
        }
        // Holds the server answer if the callback arrived within the wait; otherwise it is the
        // value from before the call.
        return canCreateESE;
    }

    /**
     * Rebuilds the shared list from all nine keys in a fixed order, clearing it first so a second
     * parse replaces rather than appends. Returns false only for a null model, which lets refresh
     * skip recomputing the flag.
     */
    private static boolean parseJson(EIDPhoneModel eidPhoneModel) {
        TMKeyLog.d(TAG, "parseJson() called with: eidPhoneModel = [" + eidPhoneModel + "]");
        if (eidPhoneModel == null) {
            return false;
        }
        List<String> huawei = eidPhoneModel.getHuawei();
        List<String> honor = eidPhoneModel.getHonor();
        List<String> xiaomi = eidPhoneModel.getXiaomi();
        List<String> oppo = eidPhoneModel.getOppo();
        List<String> vivo = eidPhoneModel.getVivo();
        List<String> realme = eidPhoneModel.getRealme();
        List<String> meizu = eidPhoneModel.getMeizu();
        List<String> oneplus = eidPhoneModel.getOneplus();
        List<String> other = eidPhoneModel.getOther();
        list.clear();
        list.addAll(huawei);
        list.addAll(honor);
        list.addAll(xiaomi);
        list.addAll(oppo);
        list.addAll(vivo);
        list.addAll(realme);
        list.addAll(meizu);
        list.addAll(oneplus);
        list.addAll(other);
        TMKeyLog.d(TAG, "parseJson() called list == " + list);
        return true;
    }

    /**
     * Loads the whitelist on the disk-IO executor and returns at once, so the flag may change
     * after this call. The internal-storage file is preferred; when it parses, the bundled asset
     * replaces it only if the asset's version is higher. When the file is missing or unparsable,
     * the asset is used alone.
     */
    public static void refresh(final Context context) {
        TMKeyLog.d(TAG, "refresh() called with: context = [" + context + "]");
        AppExecutors.getAppExecutors().postDiskIOThread(new Runnable() {
            @Override
            public void run() {
                EIDPhoneModel model = null;
                try {
                    File oldFile = new File(context.getFilesDir(), FILENAME);
                    if (oldFile.exists()) {
                        InputStream fileInputStream = new FileInputStream(oldFile);
                        model = getModel(getJsonFromInputStream(fileInputStream));
                        if (model != null) {
                            InputStream assetFile = context.getAssets().open(FILENAME);
                            EIDPhoneModel assetsModel = null;
                            if (assetFile != null) {
                                assetsModel = getModel(getJsonFromInputStream(assetFile));
                                if (assetsModel != null) {
                                    // Strictly less: on equal versions the stored file is kept.
                                    if (model.getVersion() < assetsModel.getVersion()) {
                                        model = assetsModel;
                                    }
                                }
                            }
                        } else {
                            InputStream assetFile = context.getAssets().open(FILENAME);
                            if (assetFile != null) {
                                model = getModel(getJsonFromInputStream(assetFile));
                            }
                        }
                    } else {
                        InputStream assetFile = context.getAssets().open(FILENAME);
                        if (assetFile != null) {
                            model = getModel(getJsonFromInputStream(assetFile));
                        }
                    }
                    // If no copy parsed, the flag keeps its previous value.
                    if (parseJson(model)) {
                        canCreateESE = refreshCanCreateESE();
                    }
                } catch (FileNotFoundException e) {
                    // A missing asset or unreadable file only prints a trace and leaves the flag
                    // unchanged.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Scans the shared list for the device model, applying tirmALL to both sides, ignoring case
     * and skipping blank entries. Once a non-blank model has been scanned the list is emptied,
     * match or not, so each call needs a fresh parseJson before it. With a blank device model the
     * list is kept and false is returned.
     */
    private static boolean refreshCanCreateESE() {
        String model = StringUtil.tirmALL(Build.MODEL);
        TMKeyLog.d(TAG, "isCanCreateESE() called Build.MODEL " + model);
        if (!StringUtil.isEmpty(model)) {
            TMKeyLog.d(TAG, "isCanCreateESE() called list == " + list);
            for (String bean : list) {
                bean = StringUtil.tirmALL(bean);
                if (StringUtil.isEmpty(bean))
                    continue;
                // Example: device model "Mi 10" matches the entry "Mi 10", and a case difference
                // such as "mi 10" also matches.
                if (bean.equalsIgnoreCase(model)) {
                    list.clear();
                    return true;
                }
            }
            list.clear();
        }
        return false;
    }

    /**
     * 向服务器获取数据进行判断
     */
    private static void sendServerUpdate(String model, final ConditionVariable mCondition) {
        // Without an injected service nothing is sent and no wait happens, so the caller returns
        // its current flag.
        if (ibipService != null) {
            DataJsonObject jsonObject = new DataJsonObject();
            jsonObject.put("bankName", SQApplication.getAppContext().getPackageName());
            jsonObject.put("phoneModel", model);
            // The payload is the literal prefix followed by JSON holding the package name and the
            // model; the reply arrives in readResult.
            ibipService.eidPost("", "FFT0" + jsonObject.toString(), new DataCallBack() {
                @Override
                public void readResult(boolean b, String s) {
                    TMKeyLog.d(TAG, "sendServerUpdate>>>readResult>>>isSuccess:" + b + ">>>msg:" + s);
                    if (b) {
                        UpdateModelBean updateModelBean = GsonUtils.fromJson(s, UpdateModelBean.class);
                        // Only a reply with code "1" updates the flag and is cached raw, and that
                        // cached copy feeds the age check in isCanCreateESE.
                        if (updateModelBean != null && "1".equals(updateModelBean.getCode())) {
                            /**缓存结果保存到本地**/
                            canCreateESE = "1".equals(updateModelBean.getIsSupport());
                            SPManager.setString(SP_PHONE_UPDATE_TIME, s);
                        }
                    }
                    // Opened on every outcome, including failure, so the waiting caller is
                    // released without running out the timeout.
                    mCondition.open();
                }
            });
            mCondition.close();
            // Waits at most 2000 ms; on timeout the callback may still set the flag later, and
            // only a later call sees that value.
            mCondition.block(2000);
        }
    }

    /**
     * Must be set before isCanCreateESE for the server fallback to run; the static field is shared
     * by every caller.
     */
    public static void setIbipService(IBIPService ibipService) {
        HaveEidPhoneConsts.ibipService = ibipService;
    }
}
