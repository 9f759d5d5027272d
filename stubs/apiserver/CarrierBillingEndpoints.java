package apiserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the carrier billing server (part of the ApiServer stand-in); it bills no phone. Auth
 * keeps a fresh random pincode for the number, which the phone would get by SMS: a test reads it
 * with pincode() and delivers it as that SMS. Subscribe checks the pincode (single use; a wrong one
 * is INVALID_PINCODE), then answers NO_SUFFICIENT_CREDIT unless a test's own call to markPaid
 * marks the number paid. A paid number gets one created subscription for the sku, stored in the
 * "subscriptions" of the install that asked, and restored the next time (restore finds it too).
 */
public final class CarrierBillingEndpoints {

	private static final class State {
		final Map<Long, String> pincodes = new HashMap<Long, String>();
		final Set<Long> paid = new HashSet<Long>();
		final Map<String, ObjectNode> subscriptions = new HashMap<String, ObjectNode>();
		// Apart from the ids of the billing stand-in.
		long nextId = 1000001;
	}

	private static final Map<ApiServer, State> STATES = new WeakHashMap<ApiServer, State>();
	private static final SecureRandom RANDOM = new SecureRandom();

	private CarrierBillingEndpoints() {
	}

	/** The pincode last sent to this number, or null. */
	public static String pincode(ApiServer server, long msisdn) {
		State state = state(server);
		synchronized (state) {
			return state.pincodes.get(msisdn);
		}
	}

	/** Marks a number as having credit on this server. */
	public static void markPaid(ApiServer server, long msisdn) {
		State state = state(server);
		synchronized (state) {
			state.paid.add(msisdn);
		}
	}

	static void register(final ApiServer server) {
		final State state = state(server);

		server.handle("/subscription/carrierBilling/auth", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				Long msisdn = msisdn(call);
				if (msisdn == null) {
					return reply(400, "INVALID_PARAMETER", "msisdn is missing");
				}
				synchronized (state) {
					state.pincodes.put(msisdn, String.format("%04d", RANDOM.nextInt(10000)));
				}
				return reply(200, "PINCODE_SENT_SUCCESSFULLY", "Pincode sent to " + msisdn);
			}
		});

		server.handle("/subscription/carrierBilling/subscribe", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				Long msisdn = msisdn(call);
				String sku = call.text("sku");
				if (msisdn == null || sku == null) {
					return reply(400, "INVALID_PARAMETER", "msisdn or sku is missing");
				}
				synchronized (state) {
					String pincode = state.pincodes.get(msisdn);
					if (pincode == null) {
						return reply(400, "NO_PINCODE_FOUND", "No pincode was sent to " + msisdn);
					}
					if (!pincode.equals(call.text("pincode"))) {
						return reply(400, "INVALID_PINCODE", "Wrong pincode");
					}
					state.pincodes.remove(msisdn);

					ObjectNode subscription = state.subscriptions.get(msisdn + "/" + sku);
					String status = "SUBSCRIPTION_RESTORED";
					if (subscription == null) {
						if ("RESTORE".equals(call.text("method"))) {
							return reply(404, "NO_SUBSCRIPTION_FOUND", "No subscription to restore");
						}
						if (!state.paid.contains(msisdn)) {
							return reply(402, "NO_SUFFICIENT_CREDIT", "Not enough credit");
						}
						subscription = ApiServer.MAPPER.createObjectNode();
						subscription.put("id", state.nextId++);
						subscription.put("sku", sku);
						subscription.put("subscriptionStatus", "ACTIVE");
						state.subscriptions.put(msisdn + "/" + sku, subscription);
						status = "SUBSCRIPTION_CREATED";
					}
					ArrayNode held = (ArrayNode) server.install(call.text("appInstallId")).get("subscriptions");
					if (!contains(held, subscription)) {
						held.add(subscription);
					}
					ObjectNode body = ApiServer.MAPPER.createObjectNode();
					body.put("status", status);
					body.put("message", status.toLowerCase());
					body.put("subscription", subscription);
					return ApiServer.Reply.json(200, body);
				}
			}
		});
	}

	private static Long msisdn(ApiServer.Call call) {
		JsonNode node = call.json == null ? null : call.json.get("msisdn");
		return node == null || !node.isNumber() ? null : node.asLong();
	}

	private static boolean contains(ArrayNode subscriptions, ObjectNode subscription) {
		for (JsonNode held : subscriptions) {
			if (subscription.get("id").equals(held.get("id"))) {
				return true;
			}
		}
		return false;
	}

	private static ApiServer.Reply reply(int httpStatus, String status, String message) throws Exception {
		ObjectNode body = ApiServer.MAPPER.createObjectNode();
		body.put("status", status);
		body.put("message", message);
		return ApiServer.Reply.json(httpStatus, body);
	}

	private static State state(ApiServer server) {
		synchronized (STATES) {
			State state = STATES.get(server);
			if (state == null) {
				state = new State();
				STATES.put(server, state);
			}
			return state;
		}
	}
}
