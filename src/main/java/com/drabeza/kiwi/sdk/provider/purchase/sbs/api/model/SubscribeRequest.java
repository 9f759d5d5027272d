package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepClassMemberNames;

@Keep
@KeepClassMemberNames
public class SubscribeRequest extends BaseSubscribeRequest<SubscribeRequest> {

	public SubscribeRequest(SubscribeMethod method) {
		super(method);
	}
}
