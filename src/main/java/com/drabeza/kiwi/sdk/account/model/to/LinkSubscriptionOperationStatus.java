package com.drabeza.kiwi.sdk.account.model.to;

/**
 * Link-subscription outcomes as the server sends them, by name.
 */
public enum LinkSubscriptionOperationStatus {
    SUCCESS,
    /**
     * An already-linked subscription is a success, unlike
     * ERROR_SUBSCRIPTION_LINKED_TO_OTHER_ACCOUNT.
     */
    SUCCESS_SUBSCRIPTION_ALREADY_LINKED,
    ERROR_INVALID_TOKEN,
    ERROR_SUBSCRIPTION_NOT_FOUND,
    ERROR_USER_NOT_AUTHORIZED_TO_SUBSCRIPTION,
    ERROR_SUBSCRIPTION_LINKED_TO_OTHER_ACCOUNT
}
