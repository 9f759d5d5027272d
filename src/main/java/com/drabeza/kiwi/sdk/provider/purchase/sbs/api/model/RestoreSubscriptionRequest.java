package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class RestoreSubscriptionRequest extends BaseSubscribeRequest<RestoreSubscriptionRequest> {

	public RestoreSubscriptionRequest() {
		super(SubscribeMethod.RESTORE);
	}
}
