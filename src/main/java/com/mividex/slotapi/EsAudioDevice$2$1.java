/*
 * Pauses audio communication while a phone call rings or is off-hook, and resumes it once the call
 * state returns to idle; any other state value is ignored.
 */
package com.mividex.slotapi;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mividex.driver.audio.AudioComm;
import com.mividex.util.LogUtil;

class EsAudioDevice$2$1 extends PhoneStateListener {
	final EsAudioDevice$2 owner;

	EsAudioDevice$2$1(EsAudioDevice$2 this$1) {
		this.owner = this$1;
	}

	@Override
	public void onCallStateChanged(int state, String phoneNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			LogUtil.i(EsAudioDevice.TAG, "call state idle");
			AudioComm.getInstance().resumePhoneState();
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			LogUtil.i(EsAudioDevice.TAG, "call state ringing");
			AudioComm.getInstance().interruptPhoneState();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			LogUtil.i(EsAudioDevice.TAG, "call state offhook");
			AudioComm.getInstance().interruptPhoneState();
			break;
		default:
			break;
		}

		// The base listener is still called after the audio change, for every state including
		// unknown ones.
		super.onCallStateChanged(state, phoneNumber);
	}
}
