/*
 * Adds full-width header rows to a GridView by wrapping the adapter. Each header takes all the
 * cells of one row: the first cell shows the header and the rest hold invisible fillers. Headers
 * are kept in a list, and the wrapper is built only if the list is non-empty when setAdapter runs,
 * so headers must be added first. setNumColumns records the column count that the wrapper uses to
 * turn positions into header rows.
 */
package com.mall.serving.community.view.gridview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/** A grid with header views above its cells, each as wide as the grid (its row's other cells stay empty). */
public class GridViewWithHeaderAndFooter extends GridView {

	private final List<View> headers = new ArrayList<View>();
	/**
	 * The number of cells each header row takes. It stays at 1 unless setNumColumns is called.
	 */
	private int columns = 1;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	/** Add headers before setAdapter. */
	public void addHeaderView(View view) {
		// The wrapper measures itself at the grid's inner width, so the header spans the whole row
		// and not one cell.
		FrameLayout row = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
						- GridViewWithHeaderAndFooter.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		row.addView(view);
		headers.add(row);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		// The value is clamped to at least 1 so that position / columns can never divide by zero.
		// AUTO_FIT (-1) is counted as 1.
		columns = Math.max(1, numColumns);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no headers the caller's adapter goes in unwrapped.
		super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Passes data changes through so the grid queries counts and views again.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			// For example, 2 headers in 3 columns take 6 cells, and the wrapped adapter's item 0
			// sits at position 6.
			return headers.size() * columns;
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returns false because header cells are never enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			// The extra type is for header cells, which report IGNORE_ITEM_VIEW_TYPE so the grid
			// never recycles them.
			return adapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells())
				return adapter.getView(position - headerCells(), convertView, parent);
			// With 3 columns, positions 3 to 5 belong to header 1. Position 3 shows it and
			// positions 4 and 5 get fillers.
			View header = headers.get(position / columns);
			if (position % columns == 0)
				return header;
			View empty = new View(getContext());
			// A filler is as tall as the header's last measure, so the row is not made shorter
			// than the header.
			empty.setMinimumHeight(header.getMeasuredHeight());
			empty.setVisibility(View.INVISIBLE);
			return empty;
		}
	}
}
