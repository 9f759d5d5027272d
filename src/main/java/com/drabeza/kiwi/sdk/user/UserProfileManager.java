/*
 * Keeps the SDK user profile on the device and fetches it from the profile endpoint. fetchProfile
 * checks connectivity, sends a GET built from the stored app install id and scenario timestamp,
 * and unmarshals the body; the UserProfile it returns can then go to storeProfile,
 * syncAppInstallId and updateScenario. Each part of the profile is written as JSON into
 * UserRepository preferences, and the getters read it back, returning empty defaults. Settings
 * writes check SyncBuffer so unsent local changes outlive a server refresh, and scenario changes
 * set SEND_PROFILE pending. The "last" values record what was most recently sent, kept apart from
 * the current values.
 */
package com.drabeza.kiwi.sdk.user;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.PrivateSettings;
import com.drabeza.kiwi.sdk.api.model.Scenario;
import com.drabeza.kiwi.sdk.api.model.ScenarioActionParameters;
import com.drabeza.kiwi.sdk.api.model.ScenarioActions;
import com.drabeza.kiwi.sdk.api.model.ScenarioEvents;
import com.drabeza.kiwi.sdk.api.model.ScenarioParameters;
import com.drabeza.kiwi.sdk.api.model.SharedSettings;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.appinstall.repository.AppInstallRepository;
import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.system.ConnectivityException;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;
import com.drabeza.kiwi.sdk.sync.buffer.SyncBuffer;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.user.model.InstallRequest;
import com.drabeza.kiwi.sdk.user.model.InvalidProfileResponseException;
import com.drabeza.kiwi.sdk.user.model.ProfileFailedException;
import com.drabeza.kiwi.sdk.user.model.ProfileQuery;
import com.drabeza.kiwi.sdk.user.model.ScenarioDefinition;
import com.drabeza.kiwi.sdk.user.model.ScenarioMap;
import com.drabeza.kiwi.sdk.user.model.UpdateProfileRequest;
import com.drabeza.kiwi.sdk.user.model.UserInfoBuilder;
import com.drabeza.kiwi.sdk.user.model.UserInfoTO;
import com.drabeza.kiwi.sdk.user.model.UserProfile;
import com.drabeza.kiwi.sdk.user.repository.UserRepository;
import com.drabeza.kiwi.sdk.util.JsonUtils;
import com.drabeza.kiwi.sdk.util.http.ContentType;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.RequestHandler;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import org.codehaus.jackson.type.TypeReference;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Process-wide singleton; every collaborator is created or looked up once in the constructor and
 * shared by all calls.
 */
public class UserProfileManager {

	private static UserProfileManager instance;

	private final Context context;
	private final AppInstallRepository appInstallRepository;
	private final UserRepository userRepository;
	private final SdkConfig configManager;
	private final SystemInformation systemInformation;
	private final DeviceInformation deviceContext;
	private final UserContext userContext;
	private final SyncBuffer syncBuffer;
	/**
	 * Turns a response body into a UserProfile; parseProfile treats a null result as a failure.
	 */
	private final ResponseBodyUnmarshaller<UserProfile> profileUnmarshaller;

	// Json type definitions
	private TypeReference<Set<Subscription>> subscriptionsType = new TypeReference<Set<Subscription>>() {
	};
	/**
	 * Anonymous TypeReference subclasses keep their generic arguments at runtime, so JsonUtils can
	 * rebuild typed maps and sets from stored JSON.
	 */
	private TypeReference<Map<String, SharedSettings>> sharedSettingsType = new TypeReference<Map<String, SharedSettings>>() {
	};
	private TypeReference<Map<String, PrivateSettings>> privateSettingsType = new TypeReference<Map<String, PrivateSettings>>() {
	};
	private TypeReference<ScenarioMap> scenarioType = new TypeReference<ScenarioMap>() {
	};
	private TypeReference<Map<String, String>> stringMapType = new TypeReference<Map<String, String>>() {
	};

	private UserProfileManager(Context context) {
		this.context = context;
		this.appInstallRepository = new AppInstallRepository(context);
		this.userRepository = new UserRepository(context);
		this.configManager = SdkConfig.getInstance(context);
		this.systemInformation = new SystemInformation(context);
		this.deviceContext = DeviceInformation.getInstance(context);
		this.userContext = UserContext.getInstance(context);
		this.syncBuffer = SyncBuffer.getInstance(context);
		this.profileUnmarshaller = new JsonBodyUnmarshaller<UserProfile>(UserProfile.class);
	}

	/**
	 * Synchronized so two threads cannot both see null and build two managers. The application
	 * context is stored so the singleton does not hold a shorter-lived context passed by the
	 * caller.
	 */
	public static synchronized UserProfileManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserProfileManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Saves the request's identifiers as the last values sent, first the user-level ones and then
	 * the app-install ones. These are stored through setLastPreference and saveLastValue, apart
	 * from the current values.
	 */
	public void informLastData(UpdateProfileRequest p) {
		KLog.d(this, "KIWI_SDK", "Updating 'last' data information, informing last data sent to kiwi-ws.");

		storeUserData(p);
		storeAppInstallData(p);
	}

	/**
	 * Records what the install sent as the values last sent, as informLastData does for an update.
	 */
	public void storeInstallRequest(InstallRequest request) {
		informLastData(request);
	}

	/**
	 * Each field is saved only when non-null, so a request that leaves a field out keeps the
	 * earlier last value instead of clearing it.
	 */
	private void storeAppInstallData(UpdateProfileRequest p) {
		if(p.getAppInstallId() != null) { appInstallRepository.saveLastValue(AppInstallRepository.AppInstallKey.APP_INSTALL_ID, p.getAppInstallId()); }
		if(p.getDeviceCountry() != null) { appInstallRepository.saveLastValue(AppInstallRepository.AppInstallKey.DEVICE_COUNTRY, p.getDeviceCountry()); }
		if(p.getDeviceLanguage() != null) { appInstallRepository.saveLastValue(AppInstallRepository.AppInstallKey.DEVICE_LANGUAGE, p.getDeviceLanguage()); }
		if(p.getDeviceSystemName() != null) { appInstallRepository.saveLastValue(AppInstallRepository.AppInstallKey.DEVICE_SYSTEM_NAME, p.getDeviceSystemName()); }
		if(p.getDeviceSystemVersion() != null) { appInstallRepository.saveLastValue(AppInstallRepository.AppInstallKey.DEVICE_SYSTEM_VERSION, p.getDeviceSystemVersion()); }
		if(p.getDeviceManufacturer() != null) { appInstallRepository.saveLastValue(AppInstallRepository.AppInstallKey.DEVICE_MANUFACTURER, p.getDeviceManufacturer()); }
		if(p.getDeviceModel() != null) { appInstallRepository.saveLastValue(AppInstallRepository.AppInstallKey.DEVICE_MODEL, p.getDeviceModel()); }
		if(p.getDeviceTimezone() != null) { appInstallRepository.saveLastValue(AppInstallRepository.AppInstallKey.DEVICE_TIMEZONE, p.getDeviceTimezone()); }
		if(p.getAppInstalledAt() != null) { appInstallRepository.saveLastValue(AppInstallRepository.AppInstallKey.APP_INSTALLED_AT, p.getAppInstalledAt()); }
		if(p.getAppSdkVersion() != null) { appInstallRepository.saveLastValue(AppInstallRepository.AppInstallKey.APP_SDK_VERSION, p.getAppSdkVersion()); }
		if(p.getAppVersion() != null) { appInstallRepository.saveLastValue(AppInstallRepository.AppInstallKey.APP_VERSION, p.getAppVersion()); }
		if(p.getScenarioId() != null) { appInstallRepository.saveLastValue(AppInstallRepository.AppInstallKey.APP_SCENARIO_ID, p.getScenarioId()); }
	}

	/**
	 * Same null rule as the app-install fields: a missing identifier leaves the stored last value
	 * unchanged.
	 */
	private void storeUserData(UpdateProfileRequest p) {
		if(p.getAndroidId() != null) { userRepository.setLastPreference(UserRepository.PreferenceKey.ANDROID_ID, p.getAndroidId()); }
		if(p.getAdvertisingId() != null) { userRepository.setLastPreference(UserRepository.PreferenceKey.ADVERTISING_ID, p.getAdvertisingId()); }
		if(p.getImei() != null) { userRepository.setLastPreference(UserRepository.PreferenceKey.IMEI, p.getImei()); }
		if(p.getPushToken() != null) { userRepository.setLastPreference(UserRepository.PreferenceKey.PUSH_TOKEN, p.getPushToken()); }
		if(p.getPlatformAccountEmail() != null) { userRepository.setLastPreference(UserRepository.PreferenceKey.PLATFORM_ACCOUNT_EMAILS, p.getPlatformAccountEmail()); }
	}

	/**
	 * Writes every section of a fetched profile. Both settings writers return early on a null map,
	 * so a profile without settings leaves the stored settings in place.
	 */
	public void storeProfile(UserProfile profile) {
		KLog.d(this, "KIWI_SDK", "Storing profile: {0}", profile);
		storeUserInfoTo(profile.getUserInfo());
		storeScenario(profile.getScenario());
		storeSharedSettings(profile.getSharedSettings());
		storePrivateSettings(profile.getPrivateSettings());
		storeSubscriptions(profile.getSubscriptions());
	}

	public void storeUserInfoTo(UserInfoTO userInfo) {
		// Combines the server's transfer object with local user and device context before storing
		// it; getUserInfo also calls this with null to build an entry from local context alone.
		storeUserInfo(UserInfoBuilder.newBuilder().withUserInfo(userInfo).withUserContext(userContext).withDeviceInformation(deviceContext).build());
	}

	public void storeUserInfo(UserInfo userInfo) {
		userRepository.setPreference(UserRepository.PreferenceKey.USER_INFO, JsonUtils.writeValueAsString(userInfo));
	}

	public void storeScenario(ScenarioMap scenario) {
		userRepository.setPreference(UserRepository.PreferenceKey.SCENARIO, JsonUtils.writeValueAsString(scenario));
	}

	/**
	 * Mutates the passed map. While a SEND_PRIVATE_SETTINGS action is pending, stored local
	 * entries are copied over the server's, so on a key in both the local value wins; e.g. server
	 * {a:x, b:y} and local {b:z} store {a:x, b:z}.
	 */
	public void storePrivateSettings(Map<String, PrivateSettings> privateSettings) {
		if (privateSettings == null) {
			return;
		}

		if (syncBuffer.hasPendingAction(SyncBufferAction.SEND_PRIVATE_SETTINGS)) {
			privateSettings.putAll(getPrivateSettings());
		}

		userRepository.setPreference(UserRepository.PreferenceKey.PRIVATE_SETTINGS, JsonUtils.writeValueAsString(privateSettings));
	}

	/**
	 * Same merge rule as private settings, keyed on the SEND_SHARED_SETTINGS pending action, so
	 * unsent shared changes are not overwritten by the server copy.
	 */
	public void storeSharedSettings(Map<String, SharedSettings> sharedSettings) {
		if (sharedSettings == null) {
			return;
		}

		if (syncBuffer.hasPendingAction(SyncBufferAction.SEND_SHARED_SETTINGS)) {
			sharedSettings.putAll(getSharedSettings());
		}

		userRepository.setPreference(UserRepository.PreferenceKey.SHARED_SETTINGS, JsonUtils.writeValueAsString(sharedSettings));
	}

	public void storeSubscriptions(Set<Subscription> subscriptions) {
		userRepository.setPreference(UserRepository.PreferenceKey.SUBSCRIPTIONS, JsonUtils.writeValueAsString(subscriptions));
	}

	/**
	 * Uses the server's app install id when it differs from the stored one, including when none is
	 * stored. After saving, the device context is refreshed, so later profile requests, which read
	 * the id from the device context, carry the new value.
	 */
	public void syncAppInstallId(UserProfile userProfile) {
		if (userProfile.getUserInfo() == null) {
			KLog.w(this, "KIWI_SDK", "UserInfo recovered on server is null! This should not occur!");
			return;
		}

		final String recoveredAppInstallId = userProfile.getUserInfo().getAppInstallId();
		if (recoveredAppInstallId == null) {
			KLog.wtf(this, "KIWI_SDK", "AppInstallId recovered on server is null! This should not occur!");
			return;
		}

		final String oldAppInstallId = appInstallRepository.getString(AppInstallRepository.AppInstallKey.APP_INSTALL_ID);
		if (!recoveredAppInstallId.equals(oldAppInstallId)) {
			KLog.d(this, "KIWI_SDK", "AppInstallId was changed by the server! oldAppInstallId={0}, newAppInstallId={1}", oldAppInstallId, recoveredAppInstallId);
			appInstallRepository.saveValue(AppInstallRepository.AppInstallKey.APP_INSTALL_ID, recoveredAppInstallId);
			deviceContext.refreshAppInstallId();
		}
	}

	/**
	 * A missing connection becomes a ProfileFailedException before any request is made. A non-2xx
	 * result throws with its status code; otherwise the body is parsed.
	 */
	public UserProfile fetchProfile(ProfileQuery query) throws ProfileFailedException {
		try {
			systemInformation.assertConnectivity();
		} catch (ConnectivityException ce) {
			throw new ProfileFailedException(ce.getMessage());
		}

		Response response = requestProfile(query);

		if (!response.isSuccessful()) {
			throw new ProfileFailedException("Error getting profile." + " Http[" + "Status=" + response.code() + "]" + ".");
		}

		return parseProfile(response);
	}

	/**
	 * Any exception thrown while unmarshalling, including the one for a null result, is wrapped in
	 * ProfileFailedException with its message, so callers only deal with that one type.
	 */
	private UserProfile parseProfile(Response response) throws ProfileFailedException {
		UserProfile userProfile = null;
		try {
			userProfile = response.body().asCustom(profileUnmarshaller);

			if (userProfile == null) {
				throw new InvalidProfileResponseException("Inconsistent state - user profile request occurred " + "successfully but "
						+ "response was unsuccessfully parsed!");
			}

			KLog.d(this, "KIWI_SDK", "User profile was recovered successfully.");

		} catch (Exception e) {
			throw new ProfileFailedException("Error occur trying handle profile success. message=" + e.getMessage());
		}

		return userProfile;
	}

	/**
	 * Builds the GET with the install id, the query name in lower case and the scenario timestamp.
	 * The timestamp is passed only when stored and above zero; storeEmbeddedScenario saves 0, so
	 * after an embedded scenario the request carries null for scenario_last_updated_at.
	 */
	private Response requestProfile(ProfileQuery query) {
		Long lastUpdatedAt = appInstallRepository.getLong(AppInstallRepository.AppInstallKey.SCENARIO_LAST_UPDATED_AT);
		return HttpRequests
				.create(context, "fetch-profile", new BasicUrlBuilder(configManager.getEndpointUrl(ApiEndpoint.PROFILE))
						.addQueryParameter("app_install_id", deviceContext.getAppInstallId())
						.addQueryParameter("q", query != null ? query.name().toLowerCase() : null)
						.addQueryParameter("scenario_last_updated_at",
								lastUpdatedAt != null && lastUpdatedAt > 0 ? lastUpdatedAt.toString() : null).build())
				.withContentType(ContentType.APPLICATION_JSON).doGet(new RequestHandler<Response>() {
					// Success and error both hand back the raw response, so fetchProfile decides
					// on failure through isSuccessful; the default value is an empty Response.
					@Override
					public Response onSuccess(Response response) throws Exception {
						return processSuccess(response);
					}

					@Override
					public Response onError(Response response) {
						return processError(response);
					}

					@Override
					public Response getDefaultReturnValue() {
						return defaultResponse();
					}

					public Response processSuccess(Response response) throws Exception {
						return response;
					}

					public Response processError(Response response) {
						return response;
					}

					public Response defaultResponse() {
						return new Response();
					}
				});
	}

	/**
	 * Reads the stored user info. When none can be read, one is built from local context and read
	 * back; if that still yields null, a fresh UserInfo is returned without being stored.
	 */
	public UserInfo getUserInfo() {
		UserInfo userInfo = JsonUtils.readValue(userRepository.getPreference(UserRepository.PreferenceKey.USER_INFO), UserInfo.class);
		if (userInfo == null) {
			storeUserInfoTo(null);
			userInfo = JsonUtils.readValue(userRepository.getPreference(UserRepository.PreferenceKey.USER_INFO), UserInfo.class);

			if (userInfo == null) {
				KLog.w(this, "KIWI_SDK", "Error trying init user information!");
				return new UserInfo();
			}
		}

		return userInfo;
	}

	/**
	 * Never returns null: a missing or unreadable entry gives a new empty HashMap.
	 * storePrivateSettings relies on this when it calls putAll with the result.
	 */
	public Map<String, PrivateSettings> getPrivateSettings() {
		Map<String, PrivateSettings> privateSettings = JsonUtils.readValue(
				userRepository.getPreference(UserRepository.PreferenceKey.PRIVATE_SETTINGS), privateSettingsType);

		if (privateSettings == null) {
			privateSettings = new HashMap<String, PrivateSettings>();
		}

		return privateSettings;
	}

	/**
	 * Same empty-map default as getPrivateSettings; storeSharedSettings merges its result.
	 */
	public Map<String, SharedSettings> getSharedSettings() {
		Map<String, SharedSettings> sharedSettings = JsonUtils.readValue(
				userRepository.getPreference(UserRepository.PreferenceKey.SHARED_SETTINGS), sharedSettingsType);

		if (sharedSettings == null) {
			sharedSettings = new HashMap<String, SharedSettings>();
		}

		return sharedSettings;
	}

	public boolean hasScenario() {
		return JsonUtils.readValue(userRepository.getPreference(UserRepository.PreferenceKey.SCENARIO), ScenarioMap.class) != null;
	}

	/**
	 * Starts from a clone of the GLOBAL definition, or an empty Scenario when GLOBAL is absent,
	 * then overlays the tagged definition unless the tag is null or blank. The clone means the
	 * merge edits a copy, not the map entry.
	 */
	public Scenario getScenarioFor(String scenarioTag) {
		ScenarioMap scenarios = JsonUtils.readValue(userRepository.getPreference(UserRepository.PreferenceKey.SCENARIO), ScenarioMap.class);
		Scenario scenario = null;

		if (scenarios != null) {
			ScenarioDefinition globalScenario = scenarios.get("GLOBAL");
			if (globalScenario == null) {
				scenario = new Scenario();
			} else {
				scenario = new Scenario(globalScenario.clone());
			}

			if (scenarioTag != null && !scenarioTag.trim().isEmpty()) {
				mergeScenario(scenario, scenarios.get(scenarioTag));
			}
		}

		// With no stored scenario map the result is an empty Scenario with id 0; otherwise the id
		// comes from the stored user info, not from the map.
		if (scenario == null) {
			scenario = new Scenario();
			scenario.setScenarioId(0l);
		} else {
			scenario.setScenarioId(getUserInfo().getScenarioId());
		}

		return scenario;
	}

	/**
	 * Overlays update onto target in place, and update wins on each key. Example: GLOBAL
	 * parameters {a:1, b:2} with tag parameters {b:3} give {a:1, b:3}. Where target has no
	 * parameters or events, update's object is set directly rather than copied.
	 */
	private void mergeScenario(ScenarioDefinition target, ScenarioDefinition update) {
		if (update == null) {
			return;
		}

		ScenarioParameters targetParameters = target.getParameters();
		ScenarioParameters updateParameters = update.getParameters();

		// Merge or add parameters.
		if (targetParameters == null) {
			if (updateParameters != null) {
				target.setParameters(updateParameters);
			}

		} else {
			if (updateParameters != null) {
				for (Entry<String, String> pair : updateParameters.entrySet()) {
					targetParameters.put(pair.getKey(), pair.getValue());
				}
			}
		}

		ScenarioEvents targetEvents = target.getEvents();
		ScenarioEvents updateEvents = update.getEvents();

		// Merge or adds events (state and actions).
		if (targetEvents == null) {
			if (updateEvents != null) {
				target.setEvents(updateEvents);
			}
		} else {
			if (updateEvents != null) {
				// Events missing from target are added whole. For an event present in both,
				// actions are merged the same way, down to single action parameters. A null action
				// set or null parameters in update leave target's entry as it was.
				for (Entry<String, ScenarioActions> eventEntry : updateEvents.entrySet()) {
					ScenarioActions targetActions = targetEvents.get(eventEntry.getKey());
					if (targetActions == null) {
						// Event does not exists, add it.
						targetEvents.put(eventEntry.getKey(), eventEntry.getValue());

					} else {
						ScenarioActions updateActions = eventEntry.getValue();
						if (updateActions == null) {
							continue;
						}

						// Merge the actions.
						for (Entry<String, ScenarioActionParameters> actionEntry : updateActions.entrySet()) {
							ScenarioActionParameters targetActionParams = targetActions.get(actionEntry.getKey());
							if (targetActionParams == null) {
								// Action does not exists, add it.
								targetActions.put(actionEntry.getKey(), actionEntry.getValue());

							} else {
								ScenarioActionParameters updateActionParams = actionEntry.getValue();
								if (updateActionParams == null) {
									continue;
								}

								for (Entry<String, String> paramEntry : updateActionParams.entrySet()) {
									targetActionParams.put(paramEntry.getKey(), paramEntry.getValue());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Never returns null; a missing or unreadable entry gives an empty HashSet.
	 */
	public Set<Subscription> getSubscriptions() {
		Set<Subscription> subscriptions = JsonUtils.readValue(userRepository.getPreference(UserRepository.PreferenceKey.SUBSCRIPTIONS),
				subscriptionsType);
		if (subscriptions == null) {
			subscriptions = new HashSet<Subscription>();
		}

		return subscriptions;
	}

	/**
	 * Parses a raw resource bundled with the app. An unreadable resource is only logged and
	 * nothing is stored.
	 */
	public void loadEmbeddedScenarioResource(Long scenarioId, int scenarioResourceId) {
		ScenarioMap embeddedScenario = JsonUtils.readValue(context.getResources().openRawResource(scenarioResourceId), scenarioType);

		if (embeddedScenario == null) {
			KLog.e(this, "KIWI_SDK", "Invalid embeddedScenario resource! scenarioResourceId={0}", scenarioResourceId);
		} else {
			storeEmbeddedScenario(embeddedScenario, scenarioId);
		}
	}

	public void loadEmbeddedScenarioRaw(Long scenarioId, String rawScenario) {
		ScenarioMap embeddedScenario = JsonUtils.readValue(rawScenario, scenarioType);

		if (embeddedScenario == null) {
			KLog.e(this, "KIWI_SDK", "Invalid embeddedScenario resource! rawScenario={0}", rawScenario);
		} else {
			storeEmbeddedScenario(embeddedScenario, scenarioId);
		}
	}

	/**
	 * Makes an embedded scenario current: its id goes into the stored user info and the device
	 * context, the map replaces the stored scenario, and SEND_PROFILE is marked pending. The
	 * timestamp is reset to 0 so the next profile request sends no scenario_last_updated_at.
	 */
	public void storeEmbeddedScenario(ScenarioMap embeddedScenario, Long scenarioId) {
		KLog.d(this, "KIWI_SDK", "Using embeddedScenario! {0}", embeddedScenario);
		final UserInfo userInfo = getUserInfo();
		userInfo.setScenarioId(scenarioId);
		storeUserInfo(userInfo);

		deviceContext.setAppScenarioId(scenarioId);
		storeScenario(embeddedScenario);
		SyncBuffer.getInstance(context).setPendingAction(SyncBufferAction.SEND_PROFILE, true);
		appInstallRepository.saveValue(AppInstallRepository.AppInstallKey.SCENARIO_LAST_UPDATED_AT, 0L);

		KLog.d(this, "KIWI_SDK", "The embeddedScenario was stored successfully.");
	}

	/**
	 * Returns early when user info or scenarioId is missing, before anything is written. Otherwise
	 * the server's last-updated timestamp and the new id are saved before the cases are checked,
	 * so they persist on every remaining path.
	 */
	public void updateScenario(UserProfile userProfile) {
		if (userProfile.getUserInfo() == null) {
			KLog.w(this, "KIWI_SDK", "UserInfo recovered on server is null! This should not occur!");
			return;
		}

		// Nothing to do when the server sent no scenarioId.
		final Long scenarioId = userProfile.getUserInfo().getScenarioId();
		if (scenarioId == null) {
			return;
		}

		appInstallRepository.saveValue(AppInstallRepository.AppInstallKey.SCENARIO_LAST_UPDATED_AT, userProfile.getUserInfo().getScenarioLastUpdatedAt());

		// If the app does not have any scenario associated, then this is the first.
		Long oldScenarioId = deviceContext.getAppScenarioId();
		// Set the scenarioId received as current scenarioId, whatever happened in flow below.
		appInstallRepository.saveValue(AppInstallRepository.AppInstallKey.APP_SCENARIO_ID, scenarioId);
		// No previous id and not installed: the id is saved as the last value sent, so it is not
		// seen as a change. No previous id but installed: migrate. Same id: nothing more.
		// Different id: migrate.
		if (oldScenarioId == null) {
			KLog.d(this, "KIWI_SDK", "ScenarioId received! scenarioId={0}", scenarioId);

			// Not installed yet: only record the received scenario as the last one sent.
			if (!userRepository.isInstalled()) {
				appInstallRepository.saveLastValue(AppInstallRepository.AppInstallKey.APP_SCENARIO_ID, scenarioId);
			} else {
				migrateScenario(scenarioId, null);
			}
			return;
		}

		// We have been received the same scenarioId?
		if (oldScenarioId.equals(scenarioId)) {
			return;
		}

		migrateScenario(scenarioId, oldScenarioId);
	}

	/**
	 * The only state change is marking SEND_PROFILE pending in the sync buffer; oldScenarioId is
	 * used only in the log message and may be null.
	 */
	private void migrateScenario(Long scenarioId, Long oldScenarioId) {
		KLog.d(this, "KIWI_SDK", "Migrating scenario! oldScenarioId={0}, newScenarioId={1}", oldScenarioId, scenarioId);
		SyncBuffer.getInstance(context).setPendingAction(SyncBufferAction.SEND_PROFILE, true);
		KLog.d(this, "KIWI_SDK", "Scenario migrated successfully!");
	}

}
