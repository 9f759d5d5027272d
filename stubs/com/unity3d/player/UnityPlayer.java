package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnityPlayer (the engine is not served): UnitySendMessage
 * records each message and prints it, so an example or a test can read what Unity would receive.
 */
public class UnityPlayer {

	/** One message as Unity would receive it. */
	public static final class Message {
		public final String object;
		public final String method;
		public final String text;

		Message(String object, String method, String text) {
			this.object = object;
			this.method = method;
			this.text = text;
		}

		@Override
		public String toString() {
			return object + "." + method + "(" + text + ")";
		}
	}

	private static final List<Message> MESSAGES = new ArrayList<Message>();

	/**
	 * This stub only records and prints the message; the real method hands it to the named object
	 * in the running Unity scene.
	 */
	public static void UnitySendMessage(String object, String method, String message) {
		Message m = new Message(object, method, message);
		synchronized (MESSAGES) {
			MESSAGES.add(m);
			MESSAGES.notifyAll();
		}
		System.out.println("UnitySendMessage " + m);
	}

	/** The messages received so far, oldest first. */
	public static List<Message> messages() {
		synchronized (MESSAGES) {
			return new ArrayList<Message>(MESSAGES);
		}
	}

	/** The last message sent to this method, waiting up to timeoutMillis for one; null if none. */
	public static Message awaitMessage(String method, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (MESSAGES) {
			while (true) {
				for (int i = MESSAGES.size() - 1; i >= 0; i--) {
					if (MESSAGES.get(i).method.equals(method)) {
						return MESSAGES.get(i);
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				MESSAGES.wait(left);
			}
		}
	}

	public static void clear() {
		synchronized (MESSAGES) {
			MESSAGES.clear();
		}
	}
}
