package com.drabeza.kiwi.sdk.billing;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.billing.model.SubscriptionSyncCallback;
import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.RequestHandlerWithoutResult;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * Task responsible for asking the remote server the current state of a subscription.
 */
public class SyncSubscriptionTask implements Runnable {

    private final Context context;
    private final SubscriptionSyncCallback listener;
    private final Subscription subscription;

    private final DeviceInformation deviceContext;
    private final SdkConfig configStore;

    private final ResponseBodyUnmarshaller<Subscription> responseUnmarshaller;

    public SyncSubscriptionTask(Context context,
                                Subscription subscription,
                                SubscriptionSyncCallback listener) {
        this.context = context;
        this.subscription = subscription;
        this.listener = listener;
        // The device and config singletons are taken here; the request itself is made only in
        // run().
        this.deviceContext = DeviceInformation.getInstance(context);
        this.configStore = SdkConfig.getInstance(context);
        // Built once per task and reused by the response handler below.
        this.responseUnmarshaller = new JsonBodyUnmarshaller<Subscription>(Subscription.class);
    }

    @Override
    public void run() {
        // Anything thrown while building the URL or starting the request, such as a null
        // subscription id, is logged and reported through handleFailure rather than escaping
        // run().
        try {
            String url = new BasicUrlBuilder(configStore.getEndpointUrl(ApiEndpoint.SYNC_SUBSCRIPTION))
                    .addQueryParameter("subscription_id", subscription.getId().toString())
                    .addQueryParameter("app_install_id", deviceContext.getAppInstallId())
                    .build();

            HttpRequests.create(context, "sync-subscription", url)
                    .doGet(new RequestHandlerWithoutResult() {
                        @Override
                        public void handleSuccess(Response resp) {
                            Subscription result = resp.body().asCustom(responseUnmarshaller);
                            // A body the unmarshaller cannot map gives null, which counts as a
                            // failure even though the request succeeded.
                            if (result != null) {
                                listener.handleSuccess(result);
                            } else {
                                KLog.e(this, "KIWI_SDK", "Subscription {0} was synchronized but the response could not be parsed.",
                                        subscription.getId());
                                listener.handleFailure();
                            }
                        }

                        @Override
                        public void handleError(Response resp) {
                            KLog.d(this, "KIWI_SDK", "Subscription {0} was NOT synchronized due an error on request. status={1}.",
                                    subscription.getId(), resp.code());
                            listener.handleFailure();
                        }
                    });
        } catch (Exception e) {
            KLog.e(this, "KIWI_SDK", "Error trying sync subscription {0}. message={1}",
                    subscription.getId(), e.getMessage(), e);
            listener.handleFailure();
        }
    }
}
