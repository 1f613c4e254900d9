package com.norbelor.sdk.model;

/**
 * A Facebook friend of the user. user has an empty _id when the friend has no account here.
 */
public class FacebookFriend {

    private User user = new User();
    private String subscription = "";
    private String facebook_id = "";
    private String facebook_name = "";

    public User getUser() {
        return user;
    }

    public String getSubscription() {
        return subscription;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public String getFacebook_name() {
        return facebook_name;
    }
}
