/*
 * Maps adapter positions onto three ranges in order: headers, then content, then footers. The item
 * count, the view type, the binding and the notify helpers all use the same offset arithmetic, so
 * subclasses only see positions within each part. Counts are read fresh on every call, so a
 * subclass must change its counts before it calls a notify method.
 */
package me.unit24.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter made of header rows, then content rows, then footer rows. Subclasses work
 * with positions and view types relative to each part.
 */
public abstract class HeaderFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The types sit at the bottom of the int range so they stay clear of content types; a content
     * type equal to either would be taken as a header or footer.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    protected abstract int getHeaderItemCount();

    protected abstract int getFooterItemCount();

    protected abstract int getContentItemCount();

    protected abstract RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType);

    protected abstract RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType);

    protected abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType);

    protected abstract void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position);

    protected abstract void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position);

    protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position);

    /**
     * View type of a content row; subclasses return small non-negative values.
     */
    protected int getContentItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderItemCount();
        // With 1 header, 5 contents and 2 footers, position 0 is the header, positions 1 to 5 are
        // contents 0 to 4, and 6 and 7 are footers 0 and 1.
        if (position < headers) return TYPE_HEADER;
        if (position < headers + getContentItemCount()) return getContentItemViewType(position - headers);
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All headers share one type, and so do all footers, so their create methods always
        // receive 0.
        if (viewType == TYPE_HEADER) return onCreateHeaderItemViewHolder(parent, 0);
        if (viewType == TYPE_FOOTER) return onCreateFooterItemViewHolder(parent, 0);
        return onCreateContentItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headers = getHeaderItemCount();
        int contents = getContentItemCount();
        if (position < headers) {
            onBindHeaderItemViewHolder(holder, position);
        } else if (position < headers + contents) {
            onBindContentItemViewHolder(holder, position - headers);
        } else {
            // In the example above, position 7 becomes footer 7 - 1 - 5 = 1.
            onBindFooterItemViewHolder(holder, position - headers - contents);
        }
    }

    public void notifyContentItemChanged(int position) {
        // With one header, content position 2 is adapter position 3.
        notifyItemChanged(getHeaderItemCount() + position);
    }

    protected void notifyContentItemInserted(int position) {
        notifyItemInserted(getHeaderItemCount() + position);
    }

    protected void notifyContentItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(getHeaderItemCount() + positionStart, itemCount);
    }

    protected void notifyContentItemRemoved(int position) {
        notifyItemRemoved(getHeaderItemCount() + position);
    }

    protected void notifyFooterItemChanged(int position) {
        notifyItemChanged(getHeaderItemCount() + getContentItemCount() + position);
    }
}
