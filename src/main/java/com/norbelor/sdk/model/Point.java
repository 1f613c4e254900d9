/*
 * Models a place or event received as JSON that can be passed between Android components either as
 * a Parcel or through Java serialization. parserPoint builds a Point with Gson, then replaces the
 * nested creator, join_count, reviews and events entries, each of which may be a bare id string or
 * a full object, with typed User, Status and Point objects, and copies the geo pair into longitude
 * and latitude. getLatLng later turns those strings into a map coordinate. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order, and CREATOR gives the
 * Parcelable framework access to that constructor.
 */
package com.norbelor.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts and flags such as likes_count, liked and is_delete stay strings exactly as the server
 * sends them; because Gson builds through the no-arg constructor, a key missing from the JSON
 * leaves that constructor's "" or "0" default.
 */
public class Point implements Parcelable, Serializable {

    private String category;
    private String cover_image_url;
    private String date_create;
    private String date_end;
    private String date_start;
    private String detail;
    private String icon_image_url;
    private String iden;
    private String _id;
    private String is_delete;
    /**
     * Users behind the join_count JSON entries, filled by parserPoint; an entry given only as an
     * id becomes a User with just _id set.
     */
    private ArrayList<User> join_countObjects;
    private String join_unique_count;
    private String joined;
    private String latitude;
    private String liked;
    private String likes_count;
    private String longitude;
    private String name;
    /**
     * Coordinate pair read by Gson from the geo key; getLatLng uses it only when latitude or
     * longitude is empty.
     */
    private String[] geo;
    private String[] photos_url;
    private ArrayList<Status> reviewsObjects;
    /**
     * Nested events, each built by a recursive call to parserPoint.
     */
    private ArrayList<Point> eventsObjects;
    private String[] likes;
    private String score;
    private String sub_category;
    private String type;
    private Point shopObject;
    /**
     * Built from the creator key; a bare id string yields a User holding only that _id.
     */
    private User creatorObject;

    @Override
    public String toString() {
        return "Point{" +
                "category='" + category + '\'' +
                ", detail='" + detail + '\'' +
                ", creatorObject=" + creatorObject +
                ", likes=" + Arrays.toString(likes) +
                ", score='" + score + '\'' +
                ", type='" + type + '\'' +
                ", latitude='" + latitude + '\'' +
                ", liked='" + liked + '\'' +
                ", likes_count='" + likes_count + '\'' +
                ", _id='" + _id + '\'' +
                ", icon_image_url='" + icon_image_url + '\'' +
                ", date_create='" + date_create + '\'' +
                '}';
    }

    public String[] getGeo() {
        return geo;
    }

    public void setGeo(String[] geo) {
        this.geo = geo;
    }

    /**
     * Static accessor for the CREATOR factory that the framework uses to rebuild Point instances.
     */
    public static Parcelable.Creator<Point> getCreator() {
        return CREATOR;
    }

    public ArrayList<User> getJoin_countObjects() {
        return join_countObjects;
    }

    public void setJoin_countObjects(ArrayList<User> join_countObjects) {
        this.join_countObjects = join_countObjects;
    }

    public ArrayList<Status> getReviewsObjects() {
        return reviewsObjects;
    }

    public void setReviewsObjects(ArrayList<Status> reviewsObjects) {
        this.reviewsObjects = reviewsObjects;
    }

    public ArrayList<Point> getEventsObjects() {
        return eventsObjects;
    }

    public void setEventsObjects(ArrayList<Point> eventsObjects) {
        this.eventsObjects = eventsObjects;
    }

    public Point getShopObject() {
        return shopObject;
    }

    public void setShopObject(Point shopObject) {
        this.shopObject = shopObject;
    }

    public User getCreatorObject() {
        return creatorObject;
    }

    public void setCreatorObject(User creatorObject) {
        this.creatorObject = creatorObject;
    }

    public String get_id() {

        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String[] getLikes() {
        return likes;
    }

    public void setLikes(String[] likes) {
        this.likes = likes;
    }

    /**
     * Leaves likes, shopObject, creatorObject and the three lists null until they are set.
     */
    public Point() {
        this.category = "";
        this.cover_image_url = "";
        this.date_create = "";
        this.date_end = "";
        this.date_start = "";
        this.detail = "";
        this.icon_image_url = "";
        this.iden = "";
        this._id = "";
        this.is_delete = "0";
        this.latitude = "";
        this.longitude = "";
        this.geo = new String[0];
        this.join_unique_count = "0";
        this.joined = "0";
        this.latitude = "";
        this.liked = "0";
        this.likes_count = "0";
        this.longitude = "";
        this.name = "";
        this.photos_url = new String[0];
        this.score = "0";
        this.sub_category = "";
        this.type = "";
    }

    public String[] getPhotos_url() {
        return photos_url;
    }

    public void setPhotos_url(String[] photos_url) {
        this.photos_url = photos_url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getDate_create() {
        return date_create;
    }

    public void setDate_create(String date_create) {
        this.date_create = date_create;
    }

    public String getDate_end() {
        return date_end;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIcon_image_url() {
        return icon_image_url;
    }

    public void setIcon_image_url(String icon_image_url) {
        this.icon_image_url = icon_image_url;
    }

    public String getIden() {
        return iden;
    }

    public void setIden(String iden) {
        this.iden = iden;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getJoin_unique_count() {
        return join_unique_count;
    }

    public void setJoin_unique_count(String join_unique_count) {
        this.join_unique_count = join_unique_count;
    }

    public String getJoined() {
        return joined;
    }

    public void setJoined(String joined) {
        this.joined = joined;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSub_category() {
        return sub_category;
    }

    public void setSub_category(String sub_category) {
        this.sub_category = sub_category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prefers the latitude and longitude strings and reads geo only when either is empty. Example:
     * latitude "13.7" and longitude "100.5" give LatLng(13.7, 100.5). A non-numeric string throws
     * NumberFormatException in the first branch, while any failure in the geo branch is swallowed
     * and null is returned.
     */
    public LatLng getLatLng() {
        LatLng latLng = null;
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } else {
            // geo holds [longitude, latitude]
            try {
                // An empty or null geo, such as the empty array the no-arg constructor sets,
                // throws inside this try and leaves latLng null.
                latLng = new LatLng(Double.parseDouble(geo[1]), Double.parseDouble(geo[0]));
            } catch (Exception e) {
            }
        }
        return latLng;
    }

    /**
     * Ignores this instance and returns a new Point. Keys that do not match a field name, such as
     * creator, join_count, reviews and events, are handled below, each in its own try, so a
     * missing or malformed entry leaves only that field unchanged. The geo step at the end is
     * outside any try, so a missing geo key or one with fewer than two entries throws
     * JSONException to the caller.
     */
    public Point parserPoint(JSONObject jsonObject) throws JSONException {
        Gson gson = new Gson();
        String json = jsonObject.toString();
        Point point = gson.fromJson(json, Point.class);

        try {
            // A string creator is treated as an id and an object is deserialized in full; any
            // other value leaves creatorObject unchanged, and a missing key throws JSONException,
            // which the empty catch absorbs.
            if (jsonObject.get("creator") instanceof String){
                User user = new User();
                user.set_id(jsonObject.getString("creator"));
                point.setCreatorObject(user);
            } else if (jsonObject.get("creator") instanceof JSONObject){
                Gson gson1 = new Gson();
                JSONObject creator = jsonObject.getJSONObject("creator");
                String creatorJson = creator.toString();
                User user = gson1.fromJson(creatorJson, User.class);
                point.setCreatorObject(user);
            }
        }catch (Exception e){}

        try {
            // An entry that is neither a string nor an object, such as a number, is skipped, so
            // the list can be shorter than the array; if anything throws during the loop, the list
            // is never assigned.
            JSONArray join_count = jsonObject.getJSONArray("join_count");
            ArrayList<User> userArrayList = new ArrayList<User>();
            for (int i = 0; i < join_count.length(); i++) {
                if (join_count.get(i) instanceof String){
                    User user = new User();
                    user.set_id(join_count.getString(i));
                    userArrayList.add(user);
                } else if (join_count.get(i) instanceof JSONObject){
                    Gson gson1 = new Gson();
                    String userJson = join_count.get(i).toString();
                    User user = gson1.fromJson(userJson, User.class);
                    userArrayList.add(user);
                }
            }
            point.setJoin_countObjects(userArrayList);
        }catch (Exception e){}

        try {
            // Same id-or-object handling as join_count, producing Status objects for the review
            // entries.
            JSONArray reviews = jsonObject.getJSONArray("reviews");
            ArrayList<Status> reviewResult = new ArrayList<Status>();
            for (int i = 0; i < reviews.length(); i++) {
                if (reviews.get(i) instanceof String){
                    Status status = new Status();
                    status.set_id(reviews.getString(i));
                    reviewResult.add(status);
                } else if (reviews.get(i) instanceof JSONObject){
                    Gson gson1 = new Gson();
                    String statusJson = reviews.get(i).toString();
                    Status status = gson1.fromJson(statusJson, Status.class);
                    reviewResult.add(status);
                }
            }
            point.setReviewsObjects(reviewResult);
        }catch (Exception e){}

        try {
            // Each event goes through parserPoint recursively and so must carry its own geo pair;
            // one event without it throws, the catch drops the whole list, and eventsObjects keeps
            // its earlier value.
            JSONArray events = jsonObject.getJSONArray("events");
            ArrayList<Point> eventArrayList = new ArrayList<Point>();
            Point point1;
            for (int i = 0; i < events.length(); i++) {
                point1 = new Point();
                point1 = point1.parserPoint(events.getJSONObject(i));
                eventArrayList.add(point1);
            }
            point.setEventsObjects(eventArrayList);
        } catch (Exception e){}
        // Copies the pair into the fields getLatLng prefers: for geo [100.5, 13.7], longitude
        // becomes "100.5" and latitude "13.7", since getString gives numeric entries in text form.
        JSONArray geon = jsonObject.getJSONArray("geo");
        point.setLongitude(""+geon.getString(0));
        point.setLatitude(""+geon.getString(1));
        return point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category);
        dest.writeString(this.cover_image_url);
        dest.writeString(this.date_create);
        dest.writeString(this.date_end);
        dest.writeString(this.date_start);
        dest.writeString(this.detail);
        dest.writeString(this.icon_image_url);
        dest.writeString(this.iden);
        dest.writeString(this._id);
        dest.writeString(this.is_delete);
        // writeSerializable needs every element of the list to be Serializable, and a null list is
        // read back as null.
        dest.writeSerializable(this.join_countObjects);
        dest.writeString(this.join_unique_count);
        dest.writeString(this.joined);
        dest.writeString(this.latitude);
        dest.writeString(this.liked);
        dest.writeString(this.likes_count);
        dest.writeString(this.longitude);
        dest.writeString(this.name);
        // A null array, as likes is by default, is read back as null by createStringArray.
        dest.writeStringArray(this.geo);
        dest.writeStringArray(this.photos_url);
        dest.writeSerializable(this.reviewsObjects);
        dest.writeSerializable(this.eventsObjects);
        dest.writeStringArray(this.likes);
        dest.writeString(this.score);
        dest.writeString(this.sub_category);
        dest.writeString(this.type);
        // shopObject is itself a Point, so a nested shop is written by a recursive call to this
        // method; a null object is read back as null.
        dest.writeParcelable(this.shopObject, 0);
        dest.writeParcelable(this.creatorObject, 0);
    }

    /**
     * Must be public, static and named CREATOR so that readParcelable and Intent extras can
     * rebuild Point objects.
     */
    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {

        @Override
        public Point createFromParcel(Parcel source) {
            return new Point(source);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

    /**
     * Private so that only CREATOR builds a Point from a Parcel; it reads in exactly the order
     * writeToParcel writes.
     */
    private Point(Parcel in) {
        this.category = in.readString();
        this.cover_image_url = in.readString();
        this.date_create = in.readString();
        this.date_end = in.readString();
        this.date_start = in.readString();
        this.detail = in.readString();
        this.icon_image_url = in.readString();
        this.iden = in.readString();
        this._id = in.readString();
        this.is_delete = in.readString();
        // The cast relies on writeToParcel having stored an ArrayList of User at this position.
        this.join_countObjects = (ArrayList<User>) in.readSerializable();
        this.join_unique_count = in.readString();
        this.joined = in.readString();
        this.latitude = in.readString();
        this.liked = in.readString();
        this.likes_count = in.readString();
        this.longitude = in.readString();
        this.name = in.readString();
        this.geo = in.createStringArray();
        this.photos_url = in.createStringArray();
        this.reviewsObjects = (ArrayList<Status>) in.readSerializable();
        this.eventsObjects = (ArrayList<Point>) in.readSerializable();
        this.likes = in.createStringArray();
        this.score = in.readString();
        this.sub_category = in.readString();
        this.type = in.readString();
        // Class loaders are passed so that the nested Point and User classes can be resolved when
        // the Parcel is read.
        this.shopObject = in.readParcelable(Point.class.getClassLoader());
        this.creatorObject = in.readParcelable(User.class.getClassLoader());
    }
}
