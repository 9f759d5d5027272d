package com.drabeza.kiwi.sdk.services.datetime;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.RetrieveDateTimeListener;
import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.util.JsonUtils;
import com.drabeza.kiwi.sdk.util.async.AsyncExecutor;
import com.drabeza.kiwi.sdk.util.http.BasicRequestHandler;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.log.KLog;

import org.codehaus.jackson.type.TypeReference;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Asks the server for its date and time (milliseconds since the epoch) and hands it to the listener
 * on a background thread.
 */
public class DateTimeStore {

    private static DateTimeStore instance;

    private final Context context;
    private final SdkConfig configuration;

    private DateTimeStore(Context context) {
        this.context = context;
        this.configuration = SdkConfig.getInstance(context);
    }

    public static synchronized DateTimeStore getInstance(Context context) {
        if (instance == null) {
            instance = new DateTimeStore(context.getApplicationContext());
        }
        return instance;
    }

    public Future<Void> retrieve(final RetrieveDateTimeListener listener) {
        return AsyncExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Response response = HttpRequests.create(context, "retrieve-datetime",
                        configuration.getEndpointUrl(ApiEndpoint.RETRIEVE_DATETIME))
                        .doGet(new BasicRequestHandler());

                Map<String, Long> answer = response.isSuccessful()
                        ? JsonUtils.readValue(response.body().asString(), new TypeReference<Map<String, Long>>() { })
                        : null;
                Long dateTime = answer == null ? null : answer.get("dateTime");
                if (dateTime == null) {
                    KLog.e(this, "KIWI_SDK", "Could not retrieve the date-time. response={0}", response);
                    listener.onError();
                } else {
                    listener.onSuccess(new Date(dateTime));
                }
                return null;
            }
        });
    }
}
