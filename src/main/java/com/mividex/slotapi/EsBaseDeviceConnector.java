/*
 * Provides the listener registry that device connectors share: listeners are kept in a
 * synchronized list, nulls are ignored on add and remove, and subclasses broadcast events through
 * notifyListener().
 */
package com.mividex.slotapi;

import com.mividex.util.LogUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

abstract class EsBaseDeviceConnector implements EsConnector {
    protected List<EsEventListener> observerList = null;
    private static final String TAG = EsBaseDeviceConnector.class.getSimpleName();

    protected EsBaseDeviceConnector() {
        observerList = Collections.synchronizedList(new LinkedList<EsEventListener>());
    }

    @Override
    public void addListener(EsEventListener listener) {
        if (listener != null)
            observerList.add(listener);
    }

    protected void notifyListener(EsEvent event) {
        LogUtil.d(TAG, "Event :" + event);
        // Dispatch works on an array snapshot, so a listener may add or remove listeners inside
        // onEvent without breaking the loop; listeners run on the caller's thread.
        EsEventListener[] listeners = observerList.toArray(new EsEventListener[0]);
        if (listeners != null) {
            for (EsEventListener listener : listeners) {
                listener.onEvent(event);
            }
        }
    }

    @Override
    public void removeAllListeners() {
        observerList.clear();
    }

    @Override
    public void removeListener(EsEventListener listener) {
        if (listener != null)
            observerList.remove(listener);
    }

    @Override
    public void start() {
        start(0);
    }
}
