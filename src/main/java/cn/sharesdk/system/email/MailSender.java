/*
 * Opens a mail app through an Android intent, either a mailto intent for text or a send intent
 * with an optional file attachment. getInstance must run before sending, because it sets the
 * context that both send methods start the activity with. Each send calls the listener once:
 * onError if building or starting the intent throws, otherwise onComplete with a map of the
 * inputs. Success means only that the activity started.
 */
package cn.sharesdk.system.email;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;

/** 发送邮件的工具类 */
public final class MailSender {
	private static MailSender instance;
	private Context context;

	public static MailSender getInstance(Context context) {
		if (instance == null) {
			instance = new MailSender();
		}
		// The context is replaced on every call, so the sender uses the context of the most recent
		// caller.
		instance.context = context;
		return instance;
	}

	/** 发送纯文本邮件 */
	public final void sendMail(String address, String title, String body, ActionListener l) {
		// onComplete runs outside the try, so an exception thrown by the listener is not caught
		// and turned into onError.
		boolean success = true;
		try {
			// The address becomes the scheme-specific part of a "mailto" URI.
			Uri uri = Uri.fromParts("mailto", address, null);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			context.startActivity(intent);
		} catch (Throwable t) {
			success = false;
			if (l != null) {
				l.onError(t);
			}
		}
		if (success) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("address", address);
			map.put("subject", title);
			map.put("body", body);
			if (l != null) {
				l.onComplete(map);
			}
		}
	}

	/** 发送带图邮件 */
	public final void sendMailWithImage(String address, String title, String body, String path, ActionListener l) {
		boolean success = true;
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// EXTRA_EMAIL expects an array of addresses
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {address});
			if (title != null) {
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
			}
			if (body != null) {
				intent.putExtra(Intent.EXTRA_TEXT, body);
				// text/plain is set only when there is a body, and an attachment's type replaces
				// it below; with neither, no type is set.
				intent.setType("text/plain");
			}

			if (path != null) {
				FileNameMap fileNameMap = URLConnection.getFileNameMap();
				String type = fileNameMap.getContentTypeFor(path);
				if (type == null || type.length() <= 0) {
					type = "*/*";
				}
				File file = new File(path);
				// A missing file leaves the intent without an attachment, and it still starts and
				// reports success.
				if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.setType(type);
				}
			}
			context.startActivity(intent);
		} catch (Throwable t) {
			success = false;
			if (l != null) {
				l.onError(t);
			}
		}
		if (success) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("address", address);
			map.put("subject", title);
			map.put("body", body);
			// "image" holds the given path even when it is null or no file was attached.
			map.put("image", path);
			if (l != null) {
				l.onComplete(map);
			}
		}
	}
}
