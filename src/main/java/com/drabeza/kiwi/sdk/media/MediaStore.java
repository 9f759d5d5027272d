package com.drabeza.kiwi.sdk.media;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.media.TrackMediaStatus;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;
import com.drabeza.kiwi.sdk.media.model.MediaAttributionItem;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;
import com.drabeza.kiwi.sdk.media.repository.MediaRepository;
import com.drabeza.kiwi.sdk.sync.buffer.SyncBuffer;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.UUID;

/**
 * Holds the media of the current session (the life of the process) and queues its attribution for
 * the media attribution sync.
 */
public class MediaStore {

    private static MediaStore instance;

    private final Context context;
    private final MediaRepository repository;
    /**
     * Volatile so that a media set by track on one thread is seen by getSessionMediaInfo on
     * another. It is not persisted.
     */
    private volatile MediaInfo sessionMediaInfo;

    private MediaStore(Context context) {
        this.context = context;
        this.repository = new MediaRepository(context);
    }

    /**
     * Synchronized so that only one store is built. The application context is kept, so no
     * activity is held.
     */
    public static synchronized MediaStore getInstance(Context context) {
        if (instance == null) {
            instance = new MediaStore(context.getApplicationContext());
        }
        return instance;
    }

    public TrackMediaStatus track(MediaInfo mediaInfo) {
        // A null media changes nothing: the session media stays, and nothing is stored or
        // scheduled.
        if (mediaInfo == null) {
            KLog.w(this, "KIWI_SDK", "MediaInfo can not be null in order to be tracked.");
            return TrackMediaStatus.INVALID;
        }
        // The last media tracked wins. Each call replaces the session media.
        sessionMediaInfo = mediaInfo;

        MediaAttributionItem item = new MediaAttributionItem();
        // A new random id on every call means items never compare equal, so tracking the same
        // media twice queues two attributions.
        item.setId(UUID.randomUUID().toString());
        item.setAppInstallId(DeviceInformation.getInstance(context).getAppInstallId());
        item.setUserId(UserContext.getInstance(context).getUserId());
        // Wall-clock milliseconds when tracked, not when reported.
        item.setTrackedAt(System.currentTimeMillis());
        item.setMediaInfo(mediaInfo);
        // Stored before the sync is scheduled, so the sync run finds the attribution.
        repository.addAttribution(item);

        SyncBuffer.getInstance(context).schedule(SyncBufferAction.SEND_MEDIA_ATTRIBUTION, true);
        KLog.d(this, "KIWI_SDK", "Media attribution stored and sync scheduled. {0}", item);
        return TrackMediaStatus.TRACKED;
    }

    public MediaInfo getSessionMediaInfo() {
        return sessionMediaInfo;
    }
}
