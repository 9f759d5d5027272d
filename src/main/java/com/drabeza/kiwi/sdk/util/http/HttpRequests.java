package com.drabeza.kiwi.sdk.util.http;

import android.content.Context;

import com.drabeza.kiwi.sdk.context.auth.AuthStore;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;

/**
 * Creates the requests to the SDK's API: each carries the application key and the stored auth
 * token, if any, and keeps a token that the server returns.
 */
public final class HttpRequests {

	private HttpRequests() {
	}

	public static Request create(Context context, String name, String url) {
		AuthStore authStore = AuthStore.getInstance(context);
		// The token is read once, here. A token that another request saves later is not sent by
		// this one. A null key or token leaves its header out.
		return new Request(name, url)
				.withHeaders(Headers.create()
						.withApplicationKey(SdkConfig.getInstance(context).getApplicationKey())
						.withAuthToken(authStore.getToken()))
				.keepingAuthToken(authStore);
	}
}
