package com.drabeza.kiwi.sdk.context.auth;

import android.content.Context;

import com.drabeza.kiwi.sdk.auth.repository.AuthTokenRepository;

/**
 * The signed-in user's authentication token, kept in {@link AuthTokenRepository}. Null means that
 * nobody is signed in.
 */
public class AuthStore {

	private static AuthStore instance;

	private final AuthTokenRepository repository;

	private AuthStore(Context context) {
		this.repository = new AuthTokenRepository(context);
	}

	public static synchronized AuthStore getInstance(Context context) {
		if (instance == null) {
			// The singleton holds the application context, so no activity is kept alive by it.
			instance = new AuthStore(context.getApplicationContext());
		}
		return instance;
	}

	public String getToken() {
		return repository.getAuthenticationToken();
	}

	public void saveToken(String token) {
		repository.saveAuthenticationToken(token);
	}

	/**
	 * Signing out stores null, and getToken then returns null.
	 */
	public void clear() {
		repository.saveAuthenticationToken(null);
	}
}
