package io.npay.hub_verify_subscription;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public class SubscriptionItem {

	private final int count;
	private final String idCustomer;
	private final String idService;

	/** count is the number of active subscriptions of the customer to the service. */
	public SubscriptionItem(int count, String idCustomer, String idService) {
		this.count = count;
		this.idCustomer = idCustomer;
		this.idService = idService;
	}

	public int getCount() {
		return count;
	}

	public String getIdCustomer() {
		return idCustomer;
	}

	public String getIdService() {
		return idService;
	}
}
