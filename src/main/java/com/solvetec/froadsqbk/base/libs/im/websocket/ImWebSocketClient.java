/*
 * Web socket client for instant messaging that turns socket events into ConnectionListener calls
 * and delivers incoming text to a MessageListener on the main thread. Incoming frames are handed
 * to a main-looper Handler, which passes them with the stored userId to the listener. Closures
 * with code 4001 or 1002 fail at once; other closures trigger up to five delayed reconnects before
 * the failure is reported. Each pong from the server is answered with a text command.
 */
package com.solvetec.froadsqbk.base.libs.im.websocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.im.listener.ConnectionListener;
import com.solvetec.froadsqbk.base.libs.im.listener.MessageListener;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 实时通讯web socket连接类
 *
 */
public class ImWebSocketClient extends WebSocketClient {
    private static final String TAG = "MyWebSocket";

    private ConnectionListener callback;    // 连接状态回调

    private MessageListener listener;       // 消息响应回调

    private String userId = null; // 当前用户ID

    /**
     * Retries left; it is set to 5 only here and in the constructor, so a successful reopen does
     * not refill it.
     */
    private int reconnectCount = 5;
    
    /**
     * Runs on the main thread, so MessageListener.onMessage never runs on the socket thread;
     * userId and listener are read when the message is handled, not when it arrived.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String message = (String) msg.obj;
            if (listener != null) {
                listener.onMessage(userId, message);
            }
        }
    };

    public ImWebSocketClient(String serverUri, ConnectionListener connectionCallback) throws URISyntaxException {
    	super(new URI(serverUri));
    	reconnectCount = 5;
        callback = connectionCallback;
    }
    
    public MessageListener getListener() {
		return listener;
	}

	public void setListener(MessageListener listener) {
		this.listener = listener;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserId() {
		return userId;
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
	    SQLog.i(TAG, "onClose: " + code + " " + reason + " " + remote);
	    SQLog.d(TAG, "onClose>>>reConnectCount:" + reconnectCount);
	    // These two codes skip retrying and report failure straight away, whatever reconnectCount
	    // holds.
	    if (code == 4001 || code == 1002) {
	    	SQLog.d(TAG, "onClose>>>connect fail--->WebSocketCode.Code_AUTH_CLOSURE");
	    	callback.onConnectFailed(code, reason);
	    } else {
	    	// Trace: starting at 5, five ordinary closes give five onReconnecting calls and five
	    	// reconnects, leaving 0; the sixth close reports onConnectFailed.
	    	if (reconnectCount <= 0) {
	    		callback.onConnectFailed(code, reason);
	    	} else {
	    		callback.onReconnecting(code, reason);
	    		reconnectCount--;
	    		SQLog.d(TAG, "onClose>>>reconnect start");
	    		// The reconnect waits one second on the main-thread handler instead of running
	    		// inside onClose.
	    		handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setUserId(ImWebSocketClient.this.getUserId());
					    setListener(ImWebSocketClient.this.getListener());
    		    		reconnect();
					}
				}, 1000);
		    }
	    }
	}

	@Override
	public void onError(Exception ex) {
	    callback.onException(ex);
	    SQLog.e(TAG, "exception", ex);
	}

	@Override
	public void onMessage(String message) {
	    SQLog.i(TAG, "onMessage: " + message);
	    // Sent with what 0 and the text as obj; handleMessage casts obj back to String.
	    handler.obtainMessage(0, message).sendToTarget();
	}
	
	@Override
	public void onOpen(ServerHandshake handshakedata) {
		SQLog.i(TAG, "onOpen: websocket 链接成功");
	    callback.onConnected();
	}

	@Override
	public void onWebsocketPong(WebSocket conn, Framedata f) {
		super.onWebsocketPong(conn, f);
		SQLog.i(TAG, "onWebsocketPong: will send heart cmd ***3");
		// Every pong triggers this send, so the heartbeat rate follows the pong rate.
		conn.send("{\"cmd\":\"1003\"}");
	}
}
