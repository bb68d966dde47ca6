/*
 * Sends files over Bluetooth as a share platform. Authorization always succeeds at once, and
 * doShare hands the file path from the share params to BluetoothSharer. The sharer's callbacks go
 * back to the platform listener with action 9. The follow, timeline, user info, friend list and
 * custom protocol requests only report a cancel with their own action code. filterShareContent
 * builds the statistics record from the text, the file path and the image path.
 */
package cn.sharesdk.system.bluetooth;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.statistics.b.f;

import java.util.HashMap;

/**
 * 蓝牙分享平台
 *
 */
public class Bluetooth extends Platform {
	/** 分享 */
	public static final int ACTION_SEND = Integer.MAX_VALUE;

	public static final String NAME = Bluetooth.class.getSimpleName();

	public Bluetooth(Context context) {
		super(context);
	}

	protected void initDevInfo(String sinaAppKey) {

	}

	public String getName() {
		return NAME;
	}

	public int getVersion() {
		return 1;
	}

	protected int getPlatformId() {
		return 48;
	}

	protected void setNetworkDevinfo() {

	}

	protected void doAuthorize(String[] permissions) {
		// No credentials are exchanged, so registration goes straight to afterRegister with action
		// 1 and no data.
		afterRegister(1, null);
	}

	protected boolean checkAuthorize(int action, Object data) {
		// Every action is allowed, so no authorization step runs before a share.
		return true;
	}

	protected void doShare(ShareParams shareParams) {
		BluetoothSharer bluetoothSharer=BluetoothSharer.getInstance(context);
		ActionListener actionListener=new ActionListener(){

			// A start event reaches the listener as onComplete, in the same form as a finished
			// share.
			@Override
			public void onStart(HashMap<String, Object> ret) {
				// The original share params go into the result map so the listener can tell which
				// share the event belongs to.
				ret.put("ShareParams", shareParams);
				if (listener != null) {
					listener.onComplete(Bluetooth.this, 9, ret);
				}			
			}

			@Override
			public void onError(Throwable throwable) {
				if (listener != null) {
					listener.onError(Bluetooth.this, 9, throwable);
				}			
			}

			@Override
			public void onComplete(HashMap<String, Object> ret) {
				ret.put("ShareParams", shareParams);
				if (listener != null) {
					listener.onComplete(Bluetooth.this, 9, ret);
				}			
			}};
		
		// Only the file path is sent, and the text and image are not part of the transfer. A null
		// path comes back through onError.
		bluetoothSharer.shareFile(shareParams.getFilePath(), actionListener);
	}

	protected void follow(String account) {
		if (listener != null) {
			listener.onCancel(this, 6);
		}
	}

	protected void timeline(int datatype, int pageno, String ext) {
		if (listener != null) {
			listener.onCancel(this, 7);
		}
	}

	protected void userInfor(String userId) {
		if (listener != null) {
			listener.onCancel(this, 8);
		}
	}

	protected void getFriendList(int pageNo, int pageSize, String cursor) {
		if (listener != null) {
			listener.onCancel(this, 2);
		}
	}

	protected void doCustomerProtocol(String url, String method,
			final int action, final HashMap<String, Object> params, final HashMap<String, String> files) {
		if (listener != null) {
			// The caller's own action code is passed back, so each custom request is cancelled
			// under its own id.
			listener.onCancel(this, action);
		}
	}

    protected f.a filterShareContent(ShareParams shareParams,
			HashMap<String, Object> customFlags) {
		f.a content = new f.a();
        content.b = shareParams.getText();
        // Null paths are skipped, so the lists hold only real entries.
        if (shareParams.getFilePath() != null) {
        	content.c.add(shareParams.getFilePath());
        }
        String img = shareParams.getImagePath();
        if (img != null) {
			content.e.add(img);
        }
		return content;
	}

}
