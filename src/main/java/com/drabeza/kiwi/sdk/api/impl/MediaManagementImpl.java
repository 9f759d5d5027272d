/*
 * Gives clients asynchronous access to media tracking. Each call wraps a MediaStore method in a
 * Callable and submits it to AsyncExecutor, returning the Future that AsyncExecutor.submit gives
 * back. The MediaStore reference is taken once in the constructor and shared by both calls.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiMediaManagement;
import com.drabeza.kiwi.sdk.api.model.media.TrackMediaStatus;
import com.drabeza.kiwi.sdk.media.MediaStore;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;
import com.drabeza.kiwi.sdk.util.async.AsyncExecutor;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class MediaManagementImpl implements KiwiMediaManagement {

	private Context context;
	private MediaStore mediaStore;

	public MediaManagementImpl(final Context context) {
		this.context = context;
		this.mediaStore = MediaStore.getInstance(context);
	}

	@Override
	public Future<TrackMediaStatus> track(final MediaInfo mediaInfo) {
		// The Callable returns MediaStore.track's status as the Future's value. mediaInfo is not
		// checked here, so null is passed on to the store as it is.
		return AsyncExecutor.submit(new Callable<TrackMediaStatus>() {

			@Override
			public TrackMediaStatus call() throws Exception {
				return mediaStore.track(mediaInfo);
			}

		});
	}

	@Override
	public Future<MediaInfo> getSessionMediaInfo() {
		// The session's media info is read inside the submitted Callable, not at the moment this
		// method is called.
		return AsyncExecutor.submit(new Callable<MediaInfo>() {

			@Override
			public MediaInfo call() throws Exception {
				return mediaStore.getSessionMediaInfo();
			}

		});
	}

}
