package com.drabeza.kiwi.sdk.util.http;

/**
 * How a request body is compressed.
 */
public enum CompressPolicy {

	/** Gzip the body when that makes it smaller, and send it as it is otherwise. */
	GZIP_IF_BETTER
}
