/*
 * Bridges NFC tags to the VelteFenSE reader. init must run first, because both entry points use
 * the reader it creates: the reader-mode callback and nfcReadEidCard for tags delivered in an
 * intent. Both pass the tag to the shared listener. On success the listener adds a configured key
 * to the front of the request id when the environment type is "1".
 */
package cn.com.solvetec.eid.unify.manager;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import cn.com.solvetec.eid.unify.bean.eventbus.NfcReadCardEvent;

import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.VelteFenSEFactory;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.core.DataJsonObject;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps the VelteFenSE reader and publishes every read outcome as an NfcReadCardEvent on the event
 * bus.
 */
public class EidReadManager {

    /**
     * Event codes carried by NfcReadCardEvent; READ_CARD_DELAY is not posted by this class.
     */
    public static final int READ_CARD_START = 10000001;
    public static final int READ_CARD_SUCCESS = 30000003;
    public static final int READ_CARD_DELAY = 40000004;
    public static final int READ_CARD_FAILED = 90000009;
    private static final String TAG = "EidReadManager";
    /**
     * Set only by init; null until init succeeds in creating it.
     */
    private VelteFenSE eid;

    private EidReadManager() {
    }

    public static EidReadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Turns reader mode off for the activity; the call must pair with enableReaderMode on the same
     * adapter and activity.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void disableReaderMode(NfcAdapter nfcAdapter, Activity activity) {
        TMKeyLog.d(TAG, "disableReaderMode");
        nfcAdapter.disableReaderMode(activity);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void enableReaderMode(NfcAdapter adapter, final Activity activity) {
        Bundle bundle = new Bundle();
        // Presence-check delay in milliseconds, which sets how often the system checks that the
        // tag is still in the field.
        bundle.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 300);
        // Polls every supported NFC technology, including barcode tags, and hands each discovered
        // tag to the reader.
        adapter.enableReaderMode(activity, new NfcAdapter.ReaderCallback() {
            @Override
            public void onTagDiscovered(Tag tag) {
                eid.readIDCard(tag, mListener);
            }
        }, NfcAdapter.FLAG_READER_NFC_A |
                        NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F
                        | NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_NFC_BARCODE,
                bundle);
    }

    /**
     * Builds reader parameters from the global config. Any exception, for example from missing
     * config, is only printed, leaving eid unchanged.
     */
    public void init() {
        /**
         * 1、 初始化
         */
        try {
            VeltefenInitParams veltefenInitParams =
                    GlobalBeanManager.getInstance()
                            .getConfigInfo()
                            .getIDSEConfig().toVeltefenParams();

            TMKeyLog.d(TAG,
                    "EidReadManager>>>config:" + veltefenInitParams.toString());
            eid = VelteFenSEFactory.getVelteFenSE(veltefenInitParams,
                    new OnEidInitListener() {
                        @Override
                        public void onFailed(int i) {
                            TMKeyLog.d(TAG,
                                    "SDK onFailed() called with:" + " i = ["
                                            + i + "]"
                            );
                        }

                        @Override
                        public void onSuccess() {
                            TMKeyLog.d(TAG, "SDK onSuccess: ");
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For tags delivered by NFC intent dispatch rather than reader mode; the intent must carry
     * EXTRA_TAG.
     */
    public void nfcReadEidCard(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        eid.readIDCard(tag, mListener);
    }

    public void startReadCard() {
    }

    /**
     * Turns each reader outcome into an NfcReadCardEvent on the default EventBus; a failure
     * carries the reader's code and message as a JSON string.
     */
    private OnGetResultListener mListener = new OnGetResultListener() {
        @Override
        public void onFailed(int i, String s) {
            final NfcReadCardEvent event = new NfcReadCardEvent(READ_CARD_FAILED);
            DataJsonObject dataJsonObject = new DataJsonObject();
            dataJsonObject.put("errCode", i);
            dataJsonObject.put("errMsg", s);
            event.setErrorMsg(dataJsonObject.toString());
            TMKeyLog.d(TAG, "读卡失败 " + dataJsonObject.toString());
            EventBus.getDefault().post(event);
        }

        @Override
        public void onStart() {
            final NfcReadCardEvent event = new NfcReadCardEvent(READ_CARD_START);
            TMKeyLog.d(TAG, "读卡开始");
            EventBus.getDefault().post(event);
        }

        @Override
        public void onSuccess(VeltefenResult veltefenResult) {
            final NfcReadCardEvent event = new NfcReadCardEvent(READ_CARD_SUCCESS);

            String reqid = veltefenResult.getReqId();
            // In environment type "1" the request id gets the configured key prepended, e.g. key
            // "K" and id "123" post "K123".
            if ("1".equals(GlobalBeanManager.getInstance().getEnvType())) {
                reqid = GlobalBeanManager.getInstance().getSolsaLiaOpenKey() + reqid;
            }

            event.setReqid(reqid);

            TMKeyLog.d(TAG, "读卡成功... reqidData : " + reqid);
            EventBus.getDefault().post(event);
        }
    };

    private static class SingletonHolder {
        private static final EidReadManager INSTANCE = new EidReadManager();
    }
}
