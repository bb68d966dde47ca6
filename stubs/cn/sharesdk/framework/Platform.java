package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the sharing framework's Platform (the host's class, not served by any registry):
 * only the members that the platforms call. The host makes the platform with a Context, sets its
 * listener and calls its protected hooks.
 */
public abstract class Platform {
	protected final Context context;
	public PlatformActionListener listener;

	public Platform(Context context) {
		this.context = context;
	}

	/** Tells the listener that the action completed. */
	protected void afterRegister(int action, Object extra) {
		if (listener != null) {
			listener.onComplete(this, action, new HashMap<String, Object>());
		}
	}

	/** What the host hands to a share: the getters that the platforms call, setters for the host. */
	public static class ShareParams {
		private String text;
		private String title;
		private String address;
		private String imagePath;
		private String filePath;
		private int shareType;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
