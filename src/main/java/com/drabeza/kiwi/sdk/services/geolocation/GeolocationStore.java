package com.drabeza.kiwi.sdk.services.geolocation;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.DiscoverGeolocationListener;
import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.util.JsonUtils;
import com.drabeza.kiwi.sdk.util.async.AsyncExecutor;
import com.drabeza.kiwi.sdk.util.http.BasicRequestHandler;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.log.KLog;

import org.codehaus.jackson.type.TypeReference;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Asks the server for the country of an address, or of the device's own address when none is
 * given, and hands it to the listener on a background thread.
 */
public class GeolocationStore {

    private static GeolocationStore instance;

    private final Context context;
    private final SdkConfig configuration;

    private GeolocationStore(Context context) {
        this.context = context;
        this.configuration = SdkConfig.getInstance(context);
    }

    public static synchronized GeolocationStore getInstance(Context context) {
        if (instance == null) {
            instance = new GeolocationStore(context.getApplicationContext());
        }
        return instance;
    }

    public Future<Void> discover(final String ipAddress, final DiscoverGeolocationListener listener) {
        return AsyncExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // A null address is left out of the query, so the server uses the caller's address.
                Response response = HttpRequests.create(context, "discover-country",
                        new BasicUrlBuilder(configuration.getEndpointUrl(ApiEndpoint.DISCOVER_COUNTRY))
                                .addQueryParameter("ip_address", ipAddress)
                                .build())
                        .doGet(new BasicRequestHandler());

                Map<String, String> answer = response.isSuccessful()
                        ? JsonUtils.readValue(response.body().asString(), new TypeReference<Map<String, String>>() { })
                        : null;
                String country = answer == null ? null : answer.get("country");
                if (country == null) {
                    KLog.e(this, "KIWI_SDK", "Could not discover the country of ip={0}. response={1}", ipAddress, response);
                    listener.onError();
                } else {
                    listener.onSuccess(country);
                }
                return null;
            }
        });
    }
}
