package com.solvetec.froadeid.base.libs.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Supplied by the host app: its face-capture screen and the picture it returns.
 */
public interface CustomSDK {
    Intent getFaceIntent(Context context);

    byte[] getImageData(Intent data);
}
