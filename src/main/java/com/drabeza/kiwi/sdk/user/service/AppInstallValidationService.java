/*
 * Asks a remote endpoint whether a user id matches this app install and returns the parsed answer,
 * or null when anything fails. validateAppInstall gets the install id, checks connectivity, sends
 * a GET with both ids as query parameters, parses the JSON body, and rejects inconsistent answers.
 * It catches every exception, so callers need only test for null. One lazily created instance is
 * shared.
 */
package com.drabeza.kiwi.sdk.user.service;

import android.content.Context;

import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.user.service.model.AppInstallValidationResponse;
import com.drabeza.kiwi.sdk.util.http.BasicRequestHandler;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

public class AppInstallValidationService {
    /**
     * Created on the first getInstance call. The context given then is kept, and the contexts
     * passed to later calls are ignored.
     */
    private static AppInstallValidationService instance;
    private final DeviceInformation deviceInformation;
    private ResponseBodyUnmarshaller<AppInstallValidationResponse> responseUnmarshaller;
    private final Context context;
    private final SystemInformation systemInformation;
    private final SdkConfig configUrls;
    private final String logTag = "KIWI_SDK";

    private AppInstallValidationService(Context context){
        this.context = context;
        deviceInformation = DeviceInformation.getInstance(context);
        responseUnmarshaller = new JsonBodyUnmarshaller<>(AppInstallValidationResponse.class);
        systemInformation = new SystemInformation(context);
        configUrls = SdkConfig.getInstance(context);
    }

    public static AppInstallValidationService getInstance(Context context) {
        if (instance == null){
            instance = new AppInstallValidationService(context);
        }
        return instance;
    }

    /**
     * Returns null when a step throws, when the HTTP response is null or not successful, or when
     * the parsed body fails isValidResponse.
     */
    public AppInstallValidationResponse validateAppInstall(final String userId) {

        AppInstallValidationResponse appInstallValidationResponse=null;
        try {
            final String appInstallId = deviceInformation.getAppInstallId();
            KLog.d(this, logTag, "About to validate appInstall");
            // Runs before the request. If it throws, the catch below takes over, no request is
            // sent, and null is returned.
            systemInformation.assertConnectivity();
            final Response httpResponse = requestValidation(userId, appInstallId);
            if (httpResponse != null && httpResponse.isSuccessful()) {
                appInstallValidationResponse = httpResponse.body()
                        .asCustom(responseUnmarshaller);
                if (!isValidResponse(appInstallValidationResponse)) {
                    KLog.w(this, logTag,
                            "Inconsistent appInstallValidationResponse. "
                                    + "Will assume validation did not happened");
                    appInstallValidationResponse = null;
                }
            } else {
                KLog.w(this, logTag, "Error validating appInstall");
            }
        } catch (Exception e) {
            KLog.e(this, logTag, "Error validating appInstall", e);
        }
        return appInstallValidationResponse;
    }

    /**
     * Example: status NEED_FIX_USER_ID with a null fixed id fails, because the caller would have
     * no id to switch to. Any other non-null status passes, whatever the fixed id is.
     */
    private boolean isValidResponse(final AppInstallValidationResponse response) {
        return response != null
                && response.getStatus() != null
                && !(response.getStatus().equals(AppInstallValidationResponse.Status.NEED_FIX_USER_ID.getValue())
                && response.getFixedUserId() == null);
    }

    /**
     * Builds the URL from the configured VALIDATE_APP_INSTALL endpoint with user_id and
     * app_install_id query parameters. It waits for the GET and returns its response, which may be
     * null, as the caller checks.
     */
    private Response requestValidation(final String userId, final String appInstallId) {
        return HttpRequests.create(context, "validate-app-install", new BasicUrlBuilder(
                configUrls.getEndpointUrl(ApiEndpoint.VALIDATE_APP_INSTALL))
                .addQueryParameter("user_id", userId)
                .addQueryParameter("app_install_id", appInstallId)
                .build()).doGet(new BasicRequestHandler());
    }
}
