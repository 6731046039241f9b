// Stand-in for the Unicom account SDK's callbacks: the result JSON text.
package com.unicom.xiaowo.account.shield.result;

public class Callbacks {

    public interface ResultCallback {
        void onResult(String result);
    }
}
