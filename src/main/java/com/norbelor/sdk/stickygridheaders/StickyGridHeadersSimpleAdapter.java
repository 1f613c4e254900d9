package com.norbelor.sdk.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/*
 * Subclass your adapter with this interface
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /*
     * get the unique long value for this header
     *
     * @param position
     */
    long getHeaderId(int position);

    /*
     * get the the view for header to be displayed
     *
     * @param position
     * @param convertView
     * @param parent
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
