/*
 * Shares text, or text with an image, by email: doShare hands address, subject, body and image
 * path to the shared MailSender, which opens a mail app. A listener wraps the platform listener
 * and passes errors and completions on with code 9, adding the share params to the result map.
 * buildShareMap later takes those params back out of that map to build a record with the content
 * and a type of 1 or 3. The cancel hooks each send onCancel with a fixed code, and the public send
 * methods use EmailSender instead of MailSender.
 */
package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;

import java.util.HashMap;

/** 提供Email的分享功能 */
/** 邮箱分享 */
public class Email extends AbstractWeibo {

	/** 图文分享 */
	public static final int ACTION_SEND	= 0x7fffffff;

	/** 网络名称 */
	public static final String NAME = "Email";

	/**
	 * Handles email sharing by handing the message to an installed mail app through an Android
	 * chooser; results reach the listener only through the send listeners.
	 */
	public Email(Context context) {
		super(context);
	}

	protected final void onPrepare() {
	}

	protected final void a() { }

	/** 获取平台名称 */
	public String getName() {
		return NAME;
	}

	/** 获取当前版本号 */
	public int getVersion() {
		return 1;
	}

	/** 获取平台的ID */
	public int getPlatformId() {
		return 18;
	}

	protected final void startShare() {
		dispatchAction(1, null);
	}

	protected final boolean isSupported(int action, final Object obj) {
		// Returns true for every action and object, so no share is refused here.
		return true;
	}

	protected final void doShare(AbstractWeibo.ShareParams sp) {
		final ShareParams shareParams;
		// Params of another class are rebuilt, keeping only text; address, title and imagePath
		// stay null, so the plain-text branch below is taken.
		if (!(sp instanceof ShareParams)) {
			shareParams = new ShareParams(sp);
		} else {
			shareParams = (ShareParams) sp;
		}
		// getInstance rebinds the shared sender to this platform's context before sending.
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
				// The params are stored under "ShareParams" so that buildShareMap can take them
				// back out of this result map, next to the address, subject and body that
				// MailSender put there.
				res.put("ShareParams", shareParams);
				if (listener != null) {
					listener.onComplete(Email.this, 9, res);
				}
			}
		};
		// Any non-null path goes to sendMailWithImage, even when no file exists there; the mail
		// then opens without an attachment.
		if (shareParams.imagePath == null) {
			sender.sendMail(shareParams.address, shareParams.title, shareParams.text, l);
		} else {
			sender.sendMailWithImage(shareParams.address, shareParams.title, shareParams.text, shareParams.imagePath, l);
		}
	}

	/**
	 * Codes 6, 7 and 8 here are the same codes that b(String), a(int, int, String) and c(String)
	 * send.
	 */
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

		// remove takes the params out of the caller's map, so a second call on the same map finds
		// none and returns an empty map with no type.
		ShareParams sp = (ShareParams)shareParamsMap.remove("ShareParams");
		if (sp == null) {
			return map;
		}

		map.put("contentOri", sp.text);
		// For example, text "hi" with imagePath "/sdcard/a.png" gives {contentOri: "hi", image:
		// "/sdcard/a.png", type: 3}, and with no image it gives type 1.
		int type = 1;
		if (sp.imagePath != null) {
			map.put("image", sp.imagePath);
			type = 3;
		}
		map.put("type", type);
		return map;
	}

	protected final void b() {
		// Always reports event 1 with no arguments to dispatchAction, whatever state the instance
		// is in.
		dispatchAction(1, null);
	}

	protected final void a(int event, Object... args) { }

	protected final boolean a(int action, Object extra) {
		return true;
	}

	protected final void a(String text)
	{
		if (listener != null)
		{
			// Each of these overrides only reports a cancel to the listener, with its own code (3, 4, 6, 7
			// or 8); without a listener they do nothing.
			listener.onCancel(this, 3);
		}
	}

	protected final void a(String address, String content)
	{
		if (listener != null)
		{
			listener.onCancel(this, 4);
		}
	}

	protected final void b(String content)
	{
		if (listener != null)
		{
			listener.onCancel(this, 6);
		}
	}

	protected final void a(int keyActionERROR, int code, String text)
	{
		if (listener != null)
		{
			listener.onCancel(this, 7);
		}
	}

	protected final void c(String content)
	{
		if (listener != null)
		{
			listener.onCancel(this, 8);
		}
	}
        
        public void send(String address,  String subject, String body) {
            // Passes the context to the shared sender, which replaces any context stored by an
            // earlier call.
            EmailSender es = EmailSender.getInstance(context);
            es.sendEmailIntent(address, subject, body, new TextSendListener(this));
        }
        
	/**
	 * Goes through EmailSender with an ImageSendListener, not through the MailSender that doShare
	 * uses.
	 */
	public void send(String address,  String subject, String body, String imagePath) {
            EmailSender es = EmailSender.getInstance(context);
            es.sendEmailWithAttachment(address, subject, body, imagePath, new ImageSendListener(this));
        }
        
	protected final void a(AbstractWeibo weibo, int action, HashMap params) {
		switch (action) {
			// Only ACTION_SEND is handled, and any other action falls through with no effect.
			case ACTION_SEND :
                            if(params != null) {
                                // 带图片时类型为3，否则为1
                                int type = 1;
                                if(params.containsKey("image")) {
                                    type = 3;
                                }
				a(weibo, params, type);
                            } else {
                                // Null params still dispatch, with null params and type 1.
                                a(weibo, null, 1);
                            }
			break;
		}
	}

	protected final HashMap b(final HashMap shareParams) {
		final HashMap params = new HashMap();
		// "body" is the key MailSender uses for the message text.
		params.put("contentOri", shareParams.get("body"));
		params.put("type", 1);
		// MailSender's image result always holds an "image" key, even when the path is null, so a
		// map from sendMailWithImage always gives type 3.
		if(shareParams.containsKey("image")) {
                    params.put("image", shareParams.get("image"));
                    params.put("type", 3);
		}
		return params;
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
			// Only text is copied from the base params.
			text = sp.text;
		}
	}
}
