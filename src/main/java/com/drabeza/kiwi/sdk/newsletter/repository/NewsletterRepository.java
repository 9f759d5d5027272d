package com.drabeza.kiwi.sdk.newsletter.repository;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the emails not subscribed yet in the private "kiwi_local_preferences" file.
 */
public class NewsletterRepository {

    /**
     * Each handler run builds its own repository, so one lock guards the read-modify-write of all of
     * them.
     */
    private static final Object LOCK = new Object();

    private final SharedPreferences preferences;

    public NewsletterRepository(Context context) {
        this.preferences = context.getSharedPreferences("kiwi_local_preferences", Context.MODE_PRIVATE);
    }

    public void storeEmail(String email) {
        synchronized (LOCK) {
            Set<String> emails = getPendingEmails();
            emails.add(email);
            save(emails);
        }
    }

    /**
     * @return a copy of the pending emails; never null
     */
    public Set<String> getPendingEmails() {
        return new HashSet<String>(preferences.getStringSet(PreferenceKey.PENDING_NEWSLETTER_EMAILS.name(), new HashSet<String>()));
    }

    public void removeEmails(Set<String> emails) {
        synchronized (LOCK) {
            Set<String> pending = getPendingEmails();
            pending.removeAll(emails);
            save(pending);
        }
    }

    private void save(Set<String> emails) {
        preferences.edit().putStringSet(PreferenceKey.PENDING_NEWSLETTER_EMAILS.name(), emails).apply();
    }

    public enum PreferenceKey {
        PENDING_NEWSLETTER_EMAILS,
    }
}
