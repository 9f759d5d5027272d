/*
 * Registers this device and user with the install endpoint unless the user repository already
 * marks the user installed. run returns true at once for an installed user. Otherwise installUser
 * builds an InstallRequest from device and user information inside HttpRequestExecutor.postRequest
 * under the tag "install" with false, and posts it as JSON. A successful response is parsed into a
 * UserProfile that updates the app install id, scenario, stored profile and stored request through
 * UserProfileManager; the user is then marked installed and an install broadcast is sent. An error
 * status yields false.
 */
package com.drabeza.kiwi.sdk.sync.buffer.handler;

import android.content.Context;
import android.content.Intent;

import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;
import com.drabeza.kiwi.sdk.sync.buffer.model.InconsistentStateException;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncHandlerException;
import com.drabeza.kiwi.sdk.user.UserProfileManager;
import com.drabeza.kiwi.sdk.user.model.InstallModelBuilder;
import com.drabeza.kiwi.sdk.user.model.InstallRequest;
import com.drabeza.kiwi.sdk.user.model.InstallResponse;
import com.drabeza.kiwi.sdk.user.model.StartUpResponseBuilder;
import com.drabeza.kiwi.sdk.user.model.UserProfile;
import com.drabeza.kiwi.sdk.user.repository.UserRepository;
import com.drabeza.kiwi.sdk.util.action.KiwiAction;
import com.drabeza.kiwi.sdk.util.action.KiwiActionParameter;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.RequestHandler;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.ResponseBody;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Map;
import java.util.concurrent.Callable;

public class UserInstallHandler implements SyncHandler {

    private Context context;
    private SdkConfig config;
    private UserProfileManager userManager;
    private UserContext userInfo;
    private DeviceInformation deviceInfo;
    private UserRepository userRepository;
    /**
     * Parses the install response body as JSON into InstallResponse; the request marshaller below
     * is always JSON too.
     */
    private ResponseBodyUnmarshaller<InstallResponse> unmarshaller;
    private RequestBodyMarshaller<InstallRequest> marshaller;

    @Override
    public void initialize(Context context) {
        this.context = context;
        this.config = SdkConfig.getInstance(context);
        this.userRepository = new UserRepository(context);
        this.deviceInfo = DeviceInformation.getInstance(context);
        this.userInfo = UserContext.getInstance(context);
        this.userManager = UserProfileManager.getInstance(context);

        this.marshaller = new JsonBodyMarshaller<InstallRequest>();
        this.unmarshaller = new JsonBodyUnmarshaller<InstallResponse>(InstallResponse.class);
    }

    @Override
    public boolean run(Map<String, String> extraData) {
        boolean result;
        // The repository flag is checked first, so a repeated run after a successful install sends
        // nothing.
        if (isInstalled()) {
            KLog.d(this, "KIWI_SDK", "User already is installed.");

            result = true;
        } else {
            result = installUser();
        }

        return result;
    }

    /**
     * synchronized serializes concurrent installUser calls on this handler instance.
     */
    private synchronized boolean installUser() {
        KLog.d(this, "KIWI_SDK", "Installing user...");

        return HttpRequestExecutor.postRequest("install", context, false, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The request is rebuilt from current device and user data on each install
                // attempt.
                InstallRequest request = InstallModelBuilder.start()
                        .setDeviceInfo(deviceInfo)
                        .setUserInfo(userInfo)
                        .build();
                return sendInstallRequest(request);
            }
        });
    }

    private void handleInstallSuccess(ResponseBody responseBody, InstallRequest request) throws SyncHandlerException {
        try {
            InstallResponse installResponse = responseBody.asCustom(unmarshaller);

            // A null parse result is treated as an inconsistent state rather than an empty
            // success.
            if (installResponse == null) {
                // success but no content? this is strange!
                throw new InconsistentStateException("Inconsistent state - user install success but install response was unsuccessfully parsed!");
            }

            UserProfile userProfile = StartUpResponseBuilder.start()
                    .setInstallResponse(installResponse)
                    .build();

            // The profile updates run before markInstalled, so if any of them throws, the user
            // stays uninstalled and a later run repeats the install.
            this.userManager.syncAppInstallId(userProfile);

            this.userManager.updateScenario(userProfile);

            this.userManager.storeProfile(userProfile);

            this.userManager.storeInstallRequest(request);

            markInstalled();

            // Sent last, after the installed flag is set; a broadcast failure is only logged and
            // does not undo the install.
            broadcastInstallSuccess();

            KLog.d(this, "KIWI_SDK", "User was installed successfully.");
        } catch (Exception e) {
            // Every failure, including the inconsistent-state case, is rethrown as
            // SyncHandlerException carrying only the message.
            throw new SyncHandlerException("Error occur trying handle install success. message=" + e.getMessage());
        }
    }

    private void broadcastInstallSuccess() {
        Intent intent = new Intent();
        // The action name is derived from the context, and the user id travels under the USER_ID
        // enum name as the extra key.
        intent.setAction(KiwiAction.KIWI_INSTALL_SUCCESS.getAction(this.context));
        intent.putExtra(KiwiActionParameter.USER_ID.name(), this.userInfo.getUserId());
        try {
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            KLog.e(this, "KIWI_SDK", "Unexpected error broadcasting intent for advise success install! message=" + e.getMessage(), e);
        }
    }

    private boolean sendInstallRequest(final InstallRequest request) {
        BasicUrlBuilder urlBuilder = new BasicUrlBuilder(this.config.getEndpointUrl(ApiEndpoint.INSTALL));

        // Only onSuccess can yield true; onError logs the status code, and both it and
        // getDefaultReturnValue yield false.
        return HttpRequests.create(this.context, "install", urlBuilder.build())
                .withBody(request, marshaller, CompressPolicy.GZIP_IF_BETTER)
                .doPost(new RequestHandler<Boolean>() {
                    @Override
                    public Boolean onSuccess(Response response) throws Exception {
                        return handleInstallResponse(response);
                    }

                    public Boolean handleInstallResponse(Response response) throws SyncHandlerException {
                        // The request is passed along so the exact body that succeeded is stored
                        // with the profile.
                        handleInstallSuccess(response.body(), request);

                        return true;
                    }

                    @Override
                    public Boolean onError(Response response) {
                        return handleInstallError(response);
                    }

                    public Boolean handleInstallError(Response response) {
                        KLog.i(this, "KIWI_SDK", "User install finish with error. Result status={0}", response.code());

                        return false;
                    }

                    @Override
                    public Boolean getDefaultReturnValue() {
                        return defaultResult();
                    }

                    public Boolean defaultResult() {
                        return false;
                    }
                }).booleanValue();
    }

    /**
     * Reads the installed flag kept by UserRepository, which markInstalled sets after a successful
     * install.
     */
    private boolean isInstalled() {
        return this.userRepository.isInstalled();
    }

    private void markInstalled() {
        this.userRepository.markInstalled();
    }

}
