package com.drabeza.kiwi.sdk.sync.buffer.handler;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.UnregisteredSubscription;
import com.drabeza.kiwi.sdk.billing.RegisterSubscriptionTask;
import com.drabeza.kiwi.sdk.billing.model.OperationStatus;
import com.drabeza.kiwi.sdk.billing.model.SubscriptionRegistrationCallback;
import com.drabeza.kiwi.sdk.billing.repository.BillingRepository;
import com.drabeza.kiwi.sdk.context.system.ConnectivityException;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.user.UserManager;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sync handler that registers the unregistered subscriptions once the user is installed and the
 * device is online, and saves back only the ones that got no final answer.
 */
public class SubscriptionRegisterHandler implements SyncHandler {

    private UserManager userManager;
    private BillingRepository billingRepository;
    private SystemInformation systemInfo;
    private Context context;

    @Override
    public void initialize(Context context) {
        this.context = context;
        this.userManager = UserManager.getInstance(context);
        this.systemInfo = new SystemInformation(context);
        this.billingRepository = new BillingRepository(context);
    }

    @Override
    public boolean run(Map<String, String> extraData) {

        KLog.d(this, "KIWI_SDK", "Register Subscription starting...");
        try {
            // Before the install nothing is sent, and the run falls through to return false.
            if (!this.userManager.isInstalled()) {
                KLog.d(this, "KIWI_SDK",
                    "User is not installed yet! The register of subscription will be performed later!");
            } else {
                // Throws ConnectivityException when offline. It is caught below, and nothing is
                // registered or saved.
                this.systemInfo.assertConnectivity();

                Set<UnregisteredSubscription> pendingSubscriptions = this.billingRepository.getSubscriptions();
                Set<UnregisteredSubscription> pendingSubscriptionsAfterSync =
                    new HashSet<UnregisteredSubscription>();

                for (UnregisteredSubscription pendingSubscription : pendingSubscriptions) {
                    // A fresh callback for each subscription, so one outcome never leaks into the
                    // next.
                    SubscriptionCallback callback = new SubscriptionCallback();
                    // The check below reads the callback as soon as run returns. Only an outcome
                    // reported by then counts.
                    new RegisterSubscriptionTask(context, pendingSubscription, callback).run();

                    // No call, or a failure, leaves success false, so the subscription is kept.
                    if (!callback.success) {
                        pendingSubscriptionsAfterSync.add(pendingSubscription);
                    }
                }

                // Only the subscriptions still unregistered are saved back.
                billingRepository.saveSubscriptions(pendingSubscriptionsAfterSync);
                KLog.d(this, "KIWI_SDK", "{0}/{1} subscriptions were not registered.",
                    pendingSubscriptionsAfterSync.size(), pendingSubscriptions.size());
                // True only when all were registered. An empty stored set gives true.
                return pendingSubscriptionsAfterSync.isEmpty();
            }
        } catch (ConnectivityException e) {
            KLog.d(this, "KIWI_SDK",
                "Device is not connected to the internet! Register subscription will be done later.");
        } catch (Exception e) {
            KLog.e(this, "KIWI_SDK", "Error trying register subscriptions!", e);
        }

        return false;
    }

    /**
     * Records whether the registration task got a final answer; it starts as false.
     */
    private static class SubscriptionCallback implements SubscriptionRegistrationCallback {

        /**
         * False until handleSuccess runs.
         */
        private boolean success;

        @Override
        public void handleSuccess(Subscription subscription, OperationStatus status) {
            this.success = true;
        }

        @Override
        public void handleFailure(OperationStatus status) {
            this.success = false;
        }
    }
}
