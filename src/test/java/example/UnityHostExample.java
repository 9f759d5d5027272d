package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.drabeza.kiwi.sdk.provider.purchase.sbs.Phone;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;
import com.unity3d.player.UnityPlayer;

import io.npay.activity.NPay;
import io.npay.catalog.NPayCatalogItem;
import io.npay.hub.service_detail.ServiceDetailItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.CarrierBillingEndpoints;

/**
 * Plays the Unity host: creates an Activity, constructs the bridges and calls their unityApp*
 * methods as a Unity script would, then prints every message that Unity would receive.
 * Run: mvn -o test -Dtest=example.UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		// The SDK's meta-data in the host app's manifest: the carrier-billing store talks to the API
		// server stand-in, and pincodes come by SMS from the carrier's number 3344.
		ApiServer server = ApiServer.start();
		Application app = SdkTest.configure(server, "pinCodeOriginNumbers", "3344");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		com.zalveza.plugingeneral.ActivityUnityConector general =
				new com.zalveza.plugingeneral.ActivityUnityConector(activity);
		general.appUnitySendStatusPhoneCall("IDLE");
		general.unityAppGetPhoneNumber("");
		general.unityAppGetFreeDiskspace("false");
		general.unityAppWriteSharedPreferencesPluginGeneral("best_score", "4200");
		general.unityAppReadSharedPreferencesPluginGeneral("best_score");
		general.unityAppOpenAPPPluginGeneral("com.example.puzzle");
		general.unityAppDestroy("");
		// Runs the UI work these calls posted, so their replies are in UnityPlayer before the next
		// bridge starts.
		idle();

		// The NPay store of this example: one service and two items; the service and the
		// non-consumable item are paid, the gems are not.
		NPay.registerService("srv_kids", new ServiceDetailItem("Kids Club", "New games every week", "MX",
				"Telcel", 1000, 862, 138, "week", 1, 7, "MXN", "ref_kids", 1, "subscription"));
		NPay.registerCatalogItem(new NPayCatalogItem("item_gems", "rate_gems", "gems_100", "100 gems",
				"A bag of gems", 1, "$1.00", "$17.00 MXN", true));
		NPay.registerCatalogItem(new NPayCatalogItem("item_ads", "rate_ads", "no_ads", "No ads",
				"Removes the ads", 2, "$2.00", "$34.00 MXN", false));
		// Only srv_kids and no_ads are paid. The gems stay unpaid.
		NPay.markPaid("srv_kids");
		NPay.markPaid("no_ads");

		com.zalveza.pluging_naranya.ActivityUnityConector naranya =
				new com.zalveza.pluging_naranya.ActivityUnityConector(activity);
		naranya.unityAppStartStoreNaranya("");
		naranya.unityAppListServicesStoreNaranya("");
		naranya.unityAppInfoItemStoreNaranya("srv_kids");
		naranya.unityAppSubscribeStoreNaranya("{\"id_service\":\"srv_kids\",\"keyword\":\"KIDS\",\"media\":\"app\"}");
		idle();
		// As the Unity script does, take the subscription id out of the subscribe reply.
		String subscribed = UnityPlayer.awaitMessage("appUnitySubscribeStoreNaranya", 0).text;
		// This service-and-subscription JSON is reused below for both the info and the cancel
		// calls.
		String ids = "{\"id_service\":\"srv_kids\",\"id_subscription\":\""
				+ new JSONObject(subscribed).getString("subscription_id") + "\"}";
		naranya.unityAppInfoItemSubscriptionStoreNaranya(ids);
		naranya.unityAppVerifySubscriptionStoreNaranya("srv_kids");
		naranya.unityAppGetIdSubscriptionAndStatus("srv_kids");
		naranya.unityAppCancelSubscriptionStoreNaranya(ids);
		// This is not valid JSON: it has no closing brace and unquoted names. The bridge's answer
		// to it shows up among the printed messages.
		naranya.unityAppInfoItemSubscriptionStoreNaranya("{id_service: srv_kids");
		naranya.unityAppListItemsInAppStoreNaranya("");
		naranya.unityAppPurchaseItemInAppStoreNaranya("gems_100");
		naranya.unityAppPurchaseItemInAppStoreNaranya("no_ads");
		naranya.unityAppListItemsInAppNonConsumablePurchaseStoreNaranya("");
		idle();

		// The carrier-billing store: the phone's number has credit on the stand-in.
		long phone = 5215512345678L;
		CarrierBillingEndpoints.markPaid(server, phone);
		com.zalveza.pluging_claro_kids.ActivityUnityConector claro =
				new com.zalveza.pluging_claro_kids.ActivityUnityConector(activity);
		claro.unityAppStartStoreClaroKids("");
		SdkTest.runStartedServices();
		claro.unityAppCheckSubscriptionStoreClaroKids("");
		// awaitMessages counts every message ever received on the method. The later check on this
		// method therefore waits for 2, not 1.
		awaitMessages("appUnityCheckSubscriptionStoreClaroKids", 1);
		claro.unityAppSubscribeStoreClaroKids("{\"item\":\"kids_week\",\"phone\":\"" + phone + "\"}");
		// The carrier sends the pincode by SMS; the phone hands it to the SDK.
		String pincode = null;
		// Polls up to 100 times, 50 ms apart (about 5 s), for the pincode the subscribe request
		// produced. If none arrives, pincode stays null and the SMS carries "null".
		for (int i = 0; i < 100 && (pincode = CarrierBillingEndpoints.pincode(server, phone)) == null; i++) {
			Thread.sleep(50);
		}
		// The sender must be "3344", the number given as pinCodeOriginNumbers when configuring.
		Phone.sms(app, "3344", "Your Kids code: " + pincode);
		awaitMessages("appUnitySubscribeStoreClaroKids", 1);
		claro.unityAppCheckSubscriptionStoreClaroKids("");
		awaitMessages("appUnityCheckSubscriptionStoreClaroKids", 2);
		server.stop();

		System.out.println("Unity received:");
		for (UnityPlayer.Message message : UnityPlayer.messages()) {
			System.out.println("  " + message);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the UI thread until Unity has received this many messages on the method. */
	private static void awaitMessages(String method, int count) throws InterruptedException {
		// Gives up after 200 rounds of 50 ms (about 10 s) without failing. The caller then goes on
		// as if the messages had come.
		for (int i = 0; i < 200; i++) {
			idle();
			int received = 0;
			for (UnityPlayer.Message message : UnityPlayer.messages()) {
				received += message.method.equals(method) ? 1 : 0;
			}
			if (received >= count) {
				return;
			}
			Thread.sleep(50);
		}
	}
}
