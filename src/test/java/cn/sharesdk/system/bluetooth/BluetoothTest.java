/*
 * Robolectric tests of Bluetooth's share path and its other hooks. A PlatformActionListener
 * records each callback as text in calls and keeps the last completed result. The tests check that
 * doShare switches the adapter on and starts the OPP launcher activity with the file. No adapter,
 * no file path, or an adapter that refuses to switch on each give one error under action 9 and
 * start nothing.
 */
package cn.sharesdk.system.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.statistics.b.f;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<String>();
	private HashMap<String, Object> result;

	/**
	 * Each call makes a fresh Bluetooth whose listener field is replaced, so its callbacks land in
	 * calls and result.
	 */
	private Bluetooth bluetooth() {
		Bluetooth bluetooth = new Bluetooth(app);
		bluetooth.listener = new PlatformActionListener() {
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				calls.add("complete " + action);
				result = res;
			}

			public void onError(Platform platform, int action, Throwable t) {
				calls.add("error " + action + ": " + t.getMessage());
			}

			public void onCancel(Platform platform, int action) {
				calls.add("cancel " + action);
			}
		};
		return bluetooth;
	}

	private Platform.ShareParams params() {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText("hello");
		// The path is only ever compared as a Uri, so the file need not exist.
		params.setFilePath("/sdcard/song.mp3");
		return params;
	}

	@Test
	public void shareSwitchesTheAdapterOnAndStartsTheLauncherWithTheFile() {
		// Starting disabled shows that doShare itself turns the adapter on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Platform.ShareParams params = params();
		bluetooth().doShare(params);

		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		Intent started = shadowOf(app).getNextStartedActivity();
		// The launcher is targeted by its explicit class name, not resolved by action.
		assertEquals("com.android.bluetooth.opp.BluetoothOppLauncherActivity", started.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File("/sdcard/song.mp3")), started.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(Arrays.asList("complete 9"), calls);
		// The completed result hands back the very params object that was shared.
		assertSame(params, result.get("ShareParams"));
	}

	@Test
	public void shareWithoutAnAdapterReportsAnError() {
		// With Bluetooth unsupported, the shadow's getDefaultAdapter returns null, which is the
		// no-hardware case.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		bluetooth().doShare(params());
		assertEquals(Arrays.asList("error 9: Bluetooth is not supported on this hardware platform."), calls);
	}

	@Test
	public void shareWithoutAFilePathReportsAnError() {
		Platform.ShareParams params = params();
		params.setFilePath(null);
		// An image path does not make up for the missing file path.
		params.setImagePath("/sdcard/a.png");
		bluetooth().doShare(params);
		assertEquals(Arrays.asList("error 9: file path is required"), calls);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Shadow whose enable() reports failure, so the adapter stays off.
	 */
	@Implements(BluetoothAdapter.class)
	public static class RefusingAdapter extends ShadowBluetoothAdapter {
		@Implementation
		protected boolean enable() {
			return false;
		}
	}

	@Test
	@Config(shadows = RefusingAdapter.class)
	public void shareWithAnAdapterThatWontSwitchOnReportsAnError() {
		// Disabled first so that doShare has to call enable and meets the refusal.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		bluetooth().doShare(params());
		assertEquals(Arrays.asList("error 9: Bluetooth can't be enabled."), calls);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void hooksReportTheirOwnCodes() {
		Bluetooth bluetooth = bluetooth();
		bluetooth.doAuthorize(null);
		bluetooth.follow("someone");
		bluetooth.timeline(1, 1, null);
		bluetooth.userInfor("someone");
		bluetooth.getFriendList(1, 10, null);
		bluetooth.doCustomerProtocol("url", "GET", 5, null, null);
		// Authorization completes with 1, and the other five hooks cancel with 6, 7, 8, 2 and 5,
		// in call order.
		assertEquals(Arrays.asList("complete 1", "cancel 6", "cancel 7", "cancel 8", "cancel 2", "cancel 5"), calls);
	}

	@Test
	public void recordHoldsTextFileAndImageLeavingOutNullPaths() {
		Platform.ShareParams params = params();
		params.setImagePath("/sdcard/a.png");
		// filterShareContent is called with a null second argument, and the asserts below pin
		// which params land in each field.
		f.a record = bluetooth().filterShareContent(params, null);
		assertEquals("hello", record.b);
		assertEquals(Arrays.asList("/sdcard/song.mp3"), record.c);
		assertEquals(Arrays.asList("/sdcard/a.png"), record.e);

		record = bluetooth().filterShareContent(new Platform.ShareParams(), null);
		// Empty params give empty lists rather than lists holding null, so null paths are left
		// out.
		assertTrue(record.c.isEmpty() && record.e.isEmpty());
	}
}
