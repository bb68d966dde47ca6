package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the host tools' UIHandler: runs a callback's message on the main looper. */
public class UIHandler {
	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}
