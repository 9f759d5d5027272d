package apiserver;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the API server's feedback, newsletter, promo-code, media and general services (part
 * of the ApiServer stand-in). Feedback and media attributions are added as received to the sending
 * install's record ("feedback", "media"); newsletter e-mails are kept in the order received. A
 * promo-code is valid only when the test registered it, and then answers the application data
 * registered with it. The country lookup answers from the addresses the test registered; a call
 * without an address is looked up as the caller's, which is always 127.0.0.1 since the server
 * binds the loopback only. The date-time is this server's clock.
 */
public final class ServicesEndpoints {

	private static final Map<ApiServer, State> STATES = new WeakHashMap<ApiServer, State>();

	private static final class State {
		final List<String> emails = new ArrayList<String>();
		final Map<String, String> promocodes = new HashMap<String, String>();
		final Map<String, String> countries = new HashMap<String, String>();
	}

	private ServicesEndpoints() {
	}

	/** Makes a promo-code valid, answering the given application data. */
	public static void registerPromocode(ApiServer server, String promocode, String applicationData) {
		synchronized (server) {
			state(server).promocodes.put(promocode, applicationData);
		}
	}

	/** Makes the country lookup of an address answer the given country code. */
	public static void registerCountry(ApiServer server, String ipAddress, String countryCode) {
		synchronized (server) {
			state(server).countries.put(ipAddress, countryCode);
		}
	}

	/** The newsletter e-mails received, oldest first. */
	public static List<String> emails(ApiServer server) {
		synchronized (server) {
			return new ArrayList<String>(state(server).emails);
		}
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

	static void register(final ApiServer server) {
		server.handle("/feedback/register", keptInInstall(server, "feedback"));
		server.handle("/media/track", keptInInstall(server, "media"));

		server.handle("/newsletter/subscribe", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				String email = call.text("email");
				if (email == null || email.trim().isEmpty()) {
					return ApiServer.Reply.status(400);
				}
				synchronized (server) {
					state(server).emails.add(email);
				}
				return ApiServer.Reply.status(200);
			}
		});

		server.handle("/promocode/validate", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				String promocode = call.query.get("promocode");
				if (promocode == null || promocode.isEmpty()) {
					return ApiServer.Reply.status(400);
				}
				Map<String, Object> answer = new HashMap<String, Object>();
				synchronized (server) {
					Map<String, String> promocodes = state(server).promocodes;
					answer.put("valid", promocodes.containsKey(promocode));
					answer.put("applicationData", promocodes.get(promocode));
				}
				return ApiServer.Reply.json(200, answer);
			}
		});

		server.handle("/services/country", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				String ipAddress = call.query.get("ip_address");
				String country;
				synchronized (server) {
					country = state(server).countries.get(ipAddress == null ? "127.0.0.1" : ipAddress);
				}
				if (country == null) {
					return ApiServer.Reply.status(404);
				}
				Map<String, String> answer = new HashMap<String, String>();
				answer.put("country", country);
				return ApiServer.Reply.json(200, answer);
			}
		});

		server.handle("/services/datetime", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				Map<String, Long> answer = new HashMap<String, Long>();
				answer.put("dateTime", System.currentTimeMillis());
				return ApiServer.Reply.json(200, answer);
			}
		});
	}

	/** Adds the received body to a list of the sending install's record; a body without an install id is refused. */
	private static ApiServer.Endpoint keptInInstall(final ApiServer server, final String list) {
		return new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				String appInstallId = call.text("appInstallId");
				if (appInstallId == null) {
					return ApiServer.Reply.status(400);
				}
				synchronized (server) {
					ObjectNode install = server.install(appInstallId);
					if (!install.has(list)) {
						install.putArray(list);
					}
					((ArrayNode) install.get(list)).add(call.json);
				}
				return ApiServer.Reply.status(200);
			}
		};
	}
}
