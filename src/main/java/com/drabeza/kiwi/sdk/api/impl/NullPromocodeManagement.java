/*
 * Promocode fallback: validate logs the call and returns a future from completed holding null. The
 * promocode is not checked, and the listener is never called, so a caller waiting on it gets no
 * result.
 */
package com.drabeza.kiwi.sdk.api.impl;

import static com.drabeza.kiwi.sdk.util.CompletedFutures.completed;

import com.drabeza.kiwi.sdk.api.KiwiPromocodeManagement;
import com.drabeza.kiwi.sdk.api.model.PromocodeValidateListener;

import java.util.concurrent.Future;

public class NullPromocodeManagement extends NullServiceBase implements KiwiPromocodeManagement {
    public NullPromocodeManagement() {
        super("KiwiPromocodeManagement");
    }

    @Override
    public Future<Void> validate(final String promocode, final PromocodeValidateListener listener) {
        reportFailure("validate");
        return completed(Void.class, null);
    }

}
