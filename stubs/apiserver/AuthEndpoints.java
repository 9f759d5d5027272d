package apiserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the API server's sign-in service and accounts (part of the ApiServer stand-in).
 * Accounts are those signed up with an e-mail and a password. A sign-in that matches one answers a
 * new token (response header X-Auth-Token) and the account profile; the calls that need a token
 * refuse a missing or unknown one. The account's context and linked subscriptions are what it was
 * sent; a subscription can be linked when the install that sends the request holds it. No e-mail
 * is sent.
 */
final class AuthEndpoints {

	static final String TOKEN_HEADER = "X-Auth-Token";

	private static final class Account {
		String password;
		ObjectNode context = ApiServer.MAPPER.createObjectNode();
		ArrayNode subscriptions = ApiServer.MAPPER.createArrayNode();
	}

	private AuthEndpoints() {
	}

	static void register(final ApiServer server) {
		final Map<String, Account> accounts = new HashMap<String, Account>();
		final Map<String, Account> tokens = new HashMap<String, Account>();
		final Map<Long, Account> links = new HashMap<Long, Account>();

		server.handle("/authentication/signup", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				synchronized (accounts) {
					String email = credential(call, "email");
					String password = credential(call, "password");
					String status;
					if (!"EMAIL".equals(call.text("credentialType")) || email == null || !email.contains("@")
							|| password == null || password.isEmpty()) {
						status = "ERROR_INVALID_CREDENTIAL";
					} else if (accounts.containsKey(email)) {
						status = "ERROR_CREDENTIAL_ALREADY_EXISTS";
					} else {
						Account account = new Account();
						account.password = password;
						accounts.put(email, account);
						status = "SUCCESS";
					}
					return ApiServer.Reply.json(200, status("signUpOperationStatus", status));
				}
			}
		});

		server.handle("/authentication/signin", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				synchronized (accounts) {
					Account account = accounts.get(credential(call, "email"));
					if (account == null || !account.password.equals(credential(call, "password"))) {
						return ApiServer.Reply.json(200, status("signInOperationStatus", "ERROR_CREDENTIAL_NOT_FOUND"));
					}
					ObjectNode body = status("signInOperationStatus", "SUCCESS");
					body.put("accountProfile", profile(account, "ALL"));
					return ApiServer.Reply.json(200, body).header(TOKEN_HEADER, newToken(tokens, account));
				}
			}
		});

		server.handle("/authentication/refresh_token", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				synchronized (accounts) {
					Account account = tokens.remove(String.valueOf(call.header(TOKEN_HEADER)));
					if (account == null) {
						return ApiServer.Reply.status(401);
					}
					return ApiServer.Reply.status(200).header(TOKEN_HEADER, newToken(tokens, account));
				}
			}
		});

		server.handle("/authentication/email/forgot_password", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				String email = call.text("email");
				return ApiServer.Reply.json(200,
						status("status", email == null || email.isEmpty() ? "ERROR_MISSING_EMAIL" : "REQUEST_ACCEPTED"));
			}
		});

		server.handle("/authentication/email/change_password", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				synchronized (accounts) {
					Account account = tokens.get(String.valueOf(call.header(TOKEN_HEADER)));
					String newPassword = call.text("newPassword");
					String status;
					if (account == null) {
						status = "ERROR_INVALID_TOKEN";
					} else if (newPassword == null || newPassword.isEmpty()) {
						status = "ERROR_MISSING_NEW_PASSWORD";
					} else {
						account.password = newPassword;
						status = "SUCCESS";
					}
					return ApiServer.Reply.json(200, status("status", status));
				}
			}
		});

		server.handle("/authentication/email/resend_confirmation_email", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				synchronized (accounts) {
					String email = call.text("email");
					String status;
					if (email == null || email.isEmpty()) {
						status = "ERROR_MISSING_EMAIL";
					} else {
						status = accounts.containsKey(email) ? "SUCCESS" : "ERROR_CREDENTIAL_NOT_FOUND";
					}
					return ApiServer.Reply.json(200, status("status", status));
				}
			}
		});

		server.handle("/account/profile", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				synchronized (accounts) {
					Account account = tokens.get(String.valueOf(call.header(TOKEN_HEADER)));
					if (account == null) {
						return ApiServer.Reply.json(200, status("operationStatus", "ERROR_INVALID_TOKEN"));
					}
					ObjectNode body = status("operationStatus", "SUCCESS");
					body.put("accountProfile", profile(account, call.query.get("q")));
					return ApiServer.Reply.json(200, body);
				}
			}
		});

		server.handle("/account/context/update", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				synchronized (accounts) {
					Account account = tokens.get(String.valueOf(call.header(TOKEN_HEADER)));
					if (account == null) {
						return ApiServer.Reply.json(200,
								status("updateAccountContextOperationStatus", "ERROR_INVALID_TOKEN"));
					}
					account.context = (ObjectNode) call.json.get("context");
					return ApiServer.Reply.json(200, status("updateAccountContextOperationStatus", "SUCCESS"));
				}
			}
		});

		server.handle("/account/link_subscription", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				synchronized (accounts) {
					Account account = tokens.get(String.valueOf(call.header(TOKEN_HEADER)));
					long id = call.json.path("subscriptionId").asLong();
					JsonNode subscription = null;
					for (JsonNode held : server.install(call.text("appInstallId")).path("subscriptions")) {
						if (held.path("id").asLong() == id) {
							subscription = held;
						}
					}
					String status;
					if (account == null) {
						status = "ERROR_INVALID_TOKEN";
					} else if (subscription == null) {
						status = "ERROR_SUBSCRIPTION_NOT_FOUND";
					} else if (links.get(id) == account) {
						status = "SUCCESS_SUBSCRIPTION_ALREADY_LINKED";
					} else if (links.get(id) != null) {
						status = "ERROR_SUBSCRIPTION_LINKED_TO_OTHER_ACCOUNT";
					} else {
						links.put(id, account);
						account.subscriptions.add(subscription);
						status = "SUCCESS";
					}
					return ApiServer.Reply.json(200, status("linkSubscriptionWithAccountOperationStatus", status));
				}
			}
		});
	}

	private static String credential(ApiServer.Call call, String field) {
		JsonNode value = call.json == null ? null : call.json.path("credentialValue").get(field);
		return value == null || value.isNull() ? null : value.asText();
	}

	private static String newToken(Map<String, Account> tokens, Account account) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, account);
		return token;
	}

	private static ObjectNode status(String field, String status) {
		ObjectNode body = ApiServer.MAPPER.createObjectNode();
		body.put(field, status);
		return body;
	}

	/** The parts of the profile that q asks for: ALL, CONTEXT or SUBSCRIPTIONS. */
	private static ObjectNode profile(Account account, String q) {
		ObjectNode profile = ApiServer.MAPPER.createObjectNode();
		if (!"SUBSCRIPTIONS".equals(q)) {
			profile.put("context", account.context);
		}
		if (!"CONTEXT".equals(q)) {
			profile.put("subscriptions", account.subscriptions);
		}
		return profile;
	}
}
