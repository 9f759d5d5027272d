package com.drabeza.kiwi.sdk.util.http;

/**
 * A handler for requests whose result nobody reads: only success and error are handled.
 */
public abstract class RequestHandlerWithoutResult implements RequestHandler<Void> {

	/**
	 * If this throws, Request answers with the default value, which here calls handleError with
	 * code 0.
	 */
	public abstract void handleSuccess(Response response);

	public abstract void handleError(Response response);

	@Override
	public Void onSuccess(Response response) {
		handleSuccess(response);
		return null;
	}

	@Override
	public Void onError(Response response) {
		handleError(response);
		return null;
	}

	/**
	 * No answer at all is handled as an error without a status (code 0).
	 */
	@Override
	public Void getDefaultReturnValue() {
		handleError(new Response());
		return null;
	}
}
