package com.mob.tools.utils;

import android.content.Context;

/** Stand-in for the host tools' ResHelper: the id of an app drawable by its name, 0 if none. */
public class ResHelper {
	public static int getBitmapRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
