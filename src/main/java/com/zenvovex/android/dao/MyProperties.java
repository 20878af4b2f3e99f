/*
 * Holds app-wide mutable state in one lazily created instance: a string map, item lists per string
 * key, the current question, a token, a tag, the last pushed item id, the last question id, the
 * current country, the country list, stats, and per-item rank and reaction maps. Callers reach it
 * only through getInstance, because the constructor is private. Getters hand back the live
 * objects, so a change made through a returned list or map is seen by every other caller. Setters
 * replace the reference outright, and only getInstance is synchronized, so reads and writes of the
 * fields are not guarded.
 */
package com.zenvovex.android.dao;

import com.zenvovex.android.model.Country;
import com.zenvovex.android.model.Item;
import com.zenvovex.android.model.Question;
import com.zenvovex.android.model.Stat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyProperties {

    private Map<String, String> mapSite;
    /**
     * Each string key maps to its own list of items; the map starts empty.
     */
    private Map<String, ArrayList<Item>> items;
    /**
     * The single instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static MyProperties mInstance = null;
    private Question question;
    private String token;
    private String tag;
    /**
     * Boxed types, so this and lastQuestionId stay null until their setters are called.
     */
    private Long lastItemIdPushed;
    private Integer lastQuestionId;
    private Country currentCountry;
    private List<Country> countries;
    private List<Stat> stats;
    /**
     * Keyed by Long item ids; this and reactionByItem start empty and are shared with anyone who
     * calls their getters.
     */
    private Map<Long,Boolean> rankByItem;
    private Map<Long,Integer> reactionByItem;


    /**
     * Every collection is built here so getters never return null before a setter runs; question,
     * token, tag and the two ids are left null.
     */
    private MyProperties() {
        mapSite = new HashMap<>();
        items = new HashMap<>();
        // The starting current country, used until setCurrentCountry replaces it.
        currentCountry = new Country("Sénégal", "🇸🇳",true,"http://", "senegal");
        stats = new ArrayList<>();
        rankByItem = new HashMap<>();
        reactionByItem = new HashMap<>();
        countries = new ArrayList<>();
    }

    public List<Stat> getStats() {
        return stats;
    }

    public void setStats(List<Stat> stats) {
        this.stats = stats;
    }

    public Country getCurrentCountry() {
        return currentCountry;
    }

    public void setCurrentCountry(Country currentCountry) {
        this.currentCountry = currentCountry;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }

    /**
     * Returns the map itself, not a copy, so callers can add or remove item lists in place.
     */
    public Map<String, ArrayList<Item>> getItems() {
        return items;
    }

    public void setItems(Map<String, ArrayList<Item>> items) {
        this.items = items;
    }

    /**
     * Synchronized so two threads calling this for the first time cannot each build an instance
     * and overwrite one another.
     */
    public static synchronized MyProperties getInstance() {
        if (null == mInstance) {
            mInstance = new MyProperties();
        }
        return mInstance;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMapSite(Map<String, String> mapSite) {
        this.mapSite = mapSite;
    }

    public Map<String, String> getMapSite() {
        return mapSite;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Long getLastItemIdPushed() {
        return lastItemIdPushed;
    }

    public void setLastItemIdPushed(Long lastItemIdPushed) {
        this.lastItemIdPushed = lastItemIdPushed;
    }

    public Map<Long,Boolean> getRankByItem() {
        return rankByItem;
    }

    public void setRankByItem(Map<Long,Boolean> rankByItem) {
        this.rankByItem = rankByItem;
    }

    public Integer getLastQuestionId() {
        return lastQuestionId;
    }

    public void setLastQuestionId(Integer lastQuestionId) {
        this.lastQuestionId = lastQuestionId;
    }

    public Map<Long,Integer> getReactionByItem() {
        return reactionByItem;
    }

    public void setReactionByItem(Map<Long,Integer> reactionByItem) {
        this.reactionByItem = reactionByItem;
    }
}
