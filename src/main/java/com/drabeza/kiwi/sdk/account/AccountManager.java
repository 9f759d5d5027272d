/*
 * Fetches an account's profile, context and subscriptions from a remote endpoint and caches them
 * in a local store, and it sends context updates and subscription links back to the server. A
 * single shared instance takes its collaborators from the first Context it is given. Every request
 * is a POST whose JSON body carries the current user's app-install id and user id, gzipped when
 * that is smaller. The three fetch methods share runFetchOperation, which reports every failure to
 * the listener and returns null, so the caller only has to cache the result and report success.
 * Update and link calls return a status enum directly instead of using a listener.
 */
package com.drabeza.kiwi.sdk.account;

import android.content.Context;

import com.drabeza.kiwi.sdk.account.model.to.AccountProfileOperation;
import com.drabeza.kiwi.sdk.account.model.to.AccountProfileRequest;
import com.drabeza.kiwi.sdk.account.model.to.LinkSubscriptionRequest;
import com.drabeza.kiwi.sdk.account.model.to.LinkSubscriptionStatus;
import com.drabeza.kiwi.sdk.account.model.to.AccountProfileOperationStatus;
import com.drabeza.kiwi.sdk.account.model.to.UpdateAccountContextRequest;
import com.drabeza.kiwi.sdk.account.model.to.UpdateAccountContextStatus;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfileType;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountContextListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountOperationListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountProfileListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountStatus;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.account.LinkSubscriptionWithAccountResultStatus;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.kiwi.sdk.context.account.AccountStore;
import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.user.UserProfileManager;
import com.drabeza.kiwi.sdk.util.http.BasicRequestHandler;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.HttpRequestException;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Map;
import java.util.Set;

public class AccountManager {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process;
     * getInstance is synchronized, so only one instance is built.
     */
    private static AccountManager instance;

    private final AccountStore localAccountStore;
    private final UserProfileManager userManager;
    private final SdkConfig configManager;
    private final Context context;

    /**
     * One marshaller/unmarshaller pair per endpoint: the request object is written as a JSON body,
     * and the response body is parsed into the class passed to each unmarshaller.
     */
    private RequestBodyMarshaller<AccountProfileRequest> accountRequestMarshaller = new JsonBodyMarshaller<>();
    private ResponseBodyUnmarshaller<AccountProfileOperation> profileResponseUnmarshaller = new JsonBodyUnmarshaller<>(AccountProfileOperation.class);

    private RequestBodyMarshaller<UpdateAccountContextRequest> contextRequestMarshaller = new JsonBodyMarshaller<>();
    private ResponseBodyUnmarshaller<UpdateAccountContextStatus> contextResponseUnmarshaller = new JsonBodyUnmarshaller<>(UpdateAccountContextStatus.class);

    private RequestBodyMarshaller<LinkSubscriptionRequest> linkRequestMarshaller = new JsonBodyMarshaller<>();
    private ResponseBodyUnmarshaller<LinkSubscriptionStatus> linkResponseUnmarshaller = new JsonBodyUnmarshaller<>(LinkSubscriptionStatus.class);


    /**
     * Private, so instances come only from getInstance. The store, user manager and config are
     * obtained from the same context the manager keeps.
     */
    private AccountManager(Context context) {
        this.context = context;
        this.localAccountStore = AccountStore.getInstance(context);
        this.userManager = UserProfileManager.getInstance(context);
        this.configManager = SdkConfig.getInstance(context);
    }

    /**
     * Only the Context from the first call is used. Contexts passed on later calls are ignored
     * because the cached instance is returned unchanged.
     */
    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /**
     * Asks the server for the ALL view. A non-null profile replaces the cached one before
     * onSuccess is called. A null result means runFetchOperation has already called onError, so
     * nothing more is done here.
     */
    public void fetchProfile(FetchAccountProfileListener listener) {
        KLog.i(this, "KIWI_SDK", "Received request to fetch account profile");
        AccountProfile accountProfile = runFetchOperation(listener, AccountProfileType.ALL);
        if (accountProfile != null) {
            localAccountStore.saveProfile(accountProfile);
            listener.onSuccess(accountProfile);
        }
    }

    /**
     * Reads only the local cache and makes no network call. The result reflects whatever
     * fetchProfile or the save calls last stored.
     */
    public AccountProfile getLocalProfile() {
        KLog.i(this, "KIWI_SDK", "Received request to retrieve local account profile");
        return localAccountStore.loadProfile();
    }

    /**
     * Asks for the CONTEXT view and caches only the context part, through saveContext, instead of
     * replacing the whole stored profile.
     */
    public void fetchContext(FetchAccountContextListener listener) {
        KLog.i(this, "KIWI_SDK", "Received request to fetch account context");
        AccountProfile accountProfile = runFetchOperation(listener, AccountProfileType.CONTEXT);
        if (accountProfile != null) {
            localAccountStore.saveContext(accountProfile.getContext());
            listener.onSuccess(accountProfile.getContext());
        }
    }

    /**
     * Derives the context from the cached profile and returns null when no profile is stored.
     */
    public Map<String, Map<String, String>> getLocalContext() {
        KLog.i(this, "KIWI_SDK", "Received request to retrieve local account context");
        AccountProfile accountProfile = localAccountStore.loadProfile();
        return (accountProfile != null) ? accountProfile.getContext() : null;
    }

    /**
     * Asks for the SUBSCRIPTIONS view and caches only the subscriptions set before reporting it to
     * the listener.
     */
    public void fetchSubscriptions(FetchAccountSubscriptionsListener listener) {
        KLog.i(this, "KIWI_SDK", "Received request to fetch account subscriptions");
        AccountProfile accountProfile = runFetchOperation(listener, AccountProfileType.SUBSCRIPTIONS);
        if (accountProfile != null) {
            localAccountStore.saveSubscriptions(accountProfile.getSubscriptions());
            listener.onSuccess(accountProfile.getSubscriptions());
        }
    }

    /**
     * Like getLocalContext, this reads from the stored profile and returns null when no profile is
     * cached.
     */
    public Set<Subscription> getLocalSubscriptions() {
        KLog.i(this, "KIWI_SDK", "Received request to retrieve local account subscriptions");
        AccountProfile accountProfile = localAccountStore.loadProfile();
        return (accountProfile != null) ? accountProfile.getSubscriptions() : null;
    }

    /**
     * Returns a profile only when the server reports SUCCESS and includes a profile. Every other
     * path calls listener.onError and returns null. For example, SUCCESS with a null profile
     * reaches the final else branch and becomes SERVER_ERROR_UNEXPECTED_RESPONSE.
     */
    private AccountProfile runFetchOperation(FetchAccountOperationListener listener, AccountProfileType queryType) {
        try {
            AccountProfileOperation accountProfileOperation = requestAccountProfile(queryType);
            if (accountProfileOperation != null) {

                // Both checks are needed because a SUCCESS status alone does not guarantee a
                // profile was sent.
                if (accountProfileOperation.getOperationStatus() == AccountProfileOperationStatus.SUCCESS && accountProfileOperation.getAccountProfile() != null) {
                    return accountProfileOperation.getAccountProfile();
                } else if (accountProfileOperation.getOperationStatus() == AccountProfileOperationStatus.ERROR_INVALID_TOKEN) {
                    KLog.e(this, "KIWI_SDK", "Invalid authentication token. Cannot fetch account operation");
                    listener.onError(FetchAccountStatus.SERVER_ERROR_INVALID_TOKEN);
                } else {
                    KLog.e(this, "KIWI_SDK", "Unexpected response sent after account operation request");
                    listener.onError(FetchAccountStatus.SERVER_ERROR_UNEXPECTED_RESPONSE);
                }

            } else {
                // A null operation is treated as a body that could not be parsed, not as a
                // connection problem.
                KLog.e(this, "KIWI_SDK", "Error while trying to parse response of an account operation request");
                listener.onError(FetchAccountStatus.SERVER_ERROR_PARSING_RESPONSE);
            }
        } catch (HttpRequestException httpException) {
            // This catch must come before the generic one. It includes the exception
            // requestAccountProfile throws for a non-successful HTTP response, so that case is
            // reported as a connection failure.
            KLog.e(this, "KIWI_SDK", "Error while trying to connect with Kiwi server to fetch account operation");
            listener.onError(FetchAccountStatus.SERVER_ERROR_CONNECTION_FAILURE);
        } catch (Exception ex) {
            // Any other exception becomes UNKNOWN_ERROR, so no exception from the request or
            // parsing path reaches the caller.
            KLog.e(this, "KIWI_SDK", "Unknown error happened while trying to fetch account operation", ex);
            listener.onError(FetchAccountStatus.UNKNOWN_ERROR);
        }
        return null;
    }

    /**
     * Builds the request from the current user's ids and sends the query type as the enum name in
     * the "q" URL parameter, for example q=CONTEXT. It returns the parsed operation, or throws
     * HttpRequestException for a non-successful response.
     */
    private AccountProfileOperation requestAccountProfile(AccountProfileType queryType) throws HttpRequestException {
        UserInfo userInfo = userManager.getUserInfo();
        AccountProfileRequest accountRequest = new AccountProfileRequest()
                .withAppInstallId(userInfo.getAppInstallId())
                .withUserId(userInfo.getUserId());

        Response response = HttpRequests.create(context, "fetchAccountProfile", new BasicUrlBuilder(configManager.getEndpointUrl(ApiEndpoint.FETCH_ACCOUNT_PROFILE))
                .addQueryParameter("q", queryType.name())
                .build())
                .withBody(accountRequest, accountRequestMarshaller, CompressPolicy.GZIP_IF_BETTER)
                .doPost(new BasicRequestHandler());

        // A non-successful response is turned into an exception rather than a null return. This
        // keeps it apart from the parse-failure case that runFetchOperation reports when the
        // result is null.
        if (response.isSuccessful()) {
            KLog.d(this, "KIWI_SDK", "Completed request for fetching account profile. Response: " + response);
            return response.body().asCustom(profileResponseUnmarshaller);
        } else {
            KLog.e(this, "KIWI_SDK", "Error while trying to connect with kiwi server. Error code: " + response.code());
            throw new HttpRequestException("Error while trying to connect with kiwi server for fetching account profile");
        }
    }

    /**
     * A null map is rejected with ERROR_INVALID_PARAMETERS before any network call. Inside the
     * try, only a non-successful response gives CONNECTION_FAILURE; every exception, including
     * HttpRequestException, becomes UNKNOWN_ERROR.
     */
    public UpdateAccountContextResultStatus updateAccountContext(Map<String, Map<String, String>> context) {
        KLog.i(this, "KIWI_SDK", "Received request to update account context");
        UpdateAccountContextResultStatus status;
        if (context != null) {
            UserInfo userInfo = userManager.getUserInfo();
            try {
                UpdateAccountContextRequest request = new UpdateAccountContextRequest()
                        .withAppInstallId(userInfo.getAppInstallId())
                        .withUserId(userInfo.getUserId())
                        .withContext(context);

                // The parameter named context hides the Android Context field, so this.context is
                // needed here. Unlike the fetch call, no query parameter is added to the URL.
                Response response = HttpRequests.create(this.context, "updateAccountContext", new BasicUrlBuilder(configManager.getEndpointUrl(ApiEndpoint.UPDATE_ACCOUNT_CONTEXT))
                        .build())
                        .withBody(request, contextRequestMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .doPost(new BasicRequestHandler());

                if (response.isSuccessful()) {
                    KLog.d(this, "KIWI_SDK", "Completed request to update account context successfully. Response: " + response);

                    UpdateAccountContextStatus contextResponse = response.body().asCustom(contextResponseUnmarshaller);
                    if (contextResponse != null) {
                        KLog.i(this, "KIWI_SDK", "Finished updating account context. Result: " + contextResponse.getUpdateAccountContextOperationStatus());
                        // The server's operation status is translated into the public result enum.
                        // Only SUCCESS leads to a local write.
                        status = toUpdateContextStatus(contextResponse);

                        if (status == UpdateAccountContextResultStatus.SUCCESS) {
                            KLog.i(this, "KIWI_SDK", "Updating local account context");
                            // The cache stores the map the caller sent, not data echoed by the
                            // server. It is written only after the server confirms SUCCESS, so a
                            // failed update leaves the old cached context in place.
                            localAccountStore.saveContext(context);
                        }
                    } else {
                        KLog.e(this, "KIWI_SDK", "Could not parse response sent from update account context. Response: " + contextResponse);
                        status = UpdateAccountContextResultStatus.SERVER_ERROR_PARSING_RESPONSE;
                    }
                } else {
                    KLog.e(this, "KIWI_SDK", "Error when trying to connect with kiwi server for performing update account context request. ErrorCode: " + response.code());
                    status = UpdateAccountContextResultStatus.SERVER_ERROR_CONNECTION_FAILURE;
                }
            } catch (Exception ex) {
                KLog.e(this, "KIWI_SDK", "Unknown error when performing request to update account context.", ex);
                status = UpdateAccountContextResultStatus.UNKNOWN_ERROR;
            }
        } else {
            KLog.e(this, "KIWI_SDK", "Missing context. Cant update account context");
            status = UpdateAccountContextResultStatus.ERROR_INVALID_PARAMETERS;
        }
        return status;
    }

    /**
     * Maps the server's update status onto the public enum. SUCCESS and ERROR_INVALID_TOKEN map
     * one-to-one; a null status or any other value becomes SERVER_ERROR_UNEXPECTED_RESPONSE.
     */
    private UpdateAccountContextResultStatus toUpdateContextStatus(UpdateAccountContextStatus contextResponse) {
        UpdateAccountContextResultStatus status;
        if (contextResponse.getUpdateAccountContextOperationStatus() != null) {
            switch (contextResponse.getUpdateAccountContextOperationStatus()) {
                case SUCCESS:
                    status = UpdateAccountContextResultStatus.SUCCESS;
                    break;
                case ERROR_INVALID_TOKEN:
                    status = UpdateAccountContextResultStatus.SERVER_ERROR_INVALID_TOKEN;
                    break;
                default:
                    status = UpdateAccountContextResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
            }
        } else {
            status = UpdateAccountContextResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
        }
        return status;
    }

    /**
     * A null id is rejected with ERROR_INVALID_PARAMETERS without a request. The outcome is only
     * returned, never written to the local store, so cached subscriptions stay as they were until
     * the next fetch.
     */
    public LinkSubscriptionWithAccountResultStatus linkSubscriptionWithAccount(Long subscriptionId) {
        KLog.i(this, "KIWI_SDK", "Will link subscription " + subscriptionId + " with current account");
        LinkSubscriptionWithAccountResultStatus status;
        if (subscriptionId != null) {
            UserInfo userInfo = userManager.getUserInfo();
            try {
                LinkSubscriptionRequest request = new LinkSubscriptionRequest()
                        .withSubscriptionId(subscriptionId)
                        .withAppInstallId(userInfo.getAppInstallId())
                        .withUserId(userInfo.getUserId());

                Response response = HttpRequests.create(this.context, "linkSubscriptionWithAccount", new BasicUrlBuilder(configManager.getEndpointUrl(ApiEndpoint.LINK_SUBSCRIPTION_WITH_ACCOUNT))
                        .build())
                        .withBody(request, linkRequestMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .doPost(new BasicRequestHandler());

                if (response.isSuccessful()) {
                    KLog.d(this, "KIWI_SDK", "Completed request to update link subscription with account successfully. Response: " + response);

                    // A null parse result is reported as SERVER_ERROR_PARSING_RESPONSE. A
                    // non-successful HTTP response is reported as SERVER_ERROR_CONNECTION_FAILURE.
                    LinkSubscriptionStatus linkSubscriptionStatus = response.body().asCustom(linkResponseUnmarshaller);
                    if (linkSubscriptionStatus != null) {
                        KLog.i(this, "KIWI_SDK", "Finished linking subscription with account. Result: " + linkSubscriptionStatus.getLinkSubscriptionWithAccountOperationStatus());
                        status = toLinkSubscriptionStatus(linkSubscriptionStatus);
                    } else {
                        KLog.e(this, "KIWI_SDK", "Could not parse response sent from link subscription with account. Response: " + linkSubscriptionStatus);
                        status = LinkSubscriptionWithAccountResultStatus.SERVER_ERROR_PARSING_RESPONSE;
                    }
                } else {
                    KLog.e(this, "KIWI_SDK", "Error when trying to connect with kiwi server for performing link subscription with account request. ErrorCode: " + response.code());
                    status = LinkSubscriptionWithAccountResultStatus.SERVER_ERROR_CONNECTION_FAILURE;
                }
            } catch (Exception ex) {
                KLog.e(this, "KIWI_SDK", "Unknown error when performing request to link subscription with account.", ex);
                status = LinkSubscriptionWithAccountResultStatus.UNKNOWN_ERROR;
            }
        } else {
            KLog.e(this, "KIWI_SDK", "Missing subscriptionId, cant link subscription");
            status = LinkSubscriptionWithAccountResultStatus.ERROR_INVALID_PARAMETERS;
        }
        return status;
    }

    /**
     * Each known server status maps to the matching public value.
     * SUCCESS_SUBSCRIPTION_ALREADY_LINKED stays a separate success variant, so callers can tell it
     * apart from a new link. Any status not listed, or a null response object, becomes
     * SERVER_ERROR_UNEXPECTED_RESPONSE.
     */
    private LinkSubscriptionWithAccountResultStatus toLinkSubscriptionStatus(LinkSubscriptionStatus linkSubscriptionStatus) {
        LinkSubscriptionWithAccountResultStatus status;
        if (linkSubscriptionStatus != null) {
            switch (linkSubscriptionStatus.getLinkSubscriptionWithAccountOperationStatus()) {

                case SUCCESS:
                    status = LinkSubscriptionWithAccountResultStatus.SUCCESS;
                    break;
                case SUCCESS_SUBSCRIPTION_ALREADY_LINKED:
                    status = LinkSubscriptionWithAccountResultStatus.SUCCESS_SUBSCRIPTION_ALREADY_LINKED;
                    break;
                case ERROR_INVALID_TOKEN:
                    status = LinkSubscriptionWithAccountResultStatus.SERVER_ERROR_INVALID_TOKEN;
                    break;
                case ERROR_SUBSCRIPTION_NOT_FOUND:
                    status = LinkSubscriptionWithAccountResultStatus.SERVER_ERROR_SUBSCRIPTION_NOT_FOUND;
                    break;
                case ERROR_USER_NOT_AUTHORIZED_TO_SUBSCRIPTION:
                    status = LinkSubscriptionWithAccountResultStatus.SERVER_ERROR_USER_NOT_AUTHORIZED_TO_SUBSCRIPTION;
                    break;
                case ERROR_SUBSCRIPTION_LINKED_TO_OTHER_ACCOUNT:
                    status = LinkSubscriptionWithAccountResultStatus.SERVER_ERROR_SUBSCRIPTION_LINKED_TO_OTHER_ACCOUNT;
                    break;
                default:
                    status = LinkSubscriptionWithAccountResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
            }
        } else {
            status = LinkSubscriptionWithAccountResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
        }
        return status;
    }
}
