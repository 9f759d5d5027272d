/*
 * Feedback fallback whose only method logs through reportFailure and discards the feedback object.
 */
package com.drabeza.kiwi.sdk.api.impl;

import com.drabeza.kiwi.sdk.api.KiwiFeedbackManagement;
import com.drabeza.kiwi.sdk.api.model.Feedback;

public class NullFeedbackManagement extends NullServiceBase implements KiwiFeedbackManagement {
    public NullFeedbackManagement() {
        super("KiwiFeedbackManagement");
    }

    @Override
    public void track(final Feedback feedback) {
        reportFailure("track");
    }

}
