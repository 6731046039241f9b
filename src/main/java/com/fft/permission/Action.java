/*
 * A one-value callback that Options uses to report the granted or refused permissions.
 */
package com.fft.permission;

public interface Action<T> {
    void onAction(T data);
}
