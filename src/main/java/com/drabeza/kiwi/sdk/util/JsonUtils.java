package com.drabeza.kiwi.sdk.util;

import com.drabeza.kiwi.sdk.util.log.KLog;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.TypeReference;

import java.io.InputStream;

/**
 * JSON reading and writing with one shared mapper. Unknown properties are ignored and null values
 * are left out. A null or unreadable input gives null instead of an exception.
 */
public final class JsonUtils {

	/**
	 * One mapper serves every thread. It is configured in the static block before any use, and
	 * must not be reconfigured afterwards.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	static {
		// The server can add fields without breaking reads.
		MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Null fields are left out of the JSON, so the reader gets no explicit nulls.
		MAPPER.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
	}

	private JsonUtils() {
	}

	/**
	 * Returns null when writing fails, so callers must handle null.
	 */
	public static String writeValueAsString(Object value) {
		try {
			return MAPPER.writeValueAsString(value);
		} catch (Exception e) {
			KLog.e(JsonUtils.class, "KIWI_SDK", "Error writing JSON. message={0}", e.getMessage(), e);
			return null;
		}
	}

	public static <T> T readValue(String json, Class<T> type) {
		// A null input returns null without logging; only unreadable JSON is logged.
		if (json == null) {
			return null;
		}
		try {
			return MAPPER.readValue(json, type);
		} catch (Exception e) {
			KLog.e(JsonUtils.class, "KIWI_SDK", "Error reading JSON. message={0}", e.getMessage(), e);
			return null;
		}
	}

	public static <T> T readValue(String json, TypeReference<T> type) {
		if (json == null) {
			return null;
		}
		try {
			return MAPPER.readValue(json, type);
		} catch (Exception e) {
			KLog.e(JsonUtils.class, "KIWI_SDK", "Error reading JSON. message={0}", e.getMessage(), e);
			return null;
		}
	}

	public static <T> T readValue(InputStream json, TypeReference<T> type) {
		if (json == null) {
			return null;
		}
		try {
			return MAPPER.readValue(json, type);
		} catch (Exception e) {
			KLog.e(JsonUtils.class, "KIWI_SDK", "Error reading JSON. message={0}", e.getMessage(), e);
			return null;
		}
	}
}
