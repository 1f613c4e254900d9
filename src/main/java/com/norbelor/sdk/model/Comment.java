package com.norbelor.sdk.model;

/**
 * A comment on a status. from is the author's id, from_id the author.
 */
public class Comment {

    private String _id = "";
    private String text = "";
    private String timestamp = "";
    private String from = "";
    private User from_id = new User();

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getText() {
        return text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * The author's user id.
     */
    public String getFrom() {
        return from_id == null ? from : from_id.get_id();
    }

    public User getFrom_id() {
        return from_id;
    }

    public void setFrom_id(User from_id) {
        this.from_id = from_id;
    }

    public User getOwner() {
        return from_id;
    }

    public void setOwner(User owner) {
        from_id = owner;
    }
}
