package com.drabeza.kiwi.sdk.media.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * One media attribution waiting to be reported; two items are the same when their ids are.
 */
@Keep
@KeepGettersSetters
public class MediaAttributionItem {
    /**
     * The only field that equals and hashCode use.
     */
    private String id;
    private String appInstallId;
    private String userId;
    private Long trackedAt;
    private MediaInfo mediaInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public void setAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getTrackedAt() {
        return trackedAt;
    }

    public void setTrackedAt(Long trackedAt) {
        this.trackedAt = trackedAt;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, so an item with other changed fields still matches its stored copy.
        return o instanceof MediaAttributionItem && id != null && id.equals(((MediaAttributionItem) o).id);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // The user id and media are left out of the logged text.
        return "MediaAttributionItem[id=" + id + ", appInstallId=" + appInstallId + ", trackedAt=" + trackedAt + "]";
    }
}
