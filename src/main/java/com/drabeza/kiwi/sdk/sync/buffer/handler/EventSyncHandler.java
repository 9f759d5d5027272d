/*
 * Uploads all pending stored events to the event endpoint as one bundle. initialize gathers the
 * shared user, device, media and config objects and picks the body marshaller from the configured
 * serialization type. run hands a Callable to HttpRequestExecutor.postRequest under the tag
 * "send-events". The callable recovers events using the session timeout, wraps them with user,
 * device and media data, and posts them with gzip when that is smaller. Stored events are deleted
 * only on a successful response, and run returns false every time.
 */
package com.drabeza.kiwi.sdk.sync.buffer.handler;

import android.content.Context;

import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.media.MediaInfo;
import com.drabeza.kiwi.sdk.context.user.UserContext;
import com.drabeza.kiwi.sdk.event.model.EventAvroMarshaller;
import com.drabeza.kiwi.sdk.event.model.EventBundle;
import com.drabeza.kiwi.sdk.event.model.EventBundleBuilder;
import com.drabeza.kiwi.sdk.event.model.EventInfo;
import com.drabeza.kiwi.sdk.event.model.EventRecoverException;
import com.drabeza.kiwi.sdk.event.repository.EventRepository;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.RequestHandlerWithoutResult;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.Callable;

public class EventSyncHandler implements SyncHandler {
    private UserContext userContext;
    private DeviceInformation deviceInfo;
    private MediaInfo mediaInfo;
    private SdkConfig config;
    /**
     * Set once in initialize and reused for every bundle this handler posts.
     */
    private RequestBodyMarshaller<EventBundle> eventMarshaller;
    private EventRepository eventRepository;
    private Context context;


    @Override
    public void initialize(Context context) {
        this.context = context;
        deviceInfo = DeviceInformation.getInstance(context);
        userContext = UserContext.getInstance(context);
        mediaInfo = MediaInfo.getInstance(context);
        config = SdkConfig.getInstance(context);

        // AVRO selects the Avro marshaller; every other serialization type falls to the default
        // branch and sends JSON.
        switch (config.getSerializationType()) {
            case AVRO:
                eventMarshaller = new EventAvroMarshaller();
                break;
            default:
                eventMarshaller = new JsonBodyMarshaller<EventBundle>();
                break;
        }

        eventRepository = new EventRepository(context);
    }

    @Override
    public boolean run(Map<String, String> extraData) {
        // Whatever postRequest returns is ignored; neither the null passed here nor the callable's
        // null result is used by run.
        HttpRequestExecutor.postRequest("send-events",
                context, null, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                SortedSet<EventInfo> pendingEventInfo = loadPendingEvents();
                // sync
                if (pendingEventInfo != null && pendingEventInfo.size() > 0) {
                    EventBundle eventBundle =
                            EventBundleBuilder
                                    .start()
                                    .setEventInfo(pendingEventInfo)
                                    .setUserInfo(userContext)
                                    .setDeviceInfo(deviceInfo)
                                    .setMediaInfo(mediaInfo.getMediaInfo())
                                    .build();

                    // The same set is passed on so the success handler can read its last element
                    // after the post.
                    sendEvents(eventBundle, pendingEventInfo);
                }
                return null;
            }
        });
        return false;
    }

    private SortedSet<EventInfo> loadPendingEvents() throws EventRecoverException {
        // The config's session timeout is the only argument to recoverEvents, and the recovered
        // count is logged before returning.
        SortedSet<EventInfo> pendingEventInfo = eventRepository.recoverEvents(this.config.getSessionTimeout());
        KLog.d(this, "KIWI_SDK", "{0} event(s) recovered from database.", pendingEventInfo.size());
        return pendingEventInfo;
    }

    /**
     * Sends the event bundle to the server and removes the sent events once it succeeds.
     */
    private void sendEvents(EventBundle eventBundle,
                            final SortedSet<EventInfo> pendingEventInfo) {
        BasicUrlBuilder urlBuilder = new BasicUrlBuilder(this.config.getEndpointUrl(ApiEndpoint.EVENT));

        HttpRequests.create(this.context, "send-events", urlBuilder.build())
                .withBody(eventBundle, eventMarshaller, CompressPolicy.GZIP_IF_BETTER)
                .doPost(new RequestHandlerWithoutResult() {
                    @Override
                    public void handleSuccess(Response response) {
                        // last() gives the greatest element under the set's ordering; its
                        // sequential id is the value handed to deletePendingEvents.
                        int deletedRows = eventRepository.deletePendingEvents(pendingEventInfo.last().getSequentialEventId());

                        KLog.d(this, "KIWI_SDK", String.format("Events (%d) cleaned.", deletedRows));
                    }

                    @Override
                    public void handleError(Response response) {
                    }
                });
    }
}
