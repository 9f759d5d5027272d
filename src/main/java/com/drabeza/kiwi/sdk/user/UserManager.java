/*
 * Fetches parts of the user's profile through UserProfileManager, stores them locally through the
 * same manager, and reports the result to optional listeners. Each fetch and update method submits
 * a Callable to AsyncExecutor and returns its Future, and every call() returns null, so results
 * reach callers only through listener onSuccess or onError. A fetch calls fetchProfile with one
 * ProfileQuery, replaces missing data with empty defaults, stores it, and then notifies the
 * listener. An update edits the locally stored settings map, clears the pending flag on its
 * SyncBuffer action, stores the map, and schedules that action. isInstalled is the only
 * synchronous method and asks UserRepository.
 */
package com.drabeza.kiwi.sdk.user;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.FetchInformationListener;
import com.drabeza.kiwi.sdk.api.model.FetchPrivateSettingsListener;
import com.drabeza.kiwi.sdk.api.model.FetchScenarioListener;
import com.drabeza.kiwi.sdk.api.model.FetchSharedSettingsListener;
import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.PrivateSettings;
import com.drabeza.kiwi.sdk.api.model.Scenario;
import com.drabeza.kiwi.sdk.api.model.SharedSettings;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.sync.buffer.SyncBuffer;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.user.model.ProfileFailedException;
import com.drabeza.kiwi.sdk.user.model.ProfileQuery;
import com.drabeza.kiwi.sdk.user.model.ScenarioMap;
import com.drabeza.kiwi.sdk.user.model.UserInfoTO;
import com.drabeza.kiwi.sdk.user.model.UserProfile;
import com.drabeza.kiwi.sdk.user.repository.UserRepository;
import com.drabeza.kiwi.sdk.util.async.AsyncExecutor;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Profile management
 */
public class UserManager {

	/**
	 * Created lazily by getInstance and shared by every caller afterwards.
	 */
	private static UserManager instance;
	
	/**
	 * Public and final, so callers reach the same profile manager that the fetch methods write
	 * through.
	 */
	public final UserProfileManager profileStore;
	private final Context context;
	private final UserRepository userRepository;

	/**
	 * Synchronized so that concurrent first calls build only one instance. Only the first caller's
	 * Context is kept, and later Context arguments are ignored.
	 */
	public static synchronized UserManager getInstance(Context context) {
	    if (instance == null) {
	        instance = new UserManager(context, UserProfileManager.getInstance(context), new UserRepository(context));
	    }
	    return instance;
	}
	
	/**
	 * Protected, so subclasses can pass their own profile manager and repository instead of the
	 * singletons.
	 */
	protected UserManager(Context context, UserProfileManager profileStore, UserRepository userRepository) {
		this.context = context;
		this.profileStore = profileStore;
		this.userRepository = userRepository;
	}

	public Future<Void> fetchUserInfo(final FetchInformationListener listener) {
		return AsyncExecutor.submit(new Callable<Void>() {
			@Override
			public Void call() {
				// Only ProfileFailedException is caught. Any other exception escapes call(), and
				// neither listener method runs.
				try {
					UserProfile userProfile = profileStore.fetchProfile(ProfileQuery.USER_INFO);
					
					UserInfoTO userInfoTO = userProfile.getUserInfo();
					
					// The transfer object is stored first and then read back through getUserInfo,
					// so the listener receives the stored UserInfo form rather than the fetched
					// transfer object.
					profileStore.storeUserInfoTo(userInfoTO);
					
					UserInfo userInfo = profileStore.getUserInfo();
					
					if (listener != null) {
						KLog.d(this, "KIWI_SDK", "fetchUserInfo executing listener for success with {0}", userInfo);
						listener.onSuccess(userInfo);
					}
				} catch (ProfileFailedException e) {
					KLog.e(this, "KIWI_SDK", "Failed to get UserInfo! message={0}", e.getMessage());
					
					if (listener != null) {
						listener.onError();
					}
				}

				return null;
			}
		});
	}

	public Future<Void> fetchScenario(final FetchScenarioListener listener, final String scenarioName) {
		return AsyncExecutor.submit(new Callable<Void>() {
			@Override
			public Void call() {
				try {
					UserProfile profile = profileStore.fetchProfile(ProfileQuery.SCENARIO);
					
					// After the profile is applied, the fetched scenario id is copied into the
					// stored user info, the scenario map is stored, and the named scenario is
					// looked up from the store. A listener therefore sees the freshly stored data.
					profileStore.updateScenario(profile);
					
					UserInfo userInfo = profileStore.getUserInfo();
					userInfo.setScenarioId(profile.getUserInfo().getScenarioId());
					profileStore.storeUserInfo(userInfo);
					
					ScenarioMap scenarioMap = profile.getScenario();
					
					profileStore.storeScenario(scenarioMap);
					
					Scenario scenario = profileStore.getScenarioFor(scenarioName);
					
					if (listener != null) {
						listener.onSuccess(scenario);
					}
				} catch (ProfileFailedException e) {
					KLog.e(this, "KIWI_SDK", "Failed to get scenario! message={0}", e.getMessage());
					
					if (listener != null) {
						listener.onError();
					}
				}
				
				return null;
			}
		});
	}
	
	public Future<Void> fetchSubscriptions(final FetchSubscriptionsListener listener){
		return AsyncExecutor.submit(new Callable<Void>() {
			@Override
			public Void call() {
				try {
					UserProfile profile = profileStore.fetchProfile(ProfileQuery.SUBSCRIPTIONS);
					
					Set<Subscription> iabSubscriptions = profile.getSubscriptions();
					
					// A missing subscription set becomes an empty set, so both the store and the
					// listener receive a non-null value.
					if (iabSubscriptions == null) {
						iabSubscriptions = new HashSet<Subscription>();
					}
					
					profileStore.storeSubscriptions(iabSubscriptions);
					
					if (listener != null) {
						listener.onSuccess(iabSubscriptions);
					}
				} catch (ProfileFailedException e) {
					KLog.e(this, "KIWI_SDK", "Failed to get subscriptions! message={0}", e.getMessage());
					
					if (listener != null) {
						listener.onError();
					}
				}
				
				return null;
			}
		});
	}

	public Future<Void> fetchSharedSettings(final String namespace, final FetchSharedSettingsListener listener) {
		return AsyncExecutor.submit(new Callable<Void>() {
			@Override
			public Void call() {
				try {
					UserProfile profile = profileStore.fetchProfile(ProfileQuery.SHARED_SETTINGS);

					Map<String, SharedSettings> sharedSettingsMap = profile.getSharedSettings();

					if (sharedSettingsMap == null) {
						sharedSettingsMap = new HashMap<String, SharedSettings>();
					}

					// An absent namespace gets a new empty SharedSettings, which is stored too.
					// This keeps the later get from returning null, so the listener always has an
					// object.
					if (!sharedSettingsMap.containsKey(namespace)) {
						sharedSettingsMap.put(namespace, new SharedSettings());
					}

					profileStore.storeSharedSettings(sharedSettingsMap);

					if (listener != null) {
						// Context and namespace are set only when a listener exists, after the map
						// has already been stored.
						SharedSettings sharedSettings = sharedSettingsMap.get(namespace);
						sharedSettings.setContext(context);
						sharedSettings.setNamespace(namespace);
						listener.onSuccess(sharedSettings);
					}
				} catch (ProfileFailedException e) {
					KLog.e(this, "KIWI_SDK", "Failed to get sharedSettings! message={0}", e.getMessage());

					if (listener != null) {
						listener.onError();
					}
				}

				return null;
			}
		});
	}

	public Future<Void> updateSharedSettings(final SharedSettings model, final String namespace) {
		return AsyncExecutor.submit(new Callable<Void>() {
			@Override
			public Void call() {
				try {
					// The model replaces any earlier entry for this namespace in the locally
					// stored map. All exceptions are caught, so a failure here is only logged and
					// the Future still completes.
					Map<String, SharedSettings> sharedSettingsMap = profileStore.getSharedSettings();

					sharedSettingsMap.put(namespace, model);
					// Not pending while storing, so the stored copy does not win over this new edit.
					SyncBuffer.getInstance(context).setPendingAction(SyncBufferAction.SEND_SHARED_SETTINGS, false);

					profileStore.storeSharedSettings(sharedSettingsMap);

					SyncBuffer.getInstance(context).schedule(SyncBufferAction.SEND_SHARED_SETTINGS, true);
				} catch (Exception e) {
					KLog.e(this, "KIWI_SDK", "Failed to post updated sharedSettings! message={0}", e.getMessage());
				}
				return null;
			}
		});
	}

    public Future<Void> fetchPrivateSettings(final String namespace, final FetchPrivateSettingsListener listener) {
        return AsyncExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    UserProfile profile = profileStore.fetchProfile(ProfileQuery.PRIVATE_SETTINGS);
                    
                    Map<String, PrivateSettings> privateSettingsMap = profile.getPrivateSettings();
                    
                    if (privateSettingsMap == null) {
                        privateSettingsMap = new HashMap<String, PrivateSettings>();
                    }
                    
                    // Same defaulting as for shared settings: an absent namespace gets a new empty
                    // PrivateSettings, which is stored, and the listener never receives null.
                    if (!privateSettingsMap.containsKey(namespace)) {
                        privateSettingsMap.put(namespace, new PrivateSettings());
                    }
                    
                    profileStore.storePrivateSettings(privateSettingsMap);

                    if (listener != null) {
                        PrivateSettings privateSettings = privateSettingsMap.get(namespace);
                        privateSettings.setContext(context);
                        privateSettings.setNamespace(namespace);
                        listener.onSuccess(privateSettings);
                    }
                } catch (ProfileFailedException e) {
                    KLog.e(this, "KIWI_SDK", "Failed to get sharedSettings! message={0}", e.getMessage());

                    if (listener != null) {
                        listener.onError();
                    }
                }
                
                return null;
            }
        });
    }

	public Future<Void> updatePrivateSettings(final PrivateSettings model, final String namespace) {
		return AsyncExecutor.submit(new Callable<Void>() {
			@Override
			public Void call() {
				try {

					Map<String, PrivateSettings> privateSettingsMap = profileStore.getPrivateSettings();
					privateSettingsMap.put(namespace, model);
					// Same order as updateSharedSettings: the pending flag is cleared before the
					// map is stored, and the send action is scheduled after the store.
					SyncBuffer.getInstance(context).setPendingAction(SyncBufferAction.SEND_PRIVATE_SETTINGS, false);

					profileStore.storePrivateSettings(privateSettingsMap);

					SyncBuffer.getInstance(context).schedule(SyncBufferAction.SEND_PRIVATE_SETTINGS, true);
				} catch (Exception e) {
					KLog.e(this, "KIWI_SDK", "Failed to post updated privateSettings! message={0}", e.getMessage());
				}
				return null;
			}
		});
	}

	/**
	 * Verifies if the current user is installed
	 * 
	 * @return boolean
	 */
	public boolean isInstalled() {
		// Any exception from the repository is logged and reported as not installed.
		boolean isInstalled = false;
		
		try {
			isInstalled = userRepository.isInstalled();
		} catch (Exception e) {
			KLog.e(this, "KIWI_SDK", "Error verifying if user is installed. message={0}", e.getMessage(), e);
		}
		
		return isInstalled;
	}
}
