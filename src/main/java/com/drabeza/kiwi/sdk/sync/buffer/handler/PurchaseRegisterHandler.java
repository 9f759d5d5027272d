/*
 * Registers stored unregistered purchases with the server one at a time through
 * RegisterPurchaseTask and saves back those that failed. run goes ahead only when the user is
 * installed and the device has connectivity. Otherwise, and on any unexpected exception, it logs
 * and returns false. It returns true only when nothing was pending or every purchase registered.
 */
package com.drabeza.kiwi.sdk.sync.buffer.handler;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.UnregisteredPurchase;
import com.drabeza.kiwi.sdk.billing.RegisterPurchaseTask;
import com.drabeza.kiwi.sdk.billing.model.PurchaseRegistrationCallback;
import com.drabeza.kiwi.sdk.billing.model.RegisterPurchaseResponse;
import com.drabeza.kiwi.sdk.billing.repository.BillingRepository;
import com.drabeza.kiwi.sdk.context.system.ConnectivityException;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.user.UserManager;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Handles purchase registration
 */
public class PurchaseRegisterHandler implements SyncHandler {

    private UserManager userManager;
    private BillingRepository purchaseRepository;
    private SystemInformation systemInfo;
    private Context context;

    @Override
    public void initialize(Context context) {
        this.context = context;
        this.userManager = UserManager.getInstance(context);
        this.systemInfo = new SystemInformation(context);
        this.purchaseRepository = new BillingRepository(context);
    }

    @Override
    public boolean run(Map<String, String> extraData) {

        KLog.d(this, "KIWI_SDK", "Register Purchase starting...");
        try {
            // A user who is not installed yet skips all work and reaches the final false.
            if (!this.userManager.isInstalled()) {
                KLog.d(this, "KIWI_SDK",
                    "User is not installed yet! The registerAsync of purchase will be performed later!");
            } else {

                // Throws ConnectivityException when offline, which is caught below and also ends
                // in false.
                this.systemInfo.assertConnectivity();

                // load pending purchases
                Set<UnregisteredPurchase> pendingPurchases = this.purchaseRepository.getPurchases();

                // A null or empty set counts as success.
                if (pendingPurchases == null || pendingPurchases.isEmpty()) {
                    KLog.w(this, "KIWI_SDK",
                        "No purchase was found to registerAsync! The syncBuffer handle will finish with success.");
                    return true;
                } else {
                    Set<UnregisteredPurchase> pendingPurchasesAfterSync =
                        new HashSet<UnregisteredPurchase>();

                    for (UnregisteredPurchase pendingPurchase : pendingPurchases) {
                        // A new callback per purchase keeps one result from leaking into the next;
                        // success starts false, so a task that calls neither handler counts as a
                        // failure.
                        PurchaseCallback purchaseCallback = new PurchaseCallback();
                        // run() is called directly and isSuccess is read right after it returns,
                        // so only a callback invoked during run() is counted.
                        new RegisterPurchaseTask(context, pendingPurchase, purchaseCallback).run();

                        if (!purchaseCallback.isSuccess()) {
                            pendingPurchasesAfterSync.add(pendingPurchase);
                        }
                    }

                    // Only the failed purchases are handed to savePurchases; when all succeed, the
                    // set passed is empty.
                    purchaseRepository.savePurchases(pendingPurchasesAfterSync);
                    // For example, 5 pending with 2 failed gives 3 registered, logs 2/5 and
                    // returns false.
                    int registeredPurchases =
                        pendingPurchases.size() - pendingPurchasesAfterSync.size();
                    KLog.d(this, "KIWI_SDK", "{0} purchases were registered successfully!",
                        registeredPurchases);
                    if (pendingPurchasesAfterSync.isEmpty()) {
                        KLog.d(this, "KIWI_SDK", "All purchases were registered successfully.");
                        return true;
                    } else {
                        KLog.d(this, "KIWI_SDK",
                            "{0}/{1} purchases were not registered successfully.",
                            pendingPurchasesAfterSync.size(),
                            pendingPurchases.size());
                        return false;
                    }
                }
            }
        } catch (ConnectivityException e) {
            KLog.d(this, "KIWI_SDK",
                "Device is not connected to the internet! Register purchase will be done later.");
        } catch (Exception e) {
            KLog.e(this, "KIWI_SDK", "Error trying send private settings to remote!", e);
        }

        return false;
    }

    /**
     * Records the outcome of one registration attempt; the latest handler call wins.
     */
    class PurchaseCallback implements PurchaseRegistrationCallback {

        private boolean success;

        private PurchaseCallback() {
        }

        public boolean isSuccess() {
            return success;
        }

        @Override
        public void handleSuccess(RegisterPurchaseResponse response) {
            this.success = true;
        }

        @Override
        public void handleFailure(RegisterPurchaseResponse response) {
            this.success = false;
        }

    }

}
