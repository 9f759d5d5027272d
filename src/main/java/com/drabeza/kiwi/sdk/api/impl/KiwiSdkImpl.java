/*
 * Builds the SDK's full set of feature facades, holds them, and serves them through accessor
 * methods. The constructor first runs SystemInformation.checkConfiguration and throws before
 * creating anything if the check fails. Otherwise it creates one implementation of each facade
 * with the same context and then starts SyncAlarmManagerService. Accessors return those same
 * instances on every call, and flush asks SyncService to run both its high and low frequency
 * syncs.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.content.Context;
import android.content.Intent;

import com.drabeza.kiwi.sdk.api.KiwiAccountManagement;
import com.drabeza.kiwi.sdk.api.KiwiAnalytics;
import com.drabeza.kiwi.sdk.api.KiwiAuthenticationEmailPasswordManagement;
import com.drabeza.kiwi.sdk.api.KiwiAuthenticationManagement;
import com.drabeza.kiwi.sdk.api.KiwiBillingManagement;
import com.drabeza.kiwi.sdk.api.KiwiConfigManagement;
import com.drabeza.kiwi.sdk.api.KiwiFeedbackManagement;
import com.drabeza.kiwi.sdk.api.KiwiMediaManagement;
import com.drabeza.kiwi.sdk.api.KiwiNewsletterManagement;
import com.drabeza.kiwi.sdk.api.KiwiPromocodeManagement;
import com.drabeza.kiwi.sdk.api.KiwiPurchaseManagement;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.KiwiServices;
import com.drabeza.kiwi.sdk.api.KiwiUserManagement;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.sync.SyncAlarmManagerService;
import com.drabeza.kiwi.sdk.sync.SyncService;
import com.drabeza.kiwi.sdk.sync.model.SyncFrequency;
import com.drabeza.kiwi.sdk.util.log.KLog;

public class KiwiSdkImpl implements KiwiSDK {

	private final AnalyticsImpl analyticsManagement;
	private final UserManagementImpl userManagement;
	private final BillingManagementImpl subscriptionManagement;
	private final PurchaseManagementImpl purchaseManagement;
	private final FeedbackManagementImpl feedbackManagement;
	private final ServicesManagementImpl servicesManagement;
	private final KiwiPromocodeManagement promocodeManagement;
	private final KiwiNewsletterManagement newsletterManagement;
	private final KiwiConfigManagement configManagement;
	private final Context context;
	private final KiwiAuthenticationManagement authManagement;
	private final KiwiAuthenticationEmailPasswordManagement authEmailPasswordManagement;
	private final KiwiAccountManagement accountManagement;
	private final KiwiMediaManagement mediaManagement;

	public KiwiSdkImpl(Context context) {
		this.context = context;

		KLog.i(this, "KIWI_SDK", "KiwiSDK initializing. Version: {0}", "0.12.4");
		SystemInformation systemInformation = new SystemInformation(context);
		// The check runs before any facade is built. A misconfigured app therefore gets an
		// IllegalStateException and no partly built SDK, and the reasons are in the log under the
		// KIWI_SDK tag.
		boolean configurationOk = systemInformation.checkConfiguration();
		if (configurationOk == false) {
			throw new IllegalStateException("Can't start KiwiSDK. See log tagged KIWI_SDK for details.");
		}

		// Each field is final and set exactly once here, and the accessors below hand out these
		// instances rather than creating new ones.
		analyticsManagement = new AnalyticsImpl(context);
		userManagement = new UserManagementImpl(context);
		subscriptionManagement = new BillingManagementImpl(context);
		purchaseManagement = new PurchaseManagementImpl(context);
		feedbackManagement = new FeedbackManagementImpl(context);
		servicesManagement = new ServicesManagementImpl(context);
		promocodeManagement = new PromocodeManagementImpl(context);
		newsletterManagement = new NewsletterManagementImpl(context);
		configManagement = new ConfigManagementImpl(context);
		authManagement = new AuthManagementImpl(context);
		authEmailPasswordManagement = new AuthEmailPasswordManagementImpl(context);
		accountManagement = new AccountManagementImpl(context);
		mediaManagement = new MediaManagementImpl(context);

		// The alarm service is started only after the configuration check and every facade
		// construction have succeeded, so a failed check never starts it.
		startSyncAlarmService();
	}

	private void startSyncAlarmService() {
		// The Intent names SyncAlarmManagerService explicitly, so Android starts only that
		// component, which has to be declared in the app manifest.
		context.startService(new Intent(context, SyncAlarmManagerService.class));
	}

	@Override
	public KiwiAnalytics analytics() {
		return analyticsManagement;
	}

	@Override
	public KiwiUserManagement user() {
		return userManagement;
	}

	@Override
	public KiwiBillingManagement subscription() {
		return subscriptionManagement;
	}

	@Override
	public KiwiPurchaseManagement purchase() {
		return purchaseManagement;
	}

	@Override
	public KiwiFeedbackManagement feedback() {
		return feedbackManagement;
	}

	@Override
	public KiwiServices services() {
		return servicesManagement;
	}

	@Override
	public KiwiPromocodeManagement promocode() {
		return promocodeManagement;
	}

	@Override
	public KiwiNewsletterManagement newsletter() {
		return newsletterManagement;
	}

	@Override
	public KiwiConfigManagement config() {
		return configManagement;
	}

	@Override
	public KiwiAuthenticationManagement auth() {
		return authManagement;
	}

	@Override
	public KiwiMediaManagement media() {
		return mediaManagement;
	}

	@Override
	public KiwiAuthenticationEmailPasswordManagement authEmailPassword() {
		return authEmailPasswordManagement;
	}

	@Override
	public KiwiAccountManagement account() {
		return accountManagement;
	}

	@Override
	public void flush() {
		// Two explicit SyncService intents are sent, high frequency first and then low frequency.
		// Any exception from building or starting them is caught and logged, so flush never throws
		// to the caller. The success log means only that both requests reached startService, not
		// that syncing finished.
		try {
			KLog.d(this, "KIWI_SDK", "Flush KiwiSDK!");
			context.startService(SyncService.generateIntent(context, SyncFrequency.HIGH_FREQUENCY));
			context.startService(SyncService.generateIntent(context, SyncFrequency.LOW_FREQUENCY));
			KLog.d(this, "KIWI_SDK", "Flush successfully!");
		} catch (Exception e) {
			KLog.e(this, "KIWI_SDK", "Unexpected error flushing.", e);
		}
	}

	@Override
	public boolean initializedSuccessfuly() {
		// Always true, because the constructor throws when the configuration check fails, so any
		// instance that exists has passed it.
		return true;
	}

}
