/*
 * Reads the SDK settings once from the app's manifest meta-data into a process-wide singleton and
 * exposes them through getters. getInstance builds the object on its first call and
 * loadConfiguration validates and derives each value there, so a missing application key makes
 * that first call throw. Other classes then read the key, sender id, serialization type and queue
 * limits, and getEndpointUrl joins the chosen base address with an ApiEndpoint path.
 */
package com.drabeza.kiwi.sdk.context.config;

import static com.drabeza.kiwi.sdk.context.system.SystemInformation.TAG;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.drabeza.kiwi.sdk.push.GCMIntentService;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Arrays;

public class SdkConfig {

	public enum SerializationType { JSON, AVRO }
	
	private static SdkConfig instance;

	private String senderId;
	private String applicationKey;	
	private String endpointUrl;
	private boolean sandboxEnabled;
	private Integer sessionTimeout;
	private SerializationType serializationType;
	private Integer syncBufferIntervalMinutes;
	private String[] pinCodeOriginNumbers;
	private int queueFlushInterval;
	private int queueMaxSize;
	private String gcmIntentServiceClassName;

	// Global app configuration.
	private Bundle metaData;
	
	private SdkConfig(Context ctx) {
		this.loadConfiguration(ctx);		
	}
	
	/**
	 * Later calls return the first instance whatever context they pass, so the configuration is
	 * fixed for the life of the process.
	 */
	public static synchronized SdkConfig getInstance(Context context) {
		if(instance == null) {
			instance = new SdkConfig(context);
		}
		return instance;
	}

	private void loadConfiguration(Context context) {
		
		String packageName = context.getPackageName();		
		
		try {
			metaData = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
			// An app with no meta-data block gets an empty Bundle, so every later lookup returns
			// its default instead of failing on null.
			if(metaData == null) {
				metaData = new Bundle();
			}
		}catch(PackageManager.NameNotFoundException exc) {
			throw new RuntimeException("Can't configure KiwiSDK with package name "+packageName, exc);
		}		
		
		applicationKey = getMetaDataString("applicationKey");
		if(applicationKey == null || applicationKey.trim().isEmpty()) {
			throw new IllegalArgumentException("The applicationKey can not be empty or null");
		}
		
		senderId = getMetaDataString("applicationSenderId");
		if(senderId == null || senderId.trim().isEmpty()) {
			senderId = null;
			KLog.d(this, TAG, "GCM Application Sender ID is not configured and will be ignored.");
		}
		else {
			// For example "id:12345" becomes "12345"; a value without that text is kept as it is.
			senderId = senderId.replace("id:", ""); // Remove prefix only if exists.
		}

		String pcOriginNumbers = getMetaDataString("pinCodeOriginNumbers");
		if(pcOriginNumbers != null) {
			// Pieces are kept exactly as written, so "a, b" yields "a" and " b"; a missing key
			// gives an empty array rather than null.
			pinCodeOriginNumbers = pcOriginNumbers.split(",");
		}
		else {
			pinCodeOriginNumbers = new String[0];
		}
		KLog.d(this, TAG, "PinCode origin numbers: {0}", Arrays.toString(pinCodeOriginNumbers));
		
		// Other configurations.
		syncBufferIntervalMinutes = metaData.getInt("com.drabeza.kiwi.sdk.syncBufferIntervalInMinutes", 1); 
		sessionTimeout = 30;
		// Read with the full key name instead of through getMetaDataString, which adds the same
		// prefix.
		sandboxEnabled = metaData.getBoolean( "com.drabeza.kiwi.sdk.sandboxEnabled", false );
		
		if(sandboxEnabled) {
			// customEndpoint is read only in sandbox mode and gets "/api/1.0" appended, the same
			// suffix the built-in bases carry.
			String alternativeEndpoint = getMetaDataString("customEndpoint");
			if(alternativeEndpoint != null && !alternativeEndpoint.trim().isEmpty()) {
				endpointUrl = alternativeEndpoint + "/api/1.0";
			}
			else {
				endpointUrl = "http://sandbox.api.analytics-sdk.example/api/1.0";
			}			
		}
		else {
			endpointUrl = "https://api.analytics-sdk.example/api/1.0";
		}
		
		try {
			// A missing key passes null to valueOf and throws, and so does an unknown or wrongly
			// cased name such as "json"; both cases fall back to AVRO.
			serializationType = SerializationType.valueOf(getMetaDataString("serializationType"));
		}catch(Exception exc) {
			KLog.d(this, TAG, "Serialization type informed is invalid. Assuming default value: AVRO");
			serializationType = SerializationType.AVRO;
		}
		
		// Falls back to the SDK's own GCMIntentService when the app names no replacement class.
		gcmIntentServiceClassName = getMetaDataString("push.gcm_intent_service", GCMIntentService.class.getName());
		
		queueFlushInterval = 15;
		queueMaxSize = 100;
	}
	
	public String getMetaDataString(String name) {
		return this.getMetaDataString(name, null);
	}
	
	public String getMetaDataString(String name, String defaultValue) {
		// Every lookup name gets the "com.drabeza.kiwi.sdk." prefix. For example, "applicationKey"
		// reads "com.drabeza.kiwi.sdk.applicationKey".
		String value = metaData.getString("com.drabeza.kiwi.sdk."+name);
		return value != null ? value : defaultValue;
	}
	
	public String getApplicationKey() {
		return applicationKey;
	}
	
	public String getSenderId() {
		return senderId;
	}
	
	public String[] getPinCodeOriginNumbers() {
		return pinCodeOriginNumbers;
	}
	
	public boolean isSandboxEnabled() {
		return sandboxEnabled;
	}
	
	/**
	 * ApiEndpoint.toString returns its path, so EVENT yields the base address followed by
	 * "/event".
	 */
	public String getEndpointUrl( ApiEndpoint endpoint ) {
		return endpointUrl + endpoint;
	}
	
	public SerializationType getSerializationType() {
		return serializationType;
	}
	
	public Integer getSyncBufferIntervalMinutes() {
		return syncBufferIntervalMinutes;
	}
	
	public Integer getSessionTimeout() {
		return sessionTimeout;
	}
	
	public int getQueueFlushInterval() {
		return queueFlushInterval;
	}
	
	public int getQueueMaxSize() {
		return queueMaxSize;
	}
	
	public String getGcmIntentServiceClassName() {
		return gcmIntentServiceClassName;
	}
}
