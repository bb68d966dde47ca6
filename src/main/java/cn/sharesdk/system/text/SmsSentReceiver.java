/*
 * Turns the sent broadcast's result code into one listener call. RESULT_OK gives onComplete with a
 * map of address, subject and body, and any other code gives onError naming the code. The receiver
 * then unregisters itself through the application context, so a later sent broadcast no longer
 * reaches it.
 */
package cn.sharesdk.system.text;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/** Receives the sent broadcast of one SmsSender.sendSms, tells its listener, then unregisters. */
final class SmsSentReceiver extends BroadcastReceiver {
	private final ActionListener listener;
	private final String address;
	private final String subject;
	private final String text;

	SmsSentReceiver(SmsSender sender, ActionListener listener, String address, String subject, String text) {
		this.listener = listener;
		this.address = address;
		this.subject = subject;
		this.text = text;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no listener the result is dropped, but the receiver still unregisters.
		if (listener != null) {
			if (getResultCode() == Activity.RESULT_OK) {
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("address", address);
				res.put("subject", subject);
				res.put("body", text);
				listener.onComplete(res);
			} else {
				listener.onError(new Throwable("sms not sent, result code " + getResultCode()));
			}
		}
		// This must be the context the receiver was registered with, or Android throws
		// IllegalArgumentException.
		context.getApplicationContext().unregisterReceiver(this);
	}
}
