package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.auth.LogoutResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.RefreshTokenResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResponse;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.concurrent.Future;

/**
 * This interface is the entry point for all Auth operations available in the KiwiSDK.
 */
@Keep
public interface KiwiAuthenticationManagement {

    /**
     * Start Email+Password authentication flow for a given Email and a given Password.
     *
     * @param email    the user email
     * @param password the user password
     * @return callback result with the given information
     */
    Future<SignInResponse> signInWithEmailAndPassword(String email, String password);

    /**
     * Start fast Email+Password authentication flow for a given Email and a given Password (no validation).
     *
     * @see #signInWithEmailAndPassword(String, String)
     */
    Future<SignInResponse> signInWithEmailAndPasswordSkipValidation(String email, String password);

    /**
     * Start Email+Password sign up flow for a given Email and a given Password.
     *
     * @param email    the user email
     * @param password the user password
     * @return a status
     */
    Future<SignUpResultStatus> signUpWithEmailAndPassword(String email, String password);

    /**
     * Refresh the current authentication token retrieving it from KiwiSDK remote API.
     *
     * @return callback result with the given information
     */
    Future<RefreshTokenResultStatus> refreshToken();

    /**
     * Retrieve current authentication token. To refresh it, check
     * {@link KiwiAuthenticationManagement#refreshToken()} method.
     *
     * @return current authentication token
     */
    Future<String> retrieveAuthenticationToken();

    /**
     * Logs out the user.
     *
     * @return a status
     */
    Future<LogoutResultStatus> logout();

}
