package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl;

import android.Manifest;
import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPurchaseSbs;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthenticatedCarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeResponse;
import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

@Keep
public class KiwiPurchaseSbsImpl implements KiwiPurchaseSbs {
    protected static final String TAG = "KIWI_SDK_PP_SBS";

    /**
     * Wait in seconds used by checkForPinCode when the caller passes a timeout of zero or less.
     */
    static final Integer DEFAULT_AUTH_TIMEOUT = 30;
    private static KiwiPurchaseSbs instance;
    protected final Context context;

    protected final KiwiSDK kiwiSDK;
    private final SubscriptionImpl subscriptionInstance;

    private KiwiPurchaseSbsImpl(Context context, KiwiSDK kiwiSDK) {
        this.context = context;
        this.kiwiSDK = kiwiSDK;

        SystemInformation systemInformation = new SystemInformation(context);

        // A missing RECEIVE_SMS permission is only logged: setup goes on, and the pincode then has
        // to be entered by the user.
        if (!systemInformation.checkPermission(Manifest.permission.RECEIVE_SMS)) {
            KLog.w(this, TAG, "Missing {} permission. Will not be able to recover pincode automatically", Manifest.permission.RECEIVE_SMS);
        }

        subscriptionInstance = SubscriptionImpl.getInstance(context, kiwiSDK);
    }

    public static KiwiPurchaseSbs getInstance(Context context, KiwiSDK kiwiSDK) {
        if (instance == null) {
            // Only the first call decides the instance, so later calls get the same object even
            // with another KiwiSDK.
            KLog.i(KiwiPurchaseSbsImpl.class, TAG, "KiwiPurchaseSbs initializing. Version: {0}", "0.2.18-SNAPSHOT");

            if (kiwiSDK == null || !kiwiSDK.initializedSuccessfuly()) {
                KLog.e(KiwiPurchaseSbsImpl.class, TAG,
                        "Kiwi SDK was not initialized successfully. Therefore, KiwiPurchaseSbs was cannot start successfully."
                                + " An ineffective instance of KiwiPurchaseSbs will be used");
                // When KiwiSDK is null or failed to initialize, a no-op implementation is cached,
                // and later calls keep getting it even after the SDK recovers.
                instance = new NullKiwiPurchaseSbsImpl();
            } else {
                instance = new KiwiPurchaseSbsImpl(context, kiwiSDK);
            }
        }

        return instance;
    }

    @Override
    public void restoreSubscriptionWithAuthentication(RestoreSubscriptionRequest restoreRequest, Long msisdn,
            Integer timeoutInSeconds,
            AuthenticatedCarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener) {
        subscriptionInstance.restoreSubscriptionWithAuthentication(restoreRequest, msisdn, timeoutInSeconds, listener);
    }

    @Override
    public void restoreSubscriptionWithPinCode(RestoreSubscriptionRequest restoreRequest, String pinCode,
            Integer timeoutInSeconds,
            CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> operationCallbackListener) {
        subscriptionInstance.restoreSubscriptionWithPinCode(restoreRequest, pinCode, timeoutInSeconds,
                operationCallbackListener);
    }

    @Override
    public void subscribeWithAuthentication(SubscribeRequest subscribeRequest, Integer timeoutInSeconds,
            AuthenticatedCarrierBillingOperationCallbackListener<SubscribeResponse> operationCallbackListener) {
        subscriptionInstance.subscribeWithAuthentication(subscribeRequest, timeoutInSeconds,
                operationCallbackListener);
    }

    @Override
    public void subscribeWithPincode(SubscribeRequest subscribeRequest, String pincode,
            CarrierBillingOperationCallbackListener<SubscribeResponse> operationCallbackListener) {
        subscriptionInstance.subscribeWithPincode(subscribeRequest, pincode, operationCallbackListener);
    }

    @Override
    public void requestPincode(SubscribeRequest subscribeRequest,
            CarrierBillingOperationCallbackListener<ResponseStatus> operationCallbackListener) {
        subscriptionInstance.requestPincode(subscribeRequest, operationCallbackListener);
    }


}
