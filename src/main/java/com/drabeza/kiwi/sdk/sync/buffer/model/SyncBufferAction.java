package com.drabeza.kiwi.sdk.sync.buffer.model;

import com.drabeza.kiwi.sdk.sync.buffer.handler.EventCleanupHandler;
import com.drabeza.kiwi.sdk.sync.buffer.handler.EventSyncHandler;
import com.drabeza.kiwi.sdk.sync.buffer.handler.FeedbackSyncHandler;
import com.drabeza.kiwi.sdk.sync.buffer.handler.MediaAttributionSyncHandler;
import com.drabeza.kiwi.sdk.sync.buffer.handler.NewsletterSubscribeHandler;
import com.drabeza.kiwi.sdk.sync.buffer.handler.PrivateSettingsSyncHandler;
import com.drabeza.kiwi.sdk.sync.buffer.handler.ProfileSyncHandler;
import com.drabeza.kiwi.sdk.sync.buffer.handler.PurchaseRegisterHandler;
import com.drabeza.kiwi.sdk.sync.buffer.handler.SharedSettingsSyncHandler;
import com.drabeza.kiwi.sdk.sync.buffer.handler.SubscriptionRegisterHandler;
import com.drabeza.kiwi.sdk.sync.buffer.handler.SyncHandler;
import com.drabeza.kiwi.sdk.sync.buffer.handler.TagsSyncHandler;
import com.drabeza.kiwi.sdk.sync.buffer.handler.UserInstallHandler;
import com.drabeza.kiwi.sdk.sync.model.SyncFrequency;

import static com.drabeza.kiwi.sdk.sync.model.SyncFrequency.HIGH_FREQUENCY;
import static com.drabeza.kiwi.sdk.sync.model.SyncFrequency.LOW_FREQUENCY;

/**
 * The actions the sync buffer holds, each with the handler that runs it and the frequency it runs
 * at. name() is what the buffer stores, so a constant must not be renamed.
 */
public enum SyncBufferAction {

	INSTALL(UserInstallHandler.class, HIGH_FREQUENCY),
	/**
	 * No handler. SyncService removes these items in the low-frequency sync without running
	 * anything.
	 */
	RETRIEVE_PROFILE(null, LOW_FREQUENCY),
	SEND_PROFILE(ProfileSyncHandler.class, HIGH_FREQUENCY),
	SEND_SHARED_SETTINGS(SharedSettingsSyncHandler.class, HIGH_FREQUENCY),
	SEND_PRIVATE_SETTINGS(PrivateSettingsSyncHandler.class, HIGH_FREQUENCY),
	SEND_TAGS(TagsSyncHandler.class, HIGH_FREQUENCY),
	SEND_EVENTS(EventSyncHandler.class, HIGH_FREQUENCY),
	/**
	 * The frequency picks which sync runs the action: SyncService skips an item whose frequency
	 * differs from its own.
	 */
	CLEAN_UP_EVENTS(EventCleanupHandler.class, LOW_FREQUENCY),
	REGISTER_SUBSCRIPTION(SubscriptionRegisterHandler.class, LOW_FREQUENCY),
	REGISTER_PURCHASE(PurchaseRegisterHandler.class, LOW_FREQUENCY),
	NEWSLETTER_SUBSCRIBE(NewsletterSubscribeHandler.class, HIGH_FREQUENCY),
	SEND_FEEDBACK(FeedbackSyncHandler.class, HIGH_FREQUENCY),
	SEND_MEDIA_ATTRIBUTION(MediaAttributionSyncHandler.class, HIGH_FREQUENCY);

	/**
	 * Null for an action that nothing runs.
	 */
	private final Class<? extends SyncHandler> handlerClass;
	private final SyncFrequency frequency;

	/**
	 * The handler needs a no-argument constructor, since SyncService creates it by reflection.
	 */
	private SyncBufferAction(Class<? extends SyncHandler> handlerClass, SyncFrequency frequency) {
		this.handlerClass = handlerClass;
		this.frequency = frequency;
	}

	/**
	 * The handler that runs this action, or null when nothing runs it.
	 */
	public Class<? extends SyncHandler> getHandlerClass() {
		return handlerClass;
	}

	public SyncFrequency getFrequency() {
		return frequency;
	}

	/**
	 * The action stored under this name, or null when there is none.
	 */
	public static SyncBufferAction getByName(String name) {
		// Unlike valueOf, an unknown or null name gives null instead of throwing.
		for (SyncBufferAction action : values()) {
			if (action.name().equals(name)) {
				return action;
			}
		}
		return null;
	}
}
