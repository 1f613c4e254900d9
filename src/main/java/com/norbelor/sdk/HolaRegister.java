/*
 * Keeps the sign-up steps' answers in one shared object, so each step can store its value and the
 * registration call can read them all.
 */
package com.norbelor.sdk;

/**
 * In-memory answers of the sign-up wizard, read when the account is registered. Every value
 * starts as "".
 */
public class HolaRegister {

    /**
     * Not final, because clear swaps in a new object.
     */
    private static HolaRegister instance = new HolaRegister();

    private String username = "";
    private String sex = "";
    private String email = "";
    private String password = "";
    private String facebook_id = "";
    private String facebook_token = "";

    public static HolaRegister getInstance() {
        return instance;
    }

    /**
     * Forgets every answer.
     */
    public void clear() {
        // Replaces the shared object instead of resetting its fields. Later getInstance calls see
        // empty values, while a reference taken before keeps the old ones.
        instance = new HolaRegister();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * "M" or "F" once the gender is chosen.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getFacebook_token() {
        return facebook_token;
    }

    public void setFacebook_token(String facebook_token) {
        this.facebook_token = facebook_token;
    }
}
