/*
 * Sends each numbered message to every live handler in registration order and prunes handlers that
 * were garbage collected. The value handleMessage returns is not read, so every handler sees every
 * message whatever it returns.
 */
package com.tealium.library;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers the library's messages to the registered handlers, and owns the main thread's Handler.
 */
final class Dispatcher {
	private static final String TAG = "MobileCompanion";
	/**
	 * Created when the class loads and bound to the main looper, so work posted through it runs on
	 * the UI thread whichever thread posts it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Held weakly, in order of registration. A handler registered during a delivery gets the next
	 * message.
	 */
	static final List<WeakReference<EventHandler>> handlers =
			new CopyOnWriteArrayList<WeakReference<EventHandler>>();

	private Dispatcher() {
	}

	static Handler getMainHandler() {
		return mainHandler;
	}

	static void register(EventHandler handler) {
		handlers.add(new WeakReference<EventHandler>(handler));
	}

	static void send(int what, Object data) {
		// CopyOnWriteArrayList iterates over a snapshot, so removing a cleared reference inside
		// the loop is allowed and skips no entries.
		for (WeakReference<EventHandler> ref : handlers) {
			EventHandler handler = ref.get();
			if (handler == null) {
				handlers.remove(ref);
			} else {
				handler.handleMessage(what, data);
			}
		}
	}

	static void launchCompanion() {
		// Message 15 asks for the companion; ShakeListener sends it through here once enough jolts
		// arrive.
		send(15, null);
	}

	static void log(int code, String text) {
		Log.w(TAG, code + ": " + text);
	}
}
