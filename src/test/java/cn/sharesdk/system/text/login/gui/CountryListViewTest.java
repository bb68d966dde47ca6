/*
 * Robolectric tests drive a CountryListView built in a fresh Activity and read its three children
 * by position: the grouped list, the hint text and the letter bar. The helpers collect the list's
 * disabled rows as group titles and the bar's letters, so the tests can require the two to match
 * after each layout or filter. Touches reach the bar as synthetic events, and the main looper is
 * idled so that anything posted runs before the list is checked.
 */
package cn.sharesdk.system.text.login.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryListViewTest {
	/**
	 * The Activity must exist before the fields below, because the view is built with it and the
	 * children are then read from it by index.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final CountryListView view = new CountryListView(activity);
	private final GroupListView list = (GroupListView) view.getChildAt(0);
	private final TextView hint = (TextView) view.getChildAt(1);
	private final LinearLayout bar = (LinearLayout) view.getChildAt(2);

	/** The title rows of the list, one a group. */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		ListAdapter rows = list.getAdapter();
		for (int row = 0; row < rows.getCount(); row++) {
			// Disabled rows are group titles and enabled rows are countries, so this returns one
			// letter per group, in list order.
			if (!rows.isEnabled(row)) {
				titles.add((String) rows.getItem(row));
			}
		}
		return titles;
	}

	private List<String> barLetters() {
		List<String> letters = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			letters.add(((TextView) bar.getChildAt(i)).getText().toString());
		}
		return letters;
	}

	@Test
	public void listGroupsTheCountriesUnderAnIndexBarThatScrollsToAGroup() {
		activity.setContentView(view);
		// Idling after setContentView lets the bar's letters get the bounds that the touch below
		// aims at.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getDivider() instanceof BitmapDrawable);
		assertEquals(titles(), barLetters());
		assertTrue(barLetters().containsAll(Arrays.asList("A", "B", "Z")));
		assertEquals(Arrays.asList("A", "Afghanistan"), Arrays.asList(view.getItemsRange(0, 2)));

		int group = barLetters().indexOf("F");
		View letter = bar.getChildAt(group);
		// The touch lands at the centre of the "F" letter; for example, a letter spanning 0 to 20
		// across gives x = 10.
		float x = (letter.getLeft() + letter.getRight()) / 2f;
		float y = (letter.getTop() + letter.getBottom()) / 2f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling runs whatever the touch posted to the main looper before the first visible row is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("F", list.getAdapter().getItem(list.getFirstVisiblePosition()));
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("F", hint.getText().toString());

		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(View.GONE, hint.getVisibility());
	}

	@Test
	public void filterNarrowsTheGroupsAndRebuildsTheBar() {
		view.filter("LAND");
		ListAdapter rows = list.getAdapter();
		for (int row = 0; row < rows.getCount(); row++) {
			String text = (String) rows.getItem(row);
			// Each row must be either a title or a country whose lower-cased name holds "land";
			// the row text doubles as the failure message.
			assertTrue(text, !rows.isEnabled(row) || text.toLowerCase().contains("land"));
		}
		assertTrue(titles().containsAll(Arrays.asList("F", "I", "P", "S")));
		assertEquals(titles(), barLetters());
		assertEquals(View.VISIBLE, bar.getVisibility());

		view.filter("no such country");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, bar.getChildCount());
		assertEquals(View.GONE, bar.getVisibility());

		view.filter("");
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(barLetters().contains("Z"));
	}

	@Test
	public void itemClicksTellTheGroupAndPosition() {
		final List<String> clicks = new ArrayList<String>();
		view.setOnItemClickListener(new GroupListView.OnItemClickListener() {
			public void onItemClick(GroupListView parent, View item, int group, int position) {
				clicks.add(group + "/" + position);
			}
		});
		view.filter("united");
		// Position 0 is the "U" title, so only the click at position 2 is reported, as group 0,
		// item 1 within that group.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("0/1"), clicks);
		assertEquals(Arrays.asList("U", "United Arab Emirates", "United Kingdom"), Arrays.asList(view.getItemsRange(0, 3)));
	}
}
