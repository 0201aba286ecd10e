/*
 * Declares the contract for the app core's server calls, covering users, members, profiling forms,
 * app configuration, content, favorites, podcasts, progression, sponsors, library, app events and
 * coaching stats. Each data operation returns void and delivers its result later through a
 * callback typed to that result. Most use NetworkCallback. The favorite and podcast add/remove
 * calls take Retrofit's Callback directly, and progression upload takes a
 * MultiProgressionCallback. Separate setter members hold tokens, application ids and versions,
 * bundle mode and degraded mode. A cache group (invalidate, storeContentCache,
 * discardContentCache, clearFilterMemberValues) works on cached content, partly keyed by
 * DataCallType.
 */
package com.jaldevan.balthazar.android.core.datasources.network;

import com.jaldevan.balthazar.android.core.datasources.MultiProgressionCallback;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiFavorite;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPodcast;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz;
import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFuture;
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiMember;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.DataCallType;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.core.model.content.favorite.FavoriteToSynchronize;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;
import com.jaldevan.balthazar.android.core.model.content.podcast.PodcastToSynchonize;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.model.form.FormFieldOption;
import com.jaldevan.balthazar.android.core.model.library.LibraryBook;
import com.jaldevan.balthazar.android.core.model.library.LibraryBox;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;

import java.io.File;
import java.util.List;
import java.util.Map;

import retrofit2.Callback;

public interface NetworkManager {

	/**
	 * Sets the token for this app. The next setter takes the parent app's token separately.
	 */
	void setAppBasicAuthentToken(String appToken);

	void setParentAppBasicAuthentToken(String appToken);

	/**
	 * Takes four strings: this app's id and version, then the parent app's id and version, in that
	 * order.
	 */
	void setApplicationIdAndVersion(String applicationId, String applicationVersion,
	                                String parentApplicationId, String parentApplicationVersion);

	/**
	 * The flag and bundleAppId come in one call, so enabling bundle mode and naming the bundle app
	 * happen together.
	 */
	void setBundleMode(boolean bundleModeEnabled, String bundleAppId);

	/**
	 * Degraded mode is a readable flag paired with setDegradedModeEnabled, so any holder of the
	 * manager can query it.
	 */
	boolean isDegradedModeEnabled();

	void setDegradedModeEnabled(boolean isNetworkDegraded);

	/*
		User endpoints
	 */

	void getUser(String userId, NetworkCallback<User> callback);

	/**
	 * Unlike getUser, this takes no user id.
	 */
	void getUserProfile(final NetworkCallback<UserProfile> callback);

	/**
	 * The callback comes before the id here, as in getCategoryList, getPostList, getEvent and
	 * getSponsor, whereas getUser and getPost take the id first.
	 */
	void getProfilingForm(final NetworkCallback<List<Form>> callback, final String profilingFormId);

	void getSignupForm(final NetworkCallback<List<FormField>> callback);

	void getUpdateUserProfilingForm(final NetworkCallback<List<FormField>> callback);

    /**
     * Options are looked up by field name, with an open map of extra query parameters.
     */
    void getProfilingFormFieldOptions(final String fieldName, final Map<String, Object> queryParams, final NetworkCallback<List<FormFieldOption>> callback );

	void loginWithEmail(String email, String password, NetworkCallback<User> callback);

	void loginWithEmailForPasserelle(String email, String password, NetworkCallback<User> callback);

	void loginWithGoogle(String googleToken, NetworkCallback<User> callback);

	/**
	 * Body values are passed as a loose map. Registration yields a User, while
	 * submitSignupAndProfilingForm below yields no body (Void).
	 */
	void registerUser(Map<String, Object> bodyParams, NetworkCallback<User> callback);

	void submitSignupAndProfilingForm(Map<String, Object> bodyParams, NetworkCallback<Void> callback);

	/**
	 * updateUser needs an explicit user id, but updateUserProfiling takes only the body map.
	 */
	void updateUser(String userId, Map<String, Object> bodyParams, NetworkCallback<User> callback);

	void updateUserProfiling(Map<String, Object> bodyParams, NetworkCallback<User> callback);

	void postForgotPassword(final String email, final NetworkCallback<Void> callback);

	/**
	 * Takes no callback, so the caller gets no completion or error signal from logout.
	 */
	void logout();

	/*
		Formulaire endpoints
	 */

	void submitProfilingForm(Map<String, Object> formValues, NetworkCallback<ApiMember> callback);

	/**
	 * Same signature as submitProfilingForm: form values in, ApiMember out.
	 */
	void autoSubmitProfilingForm(Map<String, Object> formValues, NetworkCallback<ApiMember> callback);

	/**
	 * Both progression queries are keyed by an app name. This one yields an app id string, the
	 * next yields a Boolean.
	 */
	void getLastProfilingSubmissionProgressionAppId(final String appName, final NetworkCallback<String> callback);

	void getProfilingSubmissionProgression(final String appName, final NetworkCallback<Boolean> callback);

    /*
       Member endpoints
    */

    void getMember(String memberId, NetworkCallback<ApiMember> callback);

	/**
	 * Takes only the field map, with no member id, unlike getMember.
	 */
	void updateMemberFields(Map<String, Object> fieldValues, NetworkCallback<ApiMember> callback);

	/*
		Application endpoints
	 */

	void appConfigurations(NetworkCallback<AppConfigurations> callback);

	void getApplicationList(NetworkCallback<List<ApplicationDescription>> callback);

	/*
		Content endpoints
	 */

	void getCategoryList(NetworkCallback<List<Category>> callback, String categoryParentId);

	void getPostList(NetworkCallback<List<Post>> callback, String categoryId);

	void getPost(String contentId, NetworkCallback<Post> callback);

	void getQuizList(NetworkCallback<List<Quiz>> callback);

	/**
	 * Yields raw ApiQuiz entities instead of Quiz models, and takes the value to send as an
	 * If-Modified-Since header.
	 */
	void getQuizListSynchro(NetworkCallback<List<ApiQuiz>> callback, final String ifModifiedSinceHeader);

	void getQuestionList(NetworkCallback<List<Question>> callback);

	/**
	 * Also yields raw entities (ApiQuestion), but unlike the quiz variant it takes no header
	 * value.
	 */
	void getQuestionListSynchro(NetworkCallback<List<ApiQuestion>> callback);

	void getPodcast(NetworkCallback<List<Podcast>> callback);

	void getJobs(NetworkCallback<List<Job>> callback);

	/**
	 * Takes an app token per call, apart from the tokens set through the setters.
	 */
	void getMediaList(NetworkCallback<List<Media>> callback, String appToken );

	/**
	 * Fetches one media item by its URL rather than by an id.
	 */
	void getMedia(String mediaUrl, final NetworkCallback<Media> callback);

	void getEventList(final NetworkCallback<List<Event>> callback);

	void getEvent(final NetworkCallback<Event> callback, final String eventId);

	void getMyFuture(final NetworkCallback<ApiMyFuture> callback);

    /*
        Ranking endpoints
     */

	void getRanking(NetworkCallback<ApiRanking> callback);

    /*
        Bookmarks
     */

    void getFavorite(NetworkCallback<List<Favorite>> callback);

	/**
	 * Uses Retrofit's Callback, so the caller handles onResponse/onFailure and the raw Response
	 * itself instead of onSuccess/onError.
	 */
	void addFavorite(FavoriteToSynchronize favorite, Callback<ApiFavorite> callback);

	/**
	 * Removal expects no response body, hence Callback<Void>.
	 */
	void removeFavorite(FavoriteToSynchronize favorite, Callback<Void> callback);

    /*
        Podcasts
     */
    void addPodcast(PodcastToSynchonize podcast, Callback<ApiPodcast> callback);

	/**
	 * Podcasts follow the favorite pattern: add yields an ApiPodcast, remove yields no body, both
	 * through Retrofit callbacks.
	 */
	void removePodcast(PodcastToSynchonize podcast, Callback<Void> callback);

    /*
       Progression
    */

    void getProgressionList(NetworkCallback<List<Progression>> callback);

    /**
     * Sends the whole list in one call and reports through MultiProgressionCallback rather than a
     * NetworkCallback.
     */
    void postProgressionList(List<Progression> progressionList, MultiProgressionCallback networkCallback);

	/**
	 * Receives a new AppConfigurations, the same type appConfigurations fetches.
	 */
	void onAppConfigurationChanged(AppConfigurations appConfigurations);

    /*
       Utils
     */

	void downloadFile(String url, File localFile, NetworkCallback<Void> callback);

	/**
	 * Both downloads write to a caller-supplied File. The Void callback only signals completion or
	 * an Error.
	 */
	void downloadZip(String url, File localZipFile, NetworkCallback<Void> callback);

	/*
		Sponsor
	 */

	void getSponsorList(NetworkCallback<List<Sponsor>> callback);

	/**
	 * Takes the callback first, then the app id whose sponsor is wanted.
	 */
	void getSponsor(NetworkCallback<Sponsor> callback, String appId);

	/**
	 * Each map in the list holds the body fields for one lead.
	 */
	void submitLeadSponsors(List<Map<String, Object>> bodyParams, NetworkCallback<Void> callback);

    /*
        Others
     */

    void activateVoucher(String voucherCode, NetworkCallback<Void> callback);

	/*
		Library
	 */
	void getFreeLibrary(NetworkCallback<LibraryBox> callback);

	/**
	 * Both library calls yield a LibraryBox, while getLibraryBooksByScore yields a flat list of
	 * books.
	 */
	void getLibraryTree(NetworkCallback<LibraryBox> callback);

	void getLibraryBooksByScore(NetworkCallback<List<LibraryBook>> callback);

    /*
		COMMON
	 */

	void invalidate(DataCallType dataCallType);
	/**
	 * Stores a cursor string under a DataCallType, the same key type invalidate takes.
	 * discardContentCache takes no type.
	 */
	void storeContentCache(final String cursor, final DataCallType dataCallType);
	void discardContentCache();
	void clearFilterMemberValues();

	/*
		App Events
	 */

	void postAppEventsList(List<AppEvent> appEventList, NetworkCallback<Void> callback);

	/**
	 * Posting a list of AppEvent yields nothing. Reading yields the same AppEvent type back.
	 */
	void getAppEventsList(NetworkCallback<List<AppEvent>> callback);


	/*
		Stats
	 */

	void getCoachingObjectiveList(NetworkCallback<List<CoachingObjective>> callback);

	/**
	 * Stats are posted one CoachingDayStats at a time but read back as a list.
	 */
	void postCoachingStats(CoachingDayStats coachingDayStats, NetworkCallback<Void> callback);

	void getCoachingStats(NetworkCallback<List<CoachingDayStats>> callback);
}
