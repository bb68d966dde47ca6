package cn.sharesdk.system.email;

import java.util.HashMap;

/** What a sender reports to its caller: a launch, a failure or a finished send. */
public interface ActionListener {
	/**
	 * EmailSender never calls onStart; it reports only through onError and onComplete.
	 */
	void onStart(HashMap<String, Object> res);

	void onError(Throwable t);

	void onComplete(HashMap<String, Object> res);
}
