package com.norbelor.sdk.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/*
 * Subclass your adapter with this interface
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    /*
     * get the number of headers to be displayed
     */
    int getNumHeaders();

    /*
     * get the distinct number of row for specified header
     *
     * @param header
     */
    int getCountForHeader(int header);

    /*
     * get the the view for header to be displayed
     *
     * @param header
     * @param convertView
     * @param parent
     */
    View getHeaderView(int header, View convertView, ViewGroup parent);
}
