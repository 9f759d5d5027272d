package com.drabeza.kiwi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;
import com.drabeza.kiwi.sdk.api.impl.KiwiSdkImpl;
import com.drabeza.kiwi.sdk.api.impl.NullKiwiSDK;
import com.drabeza.kiwi.sdk.sync.SyncAlarmManagerService;
import com.drabeza.kiwi.sdk.sync.SyncService;
import com.drabeza.kiwi.sdk.sync.model.SyncFrequency;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import apiserver.ApiServer;

/**
 * Checks what KiwiSDKBuilder returns for a good and a bad configuration, and which services each
 * one starts on build and on flush.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private ApiServer server;

	@Before
	public void setUp() {
		server = ApiServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aValidConfigurationStartsTheSdkWhichSchedulesAndFlushesBothSyncs() {
		Application app = SdkTest.configure(server);

		KiwiSDK sdk = KiwiSDKBuilder.create().withContext(app).build();

		assertTrue(sdk instanceof KiwiSdkImpl);
		assertTrue(sdk.initializedSuccessfuly());
		// runStartedServices runs the services started so far and returns their intents, so this
		// proves the build started SyncAlarmManagerService.
		assertTrue(ran(SdkTest.runStartedServices(), new Intent(app, SyncAlarmManagerService.class)));
		// the alarm service repeats both syncs at the configured interval (1 minute by default)
		List<ShadowAlarmManager.ScheduledAlarm> alarms =
				shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		for (SyncFrequency frequency : SyncFrequency.values()) {
			ShadowAlarmManager.ScheduledAlarm alarm = null;
			for (ShadowAlarmManager.ScheduledAlarm candidate : alarms) {
				// filterEquals ignores extras, so each frequency's intent must differ in action,
				// data, type, class or categories; if several alarms match, the last one wins.
				if (shadowOf(candidate.operation).getSavedIntent().filterEquals(SyncService.generateIntent(app, frequency))) {
					alarm = candidate;
				}
			}
			assertNotNull(frequency.name(), alarm);
			// 60000 ms is the one-minute default noted above.
			assertEquals(60000L, alarm.interval);
		}

		sdk.flush();

		List<Intent> flushed = SdkTest.runStartedServices();
		assertTrue(ran(flushed, SyncService.generateIntent(app, SyncFrequency.HIGH_FREQUENCY)));
		assertTrue(ran(flushed, SyncService.generateIntent(app, SyncFrequency.LOW_FREQUENCY)));
	}

	@Test
	public void aWrongConfigurationGivesANullSdkWhoseFacadesAnswer() throws Exception {
		// Three bad setups: a null key, a key that is not a UUID, and a valid configuration whose
		// WAKE_LOCK permission is denied below.
		String[][] wrong = { { "applicationKey", null }, { "applicationKey", "not-a-uuid" }, {} };
		for (String[] pairs : wrong) {
			Application app = SdkTest.configure(server, pairs);
			if (pairs.length == 0) {
				shadowOf(app).denyPermissions(Manifest.permission.WAKE_LOCK);
			}

			KiwiSDK sdk = KiwiSDKBuilder.create().withContext(app).build();

			assertTrue(sdk instanceof NullKiwiSDK);
			assertFalse(sdk.initializedSuccessfuly());
			// A NullKiwiSDK starts no service, neither on build nor on flush.
			assertNull(shadowOf(app).getNextStartedService());
			// Every facade must answer without throwing, even with a null activity.
			sdk.analytics().startSession(null);
			assertNotNull(sdk.user().retrieveLocalInformation().get());
			assertTrue(sdk.subscription().getLocalSubscriptions().isEmpty());
			assertNull(sdk.auth().retrieveAuthenticationToken().get());
			assertNull(sdk.config().getApplicationKey());
			sdk.flush();
			assertNull(shadowOf(app).getNextStartedService());
		}
	}

	/**
	 * True when any intent matches expected by filterEquals, so extras are ignored.
	 */
	private static boolean ran(List<Intent> intents, Intent expected) {
		for (Intent intent : intents) {
			if (intent.filterEquals(expected)) {
				return true;
			}
		}
		return false;
	}
}
