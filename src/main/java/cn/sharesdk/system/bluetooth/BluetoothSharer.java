/*
 * Sends a file through the system's Bluetooth object-push screen. getInstance keeps one shared
 * instance and replaces its context on each call. shareFile checks the path and makes sure an
 * adapter exists and is switched on. It then starts the send activity and reports one onComplete
 * or onError to the listener. startBluetoothActivity tries three launcher activities in turn until
 * one starts.
 */
package cn.sharesdk.system.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

/**
 * 调用系统的蓝牙功能进行文件共享的实体类
 *
 */
public class BluetoothSharer {
	private static BluetoothSharer instance;
	private Context context;
	/**
	 * 获取BluetoothSharer实例
	 * @param context 调用上下文
	 * @return BluetoothSharer实例
	 */
	public static BluetoothSharer getInstance(Context context) {
		if (instance == null) {
			instance = new BluetoothSharer();
		}
		// The context is overwritten even on an existing instance, so a launch uses the context
		// from the latest getInstance call.
		instance.context = context;
		return instance;
	}
	/**
	 * 通过蓝牙分享文件
	 * @param filePath 文件路径
	 * @param actionListener 回调接口
	 */
	public void shareFile(String filePath, ActionListener actionListener) {
		// Without a file there is nothing to send, so the adapter is left as it is.
		if(filePath==null){
			Throwable throwable=new Throwable("file path is required");
			actionListener.onError(throwable);
			return;
		}
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on devices without Bluetooth.
		if(bluetoothAdapter==null){
			Throwable throwable=new Throwable("Bluetooth is not supported on this hardware platform.");
			actionListener.onError(throwable);
		}else{
			if(!bluetoothAdapter.isEnabled()){
				// enable() only requests power-on and returns false if that request can't start.
				// The radio may still be turning on when the activity opens.
				if(!bluetoothAdapter.enable()){
					Throwable throwable=new Throwable("Bluetooth can't be enabled.");
					actionListener.onError(throwable);
					return;
				}
			}

			File file=new File(filePath);
			// Success means only that an activity was launched, not that the file was delivered,
			// so the result map is empty.
			if(startBluetoothActivity(file)){
				HashMap<String, Object> result = new HashMap<String, Object>();
				actionListener.onComplete(result);
			}else{
				Throwable throwable=new Throwable("can't start bluetooth activity.");
				actionListener.onError(throwable);
			}
		}
	}

	private boolean startBluetoothActivity(File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		// NEW_TASK lets startActivity work when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try {
			// A missing component makes startActivity throw, which falls through to the next
			// launcher.
			intent.setClassName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				intent.setClassName("com.android.bluetooth", "com.broadcom.bt.app.opp.OppLauncherActivity");
				context.startActivity(intent);
				return true;
			} catch (Exception e1) {
				e1.printStackTrace();
				try {
					intent.setClassName("com.mediatek.bluetooth", "com.mediatek.bluetooth.BluetoothShareGatewayActivity");
					context.startActivity(intent);
					return true;
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			// Reached only after all three launchers have thrown.
			return false;
		}
	}
}
