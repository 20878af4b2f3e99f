/*
 * Holds one article as Gson fills it from the backend's JSON and carries it between screens as a
 * Parcelable. writeToParcel packs every field into one Bundle, keyed by field name, and the Parcel
 * constructor reads the same keys back, so the two must change together. Android calls CREATOR to
 * rebuild an item from a Parcel, and equals and hashCode look at the id alone.
 */
package com.zenvovex.android.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * An article of the backend. Parcelled through one Bundle, like Site and SiteFeed; two items are
 * equal when their ids are, so copies loaded separately are found in saved lists.
 */
public class Item implements Parcelable {
    /**
     * Boxed, so Gson leaves it null when the JSON has no id.
     */
    private Long id;
    private String title;
    private String description;
    private String link;
    private String image;
    /**
     * The date text exactly as the backend sends it. The date field beside it is filled only
     * through setDate.
     */
    private String pubDate;
    private Date date;
    private String videoUrl;
    private SiteFeed siteFeed;
    private boolean isFavorite;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public String getPubDate() {
        return pubDate;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public SiteFeed getSiteFeed() {
        return siteFeed;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so a copy rebuilt from a Parcel or from a saved list matches the
        // backend's copy. An item without an id matches no item.
        return o instanceof Item && id != null && id.equals(((Item) o).id);
    }

    @Override
    public int hashCode() {
        // Equal ids give equal hashes, as equals requires, and a missing id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read exactly these keys with the same types, or the fields
        // come back empty.
        Bundle bundle = new Bundle();
        bundle.putLong("id", this.id);
        bundle.putString("title", this.title);
        bundle.putString("description", this.description);
        bundle.putString("link", this.link);
        bundle.putString("image", this.image);
        bundle.putString("pubDate", this.pubDate);
        // Date is Serializable, so it travels inside the Bundle through Java serialization.
        bundle.putSerializable("date", this.date);
        bundle.putString("videoUrl", this.videoUrl);
        // SiteFeed is Parcelable itself and is nested inside this Bundle.
        bundle.putParcelable("siteFeed", this.siteFeed);
        bundle.putBoolean("isFavorite", this.isFavorite);
        dest.writeBundle(bundle);
    }

    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public Item(Parcel in) {
        // The class loader lets the Bundle rebuild the nested SiteFeed and Date.
        Bundle bundle = in.readBundle(Item.class.getClassLoader());
        // getLong gives 0 for a missing key, so after a round trip the id is never null.
        this.id = bundle.getLong("id");
        this.title = bundle.getString("title");
        this.description = bundle.getString("description");
        this.link = bundle.getString("link");
        this.image = bundle.getString("image");
        this.pubDate = bundle.getString("pubDate");
        this.date = (Date) bundle.getSerializable("date");
        this.videoUrl = bundle.getString("videoUrl");
        this.siteFeed = bundle.getParcelable("siteFeed");
        this.isFavorite = bundle.getBoolean("isFavorite");
    }
}
