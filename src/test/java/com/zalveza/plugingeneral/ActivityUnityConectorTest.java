package com.zalveza.plugingeneral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * UnityPlayer.clear() runs before each test so that replies recorded by an earlier test cannot be
 * read by this one.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityUnityConectorTest {

	private Activity activity;
	private ActivityUnityConector bridge;

	@Before
	public void setUp() {
		UnityPlayer.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		bridge = new ActivityUnityConector(activity);
	}

	/**
	 * Robolectric holds posted work on the main looper until it is idled. The looper is therefore
	 * run before awaiting, so replies the bridge queues on the UI thread reach UnityPlayer. Every
	 * reply must target the Unity object "GECallJavaPluginGeneralAndroid".
	 */
	private static String reply(String method) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		UnityPlayer.Message message = UnityPlayer.awaitMessage(method, 0);
		assertEquals("GECallJavaPluginGeneralAndroid", message.object);
		return message.text;
	}

	@Test
	public void relaysPhoneCallStatusAndDestroy() throws Exception {
		bridge.appUnitySendStatusPhoneCall("RINGING");
		bridge.unityAppDestroy("ignored");

		// Replies are read per method, so both calls can be made before either is checked. The
		// destroy reply has empty text whatever argument was passed.
		assertEquals("RINGING", reply("appUnitySendStatusPhoneCall"));
		assertEquals("", reply("appUnityDestroy"));
	}

	@Test
	public void sendsPhoneNumber() throws Exception {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number("+525512345678");

		bridge.unityAppGetPhoneNumber("");

		assertEquals("+525512345678", reply("appUnityPhoneNumber"));
	}

	@Test
	public void sendsFreeMegabytesOfInternalOrExternalStorage() throws Exception {
		// 4096-byte blocks: 768 available are 3 MB, 1280 are 5 MB.
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 800, 768);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 1500, 1280);

		// "true" reads external storage (1280 blocks, 5 MB). "sdcard" reads the root directory
		// (768 blocks, 3 MB).
		bridge.unityAppGetFreeDiskspace("true");
		assertEquals("5", reply("appUnityGetFreeDiskspace"));
		bridge.unityAppGetFreeDiskspace("sdcard");
		assertEquals("3", reply("appUnityGetFreeDiskspace"));
	}

	@Test
	public void readsBackWrittenPreferenceAsKeySpaceValue() throws Exception {
		bridge.unityAppWriteSharedPreferencesPluginGeneral("level", "7");

		bridge.unityAppReadSharedPreferencesPluginGeneral("level");
		// The reply is the key, a space, then the value. An unknown key still gives the key and
		// the space, with an empty value.
		assertEquals("level 7", reply("appUnityReadSharedPreferences"));
		bridge.unityAppReadSharedPreferencesPluginGeneral("missing");
		assertEquals("missing ", reply("appUnityReadSharedPreferences"));
	}

	@Test
	public void opensApkFileWithPackageInstaller() throws Exception {
		bridge.unityAppOpenFilePluginGeneral(new File(Environment.getExternalStorageDirectory(), "Download/game.apk").getPath());
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// A file under external storage becomes a content URI under the "external" root of this
		// provider authority.
		assertEquals("content://com.drabeza.kiwi.sdk.fileprovider/external/Download/game.apk", intent.getDataString());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void opensInstalledAppOrElseItsStorePage() throws Exception {
		PackageManager pm = activity.getPackageManager();
		ComponentName game = new ComponentName("com.example.game", "com.example.game.MainActivity");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addActivityIfNotPresent(game);
		shadowOf(pm).addIntentFilterForActivity(game, launcher);

		bridge.unityAppOpenAPPPluginGeneral("com.example.game");
		shadowOf(Looper.getMainLooper()).idle();
		Intent launch = shadowOf(activity).getNextStartedActivity();
		assertEquals(game, launch.getComponent());
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		bridge.unityAppOpenAPPPluginGeneral("com.example.other");
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.other", store.getDataString());
	}
}
