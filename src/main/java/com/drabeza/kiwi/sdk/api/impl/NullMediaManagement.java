/*
 * Media tracking fallback: both methods log and return a future from completed holding null.
 */
package com.drabeza.kiwi.sdk.api.impl;

import static com.drabeza.kiwi.sdk.util.CompletedFutures.completed;

import com.drabeza.kiwi.sdk.api.KiwiMediaManagement;
import com.drabeza.kiwi.sdk.api.model.media.TrackMediaStatus;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;

import java.util.concurrent.Future;

public class NullMediaManagement extends NullServiceBase implements KiwiMediaManagement {
    public NullMediaManagement() {
        super("KiwiMediaManagement");
    }

    @Override
    public Future<TrackMediaStatus> track(final MediaInfo mediaInfo) {
        // Logged under trackMedia rather than track, which separates it in the log from the
        // analytics and feedback track methods.
        reportFailure("trackMedia");
        return completed(TrackMediaStatus.class, null);
    }

    @Override
    public Future<MediaInfo> getSessionMediaInfo() {
        reportFailure("getSessionMediaInfo");
        return completed(MediaInfo.class, null);
    }

}
