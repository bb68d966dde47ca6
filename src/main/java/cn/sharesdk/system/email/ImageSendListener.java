/*
 * Adapts EmailSender's ActionListener callbacks to an Email holder and tags each one with
 * Email.ACTION_SEND. onStart passes the holder, action and params to holder.a. onError and
 * onComplete forward to holder.listener, with the holder as the first argument.
 */
package cn.sharesdk.system.email;

import java.util.HashMap;

final class ImageSendListener implements ActionListener{
        final Email holder;

        ImageSendListener(Email holder) {
            this.holder = holder;
        }

        @Override
        public final void onStart(HashMap params) {
            holder.a(holder, Email.ACTION_SEND, params);
        }

        @Override
        public final void onError(Throwable error) {
            // Nothing is reported when listener is null.
            if (holder.listener != null) {
                holder.listener.onError(holder, Email.ACTION_SEND, error);
            }
        }

        @Override
        public final void onComplete(HashMap params) {
            if (holder.listener != null) {
                holder.listener.onComplete(holder, Email.ACTION_SEND, params);
            }
        }
    }
