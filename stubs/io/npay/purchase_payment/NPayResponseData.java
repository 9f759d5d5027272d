package io.npay.purchase_payment;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public class NPayResponseData {

	private final String id_checkout;
	private final String id_customer;
	private final String id_trx;
	private final String sku;
	private final String status;

	public NPayResponseData(String id_checkout, String id_customer, String id_trx, String sku, String status) {
		this.id_checkout = id_checkout;
		this.id_customer = id_customer;
		this.id_trx = id_trx;
		this.sku = sku;
		this.status = status;
	}

	public String getId_checkout() {
		return id_checkout;
	}

	public String getId_customer() {
		return id_customer;
	}

	public String getId_trx() {
		return id_trx;
	}

	public String getSku() {
		return sku;
	}

	public String getStatus() {
		return status;
	}
}
