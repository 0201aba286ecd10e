/*
 * Answers the application's NetworkManager calls from local JSON files in place of a server. Most
 * read calls build a ReadJsonAsyncTask with the context, the caller's callback, a file name, a
 * Gson Type and a mapper, then start it with a single Integer parameter; the task delivers the
 * mapped result to the callback. Write and acknowledgement calls answer synchronously with null,
 * true, an empty list or an empty batch. Many other methods have empty bodies and never call their
 * callback. Only downloadFile touches the injected RetrofitManager, and only for URLs ending in
 * "png".
 */
package com.jaldevan.balthazar.android.core.datasources.network.mocks;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.jaldevan.balthazar.android.core.datasources.MultiProgressionCallback;
import com.jaldevan.balthazar.android.core.datasources.network.DataNetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.ApiApplicationDescription;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiCategory;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiFavorite;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiJob;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPodcast;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPost;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz;
import com.jaldevan.balthazar.android.core.datasources.network.entities.events.ApiEvent;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiForm;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormField;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBook;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox;
import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFuture;
import com.jaldevan.balthazar.android.core.datasources.network.entities.others.ApiAppConfigurations;
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsor;
import com.jaldevan.balthazar.android.core.datasources.network.entities.stats.ApiCoachingStats;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiMember;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiProfileField;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiUser;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiAppConfigurationMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiApplicationDescriptionMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiCategoryMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiMediaMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiPostMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuestionMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuizMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiUserMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.events.ApiEventMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.favorite.ApiFavoriteListMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.forms.ApiFormFieldMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.forms.ApiFormMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.job.ApiJobMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.library.ApiLibraryBookMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.library.ApiLibraryBoxMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.podcast.ApiPodcastListMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors.ApiSponsorMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.stats.ApiCoachingStatsListMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.user.ApiProfileFieldListMapper;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.DataCallType;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.RetrofitManager;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Callback;

/**
 * Unchecked warnings are suppressed because many methods build raw ReadJsonAsyncTask and
 * ListMapper instances, so the generic types of file, mapper and callback are not checked against
 * each other by the compiler.
 */
@SuppressWarnings("unchecked")
public class MockManager implements NetworkManager {
    /**
     * Handed to every ReadJsonAsyncTask this class creates; it is not used directly here.
     */
    private final Context context;
    /**
     * Used only by downloadFile, which forwards PNG downloads to it.
     */
    private final RetrofitManager retrofitManager;

    /**
     * Both collaborators are stored as given, with no null check, so a null context only surfaces
     * once a task is created with it.
     */
    public MockManager(Context context, RetrofitManager retrofitManager) {
        this.context = context;
        this.retrofitManager = retrofitManager;
    }

    /**
     * Identity, version and parent id are discarded; no mock file name depends on them.
     */
    @Override
    public void setApplicationIdAndVersion(String applicationId, String application,String version, String parentApplicationId) {

    }

    /**
     * The token is not kept, so no later mock response depends on authentication state.
     */
    @Override
    public void setAppBasicAuthentToken(String basicAuthentToken) {

    }

    @Override
    public void setParentAppBasicAuthentToken(String basicAuthentToken) {

    }

    /**
     * Nothing is cleared, so calls made after logout return the same file-based data as before.
     */
    @Override
    public void logout() {

    }

    @Override
    public void clearFilterMemberValues() {

    }

    /**
     * No cache is kept, so invalidating, storing and discarding content cache have nothing to act
     * on.
     */
    @Override
    public void invalidate(DataCallType call) {

    }

    @Override
    public void storeContentCache(String key, DataCallType call) {

    }

    @Override
    public void discardContentCache() {

    }

    @Override
    public void setDegradedModeEnabled(boolean enable) {
    }

    /**
     * Always false, whatever was passed to setDegradedModeEnabled, because no flag is stored.
     */
    @Override
    public boolean isDegradedModeEnabled() {
        return false;
    }

    /**
     * Username and password are ignored: any credentials produce the user mapped from
     * auth_local.json, the same file loginWithGoogle reads.
     */
    @Override
    public void loginWithEmail(final String username, final String password, final NetworkCallback<User> callback) {
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask<ApiUser, User>(context, callback, "auth_local.json", ApiUser.class, new ApiUserMapper());
        task.execute(1);
    }

    /**
     * The callback is never called, so a caller that waits for a result gets none.
     */
    @Override
    public void loginWithEmailForPasserelle(final String username, final String password, final NetworkCallback<User> callback) {
    }

    /**
     * The token is ignored; the answer matches loginWithEmail because both read auth_local.json
     * through ApiUserMapper.
     */
    @Override
    public void loginWithGoogle(final String token, final NetworkCallback<User> callback) {
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask<ApiUser, User>(context, callback, "auth_local.json", ApiUser.class, new ApiUserMapper());
        task.execute(1);
    }

    /**
     * The TypeToken of a non-generic class yields the same Type as ApiAppConfigurations.class. The
     * task is started with 2 rather than the 1 used by most reads.
     */
    @Override
    public void appConfigurations(final NetworkCallback<AppConfigurations> callback) {
        final Type type = new TypeToken<ApiAppConfigurations>() {
        }.getType();
        final ApiAppConfigurationMapper mapper = new ApiAppConfigurationMapper();
        ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask<ApiAppConfigurations, AppConfigurations>(context, callback, "appConfigurations.json", type, mapper);
        task.execute(2);
    }

    /**
     * Configuration changes are dropped; appConfigurations keeps reading the same file.
     */
    @Override
    public void onAppConfigurationChanged(final AppConfigurations configurations) {
    }

    /**
     * Answers synchronously on the calling thread with a null success, so the callback runs before
     * this method returns.
     */
    @Override
    public void postForgotPassword(final String email, NetworkCallback<Void> callback) {
        callback.onSuccess(null);
    }

    /**
     * The ListMapper wraps ApiFormFieldMapper, so each parsed ApiFormField is mapped one by one
     * into the List<FormField> the callback expects.
     */
    @Override
    public void getSignupForm(final NetworkCallback<List<FormField>> callback) {
        final Type type = new TypeToken<List<ApiFormField>>() {
        }.getType();
        final ListMapper mapper = new ListMapper(new ApiFormFieldMapper());
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "signup_form.json", type, mapper);
        task.execute(2);
    }

    /**
     * The submitted person map is ignored; the response is always the ApiUser read from
     * register_local.json.
     */
    @Override
    public void registerUser(final Map<String, Object> person, final NetworkCallback<User> callback) {
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "register_local.json", ApiUser.class, new ApiUserMapper());
        task.execute(1);
    }

    /**
     * Reads the same register_local.json as registerUser, so userId and userFields have no effect
     * on the returned User.
     */
    @Override
    public void updateUser(final String userId, final Map<String, Object> userFields, final NetworkCallback<User> callback) {
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "register_local.json", ApiUser.class, new ApiUserMapper());
        task.execute(1);
    }

    /**
     * Same pattern as getSignupForm, reading update_user_profiling_form.json and mapping each
     * field with ApiFormFieldMapper.
     */
    @Override
    public void getUpdateUserProfilingForm(final NetworkCallback<List<FormField>> callback) {
        final Type type = new TypeToken<List<ApiFormField>>() {
        }.getType();
        final ListMapper mapper = new ListMapper(new ApiFormFieldMapper());
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "update_user_profiling_form.json", type, mapper);
        task.execute(2);
    }

    /**
     * The callback is never called.
     */
    @Override
    public void updateUserProfiling(final Map<String, Object> fields, final NetworkCallback<User> callback) {
    }

    /**
     * Reports true synchronously for every contestId.
     */
    @Override
    public void getProfilingSubmissionProgression(String contestId, NetworkCallback<Boolean> callback) {
        callback.onSuccess(true);
    }

    /**
     * Succeeds synchronously with a null application id, so callers must handle a null string.
     */
    @Override
    public void getLastProfilingSubmissionProgressionAppId(String submissionId, NetworkCallback<String> callback) {
        callback.onSuccess(null);
    }

    /**
     * applicationId is ignored; every call parses profiling_form.json as a list of ApiForm and
     * maps each one with ApiFormMapper.
     */
    @Override
    public void getProfilingForm(final NetworkCallback<List<Form>> callback, final String applicationId) {
        final Type type = new TypeToken<List<ApiForm>>() {
        }.getType();
        final ListMapper mapper = new ListMapper(new ApiFormMapper());
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "profiling_form.json", type, mapper);
        task.execute(2);
    }

    /**
     * Returns an empty option list synchronously, whatever the field name and search map.
     */
    @Override
    public void getProfilingFormFieldOptions(String fieldName, Map<String, Object> mapSearch, NetworkCallback<List<FormFieldOption>> callback) {
        callback.onSuccess(Collections.emptyList());
    }

    /**
     * The autoSubmitProfilingForm, submitProfilingForm and updateMemberFields methods all succeed
     * synchronously with a null ApiMember, so callers reading the member must handle null.
     */
    @Override
    public void autoSubmitProfilingForm(final Map<String, Object> person, final NetworkCallback<ApiMember> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void submitProfilingForm(final Map<String, Object> person, final NetworkCallback<ApiMember> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void updateMemberFields(final Map<String, Object> person, final NetworkCallback<ApiMember> callback) {
        callback.onSuccess(null);
    }

    /**
     * The submitSignupAndProfilingForm, activateVoucher and submitLeadSponsors methods all report
     * success synchronously and ignore their input.
     */
    @Override
    public void submitSignupAndProfilingForm(final Map<String, Object> user, final NetworkCallback<Void> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void activateVoucher(final String voucher, NetworkCallback<Void> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void submitLeadSponsors(List<Map<String, Object>> leadsSponsors, NetworkCallback<Void> callback) {
        callback.onSuccess(null);
    }

    /**
     * The callback is never called for any id.
     */
    @Override
    public void getUser(String id, NetworkCallback<User> callback) {
    }

    /**
     * lastSynch is ignored, so each call returns the full category list from categories.json, not
     * only changes since that point.
     */
    @Override
    public void getCategoryList(final NetworkCallback<List<Category>> callback, final String lastSynch) {
        final Type type = new TypeToken<List<ApiCategory>>() {
        }.getType();
        final ListMapper mapper = new ListMapper(new ApiCategoryMapper());
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "categories.json", type, mapper);
        task.execute(1);
    }

    /**
     * The callback is never called.
     */
    @Override
    public void getCoachingObjectiveList(NetworkCallback<List<CoachingObjective>> callback) {

    }

    /**
     * As with categories, lastSynch is ignored and the full medias.json list is returned.
     */
    @Override
    public void getMediaList(final NetworkCallback<List<Media>> callback, final String lastSynch) {
        final Type type = new TypeToken<List<ApiMedia>>() {
        }.getType();
        final ListMapper mapper = new ListMapper(new ApiMediaMapper());
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "medias.json", type, mapper);
        task.execute(1);
    }

    /**
     * Succeeds synchronously with a null Media for every id.
     */
    @Override
    public void getMedia(String mediaId, NetworkCallback<Media> callback) {
        callback.onSuccess(null);
    }

    /**
     * URLs ending in "png", such as "img/logo.png", are downloaded for real through
     * RetrofitManager into destFile. Any other URL reports success without writing destFile, so
     * callers may find the file absent. A null url throws NullPointerException at endsWith.
     */
    @Override
    public void downloadFile(String url, File destFile, NetworkCallback<Void> callback) {
        if(url.endsWith("png")) {
            retrofitManager.downloadFile(url, destFile, callback);
        } else {
            callback.onSuccess(null);
        }
    }

    /**
     * Nothing is extracted into destFolder, yet success is reported synchronously.
     */
    @Override
    public void downloadZip(String url,
                            File destFolder,
                            NetworkCallback<Void> callback) {
        callback.onSuccess(null);
    }

    /**
     * The file name is built from the id: postId "42" gives "posts/42.json", and a null postId
     * gives "posts/null.json" through string concatenation.
     */
    @Override
    public void getPost(String postId, final NetworkCallback<Post> callback) {
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask<ApiPost, Post>(context, callback, "posts/"+postId+".json", ApiPost.class, new ApiPostMapper());
        task.execute(1);
    }

    /**
     * lastSynch is ignored; posts.json is parsed as a list of ApiPost and each element is mapped
     * with ApiPostMapper.
     */
    @Override
    public void getPostList(final NetworkCallback<List<Post>> callback, final String lastSynch) {
        final Type type = new TypeToken<List<ApiPost>>() {
        }.getType();
        final ListMapper mapper = new ListMapper(new ApiPostMapper());
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "posts.json", type, mapper);
        task.execute(1);
    }

    /**
     * Reads the same questions.json as getQuestionListSynchro but maps the elements into Question
     * models.
     */
    @Override
    public void getQuestionList(final NetworkCallback<List<Question>> callback) {
        final Type type = new TypeToken<List<ApiQuestion>>() {
        }.getType();
        final ListMapper mapper = new ListMapper(new ApiQuestionMapper());
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "questions.json", type, mapper);
        task.execute(1);
    }

    /**
     * No mapper is given to ReadJsonRawAsyncTask, so the callback receives the parsed
     * List<ApiQuestion> objects themselves.
     */
    @Override
    public void getQuestionListSynchro(NetworkCallback<List<ApiQuestion>> callback) {
        final Type type = new TypeToken<List<ApiQuestion>>() {
        }.getType();
        final ReadJsonRawAsyncTask task = new ReadJsonRawAsyncTask(context, callback, "questions.json", type);
        // The task is raw, so the params array is built explicitly with its element type
        task.execute(new Integer[]{1});
    }

    /**
     * A single ApiLibraryBox is parsed and mapped by ApiLibraryBoxMapper into the library tree.
     */
    @Override
    public void getLibraryTree(NetworkCallback<LibraryBox> callback) {
        final Type type = new TypeToken<ApiLibraryBox>() {
        }.getType();

        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask<ApiLibraryBox, LibraryBox>(context, callback, "library.json", type, new ApiLibraryBoxMapper());
        task.execute(1);
    }

    /**
     * Same as getLibraryTree but reads freeLibrary.json.
     */
    @Override
    public void getFreeLibrary(NetworkCallback<LibraryBox> callback) {
        final Type type = new TypeToken<ApiLibraryBox>() {
        }.getType();

        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask<ApiLibraryBox, LibraryBox>(context, callback, "freeLibrary.json", type, new ApiLibraryBoxMapper());
        task.execute(1);
    }

    /**
     * The JSON is parsed into List<ApiLibraryBook>, the input type of the ApiLibraryBookMapper
     * elements, before mapping.
     */
    @Override
    public void getLibraryBooksByScore(NetworkCallback<List<LibraryBook>> callback) {
        final Type type = new TypeToken<List<ApiLibraryBook>>() {
        }.getType();

        // The explicit type arguments declare the task as List<ApiLibraryBook> to
        // List<LibraryBook>, while the ListMapper passed in is still raw.
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask<List<ApiLibraryBook>, List<LibraryBook>>(context,
                callback, "libraryBooksByScore.json", type, new ListMapper(new ApiLibraryBookMapper()));
        task.execute(1);
    }

    /**
     * Reads the same quizzes.json as getQuizListSynchro and maps each element with ApiQuizMapper.
     */
    @Override
    public void getQuizList(final NetworkCallback<List<Quiz>> callback) {
        final Type type = new TypeToken<List<ApiQuiz>>() {
        }.getType();
        final ListMapper mapper = new ListMapper(new ApiQuizMapper());
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "quizzes.json", type, mapper);
        task.execute(1);
    }

    /**
     * lastSynch is ignored. The raw task passes the parsed List<ApiQuiz> to the callback without
     * mapping.
     */
    @Override
    public void getQuizListSynchro(NetworkCallback<List<ApiQuiz>> callback, String lastSynch) {
        final Type type = new TypeToken<List<ApiQuiz>>() {
        }.getType();
        final ReadJsonRawAsyncTask task = new ReadJsonRawAsyncTask(context, callback, "quizzes.json", type);
        // The task is raw, so the params array is built explicitly with its element type
        task.execute(new Integer[]{1});
    }

    /**
     * The result depends on the runtime type of the callback: a DataNetworkCallback only hears
     * onContentNotModified, and any other NetworkCallback receives an empty list.
     */
    @Override
    public void getProgressionList(NetworkCallback<List<Progression>> callback) {

        // Simulate a call to the API that return no modified data.
        if (callback instanceof DataNetworkCallback) {
            ((DataNetworkCallback) callback).onContentNotModified();

        } else {
            // A new mutable list is passed, so the receiver can add to it.
            callback.onSuccess(new ArrayList<>());
        }
    }

    /**
     * Reports one empty batch and then completion, in that order, whatever progressions were
     * passed; a callback that finalises on onAllProgressionsProcessed sees the batch first.
     */
    @Override
    public void postProgressionList(List<Progression> progressions, MultiProgressionCallback multiCallback) {
        multiCallback.onProgressionBatchSuccess(Collections.emptyList());
        multiCallback.onAllProgressionsProcessed();
    }

    /**
     * Parses sponsorInfos.json as a list and maps each element with ApiSponsorMapper.
     */
    @Override
    public void getSponsorList(final NetworkCallback<List<Sponsor>> callback) {
        final Type type = new TypeToken<List<ApiSponsor>>() {
        }.getType();
        final ListMapper mapper = new ListMapper(new ApiSponsorMapper());
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "sponsorInfos.json", type, mapper);
        task.execute(1);
    }

    /**
     * sponsorId is ignored: every id yields the single sponsor from sponsorInfos_single.json,
     * mapped directly by ApiSponsorMapper with no ListMapper.
     */
    @Override
    public void getSponsor(final NetworkCallback<Sponsor> callback, final String sponsorId) {
        final Type type = new TypeToken<ApiSponsor>() {
        }.getType();
        final ApiSponsorMapper mapper = new ApiSponsorMapper();
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "sponsorInfos_single.json", type, mapper);
        task.execute(1);

    }

    /**
     * Parses events.json as a list of ApiEvent and maps each element with ApiEventMapper.
     */
    @Override
    public void getEventList(final NetworkCallback<List<Event>> callback) {
        final Type type = new TypeToken<List<ApiEvent>>() {
        }.getType();
        final ListMapper mapper = new ListMapper(new ApiEventMapper());
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "events.json", type, mapper);
        task.execute(1);
    }

    /**
     * The callback is never called for any eventId.
     */
    @Override
    public void getEvent(NetworkCallback<Event> callback, String eventId) {

    }

    /**
     * Parses catalogApps.json as a list of ApiApplicationDescription and maps each element into an
     * ApplicationDescription.
     */
    @Override
    public void getApplicationList(final NetworkCallback<List<ApplicationDescription>> callback) {
        final Type type = new TypeToken<List<ApiApplicationDescription>>() {
        }.getType();
        final ListMapper mapper = new ListMapper(new ApiApplicationDescriptionMapper());
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "catalogApps.json", type, mapper);
        task.execute(1);
    }

    /**
     * The file is parsed as a list of ApiProfileField. ApiProfileFieldListMapper then turns the
     * whole list into one UserProfile, not a list, which is why no ListMapper is used.
     */
    @Override
    public void getUserProfile(final NetworkCallback<UserProfile> callback) {
        final Type type = new TypeToken<List<ApiProfileField>>() {
        }.getType();
        final ApiProfileFieldListMapper mapper = new ApiProfileFieldListMapper();
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "profile.json", type, mapper);
        task.execute(1);
    }

    /**
     * ApiPodcastListMapper receives the whole parsed list of ApiPodcast rather than being wrapped
     * in ListMapper.
     */
    @Override
    public void getPodcast(final NetworkCallback<List<Podcast>> callback) {
        final Type type = new TypeToken<List<ApiPodcast>>() {
        }.getType();
        final ApiPodcastListMapper mapper = new ApiPodcastListMapper();
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "podcasts.json", type, mapper);
        task.execute(1);
    }

    /**
     * As with podcasts, ApiFavoriteListMapper receives the whole parsed list from favorites.json.
     */
    @Override
    public void getFavorite(final NetworkCallback<List<Favorite>> callback) {
        final Type type = new TypeToken<List<ApiFavorite>>() {
        }.getType();
        final ApiFavoriteListMapper mapper = new ApiFavoriteListMapper();
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "favorites.json", type, mapper);
        task.execute(1);
    }

    /**
     * The Retrofit Callback is never called, and the same holds for removeFavorite, addPodcast and
     * removePodcast, so nothing is reported as synchronised or failed.
     */
    @Override
    public void addFavorite(FavoriteToSynchronize favoriteSync, Callback<ApiFavorite> callback) {

    }

    @Override
    public void removeFavorite(FavoriteToSynchronize favoriteSync, Callback<Void> callback) {

    }

    @Override
    public void addPodcast(PodcastToSynchonize podcastSync, Callback<ApiPodcast> callback) {

    }

    @Override
    public void removePodcast(PodcastToSynchonize podcastSync, Callback<Void> callback) {

    }



    /**
     * Parses jobs.json as a list of ApiJob and maps each element with ApiJobMapper. The task is
     * started with 2, like the configuration and form reads.
     */
    @Override
    public void getJobs(final NetworkCallback<List<Job>> callback) {
        final Type type = new TypeToken<List<ApiJob>>() {
        }.getType();
        final ListMapper mapper = new ListMapper(new ApiJobMapper());
        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask(context, callback, "jobs.json", type, mapper);
        task.execute(2);
    }

    /**
     * ApiCoachingStatsListMapper maps the whole list of ApiCoachingStats into the list of
     * CoachingDayStats.
     */
    @Override
    public void getCoachingStats(NetworkCallback<List<CoachingDayStats>> callback) {
        final Type type = new TypeToken<List<ApiCoachingStats>>() {
        }.getType();

        final ReadJsonAsyncTask<?, ?> task = new ReadJsonAsyncTask<List<ApiCoachingStats>, List<CoachingDayStats>>(context, callback, "coachingstats.json", type, new ApiCoachingStatsListMapper());
        task.execute(1);
    }

    /**
     * Posted stats are dropped and the callback is never called.
     */
    @Override
    public void postCoachingStats(CoachingDayStats stats, NetworkCallback<Void> callback) {

    }

    /**
     * The callback is never called, and neither is the one given to getRanking or getMyFuture.
     */
    @Override
    public void getMember(String idMember, final NetworkCallback<ApiMember> callback) {
    }

    /**
     * Bundle mode and name are not stored, so file names do not change with them.
     */
    @Override
    public void setBundleMode(boolean enableBundleMode, String bundleName) {

    }

    @Override
    public void getRanking(final NetworkCallback<ApiRanking> callback) {
    }

    @Override
    public void getMyFuture(final NetworkCallback<ApiMyFuture> callback) {
    }

    /**
     * The callback is never called, so callers get no app events.
     */
    @Override
    public void getAppEventsList(NetworkCallback<List<AppEvent>> callback) {

    }

    /**
     * Events are dropped and the callback is never called.
     */
    @Override
    public void postAppEventsList(List<AppEvent> eventsList, NetworkCallback<Void> callback) {

    }
}
