package io.npay.hub_verify_subscription;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public interface OnSubscriptionReceivedListener {

	/** Null when the service has no active subscription. */
	void onSubscriptionReceivedListener(SubscriptionItem resultItem);
}
