package com.drabeza.kiwi.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.MonetizationPlatform;
import com.drabeza.kiwi.sdk.api.model.RegisterPurchaseCommand;
import com.drabeza.kiwi.sdk.api.model.RegisterPurchaseListener;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RestoreSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RestoreSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SubscriptionStatus;
import com.drabeza.kiwi.sdk.api.model.SyncSubscriptionListener;
import com.drabeza.kiwi.sdk.billing.repository.BillingRepository;
import com.drabeza.kiwi.sdk.sync.SyncService;
import com.drabeza.kiwi.sdk.sync.model.SyncFrequency;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import apiserver.ApiServer;
import apiserver.BillingEndpoints;

/**
 * Purchases and subscriptions against ApiServer; BillingEndpoints accepts only receipts marked
 * paid.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private ApiServer server;
    private Application app;
    private KiwiSDK sdk;
    /**
     * Records every callback in order, so tests check both the event names and their values by
     * index.
     */
    private final Heard heard = new Heard();

    @Before
    public void setUp() {
        server = ApiServer.start();
        app = SdkTest.configure(server);
        sdk = SdkTest.build();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPaidSubscriptionRegistersAndAnUnpaidOneIsInvalid() throws Exception {
        BillingEndpoints.markPaid(server, "paid-receipt");

        sdk.subscription().register(subscription("paid-receipt", "t1"), heard).get();
        sdk.subscription().register(subscription("unpaid-receipt", "t2"), heard).get();

        // Index 0 is the first registration; index 2 below is the fetch result, after "registered"
        // and "invalid".
        Subscription registered = (Subscription) heard.values.get(0);
        assertEquals(SubscriptionStatus.ACTIVE, registered.getSubscriptionStatus());
        assertEquals("monthly", registered.getSku());
        assertEquals("registered invalid", heard.events());
        // GOOGLE_PLAY is sent as google_play in the subscription_platform query parameter.
        assertEquals("google_play", server.awaitCall("/subscription/register", 0).query.get("subscription_platform"));
        // A definite answer, valid or invalid, leaves nothing unregistered.
        assertTrue(sdk.subscription().getUnregisteredSubscriptions().isEmpty());

        sdk.subscription().fetchSubscriptions(heard).get();
        assertEquals(Collections.singleton(registered), heard.values.get(2));
        // Only the registered subscription is kept, not the invalid one.
        assertEquals(Collections.singleton(registered), sdk.subscription().getLocalSubscriptions());
    }

    @Test
    public void aRestoredSubscriptionIsTheOneBoughtBefore() throws Exception {
        BillingEndpoints.markPaid(server, "paid-receipt");
        sdk.subscription().register(subscription("paid-receipt", "t1"), heard).get();

        sdk.subscription().restore(new RestoreSubscriptionCommand("paid-receipt", "t1", "monthly",
                MonetizationPlatform.GOOGLE_PLAY, "monthly"), heard).get();
        sdk.subscription().restore(new RestoreSubscriptionCommand("unpaid-receipt", "t2", "monthly",
                MonetizationPlatform.GOOGLE_PLAY, "monthly"), heard).get();

        assertEquals("registered restored invalid", heard.events());
        // Restoring the paid receipt gives back the subscription registered above; the unpaid
        // receipt is invalid.
        assertEquals(heard.values.get(0), heard.values.get(1));
        assertEquals(2, server.received("/subscription/restore").size());
    }

    @Test
    public void aPaidPurchaseRegistersAndAnUnpaidOneIsInvalid() throws Exception {
        BillingEndpoints.markPaid(server, "paid-receipt");

        sdk.purchase().register(purchase("paid-receipt", "t1"), heard).get();
        sdk.purchase().register(purchase("unpaid-receipt", "t2"), heard).get();

        // An unpaid purchase is reported through onError, since the purchase listener has no
        // invalid callback.
        assertEquals("purchased error", heard.events());
        assertEquals("t1", heard.values.get(0));
        assertEquals("google_play", server.awaitCall("/purchase/register", 0).query.get("monetization_platform"));
        // Neither purchase is left pending in BillingRepository.
        assertTrue(new BillingRepository(app).getPurchases().isEmpty());
    }

    @Test
    public void receiptsLeftProcessingByAServerErrorAreRegisteredByTheSyncService() throws Exception {
        BillingEndpoints.markPaid(server, "paid-receipt");
        // failNext fails only the next call, here with 500 and then 503; both leave the receipt
        // processing.
        BillingEndpoints.failNext(server, 500);
        sdk.purchase().register(purchase("paid-receipt", "t1"), heard).get();
        BillingEndpoints.failNext(server, 503);
        sdk.subscription().register(subscription("paid-receipt", "t2"), heard).get();

        assertEquals("processing processing", heard.events());
        // Receipts that got a server error stay queued for a later sync.
        assertEquals(1, new BillingRepository(app).getPurchases().size());
        assertEquals(1, sdk.subscription().getUnregisteredSubscriptions().size());

        // not before the install, which the other frequency's sync sends
        sync(SyncFrequency.LOW_FREQUENCY);
        // Still only the first, failed purchase call.
        assertEquals(1, server.received("/purchase/register").size());
        // The high-frequency sync sends the install; only after it does the low-frequency sync
        // retry both receipts.
        sync(SyncFrequency.HIGH_FREQUENCY);
        sync(SyncFrequency.LOW_FREQUENCY);

        // Per receipt: one failed call plus one retry.
        assertEquals(2, server.received("/purchase/register").size());
        assertEquals(2, server.received("/subscription/register").size());
        assertTrue(new BillingRepository(app).getPurchases().isEmpty());
        assertTrue(sdk.subscription().getUnregisteredSubscriptions().isEmpty());
    }

    @Test
    public void withNoAnswerFromTheServerReceiptsStayProcessing() throws Exception {
        // With the server stopped no answer arrives, which is handled like a server error.
        server.stop();

        sdk.purchase().register(purchase("paid-receipt", "t1"), heard).get();
        sdk.subscription().register(subscription("paid-receipt", "t2"), heard).get();

        assertEquals("processing processing", heard.events());
        assertEquals(1, new BillingRepository(app).getPurchases().size());
        assertEquals(1, sdk.subscription().getUnregisteredSubscriptions().size());
    }

    @Test
    public void syncAnswersTheSubscriptionAsTheServerHasIt() throws Exception {
        BillingEndpoints.markPaid(server, "paid-receipt");
        sdk.subscription().register(subscription("paid-receipt", "t1"), heard).get();
        Subscription registered = (Subscription) heard.values.get(0);

        sdk.subscription().syncSubscription(registered, heard).get();

        assertEquals("registered synced", heard.events());
        assertEquals(registered, heard.values.get(1));
        assertEquals(String.valueOf(registered.getId()),
                server.awaitCall("/subscription/sync", 0).query.get("subscription_id"));
    }

    @Test
    public void syncFailsWithoutASubscriptionIdAnUnknownOneNoServerOrNoNetwork() throws Exception {
        Subscription unknown = new Subscription();
        // Five calls but three events below, so not every failure reaches the listener.
        sdk.subscription().syncSubscription(null, heard).get();
        sdk.subscription().syncSubscription(unknown, heard).get();
        assertTrue(server.received("/subscription/sync").isEmpty());

        unknown.setId(42L);
        sdk.subscription().syncSubscription(unknown, heard).get();
        server.stop();
        sdk.subscription().syncSubscription(unknown, heard).get();
        offline(app);
        sdk.subscription().syncSubscription(unknown, heard).get();

        assertEquals("error error offline", heard.events());
        // Only the id-42 call made while the server was running reaches it.
        assertEquals(1, server.received("/subscription/sync").size());
    }

    private void sync(SyncFrequency frequency) {
        // Starts SyncService for one frequency and runs it before returning.
        app.startService(SyncService.generateIntent(app, frequency));
        SdkTest.runStartedServices();
    }

    private static RegisterSubscriptionCommand subscription(String receipt, String transactionId) {
        return new RegisterSubscriptionCommand(receipt, transactionId, "monthly", MonetizationPlatform.GOOGLE_PLAY, "monthly");
    }

    private static RegisterPurchaseCommand purchase(String receipt, String transactionId) {
        return new RegisterPurchaseCommand(receipt, transactionId, "coins", MonetizationPlatform.GOOGLE_PLAY);
    }

    private static void offline(Application app) {
        // Grants the permission so the network state can be read, then marks both Wi-Fi and mobile
        // disconnected.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** What the SDK's listeners heard, in order. */
    private static class Heard implements RestoreSubscriptionListener, RegisterPurchaseListener,
            FetchSubscriptionsListener, SyncSubscriptionListener {

        final List<String> names = new ArrayList<String>();
        final List<Object> values = new ArrayList<Object>();

        /**
         * names and values grow together, so index i of each belongs to the same callback.
         */
        private synchronized void add(String name, Object value) {
            names.add(name);
            values.add(value);
        }

        synchronized String events() {
            StringBuilder text = new StringBuilder();
            for (String name : names) {
                // Space-separated with no leading space, e.g. "registered invalid".
                text.append(text.length() == 0 ? "" : " ").append(name);
            }
            return text.toString();
        }

        @Override
        public void onRegisteredSubscription(Subscription subscription) {
            add("registered", subscription);
        }

        @Override
        public void onRestoredSubscription(Subscription subscription) {
            add("restored", subscription);
        }

        @Override
        public void onInvalidSubscription(Subscription subscription) {
            add("invalid", subscription);
        }

        @Override
        public void onProcessingSubscription() {
            // Subscriptions and purchases both record "processing", so events() does not tell them
            // apart.
            add("processing", null);
        }

        @Override
        public void onError() {
            add("error", null);
        }

        @Override
        public void onRegisteredPurchase(String externalTransactionId) {
            add("purchased", externalTransactionId);
        }

        @Override
        public void onProcessingPurchase() {
            add("processing", null);
        }

        @Override
        public void onError(String message) {
            add("error", message);
        }

        @Override
        public void onSuccess(Set<Subscription> subscriptions) {
            add("fetched", subscriptions);
        }

        @Override
        public void onSuccess(Subscription subscription) {
            add("synced", subscription);
        }

        @Override
        public void onNetworkUnavailable() {
            add("offline", null);
        }
    }
}
