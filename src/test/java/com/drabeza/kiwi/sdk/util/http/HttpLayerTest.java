package com.drabeza.kiwi.sdk.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.drabeza.kiwi.sdk.context.auth.AuthStore;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

	private ApiServer server;
	private Application app;

	@Before
	public void setUp() {
		server = ApiServer.start();
		app = SdkTest.configure(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aBodyIsGzippedOnlyWhenThatMakesItSmaller() {
		server.handle("/body", ok());
		StringBuilder text = new StringBuilder();
		// 200 × "kiwi " is 1000 repetitive characters, which gzip makes smaller. A single "k"
		// would grow by gzip's header, so it is sent plain.
		for (int i = 0; i < 200; i++) {
			text.append("kiwi ");
		}

		post(Collections.singletonMap("text", text.toString()));
		post(Collections.singletonMap("text", "k"));

		ApiServer.Call big = server.received("/body").get(0);
		assertEquals("gzip", big.header("Content-Encoding"));
		assertEquals("application/json", big.header("Content-Type"));
		assertEquals(text.toString(), big.text("text"));
		ApiServer.Call small = server.received("/body").get(1);
		assertNull(small.header("Content-Encoding"));
		assertEquals("k", small.text("text"));
	}

	@Test
	public void anErrorStatusGoesToOnErrorWithItsBodyReadable() throws Exception {
		server.handle("/fail", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				return ApiServer.Reply.json(409, Collections.singletonMap("message", "taken"));
			}
		});

		Response response = new Request("fail", server.url() + "/api/1.0/fail").doGet(new BasicRequestHandler());

		assertFalse(response.isSuccessful());
		assertEquals(409, response.code());
		// The body of an error status stays readable as JSON.
		assertEquals("taken", response.body().asCustom(new JsonBodyUnmarshaller<Message>(Message.class)).getMessage());
		// a 2xx body that the handler cannot read gives the default value
		server.handle("/fail", ok());
		// When the handler cannot read a successful reply, the request gives the handler's
		// default, FALSE.
		assertEquals(Boolean.FALSE, new Request("fail", server.url() + "/api/1.0/fail").doGet(new BooleanRequestHandler() {
			@Override
			public Boolean onSuccess(Response response) {
				throw new IllegalStateException("unreadable");
			}
		}));
	}

	@Test
	public void withoutAServerTheDefaultValueIsReturned() throws Exception {
		// Port 0 binds a free port. Closing it leaves a loopback port on which the connection is
		// refused.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		String url = "http://127.0.0.1:" + socket.getLocalPort() + "/api/1.0/event";
		socket.close();

		// With no response at all, the code is 0.
		assertEquals(0, new Request("none", url).doPost(new BasicRequestHandler()).code());
		// An HttpRequestException thrown by the request gives the default value passed in.
		assertEquals(Boolean.FALSE, HttpRequestExecutor.postRequest("none", app, Boolean.FALSE, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				throw new HttpRequestException("no server");
			}
		}));
	}

	@Test
	public void requestsCarryTheKeyAndTheStoredTokenAndKeepATokenReturned() {
		AuthStore.getInstance(app).saveToken("old-token");
		server.handle("/auth", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) {
				return ApiServer.Reply.status(200).header("X-Auth-Token", "new-token");
			}
		});
		// A parameter with a null value is left out. "a b&c" must be encoded so that the server
		// reads it back as one value.
		String url = new BasicUrlBuilder(server.url() + "/api/1.0/auth").addQueryParameter("q", "a b&c")
				.addQueryParameter("left_out", null).build();

		// Unlike a bare Request, this one adds the application key and the stored token.
		HttpRequests.create(app, "auth", url).doGet(new BasicRequestHandler());

		ApiServer.Call call = server.received("/auth").get(0);
		assertEquals(SdkTest.APPLICATION_KEY, call.header("X-Application-Key"));
		assertEquals("old-token", call.header("X-Auth-Token"));
		assertEquals(Collections.singletonMap("q", "a b&c"), call.query);
		// A token in the reply replaces the stored one.
		assertEquals("new-token", AuthStore.getInstance(app).getToken());
	}

	private void post(Map<String, String> body) {
		new Request("body", server.url() + "/api/1.0/body")
				.withBody(new HashMap<String, String>(body), new JsonBodyMarshaller<Map<String, String>>(),
						CompressPolicy.GZIP_IF_BETTER)
				.doPost(new BasicRequestHandler());
	}

	private static ApiServer.Endpoint ok() {
		return new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) {
				return ApiServer.Reply.status(200);
			}
		};
	}

	/**
	 * Public, static and with a setter, so the JSON reader can create and fill it.
	 */
	public static class Message {
		private String message;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
