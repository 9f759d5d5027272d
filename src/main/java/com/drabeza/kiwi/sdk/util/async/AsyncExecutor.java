package com.drabeza.kiwi.sdk.util.async;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's shared background executor. Work and the listeners it calls run on its threads, never
 * on the caller's.
 */
public final class AsyncExecutor {

	/**
	 * A cached pool has no upper bound on threads: new ones are made as needed, and idle ones are
	 * reused.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "KiwiSDK-async");
			// Daemon threads do not keep the process alive, so pending work can be dropped when it
			// exits.
			thread.setDaemon(true);
			return thread;
		}
	});

	private AsyncExecutor() {
	}

	public static <T> Future<T> submit(Callable<T> task) {
		return EXECUTOR.submit(task);
	}

	/**
	 * submit keeps an exception inside the Future, while execute lets it reach the thread's
	 * uncaught-exception handler.
	 */
	public static Future<?> submit(Runnable task) {
		return EXECUTOR.submit(task);
	}

	public static void execute(Runnable task) {
		EXECUTOR.execute(task);
	}
}
