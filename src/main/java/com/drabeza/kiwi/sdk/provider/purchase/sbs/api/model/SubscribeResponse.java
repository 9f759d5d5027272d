package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepClassMemberNames;

/**
 * Answer of the subscribe endpoint; the subscription comes with SUBSCRIPTION_CREATED or
 * SUBSCRIPTION_RESTORED.
 */
@Keep
@KeepClassMemberNames
public class SubscribeResponse extends BaseSbsResponse {

	private Subscription subscription;

	public Subscription getSubscription() {
		return subscription;
	}

	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}
}
