package io.npay.hub_service_information;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public interface OnServiceInformationReceivedListener {

	/** Null when no subscription matches. */
	void onServiceInformationReceivedListener(ServiceInformationItem siiRes);
}
