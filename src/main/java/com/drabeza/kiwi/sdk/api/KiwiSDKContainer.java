package com.drabeza.kiwi.sdk.api;

/**
 * Holds the last SDK instance that {@link KiwiSDKBuilder} built, the ineffective one included.
 */
public final class KiwiSDKContainer {

    private static KiwiSDK sdk;

    private KiwiSDKContainer() {
    }

    /**
     * Each call replaces the previous instance; null is accepted.
     */
    public static synchronized void put(KiwiSDK kiwiSDK) {
        sdk = kiwiSDK;
    }
}
