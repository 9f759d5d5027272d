package com.drabeza.kiwi.sdk.util.http.parser;

/**
 * Reads a response body from the bytes received.
 */
public interface ResponseBodyUnmarshaller<T> {

	/**
	 * An exception thrown here makes ResponseBody.asCustom return null.
	 */
	T unmarshal(byte[] body) throws Exception;
}
