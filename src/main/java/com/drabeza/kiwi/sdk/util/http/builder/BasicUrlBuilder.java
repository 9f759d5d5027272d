package com.drabeza.kiwi.sdk.util.http.builder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a URL from a base and URL-encoded query parameters. A parameter with a null value is left
 * out.
 */
public class BasicUrlBuilder {

	private final StringBuilder url;
	private boolean hasQuery;

	public BasicUrlBuilder(String base) {
		this.url = new StringBuilder(base);
		this.hasQuery = base.indexOf('?') >= 0;
	}

	public BasicUrlBuilder addQueryParameter(String name, String value) {
		if (value != null) {
			url.append(hasQuery ? '&' : '?').append(encode(name)).append('=').append(encode(value));
			hasQuery = true;
		}
		return this;
	}

	public String build() {
		return url.toString();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}
}
