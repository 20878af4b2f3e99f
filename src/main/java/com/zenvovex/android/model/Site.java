/*
 * Site describes a feed source: a site URL, a feed URL, an int colour, an optional colour string,
 * two tags, a date pattern and a list position. It moves between Android components as a
 * Parcelable by packing all eight fields into one Bundle and reading them back by the same keys.
 * Because the values are looked up by name, their order in the Bundle does not matter, but
 * writeToParcel and Site(Parcel) must use the same key strings.
 */
package com.zenvovex.android.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Site implements Parcelable {

    public static final String LAST_SITE = "last_site_saved";
    private static final long serialVersionUID = -100419504235497982L;

    private String urlSite;
    private String urlFeed;
    private String colorString;
    private int color;
    private String tag;
    private String tagForImage;
    private String parternDate;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getParternDate() {
        return parternDate;
    }

    public void setParternDate(String parternDate) {
        this.parternDate = parternDate;
    }

    public String getTagForImage() {
        return tagForImage;
    }

    public void setTagForImage(String tagForImage) {
        this.tagForImage = tagForImage;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrlSite() {
        return urlSite;
    }

    /**
     * Both tags start empty rather than null. The date pattern defaults to a day-name, day, month,
     * year, time and zone-offset layout in SimpleDateFormat syntax. colorString stays null and
     * position stays 0.
     */
    public Site(String urlSite, String urlFeed, int color) {
        this.urlSite = urlSite;
        this.urlFeed = urlFeed;
        this.color = color;
        this.parternDate = "EEE, d MMM yyyy HH:mm:ss Z";
        this.tag = "";
        this.tagForImage = "";
    }

    public void setUrlSite(String urlSite) {
        this.urlSite = urlSite;
    }

    public String getUrlFeed() {
        return urlFeed;
    }

    public void setUrlFeed(String urlFeed) {
        this.urlFeed = urlFeed;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be added here and in Site(Parcel) under the same key, or it is lost
        // in transit.
        Bundle bundle = new Bundle();
        bundle.putString("urlSite", this.urlSite);
        bundle.putString("urlFeed", this.urlFeed);
        bundle.putInt("color", this.color);
        bundle.putString("colorString", this.colorString);
        bundle.putString("tag", this.tag);
        bundle.putString("tagForImage", this.tagForImage);
        bundle.putString("parternDate", this.parternDate);
        bundle.putInt("position", this.position);
        dest.writeBundle(bundle);
    }

    /**
     * Android uses CREATOR to rebuild Site objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Site> CREATOR = new Parcelable.Creator<Site>() {
        @Override
        public Site createFromParcel(Parcel source) {
            return new Site(source);
        }

        @Override
        public Site[] newArray(int size) {
            return new Site[size];
        }
    };

    public Site(Parcel in) {
        // Any key that is missing reads back as null for strings and 0 for ints.
        Bundle bundle = in.readBundle();
        this.color = bundle.getInt("color");
        this.urlSite = bundle.getString("urlSite");
        this.urlFeed = bundle.getString("urlFeed");
        this.colorString = bundle.getString("colorString");
        this.tag = bundle.getString("tag");
        this.tagForImage = bundle.getString("tagForImage");
        this.parternDate = bundle.getString("parternDate");
        this.position = bundle.getInt("position");
    }

    @Override
    public int hashCode() {
        // The hash depends only on urlSite, so two sites with the same URL hash alike; a null
        // urlSite makes this throw NullPointerException.
        return this.urlSite.hashCode();
    }

    public String getColorString() {
        return colorString;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }
}
