/*
 * Coordinates billing through one lazily created instance: a purchase or subscription is first
 * stored locally as pending, then registered with the server by a task run on a background thread,
 * and the outcome goes to a caller-supplied listener. The pending sets in BillingRepository are
 * the state shared between calls; an entry is removed only when the registration task reports
 * success, so after a failure it stays stored, with a SyncBuffer sync already scheduled.
 * Subscriptions can also be synchronized on demand after a connectivity check, and active status
 * is read from the cached user profile.
 */
package com.drabeza.kiwi.sdk.billing;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.RegisterPurchaseCommand;
import com.drabeza.kiwi.sdk.api.model.RegisterPurchaseListener;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SubscriptionStatus;
import com.drabeza.kiwi.sdk.api.model.SyncSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.UnregisteredPurchase;
import com.drabeza.kiwi.sdk.api.model.UnregisteredSubscription;
import com.drabeza.kiwi.sdk.billing.model.BillingOperation;
import com.drabeza.kiwi.sdk.billing.model.OperationStatus;
import com.drabeza.kiwi.sdk.billing.model.PurchaseRegistrationCallback;
import com.drabeza.kiwi.sdk.billing.model.RegisterPurchaseResponse;
import com.drabeza.kiwi.sdk.billing.model.SubscriptionRegistrationCallback;
import com.drabeza.kiwi.sdk.billing.model.SubscriptionSyncCallback;
import com.drabeza.kiwi.sdk.billing.repository.BillingRepository;
import com.drabeza.kiwi.sdk.context.system.ConnectivityException;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.sync.buffer.SyncBuffer;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.user.UserProfileManager;
import com.drabeza.kiwi.sdk.util.CompletedFutures;
import com.drabeza.kiwi.sdk.util.async.AsyncExecutor;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Manager that operates all billing flow.
 *
 */
public class BillingManager {

    // ----------- Attributes

    private static BillingManager instance;

    /**
     * Always the application context, because getInstance passes getApplicationContext() to the
     * constructor.
     */
    private final Context context;
    private final BillingRepository billingRepository;
    /**
     * Holds the UserProfileManager singleton, the source of the subscriptions checked by
     * hasActiveSubscription.
     */
    private final UserProfileManager userRepository;
    /**
     * Used by syncSubscription to check connectivity before any network work.
     */
    private final SystemInformation systemInformation;

    // ----------- Constructor

    /**
     * Obtain a BillingManager instance
     *
     * @param context Application Context
     * @return A BillingManager instance
     */
    public synchronized static BillingManager getInstance(Context context) {
        // Synchronized so concurrent first calls create only one instance; the application context
        // is kept so the singleton does not hold an Activity. Later calls ignore their context
        // argument.
        if (BillingManager.instance == null) {
            BillingManager.instance = new BillingManager(context.getApplicationContext());
        }

        return BillingManager.instance;
    }

    private BillingManager(Context context) {
        this.context = context;
        this.billingRepository = new BillingRepository(context);
        this.userRepository = UserProfileManager.getInstance(context);
        this.systemInformation = new SystemInformation(context);
    }

    // ----------- SUBSCRIPTIONS

    /**
     * Attempts to register a subscription
     * @param command The subscription
     * @param listener The listener for response
     * @param registrationType If registration is for newly subscription or restoring subscriptions
     * @return A future for the callable
     */
    public Future<Void> registerSubscription(final RegisterSubscriptionCommand command,
                                             final RegisterSubscriptionListener listener,
                                             final BillingOperation registrationType) {

        Future<Void> future;

        try {
            // The command is copied into a pending record stamped with the current time;
            // shouldBeRestored is true only when registrationType is RESTORE, so any other value,
            // including null, marks a fresh subscription.
            final UnregisteredSubscription subscription = new UnregisteredSubscription()
                    .withReceiptData(command.getReceiptData())
                    .withExternalTransactionId(command.getTransactionId())
                    .withSku(command.getSku())
                    .withOriginalRequestTime(System.currentTimeMillis())
                    .withSubscriptionPlatform(command.getSubscriptionPlatform())
                    .withSubscriptionType(command.getSubscriptionType())
                    .withShouldBeRestored(registrationType == BillingOperation.RESTORE);

            // Task enqueued on background thread with Async Executor
            future = AsyncExecutor.submit(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Runs on the executor's thread; loading, saving, scheduling and the
                    // registration task happen in this order on that thread.
                    try {
                        Set<UnregisteredSubscription> unregisteredSubscriptions = billingRepository.getSubscriptions();
                        // Set.add keeps an existing equal element, so an equal entry is removed
                        // first to let the newly stamped record replace it; equality is decided by
                        // UnregisteredSubscription.
                        if (unregisteredSubscriptions.contains(subscription)) {
                            unregisteredSubscriptions.remove(subscription);
                        }

                        unregisteredSubscriptions.add(subscription);
                        // Saved before the sync is scheduled and before the network call, so the
                        // pending record is already stored if registration fails.
                        billingRepository.saveSubscriptions(unregisteredSubscriptions);

                        // Scheduling an auto-sync procedure
                        SyncBuffer.getInstance(context)
                                .schedule(SyncBufferAction.REGISTER_SUBSCRIPTION, false);

                        // Important: Registering is a synchronous operation
                        new RegisterSubscriptionTask(context, subscription, new SubscriptionRegistrationCallback() {
                            // The task's run() is invoked directly on this background thread
                            // rather than on a new thread.
                            @Override
                            public void handleSuccess(Subscription registeredSubscription, OperationStatus result) {
                                KLog.d(this, "KIWI_SDK", "Subscription was successfully registered! Status={0}, Subscription={1}",
                                        result, registeredSubscription);

                                // Every success result, including INVALID_SUBSCRIPTION, drops the
                                // record from the pending set and re-saves it, so an invalid
                                // receipt is no longer stored as pending.
                                unregisteredSubscriptions.remove(subscription);
                                billingRepository.saveSubscriptions(unregisteredSubscriptions);

                                try {
                                    // Maps the server outcome to one listener method; e.g.
                                    // RESTORED calls onRestoredSubscription. Listener exceptions
                                    // are caught and logged so they do not escape into the task.
                                    switch (result) {
                                        case INVALID_SUBSCRIPTION:
                                            listener.onInvalidSubscription(registeredSubscription);
                                            break;
                                        case REGISTERED:
                                            listener.onRegisteredSubscription(registeredSubscription);
                                            break;
                                        case RESTORED:
                                            listener.onRestoredSubscription(registeredSubscription);
                                            break;
                                        // Any other status is logged as a mismatch and reported as
                                        // still processing.
                                        default:
                                            KLog.d(this, "KIWI_SDK", "Inconsistent state on registerSubscription! " +
                                                    "OperationStatus is UNKNOWN but success state was handled!");
                                            listener.onProcessingSubscription();
                                    }
                                } catch (Exception e) {
                                    KLog.e(this, "KIWI_SDK", "Error executing listener on registerSubscription. message={0}",
                                            e.getMessage(), e);
                                }
                            }

                            // On failure the record is not removed, so it stays in the stored
                            // pending set and the caller is told the subscription is still
                            // processing.
                            @Override
                            public void handleFailure(OperationStatus result) {
                                KLog.d(this, "KIWI_SDK", "Subscription was NOT successfully registered! Status={0}",
                                        result);
                                try {
                                    listener.onProcessingSubscription();
                                } catch (Exception e) {
                                    KLog.e(this, "KIWI_SDK", "Error executing listener on registerSubscription. message={0}",
                                            e.getMessage(), e);
                                }
                            }
                        }).run();
                    } catch (Exception e) {
                        // Reached if loading, saving, scheduling or running the task throws; the
                        // caller then receives onError.
                        KLog.e(this, "KIWI_SDK", "Error occurred trying register the subscription!");
                        try {
                            listener.onError();
                        } catch (Exception inner) {
                            KLog.e(this, "KIWI_SDK", "Error executing listener on registerSubscription. message={0}",
                                    inner.getMessage(), inner);
                        }
                    }

                    return null;
                }
            });
        } catch (Exception e) {
            // Reached on the caller's thread, e.g. when command is null or submission fails;
            // onError is invoked synchronously before this method returns.
            KLog.e(this, "KIWI_SDK", "Error occurred trying register the subscription!");
            try {
                listener.onError();
            } catch (Exception inner) {
                KLog.e(this, "KIWI_SDK", "Error executing listener on registerSubscription. message={0}",
                        inner.getMessage(), inner);
            }

            // A finished future is returned so callers can wait on it the same way as on the
            // submitted one.
            future = CompletedFutures.completed(Void.class, null);
        }

        return future;
    }

    /**
     * Gets the locally stored subscriptions that are not registered yet
     * @return the UnregisteredSubscription set
     */
    public Set<UnregisteredSubscription> getUnregisteredSubscriptions() {
        // Returns the persisted pending set that registerSubscription adds to and prunes; a
        // subscription stays in it until a registration reports success.
        return billingRepository.getSubscriptions();
    }

    /**
     * Attempts to synchronize a subscription
     * @param subscription A subscription
     * @param listener A listener for response
     * @return A future for the callable
     */
    public Future<Void> syncSubscription(final Subscription subscription,
                                         final SyncSubscriptionListener listener) {
        // Unlike registration, nothing is stored locally first; the sync task runs only when
        // connectivity is available.
        return AsyncExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    // Throws ConnectivityException when offline, which skips the task entirely and
                    // routes to onNetworkUnavailable.
                    systemInformation.assertConnectivity();

                    // Important: Sync is a synchronous operation
                    new SyncSubscriptionTask(context, subscription, new SubscriptionSyncCallback() {
                        @Override
                        public void handleSuccess(Subscription result) {
                            KLog.d(this, "KIWI_SDK", "Subscription was successfully synchronized! Subscription={0}",
                                    result);
                            // The listener is optional here; each callback is null-checked and its
                            // exceptions are logged.
                            if (listener != null) {
                                try {
                                    listener.onSuccess(result);
                                } catch (Exception e) {
                                    KLog.e(this, "KIWI_SDK", "Error executing listener on syncSubscription. message={0}",
                                            e.getMessage(), e);
                                }
                            }
                        }

                        @Override
                        public void handleFailure() {
                            KLog.d(this, "KIWI_SDK", "Subscription was NOT successfully synchronized!");
                            if (listener != null) {
                                try {
                                    listener.onError();
                                } catch (Exception e) {
                                    KLog.e(this, "KIWI_SDK", "Error executing listener on syncSubscription. message={0}",
                                            e.getMessage(), e);
                                }
                            }
                        }
                    }).run();
                } catch (ConnectivityException e) {
                    // Only ConnectivityException is caught in this callable; any other exception
                    // leaves call().
                    KLog.d(this, "KIWI_SDK", "Device is not connected to the internet! Sync subscription will NOT be performed.");
                    if (listener != null) {
                        try {
                            listener.onNetworkUnavailable();
                        } catch (Exception inner) {
                            KLog.e(this, "KIWI_SDK", "Error executing listener on syncSubscription. message={0}",
                                    inner.getMessage(), inner);
                        }
                    }
                }

                return null;
            }
        });
    }

    /**
     * Indicates if user has any active or trial subscription
     * @return True if there is an active or trial subscription. False else.
     */
    public boolean hasActiveSubscription() {
        // Reads the subscriptions cached in the user profile; a null or empty set gives false.
        Set<Subscription> subscriptions = userRepository.getSubscriptions();
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                // Returns on the first match; e.g. a set holding one TRIAL subscription among
                // others gives true, while a set with neither ACTIVE nor TRIAL gives false.
                if (subscription.getSubscriptionStatus() == SubscriptionStatus.ACTIVE
                        || subscription.getSubscriptionStatus() == SubscriptionStatus.TRIAL) {
                    return true;
                }
            }
        }

        return false;
    }


    // ----------- PURCHASES

    /**
     * Attempts to register a purchase
     * @param command The purchase
     * @param listener The listener for response
     * @param registrationType The registration type; purchases do not use it
     * @return A future for the callable
     */
    public Future<Void> registerPurchase(RegisterPurchaseCommand command,
                                         final RegisterPurchaseListener listener,
                                         final BillingOperation registrationType) {

        Future<Void> future;

        try {
            // The command's receipt, transaction id, SKU and platform are copied into a pending
            // record stamped with the current time; a null command throws here and lands in the
            // outer catch.
            final UnregisteredPurchase purchase = new UnregisteredPurchase()
                    .withReceiptData(command.getReceiptData())
                    .withExternalTransactionId(command.getTransactionId())
                    .withSku(command.getSku())
                    .withOriginalRequestTime(System.currentTimeMillis())
                    .withMonetizationPlatform(command.getMonetizationPlatform());

            // Task enqueued on background thread with Async Executor
            future = AsyncExecutor.submit(new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                try {
                    Set<UnregisteredPurchase> unregisteredPurchases = billingRepository.getPurchases();
                    // Remove-then-add replaces an equal earlier record with this newly stamped
                    // one, and the set is saved before the network call so the purchase stays
                    // pending if registration fails.
                    if (unregisteredPurchases.contains(purchase)) {
                        unregisteredPurchases.remove(purchase);
                    }

                    unregisteredPurchases.add(purchase);
                    billingRepository.savePurchases(unregisteredPurchases);

                    // Scheduling an auto-sync procedure
                    SyncBuffer.getInstance(context)
                            .schedule(SyncBufferAction.REGISTER_PURCHASE, false);

                    // Important: Registering a purchase is a synchronous operation
                    new RegisterPurchaseTask(context, purchase, new PurchaseRegistrationCallback() {
                        // RegisterPurchaseTask calls handleSuccess only for SUCCESS and
                        // INVALID_PURCHASE responses, so both remove the purchase from the pending
                        // set below.
                        @Override
                        public void handleSuccess(RegisterPurchaseResponse result) {

                            RegisterPurchaseResponse.Status status = result.getStatus();
                            String message = result.getMessage();
                            String externalTransactionId = result.getExternalTransactionId();

                            KLog.d(this, "KIWI_SDK", "Purchase was successfully registered! Status={0}, Purchase={1}",
                                    result.getStatus(), externalTransactionId);

                            unregisteredPurchases.remove(purchase);
                            billingRepository.savePurchases(unregisteredPurchases);

                            try {
                                // A null status makes this switch throw, and the catch below only
                                // logs it, so the listener is not called in that case.
                                switch (status) {
                                    case SUCCESS:
                                        listener.onRegisteredPurchase(externalTransactionId);
                                        break;
                                    // An invalid purchase is reported as an error carrying the
                                    // server's message.
                                    case INVALID_PURCHASE:
                                        KLog.d(this, "KIWI_SDK", "Error on registerPurchase. Status:{0}, Message: {1}",
                                                status, message);
                                        listener.onError(result.getMessage());
                                        break;
                                    // Platform-side verification or internal errors are shown to
                                    // the caller as still processing.
                                    case VERIFICATION_ERROR:
                                    case INTERNAL_ERROR:
                                        KLog.d(this, "KIWI_SDK", "Platform error on registerPurchase. Status:{0}, Message: {1}",
                                                status, message);
                                        listener.onProcessingPurchase();
                                        break;
                                    // UNKNOWN or any other status produces onError with a fixed
                                    // message.
                                    default:
                                        KLog.d(this, "KIWI_SDK", "Inconsistent state on registerPurchase! " +
                                                "OperationStatus is UNKNOWN but success state was handled!");
                                        listener.onError("Inconsistent state on registerPurchase! " +
                                                "OperationStatus is UNKNOWN but success state was handled!");
                                }

                            } catch (Exception e) {
                                KLog.e(this, "KIWI_SDK", "Error executing listener on registerPurchase. message={0}",
                                        e.getMessage(), e);
                            }
                        }

                        // The purchase is left in the pending set and the caller is told it is
                        // processing; e.g. an HTTP 500 arrives here as UNKNOWN with message "http
                        // error: 500".
                        @Override
                        public void handleFailure(RegisterPurchaseResponse result) {
                            KLog.d(this, "KIWI_SDK", "Purchase was NOT successfully registered! Status={0} Message={1}",
                                    result.getStatus(), result.getMessage());

                            try {
                                listener.onProcessingPurchase();
                            } catch (Exception inner) {
                                KLog.e(this, "KIWI_SDK", "Error executing listener on registerPurchase. message={0}",
                                        inner.getMessage(), inner);
                            }
                        }
                    }).run();
                } catch (Exception e) {
                    // Reached if reading or saving the pending set, scheduling, or the task itself
                    // throws; onError is called with a fixed text.
                    KLog.e(this, "KIWI_SDK", "Error occurred trying register the purchase!");
                    try {
                        listener.onError("Error occurred trying register the purchase.");
                    } catch (Exception inner) {
                        KLog.e(this, "KIWI_SDK", "Error executing listener on registerPurchase. message={0}",
                                inner.getMessage(), inner);
                    }
                }

                return null;
                }
            });
        } catch (Exception e) {
            // Reached on the caller's thread, e.g. for a null command; the listener is called
            // before returning and a finished future stands in for the submitted one.
            KLog.e(this, "KIWI_SDK", "Error occurred trying register the purchase!");
            try {
                listener.onError("Error occurred trying register the purchase!");
            } catch (Exception inner) {
                KLog.e(this, "KIWI_SDK", "Error executing listener on registerPurchase. message={0}",
                        inner.getMessage(), inner);
            }

            future = CompletedFutures.completed(Void.class, null);
        }

        return future;
    }

}
