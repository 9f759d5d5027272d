package apiserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the API server's user endpoints (part of the ApiServer stand-in). Each install's
 * record keeps the user and app install id it was installed with, its user info (scenario id,
 * tags), scenario, shared and private settings and subscriptions; what a test puts there is what
 * the profile answers with. An install answers with the app install id of its record's user info,
 * so a test that sets another one there sees the SDK adopt it. The validation answers
 * NEED_FIX_USER_ID with the recorded user when another user id is given.
 */
final class UserEndpoints {

	private UserEndpoints() {
	}

	static void register(final ApiServer server) {
		server.handle("/user/install", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				String appInstallId = call.text("appInstallId");
				if (appInstallId == null) {
					return ApiServer.Reply.status(400);
				}
				synchronized (server) {
					ObjectNode record = server.install(appInstallId);
					if (!record.has("userId") && call.text("userId") != null) {
						record.put("userId", call.text("userId"));
					}
					String recordedId = userInfo(record, appInstallId).get("appInstallId").asText();
					if (!recordedId.equals(appInstallId)) {
						server.install(recordedId).putAll(record);
					}
					return ApiServer.Reply.json(200, profile(record, appInstallId, null));
				}
			}
		});
		server.handle("/user/profile", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				String appInstallId = call.query.get("app_install_id");
				if (appInstallId == null) {
					return ApiServer.Reply.status(400);
				}
				synchronized (server) {
					ObjectNode profile = profile(server.install(appInstallId), appInstallId, call.query.get("q"));
					return profile == null ? ApiServer.Reply.status(400) : ApiServer.Reply.json(200, profile);
				}
			}
		});
		server.handle("/user/profile/update", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				String appInstallId = call.text("appInstallId");
				if (appInstallId == null || !(call.json instanceof ObjectNode)) {
					return ApiServer.Reply.status(400);
				}
				synchronized (server) {
					ObjectNode record = server.install(appInstallId);
					record.with("profileUpdates").putAll((ObjectNode) call.json);
					if (call.json.has("scenarioId")) {
						userInfo(record, appInstallId).put("scenarioId", call.json.get("scenarioId"));
					}
				}
				return ApiServer.Reply.status(200);
			}
		});
		settings(server, "/user/settings/shared/update", "sharedSettings");
		settings(server, "/user/settings/private/update", "privateSettings");
		server.handle("/tags/set", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				String appInstallId = call.text("appInstallId");
				if (appInstallId == null) {
					return ApiServer.Reply.status(400);
				}
				synchronized (server) {
					ObjectNode userInfo = userInfo(server.install(appInstallId), appInstallId);
					userInfo.remove("tags");
					if (call.json.has("tags")) {
						userInfo.put("tags", call.json.get("tags"));
					}
				}
				return ApiServer.Reply.status(200);
			}
		});
		server.handle("/user/app_install/validate", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				String userId = call.query.get("user_id");
				String appInstallId = call.query.get("app_install_id");
				if (userId == null || appInstallId == null) {
					return ApiServer.Reply.status(400);
				}
				ObjectNode answer = ApiServer.MAPPER.createObjectNode();
				synchronized (server) {
					JsonNode recorded = server.install(appInstallId).get("userId");
					if (recorded != null && !recorded.asText().equals(userId)) {
						answer.put("status", "NEED_FIX_USER_ID");
						answer.put("fixedUserId", recorded.asText());
					} else {
						answer.put("status", "VALIDATED");
					}
				}
				return ApiServer.Reply.json(200, answer);
			}
		});
	}

	/** An update of settings: the namespaces sent replace those of the install's record. */
	private static void settings(final ApiServer server, String path, final String field) {
		server.handle(path, new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				String appInstallId = call.query.get("app_install_id");
				if (appInstallId == null || !(call.json instanceof ObjectNode)) {
					return ApiServer.Reply.status(400);
				}
				synchronized (server) {
					server.install(appInstallId).with(field).putAll((ObjectNode) call.json);
				}
				return ApiServer.Reply.status(200);
			}
		});
	}

	/** The record's user info, holding at least an app install id. */
	private static ObjectNode userInfo(ObjectNode record, String appInstallId) {
		ObjectNode userInfo = record.with("userInfo");
		if (!userInfo.has("appInstallId")) {
			userInfo.put("appInstallId", appInstallId);
		}
		return userInfo;
	}

	/** The user info and the part asked for (all parts without q); null for an unknown part. */
	private static ObjectNode profile(ObjectNode record, String appInstallId, String q) {
		ObjectNode profile = ApiServer.MAPPER.createObjectNode();
		profile.put("userInfo", userInfo(record, appInstallId));
		String[][] parts = { { "scenario", "scenario" }, { "subscriptions", "subscriptions" },
				{ "shared_settings", "sharedSettings" }, { "private_settings", "privateSettings" } };
		boolean known = q == null || q.equals("user_info");
		for (String[] part : parts) {
			if (q == null || q.equals(part[0])) {
				known = true;
				if (record.has(part[1])) {
					profile.put(part[1], record.get(part[1]));
				}
			}
		}
		return known ? profile : null;
	}
}
