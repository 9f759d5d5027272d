package io.npay.hub.service_detail;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public interface OnServiceDetailReceivedListener {

	/** Null when the service is unknown. */
	void onServiceDetailReceivedListener(ServiceDetailItem detailResult);
}
