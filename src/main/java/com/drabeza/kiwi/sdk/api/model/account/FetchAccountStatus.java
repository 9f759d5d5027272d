package com.drabeza.kiwi.sdk.api.model.account;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Reason a fetch of the account profile, context or subscriptions failed.
 */
@Keep
public enum FetchAccountStatus {
    SERVER_ERROR_INVALID_TOKEN,
    SERVER_ERROR_UNEXPECTED_RESPONSE,
    SERVER_ERROR_PARSING_RESPONSE,
    SERVER_ERROR_CONNECTION_FAILURE,
    /**
     * For a failure that none of the other values describes.
     */
    UNKNOWN_ERROR
}
