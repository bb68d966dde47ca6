/*
 * Adapter for sharing through SMS: share converts any incoming parameters to this class's
 * ShareParams and passes address, title, text and image path to the SmsSender singleton. Errors
 * and completion go to the listener with action code 9, with the parameters attached to the result
 * map. Authorization needs no user step: checkAuth accepts every request, and authorize dispatches
 * action 1 at once.
 */
package cn.sharesdk.system.text;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;

import java.util.HashMap;

/** 短信分享平台 */
public class ShortMessage extends AbstractWeibo {
	public static final String NAME = "ShortMessage";
	public static final int ACTION_SEND = Integer.MAX_VALUE;
	
	public ShortMessage(Context context) {
		super(context);
	}

	protected final void onInit() {}

	public String getName() {
		return NAME;
	}

	public int getVersion() {
		return 1;
	}

	public int getPlatformId() {
		return 19;
	}

	protected final void authorize() {
		dispatchAction(1, null);
	}

	protected final boolean checkAuth(int action, Object extData) {
		return true;
	}

	protected final void share(AbstractWeibo.ShareParams sp) {
		final ShareParams shareParams;
		// A generic parameter object keeps only its text, so address, title and imagePath stay
		// null for the sender.
		if (!(sp instanceof ShareParams)) {
			shareParams = new ShareParams(sp);
		} else {
			shareParams = (ShareParams) sp;
		}
		
		SmsSender sender = SmsSender.getInstance(context);
		sender.sendMessage(shareParams.address, shareParams.title, shareParams.text, shareParams.imagePath, new ActionListener() {
			public final void onStart(HashMap res) {
			}
			public final void onError(Throwable t) {
				if (listener != null) {
					listener.onError(ShortMessage.this, 9, t);
				}
			}
			public final void onComplete(HashMap res) {
				// convertParams later reads the parameters back from this key.
				res.put("ShareParams", shareParams);
				if (listener != null) {
					listener.onComplete(ShortMessage.this, 9, res);
				}
			}
		});
	}

	protected final void onAuthorizeCancel(String uid) {
		if (listener != null) {
			listener.onCancel(this, 6);
		}
	}
	
	protected final void onShareCancel(int actionType, int shareType, String uid) {
		if (listener != null) {
			listener.onCancel(this, 7);
		}
	}

	protected final void onFollowCancel(String uid) {
		if (listener != null) {
			listener.onCancel(this, 8);
		}
	}

	protected final void onTimeoutCancel(int actionType, int errCode, String errDesc) {
		if (listener != null) {
			listener.onCancel(this, 2);
		}
	}

	protected final HashMap<String, Object> convertParams(HashMap params) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		
		// remove also deletes the entry from the caller's map. A map without it yields an empty
		// result rather than failing.
		ShareParams shareParams = (ShareParams) params.remove("ShareParams");
		if (shareParams == null) {
			return res;
		}
		res.put("contentOri", shareParams.text);
		res.put("type", 1);
		
		return res;
	}
	
	/** 分享参数 */
	public static class ShareParams extends AbstractWeibo.ShareParams {
		public String address;
		public String title;
		public String imagePath;
		
		public ShareParams() {}
		
		/**
		 * Copies only text from the generic parameters.
		 */
		public ShareParams(AbstractWeibo.ShareParams params) {
			this.text = params.text;
		}
	}
	
}
