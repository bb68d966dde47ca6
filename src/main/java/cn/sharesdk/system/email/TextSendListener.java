package cn.sharesdk.system.email;

import java.util.HashMap;

/**
 * Forwards text-only send results from EmailSender to the holder's listener under ACTION_SEND.
 */
final class TextSendListener implements ActionListener {

    final Email holder;

    TextSendListener(Email holder) {
        this.holder = holder;
    }

    @Override
    public final void onStart(HashMap params) {
        holder.a(holder, Email.ACTION_SEND, params);
    }

    @Override
    public final void onError(Throwable error) {
        // Errors and completions are dropped when listener is null.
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
