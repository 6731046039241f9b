package com.solvetec.froadsqbk.permission2;

/**
 * Passed to a RationaleCallback so the caller's explanation dialog can continue or end the
 * request.
 */
public interface RequestListener {
    /**
     * Do something before showing an explanation.
     */
    void onStart();

    /**
     * Do something after clicking OK button of an explanation.
     */
    void onConfirm();

    /**
     * Report the current permission status to the caller once the explanation is cancelled.
     */
    void cancel();
}
