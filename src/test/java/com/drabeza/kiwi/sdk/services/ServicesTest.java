package com.drabeza.kiwi.sdk.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.DiscoverGeolocationListener;
import com.drabeza.kiwi.sdk.api.model.Feedback;
import com.drabeza.kiwi.sdk.api.model.PromocodeValidateListener;
import com.drabeza.kiwi.sdk.api.model.RetrieveDateTimeListener;
import com.drabeza.kiwi.sdk.api.model.media.TrackMediaStatus;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.feedback.repository.FeedbackRepository;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;
import com.drabeza.kiwi.sdk.media.repository.MediaRepository;
import com.drabeza.kiwi.sdk.newsletter.repository.NewsletterRepository;
import com.drabeza.kiwi.sdk.sync.buffer.SyncBuffer;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import apiserver.ApiServer;
import apiserver.ServicesEndpoints;

/**
 * Exercises the SDK services against a local ApiServer. Each test must call start before using
 * sdk.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private ApiServer server;
    private Application app;
    private KiwiSDK sdk;

    @Before
    public void setUp() {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The pairs are manifest meta-data names and values. The app is configured before the SDK is
     * built.
     */
    private void start(String... pairs) {
        app = SdkTest.configure(server, pairs);
        sdk = SdkTest.build();
    }

    private JsonNode installRecord(String list) {
        // The server's record for this install, by list name.
        return server.install(DeviceInformation.getInstance(app).getAppInstallId()).get(list);
    }

    /** Runs the services the SDK starts until the server holds the count of e-mails (the subscribe is asynchronous). */
    private void syncUntilEmails(int count) throws InterruptedException {
        // Waits at most 5 seconds. It stops without failing, so the assertions after it decide.
        long end = System.currentTimeMillis() + 5000;
        while (ServicesEndpoints.emails(server).size() < count && System.currentTimeMillis() < end) {
            SdkTest.runStartedServices();
            Thread.sleep(20);
        }
    }

    /**
     * An endpoint that answers every call with only this status.
     */
    private static ApiServer.Endpoint status(final int status) {
        return new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(ApiServer.Call call) {
                return ApiServer.Reply.status(status);
            }
        };
    }

    @Test
    public void feedbackIsSentAsAvroOnceAndRemoved() throws Exception {
        start();
        sdk.feedback().track(new Feedback().withLike(true).withComment("great").withRecommend(9));
        // Each track queues work and starts a sync service; running it sends the queued feedback.
        SdkTest.runStartedServices();
        sdk.feedback().track(new Feedback().withComment("again"));
        SdkTest.runStartedServices();

        JsonNode feedback = installRecord("feedback");
        assertEquals(2, feedback.size());
        assertEquals("great", feedback.get(0).get("comment").asText());
        assertEquals(9, feedback.get(0).get("recommend").asInt());
        assertFalse(feedback.get(0).get("isSubscribed").asBoolean());
        assertEquals("again", feedback.get(1).get("comment").asText());
        // Without serializationType the body is Avro.
        assertEquals("avro/binary", server.awaitCall("/feedback/register", 0).header("Content-Type"));
        // Sent feedback is removed from the local store.
        assertTrue(new FeedbackRepository(app).pendingFeedbacks().isEmpty());
    }

    @Test
    public void unsentFeedbackStaysQueuedAndNullIsRefused() throws Exception {
        start("serializationType", "JSON");
        final List<String> accepted = new ArrayList<String>();
        final AtomicBoolean refuseBad = new AtomicBoolean(true);
        server.handle("/feedback/register", new ApiServer.Endpoint() {
            @Override
            public ApiServer.Reply handle(ApiServer.Call call) {
                // Refuses "bad" only while refuseBad is set, so the same item can fail first and
                // succeed on the retry.
                if ("bad".equals(call.text("comment")) && refuseBad.get()) {
                    return ApiServer.Reply.status(500);
                }
                accepted.add(call.text("comment"));
                return ApiServer.Reply.status(200);
            }
        });
        // Null is refused and nothing is queued.
        sdk.feedback().track(null);
        assertTrue(new FeedbackRepository(app).pendingFeedbacks().isEmpty());

        sdk.feedback().track(new Feedback().withComment("bad"));
        sdk.feedback().track(new Feedback().withComment("good"));
        SdkTest.runStartedServices();
        // One failed item does not stop the other from being sent.
        assertEquals(Arrays.asList("good"), accepted);
        assertEquals("bad", new FeedbackRepository(app).pendingFeedbacks().get(0).getComment());
        assertEquals(1, new FeedbackRepository(app).pendingFeedbacks().size());
        // The failed item keeps the action pending, so a later sync retries it.
        assertTrue(SyncBuffer.getInstance(app).hasPendingAction(SyncBufferAction.SEND_FEEDBACK));
        assertEquals("application/json", server.awaitCall("/feedback/register", 0).header("Content-Type"));

        refuseBad.set(false);
        sdk.flush();
        SdkTest.runStartedServices();
        // The retry sends only the item left queued, after the one already sent.
        assertEquals(Arrays.asList("good", "bad"), accepted);
        assertTrue(new FeedbackRepository(app).pendingFeedbacks().isEmpty());
    }

    @Test
    public void newsletterEmailIsSentOnce() throws Exception {
        start();
        sdk.newsletter().subscribe("ana@example.com");
        syncUntilEmails(1);
        sdk.newsletter().subscribe("bob@example.com");
        syncUntilEmails(2);

        assertEquals(Arrays.asList("ana@example.com", "bob@example.com"), ServicesEndpoints.emails(server));
    }

    @Test
    public void newsletterKeepsUnsentEmailAndRefusesNull() throws Exception {
        start();
        // Null is refused before the endpoint fails, so only one call ever reaches the server.
        sdk.newsletter().subscribe(null);
        server.handle("/newsletter/subscribe", status(503));
        sdk.newsletter().subscribe("ana@example.com");
        long end = System.currentTimeMillis() + 5000;
        while (server.received("/newsletter/subscribe").isEmpty() && System.currentTimeMillis() < end) {
            SdkTest.runStartedServices();
            Thread.sleep(20);
        }

        assertEquals(1, server.received("/newsletter/subscribe").size());
        // A 503 leaves the e-mail stored for a later sync.
        assertEquals(Arrays.asList("ana@example.com"), new ArrayList<String>(new NewsletterRepository(app).getPendingEmails()));
        assertTrue(SyncBuffer.getInstance(app).hasPendingAction(SyncBufferAction.NEWSLETTER_SUBSCRIBE));
    }

    private static class PromocodeResult implements PromocodeValidateListener {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written on the callback thread. It is read only after the latch, which orders the read
         * after the write.
         */
        String result;

        public void onSuccess(String applicationData) {
            result = "success:" + applicationData;
            done.countDown();
        }

        public void onInvalid() {
            result = "invalid";
            done.countDown();
        }

        public void onError() {
            result = "error";
            done.countDown();
        }

        String await() throws InterruptedException {
            // Returns null if no callback arrives within 5 seconds.
            done.await(5, TimeUnit.SECONDS);
            return result;
        }
    }

    private String validate(String promocode) throws Exception {
        PromocodeResult listener = new PromocodeResult();
        // get waits for the validate task; the latch then waits for the callback.
        sdk.promocode().validate(promocode, listener).get();
        return listener.await();
    }

    @Test
    public void promocodeIsValidOnlyWhenRegistered() throws Exception {
        start();
        ServicesEndpoints.registerPromocode(server, "WELCOME", "{\"coins\":10}");

        assertEquals("success:{\"coins\":10}", validate("WELCOME"));
        assertEquals(DeviceInformation.getInstance(app).getAppInstallId(),
                server.awaitCall("/promocode/validate", 0).query.get("app_install_id"));
        assertEquals("invalid", validate("NOPE"));
    }

    @Test
    public void promocodeErrorsAndRefusedInput() throws Exception {
        start();
        server.handle("/promocode/validate", status(500));
        assertEquals("error", validate("WELCOME"));
        server.handle("/promocode/validate", status(200));
        // A 200 with no body is also reported as an error.
        assertEquals("error", validate("WELCOME"));

        // A blank code and a null listener are both refused without a call, so the count stays at
        // the 2 above. The sleep gives any stray request time to arrive.
        sdk.promocode().validate("  ", new PromocodeResult()).get();
        sdk.promocode().validate("WELCOME", null).get();
        Thread.sleep(100);
        assertEquals(2, server.received("/promocode/validate").size());
    }

    @Test
    public void mediaIsTheSessionsAndIsReportedOnce() throws Exception {
        start();
        MediaInfo media = new MediaInfo();
        media.setSource("newsletter");
        media.setCampaign("spring");

        assertEquals(TrackMediaStatus.TRACKED, sdk.media().track(media).get());
        assertEquals("spring", sdk.media().getSessionMediaInfo().get().getCampaign());
        // The tracked media is also what the context MediaInfo holds.
        assertEquals("spring", com.drabeza.kiwi.sdk.context.media.MediaInfo.getInstance(app).getMediaInfo().getCampaign());
        SdkTest.runStartedServices();

        JsonNode reported = installRecord("media");
        // A second sync sends nothing more, since the attribution is no longer pending.
        assertEquals(1, reported.size());
        assertEquals("spring", reported.get(0).get("mediaInfo").get("campaign").asText());
        assertTrue(new MediaRepository(app).getPendingAttributions().isEmpty());
    }

    @Test
    public void mediaNotReportedStaysAndNullIsInvalid() throws Exception {
        start();
        assertEquals(TrackMediaStatus.INVALID, sdk.media().track(null).get());
        // Invalid media does not become the session's.
        assertNull(sdk.media().getSessionMediaInfo().get());

        server.handle("/media/track", status(500));
        // A failed report keeps the attribution pending and the action scheduled.
        sdk.media().track(new MediaInfo()).get();
        SdkTest.runStartedServices();
        assertEquals(1, server.received("/media/track").size());
        assertEquals(1, new MediaRepository(app).getPendingAttributions().size());
        assertTrue(SyncBuffer.getInstance(app).hasPendingAction(SyncBufferAction.SEND_MEDIA_ATTRIBUTION));
    }

    /**
     * One listener serves both services. onSuccess is overloaded by String and Date.
     */
    private static class ServiceResult implements DiscoverGeolocationListener, RetrieveDateTimeListener {
        final CountDownLatch done = new CountDownLatch(1);
        Object result;

        public void onSuccess(String countryCode) {
            result = countryCode;
            done.countDown();
        }

        public void onSuccess(Date dateTime) {
            result = dateTime;
            done.countDown();
        }

        public void onError() {
            result = "error";
            done.countDown();
        }

        Object await() throws InterruptedException {
            done.await(5, TimeUnit.SECONDS);
            return result;
        }
    }

    @Test
    public void countryAndDateTimeComeFromTheServer() throws Exception {
        start();
        ServicesEndpoints.registerCountry(server, "127.0.0.1", "BR");
        ServicesEndpoints.registerCountry(server, "200.1.2.3", "AR");

        ServiceResult current = new ServiceResult();
        sdk.services().discoverCurrentCountry(current).get();
        assertEquals("BR", current.await());
        ServiceResult other = new ServiceResult();
        sdk.services().discoverCountry("200.1.2.3", other).get();
        assertEquals("AR", other.await());

        long before = System.currentTimeMillis();
        ServiceResult dateTime = new ServiceResult();
        sdk.services().retrieveDateTime(dateTime).get();
        long at = ((Date) dateTime.await()).getTime();
        // The date is the server's, read between the two local clock readings.
        assertTrue(at >= before && at <= System.currentTimeMillis());
    }

    @Test
    public void servicesErrorsAndRefusedInput() throws Exception {
        start();
        ServiceResult unknown = new ServiceResult();
        // An address with no registered country ends in onError.
        sdk.services().discoverCountry("10.0.0.9", unknown).get();
        assertEquals("error", unknown.await());
        server.handle("/services/datetime", status(500));
        ServiceResult dateTime = new ServiceResult();
        sdk.services().retrieveDateTime(dateTime).get();
        assertEquals("error", dateTime.await());

        // A blank address and null listeners are refused without a call, so each count stays at 1.
        sdk.services().discoverCountry(" ", new ServiceResult()).get();
        sdk.services().discoverCurrentCountry(null).get();
        sdk.services().retrieveDateTime(null).get();
        assertEquals(1, server.received("/services/country").size());
        assertEquals(1, server.received("/services/datetime").size());
    }

    @Test
    public void configReadsTheManifest() {
        // The "id:" prefix is dropped from the sender id, leaving "123456".
        start("applicationSenderId", "id:123456", "custom.flag", "on");
        assertEquals(SdkTest.APPLICATION_KEY, sdk.config().getApplicationKey());
        assertEquals("123456", sdk.config().getGcmSenderId());
        assertTrue(sdk.config().isSandboxEnabled());
        assertEquals("on", sdk.config().getManifestMetadata("custom.flag"));
    }
}
