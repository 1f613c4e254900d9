package com.norbelor.sdk.model;

import org.json.JSONObject;

/**
 * An activity / notification entry. The raw "data" object is set after Gson has built the entry.
 */
public class Activity {

    private User from = new User();
    private String type = "";
    private String timestamp = "";
    private transient JSONObject data;

    public User getFrom() {
        return from;
    }

    /**
     * "like", "comment", "friend_request", "friend_accept" or "tag".
     */
    public String getType() {
        return type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
