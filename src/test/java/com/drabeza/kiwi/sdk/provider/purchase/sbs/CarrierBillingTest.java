package com.drabeza.kiwi.sdk.provider.purchase.sbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPurchaseSbs;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl.KiwiPurchaseSbsImpl;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl.NullKiwiPurchaseSbsImpl;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthenticatedCarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.BaseSbsResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.BaseSubscribeRequest.SubscribeMethod;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeResponse;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import apiserver.CarrierBillingEndpoints;

/**
 * Runs the carrier billing flows against a local ApiServer that is started fresh for each test and
 * stopped after it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierBillingTest {

	static final long PHONE = 5215512345678L;
	/**
	 * The SDK reads a pincode only from SMS sent by a number in pinCodeOriginNumbers. That list
	 * holds this one, so a message from "9999" is ignored.
	 */
	static final String CARRIER = "3344";
	private static final String SUBSCRIBE = "/subscription/carrierBilling/subscribe";

	private ApiServer server;
	private Application app;
	private KiwiPurchaseSbs sbs;

	/** Records how an operation ended: "onSuccess STATUS", "onError STATUS", "onTimeout" or "onNetworkUnavailable". */
	static class Result<T> implements CarrierBillingOperationCallbackListener<T> {
		/**
		 * A queue keeps every end in order. This lets one listener be reused across calls, with
		 * each await taking the next end.
		 */
		final BlockingQueue<String> ends = new LinkedBlockingQueue<String>();
		/**
		 * Callbacks can arrive on a thread other than the test's, so the field is volatile to make
		 * the stored response visible to the test.
		 */
		volatile T response;

		public void onSuccess(T response) {
			this.response = response;
			ends.add("onSuccess " + status(response));
		}

		public void onError(T response) {
			ends.add("onError " + status(response));
		}

		public void onNetworkUnavailable() {
			ends.add("onNetworkUnavailable");
		}

		public void onTimeout() {
			ends.add("onTimeout");
		}

		/**
		 * Returns null after 10 seconds with no end, so a missing callback fails the assertion
		 * instead of hanging the test.
		 */
		String await() throws InterruptedException {
			return ends.poll(10, TimeUnit.SECONDS);
		}

		private static Object status(Object response) {
			// A response that is not a BaseSbsResponse, such as a ResponseStatus, is used as it
			// is. That is how "onSuccess PINCODE_SENT_SUCCESSFULLY" is formed.
			return response instanceof BaseSbsResponse ? ((BaseSbsResponse) response).getStatus() : response;
		}
	}

	/**
	 * The ...WithAuthentication calls take this listener type. It records ends exactly as Result
	 * does.
	 */
	static class AuthResult<T extends BaseSbsResponse> extends Result<T>
			implements AuthenticatedCarrierBillingOperationCallbackListener<T> {
	}

	@Before
	public void start() {
		server = ApiServer.start();
		// A comma-separated list, so SMS from both "1111" and CARRIER count as pincode messages.
		app = SdkTest.configure(server, "pinCodeOriginNumbers", "1111," + CARRIER);
		sbs = KiwiPurchaseSbsImpl.getInstance(app, SdkTest.build());
	}

	@After
	public void stop() {
		server.stop();
	}

	static SubscribeRequest subscribe() {
		return new SubscribeRequest(SubscribeMethod.SUBSCRIBE).withAppInstallId("install-1").withUserId("user-1")
				.withSku("kids_week").withCarrierId(9L).withMsisdn(PHONE);
	}

	/** The pincode that the stand-in has just sent to the phone. */
	static String awaitPincode(ApiServer server) throws InterruptedException {
		String pincode = null;
		// The pincode is sent asynchronously after the request. Polls up to 100 times, 50 ms
		// apart, which is about 5 seconds.
		for (int i = 0; i < 100 && (pincode = CarrierBillingEndpoints.pincode(server, PHONE)) == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull("no pincode sent", pincode);
		return pincode;
	}

	@Test
	public void paidNumberSubscribesWithThePincodeFromSmsAndRestoresIt() throws Exception {
		CarrierBillingEndpoints.markPaid(server, PHONE);
		AuthResult<SubscribeResponse> subscribed = new AuthResult<SubscribeResponse>();
		sbs.subscribeWithAuthentication(subscribe(), 5, subscribed);
		String pincode = awaitPincode(server);
		// Sent only after the pincode exists; the SDK takes the code from this text.
		Phone.sms(app, CARRIER, "Your Kids code: " + pincode);

		assertEquals("onSuccess SUBSCRIPTION_CREATED", subscribed.await());
		assertEquals("kids_week", subscribed.response.getSubscription().getSku());
		// The code read from the SMS is the one that reaches the subscribe endpoint.
		assertEquals(pincode, server.received(SUBSCRIBE).get(0).text("pincode"));

		AuthResult<RestoreSubscriptionResponse> restored = new AuthResult<RestoreSubscriptionResponse>();
		sbs.restoreSubscriptionWithAuthentication(new RestoreSubscriptionRequest().withSku("kids_week")
				.withAppInstallId("install-2"), PHONE, 5, restored);
		Phone.sms(app, CARRIER, "Your Kids code: " + awaitPincode(server));
		assertEquals("onSuccess SUBSCRIPTION_RESTORED", restored.await());
	}

	@Test
	public void unpaidNumberHasNoCredit() throws Exception {
		AuthResult<SubscribeResponse> subscribed = new AuthResult<SubscribeResponse>();
		sbs.subscribeWithAuthentication(subscribe(), 5, subscribed);
		Phone.sms(app, CARRIER, "Your Kids code: " + awaitPincode(server));

		// The number was never marked paid, so the server refuses for credit.
		assertEquals("onError NO_SUFFICIENT_CREDIT", subscribed.await());
	}

	@Test
	public void pincodeEnteredByTheUserSubscribesAndRestoresOnlyWhenRight() throws Exception {
		CarrierBillingEndpoints.markPaid(server, PHONE);
		Result<ResponseStatus> sent = new Result<ResponseStatus>();
		sbs.requestPincode(subscribe(), sent);
		assertEquals("onSuccess PINCODE_SENT_SUCCESSFULLY", sent.await());
		String pincode = awaitPincode(server);

		Result<SubscribeResponse> subscribed = new Result<SubscribeResponse>();
		// A wrong code that surely differs from the real one: "0000", or "0001" when the real one
		// is "0000".
		sbs.subscribeWithPincode(subscribe(), pincode.equals("0000") ? "0001" : "0000", subscribed);
		assertEquals("onError INVALID_PINCODE", subscribed.await());
		// The same listener is reused; await takes the next end from its queue.
		sbs.subscribeWithPincode(subscribe(), pincode, subscribed);
		assertEquals("onSuccess SUBSCRIPTION_CREATED", subscribed.await());

		sbs.requestPincode(subscribe(), sent);
		assertEquals("onSuccess PINCODE_SENT_SUCCESSFULLY", sent.await());
		Result<RestoreSubscriptionResponse> restored = new Result<RestoreSubscriptionResponse>();
		sbs.restoreSubscriptionWithPinCode(new RestoreSubscriptionRequest().withSku("kids_week").withMsisdn(PHONE),
				awaitPincode(server), 5, restored);
		assertEquals("onSuccess SUBSCRIPTION_RESTORED", restored.await());
	}

	@Test
	public void withoutThePincodeFromTheCarrierTheWaitTimesOut() throws Exception {
		AuthResult<SubscribeResponse> subscribed = new AuthResult<SubscribeResponse>();
		sbs.subscribeWithAuthentication(subscribe(), 2, subscribed);
		// The sender is not in pinCodeOriginNumbers, so the code is never read and no subscribe
		// call is made.
		Phone.sms(app, "9999", "Your Kids code: " + awaitPincode(server));

		assertEquals("onTimeout", subscribed.await());
		assertTrue(server.received(SUBSCRIBE).isEmpty());
	}

	@Test
	public void offlineDeviceOrUnreachableServerEndsWithoutSubscribing() throws Exception {
		AuthResult<SubscribeResponse> offline = new AuthResult<SubscribeResponse>();
		Phone.offline(app);
		sbs.subscribeWithAuthentication(subscribe(), 5, offline);
		assertEquals("onNetworkUnavailable", offline.await());

		// With the permission denied, the disconnected state set above no longer ends the call as
		// onNetworkUnavailable. The stopped server then ends it with UNKNOWN_ERROR.
		Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		server.stop();
		AuthResult<SubscribeResponse> unreachable = new AuthResult<SubscribeResponse>();
		sbs.subscribeWithAuthentication(subscribe(), 5, unreachable);
		assertEquals("onError UNKNOWN_ERROR", unreachable.await());
	}

	@Test
	public void sdkThatDidNotStartGivesTheNullCarrierBilling() {
		// An applicationKey that is not a UUID keeps the SDK from starting, so getInstance gives
		// the null implementation.
		Application app = SdkTest.configure(server, "applicationKey", "not-a-uuid");
		assertTrue(KiwiPurchaseSbsImpl.getInstance(app, SdkTest.build()) instanceof NullKiwiPurchaseSbsImpl);
	}
}
