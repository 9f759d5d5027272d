package com.drabeza.kiwi.sdk.sync.buffer.handler;

import android.content.Context;

import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.context.user.UserContext;
import com.drabeza.kiwi.sdk.user.UserProfileManager;
import com.drabeza.kiwi.sdk.user.repository.UserRepository;
import com.drabeza.kiwi.sdk.util.http.BooleanRequestHandler;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Sync handler that sends the stored shared settings of every namespace, once the user is installed.
 * PrivateSettingsSyncHandler does the same for the private settings.
 */
public class SharedSettingsSyncHandler implements SyncHandler {

    private Context context;
    private SdkConfig config;
    /**
     * Protected so the private settings subclass can read its own settings.
     */
    protected UserProfileManager userManager;
    private UserContext userInfo;
    private UserRepository userRepository;
    private RequestBodyMarshaller<Map<String, ?>> marshaller;

    @Override
    public void initialize(Context context) {
        this.context = context;
        this.config = SdkConfig.getInstance(context);
        this.userRepository = new UserRepository(context);
        this.userInfo = UserContext.getInstance(context);
        this.userManager = UserProfileManager.getInstance(context);
        this.marshaller = new JsonBodyMarshaller<Map<String, ?>>();
    }

    @Override
    public boolean run(Map<String, String> extraData) {
        // False keeps the item, so the settings are sent after the install.
        if (!userRepository.isInstalled()) {
            KLog.d(this, "KIWI_SDK", "User is not installed yet! The settings ({0}) will be sent later!", endpoint());
            return false;
        }

        return HttpRequestExecutor.postRequest("send-settings", context, false, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The app install id goes in the query; the body holds only the settings map.
                BasicUrlBuilder urlBuilder = new BasicUrlBuilder(config.getEndpointUrl(endpoint()))
                        .addQueryParameter("app_install_id", userInfo.getAppInstallId());

                // The settings are read when the request is sent, not when the item was queued.
                return HttpRequests.create(context, "send-settings", urlBuilder.build())
                        .withBody(settings(), marshaller, CompressPolicy.GZIP_IF_BETTER)
                        .doPost(new BooleanRequestHandler());
            }
        });
    }

    /**
     * Subclasses override this and settings() to send another set through the same run.
     */
    protected ApiEndpoint endpoint() {
        return ApiEndpoint.UPDATE_SHARED_SETTINGS;
    }

    /**
     * Must pair with endpoint(); the subclass overrides both.
     */
    protected Map<String, ?> settings() {
        return userManager.getSharedSettings();
    }
}
