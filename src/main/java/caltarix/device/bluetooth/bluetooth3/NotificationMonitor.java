package caltarix.device.bluetooth.bluetooth3;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Watches the system's notifications while a key is pairing, so the pairing prompt of the key
 * being connected (its text names the last four characters of the serial) is opened for the user.
 * monitorHandler: message 0 = pairing started, 1 = the connect attempt ended.
 */
public class NotificationMonitor extends NotificationListenerService {
	public static volatile boolean isBind = false;
	private static volatile String deviceFilter = "";
	private static volatile boolean pairing = false;

	public static final Handler monitorHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			pairing = msg.what == 0;
		}
	};

	public static void setDeviceFilter(String filter) {
		deviceFilter = filter == null ? "" : filter;
	}

	@Override
	public void onListenerConnected() {
		isBind = true;
	}

	@Override
	public void onListenerDisconnected() {
		isBind = false;
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Notification n = sbn.getNotification();
		CharSequence text = n.extras == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
		if (pairing && n.contentIntent != null && text != null && text.toString().contains(deviceFilter)) {
			try {
				n.contentIntent.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}
}
