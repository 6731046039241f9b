/*
 * An empty YTBaseVo subclass; its class alone is what distinguishes it.
 */
package com.brinevik.mbank.app.android.entity.event;

import com.brinevik.android.entity.YTBaseVo;

public class CloseFingerEvent extends YTBaseVo {
}
