package com.mob.tools;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the host tools' FakeActivity: a page shown inside an Activity that the host hands
 * it, which then calls the page's lifecycle hooks.
 */
public class FakeActivity {
	private Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return activity;
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	/** Returning true keeps the Activity open when the page finishes. */
	public boolean onFinish() {
		return false;
	}

	public void finish() {
		if (!onFinish() && activity != null) {
			activity.finish();
		}
	}
}
