package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.media.TrackMediaStatus;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.concurrent.Future;

/**
 * This interface is the entry point for all media attribution operations available in the KiwiSDK.
 */
@Keep
public interface KiwiMediaManagement {

    /**
     * Attributes the current session to the media and reports it to the server on the next sync.
     *
     * @param mediaInfo the media the session came from
     * @return a future with the status of the operation
     */
    Future<TrackMediaStatus> track(MediaInfo mediaInfo);

    /**
     * @return a future with the media of the current session, null when none was tracked
     */
    Future<MediaInfo> getSessionMediaInfo();

}
