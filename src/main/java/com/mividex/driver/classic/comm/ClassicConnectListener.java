package com.mividex.driver.classic.comm;

/** Outcome of a classic (SPP) link to a key, by the key's address. */
public interface ClassicConnectListener {
    void OnConnectFailed(String address);

    void OnConnectLost(String address);

    void OnConnected(String address);
}
