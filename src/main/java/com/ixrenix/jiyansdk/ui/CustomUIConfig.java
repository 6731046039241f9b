package com.ixrenix.jiyansdk.ui;

import android.content.Context;
import android.view.View;

/** What the host sets to change the one-click login's waiting dialog. */
public class CustomUIConfig {

    /** Makes a view from the dialog's context, or null to keep the default. */
    public interface ViewCallback {
        View handler(Context context);
    }

    /** Replaces the whole waiting view. */
    public static ViewCallback customProgressViewCallback;
    /** Replaces only the animated part. */
    public static ViewCallback customProgressAnimateViewCallback;
    public static boolean isHiddenProgressTip;
    public static String progressTip;
}
