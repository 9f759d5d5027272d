package io.npay.hub.service_detail;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public class ServiceDetailItem {

	private final String name;
	private final String description;
	private final String country;
	private final String carrier;
	private final int amount;
	private final int subTotal;
	private final int tax;
	private final String interval;
	private final int intervalCount;
	private final int intervalExpire;
	private final String currency;
	private final String referenceCode;
	private final int doubleOptIn;
	private final String type;

	/** interval is day, week, month or year; a subscription is charged every intervalCount intervals. */
	public ServiceDetailItem(String name, String description, String country, String carrier, int amount,
			int subTotal, int tax, String interval, int intervalCount, int intervalExpire, String currency,
			String referenceCode, int doubleOptIn, String type) {
		this.name = name;
		this.description = description;
		this.country = country;
		this.carrier = carrier;
		this.amount = amount;
		this.subTotal = subTotal;
		this.tax = tax;
		this.interval = interval;
		this.intervalCount = intervalCount;
		this.intervalExpire = intervalExpire;
		this.currency = currency;
		this.referenceCode = referenceCode;
		this.doubleOptIn = doubleOptIn;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getCountry() {
		return country;
	}

	public String getCarrier() {
		return carrier;
	}

	public int getAmount() {
		return amount;
	}

	public int getSubTotal() {
		return subTotal;
	}

	public int getTax() {
		return tax;
	}

	public String getInterval() {
		return interval;
	}

	public int getIntervalCount() {
		return intervalCount;
	}

	public int getIntervalExpire() {
		return intervalExpire;
	}

	public String getCurrency() {
		return currency;
	}

	public String getReferenceCode() {
		return referenceCode;
	}

	public int getDoubleOptIn() {
		return doubleOptIn;
	}

	public String getType() {
		return type;
	}
}
