package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepClassMemberNames;

/**
 * Answer of a subscription restore.
 */
@Keep
@KeepClassMemberNames
public class RestoreSubscriptionResponse extends BaseSbsResponse {
}
