/*
 * A pay-result entry that inherits all of SQBaseWXEntryActivity's behaviour unchanged.
 */
package com.solvetec.froadsqbk.base.libs.wxapi;

public class SQBaseWXPayEntryActivity extends SQBaseWXEntryActivity {

}
