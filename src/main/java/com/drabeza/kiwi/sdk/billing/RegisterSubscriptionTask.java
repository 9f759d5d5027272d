package com.drabeza.kiwi.sdk.billing;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.UnregisteredSubscription;
import com.drabeza.kiwi.sdk.billing.model.OperationStatus;
import com.drabeza.kiwi.sdk.billing.model.RegisterPurchaseRequest;
import com.drabeza.kiwi.sdk.billing.model.RegisterSubscriptionResponse;
import com.drabeza.kiwi.sdk.billing.model.SubscriptionRegistrationCallback;
import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;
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
 * Task responsible for registering (or restoring) a subscription on the remote server and parsing
 * the result.
 */
public class RegisterSubscriptionTask implements Runnable {

    // ------- Attributes

    private final Context context;
    /**
     * An HTTP error, an exception or an answer that is not final all reach it as
     * handleFailure(UNKNOWN).
     */
    private final SubscriptionRegistrationCallback listener;
    private final UnregisteredSubscription subscription;

    private final UserContext userContext;
    private final DeviceInformation deviceContext;
    private final SdkConfig configStore;

    // ------- Marshallers

    private final RequestBodyMarshaller<RegisterPurchaseRequest> requestMarshaller;
    /**
     * A parse that gives null is treated as a failure in handleSuccessBody.
     */
    private final ResponseBodyUnmarshaller<RegisterSubscriptionResponse> responseUnmarshaller;

    // ----------- Constructor

    public RegisterSubscriptionTask(Context context,
                                    UnregisteredSubscription subscription,
                                    SubscriptionRegistrationCallback listener) {

        this.listener = listener;
        this.subscription = subscription;
        // Only the instances are taken here; the user and install ids are read when run() builds
        // the request.
        this.userContext = UserContext.getInstance(context);
        this.deviceContext = DeviceInformation.getInstance(context);
        this.configStore = SdkConfig.getInstance(context);

        this.requestMarshaller = new JsonBodyMarshaller<RegisterPurchaseRequest>();
        this.responseUnmarshaller = new JsonBodyUnmarshaller<RegisterSubscriptionResponse>(RegisterSubscriptionResponse.class);

        this.context = context;
    }

    // ----------------------------------------------
    //                    RUN
    // ----------------------------------------------

    @Override
    public void run() {
        try {
            // The local time is taken when the request is sent, not from the subscription's
            // originalRequestTime.
            RegisterPurchaseRequest request = new RegisterPurchaseRequest()
                    .withUserId(userContext.getUserId())
                    .withAppInstallId(deviceContext.getAppInstallId())
                    .withSku(subscription.getSku())
                    .withExternalTransactionId(subscription.getExternalTransactionId())
                    .withReceiptData(subscription.getReceiptData())
                    .withRequesterLocalTime(System.currentTimeMillis());

            // A restore goes to its own endpoint; the server then answers RESTORED.
            String url = configStore.getEndpointUrl(subscription.isShouldBeRestored()
                    ? ApiEndpoint.RESTORE_SUBSCRIPTION : ApiEndpoint.REGISTER_SUBSCRIPTION);

            // Platform and type travel as query parameters, like a purchase's platform; a null one
            // is left out.
            HttpRequests.create(context, "register-subscription", new BasicUrlBuilder(url)
                    .addQueryParameter("subscription_platform", subscription.getSubscriptionPlatform() == null
                            ? null : subscription.getSubscriptionPlatform().getId())
                    .addQueryParameter("subscription_type", subscription.getSubscriptionType())
                    .build())
                    .withBody(request, requestMarshaller, CompressPolicy.GZIP_IF_BETTER)
                    .doPost(new RequestHandlerWithoutResult() {
                        // Runs for any response the HTTP layer treats as a success; the status in
                        // the body still decides the outcome.
                        @Override
                        public void handleSuccess(Response resp) {
                            handleSuccessBody(resp.body());
                        }

                        @Override
                        public void handleError(Response resp) {
                            // Logs only the sku and transaction id, never the receipt data.
                            KLog.d(this, "KIWI_SDK", "Subscription [sku={0}, externalTransactionId={1}] was NOT registered on remote due an error on request. status={2}.",
                                    subscription.getSku(), subscription.getExternalTransactionId(), resp.code());

                            // The HTTP status code is only logged; the listener always gets
                            // UNKNOWN here.
                            listener.handleFailure(OperationStatus.UNKNOWN);
                        }
                    });
        } catch (Exception e) {
            // A failure while building or sending the request is still reported to the listener.
            KLog.e(this, "KIWI_SDK", "Error trying register subscription [sku={0}, externalTransactionId={1}]. message={2}",
                    subscription.getSku(), subscription.getExternalTransactionId(), e.getMessage(), e);

            listener.handleFailure(OperationStatus.UNKNOWN);
        }
    }

    /**
     * Only REGISTERED, RESTORED and INVALID_SUBSCRIPTION go to handleSuccess; every other answer,
     * including one that can't be parsed, goes to handleFailure.
     */
    private void handleSuccessBody(ResponseBody body) {
        try {
            RegisterSubscriptionResponse response = body.asCustom(responseUnmarshaller);
            // A null parse is thrown, so the catch below reports UNKNOWN.
            if (response == null) {
                throw new HttpResponseException("Inconsistent state - register subscription successfully " +
                        "but response was unsuccessfully parsed!");
            }

            OperationStatus status = response.getStatus();
            // The listener gets the status along with the subscription and has to tell
            // INVALID_SUBSCRIPTION apart from the two successes.
            if (status == OperationStatus.REGISTERED || status == OperationStatus.RESTORED
                    || status == OperationStatus.INVALID_SUBSCRIPTION) {
                KLog.d(this, "KIWI_SDK", "Subscription [sku={0}, externalTransactionId={1}] was answered on remote. status={2}",
                        subscription.getSku(), subscription.getExternalTransactionId(), status);
                // Passes the subscription as parsed, without checking its sku or id against the
                // local one.
                listener.handleSuccess(response.getSubscription(), status);
            } else {
                // Any other status, a null one included, is reported as UNKNOWN, and the server's
                // status is not passed on.
                listener.handleFailure(OperationStatus.UNKNOWN);
            }
        } catch (Exception e) {
            // Also catches an exception thrown from listener.handleSuccess, which is then followed
            // by a handleFailure call.
            KLog.e(this, "KIWI_SDK", "Error trying register subscription [sku={0}, externalTransactionId={1}]. message={2}",
                    subscription.getSku(), subscription.getExternalTransactionId(), e.getMessage(), e);

            listener.handleFailure(OperationStatus.UNKNOWN);
        }
    }

}
