/*
 * Robolectric tests of ShareActivity, the page that opens the com.android.mms app with the share's
 * text and one attachment. A listener logs callbacks as words. The tests check which file is
 * attached for each share type, that start comes on launch and complete on the next resume, and
 * that a failed launch reports only an error. The activity finishes after both complete and error.
 */
package cn.sharesdk.system.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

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
public class ShareActivityTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();

	/** Shows the page as the host does: handed an Activity, then its onCreate and onResume. */
	private ShareActivity show(int shareType, String filePath, String imagePath) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle("Hi");
		params.setText("Body");
		params.setShareType(shareType);
		params.setFilePath(filePath);
		params.setImagePath(imagePath);
		ShareActivity page = new ShareActivity();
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

	private File file(String name) throws Exception {
		File file = new File(activity.getCacheDir(), name);
		file.createNewFile();
		return file;
	}

	@Test
	public void pageOpensTheMessagingAppWithTheFileAndCompletesOnReturn() throws Exception {
		File song = file("song.mp3");
		// Type 6 with both a file and an image, so the file is attached.
		ShareActivity page = show(6, song.getPath(), file("pic.png").getPath());
		Intent sms = shadowOf(activity).getNextStartedActivity();
		// The intent is pinned to the com.android.mms package rather than left to resolution.
		assertEquals("com.android.mms", sms.getPackage());
		assertEquals("Body", sms.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(song), sms.getParcelableExtra(Intent.EXTRA_STREAM));
		// Unlike the mail page, this page reports start as soon as the app is launched.
		assertEquals(Arrays.asList("start"), calls);

		// The next resume is taken as the return from the messaging app and completes the share.
		page.onResume();
		assertEquals(Arrays.asList("start", "complete"), calls);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pageWithNoMessagingAppReportsTheErrorAndFinishes() {
		// With checkActivities on, nothing resolves the com.android.mms intent, so the launch
		// throws.
		shadowOf(activity.getApplication()).checkActivities(true);
		show(0, null, null);
		// No start comes before the error, so start is reported only after a launch succeeds.
		assertEquals(Arrays.asList("error"), calls);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void otherShareTypesAttachTheImage() throws Exception {
		File image = file("pic.png");
		// Type 0 ignores the existing file and attaches the image.
		show(0, file("song.mp3").getPath(), image.getPath());
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(image), sms.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
