package com.zalveza.pluging_naranya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import io.npay.activity.NPay;
import io.npay.catalog.NPayCatalogItem;
import io.npay.hub.service_detail.ServiceDetailItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityUnityConectorTest {

	private static final String SUBSCRIBE = "{\"id_service\":\"srv_1\",\"keyword\":\"KIDS\",\"media\":\"app\"}";

	private ActivityUnityConector bridge;

	@Before
	public void startStore() {
		// This static state lasts between tests and is reset by hand here.
		UnityPlayer.clear();
		NPay.reset();
		// The amount 1000 and interval "week" are what the detail reply below is checked against.
		NPay.registerService("srv_1", new ServiceDetailItem("Kids Club", "Weekly games", "MX", "Telcel", 1000, 862,
				138, "week", 1, 7, "MXN", "ref_1", 1, "subscription"));
		NPay.registerCatalogItem(new NPayCatalogItem("item_1", "rate_1", "gems_100", "100 gems", "A bag of gems", 1,
				"$1.00", "$17.00 MXN", true));
		NPay.registerCatalogItem(new NPayCatalogItem("item_2", "rate_2", "no_ads", "No ads", "Removes the ads", 2,
				"$2.00", "$34.00 MXN", false));
		bridge = new ActivityUnityConector(Robolectric.buildActivity(Activity.class).setup().get());
		bridge.unityAppStartStoreNaranya("");
	}

	private static String reply(String method) throws InterruptedException {
		// Replies are posted to the main looper, so one idle delivers all pending ones before they
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		UnityPlayer.Message message = UnityPlayer.awaitMessage(method, 0);
		assertEquals("GECallJavaPluginNaranyaCustomAndroid", message.object);
		return message.text;
	}

	private static JSONObject json(String method) throws Exception {
		return new JSONObject(reply(method));
	}

	private static String ids(String idSubscription) {
		return "{\"id_service\":\"srv_1\",\"id_subscription\":\"" + idSubscription + "\"}";
	}

	@Test
	public void listsServicesAndServiceDetail() throws Exception {
		// Replies are looked up by method name, so both calls can be made before either reply is
		// read.
		bridge.unityAppListServicesStoreNaranya("");
		bridge.unityAppInfoItemStoreNaranya("srv_1");

		JSONArray services = new JSONArray(reply("appUnityListServicesStoreNaranya"));
		assertEquals(1, services.length());
		assertEquals("srv_1", services.getJSONObject(0).getString("idService"));
		assertEquals("Kids Club", services.getJSONObject(0).getString("name"));
		JSONObject detail = json("appUnityInfoItemStoreNaranya");
		assertEquals("Telcel", detail.getString("carrier"));
		assertEquals("1000", detail.getString("amount"));
		assertEquals("week", detail.getString("interval"));
	}

	@Test
	public void paidSubscriptionIsCreatedReadVerifiedCheckedAndCancelled() throws Exception {
		// Only a paid service subscribes as "active". An unpaid one gives "cancel".
		NPay.markPaid("srv_1");

		bridge.unityAppSubscribeStoreNaranya(SUBSCRIBE);
		JSONObject created = json("appUnitySubscribeStoreNaranya");
		assertEquals("active", created.getString("status"));
		assertEquals("srv_1", created.getString("service_id"));
		String id = created.getString("subscription_id");

		bridge.unityAppInfoItemSubscriptionStoreNaranya(ids(id));
		assertEquals(id, json("appUnityInfoItemSubscriptionStoreNaranya").getString("subscription_id"));
		bridge.unityAppVerifySubscriptionStoreNaranya("srv_1");
		assertEquals("srv_1", json("appUnityVerifySubscriptionStoreNaranya").getString("service_id"));
		bridge.unityAppGetIdSubscriptionAndStatus("srv_1");
		JSONObject status = json("appUnityGetIdSubscriptionAndStatus");
		assertEquals(id, status.getString("id_subscription"));
		assertEquals("active", status.getString("status"));

		bridge.unityAppCancelSubscriptionStoreNaranya(ids(id));
		JSONObject cancelled = json("appUnityCancelSubscriptionStoreNaranya");
		assertEquals("cancelled", cancelled.getString("status"));
		assertEquals(id, cancelled.getString("subscription_id"));
		bridge.unityAppVerifySubscriptionStoreNaranya("srv_1");
		// After cancelling, verifying gives "false", as for a service with no subscription.
		assertEquals("false", reply("appUnityVerifySubscriptionStoreNaranya"));
	}

	@Test
	public void paidPurchaseIsListedAmongPurchasedNonConsumables() throws Exception {
		// Paid by its sku, so the purchase is "approved".
		NPay.markPaid("no_ads");

		bridge.unityAppPurchaseItemInAppStoreNaranya("no_ads");
		JSONObject checkout = json("appUnityPurchaseItemInAppStoreNaranya");
		assertEquals("no_ads", checkout.getString("sku"));
		assertEquals("approved", checkout.getString("status"));

		bridge.unityAppListItemsInAppStoreNaranya("");
		JSONArray items = new JSONArray(reply("appUnityListItemsInAppStoreNaranya"));
		assertEquals(2, items.length());
		// Items are listed in the order they were registered: item 0 is the consumable "gems_100",
		// with its local price.
		assertEquals("$17.00 MXN", items.getJSONObject(0).getString("local_price"));
		assertTrue(items.getJSONObject(0).getBoolean("isconsumable"));
		assertFalse(items.getJSONObject(0).getBoolean("ispurchased"));
		bridge.unityAppListItemsInAppNonConsumablePurchaseStoreNaranya("");
		JSONArray owned = new JSONArray(reply("appUnityListItemsInAppNonConsumablePurchaseStoreNaranya"));
		// Only the non-consumable that was paid for is listed as owned.
		assertEquals(1, owned.length());
		assertEquals("no_ads", owned.getJSONObject(0).getString("sku"));
		assertTrue(owned.getJSONObject(0).getBoolean("ispurchased"));
	}

	@Test
	public void badJsonSendsErrorSystemToTheReplyMethod() throws Exception {
		bridge.unityAppInfoItemSubscriptionStoreNaranya("{bad");
		// Valid JSON lacking the keyword and media also gives "error_system", as unreadable JSON
		// does.
		bridge.unityAppSubscribeStoreNaranya("{\"id_service\":\"srv_1\"}");
		bridge.unityAppCancelSubscriptionStoreNaranya("not json");

		assertEquals("error_system", reply("appUnityInfoItemSubscriptionStoreNaranya"));
		assertEquals("error_system", reply("appUnitySubscribeStoreNaranya"));
		assertEquals("error_system", reply("appUnityCancelSubscriptionStoreNaranya"));
	}

	@Test
	public void unpaidSubscriptionAndPurchaseAreCancelled() throws Exception {
		bridge.unityAppSubscribeStoreNaranya(SUBSCRIBE);
		bridge.unityAppPurchaseItemInAppStoreNaranya("gems_100");

		assertEquals("cancel", reply("appUnitySubscribeStoreNaranya"));
		assertEquals("cancel", reply("appUnityPurchaseItemInAppStoreNaranya"));
	}

	@Test
	public void unknownSubscriptionGivesErrorFalseAndEmptyStatus() throws Exception {
		bridge.unityAppInfoItemSubscriptionStoreNaranya(ids("sub_9"));
		bridge.unityAppCancelSubscriptionStoreNaranya(ids("sub_9"));
		bridge.unityAppVerifySubscriptionStoreNaranya("srv_1");
		bridge.unityAppGetIdSubscriptionAndStatus("srv_1");

		assertEquals("error", reply("appUnityInfoItemSubscriptionStoreNaranya"));
		assertEquals("error", reply("appUnityCancelSubscriptionStoreNaranya"));
		assertEquals("false", reply("appUnityVerifySubscriptionStoreNaranya"));
		// With no subscription, the status is an empty JSON object.
		assertEquals("{}", reply("appUnityGetIdSubscriptionAndStatus"));
	}
}
