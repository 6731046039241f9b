/*
 * Handler type that receives an Activity's requestCode, resultCode and result Intent, as in
 * Activity.onActivityResult.
 */
package com.solvetec.froadsqbk.base.libs.managers;

import android.app.Activity;
import android.content.Intent;

/**
 * 场内activity结果处理器接口
 */
public abstract class ISocialBankActivityResultHandler extends ISocialBankHandler {
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
