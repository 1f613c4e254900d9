package com.norbelor.sdk.model;

import java.util.ArrayList;

/**
 * One row of the item store: the items of one type.
 */
public class ItemKey {

    private String key = "";
    private ArrayList<Item> items = new ArrayList<Item>();

    public String getKey() {
        return key;
    }

    public ArrayList<Item> getItems() {
        return items;
    }
}
