/*
 * Gathers device, locale, app and telephony details once into a singleton, and keeps the
 * app-install id obtained through AppInstallRepository. The constructor queues the install
 * registration and then the telephony lookup on one single-thread executor, so they run in that
 * order off the caller's thread while locale and build values are filled in directly. Fields
 * written by those tasks (appInstalledAt, phoneNumber, carrierName) stay null until the tasks
 * finish, and getAppInstallId blocks on the registration future to hand back its result. Scenario
 * ids are not cached: each call reads or writes the repository.
 */
package com.drabeza.kiwi.sdk.context.device;

import static com.drabeza.kiwi.sdk.appinstall.repository.AppInstallRepository.AppInstallKey.APP_INSTALLED_AT;
import static com.drabeza.kiwi.sdk.appinstall.repository.AppInstallRepository.AppInstallKey.APP_INSTALL_ID;
import static com.drabeza.kiwi.sdk.appinstall.repository.AppInstallRepository.AppInstallKey.APP_SCENARIO_ID;
import static com.drabeza.kiwi.sdk.context.system.SystemInformation.TAG;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.drabeza.kiwi.sdk.appinstall.repository.AppInstallRepository;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DeviceInformation {

	private static DeviceInformation instance;

    private ExecutorService executor;
	private Future<String> appInstallIdFuture;
    private final SdkConfig config;
    private final AppInstallRepository appInstallRepository;

	private String appInstallId;
	private String deviceId;
	private String platform;
	private String osVersion;
	private String appVersionName;
	private String sdkVersion;
	private String countryCode;
	private String languageCode;
	private String timeZoneOffset;
	private String manufacturer;
	private String model;
	private Long appInstalledAt;
	private String phoneNumber;
	private String carrierName;
	
	private DeviceInformation(Context context) {
        // A single thread runs submitted tasks one at a time in submission order, so a refresh and
        // the telephony lookup never overlap.
        this.executor = Executors.newSingleThreadExecutor();

        this.config = SdkConfig.getInstance(context);
        this.appInstallRepository = new AppInstallRepository(context);

        // Queued before collectDeviceInfo so registration starts first; config is assigned above
        // because resolveSdkVersion reads it.
        refreshAppInstallId();
        collectDeviceInfo(context);
	}
	
	public static synchronized DeviceInformation getInstance(Context context) {
		if(instance == null) {
			// Only the application context is passed on, so the long-lived singleton and its
			// background tasks hold no shorter-lived context; later calls ignore their argument.
			instance = new DeviceInformation(context.getApplicationContext());
		}
		return instance;
	}
		
	private void collectDeviceInfo(Context context) {
		PackageManager pm = null;
		PackageInfo pkgInfo;
		String packageName = context.getPackageName();
		
		try {
			pm = context.getPackageManager();
			if(pm == null) throw new RuntimeException("Can't recovery package manager!");
			pkgInfo = pm.getPackageInfo(packageName, 0);
		}catch(PackageManager.NameNotFoundException exc) {
			throw new RuntimeException("Can't recovery package info using package name "+packageName, exc);
		}
		
		platform = "ANDROID";
		osVersion = String.valueOf(Build.VERSION.RELEASE);
		
		Locale localeData = Locale.getDefault();
		
		countryCode = localeData.getCountry();
		languageCode = localeData.getLanguage();
		// Whole hours, truncated toward zero: an offset of -10800000 ms gives "-3", and a +5:30
		// zone (19800000 ms) gives "5".
		timeZoneOffset = String.valueOf(TimeUnit.MILLISECONDS.toHours(TimeZone.getDefault().getOffset(System.currentTimeMillis())));
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		appVersionName = pkgInfo.versionName;
		sdkVersion = resolveSdkVersion(context);
		
		requestPhoneInfo(context);
	}

	private String resolveSdkVersion(Context context) {
        return config.isSandboxEnabled() ? "0.12.4" : "0.12.4".replace("-SNAPSHOT", "");
	}
	
	private void requestPhoneInfo(final Context context) {
		executor.execute( new Runnable() {
			
			@Override
			public void run() {
				
				// Runs on the executor thread; without READ_PHONE_STATE both fields stay null and
				// only a warning is logged.
				if(new SystemInformation(context).checkPermission(Manifest.permission.READ_PHONE_STATE)) {
					try {
						TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
						phoneNumber = manager.getLine1Number();	
						carrierName = manager.getNetworkOperatorName();
						KLog.d(this, TAG, "Telephony information recovered=[phone={0}, carrier={1}]", phoneNumber, carrierName);
					}catch( SecurityException exc ) {
						KLog.w(this, TAG, "Telephony information could not be recovered. Check the permission {} in your AndroidManifest.", Manifest.permission.READ_PHONE_STATE, exc);
					}
				}
				else {
					KLog.w(this, TAG, "Telephony information could not be recovered. Check the permission {} in your AndroidManifest.", Manifest.permission.READ_PHONE_STATE);
				}
			}
		} );
	}

	public void refreshAppInstallId() {
        // Clearing the cached id makes the next getAppInstallId wait on the new future instead of
        // returning the old value.
        appInstallId = null;
        appInstallIdFuture = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Registers only when the repository has no record yet; otherwise the task just
                // rereads the stored values.
                if (!appInstallRepository.isAppInstallRegistered())
                    appInstallRepository.registerAppInstall();
                // Read after the registration, so a first run gets its new timestamp. A null or 0
                // value leaves appInstalledAt unchanged.
                Long installConfirmedAt = appInstallRepository.getLong(APP_INSTALLED_AT);
                if (installConfirmedAt != null && !installConfirmedAt.equals(0L)) {
                    appInstalledAt = installConfirmedAt;
                }
                return appInstallRepository.getString(APP_INSTALL_ID);
            }
        });
	}

    public String getAppInstallId() {
        // The id is cached after a successful get, so only the first call, or the first after
        // refreshAppInstallId or a failure, waits.
        if (appInstallId == null) {
            try {
                // A null future means an earlier get failed, so a fresh registration task is
                // queued before waiting.
                if (appInstallIdFuture == null)
                    refreshAppInstallId();
                // Blocks the caller until the background registration finishes. If it fails, the
                // error is logged and null is returned, and the next call runs a new registration.
                appInstallId = appInstallIdFuture.get();
            } catch (Exception e) {
                appInstallIdFuture = null;
                KLog.e(this, TAG, "FAILED to get appInstallId from asynchronous execution.", e);
            }
        }
        return appInstallId;
    }

	public String getDeviceId() {
		return deviceId;
	}

	public String getPlatform() {
		return platform;
	}
	
	public String getOsVersion() {
		return osVersion;
	}

	public String getCountryCode() {
		return countryCode;
	}
	
	public String getLanguageCode() {
		return languageCode;
	}
	
	public String getTimeZoneOffset() {
		return timeZoneOffset;
	}
	
	public String getManufacturer() {
		return manufacturer;
	}
	
	public String getModel() {
		return model;
	}

	public Long getAppInstalledAt() {
		return appInstalledAt;
	}
	
	public String getAppVersion() {
		return appVersionName;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

    public Long getAppScenarioId() {
        Long scenarioId = appInstallRepository.getLong(APP_SCENARIO_ID);
        // Zero, negative and absent values all read as no scenario, so callers see only positive
        // ids or null.
        return scenarioId == null || scenarioId <= 0 ? null : scenarioId;
    }

    public void setAppScenarioId(Long newScenarioId) {
		// A null argument is ignored, so this method cannot clear a stored scenario id.
		if (newScenarioId != null)
        	appInstallRepository.saveValue(APP_SCENARIO_ID, newScenarioId);
    }
	
	/**
	 * Only filled in when the permission
     * <b>android.permission.READ_PHONE_STATE</b> is granted and the
	 * {@link TelephonyManager} lookup has finished.
	 * 
	 * @return User phone number.
	 */
	public String getPhoneNumber() {
		// Written by the executor task, so a read right after getInstance can still return null.
		return phoneNumber;
	}
	
	/**
	 * Only filled in when the permission
     * <b>android.permission.READ_PHONE_STATE</b> is granted and the
	 * {@link TelephonyManager} lookup has finished.
	 * 
	 * @return User mobile carrier name.
	 */
	public String getCarrierName() {
		return carrierName;
	}
}
