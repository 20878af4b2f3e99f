package com.zenvovex.android.model;

import java.util.Date;

/**
 * A country the reader can follow; slug names it in the backend's routes and in the storage keys,
 * lastVisite is when its items were last loaded from the backend.
 */
public class Country {
    private String name;
    private String flag;
    private boolean active;
    private String url;
    private String slug;
    /**
     * This stays null until set after a load, because the constructor leaves it unset.
     */
    private Date lastVisite;

    public Country(String name, String flag, boolean active, String url, String slug) {
        this.name = name;
        this.flag = flag;
        this.active = active;
        this.url = url;
        this.slug = slug;
    }

    public String getName() {
        return name;
    }

    public String getFlag() {
        return flag;
    }

    public String getSlug() {
        return slug;
    }

    public Date getLastVisite() {
        return lastVisite;
    }

    public void setLastVisite(Date lastVisite) {
        this.lastVisite = lastVisite;
    }

    @Override
    public String toString() {
        // The country spinner shows this text, a flag then the name, and the tests compare against
        // it.
        return flag + " " + name;
    }
}
