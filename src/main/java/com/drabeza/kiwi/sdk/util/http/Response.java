package com.drabeza.kiwi.sdk.util.http;

/**
 * A server's response: its status code and body. The empty response stands for no response at
 * all: code 0, an empty body, not successful.
 */
public class Response {

	private final int code;
	private final ResponseBody body;

	public Response() {
		this(0, new byte[0]);
	}

	/**
	 * Package-private, so code outside the http package can only make the empty response.
	 */
	Response(int code, byte[] body) {
		this.code = code;
		this.body = new ResponseBody(body);
	}

	/**
	 * True for a 2xx status.
	 */
	public boolean isSuccessful() {
		// For example, 204 counts as successful while 304 and 0 do not.
		return code >= 200 && code < 300;
	}

	public int code() {
		return code;
	}

	public ResponseBody body() {
		return body;
	}

	@Override
	public String toString() {
		return "Response[code=" + code + ", body=" + body.asString() + "]";
	}
}
