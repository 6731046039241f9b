// Stand-in for the soft-certificate vendor's Base64 (com.renlelio.SecureCredential.CoreComponent):
// the members the SDK calls, handing on to android.util.Base64 with the same flag values.
package com.renlelio.SecureCredential.CoreComponent;

public class Base64 {
    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}
