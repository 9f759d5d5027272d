package io.npay.hub_subscriptions;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public class SubscriptionResponse {

	private final String object;
	private final String created;
	private final String firstCharge;
	private final String lastCharge;
	private final String nextCharge;
	private final String idCustomer;
	private final String idService;
	private final String idSubscription;
	private final String cancelled;
	private final String status;

	public SubscriptionResponse(String object, String created, String firstCharge, String lastCharge,
			String nextCharge, String idCustomer, String idService, String idSubscription, String cancelled,
			String status) {
		this.object = object;
		this.created = created;
		this.firstCharge = firstCharge;
		this.lastCharge = lastCharge;
		this.nextCharge = nextCharge;
		this.idCustomer = idCustomer;
		this.idService = idService;
		this.idSubscription = idSubscription;
		this.cancelled = cancelled;
		this.status = status;
	}

	protected SubscriptionResponse(SubscriptionResponse s) {
		this(s.object, s.created, s.firstCharge, s.lastCharge, s.nextCharge, s.idCustomer, s.idService,
				s.idSubscription, s.cancelled, s.status);
	}

	public String getObject() {
		return object;
	}

	public String getCreated() {
		return created;
	}

	public String getFirstCharge() {
		return firstCharge;
	}

	public String getLastCharge() {
		return lastCharge;
	}

	public String getNextCharge() {
		return nextCharge;
	}

	public String getIdCustomer() {
		return idCustomer;
	}

	public String getIDService() {
		return idService;
	}

	public String getIdSubscription() {
		return idSubscription;
	}

	public String getCancelled() {
		return cancelled;
	}

	public String getStatus() {
		return status;
	}
}
