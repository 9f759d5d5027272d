package com.drabeza.kiwi.sdk.context.system;

/**
 * The device is not connected to a network.
 */
public class ConnectivityException extends Exception {

	/**
	 * The message is fixed and no cause is attached.
	 */
	public ConnectivityException() {
		super("Device is not connected to a network.");
	}
}
