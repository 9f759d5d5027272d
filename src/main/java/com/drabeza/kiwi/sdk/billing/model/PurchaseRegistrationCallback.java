package com.drabeza.kiwi.sdk.billing.model;

/**
 * Called by RegisterPurchaseTask: handleSuccess for a final answer (SUCCESS or INVALID_PURCHASE),
 * handleFailure for anything to retry.
 */
public interface PurchaseRegistrationCallback {

    void handleSuccess(RegisterPurchaseResponse response);

    /**
     * Also gets a response, possibly one the task built for its own failure.
     */
    void handleFailure(RegisterPurchaseResponse response);

}
