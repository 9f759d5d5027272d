package com.drabeza.kiwi.sdk.api.model.auth;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Result of a sign-in; both success values come with the account profile.
 */
@Keep
public enum SignInResultStatus {
    SUCCESS,
    /**
     * Signed in although the credential is not yet validated; the profile still comes with it.
     */
    SUCCESS_CREDENTIAL_NOT_VALIDATED,
    SERVER_ERROR_CREDENTIAL_NOT_FOUND,
    SERVER_ERROR_CREDENTIAL_NOT_VALIDATED,
    SERVER_ERROR_UNEXPECTED_RESPONSE,
    SERVER_ERROR_PARSING_RESPONSE,
    SERVER_ERROR_CONNECTION_FAILURE,
    UNKNOWN_ERROR,
    INVALID_PARAMETERS
}
