package cn.sharesdk.system.email;

import android.content.Context;

import cn.sharesdk.framework.AbstractWeibo;

import java.util.HashMap;

/** 邮箱分享 */
public class Email extends AbstractWeibo {

	/** 图文分享 */
	public static final int ACTION_SEND	= 0x7fffffff;

	/** 网络名称 */
	public static final String NAME				= "Email";

	/**
	 * Handles email sharing by handing the message to an installed mail app through an Android
	 * chooser; results reach c_2 only through the send listeners.
	 */
	public Email(Context context) {
		super(context);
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

	protected final void b() {
		// Always reports event 1 with no arguments to c, whatever state the instance is in.
		c(1, null);
	}

	protected final void a(int event, Object... args) { }

	protected final boolean a(int action, Object extra) {
		return true;
	}

	protected final void a(String text)
	{
		if (c_2 != null)
		{
			// Each of these overrides only reports a cancel to c_2, with its own code (3, 4, 6, 7
			// or 8); without a listener they do nothing.
			c_2.onCancel(this, 3);
		}
	}

	protected final void a(String address, String content)
	{
		if (c_2 != null)
		{
			c_2.onCancel(this, 4);
		}
	}

	protected final void b(String content)
	{
		if (c_2 != null)
		{
			c_2.onCancel(this, 6);
		}
	}

	protected final void a(int keyActionERROR, int code, String text)
	{
		if (c_2 != null)
		{
			c_2.onCancel(this, 7);
		}
	}

	protected final void c(String content)
	{
		if (c_2 != null)
		{
			c_2.onCancel(this, 8);
		}
	}
        
        public void send(String address,  String subject, String body) {
            // Passes the context b to the shared sender, which replaces any context stored by an
            // earlier call.
            EmailSender es = EmailSender.getInstance(b);
            es.sendEmailIntent(address, subject, body, new TextSendListener(this));
        }
        
	/**
	 * Goes to the chooser even when address is null, unlike the text-only send, which rejects a
	 * missing address.
	 */
	public void send(String address,  String subject, String body, String imagePath) {
            EmailSender es = EmailSender.getInstance(b);
            es.sendEmailWithAttachment(address, subject, body, imagePath, new ImageSendListener(this));
        }
        
	protected final void a(AbstractWeibo weibo, int action, HashMap params) {
		switch (action) {
			// Only ACTION_SEND (Integer.MAX_VALUE) is handled; any other action is ignored.
			case Integer.MAX_VALUE :
                            if(params != null) {
                                // 带图片时类型为3，否则为1
                                int type = 1;
                                if(params.containsKey("image")) {
                                    type = 3;
                                }
				a(weibo, params, type);
                            } else {
                                // A null params map is still passed on, with type 1.
                                a(weibo, null, 1);
                            }
			break;
		}
	}

	/**
	 * Builds the share record from "body" and "image"; for example, a map with both keys gives
	 * contentOri = body, image = image, type = 3.
	 */
	protected final HashMap b(final HashMap shareParams) {
		final HashMap params = new HashMap();
		params.put("contentOri", shareParams.get("body"));
		params.put("type", 1);
		if(shareParams.containsKey("image")) {
                    params.put("image", shareParams.get("image"));
                    params.put("type", 3);
		}
		return params;
	}
}
