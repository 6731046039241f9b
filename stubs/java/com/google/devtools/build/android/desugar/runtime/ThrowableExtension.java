// Stand-in for the desugar runtime's ThrowableExtension (a build-tool class that Android's
// desugaring adds to an app): the member the code calls.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
