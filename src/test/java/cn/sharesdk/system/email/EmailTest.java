/*
 * Robolectric tests of Email, whose WeiboActionListener here logs each callback with its action
 * code. send builds a mailto SENDTO intent, or a SEND intent when given an image path, opens it
 * through a titled chooser and reports the mail's fields. doShare starts the mail intent directly
 * and completes under 9, and buildShareMap turns that result into a record. The remaining hooks
 * are checked for their fixed codes in call order.
 */
package cn.sharesdk.system.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {
	// The mail senders start activities without a new task: the host hands them an Activity.
	private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();
	private HashMap<String, Object> result;

	/**
	 * A fresh Email per call, with its public listener swapped for the logging one.
	 */
	private Email email() {
		Email email = new Email(app);
		email.listener = new WeiboActionListener() {
			public void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> res) {
				calls.add("complete " + action);
				result = res;
			}

			public void onError(AbstractWeibo weibo, int action, Throwable t) {
				calls.add("error " + action + ": " + t.getMessage());
			}

			public void onCancel(AbstractWeibo weibo, int action) {
				calls.add("cancel " + action);
			}
		};
		return email;
	}

	private File file(String name) throws Exception {
		File file = new File(app.getCacheDir(), name);
		file.createNewFile();
		return file;
	}

	/**
	 * Takes the next started activity, checks that it is the titled chooser, and returns the mail
	 * intent it wraps.
	 */
	private Intent startedChooser() {
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Choose an email app", chooser.getStringExtra(Intent.EXTRA_TITLE));
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void sendOpensAMailtoChooserAndReportsTheMail() {
		email().send("a@b.c", "Hi", "Body");
		Intent mail = startedChooser();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The address travels in the mailto data, not as EXTRA_EMAIL.
		assertEquals(Uri.fromParts("mailto", "a@b.c", null), mail.getData());
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The completion map below echoes the address, subject and body given to send.
		assertEquals(Arrays.asList("complete " + Email.ACTION_SEND), calls);
		assertEquals("a@b.c", result.get("address"));
		assertEquals("Hi", result.get("subject"));
		assertEquals("Body", result.get("body"));
	}

	@Test
	public void sendWithoutAddressReportsAnErrorAndOpensNothing() {
		// An empty address fails with no intent started, as the null check below confirms.
		email().send("", "Hi", "Body");
		assertEquals(Arrays.asList("error " + Email.ACTION_SEND + ": address is required"), calls);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void sendWithImageAttachesTheFileWithItsType() throws Exception {
		File image = file("pic.png");
		email().send("a@b.c", "Hi", "Body", image.getPath());
		Intent mail = startedChooser();
		// An image switches the mail to ACTION_SEND, so the address moves into the EXTRA_EMAIL
		// array.
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Arrays.asList("a@b.c"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals(Uri.fromFile(image), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		// image/png is derived from the .png name, and the result also records the image path.
		assertEquals("image/png", mail.getType());
		assertEquals(image.getPath(), result.get("image"));

		// A path that names no file leaves the mail without attachment, still reporting the path.
		email().send("a@b.c", "Hi", "Body", "/no/such.png");
		mail = startedChooser();
		assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
		// With no attachment the type stays text/plain.
		assertEquals("text/plain", mail.getType());
		assertEquals("/no/such.png", result.get("image"));
	}

	@Test
	public void doShareOpensMailtoForTextAndSendWithImageThenGivesTheRecords() throws Exception {
		Email email = email();
		Email.ShareParams params = new Email.ShareParams();
		params.address = "a@b.c";
		params.title = "Hi";
		params.text = "Body";
		email.doShare(params);
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.fromParts("mailto", "a@b.c", null), mail.getData());
		// doShare starts the mail intent itself, with no chooser, and completes with the params
		// under ShareParams.
		assertEquals(Arrays.asList("complete 9"), calls);
		assertSame(params, result.get("ShareParams"));
		// buildShareMap takes ShareParams out of the result. The record holds the text as
		// contentOri and type 1 when no image is set; the image case below gives 3.
		HashMap<String, Object> record = email.buildShareMap(result);
		assertEquals("Body", record.get("contentOri"));
		assertEquals(1, record.get("type"));
		assertFalse(result.containsKey("ShareParams"));

		// Adding an existing .jpg turns the same params into an ACTION_SEND mail typed image/jpeg.
		params.imagePath = file("pic.jpg").getPath();
		email.doShare(params);
		mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("image/jpeg", mail.getType());
		assertEquals(params.imagePath, email.buildShareMap(result).get("image"));
		assertEquals(3, email.b(result).get("type"));
		assertEquals("Body", email.b(result).get("contentOri"));
	}

	@Test
	public void doShareReportsAStartThatFails() {
		// Every start now fails, because nothing resolves the mail intent.
		shadowOf(app.getApplication()).checkActivities(true);
		Email.ShareParams params = new Email.ShareParams();
		params.address = "a@b.c";
		email().doShare(params);
		// There is one error under 9 and nothing else; its message is not pinned.
		assertEquals(1, calls.size());
		assertTrue(calls.get(0).startsWith("error 9"));
	}

	@Test
	public void hooksReportTheirOwnCodes() {
		Email email = email();
		email.startShare();
		email.b();
		email.onCancelAuthorize(null);
		email.onCancelShare(0, 0, null);
		email.onCancelLogin(null);
		email.onCancelCallback(0, 0, null);
		email.a("x");
		email.a("x", "y");
		email.b("x");
		email.a(0, 0, "x");
		email.c("x");
		// Eleven calls give two completes with 1 and nine cancels, whose codes are pinned in call
		// order.
		assertEquals(Arrays.asList("complete 1", "complete 1", "cancel 6", "cancel 7", "cancel 8", "cancel 2",
				"cancel 3", "cancel 4", "cancel 6", "cancel 7", "cancel 8"), calls);
	}
}
