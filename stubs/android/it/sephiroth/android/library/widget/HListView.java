package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for the horizontal list library's list: shows every item view of its adapter in a
 * row, rebuilt whenever the adapter's data changes.
 */
public class HListView extends AdapterView<ListAdapter> {

    private final LinearLayout row;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };
    private ListAdapter adapter;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fill();
    }

    /**
     * Scrolls the item at position to the start, once laid out.
     */
    public void setSelection(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(row.getChildAt(position).getLeft(), 0);
            }
        });
    }

    private void fill() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Every item view is made at once and none is reused, whereas the library's list
            // builds only the visible items and recycles their views.
            final View view = adapter.getView(position, null, row);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(view, position, adapter.getItemId(position));
                }
            });
            row.addView(view);
        }
    }
}
