/*
 * Asks EidCardReader for the eID carrier id and tells a listener whether one exists. A null or
 * empty carrier counts as absent in both methods. queryStatus can run on the caller's thread or on
 * a new one. open always runs on a new thread and reports code -99012 when there is no carrier.
 */
package com.veltefen.idocr.reader;

import android.content.Context;

import com.veltefen.idocr.sdk.listener.OnEidOpenListener;
import com.veltefen.idocr.sdk.listener.OnGetEidStatusListener;

/**
 * Whether the phone's eID engine holds an eID (its carrier id), asked on the caller's thread or in
 * the background.
 */
public class EidStatusManager {
    private static EidStatusManager instance;

    public static synchronized EidStatusManager getInstance() {
        if (instance == null) {
            instance = new EidStatusManager();
        }
        return instance;
    }

    public void queryStatus(Context context, boolean isSync, final OnGetEidStatusListener listener) {
        // The first context given is kept; later calls with another context do not replace it.
        if (ReaderSettings.appContext == null) {
            ReaderSettings.appContext = context;
        }
        Runnable query = new Runnable() {
            @Override
            public void run() {
                String carrier = EidCardReader.getInstance().getIdCarrier();
                if (listener != null) {
                    listener.onResult(carrier != null && !carrier.isEmpty(), carrier);
                }
            }
        };
        // With isSync true the listener runs before queryStatus returns; otherwise it runs on the
        // new thread, not the caller's.
        if (isSync) {
            query.run();
        } else {
            new Thread(query).start();
        }
    }

    public void open(final OnEidOpenListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String carrier = EidCardReader.getInstance().getIdCarrier();
                // With a null listener the carrier is still read, but nothing is reported.
                if (listener == null) {
                    return;
                }
                if (carrier != null && !carrier.isEmpty()) {
                    listener.onOpened(carrier);
                } else {
                    listener.onFailed(-99012);
                }
            }
        }).start();
    }
}
