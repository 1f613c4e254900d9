/*
 * Adapter base that lays out an optional parallax header, the subclass's content rows and one
 * progress footer, with the content held in the list the caller passes in. Data changes go through
 * the add and remove methods, so the base class is told exactly which content positions changed.
 * startLoading, stopLoading and setHideFooter each rebind the footer row to show, blank or remove
 * the spinner. Subclasses only create and bind content rows.
 */
package me.unit24.parallaxrecyclerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

public abstract class ParallaxRecyclerAdapter<X> extends HeaderFooterRecyclerViewAdapter {
    protected Context context;
    private RecyclerView.ViewHolder row_parallax;
    public ParallaxRecyclerAdapter<X>.row_progress_holder row_progress;
    private boolean isLoading;

    private boolean hideFooter;

    /**
     * This is the caller's own list object, not a copy. Changes made outside this adapter's
     * methods are only shown after a refresh such as updateAdapter.
     */
    public ArrayList<X> arrayList;

    public ParallaxRecyclerAdapter(Context context, ArrayList<X> arrayList) {
        this.context = context;
        isLoading = false;
        hideFooter = false;

        this.arrayList = arrayList;
        getItemCount();

        // The footer is built in code: a transparent full-width frame 80 pixels tall with a small
        // progress bar centred in it. This single holder is the one returned for the footer every
        // time.
        FrameLayout frameLayout = new FrameLayout(context);
        ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);
        frameLayout.setLayoutParams(parms);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
        frameLayout.addView(progressBar);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        row_progress = new row_progress_holder(frameLayout);
    }


    /**
     * No change is announced here, so the header count moves from 0 to 1 without RecyclerView
     * being told. onCreateHeaderItemViewHolder hands back this same holder instead of inflating
     * one.
     */
    public void setParallaxHeader(RecyclerView.ViewHolder parallax) {
        this.row_parallax = parallax;

    }

    public X getItem(int position) {
        return arrayList.get(position);
    }

    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * The removed position is reported as a content position, so the base class can place it after
     * the header.
     */
    public void removeItem(int position) {
        arrayList.remove(position);
        notifyContentItemRemoved(position);
    }

    /**
     * The inserted range starts at the old size. With 5 items and 3 added, the size becomes 8 and
     * positions 5 to 7 are reported.
     */
    public void addAll(ArrayList<X> arrayList) {
        this.arrayList.addAll(arrayList);
        notifyContentItemRangeInserted(this.arrayList.size() - arrayList.size(), arrayList.size());
    }

    public void addAll(int positionToAdd, ArrayList<X> arrayList) {
        this.arrayList.addAll(positionToAdd, arrayList);
        notifyContentItemRangeInserted(positionToAdd, arrayList.size());
    }

    public void addItem(int positionToAdd, X object) {
        arrayList.add(positionToAdd, object);
        notifyContentItemInserted(positionToAdd);
    }

    /**
     * context must be an Activity, because it is cast to post the full refresh onto the UI thread,
     * so this call may come from a background thread.
     */
    public void updateAdapter() {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public final boolean isLoading() {
        return isLoading;
    }

    /**
     * getFooterItemCount always returns 1, so the footer index passed here is 0.
     */
    public final void startLoading() {
        isLoading = true;
        notifyFooterItemChanged(getFooterItemCount() - 1);
    }

    public final void stopLoading() {
        isLoading = false;
        notifyFooterItemChanged(getFooterItemCount() - 1);
    }

    public final void setHideFooter(boolean hide) {
        hideFooter = hide;
        notifyFooterItemChanged(getFooterItemCount() - 1);
    }

    @Override
    protected abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType);

    @Override
    protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position);

    @Override
    protected int getHeaderItemCount() {
        // The header counts only once setParallaxHeader has supplied a holder.
        return row_parallax == null ? 0 : 1;
    }

    @Override
    protected int getFooterItemCount() {
        return 1;
    }

    @Override
    public final int getContentItemCount() {
        return arrayList.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {

        return row_parallax;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType) {

        return row_progress;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {

    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {
        // While loading the frame is visible, and otherwise it is INVISIBLE so its 80-pixel slot
        // stays. hideFooter overrides both with GONE. Clearing it restores the loading state on
        // the next bind, because visibility is set again each time.
        row_progress_holder progressBar = (row_progress_holder) footerViewHolder;
        if (isLoading)
            progressBar.itemView.setVisibility(View.VISIBLE);
        else
            progressBar.itemView.setVisibility(View.INVISIBLE);

        if (hideFooter) {
            progressBar.itemView.setVisibility(View.GONE);
        }
    }

    public class row_progress_holder extends RecyclerView.ViewHolder {
        public row_progress_holder(View view) {
            super(view);
        }
    }
}
