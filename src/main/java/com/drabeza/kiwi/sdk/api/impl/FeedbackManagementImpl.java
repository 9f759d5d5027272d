/*
 * Accepts client feedback and hands each non-null Feedback to the FeedbackStore obtained in the
 * constructor.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiFeedbackManagement;
import com.drabeza.kiwi.sdk.api.model.Feedback;
import com.drabeza.kiwi.sdk.feedback.FeedbackStore;
import com.drabeza.kiwi.sdk.util.log.KLog;

public class FeedbackManagementImpl implements KiwiFeedbackManagement {

	private final FeedbackStore feedbackStore;

	public FeedbackManagementImpl(Context context) {
		feedbackStore = FeedbackStore.getInstance(context);
	}

	@Override
	public void track(Feedback feedback) {
		// A null feedback is only logged as an error and dropped. Nothing is thrown, so callers
		// get no signal beyond the log.
		if (feedback == null) {
			KLog.e(this, "KIWI_SDK", "Feedback can not be tracked as null object");
		} else {
			feedbackStore.store(feedback);
		}
	}

}
