package com.tealium.library;

/**
 * Receives the messages that Dispatcher sends.
 */
interface EventHandler {
	boolean handleMessage(int what, Object data);
}
