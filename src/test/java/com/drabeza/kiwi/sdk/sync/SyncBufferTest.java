package com.drabeza.kiwi.sdk.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.drabeza.kiwi.sdk.newsletter.repository.NewsletterRepository;
import com.drabeza.kiwi.sdk.sync.buffer.SyncBuffer;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferItem;
import com.drabeza.kiwi.sdk.sync.buffer.repository.SyncBufferRepository;
import com.drabeza.kiwi.sdk.sync.model.SyncFrequency;
import com.drabeza.kiwi.sdk.testsupport.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;
import java.util.Set;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SyncBufferTest {

	@Test
	public void anActionIsQueuedOnceUntilItIsNoLongerPending() {
		Application app = SdkTest.configure(null);
		SyncBuffer buffer = SyncBuffer.getInstance(app);

		// With false the action is queued but no service is started.
		buffer.schedule(SyncBufferAction.SEND_TAGS, false);
		// Marking an already queued action pending adds no second row; stored fails on a
		// duplicate.
		buffer.setPendingAction(SyncBufferAction.SEND_TAGS, true);

		assertEquals(EnumSet.of(SyncBufferAction.SEND_TAGS), stored(app));
		assertNull(shadowOf(app).getNextStartedService());
		buffer.setPendingAction(SyncBufferAction.SEND_TAGS, false);
		assertFalse(buffer.hasPendingAction(SyncBufferAction.SEND_TAGS));
		// Once the action is no longer pending, scheduling with true queues it again and starts
		// the high-frequency sync.
		buffer.schedule(SyncBufferAction.SEND_TAGS, true);
		assertTrue(buffer.hasPendingAction(SyncBufferAction.SEND_TAGS));
		assertTrue(shadowOf(app).getNextStartedService()
				.filterEquals(SyncService.generateIntent(app, SyncFrequency.HIGH_FREQUENCY)));
	}

	@Test
	public void aSyncRemovesTheItemsWhoseHandlerIsDoneAndKeepsTheRest() {
		Application app = SdkTest.configure(null);
		SyncBuffer buffer = SyncBuffer.getInstance(app);
		// no e-mail is waiting, so the newsletter handler is done; sending events always recurs; the
		// clean-up is of the other frequency
		buffer.schedule(SyncBufferAction.NEWSLETTER_SUBSCRIBE, false);
		buffer.schedule(SyncBufferAction.SEND_EVENTS, false);
		buffer.schedule(SyncBufferAction.CLEAN_UP_EVENTS, false);

		// With no e-mail waiting, the newsletter handler is done, so this run removes its item.
		app.startService(SyncService.generateIntent(app, SyncFrequency.HIGH_FREQUENCY));
		SdkTest.runStartedServices();

		assertEquals(EnumSet.of(SyncBufferAction.SEND_EVENTS, SyncBufferAction.CLEAN_UP_EVENTS), stored(app));
	}

	@Test
	public void whatIsQueuedWhileTheActionRunsIsSentByANextRun() {
		ApiServer server = ApiServer.start();
		try {
			final Application app = SdkTest.configure(server);
			// Building starts the SDK so the sync can reach the server.
			SdkTest.build();
			// a second e-mail is subscribed while the first one is being sent
			server.handle("/newsletter/subscribe", new ApiServer.Endpoint() {
				@Override
				public ApiServer.Reply handle(ApiServer.Call call) {
					if ("ana@example.com".equals(call.text("email"))) {
						// Stores and schedules a second e-mail while the first is still being
						// sent.
						new NewsletterRepository(app).storeEmail("bob@example.com");
						SyncBuffer.getInstance(app).schedule(SyncBufferAction.NEWSLETTER_SUBSCRIBE, true);
					}
					return ApiServer.Reply.status(200);
				}
			});
			new NewsletterRepository(app).storeEmail("ana@example.com");
			SyncBuffer.getInstance(app).schedule(SyncBufferAction.NEWSLETTER_SUBSCRIBE, true);

			SdkTest.runStartedServices();

			// Both e-mails are sent within the single runStartedServices call.
			assertEquals(2, server.received("/newsletter/subscribe").size());
			assertTrue(new NewsletterRepository(app).getPendingEmails().isEmpty());
		} finally {
			server.stop();
		}
	}

	private static Set<SyncBufferAction> stored(Application app) {
		Set<SyncBufferAction> actions = EnumSet.noneOf(SyncBufferAction.class);
		// Fails if an action is stored twice.
		for (SyncBufferItem item : new SyncBufferRepository(app).findSyncBufferItems(-1)) {
			assertTrue("queued twice: " + item, actions.add(item.getSyncBufferType()));
		}
		return actions;
	}
}
