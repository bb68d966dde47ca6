/*
 * Shows a grouped country list inside a rounded layout, with a touchable letter index at the right
 * and a large floating letter in the centre. init builds the list and its adapter, then fills the
 * index bar from the adapter's letters. Touching the bar scrolls the list to the group under the
 * finger and shows that letter in the hint. filter narrows the adapter, refreshes it and rebuilds
 * the bar, hiding the bar when nothing matches.
 */
package cn.sharesdk.system.text.login.gui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.utils.SizeHelper;
import cn.sharesdk.framework.utils.DrawableHelper;

import com.mob.tools.gui.RoundRectLayout;
import com.mob.tools.utils.ResHelper;

public class CountryListView extends RoundRectLayout implements View.OnTouchListener {
	private GroupListView listView;
	private CountryAdapter adapter;
	private TextView indexHint;
	private LinearLayout indexBar;

	public CountryListView(Context context) {
		super(context);
		init(context);
	}

	public CountryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CountryListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		SizeHelper.prepare(context);
		listView = new GroupListView(context);
		listView.setDividerHeight(SizeHelper.toPx(1));
		// A divider drawable is set only when the named resource exists; otherwise the list keeps
		// its default drawable with the height set above.
		int resId = ResHelper.getBitmapRes(context, "ssdk_country_cl_divider");
		if (resId > 0) {
			listView.setDivider(context.getResources().getDrawable(resId));
		}
		// The adapter must exist before buildIndexBar runs at the end of init, since that method
		// reads the adapter's count and letters.
		adapter = new CountryAdapter(listView);
		listView.setAdapter(adapter);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		int p = SizeHelper.toPx(12);
		params.setMargins(p, 0, p, 0);
		addView(listView, params);

		// 浮动的字母
		indexHint = new TextView(context);
		indexHint.setTextColor(0xffffffff);
		indexHint.setBackgroundDrawable(DrawableHelper.roundRect(30, 0xaf000000));
		indexHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeHelper.toPx(80));
		indexHint.setTypeface(Typeface.DEFAULT);
		// The hint stays hidden until a touch lands on an index letter. selectAt shows it, and
		// onTouch hides it again on release or cancel.
		indexHint.setVisibility(View.GONE);
		indexHint.setGravity(Gravity.CENTER);
		int iw = SizeHelper.toPx(120);
		RelativeLayout.LayoutParams indexHintParams = new RelativeLayout.LayoutParams(iw, iw);
		indexHintParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(indexHint, indexHintParams);

		// 右侧的索引条
		indexBar = new LinearLayout(context);
		// The bar starts with a fully transparent background (alpha 0) and is darkened only while
		// it is pressed.
		indexBar.setBackgroundDrawable(DrawableHelper.roundRect(30, 0x00000000));
		indexBar.setOrientation(LinearLayout.VERTICAL);
		indexBar.setOnTouchListener(this);
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		barParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		barParams.addRule(RelativeLayout.CENTER_VERTICAL);
		barParams.rightMargin = SizeHelper.toPx(7);
		addView(indexBar, barParams);

		buildIndexBar(context);
	}

	private void buildIndexBar(Context context) {
		// Old letters are removed first, so a rebuild after filter does not append duplicates.
		// Child index i stays equal to adapter index i, and selectAt relies on that to scroll to
		// the matching group.
		indexBar.removeAllViews();

		SizeHelper.prepare(context);
		int count = adapter.getCount();

		int hPadding = SizeHelper.toPx(6);
		int vPadding = SizeHelper.toPx(4);
		for (int i = 0; i < count; i++) {
			TextView textView = new TextView(context);
			textView.setText(adapter.getLetter(i));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeHelper.toPx(18));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(hPadding, vPadding, hPadding, vPadding);
			indexBar.addView(textView);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			v.setBackgroundDrawable(DrawableHelper.roundRect(30, 0x00000000));
			indexHint.setVisibility(View.GONE);
		}
			break;
		case MotionEvent.ACTION_DOWN: {
			v.setBackgroundDrawable(DrawableHelper.roundRect(30, 0xaf000000));
			selectAt((ViewGroup) v, event.getX(), event.getY());
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			selectAt((ViewGroup) v, event.getX(), event.getY());
		}
			break;
		}
		// Returning true for every action keeps the bar receiving MOVE and UP events after the
		// DOWN.
		return true;
	}

	public void selectAt(ViewGroup vg, float x, float y) {
		int count = vg.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tv = (TextView) vg.getChildAt(i);
			// The event coordinates and the child bounds are both relative to the bar, so a touch
			// whose y falls between a letter's top and bottom picks that letter. A touch outside
			// every letter changes nothing, and the hint keeps its last letter.
			if (x >= tv.getLeft() && x <= tv.getRight() && y >= tv.getTop() && y <= tv.getBottom()) {
				listView.scrollToGroup(i);
				indexHint.setVisibility(View.VISIBLE);
				indexHint.setText(tv.getText());
				break;
			}
		}
	}

	public void filter(String keyword) {
		adapter.filter(keyword);
		adapter.refresh();
		// With no matches the index bar is hidden. It is still rebuilt below and then holds no
		// letters.
		if (adapter.getCount() == 0) {
			indexBar.setVisibility(View.GONE);
		} else {
			indexBar.setVisibility(View.VISIBLE);
		}
		buildIndexBar(getContext());
	}

	public void setOnItemClickListener(GroupListView.OnItemClickListener onItemClickListener) {
		listView.setOnItemClickListener(onItemClickListener);
	}

	public String[] getItemsRange(int firstVisibleItem, int visibleItemCount) {
		return adapter.getItemsRange(firstVisibleItem, visibleItemCount);
	}

}
