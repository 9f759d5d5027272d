package com.drabeza.kiwi.sdk.sync.model;

/**
 * The two groups of buffered actions that the sync service runs.
 */
public enum SyncFrequency {
	/**
	 * Renaming a constant changes its name() and any valueOf() lookup.
	 */
	HIGH_FREQUENCY,
	LOW_FREQUENCY
}
