package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * This interface is the entry point for all newsletter operations available in the KiwiSDK.
 */
@Keep
public interface KiwiNewsletterManagement {

    /**
     * Subscribes the email to the newsletter on the next sync.
     *
     * @param email the email to be subscribed
     */
    void subscribe(String email);

}
