package com.drabeza.kiwi.sdk.util.http;

import android.content.Context;

import com.drabeza.kiwi.sdk.context.system.ConnectivityException;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.concurrent.Callable;

/**
 * Runs a request's work on the caller's thread when the device is online. Offline, or when the
 * work throws, the default value is returned.
 */
public final class HttpRequestExecutor {

	private HttpRequestExecutor() {
	}

	public static <T> T postRequest(String name, Context context, T defaultValue, Callable<T> request) {
		try {
			// Connectivity is checked first, so an offline device gets defaultValue without any
			// attempt, logged at info level.
			new SystemInformation(context).assertConnectivity();
			return request.call();
		} catch (ConnectivityException e) {
			KLog.i(HttpRequestExecutor.class, "KIWI_SDK", "Request {0} skipped: {1}", name, e.getMessage());
		} catch (Exception e) {
			KLog.e(HttpRequestExecutor.class, "KIWI_SDK", "Request {0} failed. message={1}", name, e.getMessage(), e);
		}
		return defaultValue;
	}
}
