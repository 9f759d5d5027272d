package com.drabeza.kiwi.sdk.promocode;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.PromocodeValidateListener;
import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;
import com.drabeza.kiwi.sdk.promocode.model.PromocodeRequest;
import com.drabeza.kiwi.sdk.promocode.model.PromocodeResponse;
import com.drabeza.kiwi.sdk.sync.buffer.model.UpdateFailedException;
import com.drabeza.kiwi.sdk.util.async.AsyncExecutor;
import com.drabeza.kiwi.sdk.util.http.BasicRequestHandler;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.HttpResponseException;
import com.drabeza.kiwi.sdk.util.http.HttpStatusException;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * Sends a promocode with the app install id and user id and reports valid, invalid or error to the
 * listener on a background thread.
 */
public class PromocodeValidator {
    private final SdkConfig configContext;
    private DeviceInformation deviceContext;
    private final UserContext userContext;
    private final Context context;
    private ResponseBodyUnmarshaller<PromocodeResponse> responseUnmarshaller;

    private static PromocodeValidator instance;

    public PromocodeValidator(Context context) {
        this.context = context;

        this.configContext = SdkConfig.getInstance(context);
        this.deviceContext = DeviceInformation.getInstance(context);
        this.userContext = UserContext.getInstance(context);

        this.responseUnmarshaller = new JsonBodyUnmarshaller<>(PromocodeResponse.class);
    }

    public static PromocodeValidator getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the static instance never holds a short-lived
            // Activity.
            instance = new PromocodeValidator(context.getApplicationContext());
        }
        return instance;
    }

    public void validate(final String promocode, final PromocodeValidateListener listener) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = sendValidateRequest(
                            new PromocodeRequest()
                                    .withPromocode(promocode)
                                    .withAppInstallId(deviceContext.getAppInstallId())
                                    .withUserId(userContext.getUserId())
                    );

                    if (!response.isSuccessful()) {
                        // A non-success status is turned into an exception so it reaches the outer
                        // catch and the listener gets onError.
                        throw new HttpStatusException("Error validating promocode. Http[Status=" + response.code() + "]");
                    }

                    KLog.d(this, "KIWI_SDK", "Validate promocode request returned status ok.");

                    PromocodeResponse resp = response.body().asCustom(responseUnmarshaller);
                    if (resp == null) {
                        throw new HttpResponseException("Unreadable promocode answer: " + response);
                    }

                    try {
                        // A missing valid flag (null) counts as invalid, and the null check keeps
                        // unboxing from throwing.
                        if (resp.getValid() != null && resp.getValid()) {
                            KLog.d(this, "KIWI_SDK", "Promocode was recognized as valid. ApplicationData=\"{0}\"!", resp.getApplicationData());
                            listener.onSuccess(resp.getApplicationData());
                        } else {
                            KLog.d(this, "KIWI_SDK", "Promocode was recognized as invalid!");
                            listener.onInvalid();
                        }
                    } catch (Exception e) {
                        // Listener failures are caught here so they are not reported as a
                        // validation error and onError is not called after onSuccess or onInvalid.
                        KLog.e(this, "KIWI_SDK", "Error executing listener on validatePromocode. message={0}", e.getMessage(), e);
                    }

                } catch (Exception e) {
                    KLog.e(this, "KIWI_SDK", "Error while validating promocode=\"{0}\". message={1}", promocode, e.getMessage(), e);

                    try {
                        // If a listener callback fails at this point, it is only logged and the
                        // background task still ends quietly.
                        listener.onError();
                    } catch (Exception ex) {
                        KLog.e(this, "KIWI_SDK", "Error executing listener on validatePromocode. message={0}", ex.getMessage(), ex);
                    }
                }
            }
        });
    }

    private Response sendValidateRequest(PromocodeRequest requestData) throws UpdateFailedException {
        // All three values travel as query parameters on a POST; the request object is not sent as
        // a body.
        return HttpRequests
                .create(
                        context,
                        "validate-promocode",
                        new BasicUrlBuilder(configContext.getEndpointUrl(ApiEndpoint.VALIDATE_PROMOCODE))
                                .addQueryParameter("promocode", requestData.getPromocode())
                                .addQueryParameter("app_install_id", requestData.getAppInstallId())
                                .addQueryParameter("user_id", requestData.getUserId())
                                .build()
                )
                .doPost(new BasicRequestHandler());
    }
}
