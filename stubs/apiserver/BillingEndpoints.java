package apiserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the API server's billing service (part of the ApiServer stand-in); it checks no
 * store. A receipt is unpaid (an invalid subscription, an INVALID_PURCHASE) unless a test's own
 * call to markPaid marks it paid, and failNext makes the next billing call answer an HTTP error. A
 * paid subscription receipt registered or restored becomes one subscription, stored in the
 * "subscriptions" of the install that sent it, which is what its profile shows and sync answers.
 */
public final class BillingEndpoints {

	private static final class State {
		final Set<String> paid = new HashSet<String>();
		final Map<String, ObjectNode> subscriptionsByReceipt = new HashMap<String, ObjectNode>();
		int failStatus;
		long nextId = 1;
	}

	private static final Map<ApiServer, State> STATES = new WeakHashMap<ApiServer, State>();

	private BillingEndpoints() {
	}

	/** Marks a receipt paid on this server. */
	public static void markPaid(ApiServer server, String receiptData) {
		State state = state(server);
		synchronized (state) {
			state.paid.add(receiptData);
		}
	}

	/** The next billing call on this server answers this HTTP status (such as 500) and does nothing. */
	public static void failNext(ApiServer server, int httpStatus) {
		State state = state(server);
		synchronized (state) {
			state.failStatus = httpStatus;
		}
	}

	static void register(final ApiServer server) {
		final State state = state(server);

		server.handle("/subscription/register", subscriptionEndpoint(server, state, "REGISTERED"));
		server.handle("/subscription/restore", subscriptionEndpoint(server, state, "RESTORED"));

		server.handle("/subscription/sync", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				synchronized (state) {
					if (state.failStatus != 0) {
						return failure(state);
					}
					for (ObjectNode subscription : state.subscriptionsByReceipt.values()) {
						if (subscription.get("id").asText().equals(call.query.get("subscription_id"))) {
							return ApiServer.Reply.json(200, subscription);
						}
					}
					return ApiServer.Reply.status(404);
				}
			}
		});

		server.handle("/purchase/register", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				synchronized (state) {
					if (state.failStatus != 0) {
						return failure(state);
					}
					boolean paid = state.paid.contains(call.text("receiptData"));
					ObjectNode body = ApiServer.MAPPER.createObjectNode();
					body.put("status", paid ? "SUCCESS" : "INVALID_PURCHASE");
					body.put("message", paid ? "registered" : "receipt is not paid");
					body.put("externalTransactionId", call.text("externalTransactionId"));
					return ApiServer.Reply.json(200, body);
				}
			}
		});
	}

	private static ApiServer.Endpoint subscriptionEndpoint(final ApiServer server, final State state,
			final String paidStatus) {
		return new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				synchronized (state) {
					if (state.failStatus != 0) {
						return failure(state);
					}
					String receipt = call.text("receiptData");
					ObjectNode body = ApiServer.MAPPER.createObjectNode();
					if (!state.paid.contains(receipt)) {
						body.put("status", "INVALID_SUBSCRIPTION");
						return ApiServer.Reply.json(200, body);
					}
					ObjectNode subscription = state.subscriptionsByReceipt.get(receipt);
					if (subscription == null) {
						subscription = ApiServer.MAPPER.createObjectNode();
						subscription.put("id", state.nextId++);
						subscription.put("sku", call.text("sku"));
						subscription.put("subscriptionStatus", "ACTIVE");
						state.subscriptionsByReceipt.put(receipt, subscription);
					}
					ArrayNode held = (ArrayNode) server.install(call.text("appInstallId")).get("subscriptions");
					if (!contains(held, subscription)) {
						held.add(subscription);
					}
					body.put("status", paidStatus);
					body.put("subscription", subscription);
					return ApiServer.Reply.json(200, body);
				}
			}
		};
	}

	private static boolean contains(ArrayNode subscriptions, ObjectNode subscription) {
		for (JsonNode held : subscriptions) {
			if (held.get("id").equals(subscription.get("id"))) {
				return true;
			}
		}
		return false;
	}

	private static ApiServer.Reply failure(State state) {
		ApiServer.Reply reply = ApiServer.Reply.status(state.failStatus);
		state.failStatus = 0;
		return reply;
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
