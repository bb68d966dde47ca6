package cn.sharesdk.system.email;

import java.util.HashMap;

/**
 * Forwards text-only send results from EmailSender to the holder's c_2 under ACTION_SEND.
 */
final class TextSendListener implements ActionListener {

    final Email holder;

    TextSendListener(Email holder) {
        this.holder = holder;
    }

    @Override
    public final void onStart(HashMap params) {
        holder.a(holder, Integer.MAX_VALUE, params);
    }

    @Override
    public final void onError(Throwable error) {
        // Errors and completions are dropped when c_2 is null.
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
