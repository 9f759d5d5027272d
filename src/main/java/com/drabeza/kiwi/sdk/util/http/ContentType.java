package com.drabeza.kiwi.sdk.util.http;

/**
 * Content types of the bodies the SDK sends.
 */
public enum ContentType {

	APPLICATION_JSON("application/json"),
	AVRO_BINARY("avro/binary");

	private final String value;

	private ContentType(String value) {
		this.value = value;
	}

	/**
	 * This string is sent as the Content-Type header.
	 */
	public String getValue() {
		return value;
	}
}
