package com.drabeza.kiwi.sdk.provider.purchase.sbs.api;

import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthenticatedCarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeResponse;

/**
 * Entry point of the Kiwi Purchase SBS provider: subscription, pincode request and
 * subscription restore operations.
 */
public interface KiwiPurchaseSbs {

    /**
     * method to subscribe and wait for the authentication pincode
     *
     * @param subscribeRequest the request body containing pertinent subscription information
     * @param timeoutInSeconds timeout time for authentication. If no pincode arrives in this time,
     *                         the onTimeout method will be called.
     * @param operationCallbackListener callback listener to be called on success or failure
     */
    void subscribeWithAuthentication(SubscribeRequest subscribeRequest, Integer timeoutInSeconds,
            AuthenticatedCarrierBillingOperationCallbackListener<SubscribeResponse> operationCallbackListener);

    /**
     * method to subscribe to a specific service using an already known pincode
     *
     * @param subscribeRequest the request body containing pertinent subscription information
     * @param pincode the pincode to be used to authorize the subscription to the service
     * @param operationCallbackListener callback listener to be called when the subscription
     *                                  is confirmed or rejected
     */
    void subscribeWithPincode(SubscribeRequest subscribeRequest, String pincode,
            CarrierBillingOperationCallbackListener<SubscribeResponse> operationCallbackListener);

    /**
     * method to request the validation pin code before the subscription
     *
     * @param subscribeRequest the request body containing pertinent subscription information
     */
    void requestPincode(SubscribeRequest subscribeRequest,
            CarrierBillingOperationCallbackListener<ResponseStatus> operationCallbackListener);

    /**
     * method to restore the subscription using an already known pincode
     *
     * @param restoreRequest the request body containing pertinent information
     * @param pincode the pincode to be used to authorize the restoration
     * @param operationCallbackListener callback listener to be called when the restoration
     *                                  is confirmed or rejected.
     */
    void restoreSubscriptionWithPinCode(RestoreSubscriptionRequest restoreRequest, String pincode, Integer timeoutInSeconds,
            CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> operationCallbackListener);

    /**
     * method to restore the subscription and wait for the authentication pincode.
     *
     * @param restoreRequest the request body containing pertinent information
     * @param timeoutInSeconds timeout time for authentication. If no pincode arrives in this time,
     *                         the onTimeout method will be called.
     * @param operationCallbackListener callback listener to be called on success or failure
     */
    void restoreSubscriptionWithAuthentication(RestoreSubscriptionRequest restoreRequest,
        final Long msisdnFromRequest, final Integer timeoutInSeconds,
        final AuthenticatedCarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> operationCallbackListener);
}
