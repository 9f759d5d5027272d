/*
 * Sign-in, sign-up, token and logout calls all follow one pattern: log the method name through
 * reportFailure, then return a future from completed carrying null for the declared result type.
 * Credentials are never read or kept, so nothing here changes any login state.
 */
package com.drabeza.kiwi.sdk.api.impl;

import static com.drabeza.kiwi.sdk.util.CompletedFutures.completed;

import com.drabeza.kiwi.sdk.api.KiwiAuthenticationManagement;
import com.drabeza.kiwi.sdk.api.model.auth.LogoutResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.RefreshTokenResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResponse;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;

import java.util.concurrent.Future;

public class NullAuthenticationManagement extends NullServiceBase implements KiwiAuthenticationManagement {
    public NullAuthenticationManagement() {
        super("KiwiAuthenticationManagement");
    }

    @Override
    public Future<SignInResponse> signInWithEmailAndPassword(final String email, final String password) {
        reportFailure("signInWithEmailAndPassword");
        return completed(SignInResponse.class, null);
    }

    @Override
    public Future<SignInResponse> signInWithEmailAndPasswordSkipValidation(final String email, final String password) {
        // Behaves exactly like the validating variant here; no check is skipped because none is
        // made.
        reportFailure("signInWithEmailAndPasswordSkipValidation");
        return completed(SignInResponse.class, null);
    }

    @Override
    public Future<SignUpResultStatus> signUpWithEmailAndPassword(final String email, final String password) {
        reportFailure("signUpWithEmailAndPassword");
        return completed(SignUpResultStatus.class, null);
    }

    @Override
    public Future<RefreshTokenResultStatus> refreshToken() {
        reportFailure("refreshToken");
        return completed(RefreshTokenResultStatus.class, null);
    }

    @Override
    public Future<String> retrieveAuthenticationToken() {
        reportFailure("retrieveAuthenticationToken");
        // A null token comes back, so code that attaches the token to requests must handle it
        // being absent.
        return completed(String.class, null);
    }

    @Override
    public Future<LogoutResultStatus> logout() {
        reportFailure("logout");
        return completed(LogoutResultStatus.class, null);
    }
}
