/*
 * Robolectric tests of EmailShareActivity, driven the way its host shows it, with a listener that
 * logs callbacks as words. They check the mail intent it starts and which file it attaches for
 * each share type. Completion is reported only on the resume that follows the return from the mail
 * app. A failed start reports an error instead, and the activity finishes in both cases.
 */
package cn.sharesdk.system.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;

import cn.sharesdk.framework.Platform;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailShareActivityTest {
	/**
	 * A real, set-up Activity lets the page start activities without a new task.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();

	/** Shows the page as the host does: handed an Activity, then its onCreate and onResume. */
	private EmailShareActivity show(Platform.ShareParams params) {
		EmailShareActivity page = new EmailShareActivity();
		page.setShareParams(params);
		page.setActionListener(new ActionListener() {
			public void onStart(HashMap<String, Object> res) {
				calls.add("start");
			}

			public void onError(Throwable t) {
				calls.add("error");
			}

			public void onComplete(HashMap<String, Object> res) {
				calls.add("complete");
			}
		});
		page.setActivity(activity);
		page.onCreate();
		page.onResume();
		// Runs work queued on the main looper, so anything the page posted has happened before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	/**
	 * The share type decides the attachment: the tests show type 6 attaching the file path and
	 * type 0 the image path.
	 */
	private Platform.ShareParams params(int shareType, String filePath, String imagePath) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle("Hi");
		params.setText("<b>Body</b>");
		params.setShareType(shareType);
		params.setFilePath(filePath);
		params.setImagePath(imagePath);
		return params;
	}

	@Test
	public void pageOpensTheMailAppWithTheFileAndCompletesOnReturn() throws Exception {
		File doc = new File(activity.getCacheDir(), "doc.pdf");
		doc.createNewFile();
		// Type 6 with an existing file and a missing image, so the file is the one attached.
		Platform.ShareParams params = params(6, doc.getPath(), "/no/such.png");
		params.setAddress("a@b.c");
		EmailShareActivity page = show(params);

		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Arrays.asList("a@b.c"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Spanned text = (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertEquals("Body", text.toString());
		// One StyleSpan shows the <b> tag was parsed into a Spanned, not sent as plain markup.
		assertEquals(1, text.getSpans(0, text.length(), StyleSpan.class).length);
		assertEquals(Uri.fromFile(doc), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		// The type comes from the .pdf name and replaces text/html.
		assertEquals("application/pdf", mail.getType());
		// Starting the mail app is not itself reported, not even as start.
		assertTrue(calls.isEmpty());

		// This second resume is the return from the mail app and counts as success.
		page.onResume();
		assertEquals(Arrays.asList("complete"), calls);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void otherShareTypesAttachTheImageAndAMissingFileIsLeftOut() throws Exception {
		File image = new File(activity.getCacheDir(), "pic.png");
		image.createNewFile();
		show(params(0, "/some/doc.pdf", image.getPath()));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		// Without setAddress, the EXTRA_EMAIL array holds one empty string.
		assertEquals("", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(Uri.fromFile(image), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// A missing image file leaves the mail without EXTRA_STREAM.
		show(params(0, null, "/no/such.png"));
		assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aStartThatFailsReportsAnErrorAndFinishes() {
		// With checkActivities on, startActivity throws when nothing resolves the intent, as on a
		// device without a mail app.
		shadowOf(activity.getApplication()).checkActivities(true);
		show(params(0, null, null));
		// The error is the only callback, and the page still finishes.
		assertEquals(Arrays.asList("error"), calls);
		assertTrue(activity.isFinishing());
	}
}
