/*
 * Robolectric tests of ShortMessage, whose listener logs every callback with its action code.
 * share opens com.android.mms with ACTION_SEND, the number in an address extra, subject, text and
 * an image typed by its name. A SIM that is not ready stops the share with a readable message
 * under 9. convertParams builds the record and consumes ShareParams, and the hooks report fixed
 * codes.
 */
package cn.sharesdk.system.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import cn.sharesdk.framework.AbstractWeibo;
import cn.sharesdk.framework.WeiboActionListener;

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
public class ShortMessageTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();

	/**
	 * A fresh ShortMessage per call, with its public listener swapped for the logging one.
	 */
	private ShortMessage shortMessage() {
		ShortMessage shortMessage = new ShortMessage(activity);
		shortMessage.listener = new WeiboActionListener() {
			public void onComplete(AbstractWeibo weibo, int action, HashMap<String, Object> res) {
				calls.add("complete " + action);
			}

			public void onError(AbstractWeibo weibo, int action, Throwable t) {
				calls.add("error " + action + ": " + t.getMessage());
			}

			public void onCancel(AbstractWeibo weibo, int action) {
				calls.add("cancel " + action);
			}
		};
		return shortMessage;
	}

	@Test
	public void shareOpensTheMessagingAppWithSubjectTextAndImage() throws Exception {
		File image = new File(activity.getCacheDir(), "pic.png");
		image.createNewFile();
		ShortMessage.ShareParams params = new ShortMessage.ShareParams();
		params.address = "12345";
		params.title = "Hi";
		params.text = "Body";
		params.imagePath = image.getPath();
		shortMessage().share(params);

		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sms.getAction());
		assertEquals("com.android.mms", sms.getPackage());
		// The number travels in a plain address extra, not in a data Uri.
		assertEquals("12345", sms.getStringExtra("address"));
		assertEquals("Hi", sms.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", sms.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(image), sms.getParcelableExtra(Intent.EXTRA_STREAM));
		// image/png is derived from the .png name.
		assertEquals("image/png", sms.getType());
		// A successful launch reports nothing to the listener.
		assertTrue(calls.isEmpty());
	}

	@Test
	public void shareWithoutAReadySimReportsItsStateFromTheStrings() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// A PIN-locked SIM must stop the share before any intent is started.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
		// Empty params are enough here, since the error is about the SIM, not the missing address.
		shortMessage().share(new AbstractWeibo.ShareParams());
		assertEquals(Arrays.asList("error 9: The SIM card is locked: enter its PIN"), calls);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void convertParamsGivesTheRecordAndHooksReportTheirCodes() {
		ShortMessage shortMessage = shortMessage();
		ShortMessage.ShareParams params = new ShortMessage.ShareParams();
		params.text = "Body";
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("ShareParams", params);
		// convertParams removes ShareParams from res while building the record, with the text as
		// contentOri and type 1.
		HashMap<String, Object> record = shortMessage.convertParams(res);
		assertEquals("Body", record.get("contentOri"));
		assertEquals(1, record.get("type"));
		assertFalse(res.containsKey("ShareParams"));

		// authorize completes with 1, and the four cancel hooks report 6, 7, 8 and 2 in call
		// order.
		shortMessage.authorize();
		shortMessage.onAuthorizeCancel(null);
		shortMessage.onShareCancel(0, 0, null);
		shortMessage.onFollowCancel(null);
		shortMessage.onTimeoutCancel(0, 0, null);
		assertEquals(Arrays.asList("complete 1", "cancel 6", "cancel 7", "cancel 8", "cancel 2"), calls);
	}
}
