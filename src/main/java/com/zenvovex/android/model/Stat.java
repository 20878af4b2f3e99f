/*
 * A data holder for one stats row: a token, a count, a username, a country, current and previous
 * positions, an evolution value and a date string. The constructor sets all eight fields at once,
 * and any of them can be changed later through its setter.
 */
package com.zenvovex.android.model;

public class Stat {
    private String token;
    private long nbVus;
    private String username;
    private String country;
    private long position;
    private long oldPosition;
    /**
     * Stored as given; nothing here keeps it equal to the difference between oldPosition and
     * position.
     */
    private long evolution;
    /**
     * Kept as an unparsed string.
     */
    private String date;

    /**
     * The arguments follow the field order, so swapping position and oldPosition compiles silently
     * because both are long.
     */
    public Stat(String token,long nbVus,String username,String country,long position,long oldPosition,long evolution,String date ){
        this.token = token;
        this.nbVus = nbVus;
        this.username = username;
        this.country = country;
        this.position = position;
        this.oldPosition = oldPosition;
        this.evolution = evolution;
        this.date = date;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getNbVus() {
        return nbVus;
    }

    public void setNbVus(long nbVus) {
        this.nbVus = nbVus;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getOldPosition() {
        return oldPosition;
    }

    public void setOldPosition(long oldPosition) {
        this.oldPosition = oldPosition;
    }

    public long getEvolution() {
        return evolution;
    }

    public void setEvolution(long evolution) {
        this.evolution = evolution;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
