package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.FetchInformationListener;
import com.drabeza.kiwi.sdk.api.model.FetchPrivateSettingsListener;
import com.drabeza.kiwi.sdk.api.model.FetchScenarioListener;
import com.drabeza.kiwi.sdk.api.model.FetchSharedSettingsListener;
import com.drabeza.kiwi.sdk.api.model.PrivateSettings;
import com.drabeza.kiwi.sdk.api.model.Scenario;
import com.drabeza.kiwi.sdk.api.model.SharedSettings;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.Set;
import java.util.concurrent.Future;

/**
 * This interface is the entry point for the user operations available in the KiwiSDK: user
 * information, scenarios, shared and private settings, and tags.
 */
@Keep
public interface KiwiUserManagement {

    /**
     * @return the user information stored on this device
     */
    Future<UserInfo> retrieveLocalInformation();

    /**
     * Fetch the user information from the server and store it.
     */
    Future<Void> fetchInformation(FetchInformationListener listener);

    /**
     * @return true when a scenario is stored on this device
     */
    boolean hasScenario();

    /**
     * @return the stored scenario: the GLOBAL definition merged with the one of the given tag
     */
    Future<Scenario> retrieveLocalScenario(String language);

    /**
     * Fetch the scenario from the server, store it and give the one of the given tag.
     */
    Future<Void> fetchScenario(String language, FetchScenarioListener listener);

    /**
     * Use a scenario shipped in a raw resource of the app.
     */
    void useEmbeddedScenario(Long scenarioId, int scenarioResourceId);

    /**
     * Use a scenario given as JSON text.
     */
    void useEmbeddedScenario(Long scenarioId, String rawScenario);

    /**
     * @return the shared settings of the namespace stored on this device
     */
    Future<SharedSettings> retrieveLocalSharedSettings(String namespace);

    /**
     * Fetch the shared settings from the server and give those of the namespace.
     */
    Future<Void> fetchSharedSettings(String namespace, FetchSharedSettingsListener listener);

    /**
     * @return the private settings of the namespace stored on this device
     */
    Future<PrivateSettings> retrieveLocalPrivateSettings(String namespace);

    /**
     * Fetch the private settings from the server and give those of the namespace.
     */
    Future<Void> fetchPrivateSettings(String namespace, FetchPrivateSettingsListener listener);

    /**
     * Replace the user's tags and send them.
     */
    void updateTags(Set<String> tags);

    /**
     * @return true once the install was registered on the server
     */
    boolean isInstalled();
}
