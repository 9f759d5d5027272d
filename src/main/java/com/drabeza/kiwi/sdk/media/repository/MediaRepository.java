package com.drabeza.kiwi.sdk.media.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabeza.kiwi.sdk.media.model.MediaAttributionItem;
import com.drabeza.kiwi.sdk.util.JsonUtils;

import org.codehaus.jackson.type.TypeReference;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the media attributions not reported yet as a JSON list in the private
 * "kiwi_local_preferences" file.
 */
public class MediaRepository {

    /**
     * Each handler run builds its own repository, so one lock guards the read-modify-write of all of
     * them.
     */
    private static final Object LOCK = new Object();

    private final SharedPreferences preferences;

    public MediaRepository(Context context) {
        this.preferences = context.getSharedPreferences("kiwi_local_preferences", Context.MODE_PRIVATE);
    }

    public void addAttribution(MediaAttributionItem item) {
        synchronized (LOCK) {
            // Read, add and write happen under one lock, so concurrent adds or removes cannot
            // overwrite each other's change.
            Set<MediaAttributionItem> items = getPendingAttributions();
            // An item whose id is already pending is not added again.
            items.add(item);
            save(items);
        }
    }

    /**
     * @return the pending attributions in the order they were tracked; never null
     */
    public Set<MediaAttributionItem> getPendingAttributions() {
        // The key is the enum constant's name. Renaming it leaves attributions stored under the
        // old key unread.
        String json = preferences.getString(PreferenceKey.PENDING_MEDIA_ATTRIBUTIONS.name(), null);
        Set<MediaAttributionItem> items = json == null ? null
                : JsonUtils.readValue(json, new TypeReference<LinkedHashSet<MediaAttributionItem>>() { });
        return items == null ? new LinkedHashSet<MediaAttributionItem>() : items;
    }

    public void removeAttribution(MediaAttributionItem item) {
        synchronized (LOCK) {
            Set<MediaAttributionItem> items = getPendingAttributions();
            // Matches by id only, so a copy of the item with other field values still removes the
            // stored one.
            items.remove(item);
            save(items);
        }
    }

    private void save(Set<MediaAttributionItem> items) {
        // apply updates the in-memory preferences at once and writes to disk later.
        preferences.edit().putString(PreferenceKey.PENDING_MEDIA_ATTRIBUTIONS.name(), JsonUtils.writeValueAsString(items)).apply();
    }

    public enum PreferenceKey {
        PENDING_MEDIA_ATTRIBUTIONS,
    }
}
