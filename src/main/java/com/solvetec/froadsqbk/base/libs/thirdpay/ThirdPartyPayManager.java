package com.solvetec.froadsqbk.base.libs.thirdpay;

import com.solvetec.froadsqbk.base.libs.modules.pay.ThirdPayManager;

/**
 * The third-party pay module as ModulesManager subscribes it; the JS handler finds it under the
 * same module key as a {@link ThirdPayManager}.
 */
public class ThirdPartyPayManager extends ThirdPayManager {
}
