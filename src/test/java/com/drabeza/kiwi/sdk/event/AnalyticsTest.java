package com.drabeza.kiwi.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.drabeza.kiwi.sdk.api.KiwiAnalytics;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.Event;
import com.drabeza.kiwi.sdk.api.model.EventType;
import com.drabeza.kiwi.sdk.event.model.EventInfo;
import com.drabeza.kiwi.sdk.event.repository.EventRepository;
import com.drabeza.kiwi.sdk.sync.SyncService;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;
import com.drabeza.kiwi.sdk.util.database.DatabaseHelper;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/**
 * Event tracking, sending and local storage against ApiServer.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eventsAreSentInBothSerializationsAndRemovedLocally() throws Exception {
        // A null serializationType keeps the default, sent as avro/binary; JSON is sent as
        // application/json. The second value is also the payload, so one string checks both.
        String[][] runs = {{null, "avro/binary"}, {"JSON", "application/json"}};
        for (String[] run : runs) {
            Application app = SdkTest.configure(server, "serializationType", run[0]);
            KiwiSDK sdk = SdkTest.build();
            sdk.analytics().track(new Event().withEventType(EventType.PUSH_RECEIVED).addToPayload("k", run[1]));
            sdk.flush();
            SdkTest.runStartedServices();

            ApiServer.Call call = server.awaitCall("/event", 0);
            assertEquals(run[1], call.header("Content-Type"));
            // The install's last event is the one just sent.
            JsonNode events = server.install(call.text("appInstallId")).get("events");
            JsonNode last = events.get(events.size() - 1);
            assertEquals("PUSH_RECEIVED", last.get("eventType").asText());
            assertEquals(run[1], last.get("payload").get("k").asText());
            assertTrue(stored(app).isEmpty());
        }
    }

    @Test
    public void failedPostKeepsEventsForTheNextRun() throws Exception {
        Application app = SdkTest.configure(server);
        KiwiSDK sdk = SdkTest.build();
        // A 503 keeps the event stored; the next flush sends it again.
        server.handle("/event", reply(503));
        sdk.analytics().track(EventType.PUSH_RECEIVED);
        sdk.flush();
        SdkTest.runStartedServices();
        assertEquals(1, server.received("/event").size());
        assertEquals(1, stored(app).size());

        server.handle("/event", reply(200));
        sdk.flush();
        SdkTest.runStartedServices();
        assertEquals(2, server.received("/event").size());
        assertTrue(stored(app).isEmpty());
    }

    @Test
    public void openIsRecordedOncePerSessionAndTheLastStopSyncs() throws Exception {
        Application app = SdkTest.configure(server);
        KiwiAnalytics analytics = SdkTest.build().analytics();
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();

        analytics.startSession(first);
        analytics.startSession(second);
        analytics.stopSession(first);
        // Stopping one of two started activities does not end the session, so no service starts.
        assertNull(shadowOf(app).getNextStartedService());
        analytics.stopSession(second);
        analytics.startSession(first);
        // Starting right after the last stop continues the same session, so OPEN is still recorded
        // once.
        assertEquals(1, opens(app));

        analytics.stopSession(first);
        // A stop that leaves no activity started starts SyncService.
        assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // 31 seconds stopped is enough for the next start to count as a new session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        analytics.startSession(first);
        assertEquals(2, opens(app));
    }

    @Test
    public void oldEventsAreCleaned() throws Exception {
        Application app = SdkTest.configure(server);
        KiwiSDK sdk = SdkTest.build();
        server.handle("/event", reply(503));
        sdk.analytics().track(EventType.OPEN);
        // 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms.
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        DatabaseHelper.getInstance(app).getWritableDatabase()
                .execSQL("UPDATE events SET timestamp = ?", new Object[] {eightDaysAgo});
        sdk.analytics().track(EventType.PUSH_RECEIVED);
        sdk.flush();
        // The 503 keeps events stored, so only the cleanup of old events can remove the OPEN.
        SdkTest.runStartedServices();

        List<EventInfo> left = stored(app);
        assertEquals(1, left.size());
        assertEquals("PUSH_RECEIVED", left.get(0).getEventType());
    }

    private static List<EventInfo> stored(Application app) throws Exception {
        return new ArrayList<EventInfo>(new EventRepository(app).recoverEvents(null));
    }

    private static int opens(Application app) throws Exception {
        int opens = 0;
        for (EventInfo eventInfo : stored(app)) {
            opens += "OPEN".equals(eventInfo.getEventType()) ? 1 : 0;
        }
        return opens;
    }

    private static ApiServer.Endpoint reply(final int status) {
        return new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(ApiServer.Call call) {
                return ApiServer.Reply.status(status);
            }
        };
    }
}
