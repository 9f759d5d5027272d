package com.drabeza.kiwi.sdk.user.model;

import java.util.HashMap;

/**
 * Scenario definitions by tag; "GLOBAL" holds the one every tag starts from.
 */
public class ScenarioMap extends HashMap<String, ScenarioDefinition> {
}
