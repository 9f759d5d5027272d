package com.drabeza.kiwi.sdk.provider.purchase.sbs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * The phone's side of carrier billing in a Robolectric test: its SMS and its network.
 */
public final class Phone {

	private Phone() {
	}

	/** Broadcasts an SMS from this number as the phone does, and runs what it starts. */
	public static void sms(Context app, String from, String text) {
		// Carries the same extras as a real SMS_RECEIVED broadcast: a pdus array with one PDU, and
		// its format.
		Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] { deliverPdu(from, text) })
				.putExtra("format", SmsMessage.FORMAT_3GPP);
		app.sendBroadcast(intent);
		// Runs the receivers the broadcast reaches before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Neither Wi-Fi nor mobile data is connected. */
	public static void offline(Application app) {
		// Without this permission the disconnected networks below are not seen.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	/** A 3GPP SMS-DELIVER PDU: no SMSC, the sender's digits, UCS-2 text. */
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);
		pdu.write(0x04);
		// This is the count of digits, not of bytes.
		pdu.write(from.length());
		pdu.write(0x81);
		// Packs two digits per byte, low nibble first, padding an odd count with F. "3344" gives
		// 0x33 0x44 and "123" gives 0x21 0xF3. The number must hold only digits.
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | (from.charAt(i) - '0'));
		}
		pdu.write(0x00);
		pdu.write(0x08);
		byte[] timestamp = { 0x52, 0x21, 0x21, 0x01, 0x00, 0x00, 0x00 };
		pdu.write(timestamp, 0, timestamp.length);
		byte[] body = text.getBytes(Charset.forName("UTF-16BE"));
		// A byte count: UCS-2 takes two bytes per character, so "Hi" is 4.
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		return pdu.toByteArray();
	}
}
