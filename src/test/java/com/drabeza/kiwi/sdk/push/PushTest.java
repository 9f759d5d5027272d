package com.drabeza.kiwi.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.drabeza.kiwi.sdk.event.model.EventInfo;
import com.drabeza.kiwi.sdk.event.repository.EventRepository;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers GCM messages through the SDK's receiver and the service it starts, then checks what was
 * posted and tracked.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;

	@Before
	public void setUp() {
		app = SdkTest.configure(null);
		// The code was written for apps that target API 25: its PendingIntent has no mutability
		// flag and its notification no channel.
		app.getApplicationInfo().targetSdkVersion = 25;
	}

	/** Delivers a GCM message as Android does: the receiver, then the service it starts. */
	private List<Intent> receive(String... extras) {
		// Extras come as name, value pairs; an odd count throws on extras[i + 1].
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		new GCMBroadcastReceiver().onReceive(app, intent);
		// The receiver only starts the service. This runs it and returns the intents that were
		// started.
		return SdkTest.runStartedServices();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String title(Notification notification) {
		// A missing title reads as "null" instead of throwing.
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	private List<EventInfo> pushEvents() throws Exception {
		List<EventInfo> events = new ArrayList<EventInfo>();
		for (EventInfo event : new EventRepository(app).recoverEvents(null)) {
			if ("PUSH_RECEIVED".equals(event.getEventType())) {
				events.add(event);
			}
		}
		return events;
	}

	@Test
	public void messageIsTrackedAndPostedAsNotification() throws Exception {
		List<Intent> run = receive("publicationId", "pub-1", "pushType", "0", "notificationAlert", "Sale",
				"notificationMessage", "50% off today", "notificationTicker", "Sale!");

		assertEquals(GCMIntentService.class.getName(), run.get(0).getComponent().getClassName());
		// The wake lock taken for the delivery must be released once the service has run.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		Notification notification = notifications().get(0);
		assertEquals("Sale", title(notification));
		assertEquals("50% off today", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
		assertEquals("Sale!", String.valueOf(notification.tickerText));
		ShadowPendingIntent tap = shadowOf(notification.contentIntent);
		assertTrue(tap.isBroadcast());
		assertEquals(app.getPackageName() + ".KIWI_PUSH_NOTIFICATION", tap.getSavedIntent().getAction());
		assertEquals("pub-1", pushEvents().get(0).getPayload().get("publicationId"));
	}

	@Test
	public void repeatedPublicationIsTrackedButDropped() throws Exception {
		receive("publicationId", "pub-1", "notificationAlert", "First");
		receive("publicationId", "pub-1", "notificationAlert", "Second");
		// The repeat posts nothing, so the first title stays, though both are tracked.
		assertEquals("First", title(notifications().get(0)));
		assertEquals(2, pushEvents().size());

		receive("notificationAlert", "No publication id");
		// A message with no publication id is never dropped as a repeat.
		assertEquals("No publication id", title(notifications().get(0)));
	}

	@Test
	public void silentPushAndNonMessagesPostNothing() throws Exception {
		// Type 1 is silent: it is tracked but posts nothing.
		receive("publicationId", "pub-2", "pushType", "1", "notificationAlert", "Hidden");
		assertTrue(notifications().isEmpty());
		assertEquals(1, pushEvents().size());

		// A deleted_messages notice is not a message, so it is neither tracked nor posted and the
		// count stays at 1.
		receive("message_type", "deleted_messages", "notificationAlert", "Deleted");
		assertTrue(notifications().isEmpty());
		assertEquals(1, pushEvents().size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void appSilentPushReachesTheApp() throws Exception {
		final List<Intent> received = new ArrayList<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(app.getPackageName() + ".KIWI_PUSH_APP_SILENT"), Context.RECEIVER_NOT_EXPORTED);

		receive("publicationId", "pub-3", "pushType", "2", "level", "5");
		// The app's broadcast is delivered on the main looper, so it must run before the check.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("5", received.get(0).getStringExtra("level"));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void unknownTypeFallsBackToNotificationAndInvalidIsNotHandled() throws Exception {
		receive("pushType", "7", "notificationAlert", "Unknown type");
		assertEquals("Unknown type", title(notifications().get(0)));
		// An invalid type posts nothing, so the previous title stays.
		receive("pushType", "-1", "notificationAlert", "Invalid type");
		assertEquals("Unknown type", title(notifications().get(0)));
		// With a content id the type comes only from the recovered payload, empty by default.
		receive("pushType", "1", "pushContentId", "c-1", "notificationAlert", "External content");
		assertEquals("External content", title(notifications().get(0)));
	}
}
