package com.drabeza.kiwi.sdk.util.log;

import android.util.Log;

import java.text.MessageFormat;
import java.util.Arrays;

/**
 * The SDK's logger over {@link Log}. Patterns use {@link MessageFormat} placeholders ({0}, {1},
 * ...); a trailing {@link Throwable} argument is logged with its stack trace. A pattern that
 * MessageFormat cannot parse is logged as it is, followed by its arguments, so logging never
 * throws.
 */
public final class KLog {

	private KLog() {
	}

	public static void d(Object caller, String tag, String pattern, Object... args) {
		log(Log.DEBUG, caller, tag, pattern, args);
	}

	public static void i(Object caller, String tag, String pattern, Object... args) {
		log(Log.INFO, caller, tag, pattern, args);
	}

	public static void w(Object caller, String tag, String pattern, Object... args) {
		log(Log.WARN, caller, tag, pattern, args);
	}

	public static void e(Object caller, String tag, String pattern, Object... args) {
		log(Log.ERROR, caller, tag, pattern, args);
	}

	public static void wtf(Object caller, String tag, String pattern, Object... args) {
		log(Log.ASSERT, caller, tag, pattern, args);
	}

	private static void log(int priority, Object caller, String tag, String pattern, Object[] args) {
		String message = callerName(caller) + ": " + format(pattern, args);
		// A trailing Throwable is still a format argument. With args (msg, e) and pattern "{0}",
		// only msg is formatted, and e appears only as the stack trace.
		if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
			message = message + '\n' + Log.getStackTraceString((Throwable) args[args.length - 1]);
		}
		// A null tag falls back to "KIWI_SDK".
		Log.println(priority, tag != null ? tag : "KIWI_SDK", message);
	}

	private static String format(String pattern, Object[] args) {
		if (pattern == null) {
			return "null";
		}
		// Without args the pattern is printed as is. With args, single quotes are MessageFormat
		// escapes, so text like "can't {0}" comes out changed.
		if (args == null || args.length == 0) {
			return pattern;
		}
		try {
			return MessageFormat.format(pattern, args);
		} catch (IllegalArgumentException e) {
			// A malformed pattern is printed raw followed by its arguments, so logging does not
			// throw.
			return pattern + " " + Arrays.toString(args);
		}
	}

	private static String callerName(Object caller) {
		if (caller == null) {
			return "";
		}
		Class<?> type = caller instanceof Class ? (Class<?>) caller : caller.getClass();
		String name = type.getName();
		// Keeps the simple name: "com.a.Outer$Inner" gives "Outer$Inner", and an anonymous class
		// gives "Outer$1".
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
