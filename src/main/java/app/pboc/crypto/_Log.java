package app.pboc.crypto;

import android.util.Log;

/**
 * Exceptions the PKCS#7 classes skip over, to the log.
 */
class _Log {
    static void logException(Exception ex) {
        Log.w("pboc.crypto", ex.toString());
    }
}
