package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepClassMemberNames;

/**
 * Answer of a subscription restore.
 */
@Keep
@KeepClassMemberNames
public class RestoreSubscriptionResponse extends BaseSbsResponse {

	public RestoreSubscriptionResponse withStatus(ResponseStatus status) {
		setStatus(status);
		return this;
	}

	public RestoreSubscriptionResponse withMessage(String message) {
		setMessage(message);
		return this;
	}
}
