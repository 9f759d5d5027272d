/*
 * Subscribes an email address to the newsletter through the NewsletterManager fetched at
 * construction.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiNewsletterManagement;
import com.drabeza.kiwi.sdk.newsletter.NewsletterManager;
import com.drabeza.kiwi.sdk.util.log.KLog;

public class NewsletterManagementImpl implements KiwiNewsletterManagement {

	private final NewsletterManager newsletterStore;

	public NewsletterManagementImpl(Context context) {
		this.newsletterStore = NewsletterManager.getInstance(context);
	}

	@Override
	public void subscribe(String email) {
		// Only null is rejected, with an error log. An empty or malformed address still goes to
		// NewsletterManager.subscribe.
		if (email == null) {
			KLog.e(this, "KIWI_SDK", "Email can not be null in order to subscribe to newsletter");
		} else {
			newsletterStore.subscribe(email);
		}

	}

}
