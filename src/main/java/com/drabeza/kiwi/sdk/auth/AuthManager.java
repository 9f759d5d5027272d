/*
 * Runs the SDK's account operations (sign-in, sign-up, forgot and change password,
 * confirmation-email resend, token refresh and logout) and reports each outcome as a status enum
 * instead of throwing. Each network method builds a request body, serializes it with a JSON
 * marshaller made once in the constructor, and waits on a request to the URL that SdkConfig gives
 * for the matching ApiEndpoint. It then parses the reply with the matching unmarshaller and turns
 * the server's operation status into a public result value through a private map method. Errors
 * raised inside each request block are caught and become UNKNOWN_ERROR. Sign-in writes the
 * returned profile to AccountStore, logout clears AuthStore and AccountStore, and changePassword,
 * refreshToken and logout treat a null AuthStore token as "not signed in".
 */
package com.drabeza.kiwi.sdk.auth;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.api.model.auth.LogoutResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.RefreshTokenResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResponse;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ChangePasswordStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ReSendConfirmationEmailResultStatus;
import com.drabeza.kiwi.sdk.auth.email.model.to.ChangePasswordOperationStatus;
import com.drabeza.kiwi.sdk.auth.email.model.to.ChangePasswordRequestBody;
import com.drabeza.kiwi.sdk.auth.email.model.to.EmailOperationTo;
import com.drabeza.kiwi.sdk.auth.email.model.to.EmailResultTo;
import com.drabeza.kiwi.sdk.auth.email.model.to.EmailStatusTo;
import com.drabeza.kiwi.sdk.auth.email.model.to.ForgotPasswordOperationStatus;
import com.drabeza.kiwi.sdk.auth.email.model.to.ForgotPasswordRequestBody;
import com.drabeza.kiwi.sdk.auth.email.model.to.ResendConfirmationRequestBody;
import com.drabeza.kiwi.sdk.auth.email.model.to.ResendConfirmationStatus;
import com.drabeza.kiwi.sdk.auth.model.AuthCredentials;
import com.drabeza.kiwi.sdk.auth.model.EmailCredentials;
import com.drabeza.kiwi.sdk.auth.model.to.SignInRequestBody;
import com.drabeza.kiwi.sdk.auth.model.to.SignInResultTo;
import com.drabeza.kiwi.sdk.auth.model.to.SignUpRequestBody;
import com.drabeza.kiwi.sdk.auth.model.to.SignUpResultTo;
import com.drabeza.kiwi.sdk.context.account.AccountStore;
import com.drabeza.kiwi.sdk.context.auth.AuthStore;
import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.user.UserProfileManager;
import com.drabeza.kiwi.sdk.util.http.BasicRequestHandler;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * Singleton: the constructor is private, so callers get the shared object through getInstance
 * before calling any operation.
 */
public class AuthManager {

    /**
     * Created lazily by the first getInstance call and then reused, so the Context passed on that
     * first call is the one every later request uses.
     */
    public static AuthManager instance;
    /**
     * Every log line written by this class is tagged with this value.
     */
    private static String TAG = "KIWI_SDK";

    /**
     * Passed to each HttpRequests.create call; it is the Context from the first getInstance call.
     */
    private final Context context;
    /**
     * Read for user id, app install id and device language when sign-in, sign-up and
     * resend-confirmation bodies are built.
     */
    private final UserProfileManager userStore;
    /**
     * Turns each ApiEndpoint into the URL that BasicUrlBuilder builds the request address from.
     */
    private final SdkConfig configStore;
    /**
     * Holds the token whose presence gates changePassword, refreshToken and logout; logout clears
     * it.
     */
    private final AuthStore authStore;
    /**
     * Receives the account profile after a successful sign-in and is cleared by logout.
     */
    private final AccountStore accountStore;

    /**
     * One marshaller per request body type. They are assigned only in initMarshallers and reused
     * for every call, so they must be set before any request method runs.
     */
    private RequestBodyMarshaller<SignInRequestBody> signInRequestMarshaller;
    private RequestBodyMarshaller<SignUpRequestBody> signUpRequestMarshaller;
    private RequestBodyMarshaller<ForgotPasswordRequestBody> forgotPasswordRequestMarshaller;
    private RequestBodyMarshaller<ChangePasswordRequestBody> changePasswordRequestMarshaller;
    private RequestBodyMarshaller<ResendConfirmationRequestBody> resendConfirmationRequestMarshaller;
    /**
     * Each unmarshaller is built with its target class so asCustom yields that type; the request
     * methods treat a null result as a parse failure.
     */
    private ResponseBodyUnmarshaller<SignInResultTo> signInResponseUnmarshaller;
    private ResponseBodyUnmarshaller<SignUpResultTo> signUpResponseUnmarshaller;
    private ResponseBodyUnmarshaller<EmailResultTo> forgotPasswordResponseUnmarshaller;
    private ResponseBodyUnmarshaller<EmailStatusTo> changePasswordResponseUnmarshaller;
    private ResponseBodyUnmarshaller<EmailOperationTo> resendConfirmationResponseUnmarshaller;

    /**
     * Fetches the four store singletons once and keeps them for the life of the instance.
     */
    private AuthManager(Context context) {

        this.context = context;
        userStore = UserProfileManager.getInstance(context);
        configStore = SdkConfig.getInstance(context);
        authStore = AuthStore.getInstance(context);
        accountStore = AccountStore.getInstance(context);

        // The marshaller fields are not final and start as null. Every request method dereferences
        // one of them, so this call must stay in the constructor.
        initMarshallers();
    }

    private void initMarshallers() {
        signInRequestMarshaller = new JsonBodyMarshaller<SignInRequestBody>();
        signUpRequestMarshaller = new JsonBodyMarshaller<SignUpRequestBody>();
        forgotPasswordRequestMarshaller = new JsonBodyMarshaller<ForgotPasswordRequestBody>();
        changePasswordRequestMarshaller = new JsonBodyMarshaller<ChangePasswordRequestBody>();
        resendConfirmationRequestMarshaller = new JsonBodyMarshaller<ResendConfirmationRequestBody>();
        signInResponseUnmarshaller = new JsonBodyUnmarshaller<SignInResultTo>(SignInResultTo.class);
        signUpResponseUnmarshaller = new JsonBodyUnmarshaller<SignUpResultTo>(SignUpResultTo.class);
        forgotPasswordResponseUnmarshaller = new JsonBodyUnmarshaller<EmailResultTo>(EmailResultTo.class);
        changePasswordResponseUnmarshaller = new JsonBodyUnmarshaller<EmailStatusTo>(EmailStatusTo.class);
        resendConfirmationResponseUnmarshaller = new JsonBodyUnmarshaller<EmailOperationTo>(EmailOperationTo.class);
    }

    /**
     * Synchronized so two threads making the first call create only one instance; once it exists,
     * the context argument is ignored.
     */
    public static synchronized AuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthManager(context);
        }
        return instance;
    }

    /**
     * Goes through signIn, so the request is sent with remember set to false.
     */
    public SignInResponse signInWithEmail(String email, String password) {
        KLog.i(this, TAG, "About to sign in with email and password");
        return signIn(new EmailCredentials(email, password));
    }

    /**
     * Same as signInWithEmail except the request body carries remember = true.
     */
    public SignInResponse signInWithEmailRemembered(String email, String password) {
        KLog.i(this, TAG, "About to sign in with email and password");
        return signInInternal(new EmailCredentials(email, password), true);
    }

    /**
     * The device language comes from stored user info and travels inside the credentials to the
     * sign-up body. This lookup runs outside signUpInternal's try block, so an exception here
     * reaches the caller instead of becoming UNKNOWN_ERROR.
     */
    public SignUpResultStatus signUp(String email, String password) {
        KLog.i(this, TAG, "About to sign up with email and password");

        String deviceLanguage = userStore.getUserInfo().getDeviceLanguage();

        return signUpInternal(new EmailCredentials(email, password, deviceLanguage));
    }

    /**
     * Generic entry for any AuthCredentials; it never asks the server to remember the sign-in.
     */
    public SignInResponse signIn(AuthCredentials authCredentials) {
        return signInInternal(authCredentials, false);
    }

    /**
     * Always returns a non-null SignInResponse. Only the success paths set an account profile,
     * while every failure path sets just a status. The validity check, the user-info read and the
     * body construction run before the try, so exceptions from them propagate to the caller.
     */
    public SignInResponse signInInternal(AuthCredentials authCredentials, Boolean remember) {

        SignInResponse response;

        // Invalid credentials end here with INVALID_PARAMETERS, and no request is made.
        if (authCredentials.isValid()) {

            UserInfo userInfo = userStore.getUserInfo();

            // The body pairs the stored user id and app install id with the credential type and
            // value taken from the credentials object.
            SignInRequestBody requestBody = new SignInRequestBody()
                    .withUserId(userInfo.getUserId())
                    .withAppInstallId(userInfo.getAppInstallId())
                    .withCredentialType(authCredentials.getCredentialType())
                    .withCredentialValue(authCredentials.getCredentialValue())
                    .withRemember(remember);

            try {

                // POST to the SIGN_IN endpoint with the body marshalled as JSON under the
                // GZIP_IF_BETTER policy; the call returns only once a Response is available.
                Response httpResponse = HttpRequests
                        .create(context, "sign-in", new BasicUrlBuilder(configStore.getEndpointUrl(ApiEndpoint.SIGN_IN)).build())
                        .withBody(requestBody, signInRequestMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .doPost(new BasicRequestHandler());

                // Any non-successful HTTP reply, even one the server did answer, is reported as
                // SERVER_ERROR_CONNECTION_FAILURE; the code is only logged.
                if (httpResponse.isSuccessful()) {

                    SignInResultTo signInResultTo = httpResponse.body().asCustom(signInResponseUnmarshaller);

                    if (signInResultTo != null) {
                        KLog.i(this, TAG, "SignIn request was completed. Response was " + signInResultTo);
                        // The status comes from mapSignInStatus, but the profile is copied from
                        // the reply whatever that status is.
                        response = new SignInResponse()
                                .withSignInResultStatus(mapSignInStatus(signInResultTo))
                                .withAccountProfile(signInResultTo.getAccountProfile());

                        // The profile is stored only for the two success statuses. Example: the
                        // server replies SUCCESS with no profile, mapSignInStatus yields
                        // SERVER_ERROR_UNEXPECTED_RESPONSE, and nothing is saved.
                        if (response.getSignInResultStatus() == SignInResultStatus.SUCCESS
                                || response.getSignInResultStatus() == SignInResultStatus.SUCCESS_CREDENTIAL_NOT_VALIDATED) {
                            // mapSignInStatus already demands a profile for both success statuses,
                            // so this null check is a second guard before saveProfile.
                            if (response.getAccountProfile() != null) {
                                KLog.i(this, TAG, "Saving account profile");
                                accountStore.saveProfile(response.getAccountProfile());
                            }
                        }
                    } else {
                        KLog.e(this, TAG, "Could not parse response from server on a signIn call");
                        response = new SignInResponse()
                                .withSignInResultStatus(SignInResultStatus.SERVER_ERROR_PARSING_RESPONSE);
                    }
                } else {
                    KLog.e(this, TAG, "Error while trying to connect to server to sign in." +
                            "Error code = " + httpResponse.code());
                    response = new SignInResponse()
                            .withSignInResultStatus(SignInResultStatus.SERVER_ERROR_CONNECTION_FAILURE);
                }
            } catch (Exception e) {
                // This covers marshalling, transport, parsing and saveProfile errors alike; the
                // caller sees only UNKNOWN_ERROR, and the message goes to the log.
                KLog.e(this, TAG, "Unexpected error while making SignIn call. Error: " + e.getMessage());
                response = new SignInResponse()
                        .withSignInResultStatus(SignInResultStatus.UNKNOWN_ERROR);
            }
        } else {
            KLog.e(this, TAG, "Error while making SignIn call. Invalid parameters");
            response = new SignInResponse()
                    .withSignInResultStatus(SignInResultStatus.INVALID_PARAMETERS);
        }

        return response;
    }

    /**
     * Same request and response shape as signInInternal, but it sends the credentials' language
     * instead of a remember flag. It writes no store and returns a bare status. The early steps
     * run outside the try, as in sign-in.
     */
    public SignUpResultStatus signUpInternal(AuthCredentials authCredentials) {
        SignUpResultStatus result;

        if (authCredentials.isValid()) {

            UserInfo userInfo = userStore.getUserInfo();
            SignUpRequestBody requestBody = new SignUpRequestBody()
                    .withUserId(userInfo.getUserId())
                    .withAppInstallId(userInfo.getAppInstallId())
                    .withCredentialType(authCredentials.getCredentialType())
                    .withCredentialValue(authCredentials.getCredentialValue())
                    .withLanguage(authCredentials.getLanguage());

            try {

                Response httpResponse = HttpRequests
                        .create(context, "sign-up", new BasicUrlBuilder(configStore.getEndpointUrl(ApiEndpoint.SIGN_UP)).build())
                        .withBody(requestBody, signUpRequestMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .doPost(new BasicRequestHandler());

                if (httpResponse.isSuccessful()) {

                    // A null result means the body could not be turned into a SignUpResultTo and
                    // is reported as SERVER_ERROR_PARSING_RESPONSE.
                    SignUpResultTo signUpResultTo = httpResponse.body().asCustom(signUpResponseUnmarshaller);

                    if (signUpResultTo != null) {
                        KLog.i(this, TAG, "SignUp request was completed. Response was " + signUpResultTo.getSignUpOperationStatus());
                        result = mapSignUpStatus(signUpResultTo);
                    } else {
                        KLog.e(this, TAG, "Could not parse response from server on a signUp call");
                        result = SignUpResultStatus.SERVER_ERROR_PARSING_RESPONSE;
                    }
                } else {
                    // As in sign-in, an HTTP error status is reported as a connection failure.
                    KLog.e(this, TAG, "Error while trying to connect to server to sign up." +
                            "Error code = " + httpResponse.code());
                    result = SignUpResultStatus.SERVER_ERROR_CONNECTION_FAILURE;
                }
            } catch (Exception e) {
                KLog.e(this, TAG, "Unexpected error while making SignUp call. Error: " + e.getMessage());
                result = SignUpResultStatus.UNKNOWN_ERROR;
            }
        } else {
            KLog.e(this, TAG, "Error while making SignUp call. Invalid parameters");
            result = SignUpResultStatus.INVALID_PARAMETERS;
        }

        return result;
    }

    /**
     * Turns the server's sign-in operation status into the public result. Both success statuses
     * count as success only when the reply also carries an account profile, which keeps
     * signInInternal from reporting success without a profile to save.
     */
    private SignInResultStatus mapSignInStatus(SignInResultTo result) {

        SignInResultStatus status;

        if (result.getSignInOperationStatus() != null) {
            switch (result.getSignInOperationStatus()) {
                case SUCCESS:
                    status = result.getAccountProfile() != null
                            ? SignInResultStatus.SUCCESS
                            : SignInResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
                    break;
                case SUCCESS_CREDENTIAL_NOT_VALIDATED:
                    status = result.getAccountProfile() != null
                            ? SignInResultStatus.SUCCESS_CREDENTIAL_NOT_VALIDATED
                            : SignInResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
                    break;
                // Credential problems reported by the server keep their meaning under
                // SERVER_ERROR_ names, so callers can tell them from local validation errors.
                case ERROR_CREDENTIAL_NOT_FOUND:
                    status = SignInResultStatus.SERVER_ERROR_CREDENTIAL_NOT_FOUND;
                    break;
                case ERROR_CREDENTIAL_NOT_VALIDATED:
                    status = SignInResultStatus.SERVER_ERROR_CREDENTIAL_NOT_VALIDATED;
                    break;
                // Any server status not listed, including values added later to the enum, becomes
                // SERVER_ERROR_UNEXPECTED_RESPONSE.
                default:
                    status = SignInResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
                    break;
            }
        } else {
            // A reply that parsed but has no operation status is treated the same as an unknown
            // status.
            status = SignInResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
        }

        return status;
    }

    /**
     * SUCCESS maps directly; the two known credential errors get SERVER_ERROR_ equivalents; a null
     * or unlisted status becomes SERVER_ERROR_UNEXPECTED_RESPONSE.
     */
    private SignUpResultStatus mapSignUpStatus(SignUpResultTo result) {
        SignUpResultStatus status;

        if (result.getSignUpOperationStatus() != null) {
            switch (result.getSignUpOperationStatus()) {
                case SUCCESS:
                    status = SignUpResultStatus.SUCCESS;
                    break;
                case ERROR_INVALID_CREDENTIAL:
                    status = SignUpResultStatus.SERVER_ERROR_INVALID_CREDENTIAL;
                    break;
                case ERROR_CREDENTIAL_ALREADY_EXISTS:
                    status = SignUpResultStatus.SERVER_ERROR_CREDENTIAL_ALREADY_EXISTS;
                    break;
                default:
                    status = SignUpResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
                    break;
            }
        } else {
            status = SignUpResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
        }

        return status;
    }

    /**
     * Posts the email to the FORGOT_PASSWORD endpoint and maps the reply's status. Unlike sign-in
     * and sign-up, it sends no user id or install id, and the whole network exchange sits inside
     * the try.
     */
    public ForgotPasswordResultStatus forgotPassword(String email) {
        KLog.i(this, TAG, "Will perform forgot password request for email = " + email);

        ForgotPasswordResultStatus status;

        // Only null is rejected locally; an empty or malformed email is still sent and left for
        // the server to judge.
        if (email != null) {

            ForgotPasswordRequestBody requestBody = new ForgotPasswordRequestBody().withEmail(email);

            try {

                // Sent with the same POST, JSON body and compression setup as the other email
                // operations.
                Response httpResponse = HttpRequests
                        .create(context, "forgot-password", new BasicUrlBuilder(configStore.getEndpointUrl(ApiEndpoint.FORGOT_PASSWORD)).build())
                        .withBody(requestBody, forgotPasswordRequestMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .doPost(new BasicRequestHandler());

                if (httpResponse.isSuccessful()) {

                    EmailResultTo emailResultTo = httpResponse.body().asCustom(forgotPasswordResponseUnmarshaller);

                    if (emailResultTo != null) {
                        KLog.i(this, TAG, "Forgot password request was completed. Response was " + emailResultTo.getStatus());
                        status = mapForgotPasswordStatus(emailResultTo.getStatus());
                    } else {
                        // On a parse failure the raw body is read again as a string so it can be
                        // logged next to the error.
                        KLog.e(this, TAG, "Error parsing response sent after forgot password call. Response: " + httpResponse.body().asString());
                        status = ForgotPasswordResultStatus.SERVER_ERROR_PARSING_RESPONSE;
                    }
                } else {
                    // An HTTP error status is reported as SERVER_ERROR_CONNECTION_FAILURE,
                    // matching the other POST operations.
                    KLog.e(this, TAG, "Could not request to server for forgot password call. Error code: " + httpResponse.code());
                    status = ForgotPasswordResultStatus.SERVER_ERROR_CONNECTION_FAILURE;
                }
            } catch (Exception e) {
                KLog.e(this, TAG, "Unexpected error while performing forgot password call.", e);
                status = ForgotPasswordResultStatus.UNKNOWN_ERROR;
            }
        } else {
            status = ForgotPasswordResultStatus.INVALID_PARAMETERS;
        }

        return status;
    }

    /**
     * REQUEST_ACCEPTED is the only status that yields SUCCESS. A server-side ERROR_MISSING_EMAIL
     * maps to the same INVALID_PARAMETERS as a local null email, so callers cannot tell the two
     * apart.
     */
    private ForgotPasswordResultStatus mapForgotPasswordStatus(ForgotPasswordOperationStatus operationStatus) {

        ForgotPasswordResultStatus status;

        if (operationStatus != null) {
            switch (operationStatus) {
                case REQUEST_ACCEPTED:
                    status = ForgotPasswordResultStatus.SUCCESS;
                    break;
                case ERROR_MISSING_EMAIL:
                    status = ForgotPasswordResultStatus.INVALID_PARAMETERS;
                    break;
                default:
                    status = ForgotPasswordResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
                    break;
            }
        } else {
            status = ForgotPasswordResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
        }

        return status;
    }

    /**
     * A stored token counts as the signed-in check, but the request body carries only the new
     * password. A null password returns INVALID_PARAMETERS without reading the store.
     */
    public ChangePasswordStatus changePassword(String newPassword) {
        KLog.i(this, TAG, "Will perform change password request");

        ChangePasswordStatus status;

        if (newPassword != null) {
            try {

                // Read inside the try, so an exception from the auth store becomes UNKNOWN_ERROR
                // instead of escaping.
                String currentToken = authStore.getToken();

                // With no token, the method returns ERROR_NOT_SIGNED_IN and makes no request.
                if (currentToken != null) {

                    ChangePasswordRequestBody requestBody = new ChangePasswordRequestBody().withNewPassword(newPassword);

                    // POST to the CHANGE_PASSWORD endpoint; the reply is parsed as an
                    // EmailStatusTo.
                    Response httpResponse = HttpRequests
                            .create(context, "change-password", new BasicUrlBuilder(configStore.getEndpointUrl(ApiEndpoint.CHANGE_PASSWORD)).build())
                            .withBody(requestBody, changePasswordRequestMarshaller, CompressPolicy.GZIP_IF_BETTER)
                            .doPost(new BasicRequestHandler());

                    if (httpResponse.isSuccessful()) {

                        EmailStatusTo changePasswordStatusTo = httpResponse.body().asCustom(changePasswordResponseUnmarshaller);

                        if (changePasswordStatusTo != null) {
                            KLog.i(this, TAG, "Change password request was completed. Response was " + changePasswordStatusTo.getStatus());
                            status = mapChangePasswordStatus(changePasswordStatusTo.getStatus());
                        } else {
                            KLog.e(this, TAG, "Error parsing response sent after change password call. Response: " + httpResponse.body().asString());
                            status = ChangePasswordStatus.SERVER_ERROR_PARSING_RESPONSE;
                        }
                    } else {
                        // As elsewhere, an HTTP error code becomes
                        // SERVER_ERROR_CONNECTION_FAILURE, and the code is only logged.
                        KLog.e(this, TAG, "Could not request to server for change password call. Error code: " + httpResponse.code());
                        status = ChangePasswordStatus.SERVER_ERROR_CONNECTION_FAILURE;
                    }
                } else {
                    KLog.e(this, TAG, "Cannot perform change password call because user is not signed in");
                    status = ChangePasswordStatus.ERROR_NOT_SIGNED_IN;
                }
            } catch (Exception e) {
                KLog.e(this, TAG, "Unexpected error while performing change password call.", e);
                status = ChangePasswordStatus.UNKNOWN_ERROR;
            }
        } else {
            status = ChangePasswordStatus.INVALID_PARAMETERS;
        }

        return status;
    }

    /**
     * ERROR_INVALID_TOKEN maps to SERVER_ERROR_INVALID_TOKEN, which keeps a server rejection
     * separate from the local ERROR_NOT_SIGNED_IN. A missing new password reported by the server
     * maps to INVALID_PARAMETERS.
     */
    private ChangePasswordStatus mapChangePasswordStatus(ChangePasswordOperationStatus status) {
        ChangePasswordStatus changePasswordStatus;

        if (status != null) {
            switch (status) {
                case SUCCESS:
                    changePasswordStatus = ChangePasswordStatus.SUCCESS;
                    break;
                case ERROR_INVALID_TOKEN:
                    changePasswordStatus = ChangePasswordStatus.SERVER_ERROR_INVALID_TOKEN;
                    break;
                case ERROR_MISSING_NEW_PASSWORD:
                    changePasswordStatus = ChangePasswordStatus.INVALID_PARAMETERS;
                    break;
                default:
                    changePasswordStatus = ChangePasswordStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
                    break;
            }
        } else {
            changePasswordStatus = ChangePasswordStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
        }

        return changePasswordStatus;
    }

    /**
     * Sends the email with the stored device language. Unlike signUp, the language is read inside
     * the try, so a failure there becomes UNKNOWN_ERROR. Only a null email is rejected locally.
     */
    public ReSendConfirmationEmailResultStatus resendConfirmationEmail(String email) {
        ReSendConfirmationEmailResultStatus result;

        if (email != null) {
            try {

                String deviceLanguage = userStore.getUserInfo().getDeviceLanguage();

                ResendConfirmationRequestBody requestBody = new ResendConfirmationRequestBody()
                        .withEmail(email)
                        .withLanguage(deviceLanguage);

                // POST to the RESEND_CONFIRMATION_EMAIL endpoint; the reply is parsed as an
                // EmailOperationTo.
                Response httpResponse = HttpRequests
                        .create(context, "resend-confirmation-email", new BasicUrlBuilder(configStore.getEndpointUrl(ApiEndpoint.RESEND_CONFIRMATION_EMAIL)).build())
                        .withBody(requestBody, resendConfirmationRequestMarshaller, CompressPolicy.GZIP_IF_BETTER)
                        .doPost(new BasicRequestHandler());

                if (httpResponse.isSuccessful()) {

                    EmailOperationTo emailOperationTo = httpResponse.body().asCustom(resendConfirmationResponseUnmarshaller);

                    if (emailOperationTo != null) {
                        KLog.i(this, TAG, "ReSend confirmation email request was completed. Response was " + emailOperationTo.getStatus());
                        result = mapResendConfirmationStatus(emailOperationTo.getStatus());
                    } else {
                        // The raw body is logged so a reply that could not be parsed can still be
                        // inspected.
                        KLog.e(this, TAG, "Error parsing response sent after reSending confirmation email. Response: " + httpResponse.body().asString());
                        result = ReSendConfirmationEmailResultStatus.SERVER_ERROR_PARSING_RESPONSE;
                    }
                } else {
                    KLog.e(this, TAG, "Could not request to server for resend confirmation email call. Error code: " + httpResponse.code());
                    result = ReSendConfirmationEmailResultStatus.SERVER_ERROR_CONNECTION_FAILURE;
                }
            } catch (Exception e) {
                KLog.e(this, TAG, "Unexpected error while performing reSend confirmation email call.", e);
                result = ReSendConfirmationEmailResultStatus.UNKNOWN_ERROR;
            }
        } else {
            result = ReSendConfirmationEmailResultStatus.INVALID_PARAMETERS;
        }

        return result;
    }

    /**
     * The server's own ERROR_UNKNOWN maps to the same UNKNOWN_ERROR used for local exceptions.
     * Already-validated and not-found credentials keep distinct SERVER_ERROR_ values.
     */
    private ReSendConfirmationEmailResultStatus mapResendConfirmationStatus(ResendConfirmationStatus confirmationStatus) {
        ReSendConfirmationEmailResultStatus status;

        if (confirmationStatus != null) {
            switch (confirmationStatus) {
                case SUCCESS:
                    status = ReSendConfirmationEmailResultStatus.SUCCESS;
                    break;
                case ERROR_MISSING_EMAIL:
                    status = ReSendConfirmationEmailResultStatus.INVALID_PARAMETERS;
                    break;
                case ERROR_CREDENTIAL_NOT_FOUND:
                    status = ReSendConfirmationEmailResultStatus.SERVER_ERROR_CREDENTIAL_NOT_FOUND;
                    break;
                case ERROR_CREDENTIAL_ALREADY_VALIDATED:
                    status = ReSendConfirmationEmailResultStatus.SERVER_ERROR_CREDENTIAL_ALREADY_VALIDATED;
                    break;
                case ERROR_UNKNOWN:
                    status = ReSendConfirmationEmailResultStatus.UNKNOWN_ERROR;
                    break;
                default:
                    status = ReSendConfirmationEmailResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
                    break;
            }
        } else {
            status = ReSendConfirmationEmailResultStatus.SERVER_ERROR_UNEXPECTED_RESPONSE;
        }

        return status;
    }

    /**
     * Returns the auth store's value unchanged. A null token is what changePassword, refreshToken
     * and logout read as "not signed in".
     */
    public String getToken() {
        return authStore.getToken();
    }

    /**
     * Unlike the other calls, this sends a GET with no body and never reads the reply body, so
     * only the HTTP outcome decides the status. Without a stored token it returns NOT_LOGGED_IN
     * and makes no request.
     */
    public RefreshTokenResultStatus refreshToken() {
        KLog.i(this, TAG, "Performing request to refresh current authentication token");

        RefreshTokenResultStatus resultStatus;

        // Read before the try, so an exception from the auth store reaches the caller.
        String token = authStore.getToken();

        if (token != null) {

            try {

                Response httpResponse = HttpRequests
                        .create(context, "refresh-token", new BasicUrlBuilder(configStore.getEndpointUrl(ApiEndpoint.REFRESH_TOKEN)).build())
                        .doGet(new BasicRequestHandler());

                if (httpResponse.isSuccessful()) {
                    resultStatus = RefreshTokenResultStatus.SUCCESS;
                } else {
                    // Any unsuccessful HTTP reply is reported as SERVER_REJECTED_REQUEST here,
                    // while the POST operations call the same case a connection failure.
                    resultStatus = RefreshTokenResultStatus.SERVER_REJECTED_REQUEST;
                }
            } catch (Exception e) {
                KLog.e(this, TAG, "Unexpected error happened while trying to refresh token.", e);
                resultStatus = RefreshTokenResultStatus.UNKNOWN_ERROR;
            }
        } else {
            resultStatus = RefreshTokenResultStatus.NOT_LOGGED_IN;
        }

        return resultStatus;
    }

    /**
     * Purely local: no request is sent. It clears the auth store and then the account store, but
     * only when a token exists.
     */
    public LogoutResultStatus logout() {
        KLog.i(this, TAG, "Processing logout request");

        LogoutResultStatus resultStatus;

        try {
            String token = authStore.getToken();

            if (token != null) {
                // The auth store is cleared first. If this call throws, the account store is left
                // as it is and the result is UNKNOWN_ERROR.
                authStore.clear();
                accountStore.clear();
                KLog.i(this, TAG, "Logged out successfully");
                resultStatus = LogoutResultStatus.SUCCESS;
            } else {
                // No token means nothing is cleared, and the caller gets NOT_LOGGED_IN.
                KLog.i(this, TAG, "Could not logout, was not logged in");
                resultStatus = LogoutResultStatus.NOT_LOGGED_IN;
            }
        } catch (Exception e) {
            KLog.i(this, TAG, "Unknown error logging out.", e);
            resultStatus = LogoutResultStatus.UNKNOWN_ERROR;
        }

        return resultStatus;
    }
}
