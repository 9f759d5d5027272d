package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.PromocodeValidateListener;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.concurrent.Future;

/**
 * This interface is the entry point for all promo-code operations available in the KiwiSDK.
 */
@Keep
public interface KiwiPromocodeManagement {

    /**
     * Validates the promo-code against the server.
     *
     * @param promocode the promo-code to be validated
     * @param listener  receives the result of the validation
     * @return a future of the operation
     */
    Future<Void> validate(String promocode, PromocodeValidateListener listener);

}
