package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Hears the outcome of a purchase registration. While processing, the receipt stays stored and is
 * sent again by the sync buffer.
 */
@Keep
public interface RegisterPurchaseListener {

    void onRegisteredPurchase(String externalTransactionId);

    /**
     * The outcome is not final yet; a later resend may still end in another callback.
     */
    void onProcessingPurchase();

    void onError(String message);

}
