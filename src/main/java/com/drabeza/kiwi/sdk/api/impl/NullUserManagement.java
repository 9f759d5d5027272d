package com.drabeza.kiwi.sdk.api.impl;

import com.drabeza.kiwi.sdk.api.KiwiUserManagement;
import com.drabeza.kiwi.sdk.api.model.FetchInformationListener;
import com.drabeza.kiwi.sdk.api.model.FetchPrivateSettingsListener;
import com.drabeza.kiwi.sdk.api.model.FetchScenarioListener;
import com.drabeza.kiwi.sdk.api.model.FetchSharedSettingsListener;
import com.drabeza.kiwi.sdk.api.model.PrivateSettings;
import com.drabeza.kiwi.sdk.api.model.Scenario;
import com.drabeza.kiwi.sdk.api.model.SharedSettings;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.util.CompletedFutures;

import java.util.Set;
import java.util.concurrent.Future;

/**
 * Operations are not available here; each call is reported as unsupported.
 */
public class NullUserManagement extends NullServiceBase implements KiwiUserManagement {

    /**
     * Every method reports itself as unsupported and returns an empty or default value instead of
     * throwing.
     */
    public NullUserManagement() {
        super("KiwiUserManagement");
    }

    @Override
    public Future<UserInfo> retrieveLocalInformation() {
        // Reported as localInformation, not the method name; each call hands out a new empty
        // UserInfo.
        reportFailure("localInformation");
        // Returns a new, empty UserInfo rather than null, so callers can read it without a null
        // check.
        return CompletedFutures.completed(UserInfo.class, new UserInfo());
    }

    /**
     * The listener is never called; the future is already done with null, so get returns at once.
     */
    @Override
    public Future<Void> fetchInformation(FetchInformationListener fetchUserInformationListener) {
        reportFailure("fetchInformation");
        return CompletedFutures.completed(Void.class, null);
    }

    @Override
    public boolean hasScenario() {
        reportFailure("hasScenario");
        // Always false here, so callers take the no-scenario path.
        return false;
    }

    @Override
    public Future<Scenario> retrieveLocalScenario(String language) {
        reportFailure("localScenario");
        // The language is ignored and an empty Scenario is always returned.
        return CompletedFutures.completed(Scenario.class, new Scenario());
    }

    /**
     * Language and listener are ignored; nothing is fetched or stored, so hasScenario stays false.
     */
    @Override
    public Future<Void> fetchScenario(String language, FetchScenarioListener fetchScenarioListener) {
        reportFailure("fetchScenario");
        return CompletedFutures.completed(Void.class, null);
    }

    @Override
    public void useEmbeddedScenario(Long scenarioId, int scenarioResourceId) {
        // Neither embedded-scenario overload stores anything; both only report the call.
        reportFailure("useEmbeddedScenario");
    }

    /**
     * The raw JSON is never parsed, so an invalid string raises no error here.
     */
    @Override
    public void useEmbeddedScenario(Long scenarioId, String rawScenario) {
        reportFailure("useEmbeddedScenario");
    }

    @Override
    public Future<SharedSettings> retrieveLocalSharedSettings(String namespace) {
        reportFailure("localSharedSettings");
        // The namespace is ignored; the result is always a new, empty SharedSettings.
        return CompletedFutures.completed(SharedSettings.class, new SharedSettings());
    }

    @Override
    public Future<Void> fetchSharedSettings(String namespace, FetchSharedSettingsListener fetchSharedSettingsListener) {
        reportFailure("fetchSharedSettings");
        // The future holds null and the listener is never called.
        return CompletedFutures.completed(Void.class, null);
    }

    /**
     * The namespace is ignored; the returned PrivateSettings has no context or namespace, so its
     * save only warns and stores nothing.
     */
    @Override
    public Future<PrivateSettings> retrieveLocalPrivateSettings(String namespace) {
        reportFailure("localPrivateSettings");
        return CompletedFutures.completed(PrivateSettings.class, new PrivateSettings());
    }

    /**
     * The listener gets neither onSuccess nor onError, so code waiting on a callback never hears
     * one.
     */
    @Override
    public Future<Void> fetchPrivateSettings(String namespace, FetchPrivateSettingsListener fetchPrivateSettingsListener) {
        reportFailure("fetchPrivateSettings");
        return CompletedFutures.completed(Void.class, null);
    }

    @Override
    public void updateTags(Set<String> tags) {
        // The tags are dropped; only the unsupported call is reported.
        reportFailure("tags");
    }

    @Override
    public boolean isInstalled() {
        reportFailure("isInstalled");
        // Always reports that the app is not installed.
        return false;
    }
}
