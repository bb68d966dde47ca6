/*
 * Runs a text, image or file share through SmsSender inside a FakeActivity page and relays the
 * outcome to an ActionListener. onCreate posts the share to the UI handler. A failure is reported
 * and closes the page, while the second onResume is taken as completion. setShareParams must be
 * called before the posted message runs, because doShare dereferences shareParams and a null there
 * is reported as an error.
 */
package cn.sharesdk.system.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

import com.mob.tools.FakeActivity;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * 处理文本分享回调逻辑
 */
public class ShareActivity extends FakeActivity {

    private ActionListener actionListener;
    private Platform.ShareParams shareParams;
    private int resumeCount = 0;

    public void setShareParams(Platform.ShareParams shareParams) {
        this.shareParams = shareParams;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onCreate() {
        // Running doShare from a handler message lets onCreate return first. Any Throwable,
        // including one from a missing shareParams, is wrapped, sent to onError, and the page is
        // closed.
        UIHandler.sendEmptyMessage(1, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                try {
                    doShare();
                } catch (Throwable t) {
                    if (null != actionListener) {
                        actionListener.onError(new Throwable(t));
                    }
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //第二次回到前台时视为分享完成
    @Override
    public void onResume() {
        // The first resume follows creation itself, so only the second, the return from the target
        // app, counts. Later resumes do nothing, since the count only equals 2 once.
        resumeCount++;
        if (resumeCount == 2) {
            if (null != actionListener) {
                actionListener.onComplete(new HashMap<String, Object>());
            }
            finish();
        }
    }

    //执行分享
    private void doShare() {
        SmsSender dispatcher = SmsSender.getInstance(getContext());
        String text = shareParams.getText();
        String title = shareParams.getTitle();
        String recipient = shareParams.getAddress();
        String imgPath = shareParams.getImagePath();
        int type = shareParams.getShareType();
        String filePath = shareParams.getFilePath();
        // An error from the dispatcher, such as no app to take the share, ends the page too, so no
        // later resume reports completion.
        ActionListener listener = new ActionListener() {
            public void onStart(HashMap<String, Object> res) {
                if (null != actionListener) {
                    actionListener.onStart(res);
                }
            }

            public void onError(Throwable t) {
                if (null != actionListener) {
                    actionListener.onError(t);
                }
                finish();
            }

            // Completion from the dispatcher is forwarded but does not finish the page; closing is
            // left to the resume count.
            public void onComplete(HashMap<String, Object> res) {
                if (null != actionListener) {
                    actionListener.onComplete(res);
                }
            }
        };
        // Share type 6 sends the file path instead of the image path, but only when a file path is
        // set; otherwise the image path, possibly null, is sent. A null recipient is passed as an
        // empty string.
        if (type == 6 && !TextUtils.isEmpty(filePath)) {
            dispatcher.sendMessage(recipient == null ? "" : recipient, title, text, filePath, listener);
        }else{
            dispatcher.sendMessage(recipient == null ? "" : recipient, title, text, imgPath, listener);
        }
    }

}
