package com.drabeza.kiwi.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabeza.kiwi.sdk.api.KiwiAccountManagement;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountContextListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountProfileListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountStatus;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.account.LinkSubscriptionWithAccountResultStatus;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import apiserver.ApiServer;

/**
 * Account calls against ApiServer with a user signed up and signed in by setUp; tests that need no
 * token log out first.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private ApiServer server;
    private KiwiSDK sdk;
    private KiwiAccountManagement account;
    /**
     * One slot shared by all listeners; each callback overwrites it with the success value or the
     * FetchAccountStatus, so a test reads it right after the matching get().
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        SdkTest.configure(server);
        sdk = SdkTest.build();
        account = sdk.account();
        // The sign-in stores the token the account calls send; aRefusedTokenIsAnError logs out to
        // drop it.
        sdk.auth().signUpWithEmailAndPassword("ana@example.com", "secret").get();
        sdk.auth().signInWithEmailAndPassword("ana@example.com", "secret").get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A subscription that the stand-in holds for this install, as billing would have registered it. */
    private void holdSubscription(long id) throws Exception {
        // The install id is read from the first sign-in request, so this must run after the
        // sign-in in setUp.
        String appInstallId = server.awaitCall("/authentication/signin", 0).text("appInstallId");
        ObjectNode subscription = ((ArrayNode) server.install(appInstallId).get("subscriptions")).addObject();
        subscription.put("id", id);
        subscription.put("sku", "monthly");
        subscription.put("subscriptionStatus", "ACTIVE");
    }

    private final FetchAccountSubscriptionsListener subscriptionsListener = new FetchAccountSubscriptionsListener() {
        @Override
        public void onSuccess(Set<Subscription> subscriptions) {
            result[0] = subscriptions;
        }

        @Override
        public void onError(FetchAccountStatus status) {
            result[0] = status;
        }
    };

    @Test
    public void updatesLinksAndFetchesTheAccount() throws Exception {
        holdSubscription(7L);
        Map<String, Map<String, String>> context = Collections.singletonMap("game", Collections.singletonMap("level", "3"));

        assertEquals(UpdateAccountContextResultStatus.SUCCESS, account.updateAccountContext(context).get());
        assertEquals(context, account.retrieveLocalAccountContext().get());
        // Linking the same id again reports it as already linked rather than failing, and an id
        // the install does not hold is not found.
        assertEquals(LinkSubscriptionWithAccountResultStatus.SUCCESS, account.linkSubscriptionWithAccount(7L).get());
        assertEquals(LinkSubscriptionWithAccountResultStatus.SUCCESS_SUBSCRIPTION_ALREADY_LINKED,
                account.linkSubscriptionWithAccount(7L).get());
        assertEquals(LinkSubscriptionWithAccountResultStatus.SERVER_ERROR_SUBSCRIPTION_NOT_FOUND,
                account.linkSubscriptionWithAccount(8L).get());

        account.fetchAccountSubscriptions(subscriptionsListener).get();
        Set<?> subscriptions = (Set<?>) result[0];
        assertEquals(7L, (long) ((Subscription) subscriptions.iterator().next()).getId());
        // Fetching subscriptions asks the profile endpoint with q=SUBSCRIPTIONS.
        assertEquals("SUBSCRIPTIONS", server.awaitCall("/account/profile", 0).query.get("q"));
        assertEquals(subscriptions, account.retrieveLocalAccountSubscriptions().get());
        // Fetching subscriptions leaves the locally stored context as updated above.
        assertEquals(context, account.retrieveLocalAccountContext().get());

        account.fetchAccountContext(new FetchAccountContextListener() {
            @Override
            public void onSuccess(Map<String, Map<String, String>> fetched) {
                result[0] = fetched;
            }

            @Override
            public void onError(FetchAccountStatus status) {
                result[0] = status;
            }
        }).get();
        assertEquals(context, result[0]);

        account.fetchAccountProfile(new FetchAccountProfileListener() {
            @Override
            public void onSuccess(AccountProfile profile) {
                result[0] = profile;
            }

            @Override
            public void onError(FetchAccountStatus status) {
                result[0] = status;
            }
        }).get();
        assertEquals(context, ((AccountProfile) result[0]).getContext());
        // The profile's subscriptions equal those stored by the earlier subscriptions fetch.
        assertEquals(subscriptions, account.retrieveLocalAccountProfile().get().getSubscriptions());
    }

    @Test
    public void aRefusedTokenIsAnError() throws Exception {
        holdSubscription(7L);
        sdk.auth().logout().get();

        account.fetchAccountSubscriptions(subscriptionsListener).get();
        assertEquals(FetchAccountStatus.SERVER_ERROR_INVALID_TOKEN, result[0]);
        // A refused fetch stores nothing, so the local subscriptions stay null.
        assertNull(account.retrieveLocalAccountSubscriptions().get());
        assertEquals(UpdateAccountContextResultStatus.SERVER_ERROR_INVALID_TOKEN,
                account.updateAccountContext(Collections.<String, Map<String, String>>emptyMap()).get());
        assertEquals(LinkSubscriptionWithAccountResultStatus.SERVER_ERROR_INVALID_TOKEN,
                account.linkSubscriptionWithAccount(7L).get());
    }

    @Test
    public void invalidParametersMakeNoCall() throws Exception {
        assertEquals(UpdateAccountContextResultStatus.ERROR_INVALID_PARAMETERS, account.updateAccountContext(null).get());
        assertEquals(LinkSubscriptionWithAccountResultStatus.ERROR_INVALID_PARAMETERS,
                account.linkSubscriptionWithAccount(null).get());
        // Parameters are checked before any request, so the server receives none.
        assertTrue(server.received("/account/context/update").isEmpty());
        assertTrue(server.received("/account/link_subscription").isEmpty());
    }

    @Test
    public void serverErrorIsConnectionFailure() throws Exception {
        server.handle("/account/profile", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(ApiServer.Call call) {
                // A 500 from the profile endpoint maps to a connection failure, not to a token or
                // parameter error.
                return ApiServer.Reply.status(500);
            }
        });

        account.fetchAccountSubscriptions(subscriptionsListener).get();
        assertEquals(FetchAccountStatus.SERVER_ERROR_CONNECTION_FAILURE, result[0]);
    }
}
