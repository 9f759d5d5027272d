package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Receives the result of a promo-code validation.
 */
@Keep
public interface PromocodeValidateListener {

    void onSuccess(String applicationData);

    /**
     * Kept apart from onError so the app can tell the two outcomes apart.
     */
    void onInvalid();

    void onError();

}
