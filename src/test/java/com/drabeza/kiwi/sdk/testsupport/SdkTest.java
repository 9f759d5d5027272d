package com.drabeza.kiwi.sdk.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/**
 * What the SDK's Robolectric tests share: the app's SDK meta-data pointed at the API server
 * stand-in, the permissions an app grants, singletons reset between tests, and the services that
 * the SDK starts run as Android would run them.
 */
public final class SdkTest {

	public static final String APPLICATION_KEY = "0b8e4f52-3d6a-4c1e-9f27-5a1d2c3b4e6f";
	private static final String PREFIX = "com.drabeza.kiwi.sdk.";

	private SdkTest() {
	}

	/**
	 * Resets the SDK's singletons, sets the SDK meta-data (a valid application key and, with a
	 * server, the sandbox endpoints pointing at it; then the given key/value pairs, keys without the
	 * prefix) and grants INTERNET, WAKE_LOCK and RECEIVE_SMS.
	 */
	public static Application configure(ApiServer server, String... pairs) {
		// Reset first, so that an SDK built afterwards reads this meta-data and not a singleton
		// left by an earlier test.
		resetSingletons();
		Application app = RuntimeEnvironment.getApplication();
		Bundle metaData = new Bundle();
		metaData.putString(PREFIX + "applicationKey", APPLICATION_KEY);
		if (server != null) {
			metaData.putBoolean(PREFIX + "sandboxEnabled", true);
			metaData.putString(PREFIX + "customEndpoint", server.url());
			metaData.putString(PREFIX + "purchase.customEndpoint", server.url());
		}
		// Pairs are read two at a time, so a trailing key without a value is ignored. A null value
		// removes the key, which lets a test drop the application key or an endpoint set above.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] == null) {
				metaData.remove(PREFIX + pairs[i]);
			} else {
				metaData.putString(PREFIX + pairs[i], pairs[i + 1]);
			}
		}
		// This replaces the whole bundle, so nothing set by an earlier call survives.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK,
				Manifest.permission.RECEIVE_SMS);
		return app;
	}

	/** Builds the SDK as an app does, then runs the services it started. */
	public static KiwiSDK build() {
		KiwiSDK sdk = KiwiSDKBuilder.create().withContext(RuntimeEnvironment.getApplication()).build();
		runStartedServices();
		return sdk;
	}

	/**
	 * Runs every service started so far (and those they start), in order: an IntentService handles
	 * its intent, any other service gets onStartCommand. Returns the intents that were run.
	 */
	public static List<Intent> runStartedServices() {
		List<Intent> run = new ArrayList<Intent>();
		Intent intent;
		// Each call takes the next intent off the queue. Services started while one runs are
		// queued behind it and run in this same loop, which ends only when the queue is empty.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			run.add(intent);
			runService(intent);
		}
		return run;
	}

	@SuppressWarnings("unchecked")
	private static void runService(Intent intent) {
		try {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
			// Calling onHandleIntent directly runs the work on the test thread, so it is finished
			// when this returns. onStartCommand would hand it to the service's worker thread
			// instead.
			if (controller.get() instanceof IntentService) {
				Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				handle.invoke(controller.get(), intent);
			} else {
				controller.startCommand(0, 1);
			}
			controller.destroy();
		} catch (Exception e) {
			// A failing service fails the test with the intent it was running.
			throw new IllegalStateException("Could not run " + intent, e);
		}
	}

	/**
	 * Robolectric keeps static state between tests: every singleton field of the SDK's and the
	 * bridges' classes (a static, non-final field that holds its own class) is cleared, as it is in a
	 * new process.
	 */
	public static void resetSingletons() {
		com.unity3d.player.UnityPlayer.clear();
		List<String> names = new ArrayList<String>();
		// The classes to scan are looked for on disk, under the directory that
		// KiwiSDKBuilder.class was loaded from.
		String builder = KiwiSDKBuilder.class.getResource("KiwiSDKBuilder.class").getPath();
		File root = new File(builder.substring(0, builder.indexOf("com/drabeza/")));
		collect(new File(root, "com/drabeza"), "com.drabeza", names);
		collect(new File(root, "com/zalveza"), "com.zalveza", names);
		// This class is outside the scanned packages but keeps a static instance of its own.
		names.add("android.support.v4.content.LocalBroadcastManager");
		for (String name : names) {
			try {
				// The class is loaded without running its static initializer.
				Class<?> type = Class.forName(name, false, SdkTest.class.getClassLoader());
				for (Field field : type.getDeclaredFields()) {
					int mod = field.getModifiers();
					// The field's type must be able to hold an instance of its declaring class.
					// Object is excluded so that static fields of type Object are not cleared.
					if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()
							&& field.getType() != Object.class && field.getType().isAssignableFrom(type)) {
						field.setAccessible(true);
						Object value = field.get(null);
						// An open database helper is closed before its reference is dropped, so
						// the next instance opens the database anew.
						if (value instanceof SQLiteOpenHelper) {
							((SQLiteOpenHelper) value).close();
						}
						field.set(null, null);
					}
				}
			} catch (Throwable ignored) {
				// a class that cannot load here holds no state to reset
			}
		}
	}

	private static void collect(File dir, String pkg, List<String> names) {
		File[] files = dir.listFiles();
		// A directory that does not exist, such as a package with no compiled classes, gives null
		// and is skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (file.isDirectory()) {
				collect(file, pkg + "." + name, names);
			} else if (name.endsWith(".class")) {
				// "Outer$Inner.class" becomes "pkg.Outer$Inner", so nested classes are loaded by
				// their binary name too.
				names.add(pkg + "." + name.substring(0, name.length() - ".class".length()));
			}
		}
	}
}
