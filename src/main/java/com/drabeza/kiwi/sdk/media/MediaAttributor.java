package com.drabeza.kiwi.sdk.media;

import android.content.Context;

import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.media.model.MediaAttributionItem;
import com.drabeza.kiwi.sdk.util.http.BooleanRequestHandler;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;

import java.util.concurrent.Callable;

/**
 * Reports one media attribution to the server.
 */
public class MediaAttributor {

    private static MediaAttributor instance;

    private final Context context;
    private final SdkConfig configuration;

    private MediaAttributor(Context context) {
        this.context = context;
        this.configuration = SdkConfig.getInstance(context);
    }

    /**
     * Synchronized so that only one attributor is built. The application context is kept, so no
     * activity is held.
     */
    public static synchronized MediaAttributor getInstance(Context context) {
        if (instance == null) {
            instance = new MediaAttributor(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return true when the server accepted the attribution; false when offline or on any error
     */
    public boolean reportAttribution(final MediaAttributionItem item) {
        // The request is built inside the Callable, so postRequest decides whether it runs at all.
        return HttpRequestExecutor.postRequest("media-track", context, false, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The endpoint URL is looked up on each report, not once at construction.
                return HttpRequests.create(context, "media-track", configuration.getEndpointUrl(ApiEndpoint.MEDIA_TRACK))
                        .withBody(item, new JsonBodyMarshaller<MediaAttributionItem>(), CompressPolicy.GZIP_IF_BETTER)
                        .doPost(new BooleanRequestHandler());
            }
        }).booleanValue();
    }
}
