package com.drabeza.kiwi.sdk.provider.purchase.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the pincode (the first run of digits in its text) out of an SMS sent by one of the numbers
 * in the "pinCodeOriginNumbers" meta-data and hands it to PinCodeReceiver through
 * LocalBroadcastManager. An SMS from any other number is left alone.
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = "KIWI_SDK_PP_SBS";
    private static final Pattern PINCODE = Pattern.compile("\\d+");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        String[] originNumbers;
        try {
            originNumbers = SdkConfig.getInstance(context).getPinCodeOriginNumbers();
        } catch (RuntimeException e) {
            KLog.w(this, TAG, "Kiwi SDK is not configured; SMS ignored", e);
            return;
        }
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length == 0 || messages[0] == null
                || !Arrays.asList(originNumbers).contains(messages[0].getOriginatingAddress())) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (SmsMessage message : messages) {
            text.append(message.getMessageBody());
        }
        Matcher matcher = PINCODE.matcher(text);
        if (matcher.find()) {
            KLog.d(this, TAG, "Pincode received by SMS from {0}", messages[0].getOriginatingAddress());
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent(PinCodeReceiver.ACTION).putExtra(PinCodeReceiver.EXTRA_PINCODE, matcher.group()));
        }
    }
}
