package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (not served by any registry): the result
 * codes that GooglePlayServicesUtil gives.
 */
public class ConnectionResult {

	/**
	 * This stub defines only these two codes; the real class has more, such as SERVICE_DISABLED.
	 */
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
