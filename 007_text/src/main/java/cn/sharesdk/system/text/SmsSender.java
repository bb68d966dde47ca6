package cn.sharesdk.system.text;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.sharesdk.framework.res.R;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;

/** 短信发送器 */
public final class SmsSender {

	/** 单例 */
	private static SmsSender instance;

	private Context context;

	public static SmsSender getInstance(Context context) {
		if (instance == null) {
			instance = new SmsSender();
		}

		// The single shared instance keeps whichever context was passed last, and every call
		// replaces it.
		instance.context = context;
		return instance;
	}

	public final void sendSms(String address, String subject, String text,
			ActionListener l) {
		// A null or empty address is reported to the listener rather than thrown; with no
		// listener, the call just returns.
		if (address == null || address.length() <= 0) {
			if (l != null) {
				l.onError(new Throwable("address is required"));
			}
			return;
		}

		int simState = getSimState2();
		// Any SIM state other than ready stops the send, and the listener gets a described error.
		if (simState != TelephonyManager.SIM_STATE_READY) {
			if (l != null) {
				l.onError(new Throwable(describeSimState(simState)));
			}

			return;
		}

		SmsSentReceiver smsSentReceiver = new SmsSentReceiver(
				this, l, address, subject, text);
		try {
			context.unregisterReceiver(smsSentReceiver);
		} catch (Throwable t) {
		}
		context.getApplicationContext().registerReceiver(smsSentReceiver,
				new IntentFilter("cn.sharesdk.msm.sent"));

		SmsManager sm = SmsManager.getDefault();
		// The sent broadcast triggers the receiver registered above. The delivery intent is null,
		// so only the send result is reported, and the subject is never passed to SmsManager.
		sm.sendTextMessage(address, null, text, PendingIntent.getBroadcast(
				context.getApplicationContext(), 100, new Intent(
						"cn.sharesdk.msm.sent"),
				1), null);
	}

	public final void sendSmsByIntent(String address, String subject,
			String text, String imagePath, ActionListener l) {
		if (address == null || address.length() <= 0) {
			if (l != null) {
				l.onError(new Throwable("address is required"));
			}
			return;
		}

		int simState = getSimState2();
		if (simState != TelephonyManager.SIM_STATE_READY) {
			if (l != null) {
				l.onError(new Throwable(describeSimState(simState)));
			}

			return;
		}

		boolean result = false;
		try {
			Intent i = buildSmsIntent(address, subject, text, imagePath);
			// The stock messaging package is tried first. If starting it throws, the same intent
			// is offered through a chooser instead.
			i.setPackage("com.android.mms");
			context.startActivity(i);
			result = true;
		} catch (Throwable t) {
			try {
				Intent i = buildSmsIntent(address, subject, text, imagePath);
				String str = R.getString(context, "plz_choose_sms");
				i = Intent.createChooser(i, str);
				context.startActivity(i);
				result = true;
			} catch (Throwable t2) {
				if (l != null) {
					l.onError(t2);
				}
			}
		}

		// onStart only means an activity was launched, not that the message was actually sent.
		if (result) {
			if (l != null) {
				HashMap<String, Object> result2 = new HashMap<String, Object>();
				result2.put("address", address);
				result2.put("subject", subject);
				result2.put("body", text);
				result2.put("image", imagePath);
				l.onStart(result2);
			}
		}
	}

	private static Intent buildSmsIntent(String address, String subject,
			String text, String imagePath) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra("address", address);
		if (subject != null) {
			i.putExtra("subject", subject);
		}
		if (text != null) {
			i.putExtra("sms_body", text);
		}

		if (imagePath != null) {
			String type = URLConnection.getFileNameMap().getContentTypeFor(
					imagePath);
			// When the file name maps to no known MIME type, a generic binary type is used.
			if (type == null || type.length() <= 0) {
				type = "application/octet-stream";
			}
			File f = new File(imagePath);
			// The attachment and MIME type are added only when the file exists; otherwise the
			// intent carries text alone with no type set.
			if (f.exists()) {
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
				i.setType(type);
			}
		}

		i.putExtra("exit_on_sent", true);
		return i;
	}

	private int getSimState2() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState();
	}

	private String describeSimState(int state) {
		switch (state) {
			case TelephonyManager.SIM_STATE_ABSENT: {
				return R.getString(context, "sim_state_absent");
			}
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED: {
				return R.getString(context, "sim_state_network_locked");
			}
			case TelephonyManager.SIM_STATE_PIN_REQUIRED: {
				return R.getString(context, "sim_state_pin_required");
			}
			case TelephonyManager.SIM_STATE_PUK_REQUIRED: {
				return R.getString(context, "sim_state_puk_required");
			}
			case TelephonyManager.SIM_STATE_READY: {
				return R.getString(context, "sim_state_ready");
			}
		}

		// States not listed above, such as unknown, produce a null message.
		return null;
	}

}
