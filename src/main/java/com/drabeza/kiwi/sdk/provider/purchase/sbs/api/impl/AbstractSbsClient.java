package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.provider.purchase.core.receiver.PinCodeReceiver;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.NetworkUnavailableException;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.TimeoutWaitingPinCodeException;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthenticatedCarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.BaseSubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SbsAuthRequestTO;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SbsAuthResponseTO;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.context.KiwiPurchaseSbsConfig;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.Headers;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.Request;
import com.drabeza.kiwi.sdk.util.http.RequestHandler;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared base for SBS clients: runs the authentication POST, waits for a pincode from
 * PinCodeReceiver and calls listeners without letting their exceptions escape.
 */
abstract class AbstractSbsClient {
    protected static final String TAG = "KIWI_SDK_PP_SBS";

    protected final Context context;


    protected final KiwiSDK kiwiSDK;
    protected final KiwiPurchaseSbsConfig config;
    protected Executor asyncExecutor;
    protected final ResponseBodyUnmarshaller<AuthResponse> authResponseResponseBodyUnmarshaller;
    private final RequestBodyMarshaller<SbsAuthRequestTO> sbsAuthRequestTORequestBodyMarshaller;
    private final ResponseBodyUnmarshaller<SbsAuthResponseTO> sbsAuthResponseTOResponseBodyUnmarshaller;
    protected PinCodeReceiver pinCodeReceiver;

    protected AbstractSbsClient(Context context, KiwiSDK kiwiSDK) {
        this.context = context;
        this.kiwiSDK = kiwiSDK;
        this.config = KiwiPurchaseSbsConfig.getInstance(context, kiwiSDK);
        // A single thread runs queued operations one at a time.
        this.asyncExecutor = Executors.newSingleThreadExecutor();

        IntentFilter intentFilter = new IntentFilter("KIWI_PIN_CODE_RECEIVER");
        this.pinCodeReceiver = new PinCodeReceiver();

        // The receiver is registered once per client and is fed through local broadcasts with
        // action "KIWI_PIN_CODE_RECEIVER".
        LocalBroadcastManager.getInstance(context).registerReceiver(this.pinCodeReceiver, intentFilter);

        sbsAuthRequestTORequestBodyMarshaller = new JsonBodyMarshaller<>();
        sbsAuthResponseTOResponseBodyUnmarshaller = new JsonBodyUnmarshaller<>(SbsAuthResponseTO.class);
        authResponseResponseBodyUnmarshaller = new JsonBodyUnmarshaller<>(AuthResponse.class);
    }

    protected <T> AuthResponse performAuthRequest(final BaseSubscribeRequest<T> request) throws NetworkUnavailableException {
        // Any earlier pincode is cleared before the request, so checkForPinCode only sees a code
        // that arrives after this authentication.
        pinCodeReceiver.clearPincode();
        final AuthResponse response = HttpRequestExecutor.postRequest("sbs-authenticate", context, null, new Callable<AuthResponse>() {
            @Override
            public AuthResponse call() throws Exception {
                return new Request("sbs-authenticate", new BasicUrlBuilder(config.getSubscribeAuthEndpoint()).build())
                        .withBody(
                                request.withRequesterLocalTime(System.currentTimeMillis()),
                                new JsonBodyMarshaller<>(),
                                CompressPolicy.GZIP_IF_BETTER)
                        .withHeaders(Headers.create().withApplicationKey(kiwiSDK.config()
                                .getApplicationKey())).doPost(new RequestHandler<AuthResponse>() {
                            @Override
                            public AuthResponse onSuccess(Response response) {
                                return handleResponse(response);
                            }

                            @Override
                            public AuthResponse onError(Response response) {
                                // Error responses are parsed the same way as successes, so a
                                // server error status in the body reaches the caller.
                                return handleResponse(response);
                            }

                            @Override
                            public AuthResponse getDefaultReturnValue() {
                                return new AuthResponse()
                                        .withStatus(ResponseStatus.UNKNOWN_ERROR)
                                        .withMessage("Default client error response");
                            }

                            private AuthResponse handleResponse(Response response) {
                                AuthResponse result = response.body()
                                        .asCustom(authResponseResponseBodyUnmarshaller);
                                KLog.d(this, TAG, "Authentication response {0}", result);

                                // An empty or unparseable body, or one with no status, becomes
                                // CLIENT_ERROR, so callers always get a non-null status.
                                if (result == null || result.getStatus() == null) {
                                    result = new AuthResponse().withStatus(ResponseStatus.CLIENT_ERROR)
                                            .withMessage("Could not parse server response");
                                }

                                return result;
                            }
                        });
            }
        });

        // A null result from the executor is reported as network unavailable.
        if (response == null) {
            throw new NetworkUnavailableException();
        }
        return response;
    }

    /**
     * Polls about once a second until a pincode arrives; a timeout of zero or less uses
     * DEFAULT_AUTH_TIMEOUT, so 0 waits up to 30 seconds. This blocks the calling thread.
     */
    protected String checkForPinCode(Integer timeoutInSeconds) throws TimeoutWaitingPinCodeException {
        // waits the timeout time before failing
        int currentTimer = timeoutInSeconds > 0 ? timeoutInSeconds : KiwiPurchaseSbsImpl.DEFAULT_AUTH_TIMEOUT;

        while (currentTimer > 0 && pinCodeReceiver.getPincode() == null) {
            currentTimer--;

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // don't care
            }
        }

        // The wait counts as a timeout only when no pincode arrived, also during the last sleep.
        if (pinCodeReceiver.getPincode() == null) {
            throw new TimeoutWaitingPinCodeException();
        }

        try {
            KLog.d(this, TAG, "Received pinCode = {0}", pinCodeReceiver.getPincode());

            return pinCodeReceiver.getPincode();
        } finally {
            // The pincode is cleared after it is read so the same code is not used by a later
            // wait.
            pinCodeReceiver.clearPincode();
        }
    }

    /**
     * The listener helpers below skip a null listener and log any exception from the callback
     * instead of passing it on.
     */
    protected void callListenerOnTimeout(AuthenticatedCarrierBillingOperationCallbackListener operationCallbackListener,
            String operationName) {
        if (operationCallbackListener != null) {
            try {
                operationCallbackListener.onTimeout();
            } catch (Exception e) {
                KLog.e(this, TAG, "Error while handling onTimeout for {0}. Error: {1}", operationName, e.getMessage(), e);
            }
        }
    }

    protected <T> void callListenerOnError(
            CarrierBillingOperationCallbackListener<T> operationCallbackListener,
            T response,
            String operationName) {
        if (operationCallbackListener != null) {
            try {
                operationCallbackListener.onError(response);
            } catch (Exception e) {
                KLog.e(this, TAG, "Error while handling onError for {0}. Error: {1}", operationName, e.getMessage(), e);
            }
        }
    }

    protected void callListenerOnNetworkUnavailable(CarrierBillingOperationCallbackListener operationCallbackListener,
            String operationName) {
        if (operationCallbackListener != null) {
            try {
                operationCallbackListener.onNetworkUnavailable();
            } catch (Exception e) {
                KLog.e(this, TAG, "Error while handling onNetworkUnavailable for {0}. Error: {1}", operationName, e.getMessage(), e);
            }
        }
    }

    protected <T> void callListenerOnSuccess(
            CarrierBillingOperationCallbackListener<T> operationCallbackListener, T response, String operationName) {
        if (operationCallbackListener != null) {
            try {
                operationCallbackListener.onSuccess(response);
            } catch (Exception e) {
                KLog.e(this, TAG, "Error while handling on success for {0}. Error: {1}", operationName, e.getMessage(), e);
            }
        }
    }
}
