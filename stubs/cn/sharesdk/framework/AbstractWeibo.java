package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the sharing framework's AbstractWeibo (the host's class, not served by any
 * registry): only the members that the platforms and their send listeners call.
 */
public abstract class AbstractWeibo {
	protected final Context context;
	public WeiboActionListener listener;

	public AbstractWeibo(Context context) {
		this.context = context;
	}

	/** Tells the listener that the action completed. */
	protected void dispatchAction(int action, Object extra) {
		if (listener != null) {
			listener.onComplete(this, action, new HashMap<String, Object>());
		}
	}

	/** The host's share report of a platform's result; the stand-in has no statistics to send it to. */
	protected void a(AbstractWeibo weibo, HashMap params, int type) {
	}

	/** What the host hands to a share. */
	public static class ShareParams {
		public String text;
	}
}
