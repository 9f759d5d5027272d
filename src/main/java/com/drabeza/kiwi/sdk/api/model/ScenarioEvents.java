package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.HashMap;

/**
 * The actions of a scenario, by event.
 */
@Keep
public class ScenarioEvents extends HashMap<String, ScenarioActions> {
}
