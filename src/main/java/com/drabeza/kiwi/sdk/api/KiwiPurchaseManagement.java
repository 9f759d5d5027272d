package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.RegisterPurchaseCommand;
import com.drabeza.kiwi.sdk.api.model.RegisterPurchaseListener;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.concurrent.Future;

/**
 * This interface is the entry point for all purchase operations available in the KiwiSDK.
 */
@Keep
public interface KiwiPurchaseManagement {

    /**
     * Registers a purchase receipt on KiwiSDK remote API; it is kept locally and sent again by the
     * sync buffer until the server gives a final answer.
     *
     * @param command the receipt
     * @param listener the callback listener for the result
     * @return future
     */
    Future<Void> register(RegisterPurchaseCommand command, RegisterPurchaseListener listener);

}
