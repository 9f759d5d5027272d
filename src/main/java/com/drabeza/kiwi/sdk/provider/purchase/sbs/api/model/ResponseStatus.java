/*
 * Lists the outcomes a carrier billing operation can report: created, restored or billed
 * subscriptions, pincode delivery and checks, carrier detection, and configuration, parameter,
 * server and key errors.
 */
package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepClassMemberNames;

/**
 * Standardized response status of carrier billing operations.
 *
 */
@Keep
@KeepClassMemberNames
public enum ResponseStatus {

	SUBSCRIPTION_CREATED,
	SUBSCRIPTION_RESTORED,
	NO_SUBSCRIPTION_FOUND,
	USER_BILLED_SUCCESSFULLY,
	NO_SUFFICIENT_CREDIT,
	PINCODE_SENT_SUCCESSFULLY,
	NO_PINCODE_FOUND,
	INVALID_PINCODE,
	UNSUPPORTED_CARRIER,
	ERROR_COULD_NOT_DETECT_CARRIER,
	MAX_RETRY_LIMIT_EXCEEDED,
	NO_APPLICATION_CONFIG_FOUND,
	INVALID_PARAMETER,
	SERVER_ERROR,
	CLIENT_ERROR,
	BILLING_PLATFORM_ERROR,
	UNKNOWN_ERROR,
	APPLICATION_KEY_INVALID,;

}
