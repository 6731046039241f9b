/*
 * Delivers one found device to the scanner's scan listener on the UI handler, doing nothing if no
 * listener is set when it runs.
 */
package com.mividex.slotapi;

class EsBleScanner$1$1$1 implements Runnable {
	final EsBleScanner$1$1 outer;
	final EsDeviceInfo deviceInfo;

	EsBleScanner$1$1$1(EsBleScanner$1$1 this$2, EsDeviceInfo esDeviceInfo) {
		outer = this$2;
		deviceInfo = esDeviceInfo;
	}

	@Override
	public void run() {
		if (outer.outer.this$0.mScanListener != null) {
			outer.outer.this$0.mScanListener.onDeviceFound(outer.outer.this$0, deviceInfo);
		}
	}
}
