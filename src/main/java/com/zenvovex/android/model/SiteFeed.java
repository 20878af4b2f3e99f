/*
 * SiteFeed describes one feed: an id, a name, a country, an image tag, a colour string, a feed
 * URL, a date pattern and an active flag. Its only constructor takes a Parcel, so in this code
 * instances come from unparcelling, and the setters fill or change fields afterwards. Like Site,
 * it writes every field into one Bundle and reads each field back by the same key.
 */
package com.zenvovex.android.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class SiteFeed implements Parcelable {

    private long id;
    private String name;
    private String country;
    private String tagImage;
    /**
     * Unlike Site, the colour here is only kept as a string.
     */
    private String color;
    private String urlFeed;
    private String paternDate;
    /**
     * This is a primitive, so it is false until set; its accessors are isActive and setActive.
     */
    private boolean isActive;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTagImage() {
        return tagImage;
    }

    public void setTagImage(String tagImage) {
        this.tagImage = tagImage;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUrlFeed() {
        return urlFeed;
    }

    public void setUrlFeed(String urlFeed) {
        this.urlFeed = urlFeed;
    }

    public String getPaternDate() {
        return paternDate;
    }

    public void setPaternDate(String paternDate) {
        this.paternDate = paternDate;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key strings must match the ones read in SiteFeed(Parcel); a renamed key reads back
        // as null, 0 or false.
        Bundle bundle = new Bundle();
        bundle.putString("urlFeed", this.urlFeed);
        bundle.putString("color", this.color);
        bundle.putString("name", this.name);
        bundle.putString("country", country);
        bundle.putString("tagImage", this.tagImage);
        bundle.putString("paternDate", this.paternDate);
        bundle.putLong("id", this.id);
        bundle.putBoolean("isActive", this.isActive);
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<SiteFeed> CREATOR = new Parcelable.Creator<SiteFeed>() {
        @Override
        public SiteFeed createFromParcel(Parcel source) {
            return new SiteFeed(source);
        }

        @Override
        public SiteFeed[] newArray(int size) {
            return new SiteFeed[size];
        }
    };

    public SiteFeed(Parcel in) {
        // getLong and getBoolean return 0 and false when a key is missing, so a feed written
        // without id reads back with id 0.
        Bundle bundle = in.readBundle();
        this.id = bundle.getLong("id");
        this.color = bundle.getString("color");
        this.name = bundle.getString("name");
        this.urlFeed = bundle.getString("urlFeed");
        this.country = bundle.getString("country");
        this.tagImage = bundle.getString("tagImage");
        this.paternDate = bundle.getString("paternDate");
        this.isActive = bundle.getBoolean("isActive");
    }
}
