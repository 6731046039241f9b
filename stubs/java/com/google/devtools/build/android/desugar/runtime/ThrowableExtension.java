// Stand-in for the runtime class that Android's desugar build tool injects (try-with-resources and
// Throwable helpers on old API levels); the code calls only printStackTrace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
