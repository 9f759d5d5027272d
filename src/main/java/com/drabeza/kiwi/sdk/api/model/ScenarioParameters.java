package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.HashMap;

/**
 * Parameters of a scenario, by name.
 */
@Keep
public class ScenarioParameters extends HashMap<String, String> {
}
