package com.drabeza.kiwi.sdk.user.model;

import com.drabeza.kiwi.sdk.api.model.ScenarioEvents;
import com.drabeza.kiwi.sdk.api.model.ScenarioParameters;
import com.drabeza.kiwi.sdk.util.JsonUtils;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * One scenario definition: its parameters and, by event, the actions with their parameters.
 */
@KeepGettersSetters
public class ScenarioDefinition {

	private ScenarioParameters parameters;
	private ScenarioEvents events;

	public ScenarioParameters getParameters() {
		return parameters;
	}

	public void setParameters(ScenarioParameters parameters) {
		this.parameters = parameters;
	}

	public ScenarioEvents getEvents() {
		return events;
	}

	public void setEvents(ScenarioEvents events) {
		this.events = events;
	}

	/**
	 * A deep copy, so changing it leaves this definition as it is.
	 */
	@Override
	public ScenarioDefinition clone() {
		// The copy round-trips through JSON, so it holds exactly the properties that serialize.
		// Its nested maps are new objects and are not shared.
		return JsonUtils.readValue(JsonUtils.writeValueAsString(this), ScenarioDefinition.class);
	}
}
