package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;

import java.util.HashMap;

/** 提供Email的分享功能 */
public class Email extends AbstractWeibo {

	public static final String NAME = "Email";

	public Email(Context context) {
		super(context);
	}

	protected final void onPrepare() {
	}

	public String getName() {
		return NAME;
	}

	public int getVersion() {
		return 1;
	}

	public int getPlatformId() {
		return 18;
	}

	protected final void startShare() {
		dispatchAction(1, null);
	}

	protected final boolean isSupported(int action, final Object obj) {
		return true;
	}

	protected final void doShare(AbstractWeibo.ShareParams sp) {
		final ShareParams shareParams;
		if (!(sp instanceof ShareParams)) {
			// Only the text survives the conversion; address, title and imagePath stay null, so
			// the mail opens with no recipient or subject.
			shareParams = new ShareParams(sp);
		} else {
			shareParams = (ShareParams) sp;
		}
		MailSender sender = MailSender.getInstance(context);
		ActionListener l = new ActionListener() {
			@Override
			public final void onStart(HashMap<String, Object> res) {
			}

			@Override
			public final void onError(final Throwable t) {
				if (listener != null) {
					listener.onError(Email.this, 9, t);
				}
			}

			@Override
			public final void onComplete(final HashMap<String, Object> res) {
				// The params ride along in the result map so buildShareMap can pull them back out
				// by the same "ShareParams" key.
				res.put("ShareParams", shareParams);
				if (listener != null) {
					listener.onComplete(Email.this, 9, res);
				}
			}
		};
		// A null image path picks the mailto intent; any non-null path, even one naming no file,
		// goes through the send-with-attachment path.
		if (shareParams.imagePath == null) {
			sender.sendMail(shareParams.address, shareParams.title, shareParams.text, l);
		} else {
			sender.sendMailWithImage(shareParams.address, shareParams.title, shareParams.text, shareParams.imagePath, l);
		}
	}

	protected final void onCancelAuthorize(final String detail) {
		if (listener != null) {
			listener.onCancel(this, 6);
		}
	}

	protected final void onCancelShare(int requestCode, int resultCode, String result) {
		if (listener != null) {
			listener.onCancel(this, 7);
		}
	}

	protected final void onCancelLogin(String countryCode) {
		if (listener != null) {
			listener.onCancel(this, 8);
		}
	}

	protected final void onCancelCallback(int requestCode, int resultCode, String result) {
		if (listener != null) {
			listener.onCancel(this, 2);
		}
	}

	protected final HashMap<String, Object> buildShareMap(HashMap<String, Object> shareParamsMap) {
		HashMap<String, Object> map = new HashMap<String, Object>();

		// Removing the entry keeps the params object out of the caller's map after this call; with
		// no entry an empty map is returned.
		ShareParams sp = (ShareParams)shareParamsMap.remove("ShareParams");
		if (sp == null) {
			return map;
		}

		map.put("contentOri", sp.text);
		// Type 1 marks a text-only share and 3 one with an image, chosen only by whether imagePath
		// is set.
		int type = 1;
		if (sp.imagePath != null) {
			map.put("image", sp.imagePath);
			type = 3;
		}
		map.put("type", type);
		return map;
	}

	public static class ShareParams extends AbstractWeibo.ShareParams {
		public String address;	// 邮件接收方地址
		public String title;		// 邮件标题
		public String imagePath;	// 图片路径
		
		public ShareParams() {
			super();
		}

		public ShareParams(AbstractWeibo.ShareParams sp) {
			super();
			text = sp.text;
		}
	}
}
