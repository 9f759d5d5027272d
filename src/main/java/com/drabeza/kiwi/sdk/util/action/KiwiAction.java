package com.drabeza.kiwi.sdk.util.action;

import android.content.Context;

/**
 * Broadcast actions the SDK sends to the app. Each action is scoped to the app's package.
 */
public enum KiwiAction {

	KIWI_INSTALL_SUCCESS;

	public String getAction(Context context) {
		// For package com.example.app this gives "com.example.app.KIWI_INSTALL_SUCCESS". Renaming
		// the constant changes the action receivers listen for.
		return context.getPackageName() + "." + name();
	}
}
