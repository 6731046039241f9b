// Stand-in for the desugar runtime that Android's build tools (D8/desugar) add to an APK: its
// printStackTrace helper, which on the JVM simply prints the stack trace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
