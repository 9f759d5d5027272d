/*
 * Checks the runtime environment the SDK depends on: manifest configuration, granted permissions,
 * network state and Google Play services. Each instance wraps a context and answers on demand;
 * checkConfiguration reads the key from SdkConfig and stops at the first blocking problem, while
 * assertConnectivity signals a missing network by throwing ConnectivityException. TAG is the
 * shared log tag the other SDK classes import.
 */
package com.drabeza.kiwi.sdk.context.system;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.UUID;

@Keep
public class SystemInformation {

	public static final String TAG = "KIWI_SDK";

	private final Context context;

	public SystemInformation(Context context) {
		this.context = context;
	}

	/**
	 * Checks that the application key and the required permissions are configured.
	 */
	public boolean checkConfiguration() {

		SdkConfig config = SdkConfig.getInstance(context);

		// Checks run in this order and the first failure returns false, so a bad key hides any
		// missing permission.
		if(!isValidUuid(config.getApplicationKey())) {
			KLog.e(this, TAG, "ApplicationKey is not a valid UUID or is missing.");
			KLog.e(this, TAG, "You can fix this by adding the following line model to your AndroidManifest.xml file:\n"
					+"<meta-data            "						
					+"android:name=\"com.drabeza.kiwi.sdk.applicationKey\"            "
					+"android:value=\"YOUR_APPLICATION_KEY\" />");
			
			return false;
		}

		if(!checkPermission(Manifest.permission.INTERNET)) {
			KLog.e(this, TAG, "You can fix this by adding the following line model your AndroidManifest.xml file:\n"
					+"<uses-permission android:name=\"{0}\" />", Manifest.permission.INTERNET);
			return false;
		}

		if(!checkPermission(Manifest.permission.WAKE_LOCK)) {
			KLog.e(this, TAG, "You can fix this by addind the following line model to your AndroidManifest.xml file:\n"
					+"<uses-permission android:name=\"{0}\" />", Manifest.permission.WAKE_LOCK);
			return false;
		}

		// Missing boot permission is only a warning; the configuration is still valid.
		if(!checkPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
			KLog.w(this, TAG, "Missing RECEIVE_BOOT_COMPLETED permission. SyncBuffer events will not be initiated if the user does not start the app again");			
		}

		return true;
	}

    public boolean checkPermission(String permission) {
        // checkCallingOrSelfPermission also passes when the calling process of an IPC holds the
        // permission, not only this app.
        if(context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            KLog.w(this, TAG, "Package does not have permission {0}", permission);
            return false;
        }
        return true;
    }

    private boolean isValidUuid(String value) {
		try {
			// A null key or a malformed string makes fromString throw, which is caught here and
			// reported as false; the key must be in the hyphenated UUID form.
			if(UUID.fromString(value) != null) {
				return true;
			}
		}catch(Exception exc) {
			KLog.e(this, TAG, "Error validating kiwi application key. message={0}", exc.getMessage(), exc);
		}
		return false;
	}
	
	public void assertConnectivity() throws ConnectivityException {		
		// Check if device is connected on network.
		try {

			// Without ACCESS_NETWORK_STATE the state cannot be read, so connectivity is assumed
			// and no exception is thrown.
			if(context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
				KLog.i(this, TAG, "Application can not access network state. KiwiSDK will assume that device is connected!");
				return;
			}
			
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Wi-fi is tried before mobile; either one being connected ends the check without
            // error.
            if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                KLog.d(this, TAG, "Device is connected on wi-fi network.");
                return;
            }
            
            if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
                KLog.d(this, TAG, "Device is connected on mobile network.");
                return;
            }
        }catch(Exception exc) {
        	// Any failure while querying either network is also treated as connected, so only a
        	// clean result of neither connected throws.
        	KLog.w(this, TAG, "Could not verify if device is connected. KiwiSDK will assume that device is connected.");
        	return;
        }
        
        KLog.d(this, TAG, "Device is not connected on network.");
        // Reached only when both wi-fi and mobile report not connected.
        throw new ConnectivityException();
    }
	
	public boolean isGooglePlayServicesAvailable() {
		try {
			int connectionResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			// Any other result code is logged and gives false, as does an exception from the
			// check.
			if(connectionResult == ConnectionResult.SUCCESS) {
				KLog.d(this, TAG, "GooglePlayServices is available.");
				return true;
			}
			KLog.e(this, TAG, "GooglePlayServices not available. connectionResult={0}", connectionResult);
		}catch(Exception exc) {
			KLog.e(this, TAG, "Error checking if GooglePlayServices are available. message={0}", exc.getMessage(), exc);
		}
		return false;
	}
}
