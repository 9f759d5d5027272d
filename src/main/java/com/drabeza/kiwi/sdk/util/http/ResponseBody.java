package com.drabeza.kiwi.sdk.util.http;

import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.nio.charset.Charset;

/**
 * The body of a response, error responses included.
 */
public class ResponseBody {

	/**
	 * Looked up once, so the lookup is not repeated for every body.
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final byte[] bytes;

	ResponseBody(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * The body read by the unmarshaller, or null when it cannot be read.
	 */
	public <T> T asCustom(ResponseBodyUnmarshaller<T> unmarshaller) {
		try {
			// Returns null on failure, so a caller cannot tell a bad body from a body that reads
			// as null.
			return unmarshaller.unmarshal(bytes);
		} catch (Exception e) {
			KLog.w(this, "KIWI_SDK", "Response body could not be read. message={0}", e.getMessage());
			return null;
		}
	}

	public String asString() {
		// Always decoded as UTF-8, whatever the server declared. Invalid bytes become replacement
		// characters.
		return new String(bytes, UTF_8);
	}
}
