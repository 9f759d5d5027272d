package io.npay.hub_cancel_subscription;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public interface OnSubscriptionCancelledListener {

	/** Null when no active subscription matches. */
	void onSubscriptionCancelledListener(CancelResponse resultItem);
}
