package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPurchaseSbs;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.NetworkUnavailableException;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.TimeoutWaitingPinCodeException;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthenticatedCarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.BaseSbsResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.BaseSubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeResponse;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.Headers;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.Request;
import com.drabeza.kiwi.sdk.util.http.RequestHandler;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.concurrent.Callable;

/**
 * Carrier billing client: subscribes and restores with a pincode, either given by the caller or
 * sent by SMS after an authentication request. Every operation runs on the client's executor and
 * answers through its listener.
 */
public class SubscriptionImpl extends AbstractSbsClient implements KiwiPurchaseSbs {

    private static SubscriptionImpl instance;

    private SubscriptionImpl(Context context, KiwiSDK kiwiSDK) {
        super(context, kiwiSDK);
    }

    public static synchronized SubscriptionImpl getInstance(Context context, KiwiSDK kiwiSDK) {
        if (instance == null) {
            instance = new SubscriptionImpl(context, kiwiSDK);
        }
        return instance;
    }

    @Override
    public void subscribeWithAuthentication(final SubscribeRequest subscribeRequest, final Integer timeoutInSeconds,
            final AuthenticatedCarrierBillingOperationCallbackListener<SubscribeResponse> listener) {
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String pincode = authenticate(subscribeRequest, timeoutInSeconds, listener,
                        new SubscribeResponse(), "subscribeWithAuthentication");
                if (pincode != null) {
                    send(subscribeRequest.withPincode(pincode), config.getSubscribeEndpoint(),
                            SubscribeResponse.class, new SubscribeResponse(), listener, "subscribeWithAuthentication");
                }
            }
        });
    }

    @Override
    public void subscribeWithPincode(final SubscribeRequest subscribeRequest, final String pincode,
            final CarrierBillingOperationCallbackListener<SubscribeResponse> listener) {
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                send(subscribeRequest.withPincode(pincode), config.getSubscribeEndpoint(),
                        SubscribeResponse.class, new SubscribeResponse(), listener, "subscribeWithPincode");
            }
        });
    }

    @Override
    public void requestPincode(final SubscribeRequest subscribeRequest,
            final CarrierBillingOperationCallbackListener<ResponseStatus> listener) {
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseStatus status = performAuthRequest(subscribeRequest).getStatus();
                    if (status == ResponseStatus.PINCODE_SENT_SUCCESSFULLY) {
                        callListenerOnSuccess(listener, status, "requestPincode");
                    } else {
                        callListenerOnError(listener, status, "requestPincode");
                    }
                } catch (NetworkUnavailableException e) {
                    callListenerOnNetworkUnavailable(listener, "requestPincode");
                }
            }
        });
    }

    /**
     * The pincode is already known, so there is nothing to wait for and the timeout is not used.
     */
    @Override
    public void restoreSubscriptionWithPinCode(final RestoreSubscriptionRequest restoreRequest, final String pincode,
            Integer timeoutInSeconds, final CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener) {
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                send(restoreRequest.withPincode(pincode), config.getRestoreEndpoint(),
                        RestoreSubscriptionResponse.class, new RestoreSubscriptionResponse(), listener,
                        "restoreSubscriptionWithPinCode");
            }
        });
    }

    @Override
    public void restoreSubscriptionWithAuthentication(final RestoreSubscriptionRequest restoreRequest,
            final Long msisdnFromRequest, final Integer timeoutInSeconds,
            final AuthenticatedCarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener) {
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String pincode = authenticate(restoreRequest.withMsisdn(msisdnFromRequest), timeoutInSeconds, listener,
                        new RestoreSubscriptionResponse(), "restoreSubscriptionWithAuthentication");
                if (pincode != null) {
                    send(restoreRequest.withPincode(pincode), config.getRestoreEndpoint(),
                            RestoreSubscriptionResponse.class, new RestoreSubscriptionResponse(), listener,
                            "restoreSubscriptionWithAuthentication");
                }
            }
        });
    }

    /**
     * Asks the server to send the pincode and waits for it. Returns null once the listener has been
     * told why there is no pincode: a refused authentication (its status and message in
     * errorResponse), no network, or a timeout.
     */
    private <T extends BaseSbsResponse> String authenticate(BaseSubscribeRequest<?> request, Integer timeoutInSeconds,
            AuthenticatedCarrierBillingOperationCallbackListener<T> listener, T errorResponse, String operationName) {
        try {
            AuthResponse authResponse = performAuthRequest(request);
            if (authResponse.getStatus() != ResponseStatus.PINCODE_SENT_SUCCESSFULLY) {
                errorResponse.setStatus(authResponse.getStatus());
                errorResponse.setMessage(authResponse.getMessage());
                callListenerOnError(listener, errorResponse, operationName);
                return null;
            }
            return checkForPinCode(timeoutInSeconds);
        } catch (NetworkUnavailableException e) {
            callListenerOnNetworkUnavailable(listener, operationName);
        } catch (TimeoutWaitingPinCodeException e) {
            KLog.i(this, TAG, "No pincode arrived in time for {0}", operationName);
            callListenerOnTimeout(listener, operationName);
        }
        return null;
    }

    /**
     * POSTs the request with its pincode, reading answers as performAuthRequest does.
     * SUBSCRIPTION_CREATED and SUBSCRIPTION_RESTORED are a success; any other status goes to
     * onError, and a null result from the executor to onNetworkUnavailable.
     */
    private <T extends BaseSbsResponse> void send(final BaseSubscribeRequest<?> request, final String url,
            Class<T> responseClass, final T errorResponse, CarrierBillingOperationCallbackListener<T> listener,
            final String operationName) {
        final ResponseBodyUnmarshaller<T> unmarshaller = new JsonBodyUnmarshaller<T>(responseClass);
        T response = HttpRequestExecutor.postRequest(operationName, context, null, new Callable<T>() {
            @Override
            public T call() throws Exception {
                request.withRequesterLocalTime(System.currentTimeMillis());
                return new Request(operationName, new BasicUrlBuilder(url).build())
                        .withBody(request, new JsonBodyMarshaller<BaseSubscribeRequest<?>>(), CompressPolicy.GZIP_IF_BETTER)
                        .withHeaders(Headers.create().withApplicationKey(kiwiSDK.config().getApplicationKey()))
                        .doPost(new RequestHandler<T>() {
                            @Override
                            public T onSuccess(Response response) {
                                return read(response);
                            }

                            @Override
                            public T onError(Response response) {
                                return read(response);
                            }

                            @Override
                            public T getDefaultReturnValue() {
                                return clientError(ResponseStatus.UNKNOWN_ERROR, "Default client error response");
                            }

                            private T read(Response response) {
                                T result = response.body().asCustom(unmarshaller);
                                KLog.d(this, TAG, "{0} response {1}", operationName, result);
                                if (result == null || result.getStatus() == null) {
                                    result = clientError(ResponseStatus.CLIENT_ERROR, "Could not parse server response");
                                }
                                return result;
                            }

                            private T clientError(ResponseStatus status, String message) {
                                errorResponse.setStatus(status);
                                errorResponse.setMessage(message);
                                return errorResponse;
                            }
                        });
            }
        });

        if (response == null) {
            callListenerOnNetworkUnavailable(listener, operationName);
        } else if (response.getStatus() == ResponseStatus.SUBSCRIPTION_CREATED
                || response.getStatus() == ResponseStatus.SUBSCRIPTION_RESTORED) {
            callListenerOnSuccess(listener, response, operationName);
        } else {
            callListenerOnError(listener, response, operationName);
        }
    }
}
