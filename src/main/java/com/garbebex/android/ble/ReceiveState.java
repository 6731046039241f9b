/*
 * Progress of response reassembly: no data, awaiting packets, or finished.
 */
package com.garbebex.android.ble;

enum ReceiveState {
	STATE_NO_DATA, STATE_WAIT_NEXT, STATE_FINISHED;

	public boolean isFinished() {
		return this.matches(STATE_FINISHED);
	}

	public boolean matches(ReceiveState other) {
		return this == other;
	}
}
