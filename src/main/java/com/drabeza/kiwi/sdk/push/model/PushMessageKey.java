package com.drabeza.kiwi.sdk.push.model;

/**
 * The extras of a push message.
 */
public enum PushMessageKey {
	PUBLICATION_ID("publicationId"),
	PUSH_CONTENT_ID("pushContentId"),
	/** The GCMIntentService.PushAction code: "0" notification, "1" SDK silent, "2" app silent. */
	PUSH_TYPE("pushType"),
	NOTIFICATION_ALERT("notificationAlert"),
	NOTIFICATION_MESSAGE("notificationMessage"),
	NOTIFICATION_TICKER("notificationTicker");

	private final String key;

	PushMessageKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
