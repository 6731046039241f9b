/*
 * Singleton hub of the bridge between web pages and native code. Incoming page calls are parsed
 * into JsToNativeMessage and passed to JsBridgeDispatcher services registered through
 * registerHandler. Outgoing messages are queued in the dispatcher and drained by flushQueue,
 * either on a MessageDrainThread or in SocialBankJsNotifyService, as startDispatchService decides.
 * Registered SocialBankWebViews sit on a stack whose top is the latest registered or fronted view,
 * each with a MessageState that the lifecycle methods toggle. Named JsActions map action names to
 * a function name or URL, and one pending JsResultCallback receives a single result.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.embed.EmbedJsHandler;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;
import com.solvetec.froadsqbk.base.libs.modules.login.LoginManager;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

public class JsBridgeManager {
	/************* static fields **************/
	private static final String TAG = "i";

	/************ private fields *************/
	private static JsBridgeManager instance;
	/**
	 * True only while flushQueue is draining. startDispatchService reads it so that it does not
	 * start another drain thread during a drain.
	 */
	private boolean running = false;
	private JsBridgeDispatcher dispatcher = new JsBridgeDispatcher();
	private EmbedJsHandler embedHandler = new EmbedJsHandler();
	/**
	 * Kept in registration order. The last element is the top view returned by getTopWebView, and
	 * bringWebViewToFront moves an entry there.
	 */
	private Stack<SocialBankWebView> webViews = new Stack<SocialBankWebView>();
	private HashMap<String, JsAction> actions = new HashMap<String, JsAction>();
	private JsResultCallback callback;
	/**
	 * Kept apart from the stack: it is changed only by setWebView and clearWebView and returned by
	 * getWebView.
	 */
	private WebView webView;

	private JsBridgeManager() {

	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized JsBridgeManager getInstance() {
		if (instance == null) {
			instance = new JsBridgeManager();
		}

		return instance;
	}

	/******************** public methods ******************/
	/**
	 * Register a new handler & WebView for JsBridge
	 */
	public void registerWebView(WebView webView, JsEventListener jsEventListener) {
		// Other WebView types are logged and skipped, so they never get a MessageState and none of
		// the lookups below will find them.
		if (!(webView instanceof SocialBankWebView)) {
			SQLog.d(TAG, "Only allowed ARCUWebView.");
			return;
		}

		SocialBankWebView socialBankWebView = (SocialBankWebView) webView;
		socialBankWebView.setJsHandler(jsEventListener);
		// Each registration attaches a fresh MessageState. Registering the same view twice puts it
		// on the stack twice.
		socialBankWebView.setJsConfig(new MessageState());

		webViews.add(socialBankWebView);
	}

	public void removeWebView(WebView webView) {
		for (SocialBankWebView w : webViews) {
			if (webView != null && webView.equals(w)) {
				// Breaking right after remove ends the for-each before its iterator can see the
				// changed stack and throw ConcurrentModificationException.
				webViews.remove(w);
				break;
			}
		}
	}

	public void disableWebView(WebView webView) {
		for (SocialBankWebView w : webViews) {
			if (webView != null && webView.equals(w)) {
				MessageState config = w.getJsConfig();
				config.setAllowed(false);
				break;
			}
		}
	}

	public void enableWebView(WebView webView) {
		for (SocialBankWebView w : webViews) {
			if (webView != null && webView.equals(w)) {
				MessageState config = w.getJsConfig();
				config.setAllowed(true);
				// Re-enabling also calls startDispatchService, as resume and activate do; disable
				// and suspend do not.
				startDispatchService();
				break;
			}
		}
	}

	public void suspendWebView(WebView webView) {
		for (SocialBankWebView w : webViews) {
			if (webView != null && webView.equals(w)) {
				MessageState config = w.getJsConfig();
				// Clearing forceRun makes isWebViewReady report false for this view until resume
				// or activate sets it again.
				config.setWebViewReady(false);
				config.setForceRun(false);
				break;
			}
		}
	}

	public void resumeWebView(WebView webView) {
		for (SocialBankWebView w : webViews) {
			if (webView != null && webView.equals(w)) {
				MessageState config = w.getJsConfig();
				config.setForceRun(true);
				startDispatchService();
				break;
			}
		}
	}

	public void activateWebView(WebView webView) {
		for (SocialBankWebView w : webViews) {
			if (webView != null && webView.equals(w)) {
				MessageState config = w.getJsConfig();
				config.setWebViewReady(true);
				config.setForceRun(true);
				startDispatchService();
				break;
			}
		}
	}

	public void bringWebViewToFront(WebView webView) {
		for (SocialBankWebView w : webViews) {
			if (webView.equals(w)) {
				webViews.remove(w);

				MessageState config = w.getJsConfig();
				config.setAllowed(true);
				config.setWebViewReady(true);
				config.setForceRun(true);

				// Removing the entry and pushing it back moves it to the top and keeps the other
				// entries in order. All three flags are set on the way.
				webViews.push(w);
				break;
			}
		}
	}

	/**
	 * Handle js services.
	 */
	public boolean handleMessage(WebView webView, String jsCallMsg) {
		JsToNativeMessage msg = JsToNativeMessage.parse(jsCallMsg);
		// A null parse result means the string is not a bridge message, so false is returned
		// without logging or dispatching.
		if (msg != null) {
			SQLog.d("SocialBankJsBridge", jsCallMsg);
			return dispatcher.invokeService(webView, msg);
		}
		return false;
	}

	/**
	 * Handle js services with a data service.
	 */
	public boolean handleMessage(WebView webView, String jsCallMsg, TransferDataService dataService) {
		JsToNativeMessage msg = JsToNativeMessage.parse(jsCallMsg);
		if (msg != null) {
			SQLog.d("SocialBankJsBridge", jsCallMsg);
			// Same as the overload above, but routed to invokeServiceWithCallback with the data
			// service.
			return dispatcher.invokeServiceWithCallback(webView, msg, dataService);
		}
		return false;
	}

	/**
	 * Register a JS-Service implementation
	 */
	public void registerHandler(String service, Class callbackClazz) {
		dispatcher.registerService(service, callbackClazz);
	}

	public void registerNativeHandler(String service, Class callbackClazz) {
		// Native handlers go to EmbedJsHandler, kept apart from the page services held by the
		// dispatcher.
		embedHandler.registerService(service, callbackClazz);
	}

	/**
	 * Register a JS-Action
	 */
	public void addAction(JsAction action) {
		String name = action.getName();
		SQLog.d(TAG, "addNativeToJsAction:" + name);
		// An action with the same name replaces the earlier one. Any name equal to autoLogin,
		// ignoring case, triggers an auto-login check on each registration.
		actions.put(name, action);

		if ("autoLogin".equalsIgnoreCase(name)) {
			LoginManager.getModuleManager().checkAutoLogin();
		}
	}

	/**
	 * Clear registered JS-Actions
	 */
	public void clearActions() {
		actions.clear();
	}

	public JsAction getAction(String name) {
		return actions.get(name);
	}

	public void notifySuccess(String json) {
		notifyResult(0, json);
	}

	/**
	 * Notify the current callback once with the result, then clear it.
	 */
	public void notifyResult(int code, String json) {
		if (callback != null) {
			// The flag passed from here is always false. A second notifyResult before the next
			// setCallback does nothing.
			callback.onResult2(code, json, false);
			callback = null;
		}
	}

	/**
	 * Set current callback
	 */
	public void setCallback(JsResultCallback jsResultCallback) {
		// Replaces any pending callback without notifying it.
		this.callback = jsResultCallback;
	}

	/**
	 * Default: {@link #enqueueMessage(NativeToJsMessage, boolean)} replaceable
	 * is false.
	 *
	 * @see #enqueueMessage(NativeToJsMessage, boolean)
	 */
	public void enqueueMessage(JavascriptCallMessage msg) {
		this.enqueueMessage(msg, false);
	}

	/**
	 * Will startup background service & thread for running internal
	 * dispatcher's {@link JsBridgeDispatcher#drainQueue()}
	 */
	public void enqueueMessage(NativeToJsMessage msg, boolean replaceable) {
		if (!(msg instanceof JsCallMessage)) {
			dispatcher.enqueueReplacing(msg, replaceable);
		}

		startDispatchService(); // Next: DrainThread or Service will call {@link
		// #flushQueue()} to drain
	}

	/**
	 * A service's reply: queued like {@link #enqueueMessage(NativeToJsMessage, boolean)}, the flag
	 * letting this reply replace earlier ones still queued for the same function.
	 */
	public void dispatchMessage(JavascriptCallMessage msg, boolean replaceable) {
		enqueueMessage(msg, replaceable);
	}

	/**
	 * Returns the running WebView.
	 */
	public WebView getWebView(boolean safe) {
		return webView;
	}

	/**
	 * Set running WebView.
	 */
	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public void clearWebView(WebView webView) {
		this.webView = null;
	}

	public boolean queueNativeAction(String jsCall, String actionName, boolean replaceable) {
		JsAction action = getAction(actionName);
		if (action == null) {
			return false;
		}

		String url = action.getUrl();
		// An action with an empty URL targets its page function, otherwise its URL. For example,
		// url "" and function name cb give a script of the form javascript:window.cb("..."), while
		// a URL makes jsCall the JSON params appended to it.
		int type = StringUtils.isEmpty(url) ? JavascriptCallMessage.TYPE_JAVASCRIPT : JavascriptCallMessage.TYPE_URL;
		JavascriptCallMessage msg = new JavascriptCallMessage(type, jsCall, action.getFunctionName(), url);

		enqueueMessage(msg, replaceable);

		return true;
	}

	public boolean sendNativeAction(String jsCall, String actionName, boolean replaceable) {
		JsAction action = getAction(actionName);
		if (action == null) {
			SQLog.d(TAG, "nativeAction is null for action " + actionName);
			return false;
		}

		String url = action.getUrl();
		int type = StringUtils.isEmpty(url) ? NativeToJsMessage.TYPE_JAVASCRIPT : NativeToJsMessage.TYPE_URL;

		// The single target is the function name for script calls and the URL otherwise.
		String target = type == NativeToJsMessage.TYPE_JAVASCRIPT ? action.getFunctionName() : url;
		this.enqueueMessage(new JsCallMessage(type, jsCall, target), replaceable);

		return true;
	}

	public WebView getTopWebView(boolean safe) {
		WebView activeWebView = null;

		if (webViews != null && webViews.size() != 0) {
			// lastElement is the most recently added or fronted view; an empty stack yields null.
			activeWebView = webViews.lastElement();
		}

		return activeWebView;
	}

	public boolean hasTopWebView(boolean safe) {
		return getTopWebView(safe) != null;
	}

	public boolean isWebViewReady(WebView webView) {
		SocialBankWebView w = null;
		// The search finds the matching entry. The answer depends on allowed and forceRun, not on
		// the ready flag set by activate and suspend.
		for (Iterator<SocialBankWebView> it = webViews.iterator(); it.hasNext();) {
			w = it.next();
			if (webView != null && webView.equals(w)) {
				break;
			}
		}

		if (w != null) {
			MessageState config = w.getJsConfig();
			if (config != null && config.getAllowed() && config.getForceRun()) {
				return true;
			}
		}

		return false;
	}

	public WebView findWebView(String uniqueId) {
		for (SocialBankWebView w : webViews) {
			MessageState config = w.getJsConfig();
			// Returns the first match from the bottom of the stack. uniqueId must not be null,
			// since equals is called on it.
			if (config != null && uniqueId.equals(config.getUniqueId())) {
				return w;
			}
		}

		return null;
	}

	/******************** protected methods **********************/
	private void startDispatchService() {
		try {
			// When canRunInThread holds, a MessageDrainThread starts unless a drain is already
			// running. Otherwise an OPERATION_NOTIFY intent starts SocialBankJsNotifyService.
			if (DisplayUtils.canRunInThread(SQApplication.getAppContext())) {
				if (!running) {
					new MessageDrainThread().start();
				}
				return;
			}

			final Context context = SQApplication.getAppContext();
			if (context != null) {
				Intent intent = new Intent(context, SocialBankJsNotifyService.class);
				intent.putExtra(SocialBankJsNotifyService.EXTRA_OPERATION, SocialBankJsNotifyService.OPERATION_NOTIFY);
				context.startService(intent);
			}
		} catch (Exception e) {
			// Any failure, for instance startService throwing, falls back to the drain thread.
			if (!running) {
				new MessageDrainThread().start();
			}
		}
	}

	/**
	 * Synchronized so the drain thread and the service never drain at the same time.
	 */
	protected synchronized void flushQueue() {
		running = true;
		if (dispatcher != null) {
			dispatcher.drainQueue();
		}
		running = false;
	}
}
