package com.zalveza.pluging_claro_kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.drabeza.kiwi.sdk.provider.purchase.sbs.Phone;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.CarrierBillingEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ActivityUnityConectorTest {

	private static final long PHONE = 5215512345678L;
	private static final String SUBSCRIBE = "{\"item\":\"kids_week\",\"phone\":\"" + PHONE + "\"}";

	private ApiServer server;
	private Application app;
	private ActivityUnityConector bridge;

	@Before
	public void startStore() {
		server = ApiServer.start();
		// The pincode SMS below is sent from this number.
		app = SdkTest.configure(server, "pinCodeOriginNumbers", "3344");
		bridge = new ActivityUnityConector(Robolectric.buildActivity(Activity.class).setup().get());
		bridge.unityAppStartStoreClaroKids("");
		// Starting the store starts services, which are run here before any test.
		SdkTest.runStartedServices();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** What Unity gets next on this method, running the UI thread meanwhile. */
	private static String reply(String method) throws InterruptedException {
		// Up to 200 × 50 ms = 10 s. Idling the main looper each time runs the replies posted to
		// it. Returns null when nothing came.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			UnityPlayer.Message message = UnityPlayer.awaitMessage(method, 0);
			if (message != null) {
				// Cleared so that a later call on the same method does not get this reply again.
				UnityPlayer.clear();
				assertEquals("GECallJavaPluginClaroKidsAndroid", message.object);
				return message.text;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Subscribes as Unity does, the phone getting the pincode by SMS from the carrier. */
	private String subscribe() throws InterruptedException {
		bridge.unityAppSubscribeStoreClaroKids(SUBSCRIBE);
		String pincode = null;
		// The pincode reaches the server only once the SDK has asked for it asynchronously. Wait
		// up to 100 × 50 ms = 5 s.
		for (int i = 0; i < 100 && (pincode = CarrierBillingEndpoints.pincode(server, PHONE)) == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull("no pincode sent", pincode);
		Phone.sms(app, "3344", "Your Kids code: " + pincode);
		return reply("appUnitySubscribeStoreClaroKids");
	}

	@Test
	public void paidPhoneSubscribesThenHasTheSubscriptionAndFindsItExisting() throws Exception {
		bridge.unityAppCheckSubscriptionStoreClaroKids("");
		// Before payment the phone has no subscriptions.
		assertEquals("[]", reply("appUnityCheckSubscriptionStoreClaroKids"));
		CarrierBillingEndpoints.markPaid(server, PHONE);

		assertEquals("ok", subscribe());
		bridge.unityAppCheckSubscriptionStoreClaroKids("");
		String subscriptions = reply("appUnityCheckSubscriptionStoreClaroKids");
		assertTrue(subscriptions, subscriptions.contains("sku=kids_week") && subscriptions.contains("ACTIVE"));
		// Subscribing again to the same item gives "exist".
		assertEquals("exist", subscribe());
	}

	@Test
	public void unpaidPhoneHasNoCredit() throws Exception {
		assertEquals("NO_SUFFICIENT_CREDIT", subscribe());
	}

	@Test
	public void offlinePhoneIsToldSo() throws Exception {
		// With the phone offline, the reply is "error_internet" and no pincode is waited for.
		Phone.offline(app);
		bridge.unityAppSubscribeStoreClaroKids(SUBSCRIBE);
		assertEquals("error_internet", reply("appUnitySubscribeStoreClaroKids"));
	}
}
