package com.facebook;

/**
 * Stand-in for the Facebook SDK's profile of the signed-in account, set with the current
 * AccessToken.
 */
public final class Profile {

    static Profile current;

    private final String id;

    Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public String getId() {
        return id;
    }
}
