package io.npay.hub_subscriptions;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public interface OnSubscriptionCreatedListener {

	void onSubscriptionCreatedListener(SubscriptionResponse item);

	/** The subscription was not paid. */
	void onCancel();
}
