/*
 * Builds Android email intents and launches them through a system chooser, reporting the outcome
 * to an ActionListener. One shared instance keeps the last Context given to getInstance, so
 * getInstance must run before either send method, and all callers share that context.
 * sendEmailIntent opens a mailto compose screen with a subject and body. sendEmailWithAttachment
 * uses a send intent that can carry a file stream. Both call onError if launching throws, and
 * otherwise call onComplete with a map of the inputs, which means only that the chooser started.
 */
package cn.sharesdk.system.email;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.res.R;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;

public final class EmailSender {
    
    private Context context;
        
	private static EmailSender instance;
        
	/**
	 * The instance is created on first use, and every call replaces its context, so later sends
	 * use the most recent caller's context.
	 */
	public static EmailSender getInstance(Context context) {
		if (instance == null) {
			instance = new EmailSender();
		}

		instance.context = context;
		return instance;
		
	}
        
        public final void sendEmailIntent(String address, String subject, String body, ActionListener listener) {
            // A null or empty address fails at once through onError, and nothing is launched.
            if(address==null || address.length()<=0) {
                if(listener!=null) {
                    listener.onError(new Throwable("address is required"));
                }
                return;
            }
            boolean complete = false;
            try {
                Uri uri = Uri.fromParts("mailto", address, null);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                // The chooser title is read from the string resource "plz_choose_email".
                String chooseTitle = R.getString(context, "plz_choose_email");
                context.startActivity(Intent.createChooser(intent, chooseTitle));
                complete = true;
            } catch(Throwable tt) {
                complete = false;
                if(listener!=null) {
                    listener.onError(tt);
                }
            }
            // The flag keeps onComplete outside the try, so an exception thrown by the listener's
            // onComplete is not caught and turned into an onError call.
            if(complete) {
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("address", address);
                res.put("subject", subject);
                res.put("body", body);
                if(listener!=null) {
                    listener.onComplete(res);
                }
            }
        }
        
        public final void sendEmailWithAttachment(String address, String subject, String body, String imagePath, ActionListener listener) {
            // Unlike sendEmailIntent, a null or empty address is accepted here, and a null address
            // puts a null EXTRA_EMAIL.
            boolean complete = false;
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // 收件人需以字符串数组传入
                intent.putExtra(Intent.EXTRA_EMAIL, address == null ? null : new String[] {address});
                if(subject != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                }
                if(body != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                }
                // Text type first, so that an attached file below can replace it with its own type.
                intent.setType("text/plain");
                if(imagePath != null) {
                    // The MIME type is guessed from the path's file extension. A path such as
                    // "photo.png" maps to its image type, and an extension with no known type
                    // falls back to application/octet-stream.
                    String type = URLConnection.getFileNameMap().getContentTypeFor(imagePath);
                    if (type == null || type.length()<=0) {
                        type = "application/octet-stream";
                    }
                    File file = new File(imagePath);
                    // A path to a file that does not exist is silently skipped; the mail still
                    // opens without an attachment, as text.
                    if(file.exists()) {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        intent.setType(type);
                    }
                }
                intent.putExtra("exit_on_sent", true);
                String chooseTitle = R.getString(context, "plz_choose_email");
                context.startActivity(Intent.createChooser(intent, chooseTitle));
                complete = true;
            } catch(Throwable tt) {
                complete = false;
                if(listener!=null) {
                    listener.onError(tt);
                }
            }
            if(complete) {
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("address", address);
                res.put("subject", subject);
                res.put("body", body);
                // imagePath is recorded even when the file did not exist and nothing was attached.
                res.put("image", imagePath);
                if(listener!=null) {
                    listener.onComplete(res);
                }
            }
        }

}
