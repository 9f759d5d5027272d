package apiserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Stand-in for the API server's event collector (part of the ApiServer stand-in). POST /event
 * takes an event bundle (JSON or Avro, decoded by ApiServer) and adds its events to the "events"
 * of the sending install's record, where a test can read them. A bundle without an install id or
 * events is refused.
 */
final class AnalyticsEndpoints {

	private AnalyticsEndpoints() {
	}

	static void register(final ApiServer server) {
		server.handle("/event", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				String appInstallId = call.text("appInstallId");
				JsonNode events = call.json == null ? null : call.json.get("events");
				if (appInstallId == null || events == null || !events.isArray()) {
					return ApiServer.Reply.status(400);
				}
				synchronized (server) {
					ObjectNode install = server.install(appInstallId);
					if (!install.has("events")) {
						install.putArray("events");
					}
					((ArrayNode) install.get("events")).addAll((ArrayNode) events);
				}
				return ApiServer.Reply.status(200);
			}
		});
	}
}
