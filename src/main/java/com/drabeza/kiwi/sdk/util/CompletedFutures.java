package com.drabeza.kiwi.sdk.util;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Futures that are already done and hold the given value, for calls that answer at once.
 */
public final class CompletedFutures {

	private CompletedFutures() {
	}

	/**
	 * The type argument only fixes T; it is never read.
	 */
	public static <T> Future<T> completed(Class<T> type, T value) {
		return done(value);
	}

	public static <T> Future<T> completed(TypeToken<T> type, T value) {
		return done(value);
	}

	private static <T> Future<T> done(T value) {
		FutureTask<T> future = new FutureTask<T>(new Runnable() {
			@Override
			public void run() {
			}
		}, value);
		// Running the no-op task once completes it, so get() returns value at once without
		// blocking.
		future.run();
		return future;
	}
}
