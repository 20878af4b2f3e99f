/*
 * Provides helpers that fetch JSON over HTTP, plus a set of nested data holders. readUrl downloads
 * the whole body at a URL as text, and getJSONFromUrl turns that text into a JSONObject, returning
 * null on any failure. The nested classes are containers without methods whose fields describe
 * pages of items, posts with thumbnails or attachments, video links and per-country site lists.
 */
package com.zenvovex.android.utils;

import android.util.Log;

import com.zenvovex.android.model.Site;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

     /**
      * These three fields are static, so every JSONParser instance and thread shares the last
      * fetched text and the last parsed object.
      */
     static InputStream is = null;
     static JSONObject jObj = null;
     static String json = "";

    static class Page {
        List<Item> items ;
    }

    /**
     * Within this file, Item means this nested class; the model Item is not imported here.
     */
    static class Item {
         String created_at;
         String content;
        String date;
        String image;
        String url;
        String titre;
         String PostAge;
         String video_id;
         String video_link;
         String IsAlbum;
    }

    static class PageWiwSport {
        List<ItemWiwSport> items ;
    }

    static class ItemWiwSport {
        String date;
        String content;
        String heure;
        String lien;
        String photo_news_large;
        String titre;
        String id;
    }

    static class Post {
        String id;
        String date;
        String url;
        String slug;
        String title;
        String content;
        String image;
        ThumbnailImages thumbnail_images;
    }

    static class PostSenegal7 {
        String id;
        String date;
        String url;
        String slug;
        String title;
        String content;
        String image;
        ThumbnailImagesSenegal7[] attachments;
    }

    static class PageSenegal7 {
        String status;
        String count;
        String count_total;
        String pages;
        List<PostSenegal7> posts;
    }

    static class PageSenego {
        String status;
        String count;
        String count_total;
        String pages;
        List<Post> posts;
    }

    static class ThumbnailImages {
        Full full;
    }

    static class ThumbnailImagesSenegal7 {
        String url;
    }

    static class Full {
        String url;
        String width;
        String height;
    }

    static class PageIGFM {
        List<ItemIGFM> items ;
    }

    static class ItemIGFM {
        String date;
        String content;
        String id;
        String title;
        String largeThumbnail;
        String url;
        VideoUrls videoUrls;
    }

    static class VideoUrls {
        String embed;
        String embedHTML;
    }

    static class PageSites {
        List< PageDataSite > data ;
    }

    static class PageDataSite {
        String country;
        ArrayList<Site> sites;
    }

    public JSONParser() {
    }

    /**
     * On a parse or network error this returns null rather than failing.
     */
    public JSONObject getJSONFromUrl(String url) {

        // Reset first so that a failed fetch or parse returns null instead of the previous call's
        // object; both kinds of exception are logged and swallowed.
        jObj = null;
        try {
            json = readUrl(url);
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj;
    }

    /**
     * Lets any network or IO error reach the caller; the finally block closes the reader whether
     * reading succeeds or fails.
     */
    public static String readUrl(String url) throws Exception {
        BufferedReader reader = null;
        try {
            URL oracle = new URL(url);
            // InputStreamReader without a charset uses the platform default, so the body is
            // decoded with it whatever encoding the server declares.
            reader = new BufferedReader(
                    new InputStreamReader(oracle.openStream()));

            StringBuilder buffer = new StringBuilder();
            int read;
            char[] chars = new char[1024];
            // Reads in 1024-char chunks until read returns -1 at end of stream. Only the count
            // actually read is appended, so a short final chunk adds no leftover chars from an
            // earlier pass.
            while ((read = reader.read(chars)) != -1)
                buffer.append(chars, 0, read);

            return buffer.toString();
        } finally {
            if (reader != null)
                reader.close();
        }
    }


    public static void main(String[] args) throws Exception {

    }
}
