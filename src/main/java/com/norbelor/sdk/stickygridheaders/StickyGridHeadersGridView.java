/*
 * Turns the flat list of a StickyGridHeadersSimpleAdapter into a grid with group headers by
 * wrapping it in HeaderAdapter, which maps each grid cell to an item, a header or an empty filler.
 * The cell map depends on the column count, so onMeasure rebuilds it when the count changes, and
 * change notices from the wrapped adapter rebuild it too. HeaderCell and Filler work within the
 * grid's own layout: a header takes one column while drawing across the row, and fillers match the
 * row's height.
 */
package com.norbelor.sdk.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView for a StickyGridHeadersSimpleAdapter: each run of items with the same header id starts
 * on a new row, below a row that shows the group's header across the grid's width. Item clicks
 * report the adapter's own positions. Headers scroll with the grid.
 */
public class StickyGridHeadersGridView extends GridView {

    private HeaderAdapter headerAdapter;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A header cell draws beyond its own column.
        setClipChildren(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter type fails this cast with a ClassCastException.
        headerAdapter = new HeaderAdapter((StickyGridHeadersSimpleAdapter) adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Headers and fillers are disabled, so a click lands only on an item cell, whose
                // stored value is the wrapped adapter's position. setAdapter must have run first,
                // because headerAdapter is read here.
                listener.onItemClick(parent, view, headerAdapter.cells.get(position), id);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count, for example with auto_fit, is known only after measuring. Rows are
        // padded to that count, so a change rebuilds the cell map.
        if (headerAdapter != null && getNumColumns() > 0 && getNumColumns() != headerAdapter.columns) {
            headerAdapter.columns = getNumColumns();
            headerAdapter.rebuild();
        }
    }

    /**
     * Lays the wrapped adapter out in rows: a header cell followed by fillers, then the group's
     * items, then fillers up to the end of the row.
     */
    private class HeaderAdapter extends BaseAdapter {

        /**
         * Cannot clash with a header value, since -1 - i is at least Integer.MIN_VALUE + 1 for any
         * valid position i.
         */
        private static final int FILLER = Integer.MIN_VALUE;

        private final StickyGridHeadersSimpleAdapter adapter;
        /** Per cell: an item position, -1 - position for the header of the group starting there, or FILLER. */
        private final ArrayList<Integer> cells = new ArrayList<>();
        /**
         * Starts at 1, where fillRow adds nothing, until onMeasure reports the real count.
         */
        private int columns = 1;
        /**
         * The view made by the previous getView call; fillers take their height from it.
         */
        private View lastView;

        HeaderAdapter(StickyGridHeadersSimpleAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Any data change lays the cells out again, and rebuild also notifies the
                    // grid.
                    rebuild();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
            rebuild();
        }

        void rebuild() {
            cells.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Trace with 3 columns and header ids A, A, B, B, B, B: cells become [-1, F, F, 0,
                // 1, F, -3, F, F, 2, 3, 4, 5], where F is FILLER. The last row is not padded.
                if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                    fillRow();
                    // Header values count down from -1, so item 0's header is -1 and item 2's is
                    // -3; -1 - cell recovers the position.
                    cells.add(-1 - i);
                    fillRow();
                }
                cells.add(i);
            }
            notifyDataSetChanged();
        }

        private void fillRow() {
            while (cells.size() % columns != 0) {
                cells.add(FILLER);
            }
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? adapter.getItem(cell) : null;
        }

        @Override
        public long getItemId(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? adapter.getItemId(cell) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Makes the grid ask isEnabled for each cell, so headers and fillers cannot be
            // selected or clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cell = cells.get(position);
            return cell >= 0 && adapter.isEnabled(cell);
        }

        @Override
        public int getViewTypeCount() {
            // There are two more types than in the wrapped adapter, one for header cells and one
            // for fillers, so convertView always has the right class for the casts in getView.
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells.get(position);
            if (cell == FILLER) return adapter.getViewTypeCount() + 1;
            // Header values are negative but not FILLER, which was checked first.
            if (cell < 0) return adapter.getViewTypeCount();
            return adapter.getItemViewType(cell);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells.get(position);
            View view;
            if (cell == FILLER) {
                Filler filler = convertView != null ? (Filler) convertView : new Filler(getContext());
                // Relies on the grid asking for views in order, so lastView is the cell just left
                // of this filler in its row.
                filler.left = lastView;
                view = filler;
            } else if (cell < 0) {
                HeaderCell header = convertView != null ? (HeaderCell) convertView : new HeaderCell(getContext());
                View old = header.getChildCount() > 0 ? header.getChildAt(0) : null;
                View headerView = adapter.getHeaderView(-1 - cell, old, header);
                // Keeps the held child when the adapter reused it; otherwise swaps in the new
                // view.
                if (headerView != old) {
                    header.removeAllViews();
                    header.addView(headerView);
                }
                view = header;
            } else {
                view = adapter.getView(cell, convertView, parent);
            }
            lastView = view;
            return view;
        }
    }

    /**
     * Holds a header view measured to the grid's full width while itself taking one column.
     */
    private class HeaderCell extends FrameLayout {

        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // This is the grid's content width. It is 0 before the grid's first layout, so taking
            // the max with the column width keeps the header at least one column wide.
            int width = StickyGridHeadersGridView.this.getWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
                    - StickyGridHeadersGridView.this.getPaddingRight();
            View child = getChildAt(0);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Reports only the column width, so the grid's cell layout is unchanged while the
            // child spreads over the row.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), child.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View child = getChildAt(0);
            // The child is laid out at its full measured width, past the cell's right edge.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /**
     * An empty cell as tall as the cell before it in its row, so the row keeps that height.
     */
    private static class Filler extends View {

        View left;

        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A filler with no view to its left has zero height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), left == null ? 0 : left.getMeasuredHeight());
        }
    }
}
