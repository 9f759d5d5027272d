package com.drabeza.kiwi.sdk.util.http;

/**
 * True when the request succeeded, false otherwise.
 */
public class BooleanRequestHandler implements RequestHandler<Boolean> {

	@Override
	public Boolean onSuccess(Response response) {
		return Boolean.TRUE;
	}

	/**
	 * A non-2xx answer and no answer both give false, so callers cannot tell them apart.
	 */
	@Override
	public Boolean onError(Response response) {
		return Boolean.FALSE;
	}

	@Override
	public Boolean getDefaultReturnValue() {
		return Boolean.FALSE;
	}
}
