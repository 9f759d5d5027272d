package example;

import android.app.Activity;

import com.drabeza.kiwi.sdk.api.KiwiAnalytics;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.Event;
import com.drabeza.kiwi.sdk.api.model.EventType;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/**
 * The SDK as an app uses it, against the API server stand-in: build it, track a session and a few
 * events, flush, let the sync service run, and print what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void trackEvents() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            // The app's manifest meta-data: application key, sandbox endpoint = the stand-in.
            SdkTest.configure(server);
            KiwiSDK sdk = SdkTest.build();
            KiwiAnalytics analytics = sdk.analytics();

            Activity activity = Robolectric.buildActivity(Activity.class).get();
            analytics.startSession(activity);
            // Both ways of tracking are used: an Event carrying a payload, and a bare event type.
            analytics.track(new Event().withEventType(EventType.PUSH_RECEIVED).addToPayload("campaign", "spring"));
            analytics.track(EventType.PUSH_RECEIVED);
            analytics.stopSession(activity);

            // Flush first, then run the services it started. Only after that do the events reach
            // the server and appear in received("/event").
            sdk.flush();
            SdkTest.runStartedServices();

            for (ApiServer.Call call : server.received("/event")) {
                System.out.println("Server received " + call.method + " /event as " + call.header("Content-Type"));
                System.out.println(call.json);
            }
        } finally {
            // The server is stopped in finally so its port and threads are released even if a step
            // above throws.
            server.stop();
        }
    }
}
