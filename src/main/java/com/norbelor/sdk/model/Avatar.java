/*
 * Holds a sex value and the list of Item objects on an avatar.
 */
package com.norbelor.sdk.model;

import java.util.ArrayList;

public class Avatar {

    private String sex;
    private ArrayList<Item> itemArrayList;

    public Avatar(String sex) {
        this.sex = sex;
        itemArrayList = new ArrayList<Item>();
    }

    public void removeItem(Item item){
        itemArrayList.remove(item);
    }
    /**
     * Uses Item.equals, so an item equal to one already in the list is skipped instead of added
     * twice.
     */
    public void addItem(Item item){
        if (! itemArrayList.contains(item)){
            itemArrayList.add(item);
        }
    }

    public ArrayList<Item> getItemArrayList() {
        return itemArrayList;
    }

    /**
     * Replaces the list outright, so its contents skip the duplicate check in addItem.
     */
    public void setItemArrayList(ArrayList<Item> itemArrayList) {
        this.itemArrayList = itemArrayList;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

}
