package com.drabeza.kiwi.sdk.push.util;

import android.content.Context;
import android.content.Intent;

import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * Hands push messages over to the app.
 */
public class PushUtils {

	public static final String KIWI_PUSH_APP_SILENT = "KIWI_PUSH_APP_SILENT";

	/**
	 * Broadcasts the push's extras, inside the app only, with the action
	 * "&lt;package name&gt;.KIWI_PUSH_APP_SILENT", for a receiver of the app to handle.
	 */
	public static void handleAppSilent(Context context, Intent intent) {
		Intent appIntent = new Intent(context.getPackageName() + "." + KIWI_PUSH_APP_SILENT);
		appIntent.setPackage(context.getPackageName());
		appIntent.putExtras(intent.getExtras());
		KLog.d(PushUtils.class, "KIWI_SDK", "Handing the silent push over to the app: {0}", appIntent);
		context.sendBroadcast(appIntent);
	}
}
