/*
 * Represents one feed status, filled either from a server JSON object by parseStatus or from a
 * Parcel, and able to track likes locally. parseStatus reads most keys on their own, so a missing
 * or malformed key leaves that field at its default. Friends and likes are accepted either as full
 * user objects or as bare id strings. Likes are kept twice, as User objects in likes and as ids in
 * likeString, and addLikes and unLike update both along with likes_count. writeToParcel and the
 * Parcel constructor share one field order.
 */
package com.norbelor.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Status implements Parcelable, Serializable {


	private String ads = "";
	private String to ="";
	/**
	 * Counts are kept as strings. addLikes and unLike overwrite likes_count with the size of
	 * likes, e.g. "4" after a fourth like.
	 */
	private String comments_count ="0";
	private String likes_count = "0";
	private Point place_id = new Point();
	private String event_type = "";
	private int is_delete = 0;
	private User from = new User();
	/**
	 * Holds longitude at index 0 and latitude at index 1, as getLatLng reads them; it starts as an
	 * empty array, not null.
	 */
	private String[] geo = new String[]{};
	private String timestamp ="";
	private ArrayList<User> friends = new ArrayList<User>();
	private String _id ="";
	private String text ="";
	private String image_url ="";
	private String is_default_image = "";
	/**
	 * likes holds the users who liked, and likeString mirrors their ids for the duplicate check in
	 * addLikes. comments holds only the author id of each comment, as parseStatus stores it.
	 */
	private ArrayList<User> likes = new ArrayList<User>();
	private ArrayList<String> comments = new ArrayList<String>();
	private ArrayList<String> likeString = new ArrayList<String>();
	
	
	
	
	
	/**
	 * Prints a subset of the fields, with from shown through User's toString. The lists, ads,
	 * place_id and is_default_image are left out.
	 */
	@Override
	public String toString() {
		return "Status{" +
				"to='" + to + '\'' +
				", from='" + from + '\'' +
				", likes_count='" + likes_count + '\'' +
				", comment_count='" + comments_count + '\'' +
				", event_type='" + event_type + '\'' +
				", is_delete='" + is_delete + '\'' +
				", geo=" + Arrays.toString(geo) +
				", timestamp='" + timestamp + '\'' +
				", _id='" + _id + '\'' +
				", text='" + text + '\'' +
				", image_url='" + image_url + '\'' +
				'}';
	}

	public String getComments_count() {
		return comments_count;
	}

	public void setComments_count(String comment_count) {
		comments_count = comment_count;
	}

	public Status() {
		
	}



	public ArrayList<String> getLikeString() {
		return likeString;
	}



	public void setLikeString(ArrayList<String> likeString) {
		this.likeString = likeString;
	}



	/**
	 * True only for the exact string "1", so "true" or " 1" give false; a null is_default_image
	 * throws.
	 */
	public boolean isDefaultImage(){
		return is_default_image.equals("1");
	}
	


	public String getIs_default_image() {
		return is_default_image;
	}



	public void setIs_default_image(String is_default_image) {
		this.is_default_image = is_default_image;
	}



	/**
	 * @return the ads
	 */
	public String getAds() {
		return ads;
	}



	/**
	 * @param ads the ads to set
	 */
	public void setAds(String ads) {
		this.ads = ads;
	}



	/**
	 * Parses geo[1] as latitude and geo[0] as longitude. Any parse error or a geo shorter than two
	 * entries is swallowed and null is returned, e.g. the default empty geo gives null.
	 */
	public LatLng getLatLng(){
		LatLng ltln = null;
	try{
		ltln = new LatLng(Double.parseDouble(geo[1]), Double.parseDouble(geo[0]));
	}catch (Exception e) {
		
	}
		return ltln;
	}

	public String[] getGeo() {
		return geo;
	}

	public void setGeo(String[] geo) {
		this.geo = geo;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the to
	 */
	public String getTo() {
		return to;
	}

	/**
	 * @param to the to to set
	 */
	public void setTo(String to) {
		this.to = to;
	}


	/**
	 * @return the likes_count
	 */
	public String getLikes_count() {
		return likes_count;
	}

	/**
	 * @param likes_count the likes_count to set
	 */
	public void setLikes_count(String likes_count) {
		this.likes_count = likes_count;
	}

	/**
	 * @return the place_id
	 */
	public Point getPlace_id() {
		return place_id;
	}

	/**
	 * @param place_id the place_id to set
	 */
	public void setPlace_id(Point place_id) {
		this.place_id = place_id;
	}

	/**
	 * @return the event_type
	 */
	public String getEvent_type() {
		return event_type;
	}

	/**
	 * @param event_type the event_type to set
	 */
	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}

	/**
	 * @return the is_delete
	 */
	public int getIs_delete() {
		return is_delete;
	}

	/**
	 * @param is_delete the is_delete to set
	 */
	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}



	/**
	 * @return the from
	 */
	public User getFrom() {
		return from;
	}

	/**
	 * @param from the from to set
	 */
	public void setFrom(User from) {
		this.from = from;
	}


	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the friends
	 */
	public ArrayList<User> getFriends() {
		return friends;
	}

	/**
	 * @param friends the friends to set
	 */
	public void setFriends(ArrayList<User> friends) {
		this.friends = friends;
	}

	/**
	 * @return the _id
	 */
	public String get_id() {
		return _id;
	}

	/**
	 * @param _id the _id to set
	 */
	public void set_id(String _id) {
		this._id = _id;
	}

	/**
	 * @return the image_url
	 */
	public String getImage_url() {
		return image_url;
	}

	/**
	 * @param image_url the image_url to set
	 */
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	
	/**
	 * Add likes.
	 *
	 * @param userToAdd the user to add
	 */
	public void addLikes(User userToAdd){
		// Duplicates are judged by id against likeString, not likes, so the check covers every
		// existing like only while both lists hold the same ids. parseStatus fills likes but not
		// likeString.
		if(!likeString.contains(userToAdd.get_id())){
			likes.add(userToAdd);
			likeString.add(userToAdd.get_id());
			// The count is recomputed from the list rather than incremented, e.g. three stored
			// likes plus this one gives "4", whatever likes_count held before.
			likes_count = ""+likes.size();
		}
	}
	
	/**
	 * Un like.
	 *
	 * @param userToRemove the user to remove
	 */
	public void unLike(User userToRemove){
		// Removes only the first user whose id matches, takes that id out of likeString, then
		// recounts. If no id matches, nothing changes and likes_count keeps its old value.
		Iterator<User> item = likes.iterator();
		while (item.hasNext()) {
			User user = (User) item.next();
			if(user.get_id().equals(userToRemove.get_id())){
				item.remove();
				likeString.remove(userToRemove.get_id());
				likes_count = ""+likes.size();
				break;
			}
		}
	}
	
	/**
	 * Generate like string.
	 *
	 * @return the array list
	 */
	public ArrayList<String> generateLikeString(){
		// Returns a new list of ids in the order of likes, which setLikeString can use to bring
		// likeString in step after parsing.
		ArrayList<String> array = new ArrayList<String>();
		Iterator<User> item = likes.iterator();
		while (item.hasNext()) {
			User user = (User) item.next();
			array.add(user.get_id());
		}
		return array;
	}
	
	public ArrayList<User> getLikes() {
		return likes;
	}
	
	public void setLikes(ArrayList<User> likes) {
		this.likes = likes;
	}


	/**
	 * @return the comments
	 */
	public ArrayList<String> getComments() {
		return comments;
	}

	/**
	 * @param comments the comments to set
	 */
	public void setComments(ArrayList<String> comments) {
		this.comments = comments;
	}

	/**
	 * Ignores this instance's fields and returns a new Status. Each key is read inside its own
	 * try, so a missing or mistyped key keeps the default, e.g. a response without "text" yields
	 * text "". The only JSONException that leaves this method comes from the from fallback.
	 */
	public Status parseStatus(JSONObject jsonObject) throws JSONException{
			Status mStatus = new Status();
			try {
				mStatus.setTo(jsonObject.getString("to"));
			} catch (Exception e) {

			}
			try {
				mStatus.setLikes_count(jsonObject.getString("likes_count"));
			} catch (Exception e) {

			}
			try{
				// Each geo entry is turned into text by concatenation, so numbers become their
				// string form. If either entry is missing, the default empty geo stays.
				String[] s = new String[]{
	        			""+jsonObject.getJSONArray("geo").get(0),
	        			""+jsonObject.getJSONArray("geo").get(1)
	            	};
	            	mStatus.setGeo(s);
			}catch (Exception e) {	
			}
			try {
				// The place is stored only when _id, name, icon_image_url and a two-entry geo are
				// all present; otherwise place_id keeps its default Point.
				Point p = new Point();
	            	p.set_id(jsonObject.getJSONObject("place_id").getString("_id"));
	            	p.setName(jsonObject.getJSONObject("place_id").getString("name"));
	            	p.setIcon_image_url(jsonObject.getJSONObject("place_id").getString("icon_image_url"));
	            	String[] tmp = new String[]{
	            			""+jsonObject.getJSONObject("place_id").getJSONArray("geo").get(0),
	            			""+jsonObject.getJSONObject("place_id").getJSONArray("geo").get(1)
	            	};
	            	p.setGeo(tmp);
	            	mStatus.setPlace_id(p);
			} catch (Exception e) {
			}
			try {
				mStatus.setComments_count(jsonObject.getString("comments_count"));
			} catch (Exception e) {

			}
			try {
				mStatus.setText(jsonObject.getString("text"));
			} catch (Exception e) {
			
			}
			try {
				mStatus.setEvent_type(jsonObject.getString("event_type"));
			} catch (Exception e) {
			
			}
			try {
				mStatus.setIs_delete(jsonObject.getInt("is_delete"));
			} catch (Exception e) {
				
			}
			
			User from = new User();
				try {
					Gson gson = new Gson();  
					// Gson is given the text of the from object. If it cannot map that text to
					// User, control moves to the field-by-field fallback.
					User user = gson.fromJson(jsonObject.getString("from"), User.class);
					from = user;
				} catch (Exception e) {
					// This fallback has no guard: if any of these five keys is missing,
					// JSONException leaves parseStatus once the finally has run, and no status is
					// returned.
					from.set_id(jsonObject.getJSONObject("from").getString("_id"));
        			from.setProfile_image_120(jsonObject.getJSONObject("from").getString("profile_image_120"));
        			from.setUsername(jsonObject.getJSONObject("from").getString("username"));
        			from.setDisplayname(jsonObject.getJSONObject("from").getString("displayname"));
        			from.setAvatar_image_map(jsonObject.getJSONObject("from").getString("avatar_image_map"));
				} finally{
					mStatus.setFrom(from);
				}
			try {
				mStatus.setTimestamp(jsonObject.getString("timestamp"));
			} catch (Exception e) {
			
			}
			ArrayList<User> friends = new ArrayList<User>();
			try {
			
				try {
					// Each entry is first read as a full User. When Gson throws, e.g. because an
					// entry is a bare id string, the loop starts over and each entry becomes a
					// User holding only that id.
					for (int i = 0; i < jsonObject.getJSONArray("friends").length(); i++) {
						Gson gson = new Gson();  
						User user = gson.fromJson(jsonObject.getJSONArray("friends").getString(i), User.class);
						friends.add(user);
					}
				} catch (Exception e) {
					for (int i = 0; i < jsonObject.getJSONArray("friends").length(); i++) {
					User friend1 = new User();
	            	friend1.set_id(jsonObject.getJSONArray("friends").getString(i));
	            	friends.add(friend1);
					}
				}
			
			} catch (Exception e) {
				
			}finally{
				// Runs even when friends is absent, so the status always gets a list, empty in
				// that case.
				mStatus.setFriends(friends);
			}
			try {
				mStatus.set_id(jsonObject.getString("_id"));
			} catch (Exception e) {
		
			}
			try {
				mStatus.setImage_url(jsonObject.getString("image_url"));
			} catch (Exception e) {

			}
			

			ArrayList<User> likes = new ArrayList<User>();
			try {
			
				try {
					// Uses the same two-pass reading as friends: full User objects first, bare ids
					// as the fallback.
					for (int i = 0; i < jsonObject.getJSONArray("likes").length(); i++) {
						Gson gson = new Gson();  
						User user = gson.fromJson(jsonObject.getJSONArray("likes").getString(i), User.class);
						likes.add(user);
					}
				} catch (Exception e) {
					for (int i = 0; i < jsonObject.getJSONArray("likes").length(); i++) {
					User like1 = new User();
					like1.set_id(jsonObject.getJSONArray("likes").getString(i));
	            	likes.add(like1);
					}
				}
				
			} catch (Exception e) {
				
			} finally{
				// Like friends, likes is always set, empty when the key is absent; likeString is
				// not touched here.
				mStatus.setLikes(likes);
			}
			
		
			ArrayList<String> comments = new ArrayList<String>();
			try {
			
				try {
					// Only the author id of each comment is kept, not the comment itself. The
					// fallback treats each entry as that id.
					for (int i = 0; i < jsonObject.getJSONArray("comments").length(); i++) {
						Gson gson = new Gson();  
						Comment comment = gson.fromJson(jsonObject.getJSONArray("comments").getString(i), Comment.class);
						comments.add(comment.getFrom_id().get_id());
					}
				} catch (Exception e) {
					for (int i = 0; i < jsonObject.getJSONArray("comments").length(); i++) {
					Comment comment1 = new Comment();
					comment1.getFrom_id().set_id(jsonObject.getJSONArray("comments").getString(i));
	            	comments.add(comment1.getFrom_id().get_id());
					}
				}
				
			} catch (Exception e) {

			}finally{
				mStatus.setComments(comments);
			}

			try {
				mStatus.setAds(jsonObject.getString("ads"));
			} catch (Exception e) {
		
			}
			
			
			
		return mStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here differs from the declaration order (ads is written near the end),
		// and the Parcel constructor must match it exactly.
		dest.writeString(this.to);
		dest.writeString(this.likes_count);
		dest.writeString(this.comments_count);
		// Nested Point and User values go in as Parcelables, while the lists go in through Java
		// serialization.
		dest.writeParcelable(this.place_id, 0);
		dest.writeString(this.event_type);
		dest.writeInt(this.is_delete);
		dest.writeParcelable(this.from, 0);
		dest.writeStringArray(this.geo);
		dest.writeString(this.timestamp);
		dest.writeSerializable(this.friends);
		dest.writeString(this._id);
		dest.writeString(this.text);
		dest.writeString(this.image_url);
		dest.writeString(this.ads);
		dest.writeString(this.is_default_image);
		dest.writeSerializable(this.comments);
		dest.writeSerializable(this.likeString);
		dest.writeSerializable(this.likes);
	}

	private Status(Parcel in) {
		this.to = in.readString();
		this.likes_count = in.readString();
		this.comments_count = in.readString();
		// The Point and User class loaders let the nested Parcelables be found. The list casts
		// below rely on writeToParcel having written those exact types.
		this.place_id = in.readParcelable(Point.class.getClassLoader());
		this.event_type = in.readString();
		this.is_delete = in.readInt();
		this.from = in.readParcelable(User.class.getClassLoader());
		this.geo = in.createStringArray();
		this.timestamp = in.readString();
		this.friends = (ArrayList<User>) in.readSerializable();
		this._id = in.readString();
		this.text = in.readString();
		this.image_url = in.readString();
		this.ads = in.readString();
		this.is_default_image = in.readString();
		this.comments = (ArrayList<String>) in.readSerializable();
		this.likeString = (ArrayList<String>) in.readSerializable();
		this.likes = (ArrayList<User>) in.readSerializable();
	}

	/**
	 * Android uses this to rebuild statuses from a Parcel; newArray only allocates, leaving every
	 * slot null.
	 */
	public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
		public Status createFromParcel(Parcel source) {
			return new Status(source);
		}

		public Status[] newArray(int size) {
			return new Status[size];
		}
	};
	
}
