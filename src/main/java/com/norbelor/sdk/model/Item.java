/*
 * Holds one avatar item as the server sends it. Gson fills the fields by their names, and every
 * value is kept as a string, prices and layer order included.
 */
package com.norbelor.sdk.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An avatar item. poz is the layer order (higher is drawn on top); price_discount is "0" when
 * there is no discount. owner bought the item for to.
 */
public class Item {

    private String _id = "";
    private String type = "";
    private String poz = "";
    private String url_full = "";
    private String url_icon = "";
    private String price = "";
    private String price_discount = "0";
    private User owner;
    private User to;
    private ArrayList<Comment> comments;

    /**
     * Gson maps each JSON key to the field of the same name, for example "url_full". Keys missing
     * from json leave the field's default, so price_discount stays "0" while owner, to and
     * comments stay null.
     */
    public static Item instance(JSONObject json) {
        return new Gson().fromJson(json.toString(), Item.class);
    }

    public String get_id() {
        return _id;
    }

    public String getType() {
        return type;
    }

    public String getPoz() {
        return poz;
    }

    public String getUrl_full() {
        return url_full;
    }

    public String getUrl_icon() {
        return url_icon;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_discount() {
        return price_discount;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public User getTo() {
        return to;
    }

    public void setTo(User to) {
        this.to = to;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }
}
