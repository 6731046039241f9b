package com.mitavik.callback;

/**
 * Receives the outcome of opening a channel, together with the device serial number.
 */
public interface OpenChannelCallBack {
    /**
     * open channel callback
     *
     * @param isSuccess
     * @param sn
     */
    void openChannelResult(boolean isSuccess, String sn);
}
