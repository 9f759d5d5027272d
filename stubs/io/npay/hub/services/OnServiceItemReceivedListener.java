package io.npay.hub.services;

import java.util.List;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public interface OnServiceItemReceivedListener {

	void onServiceItemReceivedListener(List<ServiceItem> serviceResult);
}
