/*
 * Top-level fallback SDK: each accessor logs its own name through reportFailure and returns a
 * newly created null service. That service's constructor logs again, and its methods log once more
 * when called. Nothing is cached, so every accessor call builds a new object and repeats the
 * creation log. initializedSuccessfuly returns false, which lets callers tell that they hold this
 * fallback.
 */
package com.drabeza.kiwi.sdk.api.impl;

import com.drabeza.kiwi.sdk.api.KiwiAccountManagement;
import com.drabeza.kiwi.sdk.api.KiwiAnalytics;
import com.drabeza.kiwi.sdk.api.KiwiAuthenticationEmailPasswordManagement;
import com.drabeza.kiwi.sdk.api.KiwiAuthenticationManagement;
import com.drabeza.kiwi.sdk.api.KiwiBillingManagement;
import com.drabeza.kiwi.sdk.api.KiwiConfigManagement;
import com.drabeza.kiwi.sdk.api.KiwiFeedbackManagement;
import com.drabeza.kiwi.sdk.api.KiwiMediaManagement;
import com.drabeza.kiwi.sdk.api.KiwiNewsletterManagement;
import com.drabeza.kiwi.sdk.api.KiwiPromocodeManagement;
import com.drabeza.kiwi.sdk.api.KiwiPurchaseManagement;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.KiwiServices;
import com.drabeza.kiwi.sdk.api.KiwiUserManagement;

public class NullKiwiSDK extends NullServiceBase implements KiwiSDK {
    public NullKiwiSDK() {
        super("KiwiSDK");
    }

    @Override
    public KiwiAnalytics analytics() {
        reportFailure("analytics");
        // Example: sdk.analytics().track(event) gives three error lines: the failure for analytics
        // under KiwiSDK, the creation message for KiwiAnalytics, and then the failure for track
        // under KiwiAnalytics.
        return new NullAnalytics();
    }

    @Override
    public KiwiUserManagement user() {
        reportFailure("user");
        return new NullUserManagement();
    }

    @Override
    public KiwiBillingManagement subscription() {
        reportFailure("subscription");
        return new NullBillingManagement();
    }

    @Override
    public KiwiPurchaseManagement purchase() {
        reportFailure("purchase");
        return new NullPurchaseManagement();
    }

    @Override
    public KiwiFeedbackManagement feedback() {
        reportFailure("feedback");
        return new NullFeedbackManagement();
    }

    @Override
    public KiwiServices services() {
        reportFailure("services");
        return new NullServices();
    }

    @Override
    public KiwiPromocodeManagement promocode() {
        reportFailure("promocode");
        return new NullPromocodeManagement();
    }

    @Override
    public KiwiNewsletterManagement newsletter() {
        reportFailure("newsletter");
        return new NullNewsletterManagement();
    }

    @Override
    public KiwiConfigManagement config() {
        // Unlike the other accessors, this one does not call reportFailure, so only the creation
        // message of the config fallback is logged.
        return new NullConfigManagement();
    }

    @Override
    public KiwiAuthenticationManagement auth() {
        // The logged name is authentication, not the method name auth, so log searches must use
        // that word.
        reportFailure("authentication");
        return new NullAuthenticationManagement();
    }

    @Override
    public KiwiAuthenticationEmailPasswordManagement authEmailPassword() {
        reportFailure("authEmailPassword");
        return new NullAuthenticationEmailPasswordManagement();
    }

    @Override
    public KiwiAccountManagement account() {
        reportFailure("account");
        return new NullAccountManagement();
    }

    @Override
    public KiwiMediaManagement media() {
        reportFailure("media");
        return new NullMediaManagement();
    }

    @Override
    public void flush() {
        // No queued data exists here, so flush only logs.
        reportFailure("flush");
    }

    @Override
    public boolean initializedSuccessfuly() {
        return false;
    }


}
