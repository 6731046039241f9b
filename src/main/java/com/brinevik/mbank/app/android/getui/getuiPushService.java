package com.brinevik.mbank.app.android.getui;

import com.igexin.sdk.PushService;

/**
 * The app's own push service, handed to PushManager.initialize (Splash, Main): Getui's service as is.
 */
public class getuiPushService extends PushService {
}
