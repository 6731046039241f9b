/*
 * Makes execute run on the main thread whichever thread calls onComplete. It runs inline when
 * already on the main looper and is otherwise posted to a Handler bound to the main looper.
 * onComplete is final, so subclasses only supply execute.
 */
package com.solvetec.froadsqbk.base.libs.managers.logincallback;

import android.os.Handler;
import android.os.Looper;

import com.solvetec.froadsqbk.base.libs.managers.interfaces.SQWaitBankCallback;

public abstract class MainThreadCallback implements SQWaitBankCallback {

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void execute();

    @Override
    public final void onComplete() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            execute();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    execute();
                }
            });
        }
    }

}
