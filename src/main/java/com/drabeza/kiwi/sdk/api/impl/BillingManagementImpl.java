/*
 * Exposes subscription billing to SDK clients by forwarding each call to one of three managers
 * obtained in the constructor. BillingManager handles registering, restoring, listing unregistered
 * subscriptions and syncing. UserProfileManager supplies the locally stored subscription set, and
 * UserManager fetches subscriptions. The class keeps no state of its own beyond those references,
 * so results and futures come straight from the delegates. Only syncSubscription checks its input
 * before delegating.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiBillingManagement;
import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.RestoreSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RestoreSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SyncSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.UnregisteredSubscription;
import com.drabeza.kiwi.sdk.billing.BillingManager;
import com.drabeza.kiwi.sdk.billing.model.BillingOperation;
import com.drabeza.kiwi.sdk.user.UserManager;
import com.drabeza.kiwi.sdk.user.UserProfileManager;
import com.drabeza.kiwi.sdk.util.CompletedFutures;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Set;
import java.util.concurrent.Future;

public class BillingManagementImpl implements KiwiBillingManagement {

	private final UserManager userStore;
	private final UserProfileManager localUserStore;
	private final BillingManager billingStore;
	@SuppressWarnings("unused")
	private final Context context;

	/**
	 * All three managers are resolved once here and held in final fields, so every later call
	 * reuses the same references.
	 */
	public BillingManagementImpl(Context context) {
		this.context = context;
		userStore = UserManager.getInstance(context);
		localUserStore = UserProfileManager.getInstance(context);
		billingStore = BillingManager.getInstance(context);
	}

	@Override
	public Future<Void> register(RegisterSubscriptionCommand command, RegisterSubscriptionListener listener) {
		// Register and restore share one BillingManager entry point, and the BillingOperation
		// value is the only thing that tells them apart. Changing it here changes which flow the
		// manager runs.
		return billingStore.registerSubscription(command, listener, BillingOperation.REGISTER);
	}

	@Override
	public Future<Void> restore(RestoreSubscriptionCommand command, RestoreSubscriptionListener listener) {
		// Same call as register with RESTORE as the operation, so a restore command travels
		// through the registration path of BillingManager.
		return billingStore.registerSubscription(command, listener, BillingOperation.RESTORE);
	}

	@Override
	public Set<UnregisteredSubscription> getUnregisteredSubscriptions() {
		return billingStore.getUnregisteredSubscriptions();
	}

	@Override
	public Set<Subscription> getLocalSubscriptions() {
		return localUserStore.getSubscriptions();
	}

	@Override
	public Future<Void> fetchSubscriptions(FetchSubscriptionsListener listener) {
		return userStore.fetchSubscriptions(listener);
	}

	@Override
	public Future<Void> syncSubscription(Subscription subscription, SyncSubscriptionListener listener) {
		Future<Void> future;
		// The null subscription is checked before getId(), because calling getId() on null would
		// throw. Both rejected cases log a warning and return
		// CompletedFutures.completed(Void.class, null) without reaching BillingManager, so the
		// listener is not called for them.
		if (subscription == null) {
			KLog.w(this, "KIWI_SDK", "Could not sync subscription. Subscription can not be null.");
			future = CompletedFutures.completed(Void.class, null);
		} else if (subscription.getId() == null) {
			KLog.w(this, "KIWI_SDK", "Could not sync subscription. SubscriptionId can not be null.");
			future = CompletedFutures.completed(Void.class, null);
		} else {
			future = billingStore.syncSubscription(subscription, listener);
		}
		return future;
	}

}
