package com.drabeza.kiwi.sdk.util.http;

import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Writes a request body as JSON, leaving null values out.
 */
public class JsonBodyMarshaller<T> implements RequestBodyMarshaller<T> {

	/**
	 * This mapper is separate from the one in JsonUtils and only leaves nulls out.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		MAPPER.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
	}

	@Override
	public byte[] marshal(T body) throws Exception {
		// An exception here reaches Request.execute, which answers with the handler's default
		// value.
		return MAPPER.writeValueAsBytes(body);
	}

	@Override
	public ContentType getContentType() {
		return ContentType.APPLICATION_JSON;
	}
}
