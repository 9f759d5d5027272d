/*
 * Builds the purchase service URLs for carrier billing calls by appending fixed API paths to a
 * base endpoint chosen once per process: the manifest's custom endpoint when the SDK runs in
 * sandbox mode, otherwise the default host.
 */
package com.drabeza.kiwi.sdk.provider.purchase.sbs.context;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;

public class KiwiPurchaseSbsConfig {

	public static final String LOGTAG = "KIWI_SDK_PP_SBS";
	private static final String KIWI_WS_PURCHASE_DEFAULT_ENDPOINT = "https://purchase.kwsdk.io";

    private static final String CARRIER_BILLING_SUBSCRIBE_ENDPOINT = "/api/1.0/subscription/carrierBilling/subscribe";
    private static final String CARRIER_BILLING_SUBSCRIBE_AUTH_ENDPOINT = "/api/1.0/subscription/carrierBilling/auth";

    /**
     * Resolves to the same URL as getSubscribeEndpoint.
     */
    public String getRestoreEndpoint() {
        return purchaseEndpoint(CARRIER_BILLING_SUBSCRIBE_ENDPOINT);
    }

    public String getSubscribeAuthEndpoint() {
        return purchaseEndpoint(CARRIER_BILLING_SUBSCRIBE_AUTH_ENDPOINT);
    }

    public String getSubscribeEndpoint() {
        return purchaseEndpoint(CARRIER_BILLING_SUBSCRIBE_ENDPOINT);
    }

    /**
     * Plain concatenation with no separator added, so the path's leading slash is the only one
     * placed between base and path.
     */
    private String purchaseEndpoint(String path) {
        return kiwiWSPurchaseEndpoint + path;
    }
	
	private final String kiwiWSPurchaseEndpoint;

	private KiwiPurchaseSbsConfig(Context context, KiwiSDK kiwiSDK) {

		if (kiwiSDK.config().isSandboxEnabled()) {
			kiwiWSPurchaseEndpoint = kiwiSDK.config().getManifestMetadata("purchase.customEndpoint");
		} else {
			kiwiWSPurchaseEndpoint = KIWI_WS_PURCHASE_DEFAULT_ENDPOINT;
		}
	}

	private static KiwiPurchaseSbsConfig instance;
	
	/**
	 * Only the first call's arguments matter; once the instance exists, later calls return it and
	 * ignore the context and SDK passed in.
	 */
	public static KiwiPurchaseSbsConfig getInstance(Context context, KiwiSDK kiwiSDK) {
		if (instance == null) {
			KiwiPurchaseSbsConfig.initializeInstance(context, kiwiSDK);
		}
		return instance;
	}

    /**
     * Synchronized with a second null check so that two threads that both pass getInstance's check
     * still construct the config only once.
     */
    private static synchronized void initializeInstance(Context context, KiwiSDK kiwiSDK) {
        if (KiwiPurchaseSbsConfig.instance == null) {
        	KiwiPurchaseSbsConfig.instance = new KiwiPurchaseSbsConfig(context, kiwiSDK);
        }
    }
	
}
