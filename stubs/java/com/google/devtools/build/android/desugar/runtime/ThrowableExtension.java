// Stand-in for the desugar runtime's ThrowableExtension (added by Android's D8/desugar build step
// to code that calls Throwable methods older Android lacked); here the JVM has them all.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void addSuppressed(Throwable throwable, Throwable suppressed) {
        throwable.addSuppressed(suppressed);
    }
}
