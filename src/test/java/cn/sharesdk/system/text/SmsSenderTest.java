/*
 * Robolectric tests of SmsSender, fetched through getInstance for the activity. sendSms hands the
 * text to SmsManager and reports through the sent broadcast, whose receiver handles one result and
 * unregisters. sendSmsByIntent opens com.android.mms with the text and an attachment, reports
 * start, and falls back to a titled chooser when that app will not start. Both paths refuse a
 * missing address or a SIM that is not ready with an error and send nothing.
 */
package cn.sharesdk.system.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SmsSenderTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();
	private HashMap<String, Object> result;

	/**
	 * Logs each callback and keeps the map of the latest start or complete in result.
	 */
	private final ActionListener listener = new ActionListener() {
		public void onStart(HashMap<String, Object> res) {
			calls.add("start");
			result = res;
		}

		public void onError(Throwable t) {
			calls.add("error: " + t.getMessage());
		}

		public void onComplete(HashMap<String, Object> res) {
			calls.add("complete");
			result = res;
		}
	};

	private SmsSender sender() {
		return SmsSender.getInstance(activity);
	}

	/** Sends a text and has the radio report the given result code through the sent broadcast. */
	private void sendSmsWithResult(int resultCode) throws Exception {
		sender().sendSms("12345", "Hi", "Body", listener);
		// Robolectric's SmsManager shadow records the message and its sent PendingIntent instead
		// of sending it.
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("12345", sent.getDestinationAddress());
		assertEquals("Body", sent.getText());
		// Firing the sent PendingIntent with a result code plays the radio's report, which the
		// receiver reads through getResultCode.
		sent.getSentIntent().send(activity, resultCode, null);
		// The broadcast is delivered on the main looper, so it has to be idled before asserting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sendSmsReportsTheSentBroadcastOnceThroughTheReceiver() throws Exception {
		sendSmsWithResult(Activity.RESULT_OK);
		assertEquals(Arrays.asList("complete"), calls);
		// The completion map carries the address, subject and body given to sendSms.
		assertEquals("12345", result.get("address"));
		assertEquals("Hi", result.get("subject"));
		assertEquals("Body", result.get("body"));

		// The receiver has unregistered itself: another sent broadcast reaches nobody.
		activity.sendBroadcast(new Intent("cn.sharesdk.msm.sent"));
		shadowOf(Looper.getMainLooper()).idle();
		// There is still one call, so the first report was the only one.
		assertEquals(1, calls.size());
	}

	@Test
	public void sendSmsReportsAFailedSend() throws Exception {
		// Any code other than RESULT_OK, here no service, becomes exactly one error.
		sendSmsWithResult(SmsManager.RESULT_ERROR_NO_SERVICE);
		assertEquals(1, calls.size());
		assertTrue(calls.get(0).startsWith("error"));
	}

	@Test
	public void sendsNeedAnAddressAndAReadySim() {
		// Clears earlier params, so the null check below proves that nothing was sent.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// Empty and null addresses each give address is required, on both paths.
		sender().sendSms("", "Hi", "Body", listener);
		sender().sendSmsByIntent(null, "Hi", "Body", null, listener);
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// With the SIM absent, a valid address still fails with No SIM card on both paths.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		sender().sendSms("12345", "Hi", "Body", listener);
		sender().sendSmsByIntent("12345", "Hi", "Body", null, listener);
		assertEquals(Arrays.asList("error: address is required", "error: address is required",
				"error: No SIM card", "error: No SIM card"), calls);
		// None of the four refused sends reached SmsManager or started an activity.
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sendSmsByIntentOpensTheMessagingAppWithTheAttachment() throws Exception {
		File image = new File(activity.getCacheDir(), "pic.gif");
		image.createNewFile();
		sender().sendSmsByIntent("12345", "Hi", "Body", image.getPath(), listener);

		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.mms", sms.getPackage());
		assertEquals("12345", sms.getStringExtra("address"));
		// On this path the subject and text go in subject and sms_body extras.
		assertEquals("Hi", sms.getStringExtra("subject"));
		assertEquals("Body", sms.getStringExtra("sms_body"));
		assertEquals(Uri.fromFile(image), sms.getParcelableExtra(Intent.EXTRA_STREAM));
		// image/gif is derived from the .gif name.
		assertEquals("image/gif", sms.getType());
		// The intent path reports start once the app opens, with the image path in the map.
		assertEquals(Arrays.asList("start"), calls);
		assertEquals(image.getPath(), result.get("image"));
	}

	@Test
	public void sendSmsByIntentFallsBackToAChooserWhenTheStockAppWontStart() {
		// checkActivities makes the com.android.mms start fail, and a chooser activity with a
		// default-category filter is registered so the fallback can resolve.
		shadowOf(activity.getApplication()).checkActivities(true);
		ComponentName chooser = new ComponentName("android", "ChooserActivity");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(chooser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(chooser, filter);
		sender().sendSmsByIntent("12345", "Hi", "Body", null, listener);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		assertEquals("Choose a messaging app", started.getStringExtra(Intent.EXTRA_TITLE));
		Intent sms = started.getParcelableExtra(Intent.EXTRA_INTENT);
		// The wrapped intent carries no package, so the chooser can list any messaging app; with
		// no attachment its type is text/plain.
		assertEquals(null, sms.getPackage());
		assertEquals("Body", sms.getStringExtra("sms_body"));
		assertEquals("text/plain", sms.getType());
		// The fallback still reports a single start and no error.
		assertEquals(Arrays.asList("start"), calls);
	}
}
