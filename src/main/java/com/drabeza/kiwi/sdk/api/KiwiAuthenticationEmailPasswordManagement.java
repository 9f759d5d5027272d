package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.auth.email.ChangePasswordStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ReSendConfirmationEmailResultStatus;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.concurrent.Future;

/**
 * This interface is the entry point for all Auth Email Password operations available in the KiwiSDK.
 */
@Keep
public interface KiwiAuthenticationEmailPasswordManagement {


    /**
     * Change user's password using Email+Password flow.
     *
     * @param newPassword the new password
     * @return a status
     */
    Future<ChangePasswordStatus> changePassword(String newPassword);

    /**
     * Start Forgot Password flow using Email+Password for a given email.
     *
     * @param email the email whose password needs to be reset
     * @return a status
     */
    Future<ForgotPasswordResultStatus> forgotPassword(String email);

    /**
     * Sends the Confirmation Email again to the given email.
     */
    Future<ReSendConfirmationEmailResultStatus> reSendConfirmationEmail(String email);

}
