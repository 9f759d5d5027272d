package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.HashMap;

/**
 * The parameters of an event's actions, by action.
 */
@Keep
public class ScenarioActions extends HashMap<String, ScenarioActionParameters> {
}
