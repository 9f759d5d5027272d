/*
 * Offers geolocation and date-time lookups by checking arguments and then delegating to
 * GeolocationStore or DateTimeStore, both fetched once in the constructor. On valid input each
 * method returns the store's Future. Otherwise it logs a warning and returns
 * CompletedFutures.completed(Void.class, null) without touching the store or the listener. The two
 * country lookups share GeolocationStore.discover and differ only in the IP argument.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiServices;
import com.drabeza.kiwi.sdk.api.model.DiscoverGeolocationListener;
import com.drabeza.kiwi.sdk.api.model.RetrieveDateTimeListener;
import com.drabeza.kiwi.sdk.services.datetime.DateTimeStore;
import com.drabeza.kiwi.sdk.services.geolocation.GeolocationStore;
import com.drabeza.kiwi.sdk.util.CompletedFutures;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.concurrent.Future;

public class ServicesManagementImpl implements KiwiServices {

	private final GeolocationStore geolocationStore;
	private final DateTimeStore dateTimeStore;
	@SuppressWarnings("unused")
	private final Context context;

	public ServicesManagementImpl(Context context) {
		this.context = context;
		geolocationStore = GeolocationStore.getInstance(context);
		dateTimeStore = DateTimeStore.getInstance(context);
	}

	@Override
	public Future<Void> discoverCurrentCountry(DiscoverGeolocationListener handler) {
		Future<Void> future;
		if (handler == null) {
			KLog.w(this, "KIWI_SDK", "DiscoverCountryHandler can not be null.");
			future = CompletedFutures.completed(Void.class, null);
		} else {
			// A null IP address is what marks this as the current-country lookup. discoverCountry
			// never forwards a null or blank address.
			future = geolocationStore.discover(null, handler);
		}
		return future;
	}

	@Override
	public Future<Void> discoverCountry(String ipAddress, DiscoverGeolocationListener handler) {
		Future<Void> future;
		// The address is checked first and only for null or blank, for example "  ". Its format is
		// not validated, and the original untrimmed string is what reaches discover.
		if (ipAddress == null || ipAddress.trim().isEmpty()) {
			KLog.w(this, "KIWI_SDK",
					"IpAddress can not be null or empty to discover the country. Please, use KiwiServices#discoverCurrentCountry instead.");
			future = CompletedFutures.completed(Void.class, null);
		} else if (handler == null) {
			KLog.w(this, "KIWI_SDK", "DiscoverCountryHandler can not be null.");
			future = CompletedFutures.completed(Void.class, null);
		} else {
			future = geolocationStore.discover(ipAddress, handler);
		}
		return future;
	}

	@Override
	public Future<Void> retrieveDateTime(RetrieveDateTimeListener listener) {
		Future<Void> future;
		// Without a listener the lookup is skipped entirely and DateTimeStore.retrieve is never
		// called.
		if (listener == null) {
			KLog.w(this, "KIWI_SDK", "RetrieveDateTime listener cannot be null.");
			future = CompletedFutures.completed(Void.class, null);
		} else {
			future = dateTimeStore.retrieve(listener);
		}
		return future;
	}

}
