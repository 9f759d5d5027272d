/*
 * Forwards purchase registration to the BillingManager instance, always tagging it as
 * BillingOperation.REGISTER and returning the manager's Future directly, with no AsyncExecutor
 * wrapping here.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiPurchaseManagement;
import com.drabeza.kiwi.sdk.api.model.RegisterPurchaseCommand;
import com.drabeza.kiwi.sdk.api.model.RegisterPurchaseListener;
import com.drabeza.kiwi.sdk.billing.BillingManager;
import com.drabeza.kiwi.sdk.billing.model.BillingOperation;

import java.util.concurrent.Future;

public class PurchaseManagementImpl implements KiwiPurchaseManagement {

	private final BillingManager billingStore;
	@SuppressWarnings("unused")
	private final Context context;

	public PurchaseManagementImpl(Context context) {
		this.context = context;
		billingStore = BillingManager.getInstance(context);
	}

	@Override
	public Future<Void> register(RegisterPurchaseCommand command, RegisterPurchaseListener listener) {
		// Threading and listener callbacks are left to registerPurchase; command and listener pass
		// through unchecked.
		return billingStore.registerPurchase(command, listener, BillingOperation.REGISTER);
	}

}
