package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.HashMap;

/**
 * Parameters of one action, by name.
 */
@Keep
public class ScenarioActionParameters extends HashMap<String, String> {
}
