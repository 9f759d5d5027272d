package com.drabeza.kiwi.sdk.util.action;

/**
 * Extras of the {@link KiwiAction} broadcasts; name() is the extra's key.
 */
public enum KiwiActionParameter {

	/**
	 * Renaming this constant changes the extra key that receivers read.
	 */
	USER_ID
}
