/*
 * Declares a subclass of YTBaseVo with no members of its own, so everything it holds comes from
 * YTBaseVo.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

public class VkeyReSetStateRespBean extends YTBaseVo{
}
