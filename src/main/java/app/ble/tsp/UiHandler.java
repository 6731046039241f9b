/*
 * Applies messages on the given looper to an AudioReaderDriver. what=1 stores arg1 as owner.state,
 * what=2 copies arg1 received bytes into owner.response, and what=5 shows the bundle's "toast"
 * string.
 */
package app.ble.tsp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.security.util.HexUtil2;

class UiHandler extends Handler {
		final AudioReaderDriver owner;

		UiHandler(AudioReaderDriver owner, Looper looper) {
			super(looper);
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				owner.state = msg.arg1;
				break;
			case 2: {
				byte[] readBuf = (byte[]) msg.obj;
				int packetlen = msg.arg1;
				// offset first holds the packet length, count takes the checksum over those bytes,
				// and then offset drops by 2. A 10-byte packet, for example, leaves offset at 8.
				owner.response.offset = packetlen;
				System.arraycopy(readBuf, 0, owner.response.buffer, 0, packetlen);
				owner.response.count = HexUtil2.checksum(owner.response.buffer, owner.response.offset);
				owner.response.offset -= 2;
				break;
			}
			case 5:
				Toast.makeText(owner.context, msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
