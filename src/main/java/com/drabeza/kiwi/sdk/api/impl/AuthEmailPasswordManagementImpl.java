/*
 * Implements the email and password account operations by submitting one Callable per call to
 * AsyncExecutor, each delegating to AuthManager and making the returned status the Future's
 * result. No input checks or error handling happen here, so null or empty emails and passwords
 * reach AuthManager unchanged.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiAuthenticationEmailPasswordManagement;
import com.drabeza.kiwi.sdk.api.model.auth.email.ChangePasswordStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ReSendConfirmationEmailResultStatus;
import com.drabeza.kiwi.sdk.auth.AuthManager;
import com.drabeza.kiwi.sdk.util.async.AsyncExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class AuthEmailPasswordManagementImpl implements KiwiAuthenticationEmailPasswordManagement {

    private final Context context;

    /**
     * Obtained with AuthManager.getInstance(context), the same call AuthManagementImpl uses for
     * its own manager.
     */
    private final AuthManager authService;

    public AuthEmailPasswordManagementImpl(Context context) {
        this.context = context;
        this.authService = AuthManager.getInstance(context);
    }

    @Override
    public Future<ForgotPasswordResultStatus> forgotPassword(final String email) {
        return AsyncExecutor.submit(new Callable<ForgotPasswordResultStatus>() {
            @Override
            public ForgotPasswordResultStatus call() throws Exception {
                return authService.forgotPassword(email);
            }
        });
    }

    @Override
    public Future<ChangePasswordStatus> changePassword(final String newPassword) {
        return AsyncExecutor.submit(new Callable<ChangePasswordStatus>() {
            @Override
            public ChangePasswordStatus call() throws Exception {
                // The new password is captured by the anonymous class and passed to the manager
                // only when the task runs.
                return authService.changePassword(newPassword);
            }
        });
    }

    @Override
    public Future<ReSendConfirmationEmailResultStatus> reSendConfirmationEmail(final String email) {
        return AsyncExecutor.submit(new Callable<ReSendConfirmationEmailResultStatus>() {
            @Override
            public ReSendConfirmationEmailResultStatus call() throws Exception {
                // The manager method is spelled resendConfirmationEmail, unlike the public
                // reSendConfirmationEmail.
                return authService.resendConfirmationEmail(email);
            }
        });
    }
}
