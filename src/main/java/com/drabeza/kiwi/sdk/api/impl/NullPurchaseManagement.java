package com.drabeza.kiwi.sdk.api.impl;

import com.drabeza.kiwi.sdk.api.KiwiPurchaseManagement;
import com.drabeza.kiwi.sdk.api.model.RegisterPurchaseCommand;
import com.drabeza.kiwi.sdk.api.model.RegisterPurchaseListener;
import com.drabeza.kiwi.sdk.util.CompletedFutures;

import java.util.concurrent.Future;

/**
 * Every purchase call is reported as unsupported and completes immediately without registering
 * anything.
 */
public class NullPurchaseManagement extends NullServiceBase implements KiwiPurchaseManagement {

    /**
     * The name passed here labels this service in the unsupported-call reports.
     */
    public NullPurchaseManagement() {
        super("NullPurchaseManagementImpl");
    }

    @Override
    public Future<Void> register(RegisterPurchaseCommand purchaseCommand, RegisterPurchaseListener listener) {
        // The command is never read, so any command, null included, gets the same result.
        reportFailure("register on-demand");
        // The listener is never invoked; the returned future is already complete with null.
        return CompletedFutures.completed(Void.class, null);
    }
}
