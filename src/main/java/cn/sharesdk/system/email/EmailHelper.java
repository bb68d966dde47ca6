/*
 * Builds an ACTION_SEND mail intent with address, subject and HTML body. When the path names an
 * existing file, it attaches that file with a MIME type guessed from its name. It then starts the
 * intent from the page's context, using one lazily created instance for all callers.
 */
package cn.sharesdk.system.email;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;

import com.mob.tools.FakeActivity;

import java.io.File;
import java.net.URLConnection;

/** Opens the mail app for EmailShareActivity; a failure is thrown for the page to report. */
public final class EmailHelper {
	private static EmailHelper instance;

	public static EmailHelper getInstance() {
		// The instance is created on the first call and reused by every later call.
		if (instance == null) {
			instance = new EmailHelper();
		}
		return instance;
	}

	public void sendEmail(String address, String subject, Spanned text, String path, FakeActivity page) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {address});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// A Spanned extra keeps the HTML formatting.
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/html");
		// A null path, or one naming no file, leaves the mail as text/html with no attachment.
		if (path != null && new File(path).exists()) {
			// The type is looked up by the name's extension, so doc.pdf gives application/pdf. An
			// unknown extension gives null and falls back to the generic binary type.
			String type = URLConnection.getFileNameMap().getContentTypeFor(path);
			if (type == null || type.length() <= 0) {
				type = "application/octet-stream";
			}
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			// The attachment's type replaces text/html.
			intent.setType(type);
		}
		// No new-task flag is set, so this relies on the page's context being an Activity.
		page.getContext().startActivity(intent);
	}
}
