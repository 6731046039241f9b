// Stand-in for the desugar runtime class that Android's D8/desugar tool adds to an app
// (not served on Maven Central); only the member the code calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
