package cn.sharesdk.framework.utils;

import android.content.Context;

/** Stand-in for the host's size helper: sizes in density-independent pixels turned into px. */
public class SizeHelper {
	private static float density = 1;

	public static void prepare(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int toPx(int dp) {
		return (int) (dp * density + 0.5f);
	}
}
