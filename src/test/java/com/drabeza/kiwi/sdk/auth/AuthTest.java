package com.drabeza.kiwi.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drabeza.kiwi.sdk.api.KiwiAuthenticationManagement;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.auth.LogoutResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.RefreshTokenResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResponse;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ChangePasswordStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ReSendConfirmationEmailResultStatus;
import com.drabeza.kiwi.sdk.context.auth.AuthStore;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/**
 * Auth flows against ApiServer; each test starts with no user signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    private static final String EMAIL = "ana@example.com";

    private ApiServer server;
    private Application app;
    private KiwiSDK sdk;
    private KiwiAuthenticationManagement auth;

    @Before
    public void setUp() {
        server = ApiServer.start();
        app = SdkTest.configure(server);
        sdk = SdkTest.build();
        auth = sdk.auth();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signsUpSignsInKeepsTokenChangesPasswordAndLogsOut() throws Exception {
        assertEquals(SignUpResultStatus.SUCCESS, auth.signUpWithEmailAndPassword(EMAIL, "secret").get());

        SignInResponse signIn = auth.signInWithEmailAndPassword(EMAIL, "secret").get();
        assertEquals(SignInResultStatus.SUCCESS, signIn.getSignInResultStatus());
        assertNotNull(sdk.account().retrieveLocalAccountProfile().get());
        // A plain sign-in sends remember=false; the SkipValidation sign-in below sends true.
        assertEquals("false", server.awaitCall("/authentication/signin", 0).json.get("remember").asText());
        String token = auth.retrieveAuthenticationToken().get();
        assertNotNull(token);

        assertEquals(ChangePasswordStatus.SUCCESS, sdk.authEmailPassword().changePassword("better").get());
        // The stored token goes out in the X-Auth-Token header.
        assertEquals(token, server.awaitCall("/authentication/email/change_password", 0).header("X-Auth-Token"));

        assertEquals(RefreshTokenResultStatus.SUCCESS, auth.refreshToken().get());
        // A refresh replaces the stored token with a new one.
        assertNotEquals(token, auth.retrieveAuthenticationToken().get());

        assertEquals(LogoutResultStatus.SUCCESS, auth.logout().get());
        assertNull(auth.retrieveAuthenticationToken().get());
        // Logout clears both the token and the cached account profile.
        assertNull(sdk.account().retrieveLocalAccountProfile().get());

        // After the change the old password no longer matches, which the server reports as
        // credential not found.
        assertEquals(SignInResultStatus.SERVER_ERROR_CREDENTIAL_NOT_FOUND,
                auth.signInWithEmailAndPassword(EMAIL, "secret").get().getSignInResultStatus());
        assertEquals(SignInResultStatus.SUCCESS,
                auth.signInWithEmailAndPasswordSkipValidation(EMAIL, "better").get().getSignInResultStatus());
        assertEquals("true", server.awaitCall("/authentication/signin", 0).json.get("remember").asText());
    }

    @Test
    public void forgotPasswordAndResendConfirmation() throws Exception {
        auth.signUpWithEmailAndPassword(EMAIL, "secret").get();

        assertEquals(ForgotPasswordResultStatus.SUCCESS, sdk.authEmailPassword().forgotPassword(EMAIL).get());
        assertEquals(ReSendConfirmationEmailResultStatus.SUCCESS, sdk.authEmailPassword().reSendConfirmationEmail(EMAIL).get());
        assertEquals(ReSendConfirmationEmailResultStatus.SERVER_ERROR_CREDENTIAL_NOT_FOUND,
                sdk.authEmailPassword().reSendConfirmationEmail("nobody@example.com").get());
    }

    @Test
    public void withoutTokenNothingIsSentOrTheServerRefuses() throws Exception {
        // With no token stored these fail locally, and the checks below prove no request went out.
        assertEquals(ChangePasswordStatus.ERROR_NOT_SIGNED_IN, sdk.authEmailPassword().changePassword("better").get());
        assertEquals(RefreshTokenResultStatus.NOT_LOGGED_IN, auth.refreshToken().get());
        assertEquals(LogoutResultStatus.NOT_LOGGED_IN, auth.logout().get());
        assertTrue(server.received("/authentication/email/change_password").isEmpty());
        assertTrue(server.received("/authentication/refresh_token").isEmpty());

        // Saving an unknown token makes the requests go out, so what is tested here is the
        // server's refusal.
        AuthStore.getInstance(app).saveToken("unknown");
        assertEquals(ChangePasswordStatus.SERVER_ERROR_INVALID_TOKEN, sdk.authEmailPassword().changePassword("better").get());
        assertEquals(RefreshTokenResultStatus.SERVER_REJECTED_REQUEST, auth.refreshToken().get());
    }

    @Test
    public void invalidParametersMakeNoCall() throws Exception {
        assertEquals(SignUpResultStatus.INVALID_PARAMETERS, auth.signUpWithEmailAndPassword(null, "secret").get());
        // An empty password is invalid, as a null email is.
        assertEquals(SignInResultStatus.INVALID_PARAMETERS,
                auth.signInWithEmailAndPassword(EMAIL, "").get().getSignInResultStatus());
        assertEquals(ForgotPasswordResultStatus.INVALID_PARAMETERS, sdk.authEmailPassword().forgotPassword(null).get());
        assertTrue(server.received("/authentication/signup").isEmpty());
        assertTrue(server.received("/authentication/signin").isEmpty());
        assertTrue(server.received("/authentication/email/forgot_password").isEmpty());
    }

    @Test
    public void serverErrorIsConnectionFailure() throws Exception {
        server.handle("/authentication/signin", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(ApiServer.Call call) {
                // A 503 on sign-in maps to a connection failure, and no token is stored.
                return ApiServer.Reply.status(503);
            }
        });

        assertEquals(SignInResultStatus.SERVER_ERROR_CONNECTION_FAILURE,
                auth.signInWithEmailAndPassword(EMAIL, "secret").get().getSignInResultStatus());
        assertNull(auth.retrieveAuthenticationToken().get());
    }
}
