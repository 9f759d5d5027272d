/*
 * Each password-flow method logs its own name through reportFailure and then returns a future
 * built by completed with a null status. Callers must therefore null-check the status before
 * switching on it.
 */
package com.drabeza.kiwi.sdk.api.impl;

import static com.drabeza.kiwi.sdk.util.CompletedFutures.completed;

import com.drabeza.kiwi.sdk.api.KiwiAuthenticationEmailPasswordManagement;
import com.drabeza.kiwi.sdk.api.model.auth.email.ChangePasswordStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ReSendConfirmationEmailResultStatus;

import java.util.concurrent.Future;

/**
 * Default implementation to be used when the SDK can't be initialized
 */
public class NullAuthenticationEmailPasswordManagement extends NullServiceBase implements KiwiAuthenticationEmailPasswordManagement {

    public NullAuthenticationEmailPasswordManagement() {
        // This string, not the bare interface name, is what the creation message and every
        // reportFailure line print as the implementation name.
        super("NullKiwiAuthenticationEmailPasswordManagement");
    }

    @Override
    public Future<ForgotPasswordResultStatus> forgotPassword(final String email) {
        reportFailure("forgotPassword");
        return completed(ForgotPasswordResultStatus.class, null);
    }

    @Override
    public Future<ChangePasswordStatus> changePassword(final String newPassword) {
        reportFailure("changePassword");
        return completed(ChangePasswordStatus.class, null);
    }

    @Override
    public Future<ReSendConfirmationEmailResultStatus> reSendConfirmationEmail(final String email) {
        reportFailure("reSendConfirmationEmail");
        return completed(ReSendConfirmationEmailResultStatus.class, null);
    }
}
