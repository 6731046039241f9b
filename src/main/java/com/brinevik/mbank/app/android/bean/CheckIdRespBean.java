/*
 * Adds no fields or methods, so it holds only what YTBaseVo declares.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class CheckIdRespBean extends YTBaseVo {
}
