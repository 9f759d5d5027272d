/*
 * Implements the account API by wrapping each AccountManager call in a Callable and handing it to
 * AsyncExecutor.submit, whose Future every public method returns as is. The fetch methods pass the
 * caller's listener straight to the manager and give their Future a null value, so results arrive
 * through the listener rather than the Future. The retrieve, update and link methods make the
 * manager's return value the Future's result. No call() catches anything, so an exception from
 * AccountManager is left to however AsyncExecutor handles a failing Callable.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.account.AccountManager;
import com.drabeza.kiwi.sdk.api.KiwiAccountManagement;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountContextListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountProfileListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.account.LinkSubscriptionWithAccountResultStatus;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.kiwi.sdk.util.async.AsyncExecutor;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class AccountManagementImpl implements KiwiAccountManagement {

    private final Context context;

    /**
     * Obtained once in the constructor from AccountManager.getInstance(context); every method
     * delegates to this one reference.
     */
    private final AccountManager accountService;

    public AccountManagementImpl(Context context) {
        this.context = context;
        this.accountService = AccountManager.getInstance(context);
    }

    @Override
    public Future<Void> fetchAccountProfile(final FetchAccountProfileListener fetchAccountProfileListener) {
        return AsyncExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The listener is passed on unchanged; this Future only marks that fetchProfile
                // returned, and its value is always null.
                accountService.fetchProfile(fetchAccountProfileListener);
                return null;
            }
        });
    }

    @Override
    public Future<AccountProfile> retrieveLocalAccountProfile() {
        return AsyncExecutor.submit(new Callable<AccountProfile>() {
            @Override
            public AccountProfile call() throws Exception {
                // getLocalProfile's result becomes the Future's value with no transformation or
                // null check.
                return accountService.getLocalProfile();
            }
        });
    }

    @Override
    public Future<Void> fetchAccountSubscriptions(final FetchAccountSubscriptionsListener fetchAccountSubscriptionsListener) {
        return AsyncExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // As with the profile fetch, subscriptions reach the caller through the listener
                // and the Future holds null.
                accountService.fetchSubscriptions(fetchAccountSubscriptionsListener);
                return null;
            }
        });
    }

    @Override
    public Future<Set<Subscription>> retrieveLocalAccountSubscriptions() {
        return AsyncExecutor.submit(new Callable<Set<Subscription>>() {
            @Override
            public Set<Subscription> call() throws Exception {
                return accountService.getLocalSubscriptions();
            }
        });
    }

    @Override
    public Future<Void> fetchAccountContext(final FetchAccountContextListener fetchAccountContextListener) {
        return AsyncExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Context results likewise go to the listener; the Future's value is null.
                accountService.fetchContext(fetchAccountContextListener);
                return null;
            }
        });
    }

    @Override
    public Future<Map<String, Map<String, String>>> retrieveLocalAccountContext() {
        return AsyncExecutor.submit(new Callable<Map<String, Map<String, String>>>() {
            @Override
            public Map<String, Map<String, String>> call() throws Exception {
                return accountService.getLocalContext();
            }
        });
    }

    @Override
    public Future<UpdateAccountContextResultStatus> updateAccountContext(final Map<String, Map<String, String>> accountContext) {
        return AsyncExecutor.submit(new Callable<UpdateAccountContextResultStatus>() {
            @Override
            public UpdateAccountContextResultStatus call() throws Exception {
                // The anonymous class captures the map reference, not a copy, so changes the
                // caller makes before the task runs are what the manager sees.
                return accountService.updateAccountContext(accountContext);
            }
        });
    }

    @Override
    public Future<LinkSubscriptionWithAccountResultStatus> linkSubscriptionWithAccount(final Long subscriptionId) {
        return AsyncExecutor.submit(new Callable<LinkSubscriptionWithAccountResultStatus>() {
            @Override
            public LinkSubscriptionWithAccountResultStatus call() throws Exception {
                // subscriptionId is a boxed Long and is passed through without a null check.
                return accountService.linkSubscriptionWithAccount(subscriptionId);
            }
        });
    }
}
