package com.drabeza.kiwi.sdk.util.http;

import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Reads a JSON response body into a type, ignoring properties the type does not have.
 */
public class JsonBodyUnmarshaller<T> implements ResponseBodyUnmarshaller<T> {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	private final Class<T> type;

	public JsonBodyUnmarshaller(Class<T> type) {
		this.type = type;
	}

	@Override
	public T unmarshal(byte[] body) throws Exception {
		// A body that does not match the type throws, and so does an empty one.
		// ResponseBody.asCustom turns that into null.
		return MAPPER.readValue(body, type);
	}
}
