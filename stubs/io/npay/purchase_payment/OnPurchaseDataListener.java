package io.npay.purchase_payment;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public interface OnPurchaseDataListener {

	void onPurchaseDataReceive(NPayResponseData checkout);

	/** The purchase was not paid. */
	void onCancel();
}
