package com.mob.tools.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Stand-in for the host tools' RoundRectLayout: a plain RelativeLayout, corners not rounded. */
public class RoundRectLayout extends RelativeLayout {
	public RoundRectLayout(Context context) {
		super(context);
	}

	public RoundRectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundRectLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
