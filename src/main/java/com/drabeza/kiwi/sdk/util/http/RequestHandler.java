package com.drabeza.kiwi.sdk.util.http;

/**
 * Maps the outcome of a request to a result: a 2xx response goes to onSuccess, any other response
 * to onError, and no response at all (no connection, IO failure, an exception in onSuccess) gives
 * getDefaultReturnValue().
 */
public interface RequestHandler<T> {

	T onSuccess(Response response) throws Exception;

	/**
	 * Unlike onSuccess, this declares no exception, and Request does not guard it, so a runtime
	 * exception reaches the caller.
	 */
	T onError(Response response);

	T getDefaultReturnValue();
}
