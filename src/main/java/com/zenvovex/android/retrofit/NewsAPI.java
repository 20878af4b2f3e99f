/*
 * Declares the Retrofit endpoints the app calls on its backend: items per country, questions and
 * their results, pulls, ranks, reactions, view stats, trends and the latest-notification check.
 * Each method returns an unexecuted Call that the caller runs with execute or enqueue. @Path
 * values fill URL segments, and @Query values become query parameters on the relative paths.
 */
package com.zenvovex.android.retrofit;

import com.zenvovex.android.model.Item;
import com.zenvovex.android.model.Pull;
import com.zenvovex.android.model.Question;
import com.zenvovex.android.model.Rank;
import com.zenvovex.android.model.Stat;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NewsAPI {

    @GET("api/item/country/{country}")
    Call<ArrayList<Item>> loadItems(@Path("country") String country);

    @GET("api/questions/{country}")
    Call<ArrayList<Question>> loadQuestion(@Path("country") String country);

    @GET("api/questions/{country}/items")
    Call<ArrayList<Item>> loadSondages(@Path("country") String country);

    @GET("api/questions/{questionId}/resultats")
    Call<Question> loadPullsQuestion(@Path("questionId") Integer questionId);

    /**
     * Parameters travel as query strings even on POST, so no request body is sent; Retrofit omits
     * any query parameter whose argument is null.
     */
    @POST("api/pulls/add")
    Call<Pull> sendPull(@Query("responseId") Integer responseId, @Query("questionId") Integer questionId, @Query("username") String username);

    @GET("api/item/notification/")
    Call<Long> getLastNotification(@Query("country") String country, @Query("itemId") Long itemId);

    @POST("api/ranks/add/")
    Call<Rank> sendRank(@Query("itemId") Long itemId, @Query("siteId") Long siteId, @Query("token") String token, @Query("isUp") Boolean isUp);

    @POST("api/ranks/addReaction/")
    Call<Rank> sendReaction(@Query("itemId") Long itemId, @Query("siteId") Long siteId, @Query("token") String token, @Query("reaction") Integer reaction);

    @POST("api/stats/add/")
    Call<ArrayList<Stat>> sendStat(@Query("username") String username, @Query("token") String token, @Query("nbVues") Long nbVues, @Query("country") String country, @Query("os") String os, @Query("itemId") Long itemId);

    /**
     * The body is decoded into a map from string keys to Double arrays by the converter configured
     * on the Retrofit instance.
     */
    @GET("api/item/trend/{country}")
    Call<HashMap<String, Double[]>> loadTrend(@Path("country") String country);

    /**
     * Declared as Call<String>, so the Retrofit instance needs a converter that can yield the
     * response body as a plain string.
     */
    @GET("api/ranks/{country}/top")
    Call<String> loadReactionByCountry(@Path("country") String country);
}
