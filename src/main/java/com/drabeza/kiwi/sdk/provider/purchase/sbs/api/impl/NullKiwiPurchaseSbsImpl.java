package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl;

import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPurchaseSbs;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthenticatedCarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeResponse;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * No-op KiwiPurchaseSbs used when the SDK did not initialize: every call only logs an error.
 */
public class NullKiwiPurchaseSbsImpl implements KiwiPurchaseSbs {

    private static final String LOG_TAG = "KIWI_SDK_PP_SBS";

    public NullKiwiPurchaseSbsImpl() {
        KLog.e(this, LOG_TAG, "KiwiPurchase SBS initialized with error. Using null implementation");
    }

    public void logError(String methodName) {
        KLog.e(this, LOG_TAG, "KiwiPurchaseSbs {0} failed. KiwiPurchaseSbs not initialized", methodName);
    }
    @Override
    public void restoreSubscriptionWithAuthentication(RestoreSubscriptionRequest restoreRequest, Long msisdn,
                                                      Integer timeoutInSeconds,
                                                      AuthenticatedCarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> operationCallbackListener) {
        // The listener is never called here, so callers waiting on a callback get no onError,
        // onTimeout or onSuccess.
        logError("restore subscription with authentication");
    }

    @Override
    public void restoreSubscriptionWithPinCode(RestoreSubscriptionRequest restoreRequest, String pinCode,
                                               Integer timeoutInSeconds,
                                               CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> operationCallbackListener) {
        logError("restore subscription with pincode");
    }

    @Override
    public void subscribeWithAuthentication(SubscribeRequest subscribeRequest, Integer timeoutInSeconds,
                                            AuthenticatedCarrierBillingOperationCallbackListener<SubscribeResponse> operationCallbackListener) {
        logError("subscribe with authentication");
    }

    @Override
    public void subscribeWithPincode(SubscribeRequest subscribeRequest, String pincode,
                                     CarrierBillingOperationCallbackListener<SubscribeResponse> operationCallbackListener) {
        logError("subscribe with pincode");
    }

    @Override
    public void requestPincode(SubscribeRequest subscribeRequest,
                               CarrierBillingOperationCallbackListener<ResponseStatus> operationCallbackListener) {
        // The label text is only used in the log message.
        logError("reqeust pincode");
    }
}
