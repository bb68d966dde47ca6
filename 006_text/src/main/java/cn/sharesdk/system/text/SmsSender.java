package cn.sharesdk.system.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import cn.sharesdk.framework.res.R;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;

/** 发短信程序 */
public final class SmsSender {
	
	private static SmsSender instance;
	private Context context;

	/**
	 * 获取当前类的实例。
	 * 
	 * @param context 上下文
	 */
	public static SmsSender getInstance(Context context) {
		// The instance is made lazily without locking; the context is replaced on every call, so
		// the last caller's context is used.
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
		int flag = ((TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE)).getSimState();
		// Any SIM state other than ready stops the send; an unknown state gives an error whose
		// message is null.
		if (flag != TelephonyManager.SIM_STATE_READY) {
			if (l != null) {
				String state;
				switch (flag) {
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
		try {
			// The stock messaging app is tried first; if starting it throws, the same intent is
			// sent with no package so any handler can take it.
			Intent i = createSmsIntent(subject, text, image);
			i.setPackage("com.android.mms");
			context.startActivity(i);
			finish = true;
		} catch(Throwable t) {
			try {
				Intent i = createSmsIntent(subject, text, image);
				context.startActivity(i);
				finish = true;
			} catch (Throwable e) {
				if (l != null) {
					l.onError(e);
				}
			}
		}
		
		// onStart runs only after an activity was started; onComplete is never called from here.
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
			String fileName = URLConnection.getFileNameMap().getContentTypeFor(imagePath);
			if (fileName == null || fileName.length() <= 0) {
				fileName = "*/*";
			}
			File f = new File(imagePath);
			// A missing file is left out without error, and the type then stays text/plain, or
			// unset if there is no text.
			if (f.exists()) {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
				shareIntent.setType(fileName);
			}
		}
		return shareIntent;
	}
}
