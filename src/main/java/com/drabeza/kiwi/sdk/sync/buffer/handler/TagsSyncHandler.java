package com.drabeza.kiwi.sdk.sync.buffer.handler;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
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
 * Sync handler that sends the stored user information, with its tags, once the user is installed.
 */
public class TagsSyncHandler implements SyncHandler {

    private Context context;
    private SdkConfig config;
    private UserProfileManager userManager;
    private UserRepository userRepository;
    private RequestBodyMarshaller<UserInfo> marshaller;

    @Override
    public void initialize(Context context) {
        this.context = context;
        this.config = SdkConfig.getInstance(context);
        this.userRepository = new UserRepository(context);
        this.userManager = UserProfileManager.getInstance(context);
        this.marshaller = new JsonBodyMarshaller<UserInfo>();
    }

    @Override
    public boolean run(Map<String, String> extraData) {
        // False keeps the item, so the tags are sent after the install.
        if (!userRepository.isInstalled()) {
            KLog.d(this, "KIWI_SDK", "User is not installed yet! The tags will be sent later!");
            return false;
        }

        return HttpRequestExecutor.postRequest("send-tags", context, false, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The user info is read when the request is sent, so the latest tags go out.
                return HttpRequests.create(context, "send-tags", new BasicUrlBuilder(config.getEndpointUrl(ApiEndpoint.SEND_TAGS)).build())
                        .withBody(userManager.getUserInfo(), marshaller, CompressPolicy.GZIP_IF_BETTER)
                        .doPost(new BooleanRequestHandler());
            }
        });
    }
}
