/*
 * Opens an email client through the shared EmailHelper and reports the result to an
 * ActionListener. onCreate posts sendEmail onto the UI handler; if sending throws, the listener
 * gets onError and the page finishes. The second onResume is taken as the user coming back from
 * the mail app, which reports onComplete with an empty map and finishes. onFinish clears the
 * listener so no callback fires after closing.
 */
package cn.sharesdk.system.email;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/** 打开邮件客户端进行分享，返回后回调结果 */
public class EmailShareActivity extends FakeActivity {
	/**
	 * The first onResume follows this page's own start, so only a count of exactly 2 means the
	 * user has returned.
	 */
	private int resumeCount = 0;
	private Platform.ShareParams shareParams;
	public ActionListener actionListener;

	public void setShareParams(Platform.ShareParams shareParams) {
		this.shareParams = shareParams;
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void onCreate() {
		// Any Throwable from sendEmail is wrapped and passed to onError, followed by finish, so
		// the page never stays open after a failed send.
		UIHandler.sendEmptyMessage(1, new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				try {
					sendEmail();
				} catch (Throwable t) {
					t.printStackTrace();
					if (actionListener != null) {
						actionListener.onError(new Throwable(t));
					}
					finish();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onFinish() {
		if (actionListener != null) {
			actionListener = null;
		}
		return super.onFinish();
	}

	public void onResume() {
		resumeCount++;
		// 第二次onResume表示已从邮件客户端返回
		if (resumeCount == 2) {
			if (actionListener != null) {
				actionListener.onComplete(new HashMap<String, Object>());
			}

			finish();
		}
	}

	private void sendEmail() {
		EmailHelper helper = EmailHelper.getInstance();
		Spanned text = null;
		// Empty or null text skips HTML parsing, and text is passed on as null.
		if (!TextUtils.isEmpty(shareParams.getText())) {
			text = Html.fromHtml(shareParams.getText());
		}
		String to = shareParams.getAddress();
		String subject = shareParams.getTitle();
		String imagePath = shareParams.getImagePath();
		int shareType = shareParams.getShareType();
		String filePath = shareParams.getFilePath();

		// 分享类型6且有文件路径时附带文件，否则附带图片
		if (shareType == 6 && !TextUtils.isEmpty(filePath)) {
			helper.sendEmail(to == null ? "" : to, subject, text, filePath, this);
		} else {
			helper.sendEmail(to == null ? "" : to, subject, text, imagePath, this);
		}
	}

}
