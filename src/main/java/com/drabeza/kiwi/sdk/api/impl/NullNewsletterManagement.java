/*
 * Newsletter fallback whose subscribe only logs and never records the email.
 */
package com.drabeza.kiwi.sdk.api.impl;

import com.drabeza.kiwi.sdk.api.KiwiNewsletterManagement;

public class NullNewsletterManagement extends NullServiceBase implements KiwiNewsletterManagement {
    public NullNewsletterManagement() {
        // Creation and failure logs name this service NewsletterManagement.
        super("NewsletterManagement");
    }

    @Override
    public void subscribe(final String email) {
        reportFailure("subscribe");
    }

}
