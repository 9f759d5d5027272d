package com.drabeza.kiwi.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.EmptySharedSettings;
import com.drabeza.kiwi.sdk.api.model.FetchInformationListener;
import com.drabeza.kiwi.sdk.api.model.FetchPrivateSettingsListener;
import com.drabeza.kiwi.sdk.api.model.FetchScenarioListener;
import com.drabeza.kiwi.sdk.api.model.FetchSharedSettingsListener;
import com.drabeza.kiwi.sdk.api.model.PrivateSettings;
import com.drabeza.kiwi.sdk.api.model.Scenario;
import com.drabeza.kiwi.sdk.api.model.SharedSettings;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;
import com.drabeza.kiwi.sdk.sync.buffer.SyncBuffer;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;
import com.drabeza.kiwi.sdk.user.repository.UserRepository;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

	/**
	 * GLOBAL gives a=1, b=2 and OPEN show {x=1}. "es" overrides b to 3, adds y=2 to OPEN's show,
	 * and adds OPEN's hide and CLOSE. Merged for "es" this gives {a=1, b=3} and OPEN {hide={},
	 * show={x=1, y=2}}.
	 */
	private static final String SCENARIOS = "{\"GLOBAL\":{\"parameters\":{\"a\":\"1\",\"b\":\"2\"},\"events\":{\"OPEN\":{\"show\":{\"x\":\"1\"}}}},"
			+ "\"es\":{\"parameters\":{\"b\":\"3\"},\"events\":{\"OPEN\":{\"show\":{\"y\":\"2\"},\"hide\":{}},\"CLOSE\":{}}}}";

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
	public void installRegistersTheUserAndAdoptsTheAppInstallIdOfTheServer() throws Exception {
		String sentId = DeviceInformation.getInstance(app).getAppInstallId();
		// The server answers the install with a different app install id, so the test can see the
		// SDK adopt it.
		server.install(sentId).with("userInfo").put("appInstallId", "server-install");
		KiwiSDK sdk = SdkTest.build();
		// Building only runs the services started so far. The install is sent by the sync below.
		assertFalse(sdk.user().isInstalled());

		sync(sdk);

		ApiServer.Call install = server.received("/user/install").get(0);
		assertEquals(sentId, install.text("appInstallId"));
		// The first run's install time, which the registration stamped.
		assertTrue(install.json.get("appInstalledAt").asLong() > 0);
		assertTrue(sdk.user().isInstalled());
		assertEquals("server-install", sdk.user().retrieveLocalInformation().get().getAppInstallId());
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// The success broadcast is the last one sent.
		Intent success = broadcasts.get(broadcasts.size() - 1);
		assertEquals(app.getPackageName() + ".KIWI_INSTALL_SUCCESS", success.getAction());
		assertEquals(install.text("userId"), success.getStringExtra("USER_ID"));
		// What the install sent is recorded as sent: the profile update after it carries only the
		// app install id, which changed.
		ApiServer.Call update = server.received("/user/profile/update").get(0);
		assertEquals("server-install", update.text("appInstallId"));
		assertNull(update.json.get("deviceModel"));
	}

	@Test
	public void tagsAreSentAndComeBackWithTheFetchedUserInfo() throws Exception {
		KiwiSDK sdk = installed();
		sdk.user().updateTags(Collections.singleton("vip"));
		// The tags action is queued asynchronously. Wait up to 100 × 50 ms = 5 s for it, or the
		// sync could run before there is anything to send.
		for (int i = 0; i < 100 && !SyncBuffer.getInstance(app).hasPendingAction(SyncBufferAction.SEND_TAGS); i++) {
			Thread.sleep(50);
		}
		sync(sdk);
		// The server keeps the tags as a JSON array.
		assertEquals("[\"vip\"]", server.install(appInstallId()).get("userInfo").get("tags").toString());

		final AtomicReference<UserInfo> fetched = new AtomicReference<UserInfo>();
		sdk.user().fetchInformation(new FetchInformationListener() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				fetched.set(userInfo);
			}

			@Override
			public void onError() {
				fail();
			}
		}).get();
		assertEquals(Collections.singleton("vip"), fetched.get().getTags());
		assertEquals(server.received("/user/install").get(0).text("userId"), fetched.get().getUserId());
		assertEquals(fetched.get().getUserId(), sdk.user().retrieveLocalInformation().get().getUserId());
	}

	@Test
	public void fetchedScenarioIsStoredAndGivenForItsTag() throws Exception {
		KiwiSDK sdk = installed();
		ObjectNode install = server.install(appInstallId());
		// The scenario id comes in the user info and the scenario body next to it, and the fetch
		// reads both.
		install.with("userInfo").put("scenarioId", 5);
		install.put("scenario", new ObjectMapper().readTree(SCENARIOS));
		assertFalse(sdk.user().hasScenario());

		final AtomicReference<Scenario> fetched = new AtomicReference<Scenario>();
		sdk.user().fetchScenario("es", new FetchScenarioListener() {
			@Override
			public void onSuccess(Scenario scenario) {
				fetched.set(scenario);
			}

			@Override
			public void onError() {
				fail();
			}
		}).get();

		assertEquals(Long.valueOf(5), fetched.get().getScenarioId());
		// A TreeMap sorts the keys, so the string comparison does not depend on the map's order.
		assertEquals("{a=1, b=3}", new TreeMap<String, String>(fetched.get().getParameters()).toString());
		assertTrue(sdk.user().hasScenario());
		assertEquals(fetched.get().getParameters(), sdk.user().retrieveLocalScenario("es").get().getParameters());
	}

	@Test
	public void embeddedScenarioMergesGlobalWithItsTagAndIsSentWithTheProfile() throws Exception {
		KiwiSDK sdk = installed();
		sdk.user().useEmbeddedScenario(9L, SCENARIOS);

		Scenario es = sdk.user().retrieveLocalScenario("es").get();
		assertEquals(Long.valueOf(9), es.getScenarioId());
		assertEquals("{a=1, b=3}", new TreeMap<String, String>(es.getParameters()).toString());
		assertEquals("{hide={}, show={x=1, y=2}}", new TreeMap<String, Object>(es.getEvents().get("OPEN")).toString());
		assertTrue(es.getEvents().containsKey("CLOSE"));
		// A null tag gives GLOBAL alone, with no tag merged in.
		Scenario global = sdk.user().retrieveLocalScenario(null).get();
		assertEquals("{a=1, b=2}", new TreeMap<String, String>(global.getParameters()).toString());
		assertEquals("{show={x=1}}", global.getEvents().get("OPEN").toString());

		sync(sdk);
		List<ApiServer.Call> updates = server.received("/user/profile/update");
		// The last profile update carries the id of the embedded scenario.
		assertEquals(9, updates.get(updates.size() - 1).json.get("scenarioId").asInt());
	}

	@Test
	public void sharedSettingsAreFetchedSavedLocallyAndSent() throws Exception {
		KiwiSDK sdk = installed();
		server.install(appInstallId()).with("sharedSettings").with("game").put("level", "3");

		SharedSettings settings = fetchShared(sdk, "game");
		assertEquals("3", settings.get("level"));
		settings.put("level", "4");
		settings.save().get();
		assertEquals("4", sdk.user().retrieveLocalSharedSettings("game").get().get("level"));
		// A blank namespace gives EmptySharedSettings, not null.
		assertTrue(sdk.user().retrieveLocalSharedSettings(" ").get() instanceof EmptySharedSettings);

		// The save started a sync service. Running it sends the value and leaves no
		// shared-settings action pending.
		SdkTest.runStartedServices();
		assertEquals("4", server.install(appInstallId()).get("sharedSettings").get("game").get("level").asText());
		assertFalse(SyncBuffer.getInstance(app).hasPendingAction(SyncBufferAction.SEND_SHARED_SETTINGS));
	}

	@Test
	public void pendingLocalPrivateSettingsWinOverFetchedOnes() throws Exception {
		KiwiSDK sdk = installed();
		ObjectNode serverSettings = server.install(appInstallId()).with("privateSettings");
		serverSettings.with("p").put("k", "server");
		serverSettings.with("q").put("k", "server");
		PrivateSettings local = sdk.user().retrieveLocalPrivateSettings("p").get();
		local.put("k", "local");
		local.save().get();

		// The sync that the save started has not run: the local value is still pending.
		assertEquals("local", fetchPrivate(sdk, "p").get("k"));
		// Fetching "p" also stored "q". "q" had no local edit, so it holds the server's value.
		assertEquals("server", sdk.user().retrieveLocalPrivateSettings("q").get().get("k"));
		// A second edit while the first is still pending wins over the first.
		local.put("k", "newer");
		local.save().get();
		assertEquals("newer", sdk.user().retrieveLocalPrivateSettings("p").get().get("k"));

		SdkTest.runStartedServices();
		assertEquals("newer", server.install(appInstallId()).get("privateSettings").get("p").get("k").asText());
	}

	@Test
	public void userIdComesFromTheFirstProviderThatHasOneElseANewOneIsKept() throws Exception {
		// An id found in the remote preferences is copied into the local ones.
		remotePreferences().edit().putString("USER_ID", "compat-user").commit();
		assertEquals("compat-user", new UserRepository(app).requestUserId().get());
		assertEquals("compat-user", localPreferences().getString("USER_ID", null));

		localPreferences().edit().clear().commit();
		remotePreferences().edit().clear().commit();
		// With neither preference file holding an id, a new one is made and kept in the local and
		// backup preferences. A new repository then returns the same id.
		String created = new UserRepository(app).requestUserId().get();
		// Parsing and printing round-trips only a canonical UUID string.
		assertEquals(created, UUID.fromString(created).toString());
		assertEquals(created, localPreferences().getString("USER_ID", null));
		assertEquals(created, app.getSharedPreferences("kiwi_backup_preferences", 0).getString("USER_ID", null));
		assertEquals(created, new UserRepository(app).requestUserId().get());
	}

	@Test
	public void theWrongUserIdOfAnInstalledAppIsFixedOnce() throws Exception {
		// An installed app whose stored user id the server replaces with "fixed-user".
		localPreferences().edit().putBoolean("IS_INSTALLED", true).putString("USER_ID", "old-user").commit();
		server.install(appInstallId()).put("userId", "fixed-user");

		UserContext user = UserContext.getInstance(app);
		assertEquals("fixed-user", user.getUserId());
		assertEquals("fixed-user", user.getUserId());
		assertEquals("fixed-user", localPreferences().getString("USER_ID", null));
		// The second getUserId does not validate again: exactly one validation call is made.
		assertEquals(1, server.received("/user/app_install/validate").size());
	}

	@Test
	public void anUnreadableProfileReachesOnError() throws Exception {
		KiwiSDK sdk = SdkTest.build();
		server.handle("/user/profile", new ApiServer.Endpoint() {
			@Override
			public ApiServer.Reply handle(ApiServer.Call call) throws Exception {
				// A 200 whose body is a JSON string, not an object, must still end in onError.
				return ApiServer.Reply.json(200, "not a profile");
			}
		});
		final AtomicReference<Boolean> failed = new AtomicReference<Boolean>(false);
		sdk.user().fetchInformation(new FetchInformationListener() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				fail();
			}

			@Override
			public void onError() {
				failed.set(true);
			}
		}).get();
		assertTrue(failed.get());
	}

	/**
	 * A built SDK whose install has been sent and accepted.
	 */
	private KiwiSDK installed() {
		KiwiSDK sdk = SdkTest.build();
		sync(sdk);
		assertTrue(sdk.user().isInstalled());
		return sdk;
	}

	private static void sync(KiwiSDK sdk) {
		// Flush only starts services. Nothing reaches the server until they are run here.
		sdk.flush();
		SdkTest.runStartedServices();
	}

	private String appInstallId() {
		return DeviceInformation.getInstance(app).getAppInstallId();
	}

	private SharedPreferences localPreferences() {
		return app.getSharedPreferences("kiwi_local_preferences", 0);
	}

	private SharedPreferences remotePreferences() {
		return app.getSharedPreferences("kiwi_remote_preferences", 0);
	}

	/**
	 * get() waits for the fetch. Then the listener has run and an error has failed the test.
	 */
	private static SharedSettings fetchShared(KiwiSDK sdk, String namespace) throws Exception {
		final AtomicReference<SharedSettings> fetched = new AtomicReference<SharedSettings>();
		sdk.user().fetchSharedSettings(namespace, new FetchSharedSettingsListener() {
			@Override
			public void onSuccess(SharedSettings settings) {
				fetched.set(settings);
			}

			@Override
			public void onError() {
				fail();
			}
		}).get();
		return fetched.get();
	}

	private static PrivateSettings fetchPrivate(KiwiSDK sdk, String namespace) throws Exception {
		final AtomicReference<PrivateSettings> fetched = new AtomicReference<PrivateSettings>();
		sdk.user().fetchPrivateSettings(namespace, new FetchPrivateSettingsListener() {
			@Override
			public void onSuccess(PrivateSettings settings) {
				fetched.set(settings);
			}

			@Override
			public void onError() {
				fail();
			}
		}).get();
		return fetched.get();
	}
}
