package com.drabeza.kiwi.sdk.provider.purchase.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the last pincode broadcast locally with action "KIWI_PIN_CODE_RECEIVER" (SmsReceiver sends
 * it), until a carrier billing client reads or clears it.
 */
public class PinCodeReceiver extends BroadcastReceiver {

    public static final String ACTION = "KIWI_PIN_CODE_RECEIVER";
    public static final String EXTRA_PINCODE = "pincode";

    // Written on the delivering thread and polled from the client's executor.
    private volatile String pincode;

    @Override
    public void onReceive(Context context, Intent intent) {
        pincode = intent.getStringExtra(EXTRA_PINCODE);
    }

    public String getPincode() {
        return pincode;
    }

    public void clearPincode() {
        pincode = null;
    }
}
