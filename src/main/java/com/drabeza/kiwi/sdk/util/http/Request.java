package com.drabeza.kiwi.sdk.util.http;

import com.drabeza.kiwi.sdk.context.auth.AuthStore;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * One HTTP request on {@link HttpURLConnection}, run synchronously on the caller's thread. The body
 * is marshalled when the request runs. A 2xx response goes to the handler's onSuccess, any other
 * response to onError, and a failure to connect, send or read gives the handler's default value.
 */
public class Request {

	/**
	 * 15 s to connect and 30 s per read. The read limit applies to each read, so a slow answer can
	 * take longer in total.
	 */
	private static final int CONNECT_TIMEOUT_MILLIS = 15000;
	private static final int READ_TIMEOUT_MILLIS = 30000;

	private final String name;
	private final String url;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	/**
	 * hasBody is kept apart from body, so a null body still goes through the marshaller.
	 */
	private boolean hasBody;
	private Object body;
	private RequestBodyMarshaller<?> marshaller;
	private CompressPolicy compressPolicy;
	private ContentType contentType;
	private AuthStore authStore;

	/**
	 * @param name names the request in the log
	 * @param url the full URL, query included
	 */
	public Request(String name, String url) {
		this.name = name;
		this.url = url;
	}

	/**
	 * The body is marshalled only when the request runs, so later changes to the object are what
	 * gets sent.
	 */
	public <B> Request withBody(B body, RequestBodyMarshaller<B> marshaller, CompressPolicy compressPolicy) {
		this.hasBody = true;
		this.body = body;
		this.marshaller = marshaller;
		this.compressPolicy = compressPolicy;
		return this;
	}

	/**
	 * Sets the Content-Type header; without it a body is sent in its marshaller's content type.
	 */
	public Request withContentType(ContentType contentType) {
		this.contentType = contentType;
		return this;
	}

	public Request withHeaders(Headers headers) {
		this.headers.putAll(headers.values());
		return this;
	}

	/**
	 * Keeps in the store an auth token that a response carries.
	 */
	Request keepingAuthToken(AuthStore authStore) {
		this.authStore = authStore;
		return this;
	}

	public <T> T doPost(RequestHandler<T> handler) {
		return execute("POST", handler);
	}

	public <T> T doGet(RequestHandler<T> handler) {
		return execute("GET", handler);
	}

	/**
	 * A failure to send gives the default value. A non-2xx answer goes to onError unguarded, so an
	 * exception thrown there reaches the caller.
	 */
	private <T> T execute(String method, RequestHandler<T> handler) {
		Response response;
		try {
			response = send(method);
		} catch (Exception e) {
			KLog.w(this, "KIWI_SDK", "Request {0} ({1} {2}) failed. message={3}", name, method, url, e.getMessage());
			return handler.getDefaultReturnValue();
		}

		if (!response.isSuccessful()) {
			return handler.onError(response);
		}
		try {
			return handler.onSuccess(response);
		} catch (Exception e) {
			KLog.e(this, "KIWI_SDK", "Request {0}: error handling the response. message={1}", name, e.getMessage(), e);
			return handler.getDefaultReturnValue();
		}
	}

	private Response send(String method) throws Exception {
		// A POST without a body still writes zero bytes, so it sends Content-Length 0. A GET
		// without a body writes nothing.
		byte[] payload = hasBody ? marshal(body, marshaller) : null;
		if (payload == null && "POST".equals(method)) {
			payload = new byte[0];
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
			connection.setReadTimeout(READ_TIMEOUT_MILLIS);
			connection.setUseCaches(false);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			// The explicit content type wins, then the marshaller's; with neither, no Content-Type
			// header is sent.
			ContentType type = contentType != null ? contentType : hasBody ? marshaller.getContentType() : null;
			if (type != null) {
				connection.setRequestProperty("Content-Type", type.getValue());
			}

			if (payload != null) {
				// Gzip adds at least 18 bytes of header and trailer, so a 10-byte payload grows
				// and is sent as it is.
				if (compressPolicy == CompressPolicy.GZIP_IF_BETTER) {
					byte[] compressed = gzip(payload);
					if (compressed.length < payload.length) {
						payload = compressed;
						// The Content-Encoding header is set only when the compressed bytes are
						// the ones sent.
						connection.setRequestProperty("Content-Encoding", "gzip");
					}
				}
				connection.setDoOutput(true);
				// Fixed-length streaming sends Content-Length and avoids buffering the body. The
				// bytes written must match the length exactly.
				connection.setFixedLengthStreamingMode(payload.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(payload);
				} finally {
					out.close();
				}
			}

			int code = connection.getResponseCode();
			// getInputStream throws for status 400 and up, so those answers are read from the
			// error stream instead. That stream may be null, which readAll allows.
			byte[] received = readAll(code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream());

			// The token is kept from any answer, error statuses included, before the status is
			// looked at. An empty token is ignored.
			String token = connection.getHeaderField(Headers.AUTH_TOKEN);
			if (authStore != null && token != null && token.length() > 0) {
				authStore.saveToken(token);
			}

			KLog.d(this, "KIWI_SDK", "Request {0} ({1} {2}) answered {3}", name, method, url, code);
			return new Response(code, received);
		} finally {
			// Disconnecting in finally frees the connection even when sending or reading throws.
			connection.disconnect();
		}
	}

	@SuppressWarnings("unchecked")
	private static <B> byte[] marshal(Object body, RequestBodyMarshaller<B> marshaller) throws Exception {
		return marshaller.marshal((B) body);
	}

	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return bytes.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buffer = new byte[4096];
				int n;
				// Reads until the end of the stream, 4096 bytes at a time.
				while ((n = in.read(buffer)) > 0) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				// The stream is closed even when a read throws.
				in.close();
			}
		}
		return bytes.toByteArray();
	}
}
