package cn.sharesdk.framework.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Stand-in for the host's drawable helper: a rectangle of one colour with rounded corners. */
public class DrawableHelper {
	public static Drawable roundRect(float radius, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius(radius);
		drawable.setColor(color);
		return drawable;
	}
}
