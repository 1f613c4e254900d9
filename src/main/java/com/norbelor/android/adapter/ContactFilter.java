/*
 * Case-insensitive substring filter over a snapshot of a user list, whose matches are pushed into
 * an ArrayAdapter. performFiltering builds results from the copy taken in the constructor, and
 * publishResults replaces the adapter's contents with them. Changes to the caller's list after
 * construction are never seen by the filter.
 */
package com.norbelor.android.adapter;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.norbelor.sdk.model.User;

import java.util.ArrayList;

public class ContactFilter extends Filter {

    
    private ArrayList<User> allFriend;
    private ArrayAdapter<User> adapter;
 
    public ContactFilter(ArrayList<User> allFriend, ArrayAdapter<User> adapter) {
        // Copied because the adapter may be backed by the same list, as FriendListAdapter's is.
        // Clearing and refilling the adapter would otherwise shrink the source used by later
        // filters.
        this.allFriend = new ArrayList<User>(allFriend);
        this.adapter = adapter;
    }
 
    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        FilterResults results = new FilterResults();
        // Null or empty text returns the whole snapshot, so clearing the search restores every
        // user.
        if (prefix == null || prefix.length() == 0) {
            synchronized (this) {
                results.values = allFriend;
                results.count = allFriend.size();
            }
        } else {
            synchronized (this) {
                // The match is a substring anywhere in the name, not a prefix: "an" keeps both
                // "Anna" and "Dan".
                final String prefixString = prefix.toString().toLowerCase();
 
                final ArrayList<User> filteredItems = new ArrayList<User>();
                
                final ArrayList<User> localItems = new ArrayList<User>(allFriend);
                for (final User item : localItems) {
                    final String itemName = item.getDisplayname().toLowerCase();
                    if (itemName.contains(prefixString)) {
                        filteredItems.add(item);
                    }
                }
                results.values = filteredItems;
                results.count = filteredItems.size();
            }
        }
        return results;
    }
 
    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence prefix, FilterResults results) {
        synchronized (this) {
            final ArrayList<User> localItems = (ArrayList<User>) results.values;
            adapter.notifyDataSetChanged();
            // The adapter is emptied and then refilled item by item from the result list.
            adapter.clear();
            for (final User item : localItems) {
                adapter.add(item);
            }
        }
    }
}
