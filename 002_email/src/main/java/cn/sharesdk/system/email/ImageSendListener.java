package cn.sharesdk.system.email;

import java.util.HashMap;

/**
 * Same forwarding as TextSendListener, used for sends that may carry an attachment, so results
 * arrive under ACTION_SEND.
 */
final class ImageSendListener implements ActionListener{
        final Email holder;

        ImageSendListener(Email holder) {
            this.holder = holder;
        }

        @Override
        public final void onStart(HashMap params) {
            holder.a(holder, Integer.MAX_VALUE, params);
        }

        @Override
        public final void onError(Throwable error) {
            // Nothing is reported when c_2 is null.
            if (holder.c_2 != null) {
                holder.c_2.onError(holder, Integer.MAX_VALUE, error);
            }
        }

        @Override
        public final void onComplete(HashMap params) {
            if (holder.c_2 != null) {
                holder.c_2.onComplete(holder, Integer.MAX_VALUE, params);
            }
        }
    }
