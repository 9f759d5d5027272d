/*
 * Implements sign-in, sign-up, token and logout by wrapping each AuthManager call in a Callable
 * submitted to AsyncExecutor and returning that Future unchanged. Email and password are captured
 * by the anonymous classes and forwarded without checks. Nothing is caught here, so an exception
 * from AuthManager is left to AsyncExecutor's handling of the failed task.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiAuthenticationManagement;
import com.drabeza.kiwi.sdk.api.model.auth.LogoutResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.RefreshTokenResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResponse;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.kiwi.sdk.auth.AuthManager;
import com.drabeza.kiwi.sdk.util.async.AsyncExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class AuthManagementImpl implements KiwiAuthenticationManagement {

    private final Context context;

    private final AuthManager authService;

    public AuthManagementImpl(Context context) {
        this.context = context;
        this.authService = AuthManager.getInstance(context);
    }

    @Override
    public Future<SignInResponse> signInWithEmailAndPassword(final String email, final String password) {
        return AsyncExecutor.submit(new Callable<SignInResponse>() {
            @Override
            public SignInResponse call() throws Exception {
                // Normal sign-in maps to signInWithEmail.
                return authService.signInWithEmail(email, password);
            }
        });
    }

    @Override
    public Future<SignInResponse> signInWithEmailAndPasswordSkipValidation(final String email, final String password) {
        return AsyncExecutor.submit(new Callable<SignInResponse>() {
            @Override
            public SignInResponse call() throws Exception {
                // The skip-validation variant calls signInWithEmailRemembered, a different manager
                // method from normal sign-in; any difference in checks lives inside AuthManager.
                return authService.signInWithEmailRemembered(email, password);
            }
        });
    }

    @Override
    public Future<SignUpResultStatus> signUpWithEmailAndPassword(final String email, final String password) {
        return AsyncExecutor.submit(new Callable<SignUpResultStatus>() {
            @Override
            public SignUpResultStatus call() throws Exception {
                return authService.signUp(email, password);
            }
        });
    }

    @Override
    public Future<RefreshTokenResultStatus> refreshToken() {
        return AsyncExecutor.submit(new Callable<RefreshTokenResultStatus>() {
            @Override
            public RefreshTokenResultStatus call() throws Exception {
                // refreshToken asks the manager for a new token, whereas
                // retrieveAuthenticationToken below returns getToken's value as is; call this
                // first when a refreshed value is needed.
                return authService.refreshToken();
            }
        });
    }

    @Override
    public Future<String> retrieveAuthenticationToken() {
        return AsyncExecutor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The token string is returned without a null check, so a missing token reaches
                // the caller as whatever getToken returns.
                return authService.getToken();
            }
        });
    }

    @Override
    public Future<LogoutResultStatus> logout() {
        return AsyncExecutor.submit(new Callable<LogoutResultStatus>() {
            @Override
            public LogoutResultStatus call() throws Exception {
                // The logout status comes straight from AuthManager.logout.
                return authService.logout();
            }
        });
    }
}
