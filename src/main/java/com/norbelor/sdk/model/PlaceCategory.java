/*
 * Models a place category that can travel between activities in an Intent. writeToParcel flattens
 * its six fields, and the private Parcel constructor, reached through CREATOR, reads them back in
 * the same order.
 */
package com.norbelor.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A place category: _id is its name, types its sub-types with the icon urls at the same index.
 * The client also keeps one entry per sub-type, with icon, urls, category and subCategory set.
 */
public class PlaceCategory implements Parcelable {

    private String _id = "";
    private ArrayList<String> types = new ArrayList<String>();
    private ArrayList<String> urls = new ArrayList<String>();
    private String icon = "";
    private String category = "";
    private String subCategory = "";

    /**
     * Leaves every field at its initial value; the client then sets icon, category and subCategory
     * for its per-sub-type entries.
     */
    public PlaceCategory() {
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public ArrayList<String> getTypes() {
        return types;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor; a field added on one side
        // must be added on the other at the same place.
        dest.writeString(_id);
        dest.writeStringList(types);
        dest.writeStringList(urls);
        dest.writeString(icon);
        dest.writeString(category);
        dest.writeString(subCategory);
    }

    private PlaceCategory(Parcel in) {
        _id = in.readString();
        // createStringArrayList is the reading counterpart of writeStringList.
        types = in.createStringArrayList();
        urls = in.createStringArrayList();
        icon = in.readString();
        category = in.readString();
        subCategory = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild parcelled objects; newArray backs typed
     * arrays of them.
     */
    public static final Parcelable.Creator<PlaceCategory> CREATOR = new Parcelable.Creator<PlaceCategory>() {
        public PlaceCategory createFromParcel(Parcel source) {
            return new PlaceCategory(source);
        }

        public PlaceCategory[] newArray(int size) {
            return new PlaceCategory[size];
        }
    };
}
