package com.drabeza.kiwi.sdk.util.http;

/**
 * Hands back the response itself; without one, an empty response that is not successful.
 */
public class BasicRequestHandler implements RequestHandler<Response> {

	@Override
	public Response onSuccess(Response response) {
		return response;
	}

	@Override
	public Response onError(Response response) {
		return response;
	}

	/**
	 * Code 0 lets callers tell "no answer" apart from any HTTP error.
	 */
	@Override
	public Response getDefaultReturnValue() {
		return new Response();
	}
}
