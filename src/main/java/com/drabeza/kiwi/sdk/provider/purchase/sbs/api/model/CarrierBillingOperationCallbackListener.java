package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

/**
 * Interface to be implemented by entities that may request a carrier billing operation.
 *
 * @param <T> The class of the response object.
 */
public interface CarrierBillingOperationCallbackListener<T> {

    /**
     * Callback method to be invoked when the operation succeeded.
     */
    void onSuccess(T response);

    /**
     * Callback method to be invoked when the server or the client rejected the operation.
     */
    void onError(T response);

    /**
     * Callback method to be invoked when the server could not be reached.
     */
    void onNetworkUnavailable();
}
