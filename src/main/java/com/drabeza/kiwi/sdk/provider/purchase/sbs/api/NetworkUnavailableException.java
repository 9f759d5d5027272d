package com.drabeza.kiwi.sdk.provider.purchase.sbs.api;

/**
 * The carrier billing server could not be reached.
 */
public class NetworkUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public NetworkUnavailableException() {
        super("Network unavailable");
    }
}
