/*
 * Wraps the device's default NfcAdapter in one lazily created instance and switches an activity
 * between ways of receiving tags. enableReaderMode and disableReaderMode use foreground dispatch
 * on API 28 and below 19, and delegate to EidReadManager on the other versions from 19 up. The two
 * are meant to be called as a pair on the same activity. InterceptSysNFC turns on a reader mode
 * whose callback only logs, which keeps the system from handling tags, and InterceptNotSysNFC
 * turns it off again. The remaining methods report whether NFC exists, whether it is on, and
 * whether CardService is the default payment service.
 */
package cn.com.solvetec.eid.unify.manager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.cardemulation.CardEmulation;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;

import com.solvetec.eid.service.CardService;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.SQApplication;

/**
 * @description: Nfc管理类
 */
public class NfcManager {
    private static final String TAG = "NfcManager";

    /**
     * The tag technologies polled by InterceptSysNFC's reader mode, barcode tags included.
     */
    public static int READER_FLAGS =
            NfcAdapter.FLAG_READER_NFC_A |
                    NfcAdapter.FLAG_READER_NFC_B |
                    NfcAdapter.FLAG_READER_NFC_F |
                    NfcAdapter.FLAG_READER_NFC_V |
                    NfcAdapter.FLAG_READER_NFC_BARCODE
            ;

    private static class SingletonHolder {
        private static final NfcManager INSTANCE = new NfcManager();
    }

    /**
     * Any exception is logged and swallowed, leaving nfcAdapter, cardEmulation and mComponentName
     * null. Each method below checks for null, so the instance then behaves as if the device had
     * no NFC rather than throwing.
     */
    private NfcManager() {
        try {
            nfcAdapter = NfcAdapter.getDefaultAdapter(SQApplication.getAppContext());
            if (nfcAdapter != null && Build.VERSION.SDK_INT >= 19) {
                cardEmulation = CardEmulation.getInstance(nfcAdapter);
                mComponentName = new ComponentName(SQApplication.getAppContext(), CardService.class);
            }
        } catch (Exception e) {
            TMKeyLog.e(TAG, e.getMessage());
        }
    }

    public static NfcManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ComponentName mComponentName;
    private NfcAdapter nfcAdapter;
    private CardEmulation cardEmulation;
    private PendingIntent pi;
    private static IntentFilter[] mFilters;
    private static String[][] mTechLists;

    public void enableReaderMode(final Activity activity) {
        if (Build.VERSION.SDK_INT >= 31) {
            // API 31 and later require a PendingIntent to state its mutability, hence
            // FLAG_IMMUTABLE there. SINGLE_TOP delivers the tag intent to the running activity
            // instead of starting a new copy of it.
            pi = PendingIntent.getActivity(activity, 0,
                    new Intent(activity,
                            activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getActivity(activity, 0,
                    new Intent(activity,
                            activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    0);
        }
        // 设置过滤条件
        mFilters = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)

        };
        // 设置关注的标签
        mTechLists = new String[][]{
                new String[]{
                        IsoDep.class.getName()
                },
                new String[]{
                        NfcA.class.getName()
                },
                new String[]{
                        NfcB.class.getName()
                },
                new String[]{
                        NfcF.class.getName()

                },
                new String[]{
                        NfcV.class.getName()
                }

        };
        // pi, mFilters and mTechLists are used only by the foreground dispatch branches; the
        // EidReadManager path does not take them. Foreground dispatch works only while the
        // activity is resumed.
        if (nfcAdapter != null) {
            if (Build.VERSION.SDK_INT == 28) {
                nfcAdapter.enableForegroundDispatch(activity, pi, mFilters, mTechLists);
            } else if (Build.VERSION.SDK_INT >= 19) {
                EidReadManager.getInstance().enableReaderMode(nfcAdapter, activity);
            } else {
                nfcAdapter.enableForegroundDispatch(activity, pi, mFilters, mTechLists);
            }
        }

    }


    /**
     * Takes the same branch as enableReaderMode for the running API level, so the mode that was
     * turned on is the one turned off.
     */
    public void disableReaderMode(final Activity activity) {
        if (nfcAdapter != null) {
            if (Build.VERSION.SDK_INT == 28) {
                nfcAdapter.disableForegroundDispatch(activity);
            } else if (Build.VERSION.SDK_INT >= 19) {
                EidReadManager.getInstance().disableReaderMode(nfcAdapter, activity);
            } else {
                nfcAdapter.disableForegroundDispatch(activity);
            }
        }
    }

    /**
     * 拦截系统NFC默认读卡,开启API19的Reader模式
     *
     * @param activity 开启 Reader 模式的 activity
     */
    public void InterceptSysNFC(final Activity activity) {
        final Bundle options = new Bundle();
        // The options Bundle is empty, so reader mode runs with no extra settings such as a
        // presence-check delay.
        if (nfcAdapter != null && Build.VERSION.SDK_INT >= 19) {
            nfcAdapter.enableReaderMode(activity, new NfcAdapter.ReaderCallback() {
                /**
                 * 实际内容不用做什么来处理
                 * 调用这个模式是为了拦截系统对卡片的默认读取
                 */
                @Override
                public void onTagDiscovered(Tag tag) {
                    TMKeyLog.d(TAG, "InterceptSysNFC>>>enableReaderMode");
                }
            }, READER_FLAGS, options);
        }
    }

    /**
     * 关闭 Reader 模式，恢复系统NFC默认读卡
     *
     * @param activity 关闭 Reader 模式的 activity
     */
    public void InterceptNotSysNFC(final Activity activity) {
        if (nfcAdapter != null && Build.VERSION.SDK_INT >= 19) {
            nfcAdapter.disableReaderMode(activity);
        }
    }

    /**
     * Returns false without querying the adapter when the device has none.
     */
    public boolean isEnabled() {
        if (!isSupportNfc()) {
            return false;
        }
        return nfcAdapter.isEnabled();
    }

    public boolean isSupportNfc() {
        return nfcAdapter != null;
    }

    /**
     * False when cardEmulation is null, which happens with no adapter, below API 19, or after a
     * failed constructor. Otherwise it asks whether CardService is the default service in the
     * payment category.
     */
    public boolean isDefaultServiceForCategory() {
        return cardEmulation!=null && Build.VERSION.SDK_INT >= 19
                && cardEmulation.isDefaultServiceForCategory(mComponentName, CardEmulation.CATEGORY_PAYMENT);
    }
}
