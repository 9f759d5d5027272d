package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountContextListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountProfileListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.account.LinkSubscriptionWithAccountResultStatus;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * This interface is the entry point for all Account operations available in the KiwiSDK.
 */
@Keep
public interface KiwiAccountManagement {

    /**
     * Request a profile to KiwiSDK remote API.
     *
     * @param fetchAccountProfileListener the callback listener to receive the result
     * @return future
     */
    Future<Void> fetchAccountProfile(FetchAccountProfileListener fetchAccountProfileListener);

    /**
     * Retrieve last stored account profile.
     *
     * @return an account profile
     */
    Future<AccountProfile> retrieveLocalAccountProfile();

    /**
     * Request a set of subscriptions to KiwiSDK remote API.
     *
     * @param fetchAccountSubscriptionsListener the callback listener for the result
     * @return future
     */
    Future<Void> fetchAccountSubscriptions(FetchAccountSubscriptionsListener fetchAccountSubscriptionsListener);

    /**
     * Retrieve last stored account subscriptions.
     *
     * @return future
     */
    Future<Set<Subscription>> retrieveLocalAccountSubscriptions();

    /**
     * Request an account context to KiwiSDK remote API.
     *
     * @param fetchAccountContextListener the callback listener for the result
     * @return future
     */
    Future<Void> fetchAccountContext(final FetchAccountContextListener fetchAccountContextListener);

    /**
     * Retrieves last stored account context.
     *
     * @return future
     */
    Future<Map<String, Map<String, String>>> retrieveLocalAccountContext();

    /**
     * This method allows updating an account context on KiwiSDK remote API.
     *
     * @param accountContext the account context map
     * @return a status
     */
    Future<UpdateAccountContextResultStatus> updateAccountContext(Map<String, Map<String, String>> accountContext);

    /**
     * Links a subscription with the logged account.
     *
     * @param subscriptionId the subscription id to be linked with a logged account
     * @return a status
     */
    Future<LinkSubscriptionWithAccountResultStatus> linkSubscriptionWithAccount(final Long subscriptionId);

}
