package io.npay.hub_service_information;

import io.npay.hub_subscriptions.SubscriptionResponse;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public class ServiceInformationItem extends SubscriptionResponse {

	public ServiceInformationItem(SubscriptionResponse subscription) {
		super(subscription);
	}
}
