package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepClassMemberNames;

/**
 * Answer of the authentication endpoint, which sends the pincode to the phone.
 */
@Keep
@KeepClassMemberNames
public class AuthResponse extends BaseSbsResponse {

	public AuthResponse withStatus(ResponseStatus status) {
		setStatus(status);
		return this;
	}

	public AuthResponse withMessage(String message) {
		setMessage(message);
		return this;
	}
}
