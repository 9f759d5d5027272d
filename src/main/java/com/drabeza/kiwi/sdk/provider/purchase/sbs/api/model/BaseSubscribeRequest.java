/*
 * Carries the inputs of a carrier billing subscribe or restore call. The kind of call is fixed by
 * the constructor, and every other field starts null until a chained with* setter fills it; each
 * setter stores one value and returns the same object typed as T.
 */
package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

import com.drabeza.kiwi.sdk.media.model.MediaInfo;
import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class BaseSubscribeRequest<T> {
	
	/**
	 * Tells the server whether the request creates a new subscription or restores an existing one;
	 * it cannot change after construction because no setter exists.
	 */
	public static enum SubscribeMethod {
		SUBSCRIBE,
		RESTORE
	}
	
	private SubscribeMethod method;
	private String appInstallId;
	private String userId;
	private String sku;
	private Long msisdn;
	private Long carrierId;
	private String pincode;
	private Long requesterLocalTime;
	private MediaInfo sessionMediaInfo;
	
	/**
	 * Casts this to the subclass type once so chained setters keep returning it; it works when a
	 * subclass passes itself as T, and a mismatched T only surfaces as a ClassCastException where
	 * the caller assigns the result.
	 */
	@SuppressWarnings("unchecked")
	private T self = (T) this;
	
	public BaseSubscribeRequest(SubscribeMethod method) {
		this.method = method;
	}

	public SubscribeMethod getMethod() {
		return method;
	}

	public String getAppInstallId() {
		return appInstallId;
	}

	public String getUserId() {
		return userId;
	}

	public String getSku() {
		return sku;
	}

	public Long getMsisdn() {
		return msisdn;
	}

	public Long getCarrierId() {
		return carrierId;
	}

	public String getPincode() {
		return pincode;
	}

	public Long getRequesterLocalTime() {
		return requesterLocalTime;
	}

	public MediaInfo getSessionMediaInfo() {
		return sessionMediaInfo;
	}

	public T withAppInstallId(String appInstallId) {
		this.appInstallId = appInstallId;
		return self;
	}

	public T withUserId(String userId) {
		this.userId = userId;
		return self;
	}

	public T withSku(String sku) {
		this.sku = sku;
		return self;
	}

	public T withMsisdn(Long msisdn) {
		this.msisdn = msisdn;
		return self;
	}

	public T withCarrierId(Long carrierId) {
		this.carrierId = carrierId;
		return self;
	}

	public T withPincode(String pincode) {
		this.pincode = pincode;
		return self;
	}

	public T withRequesterLocalTime(Long requesterLocalTime) {
		this.requesterLocalTime = requesterLocalTime;
		return self;
	}

	public T withSessionMediaInfo(MediaInfo sessionMediaInfo) {
		this.sessionMediaInfo = sessionMediaInfo;
		return self;
	}
}
