/*
 * Declares the content, progress, event, library and favorite endpoints that Retrofit turns into
 * HTTP calls; each method only builds a Call, which sends nothing until executed or enqueued.
 * Paths without a leading slash are resolved under the base URL's path, while those starting with
 * a slash resolve from the host root, so the two styles reach different places whenever the base
 * URL has a path. Many list calls forward a caller-supplied X-Json-MD5 header, and Retrofit leaves
 * a header or query parameter out when its value is null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit.services;

import com.jaldevan.balthazar.android.core.datasources.network.entities.ApiApplicationDescription;
import com.jaldevan.balthazar.android.core.datasources.network.entities.appEvent.ApiAppEvent;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiCategory;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiFavorite;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiJob;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPodcast;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPost;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz;
import com.jaldevan.balthazar.android.core.datasources.network.entities.events.ApiEvent;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBook;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox;
import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFuture;
import com.jaldevan.balthazar.android.core.datasources.network.entities.progression.ApiProgression;
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsor;
import com.jaldevan.balthazar.android.core.datasources.network.entities.stats.ApiCoachingStats;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DataService {

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * A null libraryBookId omits the query parameter from the URL.
     */
    @GET("categories")
    Call<List<ApiCategory>> listCategories(@Header("X-Json-MD5") String xJsonMd5, @Query("libraryBookId") String libraryBookId);

    /**
     * The id is URL-encoded into the path segment, and a null id makes Retrofit throw
     * IllegalArgumentException when the request is built.
     */
    @GET("posts/{id}")
    Call<ApiPost> getPost(@Path("id") String id);

    @GET("posts")
    Call<List<ApiPost>> listPosts(@Header("X-Json-MD5") String xJsonMd5, @Query("libraryBookId") String libraryBookId);

    /**
     * Each map becomes one element of the posted list; with a Void result any response body is
     * discarded and only the status reaches the caller.
     */
    @POST("/postEngagements")
    Call<Void> postEngagments(@Body List<Map<String, Object>> engagments);

    @GET("media")
    Call<List<ApiMedia>> listMedias(@Header("X-Json-MD5") String xJsonMd5, @Query("libraryBookId") String libraryBookId);

    @GET("media/{id}")
    Call<ApiMedia> getMedia(@Path("id") String id);

    @GET("quizzes")
    Call<List<ApiQuiz>> listQuizzes(@Header("X-Json-MD5") String xJsonMd5, @Query("libraryBookId") String libraryBookId);

    @GET("questions")
    Call<List<ApiQuestion>> listQuestions(@Header("X-Json-MD5") String xJsonMd5);

    @GET("sponsorinfos")
    Call<List<ApiSponsor>> listSponsors(@Header("X-Json-MD5") String xJsonMd5);

    /**
     * Unlike getPost and getMedia, this single-item fetch also sends the X-Json-MD5 header.
     */
    @GET("sponsorinfos/{id}")
    Call<ApiSponsor> getSponsor(@Path("id") String id, @Header("X-Json-MD5") String xJsonMd5);

    @GET("/catalogapps")
    Call<List<ApiApplicationDescription>> listApplications(@Header("X-Json-MD5") String xJsonMd5);

    @GET("progressions")
    Call<List<ApiProgression>> listProgression(@Header("X-Json-MD5") String xJsonMd5);

    @POST("progressions")
    Call<Void> postProgression(@Body ApiProgression apiProgression);

    /**
     * Same body type as postProgression, but sent with PUT to the path of the given progression
     * id.
     */
    @PUT("progressions/{id}")
    Call<Void> putProgression(@Path("id") String progressionId, @Body ApiProgression apiProgression);

    /**
     * Batches many progressions into one request instead of one postProgression call per item.
     */
    @POST("multi-progressions")
    Call<Void> postProgressionList(@Body List<ApiProgression> progressions);

    @GET("events")
    Call<List<ApiEvent>> listEvents(@Header("X-Json-MD5") String xJsonMd5);

    @GET("events/{id}")
    Call<ApiEvent> getEvent(@Path("id") String eventId);

    @GET("/jobs")
    Call<List<ApiJob>> getJobs(@Header("X-Json-MD5") String xJsonMd5);

    /**
     * No X-Json-MD5 header here, unlike most list calls in this interface.
     */
    @GET("appevents")
    Call<List<ApiAppEvent>> listAppEvents();

    @POST("multi-appevents")
    Call<Void> postAppEvents(@Body List<ApiAppEvent> apiAppEvents);

    @GET("/coachingstats")
    Call<List<ApiCoachingStats>> getCoachingStats();

    @POST("/coachingstats")
    Call<Void> postCoachingStats(@Body ApiCoachingStats apiCoachingStats);

    @GET("/library")
    Call<ApiLibraryBox> getLibraryTree();

    @GET("/freeLibrary")
    Call<ApiLibraryBox> getFreeLibrary();

    @GET("/getLibraryBookAppsByScore")
    Call<List<ApiLibraryBook>> getLibraryBooksByScore();

    @GET("/myfuture")
    Call<ApiMyFuture> getMyFuture();

    @GET("/memberRanking")
    Call<ApiRanking> getRanking();

    @GET("/favorites")
    Call<List<ApiFavorite>> getFavorites(@Header("X-Json-MD5") String xJsonMd5);

    /**
     * Returns the favorite as parsed from the response, unlike the Void posts, so the caller gets
     * the server's copy.
     */
    @POST("/favorites")
    Call<ApiFavorite> postFavorite(@Body ApiFavorite apiFavorite);

    @DELETE("/favorites/{favoriteId}")
    Call<Void> deleteFavorite(@Path("favoriteId") String favoriteId);

    @GET("/podcasts")
    Call<List<ApiPodcast>> podcasts(@Header("X-Json-MD5") String xJsonMd5);

    @POST("/podcasts")
    Call<ApiPodcast> postPodcast(@Body ApiPodcast podcast);

    /**
     * The podcastId is inserted into the path; a null id fails as in getPost.
     */
    @DELETE("/podcasts/{podcastId}")
    Call<Void> deletePodcast(@Path("podcastId") String podcastId);
}
