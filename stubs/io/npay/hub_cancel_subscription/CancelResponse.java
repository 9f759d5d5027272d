package io.npay.hub_cancel_subscription;

import io.npay.hub_subscriptions.SubscriptionResponse;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public class CancelResponse extends SubscriptionResponse {

	/** The subscription as it stands after the cancellation. */
	public CancelResponse(SubscriptionResponse cancelled) {
		super(cancelled);
	}
}
