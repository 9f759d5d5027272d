/*
 * Constructing an instance marks INSTALL and SEND_PROFILE as pending and RETRIEVE_PROFILE as not
 * pending on the SyncBuffer. Methods that take a namespace reject a null or blank one up front:
 * they log a warning and return an already completed Future holding empty settings for local reads
 * or null for fetches. Local settings reads never yield null, because a missing namespace produces
 * a new settings object and the namespace and context are always set on the result. updateTags
 * reads the stored user info, sets the tags, stores it and then schedules SEND_TAGS.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiUserManagement;
import com.drabeza.kiwi.sdk.api.model.EmptyPrivateSettings;
import com.drabeza.kiwi.sdk.api.model.EmptySharedSettings;
import com.drabeza.kiwi.sdk.api.model.FetchInformationListener;
import com.drabeza.kiwi.sdk.api.model.FetchPrivateSettingsListener;
import com.drabeza.kiwi.sdk.api.model.FetchScenarioListener;
import com.drabeza.kiwi.sdk.api.model.FetchSharedSettingsListener;
import com.drabeza.kiwi.sdk.api.model.PrivateSettings;
import com.drabeza.kiwi.sdk.api.model.Scenario;
import com.drabeza.kiwi.sdk.api.model.SharedSettings;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.sync.buffer.SyncBuffer;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.user.UserManager;
import com.drabeza.kiwi.sdk.user.UserProfileManager;
import com.drabeza.kiwi.sdk.util.CompletedFutures;
import com.drabeza.kiwi.sdk.util.async.AsyncExecutor;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Local reads go through UserProfileManager on AsyncExecutor, while remote fetches go through
 * UserManager.
 */
public class UserManagementImpl implements KiwiUserManagement {

	private final Context context;
	/**
	 * Handles remote fetches; its methods return their own Futures, which are passed back to the
	 * caller untouched.
	 */
	private final UserManager userStore;
	/**
	 * Read inside AsyncExecutor tasks, except for hasScenario and the two useEmbeddedScenario
	 * methods, which call it directly on the caller's thread.
	 */
	private final UserProfileManager localUserStore;

	public UserManagementImpl(Context context) {
		this.context = context;
		userStore = UserManager.getInstance(context);
		localUserStore = UserProfileManager.getInstance(context);
		/*
		 * Sets the initial sync buffer state for the install and profile actions
		 */
		SyncBuffer syncBuffer = SyncBuffer.getInstance(context);
		// These calls run on every construction, so building a second instance sets the same three
		// values again.
		syncBuffer.setPendingAction(SyncBufferAction.INSTALL, true);
		syncBuffer.setPendingAction(SyncBufferAction.RETRIEVE_PROFILE, false);
		syncBuffer.setPendingAction(SyncBufferAction.SEND_PROFILE, true);
	}

	@Override
	public Future<UserInfo> retrieveLocalInformation() {
		return AsyncExecutor.submit(new Callable<UserInfo>() {

			@Override
			public UserInfo call() throws Exception {
				return loadLocalInformation();
			}

			private UserInfo loadLocalInformation() {
				KLog.d(this, "KIWI_SDK", "retrieveUserInfo entry");
				// The user info is logged at debug level before it is returned.
				UserInfo ret = localUserStore.getUserInfo();
				KLog.d(this, "KIWI_SDK", "retrieveUserInfo exit with {0}", ret);
				return ret;
			}
		});
	}

	@Override
	public Future<Void> fetchInformation(FetchInformationListener listener) {
		return userStore.fetchUserInfo(listener);
	}

	@Override
	public boolean hasScenario() {
		return localUserStore.hasScenario();
	}

	@Override
	public Future<Scenario> retrieveLocalScenario(final String language) {

		return AsyncExecutor.submit(new Callable<Scenario>() {

			@Override
			public Scenario call() throws Exception {
				return loadLocalScenario();

			}

			private Scenario loadLocalScenario() {
				return localUserStore.getScenarioFor(language);
			}
		});
	}

	@Override
	public Future<Void> fetchScenario(String language, FetchScenarioListener listener) {
		return userStore.fetchScenario(listener, language);
	}

	@Override
	public void useEmbeddedScenario(Long scenarioId, int scenarioResourceId) {
		// A null scenarioId is rejected with a warning and nothing is loaded; scenarioResourceId
		// is not checked here.
		if (scenarioId == null) {
			KLog.w(this, "KIWI_SDK", "Invalid embedded scenario! The scenarioId can not be non null!");
		} else {
			localUserStore.loadEmbeddedScenarioResource(scenarioId, scenarioResourceId);
		}
	}

	@Override
	public void useEmbeddedScenario(Long scenarioId, String rawScenario) {
		// Same null rule as the resource overload; rawScenario is passed on without checks.
		if (scenarioId == null) {
			KLog.w(this, "KIWI_SDK", "Invalid embedded scenario! The scenarioId can not be non null!");
		} else {
			localUserStore.loadEmbeddedScenarioRaw(scenarioId, rawScenario);
		}
	}

	@Override
	public Future<SharedSettings> retrieveLocalSharedSettings(final String namespace) {
		Future<SharedSettings> future;
		// trim() makes whitespace-only names count as empty, so a namespace of "  " takes this
		// branch and yields an EmptySharedSettings without reading the store.
		if (namespace == null || namespace.trim().isEmpty()) {
			KLog.w(this, "KIWI_SDK", "Namespace can not be null/empty!");
			future = CompletedFutures.completed(SharedSettings.class, new EmptySharedSettings());
		} else {
			future = AsyncExecutor.submit(new Callable<SharedSettings>() {

				@Override
				public SharedSettings call() throws Exception {
					return loadLocalSharedSettings();
				}

				private SharedSettings loadLocalSharedSettings() {
					// A lookup keyed by namespace; a miss gives a new SharedSettings, so this path
					// never returns null.
					SharedSettings settings = localUserStore.getSharedSettings().get(namespace);
					if (settings == null) {
						settings = new SharedSettings();
					}
					// Namespace and context are set on every result, including objects returned
					// from the store, not only newly created ones.
					settings.setNamespace(namespace);
					settings.setContext(context);
					return settings;
				}
			});
		}
		return future;
	}

	@Override
	public Future<Void> fetchSharedSettings(String namespace, FetchSharedSettingsListener listener) {
		Future<Void> future;
		// For a blank namespace the listener is never called and the Future holds null, so a
		// caller waiting only on the listener gets no signal.
		if (namespace == null || namespace.trim().isEmpty()) {
			KLog.w(this, "KIWI_SDK", "Namespace can not be null/empty!");
			future = CompletedFutures.completed(Void.class, null);
		} else {
			future = userStore.fetchSharedSettings(namespace, listener);
		}
		return future;
	}

	@Override
	public Future<PrivateSettings> retrieveLocalPrivateSettings(final String namespace) {
		Future<PrivateSettings> future;
		if (namespace == null || namespace.trim().isEmpty()) {
			KLog.w(this, "KIWI_SDK", "Namespace can not be null/empty!");
			future = CompletedFutures.completed(PrivateSettings.class, new EmptyPrivateSettings());
		} else {
			future = AsyncExecutor.submit(new Callable<PrivateSettings>() {

				@Override
				public PrivateSettings call() throws Exception {
					return loadLocalPrivateSettings();
				}

				private PrivateSettings loadLocalPrivateSettings() {
					// Mirrors the shared-settings path: a missing namespace yields a new
					// PrivateSettings, which then gets its namespace and context set.
					PrivateSettings settings = localUserStore.getPrivateSettings().get(namespace);
					if (settings == null) {
						settings = new PrivateSettings();
					}
					settings.setNamespace(namespace);
					settings.setContext(context);
					return settings;
				}
			});
		}
		return future;
	}

	@Override
	public Future<Void> fetchPrivateSettings(String namespace, FetchPrivateSettingsListener listener) {
		Future<Void> future;
		// Same blank-namespace rule as fetchSharedSettings: completed null Future and no listener
		// call.
		if (namespace == null || namespace.trim().isEmpty()) {
			KLog.w(this, "KIWI_SDK", "Namespace can not be null/empty!");
			future = CompletedFutures.completed(Void.class, null);
		} else {
			future = userStore.fetchPrivateSettings(namespace, listener);
		}
		return future;
	}

	@Override
	public void updateTags(final Set<String> tags) {
		// The Future from submit is discarded, so callers cannot wait for completion, and failures
		// show up only in the error log.
		AsyncExecutor.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// SEND_TAGS is scheduled only after storeUserInfo returns; if getUserInfo
					// returns null or storing throws, the exception is caught below and no sync is
					// scheduled.
					UserInfo userInfo = localUserStore.getUserInfo();
					userInfo.setTags(tags);
					localUserStore.storeUserInfo(userInfo);
					SyncBuffer syncBuffer = SyncBuffer.getInstance(context);
					syncBuffer.schedule(SyncBufferAction.SEND_TAGS, false);
				} catch (Exception e) {
					KLog.e(this, "KIWI_SDK", "Error trying update tags. message={0}", e.getMessage(), e);
				}
			}

		});
	}

	@Override
	public boolean isInstalled() {
		// Answered by UserManager directly on the caller's thread, without AsyncExecutor.
		return userStore.isInstalled();
	}
}
