/*
 * Holds one user's profile, location, counters, settings and chat data as strings. instance()
 * builds it from a JSON object through Gson, and the Parcelable methods pass it between Android
 * components. Gson fills fields by matching JSON keys to field names, so keys that are absent keep
 * the initial values set here. writeToParcel and the private Parcel constructor walk the same
 * fields in the same order and must stay in step. getLatLng turns the string coordinates into a
 * cached map position, and isSelected carries a selection flag that toggleSelect and setSelected
 * change.
 */
package com.norbelor.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements both Parcelable, for Bundles and Intents, and Serializable. Under Java serialization
 * only the transient latLng is skipped, while isSelected and message_history are written with the
 * other fields.
 */
public class User implements Parcelable, Serializable {

    /**
     * This is the preferred coordinate pair in getLatLng; latitude and longitude below are used
     * only when these are null or empty.
     */
    private String lat = "";
    private String lon = "";

    private String avatar_image_map = "";
    private String username = "";
    private String userID = "";
    private String sex = "";
    private String last_message = "";
    private String last_message_timestamp = "";
    private String avatar_image_full = "";
    /**
     * A non-empty default, so a user whose JSON has no bio key still gets this text; the Parcel
     * constructor replaces it with whatever was written, including null.
     */
    private String bio = "I'm just another person without any biography";
    private String chat_push_count = "";
    private String country_code = "";
    private String cover_image = "";
    private String cover_image_320x270 = "";
    private String credit = "";
    private String device_token = "";
    private String displayname = "";
    private String email = "";
    private String facebook_access_token = "";
    private String facebook_id = "";
    private String facebook_name = "";
    private String first_chatMap = "";
    private String first_pinStatus = "";
    private String first_touchPost = "";
    private String friend_new = "";
    private String friend_timestamp = "";
    private String iden = "";
    /**
     * A fallback coordinate read by getLatLng only when lat is null or empty; longitude plays the
     * same role for lon.
     */
    private String latitude = "";
    private String location_status = "";
    private String longitude = "";
    private String noti_push_count = "";
    private String password = "";
    private String phone = "";
    private String phone_verify_code = "";
    private String phone_verify_timestamp = "";
    private String post_private = "";
    private String profile_image = "";
    private String profile_image_120 = "";
    private String profile_image_200 = "";
    private String role = "";
    private String status = "";
    private String subscription = "";
    private String sv_allow_chatrooms_location = "";
    private String sv_allow_hola_location = "";
    private String sv_disallow_chatrooms_noti = "";
    private String sv_disallow_hola_noti = "";
    /**
     * Counters start at "0" rather than "" so a missing key still yields a numeric string, though
     * they stay strings and callers must parse them.
     */
    private String total_friend = "0";
    private String total_like = "0";
    private String total_post = "0";
    private String tutorial_done = "";
    private String uuid = "";
    private String _id = "";
    private String timestamp = "";
    private String update = "";
    /**
     * Selection flag for this object only; writeToParcel does not write it, so a User rebuilt from
     * a Parcel always starts unselected.
     */
    private boolean isSelected = false;
    /**
     * Has no initial value, so it is null until Gson finds a message_history key or the setter
     * runs; it is not parceled either, so a parceled copy always has null here.
     */
    private ArrayList<MsgHistory> message_history;

    /**
     * Lists only five fields; contact data, tokens and the password are left out of the text.
     */
    @Override
    public String toString() {
        return "User{" +
                ", avatar_image_map='" + avatar_image_map + '\'' +
                ", username='" + username + '\'' +
                ", avatar_image_full='" + avatar_image_full + '\'' +
                ", profile_image='" + profile_image + '\'' +
                ", _id='" + _id + '\'' +
                '}';
    }

    /**
     * Gson uses this no-argument constructor, and the Parcel constructor calls it too; the field
     * initialisers run here, which is what gives the defaults above.
     */
    public User() {
    }

    /**
     * Converts the JSONObject back to text and lets Gson map it onto a new User. A null json
     * throws NullPointerException on toString, and Gson's own exceptions for a value of the wrong
     * type reach the caller. Field defaults survive for missing keys, but an explicit JSON null
     * stores null.
     */
    public static User instance(JSONObject json) {
        return new Gson().fromJson(json.toString(), User.class);
    }

    /**
     * Flips the flag through setSelected, so any change made to that setter also applies here.
     */
    public void toggleSelect() {
        setSelected(!isSelected);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made by the caller show in
     * this User; the setter likewise keeps the caller's list by reference.
     */
    public ArrayList<MsgHistory> getMessage_history() {
        return message_history;
    }

    public void setMessage_history(ArrayList<MsgHistory> message_history) {
        this.message_history = message_history;
    }

    public String getLast_message_timestamp() {
        return last_message_timestamp;
    }

    public void setLast_message_timestamp(String last_message_timestamp) {
        this.last_message_timestamp = last_message_timestamp;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getAvatar_image_full() {
        return avatar_image_full;
    }

    public void setAvatar_image_full(String avatar_image_full) {
        this.avatar_image_full = avatar_image_full;
    }


    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getChat_push_count() {
        return chat_push_count;
    }

    public void setChat_push_count(String chat_push_count) {
        this.chat_push_count = chat_push_count;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getCover_image_320x270() {
        return cover_image_320x270;
    }

    public void setCover_image_320x270(String cover_image_320x270) {
        this.cover_image_320x270 = cover_image_320x270;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    /**
     * Falls back to username when displayname is null or empty; for displayname "" and username
     * "ann" it returns "ann". writeToParcel stores the raw field, not this result.
     */
    public String getDisplayname() {
        return displayname == null || displayname.equals("") ? username : displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebook_access_token() {
        return facebook_access_token;
    }

    public void setFacebook_access_token(String facebook_access_token) {
        this.facebook_access_token = facebook_access_token;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getFacebook_name() {
        return facebook_name;
    }

    public void setFacebook_name(String facebook_name) {
        this.facebook_name = facebook_name;
    }

    public String getFirst_chatMap() {
        return first_chatMap;
    }

    public void setFirst_chatMap(String first_chatMap) {
        this.first_chatMap = first_chatMap;
    }

    public String getFirst_pinStatus() {
        return first_pinStatus;
    }

    public void setFirst_pinStatus(String first_pinStatus) {
        this.first_pinStatus = first_pinStatus;
    }

    public String getFirst_touchPost() {
        return first_touchPost;
    }

    public void setFirst_touchPost(String first_touchPost) {
        this.first_touchPost = first_touchPost;
    }

    public String getFriend_new() {
        return friend_new;
    }

    public void setFriend_new(String friend_new) {
        this.friend_new = friend_new;
    }

    public String getFriend_timestamp() {
        return friend_timestamp;
    }

    public void setFriend_timestamp(String friend_timestamp) {
        this.friend_timestamp = friend_timestamp;
    }

    public String getIden() {
        return iden;
    }

    public void setIden(String iden) {
        this.iden = iden;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocation_status() {
        return location_status;
    }

    public void setLocation_status(String location_status) {
        this.location_status = location_status;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getNoti_push_count() {
        return noti_push_count;
    }

    public void setNoti_push_count(String noti_push_count) {
        this.noti_push_count = noti_push_count;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_verify_code() {
        return phone_verify_code;
    }

    public void setPhone_verify_code(String phone_verify_code) {
        this.phone_verify_code = phone_verify_code;
    }

    public String getPhone_verify_timestamp() {
        return phone_verify_timestamp;
    }

    public void setPhone_verify_timestamp(String phone_verify_timestamp) {
        this.phone_verify_timestamp = phone_verify_timestamp;
    }

    public String getPost_private() {
        return post_private;
    }

    public void setPost_private(String post_private) {
        this.post_private = post_private;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getProfile_image_120() {
        return profile_image_120;
    }

    public void setProfile_image_120(String profile_image_120) {
        this.profile_image_120 = profile_image_120;
    }

    public String getProfile_image_200() {
        return profile_image_200;
    }

    public void setProfile_image_200(String profile_image_200) {
        this.profile_image_200 = profile_image_200;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubscription() {
        return subscription;
    }

    public String getSv_allow_chatrooms_location() {
        return sv_allow_chatrooms_location;
    }

    public void setSv_allow_chatrooms_location(String sv_allow_chatrooms_location) {
        this.sv_allow_chatrooms_location = sv_allow_chatrooms_location;
    }

    public String getSv_allow_hola_location() {
        return sv_allow_hola_location;
    }

    public void setSv_allow_hola_location(String sv_allow_hola_location) {
        this.sv_allow_hola_location = sv_allow_hola_location;
    }

    public String getSv_disallow_chatrooms_noti() {
        return sv_disallow_chatrooms_noti;
    }

    public void setSv_disallow_chatrooms_noti(String sv_disallow_chatrooms_noti) {
        this.sv_disallow_chatrooms_noti = sv_disallow_chatrooms_noti;
    }

    public String getSv_disallow_hola_noti() {
        return sv_disallow_hola_noti;
    }

    public void setSv_disallow_hola_noti(String sv_disallow_hola_noti) {
        this.sv_disallow_hola_noti = sv_disallow_hola_noti;
    }

    public String getTotal_friend() {
        return total_friend;
    }

    public void setTotal_friend(String total_friend) {
        this.total_friend = total_friend;
    }

    public String getTotal_like() {
        return total_like;
    }

    public void setTotal_like(String total_like) {
        this.total_like = total_like;
    }

    public String getTotal_post() {
        return total_post;
    }

    public void setTotal_post(String total_post) {
        this.total_post = total_post;
    }

    public String getTutorial_done() {
        return tutorial_done;
    }

    public void setTutorial_done(String tutorial_done) {
        this.tutorial_done = tutorial_done;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getLast_message() {
        return last_message;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Cache for getLatLng. Transient keeps it out of Java serialization and out of Gson, and it is
     * not parceled, so each copy builds it again from the strings.
     */
    private transient LatLng latLng;

    /**
     * Builds the position once from the string fields and reuses it: each axis takes lat or lon if
     * non-empty, else latitude or longitude, else "0". For lat "", latitude "10.5" and lon "3" the
     * result is (10.5, 3.0). Later calls to setLat, setLatitude and the like do not change the
     * cached value unless setLatLng(null) clears it first.
     */
    public LatLng getLatLng() {
        if (latLng == null) {
            String latitude_temp = "0";
            String longitude_temp = "0";
            // TextUtils.isEmpty is true for both null and "", so a null from Gson or the Parcel
            // falls through to the next source.
            if (!TextUtils.isEmpty(lat)) {
                latitude_temp = lat;
            } else if (!TextUtils.isEmpty(latitude)) {
                latitude_temp = latitude;
            }

            if (!TextUtils.isEmpty(lon)) {
                longitude_temp = lon;
            } else if (!TextUtils.isEmpty(longitude)) {
                longitude_temp = longitude;
            }

            // Double.parseDouble throws NumberFormatException for any non-numeric string here; in
            // that case nothing is cached, so the next call parses again.
            latLng = new LatLng(Double.parseDouble(latitude_temp), Double.parseDouble(longitude_temp));
        }
        return latLng;
    }

    /**
     * Replaces the cached position directly and leaves the string fields as they were; passing
     * null makes the next getLatLng rebuild from them.
     */
    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getAvatar_image_map() {
        return avatar_image_map;
    }

    public void setAvatar_image_map(String avatar_image_map) {
        this.avatar_image_map = avatar_image_map;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each string field in declaration order. The Parcel constructor must read them back in
     * exactly this order, because a Parcel carries no field names and a shift of one would put
     * every later value into the wrong field. isSelected, message_history and latLng are not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lat);
        dest.writeString(this.lon);
        dest.writeString(this.avatar_image_map);
        dest.writeString(this.username);
        dest.writeString(this.userID);
        dest.writeString(this.sex);
        dest.writeString(this.last_message);
        dest.writeString(this.last_message_timestamp);
        dest.writeString(this.avatar_image_full);
        dest.writeString(this.bio);
        dest.writeString(this.chat_push_count);
        dest.writeString(this.country_code);
        dest.writeString(this.cover_image);
        dest.writeString(this.cover_image_320x270);
        dest.writeString(this.credit);
        dest.writeString(this.device_token);
        dest.writeString(this.displayname);
        dest.writeString(this.email);
        dest.writeString(this.facebook_access_token);
        dest.writeString(this.facebook_id);
        dest.writeString(this.facebook_name);
        dest.writeString(this.first_chatMap);
        dest.writeString(this.first_pinStatus);
        dest.writeString(this.first_touchPost);
        dest.writeString(this.friend_new);
        dest.writeString(this.friend_timestamp);
        dest.writeString(this.iden);
        dest.writeString(this.latitude);
        dest.writeString(this.location_status);
        dest.writeString(this.longitude);
        dest.writeString(this.noti_push_count);
        dest.writeString(this.password);
        dest.writeString(this.phone);
        dest.writeString(this.phone_verify_code);
        dest.writeString(this.phone_verify_timestamp);
        dest.writeString(this.post_private);
        dest.writeString(this.profile_image);
        dest.writeString(this.profile_image_120);
        dest.writeString(this.profile_image_200);
        dest.writeString(this.role);
        dest.writeString(this.status);
        dest.writeString(this.subscription);
        dest.writeString(this.sv_allow_chatrooms_location);
        dest.writeString(this.sv_allow_hola_location);
        dest.writeString(this.sv_disallow_chatrooms_noti);
        dest.writeString(this.sv_disallow_hola_noti);
        dest.writeString(this.total_friend);
        dest.writeString(this.total_like);
        dest.writeString(this.total_post);
        dest.writeString(this.tutorial_done);
        dest.writeString(this.uuid);
        dest.writeString(this._id);
        dest.writeString(this.timestamp);
        dest.writeString(this.update);

    }

    /**
     * this() delegates to the no-argument constructor, which runs the field initialisers. Every
     * string is then overwritten by readString, so a null that was written comes back as null
     * rather than as the default.
     */
    private User(Parcel in) {
        this();
        // The read order mirrors writeToParcel field for field; adding a field means inserting it
        // at the same position in both places.
        this.lat = in.readString();
        this.lon = in.readString();
        this.avatar_image_map = in.readString();
        this.username = in.readString();
        this.userID = in.readString();
        this.sex = in.readString();
        this.last_message = in.readString();
        this.last_message_timestamp = in.readString();
        this.avatar_image_full = in.readString();
        this.bio = in.readString();
        this.chat_push_count = in.readString();
        this.country_code = in.readString();
        this.cover_image = in.readString();
        this.cover_image_320x270 = in.readString();
        this.credit = in.readString();
        this.device_token = in.readString();
        this.displayname = in.readString();
        this.email = in.readString();
        this.facebook_access_token = in.readString();
        this.facebook_id = in.readString();
        this.facebook_name = in.readString();
        this.first_chatMap = in.readString();
        this.first_pinStatus = in.readString();
        this.first_touchPost = in.readString();
        this.friend_new = in.readString();
        this.friend_timestamp = in.readString();
        this.iden = in.readString();
        this.latitude = in.readString();
        this.location_status = in.readString();
        this.longitude = in.readString();
        this.noti_push_count = in.readString();
        this.password = in.readString();
        this.phone = in.readString();
        this.phone_verify_code = in.readString();
        this.phone_verify_timestamp = in.readString();
        this.post_private = in.readString();
        this.profile_image = in.readString();
        this.profile_image_120 = in.readString();
        this.profile_image_200 = in.readString();
        this.role = in.readString();
        this.status = in.readString();
        this.subscription = in.readString();
        this.sv_allow_chatrooms_location = in.readString();
        this.sv_allow_hola_location = in.readString();
        this.sv_disallow_chatrooms_noti = in.readString();
        this.sv_disallow_hola_noti = in.readString();
        this.total_friend = in.readString();
        this.total_like = in.readString();
        this.total_post = in.readString();
        this.tutorial_done = in.readString();
        this.uuid = in.readString();
        this._id = in.readString();
        this.timestamp = in.readString();
        this.update = in.readString();
    }

    /**
     * Android uses this to rebuild a User from a Parcel through the private constructor, and to
     * allocate typed arrays through newArray.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            // Delegates to the private constructor, which expects the exact layout that
            // writeToParcel produced.
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            // The framework supplies size, and every slot of the new array starts as null.
            return new User[size];
        }
    };
}
