package com.drabeza.kiwi.sdk.sync.buffer.handler;

import android.content.Context;

import com.drabeza.kiwi.sdk.appinstall.repository.AppInstallRepository;
import com.drabeza.kiwi.sdk.appinstall.repository.AppInstallRepository.AppInstallKey;
import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;
import com.drabeza.kiwi.sdk.user.UserProfileManager;
import com.drabeza.kiwi.sdk.user.model.InstallModelBuilder;
import com.drabeza.kiwi.sdk.user.model.InstallRequest;
import com.drabeza.kiwi.sdk.user.model.UpdateProfileRequest;
import com.drabeza.kiwi.sdk.user.repository.UserRepository;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.RequestHandler;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Sync handler that sends the app install values that changed since they were last sent, once the
 * user is installed, and then records them as the last sent.
 */
public class ProfileSyncHandler implements SyncHandler {

    private Context context;
    private SdkConfig config;
    private UserProfileManager userManager;
    private UserContext userInfo;
    private DeviceInformation deviceInfo;
    private UserRepository userRepository;
    private AppInstallRepository appInstallRepository;
    private RequestBodyMarshaller<UpdateProfileRequest> marshaller;

    /**
     * Called once on a fresh instance before run.
     */
    @Override
    public void initialize(Context context) {
        this.context = context;
        this.config = SdkConfig.getInstance(context);
        this.userRepository = new UserRepository(context);
        this.appInstallRepository = new AppInstallRepository(context);
        this.deviceInfo = DeviceInformation.getInstance(context);
        this.userInfo = UserContext.getInstance(context);
        this.userManager = UserProfileManager.getInstance(context);
        this.marshaller = new JsonBodyMarshaller<UpdateProfileRequest>();
    }

    @Override
    public boolean run(Map<String, String> extraData) {
        // False keeps the item, so the profile is sent after the install.
        if (!userRepository.isInstalled()) {
            KLog.d(this, "KIWI_SDK", "User is not installed yet! The profile will be sent later!");
            return false;
        }

        // The request is built inside the callable, so the values are read when it is sent.
        return HttpRequestExecutor.postRequest("send-profile", context, false, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return sendProfile(buildUpdateRequest());
            }
        });
    }

    /**
     * Each field is null when it has not changed since it was last sent. The app install id is
     * always set.
     */
    private UpdateProfileRequest buildUpdateRequest() {
        InstallRequest current = InstallModelBuilder.start().setDeviceInfo(deviceInfo).setUserInfo(userInfo).build();

        UpdateProfileRequest request = new UpdateProfileRequest();
        request.setAppInstallId(current.getAppInstallId());
        // All fields go through changed(). A field copied directly would be sent every time.
        request.setDeviceCountry(changed(AppInstallKey.DEVICE_COUNTRY, current.getDeviceCountry()));
        request.setDeviceLanguage(changed(AppInstallKey.DEVICE_LANGUAGE, current.getDeviceLanguage()));
        request.setDeviceSystemName(changed(AppInstallKey.DEVICE_SYSTEM_NAME, current.getDeviceSystemName()));
        request.setDeviceSystemVersion(changed(AppInstallKey.DEVICE_SYSTEM_VERSION, current.getDeviceSystemVersion()));
        request.setDeviceManufacturer(changed(AppInstallKey.DEVICE_MANUFACTURER, current.getDeviceManufacturer()));
        request.setDeviceModel(changed(AppInstallKey.DEVICE_MODEL, current.getDeviceModel()));
        request.setDeviceTimezone(changed(AppInstallKey.DEVICE_TIMEZONE, current.getDeviceTimezone()));
        request.setAppInstalledAt(changed(AppInstallKey.APP_INSTALLED_AT, current.getAppInstalledAt()));
        request.setAppSdkVersion(changed(AppInstallKey.APP_SDK_VERSION, current.getAppSdkVersion()));
        request.setAppVersion(changed(AppInstallKey.APP_VERSION, current.getAppVersion()));
        request.setScenarioId(changed(AppInstallKey.APP_SCENARIO_ID, current.getScenarioId()));
        return request;
    }

    private String changed(AppInstallKey key, String value) {
        // Null when unchanged or absent. If "en" was last sent, "en" gives null and "fr" gives
        // "fr". A value that becomes null is never sent.
        return value == null || value.equals(appInstallRepository.getLastString(key)) ? null : value;
    }

    private Long changed(AppInstallKey key, Long value) {
        // Long.equals compares values, so a stored 5 matches a current 5.
        return value == null || value.equals(appInstallRepository.getLastLong(key)) ? null : value;
    }

    private boolean sendProfile(final UpdateProfileRequest request) {
        BasicUrlBuilder urlBuilder = new BasicUrlBuilder(this.config.getEndpointUrl(ApiEndpoint.PROFILE_UPDATE));

        return HttpRequests.create(this.context, "send-profile", urlBuilder.build())
                .withBody(request, marshaller, CompressPolicy.GZIP_IF_BETTER)
                .doPost(new RequestHandler<Boolean>() {
                    @Override
                    public Boolean onSuccess(Response response) {
                        // Runs only on success. It records this request as the last sent, so the
                        // next request carries only later changes.
                        userManager.informLastData(request);
                        return true;
                    }

                    @Override
                    public Boolean onError(Response response) {
                        KLog.i(this, "KIWI_SDK", "Profile update finish with error. Result status={0}", response.code());
                        // False keeps the item for the next run.
                        return false;
                    }

                    @Override
                    public Boolean getDefaultReturnValue() {
                        // Used when neither callback gives a value; false keeps the item.
                        return false;
                    }
                }).booleanValue();
    }
}
