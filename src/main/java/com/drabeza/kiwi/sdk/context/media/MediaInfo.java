package com.drabeza.kiwi.sdk.context.media;

import android.content.Context;

import com.drabeza.kiwi.sdk.media.MediaStore;

/**
 * Gives the media of the current session to the parts that report it (for example the event sync);
 * the media itself is kept by MediaStore.
 */
public class MediaInfo {

    /**
     * This class shares its simple name with the model class, which is why getMediaInfo names the
     * model by its full name.
     */
    private static MediaInfo instance;

    private final Context context;

    private MediaInfo(Context context) {
        this.context = context;
    }

    public static synchronized MediaInfo getInstance(Context context) {
        if (instance == null) {
            instance = new MediaInfo(context.getApplicationContext());
        }
        return instance;
    }

    public com.drabeza.kiwi.sdk.media.model.MediaInfo getMediaInfo() {
        // MediaStore is asked on every call, so the result follows the current session.
        return MediaStore.getInstance(context).getSessionMediaInfo();
    }
}
