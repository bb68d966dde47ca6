/*
 * Opens or sends SMS messages on Android and reports outcomes through an ActionListener's onError
 * and onStart. Each of the three entry points first checks that the SIM is ready and stops with
 * onError if it is not. sendMessage and sendSmsByIntent build an ACTION_SEND intent and try the
 * com.android.mms package first. If that launch fails, they fall back to an intent with no package
 * or to a chooser. sendSms sends directly through SmsManager and registers a receiver for the sent
 * broadcast. A single shared instance holds the Context last passed to getInstance, so every send
 * uses that context.
 */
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
/** 发短信程序 */
public final class SmsSender {

	/** 单例 */
	private static SmsSender instance;

	/**
	 * Replaced on every getInstance call, so all sends run against the context passed most
	 * recently.
	 */
	private Context context;

	/**
	 * 获取当前类的实例。
	 * 
	 * @param context 上下文
	 */
	public static SmsSender getInstance(Context context) {
		// Created once; later calls reuse the same object but still swap in the new context.
		if (instance == null) {
			instance = new SmsSender();
		}

		instance.context = context;
		return instance;
	}

	/**
	 * 打开短信发送界面。SIM卡未就绪时通过监听器返回错误。
	 */
	public final void sendMessage(String address, String subject, String text, 
			String image, final ActionListener l) {
		// SIM state is read before anything else, and any state other than ready ends the call
		// here.
		int simState = ((TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE)).getSimState();
		if (simState != TelephonyManager.SIM_STATE_READY) {
			if (l != null) {
				String state;
				// Maps the state to a localized message; states not listed give a null message to
				// the Throwable.
				switch (simState) {
					case TelephonyManager.SIM_STATE_ABSENT:
						state = R.getString(context, "sim_state_absent");
						break;
						
					case TelephonyManager.SIM_STATE_PIN_REQUIRED:
						state = R.getString(context, "sim_state_pin_required");
						break;
						
					case TelephonyManager.SIM_STATE_PUK_REQUIRED:
						state = R.getString(context, "sim_state_puk_required");
						break;
						
					case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
						state = R.getString(context, "sim_state_network_locked");
						break;
						
					case TelephonyManager.SIM_STATE_READY:
						state = R.getString(context, "sim_state_ready");
						break;
						
					default:
						state = null;
						break;
				}
				l.onError(new Throwable(state));
			}
			return;
		}
		
		boolean finish = false;
		// The first attempt targets com.android.mms. If startActivity throws, the same intent
		// without a package is tried so any ACTION_SEND handler can take it, and only a second
		// failure reaches onError.
		try {
			Intent i = createSmsIntent(subject, text, image);
			i.putExtra("address", address);
			i.setPackage("com.android.mms");
			context.startActivity(i);
			finish = true;
		} catch(Throwable t) {
			try {
				Intent i = createSmsIntent(subject, text, image);
				i.putExtra("address", address);
				context.startActivity(i);
				finish = true;
			} catch (Throwable e) {
				if (l != null) {
					l.onError(e);
				}
			}
		}
		
		// onStart fires only after an activity was launched, so it signals that the compose screen
		// opened rather than that a message went out.
		if (finish) {
			if (l != null) {
				HashMap<String, Object> ret = new HashMap<String, Object>();
				ret.put("address", address);
				ret.put("subject", subject);
				ret.put("body", text);
				ret.put("image", image);
				l.onStart(ret);
			}
		}
	}
	
	private static Intent createSmsIntent(String subject, String text, String imagePath) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		if (subject != null) {
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (text != null) {
			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			shareIntent.setType("text/plain");
		}
		if (imagePath != null) {
			String type = URLConnection.getFileNameMap().getContentTypeFor(imagePath);
			if (type == null || type.length() <= 0) {
				type = "*/*";
			}
			File f = new File(imagePath);
			if (f.exists()) {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
				shareIntent.setType(type);
			}
		}
		return shareIntent;
	}

	/**
	 * Sends the text directly with no UI, and a null or empty address fails at once. The subject
	 * is only handed to the receiver and is not part of the message.
	 */
	public final void sendSms(String address, String subject, String text,
			ActionListener l) {
		if (address == null || address.length() <= 0) {
			if (l != null) {
				l.onError(new Throwable("address is required"));
			}
			return;
		}

		int simState = getSimState();
		if (simState != TelephonyManager.SIM_STATE_READY) {
			if (l != null) {
				l.onError(new Throwable(describeSimState(simState)));
			}

			return;
		}

		// The receiver keeps the listener and message fields so it can report once the sent
		// broadcast arrives.
		SmsSentReceiver smsSentReceiver = new SmsSentReceiver(
				this, l, address, subject, text);
		try {
			context.unregisterReceiver(smsSentReceiver);
		} catch (Throwable t) {
		}
		// Registered on the application context for the same action that the PendingIntent below
		// broadcasts.
		context.getApplicationContext().registerReceiver(smsSentReceiver,
				new IntentFilter("cn.sharesdk.msm.sent"));

		SmsManager sm = SmsManager.getDefault();
		// No delivery intent is passed, so only the sent broadcast can be observed.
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

		int simState = getSimState();
		if (simState != TelephonyManager.SIM_STATE_READY) {
			if (l != null) {
				l.onError(new Throwable(describeSimState(simState)));
			}

			return;
		}

		// Same two-step launch as sendMessage, except the fallback wraps the intent in a chooser
		// titled with the localized plz_choose_sms string.
		boolean result = false;
		try {
			Intent i = buildSmsIntent(address, subject, text, imagePath);
			i.setPackage("com.android.mms");
			context.startActivity(i);
			result = true;
		} catch (Throwable t) {
			try {
				Intent i = buildSmsIntent(address, subject, text, imagePath);
				String chooseTitle = R.getString(context, "plz_choose_sms");
				i = Intent.createChooser(i, chooseTitle);
				context.startActivity(i);
				result = true;
			} catch (Throwable t2) {
				if (l != null) {
					l.onError(t2);
				}
			}
		}

		if (result) {
			if (l != null) {
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("address", address);
				res.put("subject", subject);
				res.put("body", text);
				res.put("image", imagePath);
				l.onStart(res);
			}
		}
	}

	/**
	 * Uses messaging-app extras (address, subject, sms_body) instead of the standard share extras.
	 * An unknown image type falls back to application/octet-stream.
	 */
	private static Intent buildSmsIntent(String address, String subject,
			String text, String imagePath) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra("address", address);
		if (subject != null) {
			i.putExtra("subject", subject);
		}
		if (text != null) {
			i.putExtra("sms_body", text);
			i.setType("text/plain");
		}

		if (imagePath != null) {
			String type = URLConnection.getFileNameMap().getContentTypeFor(
					imagePath);
			if (type == null || type.length() <= 0) {
				type = "application/octet-stream";
			}
			File f = new File(imagePath);
			// The attachment and MIME type are added only when the file exists; otherwise the
			// intent carries text alone, typed as text when there is any.
			if (f.exists()) {
				i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
				i.setType(type);
			}
		}

		// Added to every intent so a messaging app that reads it can close after sending.
		i.putExtra("exit_on_sent", true);
		return i;
	}

	/**
	 * Queried on each call with no caching, so every send sees the current state.
	 */
	private int getSimState() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState();
	}

	/**
	 * Same mapping as the inline switch in sendMessage; any other state, such as unknown, returns
	 * null.
	 */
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

		return null;
	}

}
