package com.drabeza.kiwi.sdk.feedback.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabeza.kiwi.sdk.feedback.model.FeedbackInfo;
import com.drabeza.kiwi.sdk.util.JsonUtils;

import org.codehaus.jackson.type.TypeReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the feedbacks not sent yet as a JSON list in the private "kiwi_local_preferences" file.
 */
public class FeedbackRepository {

    /**
     * Each handler run builds its own repository, so one lock guards the read-modify-write of all of
     * them.
     */
    private static final Object LOCK = new Object();

    private final SharedPreferences preferences;

    public FeedbackRepository(Context context) {
        this.preferences = context.getSharedPreferences("kiwi_local_preferences", Context.MODE_PRIVATE);
    }

    public void savePendingFeedback(FeedbackInfo feedbackInfo) {
        synchronized (LOCK) {
            // Read, add and write happen under one lock. Without it, two saves could each read the
            // same old list, and the later write would drop the other feedback.
            List<FeedbackInfo> feedbacks = pendingFeedbacks();
            feedbacks.add(feedbackInfo);
            save(feedbacks);
        }
    }

    /**
     * @return the pending feedbacks in the order they were tracked; never null
     */
    public List<FeedbackInfo> pendingFeedbacks() {
        // The key is the enum constant's name. Renaming PENDING_FEEDBACKS leaves feedbacks already
        // stored under the old key unread.
        String json = preferences.getString(PreferenceKey.PENDING_FEEDBACKS.name(), null);
        List<FeedbackInfo> feedbacks = json == null ? null
                : JsonUtils.readValue(json, new TypeReference<List<FeedbackInfo>>() { });
        return feedbacks == null ? new ArrayList<FeedbackInfo>() : feedbacks;
    }

    /**
     * Removes the given feedbacks; a stored feedback matches when its JSON form is the same.
     */
    public void deletePendingFeedbacks(List<FeedbackInfo> sent) {
        synchronized (LOCK) {
            // A list, not a set, so each sent copy removes one stored copy. If [A] is sent while
            // [A, A] is stored, one A stays.
            List<String> sentJson = new ArrayList<String>();
            for (FeedbackInfo feedbackInfo : sent) {
                sentJson.add(JsonUtils.writeValueAsString(feedbackInfo));
            }
            List<FeedbackInfo> feedbacks = pendingFeedbacks();
            Iterator<FeedbackInfo> iterator = feedbacks.iterator();
            while (iterator.hasNext()) {
                if (sentJson.remove(JsonUtils.writeValueAsString(iterator.next()))) {
                    iterator.remove();
                }
            }
            save(feedbacks);
        }
    }

    private void save(List<FeedbackInfo> feedbacks) {
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // read in this process already sees the new list.
        preferences.edit().putString(PreferenceKey.PENDING_FEEDBACKS.name(), JsonUtils.writeValueAsString(feedbacks)).apply();
    }

    public enum PreferenceKey {
        PENDING_FEEDBACKS,
    }
}
