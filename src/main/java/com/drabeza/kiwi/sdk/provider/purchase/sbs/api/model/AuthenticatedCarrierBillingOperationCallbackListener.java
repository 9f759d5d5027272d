package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

/**
 * Interface to be implemented by entities that may request an authenticated carrier billing operation.
 *
 * @param <T> The class of the response object.
 */
public interface AuthenticatedCarrierBillingOperationCallbackListener<T extends BaseSbsResponse> extends CarrierBillingOperationCallbackListener<T> {

    /**
     * Callback method to be invoked when the operation timed out.
     */
    void onTimeout();
}
