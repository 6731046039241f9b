// Stand-in for the JiYan one-click-login SDK's completion callback: a result or an error.
package com.ixrenix.jiyansdk.utils;

public abstract class CompletionCallback {

    public abstract <T> void handler(T result, JiYanException exception);
}
