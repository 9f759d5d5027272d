package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.user.model.ScenarioDefinition;
import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * The scenario given to the app: the GLOBAL definition merged with the one of its tag.
 */
@Keep
@KeepGettersSetters
public class Scenario extends ScenarioDefinition {

    private Long scenarioId;

    public Scenario() {
    }

    /**
     * Copies only parameters and events; scenarioId stays null until setScenarioId is called.
     */
    public Scenario(ScenarioDefinition definition) {
        setParameters(definition.getParameters());
        setEvents(definition.getEvents());
    }

    public Long getScenarioId() {
        return scenarioId;
    }

    public void setScenarioId(Long scenarioId) {
        this.scenarioId = scenarioId;
    }
}
