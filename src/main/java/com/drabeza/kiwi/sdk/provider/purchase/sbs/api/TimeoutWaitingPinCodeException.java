package com.drabeza.kiwi.sdk.provider.purchase.sbs.api;

/**
 * No pincode arrived before the authentication timeout ran out.
 */
public class TimeoutWaitingPinCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    public TimeoutWaitingPinCodeException() {
        super("Timeout waiting for the pincode");
    }
}
