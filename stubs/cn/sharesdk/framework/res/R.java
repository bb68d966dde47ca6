package cn.sharesdk.framework.res;

import android.content.Context;

/** Stand-in for the host's resource lookup: a string resource of the app by its name. */
public class R {
	public static String getString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return context.getString(id);
	}
}
