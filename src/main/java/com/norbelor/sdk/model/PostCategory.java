/*
 * Describes one post category: an id, a creation date, a title and four icon strings in plain and
 * gray, thumbnail and full variants. It is a plain data holder that can cross Android components
 * as a Parcelable or be stored through Java serialization. Every field starts as an empty string,
 * so a freshly built instance returns no nulls. The Parcel path writes and reads the seven strings
 * in one shared order.
 */
package com.norbelor.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PostCategory implements Serializable, Parcelable {

	private String _id = "";
	private String create_date = "";
	private String icon_thumbnail = "";
	private String icon_full = "";
	private String title = "";
	private String icon_gray_thumbnail = "";
	private String icon_gray_full = "";

	public PostCategory() {

	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getIcon_thumbnail() {
		return icon_thumbnail;
	}

	public void setIcon_thumbnail(String icon_thumbnail) {
		this.icon_thumbnail = icon_thumbnail;
	}

	public String getIcon_full() {
		return icon_full;
	}

	public void setIcon_full(String icon_full) {
		this.icon_full = icon_full;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon_gray_thumbnail() {
		return icon_gray_thumbnail;
	}

	public void setIcon_gray_thumbnail(String icon_gray_thumbnail) {
		this.icon_gray_thumbnail = icon_gray_thumbnail;
	}

	public String getIcon_gray_full() {
		return icon_gray_full;
	}

	public void setIcon_gray_full(String icon_gray_full) {
		this.icon_gray_full = icon_gray_full;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The seven strings go out in this order. The Parcel constructor must read them back in
		// the same order, or the values shift into the wrong fields.
		dest.writeString(this._id);
		dest.writeString(this.create_date);
		dest.writeString(this.icon_thumbnail);
		dest.writeString(this.icon_full);
		dest.writeString(this.title);
		dest.writeString(this.icon_gray_thumbnail);
		dest.writeString(this.icon_gray_full);
	}

	/**
	 * A string written as null comes back as null here, so the empty-string defaults hold only for
	 * instances made by the public constructor.
	 */
	private PostCategory(Parcel in) {
		this._id = in.readString();
		this.create_date = in.readString();
		this.icon_thumbnail = in.readString();
		this.icon_full = in.readString();
		this.title = in.readString();
		this.icon_gray_thumbnail = in.readString();
		this.icon_gray_full = in.readString();
	}

	/**
	 * Android uses this to rebuild categories from a Parcel; newArray only allocates, leaving
	 * every slot null.
	 */
	public static final Parcelable.Creator<PostCategory> CREATOR = new Parcelable.Creator<PostCategory>() {
		public PostCategory createFromParcel(Parcel source) {
			return new PostCategory(source);
		}

		public PostCategory[] newArray(int size) {
			return new PostCategory[size];
		}
	};

}
