/*
 * Sends one pending purchase to the server's register-purchase endpoint as a JSON POST and turns
 * the reply into a callback. run() builds the request from the purchase plus the current user id
 * and app install id, and the HTTP handler passes a successful body to handleSuccessBody, which
 * parses it and picks the callback's success or failure path by status. SUCCESS and
 * INVALID_PURCHASE count as success; HTTP errors, parse problems, other statuses and thrown
 * exceptions become failures, with UNKNOWN status used when no server response is available.
 */
package com.drabeza.kiwi.sdk.billing;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.UnregisteredPurchase;
import com.drabeza.kiwi.sdk.billing.model.PurchaseRegistrationCallback;
import com.drabeza.kiwi.sdk.billing.model.RegisterPurchaseRequest;
import com.drabeza.kiwi.sdk.billing.model.RegisterPurchaseResponse;
import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;
import com.drabeza.kiwi.sdk.user.UserProfileManager;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.HttpResponseException;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.RequestHandlerWithoutResult;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.ResponseBody;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * Task responsible for registering a purchase on the remote server and parsing the result.
 *
 */
public class RegisterPurchaseTask implements Runnable {

    // ------- Attributes

    private final Context context;
    /**
     * Receives the outcome; BillingManager's implementation drops the purchase from local pending
     * storage only on handleSuccess.
     */
    private final PurchaseRegistrationCallback listener;
    private final UnregisteredPurchase purchase;

    private final UserProfileManager userManager;
    private final UserContext userContext;
    private final DeviceInformation deviceContext;
    /**
     * Supplies the endpoint URL for REGISTER_PURCHASE.
     */
    private final SdkConfig configStore;

    // ------- Marshallers

    private final RequestBodyMarshaller<RegisterPurchaseRequest> requestMarshaller;
    /**
     * Parses the response body as JSON into RegisterPurchaseResponse, matching the JSON request
     * marshaller.
     */
    private final ResponseBodyUnmarshaller<RegisterPurchaseResponse> responseUnmarshaller;

    // ----------- Constructor

    public RegisterPurchaseTask(Context context,
                                UnregisteredPurchase purchase,
                                PurchaseRegistrationCallback listener) {

        this.listener = listener;
        this.purchase = purchase;
        this.userManager = UserProfileManager.getInstance(context);
        this.userContext = UserContext.getInstance(context);
        this.deviceContext = DeviceInformation.getInstance(context);
        this.configStore = SdkConfig.getInstance(context);

        // ------------- Init Marshal

        this.requestMarshaller = new JsonBodyMarshaller<RegisterPurchaseRequest>();
        this.responseUnmarshaller = new JsonBodyUnmarshaller<RegisterPurchaseResponse>(RegisterPurchaseResponse.class);

        this.context = context;
    }

    // ----------------------------------------------
    //                    RUN
    // ----------------------------------------------

    @Override
    public void run() {
        // The user id and app install id are read when run() executes, not when the task is
        // constructed.
        try {
            // Mounting Request
            RegisterPurchaseRequest request = new RegisterPurchaseRequest()
                    .withUserId(userContext.getUserId())
                    .withAppInstallId(deviceContext.getAppInstallId())
                    .withSku(purchase.getSku())
                    .withExternalTransactionId(purchase.getExternalTransactionId())
                    .withReceiptData(purchase.getReceiptData())
                    .withRequesterLocalTime(System.currentTimeMillis());

            // Doing http post request
            String url = configStore.getEndpointUrl(ApiEndpoint.REGISTER_PURCHASE);

            // The monetization platform id is sent in the query string rather than the body; a
            // null platform or id throws here and is reported as an UNKNOWN failure.
            HttpRequests.create(context, "register-purchase", new BasicUrlBuilder(url)
                    .addQueryParameter("monetization_platform", purchase.getMonetizationPlatform().getId().toString())
                    .build())
                    .withBody(request, requestMarshaller, CompressPolicy.GZIP_IF_BETTER)
                    .doPost(new RequestHandlerWithoutResult() {
                        @Override
                        public void handleSuccess(Response resp) {
                            // A successful HTTP response can still end in handleFailure, depending
                            // on the parsed status.
                            handleSuccessBody(resp.body());

                            KLog.d(this, "KIWI_SDK", "Purchase [sku={0}, externalTransactionId={1}] was registered on remote successfully.",
                                    purchase.getSku(), purchase.getExternalTransactionId());
                        }

                        @Override
                        public void handleError(Response resp) {
                            KLog.d(this, "KIWI_SDK", "Purchase [sku={0}, externalTransactionId={1}] was NOT registered on remote due an error on request. status={2}.",
                                    purchase.getSku(), purchase.getExternalTransactionId(), resp.code());

                            // No server response is available, so one is built with UNKNOWN status
                            // and the HTTP code; e.g. code 503 gives message "http error: 503".
                            listener.handleFailure(new RegisterPurchaseResponse()
                                    .withExternalTransactionId(purchase.getExternalTransactionId())
                                    .withStatus(RegisterPurchaseResponse.Status.UNKNOWN)
                                    .withMessage("http error: " + resp.code()));
                        }
                    });
        } catch (Exception e) {
            // Catches failures while building or sending the request; the exception message
            // becomes the failure message and may be null.
            listener.handleFailure(new RegisterPurchaseResponse()
                    .withExternalTransactionId(purchase.getExternalTransactionId())
                    .withStatus(RegisterPurchaseResponse.Status.UNKNOWN)
                    .withMessage(e.getMessage()));

            KLog.e(this, "KIWI_SDK", "Error trying register purchase [sku={0}, externalTransactionId={1}]. message={2}",
                    purchase.getSku(), purchase.getExternalTransactionId(), e.getMessage(), e);
        }
    }

    private void handleSuccessBody(ResponseBody body) {

        try {
            // A null result is treated as a parse failure by the throw below.
            RegisterPurchaseResponse registerPurchaseResponse = body.asCustom(responseUnmarshaller);
            if (registerPurchaseResponse != null) {
                KLog.d(this, "KIWI_SDK", "handlingSuccess {0}", registerPurchaseResponse);

                // A null status makes this switch throw, which the catch turns into an UNKNOWN
                // failure.
                switch (registerPurchaseResponse.getStatus()) {
                    case SUCCESS:
                        handleRegisteredPurchase(registerPurchaseResponse);
                        break;
                    case INVALID_PURCHASE:
                        handleInvalidPurchase(registerPurchaseResponse);
                        break;
                    case VERIFICATION_ERROR:
                    case INTERNAL_ERROR:
                        // Server-side verification or internal errors go to handleFailure
                        // unchanged, keeping the server's status and message.
                        listener.handleFailure(registerPurchaseResponse);
                        break;
                    default:
                        // Any other status, including UNKNOWN, goes to the failure path.
                        listener.handleFailure(registerPurchaseResponse);
                }
            } else {
                // Thrown only to reach the catch below, which reports it as an UNKNOWN failure.
                throw new HttpResponseException("Inconsistent state - register purchase successfully " +
                        "but response was unsuccessfully parsed!");
            }
        } catch (Exception e) {
            KLog.e(this, "KIWI_SDK", "Error trying register purchase [sku={0}, externalTransactionId={1}]. message={2}",
                    purchase.getSku(), purchase.getExternalTransactionId(), e.getMessage(), e);

            // The transaction id is taken from the local purchase because a parsed response may be
            // missing.
            listener.handleFailure(new RegisterPurchaseResponse()
                    .withStatus(RegisterPurchaseResponse.Status.UNKNOWN)
                    .withExternalTransactionId(purchase.getExternalTransactionId())
                    .withMessage(e.getMessage()));

        }
    }

    /**
     * An invalid purchase is still delivered through handleSuccess, so the caller treats it as a
     * settled result and removes it from pending storage.
     */
    private void handleInvalidPurchase(RegisterPurchaseResponse registerPurchaseResponse) {
        KLog.d(this, "KIWI_SDK", "Purchase was recognized as INVALID! externalTransactionid={0}",
                registerPurchaseResponse.getExternalTransactionId());
        listener.handleSuccess(registerPurchaseResponse);
    }

    /**
     * Logs and forwards the server response unchanged to handleSuccess.
     */
    private void handleRegisteredPurchase(RegisterPurchaseResponse registerPurchaseResponse) {
        KLog.d(this, "KIWI_SDK", "New registered successfully! externalTransactionId={0}",
                registerPurchaseResponse.getExternalTransactionId());
        listener.handleSuccess(registerPurchaseResponse);
    }

}
