package com.drabeza.kiwi.sdk.api.model.account;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Result of linking a subscription with the signed-in account.
 */
@Keep
public enum LinkSubscriptionWithAccountResultStatus {
    SUCCESS,
    /**
     * Also a success: the link already existed. A check for SUCCESS alone treats it as a failure.
     */
    SUCCESS_SUBSCRIPTION_ALREADY_LINKED,
    SERVER_ERROR_INVALID_TOKEN,
    SERVER_ERROR_SUBSCRIPTION_NOT_FOUND,
    SERVER_ERROR_USER_NOT_AUTHORIZED_TO_SUBSCRIPTION,
    SERVER_ERROR_SUBSCRIPTION_LINKED_TO_OTHER_ACCOUNT,
    SERVER_ERROR_UNEXPECTED_RESPONSE,
    SERVER_ERROR_PARSING_RESPONSE,
    SERVER_ERROR_CONNECTION_FAILURE,
    UNKNOWN_ERROR,
    ERROR_INVALID_PARAMETERS
}
