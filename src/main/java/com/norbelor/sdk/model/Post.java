/*
 * Holds an outgoing post (text, recipient, sender, optional image bytes, a coordinate, tagged
 * friend ids, place and event type, plus two flags) and can both send it to the server and pass it
 * between Android components. actionPost hands the stored fields to HolaService. writeToParcel and
 * the private Parcel constructor carry the same fields in one fixed order, so the two must change
 * together. The coordinate is kept as a two-element double array and rebuilt as a LatLng on each
 * read.
 */
package com.norbelor.sdk.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.norbelor.sdk.HolaCallback;
import com.norbelor.sdk.HolaService;

import java.util.ArrayList;

public class Post implements Parcelable {

	private String text = "";
	private String to = "";
	private String from = "";
	private byte[] image = null;
	/**
	 * Latitude sits at index 0 and longitude at index 1. It is null after the no-argument
	 * constructor, so getCoor and actionPost need a coordinate set first.
	 */
	private double[] coor = null;
	private ArrayList<String> friends = new ArrayList<String>();
	private String place_id = "";
	private String event_type = "";
	private boolean isFacebook = false;
	private boolean isDefault = false;

	public Post() {

	}

	/**
	 * Only latitude and longitude are copied out of coor, so a null coor throws here. The image
	 * array and friends list are stored as the given references.
	 */
	public Post(String to, String from, String text, byte[] image, byte[] video,
			LatLng coor, ArrayList<String> friends, String place_id,
			String event_id, String event_type, boolean isFacebook,
			boolean isDefault) {

		this.text = text;
		this.to = to;
		this.from = from;
		this.image = image;
		this.coor = new double[] { coor.latitude, coor.longitude };
		this.friends = friends;
		this.place_id = place_id;
		this.event_type = event_type;
		this.isFacebook = isFacebook;
		this.isDefault = isDefault;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	/**
	 * Builds a fresh LatLng on each call, so changing the returned object never alters this post.
	 */
	public LatLng getCoor() {
		return new LatLng(coor[0], coor[1]);
	}

	public void setCoor(LatLng coor) {
		this.coor = new double[] { coor.latitude, coor.longitude };
	}

	public ArrayList<String> getFriends() {
		return friends;
	}

	public void setFriends(ArrayList<String> friends) {
		this.friends = friends;
	}

	public String getPlace_id() {
		return place_id;
	}

	public void setPlace_id(String place_id) {
		this.place_id = place_id;
	}

	public String getEvent_type() {
		return event_type;
	}

	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}

	public Boolean getIsFacebook() {
		return isFacebook;
	}

	/**
	 * The argument is unboxed into a primitive, so passing null throws NullPointerException.
	 */
	public void setIsFacebook(Boolean isFacebook) {
		this.isFacebook = isFacebook;
	}

	/**
	 * Sends this post through HolaService, passing the coordinate rebuilt by getCoor and null for
	 * two arguments this model does not hold; the outcome is reported through callback.
	 */
	public void actionPost(Context context, HolaCallback.HolaCallbackBoolean callback) {
		HolaService.with(context).postStatusTo(to, from, text, image, null, getCoor(),
				friends, place_id, null, event_type, isDefault, isFacebook,
				callback);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.text);
		dest.writeString(this.to);
		dest.writeString(this.from);
		dest.writeByteArray(this.image);
		dest.writeDoubleArray(this.coor);
		dest.writeSerializable(this.friends);
		dest.writeString(this.place_id);
		dest.writeString(this.event_type);
		// Each boolean travels as a single byte, 1 or 0, and the reader treats any non-zero byte
		// as true.
		dest.writeByte(isFacebook ? (byte) 1 : (byte) 0);
		dest.writeByte(isDefault ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. The unchecked cast relies on
	 * writeToParcel having stored an ArrayList of strings.
	 */
	private Post(Parcel in) {
		this.text = in.readString();
		this.to = in.readString();
		this.from = in.readString();
		this.image = in.createByteArray();
		this.coor = in.createDoubleArray();
		this.friends = (ArrayList<String>) in.readSerializable();
		this.place_id = in.readString();
		this.event_type = in.readString();
		this.isFacebook = in.readByte() != 0;
		this.isDefault = in.readByte() != 0;
	}

	/**
	 * Android looks up this field by name to rebuild Post objects from a Parcel and to allocate
	 * arrays of them.
	 */
	public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
		public Post createFromParcel(Parcel source) {
			return new Post(source);
		}

		public Post[] newArray(int size) {
			return new Post[size];
		}
	};
}
