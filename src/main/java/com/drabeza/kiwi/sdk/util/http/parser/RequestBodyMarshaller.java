package com.drabeza.kiwi.sdk.util.http.parser;

import com.drabeza.kiwi.sdk.util.http.ContentType;

/**
 * Turns a request body into the bytes that are sent, in its content type.
 */
public interface RequestBodyMarshaller<T> {

	/**
	 * An exception thrown here makes the request answer with the handler's default value.
	 */
	byte[] marshal(T body) throws Exception;

	ContentType getContentType();
}
