package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.avro.file.DataFileStream;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericRecord;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the SDK's API server, which cannot be had here: a small server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1 on a free port. The SDK reaches it through the
 * meta-data sandboxEnabled=true and customEndpoint=url() (it appends /api/1.0). It serves only the
 * endpoints that the area files (*Endpoints) register, reads the bodies the SDK sends (gzip; JSON,
 * or an Avro object-container file) and keeps every call, so a test or example can read what it
 * received. Each install's stored record is what the endpoints answer from.
 */
public class ApiServer {

	public static final String BASE = "/api/1.0";

	static final ObjectMapper MAPPER = new ObjectMapper();

	/** Answers one call. */
	public interface Endpoint {
		Reply handle(Call call) throws Exception;
	}

	/** One request as the server received it. */
	public static final class Call {
		public final String method;
		public final String path;
		public final Map<String, String> query;
		public final JsonNode json;
		private final Map<String, String> headers;

		Call(String method, String path, Map<String, String> query, Map<String, String> headers, JsonNode json) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.headers = headers;
			this.json = json;
		}

		public String header(String name) {
			return headers.get(name.toLowerCase());
		}

		/** A text field of the JSON body, or null. */
		public String text(String field) {
			JsonNode node = json == null ? null : json.get(field);
			return node == null || node.isNull() ? null : node.asText();
		}

		@Override
		public String toString() {
			return method + " " + path + (query.isEmpty() ? "" : " " + query) + (json == null ? "" : " " + json);
		}
	}

	/** The answer to a call. */
	public static final class Reply {
		final int status;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		private Reply(int status, byte[] body) {
			this.status = status;
			this.body = body;
		}

		public static Reply json(int status, Object body) throws IOException {
			Reply reply = new Reply(status, MAPPER.writeValueAsBytes(body));
			reply.headers.put("Content-Type", "application/json");
			return reply;
		}

		public static Reply status(int status) {
			return new Reply(status, new byte[0]);
		}

		public Reply header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, List<Call>> received = new HashMap<String, List<Call>>();
	private final Map<String, ObjectNode> installs = new HashMap<String, ObjectNode>();

	private ApiServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.setExecutor(executor);
		// The endpoints of each area:
		BillingEndpoints.register(this);
		AuthEndpoints.register(this);
		AnalyticsEndpoints.register(this);
		ServicesEndpoints.register(this);
		CarrierBillingEndpoints.register(this);
		UserEndpoints.register(this);
	}

	public static ApiServer start() {
		try {
			ApiServer server = new ApiServer();
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("Could not start the API server stand-in", e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** Serves a path below /api/1.0, such as "/event". */
	public synchronized void handle(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** The calls received on a path below /api/1.0, oldest first. */
	public synchronized List<Call> received(String path) {
		List<Call> calls = received.get(path);
		return calls == null ? new ArrayList<Call>() : new ArrayList<Call>(calls);
	}

	/** The last call received on a path, waiting up to timeoutMillis for one; null if none came. */
	public synchronized Call awaitCall(String path, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			List<Call> calls = received.get(path);
			if (calls != null && !calls.isEmpty()) {
				return calls.get(calls.size() - 1);
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			wait(left);
		}
	}

	/** The stored record of an install, created empty on first use. */
	public synchronized ObjectNode install(String appInstallId) {
		ObjectNode record = installs.get(appInstallId);
		if (record == null) {
			record = MAPPER.createObjectNode();
			record.putArray("subscriptions");
			installs.put(appInstallId, record);
		}
		return record;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith(BASE)) {
				path = path.substring(BASE.length());
			}
			Map<String, String> headers = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
				headers.put(entry.getKey().toLowerCase(), entry.getValue().get(0));
			}
			byte[] raw = readAll(exchange.getRequestBody());
			if ("gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
				raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
			}
			Call call = new Call(exchange.getRequestMethod(), path, parseQuery(exchange.getRequestURI().getRawQuery()),
					headers, decode(raw));
			Endpoint endpoint;
			synchronized (this) {
				List<Call> calls = received.get(path);
				if (calls == null) {
					calls = new ArrayList<Call>();
					received.put(path, calls);
				}
				calls.add(call);
				notifyAll();
				endpoint = endpoints.get(path);
			}
			reply = endpoint == null ? Reply.status(404) : endpoint.handle(call);
		} catch (Exception e) {
			reply = Reply.status(500);
		}
		for (Map.Entry<String, String> header : reply.headers.entrySet()) {
			exchange.getResponseHeaders().add(header.getKey(), header.getValue());
		}
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	/** JSON as it is; an Avro object-container file as the JSON of its first record. */
	private static JsonNode decode(byte[] raw) throws IOException {
		if (raw.length == 0) {
			return null;
		}
		if (raw.length > 3 && raw[0] == 'O' && raw[1] == 'b' && raw[2] == 'j' && raw[3] == 1) {
			DataFileStream<GenericRecord> records = new DataFileStream<GenericRecord>(new ByteArrayInputStream(raw),
					new GenericDatumReader<GenericRecord>());
			try {
				return records.hasNext() ? MAPPER.readTree(records.next().toString()) : null;
			} finally {
				records.close();
			}
		}
		try {
			return MAPPER.readTree(raw);
		} catch (IOException notJson) {
			return null;
		}
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
