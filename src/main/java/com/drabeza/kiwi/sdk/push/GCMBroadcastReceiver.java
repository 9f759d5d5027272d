package com.drabeza.kiwi.sdk.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * Receives the GCM messages and starts the intent service that the meta-data
 * push.gcm_intent_service names (GCMIntentService by default), holding a wake lock until the
 * service calls completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String service = SdkConfig.getInstance(context).getGcmIntentServiceClassName();
		KLog.d(this, GCMIntentService.TAG, "GCM message received. It will be handled by {0}.", service);
		startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), service)));
	}
}
