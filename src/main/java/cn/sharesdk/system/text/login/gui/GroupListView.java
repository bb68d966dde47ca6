package cn.sharesdk.system.text.login.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.utils.SizeHelper;

/** A list of groups: each group is a title row followed by its item rows. */
public class GroupListView extends ListView {
	private GroupAdapter adapter;
	private OnItemClickListener onItemClickListener;
	private final RowAdapter rows = new RowAdapter();

	public GroupListView(Context context) {
		super(context);
		// The ListView itself always holds the row adapter. A GroupAdapter goes through the
		// overload below, which never replaces it.
		super.setAdapter(rows);
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
				int[] at = locate(row);
				// Title rows give position -1 and are not passed on. They are also disabled in
				// RowAdapter.
				if (at[1] >= 0 && onItemClickListener != null) {
					onItemClickListener.onItemClick(GroupListView.this, view, at[0], at[1]);
				}
			}
		});
	}

	public void setAdapter(GroupAdapter adapter) {
		this.adapter = adapter;
		// The row adapter reads the group adapter on each call, so a notify is enough to switch
		// adapters.
		rows.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/** Scrolls the list so that the group's title row is at the top. */
	public void scrollToGroup(int group) {
		int row = 0;
		for (int i = 0; i < group; i++) {
			// Each group takes its items plus one title row. With groups of 3 and 2 items, group
			// 2's title is at row 4 + 3 = 7.
			row += adapter.getCount(i) + 1;
		}
		setSelection(row);
	}

	/** The group of a row and the item's position in it; the position is -1 for a title row. */
	private int[] locate(int row) {
		for (int group = 0; group < adapter.getCount(); group++) {
			// Within a group, row 0 is the title and rows 1 to n are items. With sizes 3 and 2,
			// row 5 becomes 1 after group 0, giving group 1, position 0.
			if (row <= adapter.getCount(group)) {
				return new int[] {group, row - 1};
			}
			row -= adapter.getCount(group) + 1;
		}
		// The row lies past the last group.
		throw new IndexOutOfBoundsException();
	}

	/** Lays the groups out as rows of text for the ListView. */
	private class RowAdapter extends BaseAdapter {
		public int getCount() {
			int count = 0;
			// With no group adapter, the list has no rows.
			for (int group = 0; adapter != null && group < adapter.getCount(); group++) {
				count += adapter.getCount(group) + 1;
			}
			return count;
		}

		public String getItem(int row) {
			int[] at = locate(row);
			return at[1] < 0 ? adapter.getLetter(at[0]) : adapter.getItem(at[0], at[1]);
		}

		public long getItemId(int row) {
			return row;
		}

		public boolean isEnabled(int row) {
			return locate(row)[1] >= 0;
		}

		public View getView(int row, View convertView, ViewGroup parent) {
			// A new view is made every time. Item rows never reset their background, so a reused
			// title view would keep its grey.
			TextView view = new TextView(parent.getContext());
			int p = SizeHelper.toPx(10);
			view.setPadding(p, p, p, p);
			if (locate(row)[1] < 0) {
				view.setBackgroundColor(0xffe0e0e0);
			}
			view.setText(getItem(row));
			return view;
		}
	}

	/** Groups of items: the count of groups, and of each group's items, with their texts. */
	public abstract static class GroupAdapter {
		protected final GroupListView view;

		public GroupAdapter(GroupListView view) {
			this.view = view;
		}

		public abstract int getCount();

		public abstract int getCount(int group);

		/** The group's title: the letter it is indexed by. */
		public abstract String getLetter(int group);

		public abstract String getItem(int group, int position);

		/** Shows the current groups in the list. */
		public void notifyDataSetChanged() {
			// This reaches the outer list's private field, which works because the class is nested
			// in it.
			view.rows.notifyDataSetChanged();
		}
	}

	public interface OnItemClickListener {
		void onItemClick(GroupListView parent, View view, int group, int position);
	}
}
