/*
 * Result type that adds no fields or methods to YTBaseVo.
 */
package com.brinevik.mbank.app.android.entity.vdun;

import com.brinevik.android.entity.YTBaseVo;

public class VdunConfirmResultVo extends YTBaseVo {

}
