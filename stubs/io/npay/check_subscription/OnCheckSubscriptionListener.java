package io.npay.check_subscription;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public interface OnCheckSubscriptionListener {

	/** Gets the raw response text; HubCheckSubscription reads it. */
	void onFinishCheckResponse(String response);
}
