/*
 * Implements the app's network layer on Retrofit and OkHttp. A singleton builds one HTTP client
 * with user-agent and API-key interceptors, an authenticator, and LoganSquare and Gson converters,
 * then creates the three service interfaces the request methods use. Most request methods enqueue
 * an asynchronous call and pass the response either to a RetrofitCallbak, which maps API entities
 * to model objects, or to a RetrofitRawCallbak, which hands the API entity over unmapped. List
 * requests tied to a DataCallType send the MD5 stored for that type in RetrofitMd5Storage;
 * storeContentCache, invalidate and discardContentCache maintain that store. In bundle mode,
 * several lists are first read from a bundled JSON file and filtered by member values, and the
 * network call is enqueued only if reading the file fails.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit;

import android.content.Context;
import android.os.AsyncTask;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jaldevan.balthazar.android.core.datasources.MultiProgressionCallback;
import com.jaldevan.balthazar.android.core.datasources.bundle.BundleContentFilterUtils;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.ApiApplicationDescription;
import com.jaldevan.balthazar.android.core.datasources.network.entities.appEvent.ApiAppEventInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.entities.appEvent.ApiAppEventMapper;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiCategory;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiFavorite;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiJob;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPodcast;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPost;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiFormField;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox;
import com.jaldevan.balthazar.android.core.datasources.network.entities.login.ApiForgotPasswordRequest;
import com.jaldevan.balthazar.android.core.datasources.network.entities.login.ApiLoginRequest;
import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFuture;
import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFutureBox;
import com.jaldevan.balthazar.android.core.datasources.network.entities.progression.ApiProgression;
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.core.datasources.network.entities.stats.ApiCoachingStats;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiMember;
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
import com.jaldevan.balthazar.android.core.datasources.network.mappers.favorite.ApiFavoriteToSynchronizeInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.forms.ApiFormFieldMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.forms.ApiFormFieldOptionMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.forms.ApiFormMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.job.ApiJobListMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.job.ApiJobMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.library.ApiLibraryBookMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.library.ApiLibraryBoxMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.podcast.ApiPodcastListMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.podcast.ApiPodcastToSynchronizeInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.progression.ApiLastProfilingProgressionAppIdMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.progression.ApiProfilingProgressionMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.progression.ApiProgressionInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.progression.ApiProgressionListMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors.ApiSponsorMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.stats.ApiCoachingObjectiveMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.stats.ApiCoachingStatsInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.stats.ApiCoachingStatsListMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.user.ApiProfileFieldListMapper;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson.ApiLibraryBoxFasterDeserializer;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson.ApiMyFutureBoxDeserializer;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson.ApiUserDeserializer;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.logansquare.CustomLoganSquareConverterFactory;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.services.DataService;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.services.LoginService;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.services.UserAgentInterceptor;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.services.UserService;
import com.jaldevan.balthazar.android.core.mappers.FilteredListMapper;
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
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.utils.CollectionsUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * A {@link NetworkManager} implementation using the <a href="https://square.github.io/retrofit/">Retrofit by Square</a> lib.
 */
public class RetrofitManager implements NetworkManager {

    /**
     * User agent given to PRDownloader at initialization. PRDownloader is not handed the OkHttp
     * client built below, so file downloads made through downloadFile do not pass through
     * UserAgentInterceptor or ApiKeyInterceptor.
     */
    private static final String USER_AGENT_DOWNLOADER = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6P Build/MMB29P) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36";

    private static final boolean DEBUG = false;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RetrofitManager instance;

    private final UserSessionManager userSessionManager;
    /**
     * Per-DataCallType MD5 values. List methods read them before building their call, and
     * storeContentCache writes them.
     */
    private final RetrofitMd5Storage md5Storage;
    /**
     * The raw base URL string as passed in. downloadZip concatenates a relative zip path onto it.
     */
    private final String baseUrl;
    /**
     * The single Retrofit instance. Its base URL is also what getInstance compares against to
     * decide whether to rebuild the singleton.
     */
    private final Retrofit retrofit;
    private final DataService dataService;
    private final UserService userService;
    final LoginService loginService;
    /**
     * Holds the application context rather than the caller's context, so a long-lived singleton
     * does not keep an Activity or Service reachable.
     */
    private Context context;

    /**
     * When true, getSignupForm, getCategoryList, getPostList, the question and quiz lists,
     * getApplicationList and getJobs read a bundled JSON file first. The flag is set through
     * setBundleMode.
     */
    private boolean isBundleModeEnabled = false;

    /**
     * Count of progression batches still awaiting a response. postProgressionList sets it and each
     * batch callback decrements it. Because it is a single field, it tracks only the most recent
     * posting run.
     */
    private int batchToProcessCount = 0;

    /**
     * When true, getProgressionList answers with an empty list and postProgressionList sends
     * nothing.
     */
    private boolean isDegradedModeEnabled;

    /**
     * Kept as a field so setApplicationIdAndVersion can update the interceptor after the OkHttp
     * client has been built.
     */
    private UserAgentInterceptor userAgentInterceptor;

    /**
     * Kept so that the token setters and setBundleMode can change what the interceptor adds to
     * later requests without rebuilding the client.
     */
    private ApiKeyInterceptor apiKeyInterceptor;

    // Member values used to filter the bundle content
    private Map<String, List<String>> filterMemberValues;

    /**
     * Batch size for posting progressions. It starts at the maximum and can be lowered by
     * onAppConfigurationChanged.
     */
    private int multiProgressionsLimit;
    /**
     * Hard upper bound. postProgressionList applies it with Math.min even when the configuration
     * supplies a larger limit.
     */
    private static final int MAX_MULTI_PROGRESSIONS_LIMIT = 500;

    public static final String JSON_MD5_HEADER_NAME = "X-Json-MD5";

    /**
     * Do singleton instanciation
     */
    public static RetrofitManager getInstance(Context context, UserSessionManager userSessionManager, String baseUrl, String appBasicAuthToken, String originalBasicAuthToken) {
        // First, unsynchronized check. An instance is built when none exists or when the requested
        // base URL differs from the string form of the current Retrofit base URL. The comparison
        // is an exact string match against HttpUrl's normalized form, so the URL passed must match
        // it exactly to reuse the instance.
        if (RetrofitManager.instance == null || !baseUrl.equals(RetrofitManager.instance.retrofit.baseUrl().url().toString())) {
            synchronized (RetrofitManager.class) {
                // Repeated inside the lock so that two threads that both passed the first check
                // create only one instance.
                if (RetrofitManager.instance == null || !baseUrl.equals(RetrofitManager.instance.retrofit.baseUrl().url().toString())) {
                    // The context, session manager and tokens are used only when a new instance is
                    // built. When the existing instance is returned, these arguments are ignored.
                    RetrofitManager.instance = new RetrofitManager(context, userSessionManager, baseUrl, appBasicAuthToken, originalBasicAuthToken);
                }
            }
        }
        return RetrofitManager.instance;
    }

    private RetrofitManager(Context context, UserSessionManager userSessionManager, String baseUrl, String appBasicAuthToken, String originalBasicAuthToken) {
        // The application context is taken here and used for the bundle file readers.
        this.context = context.getApplicationContext();
        this.userSessionManager = userSessionManager;
        this.md5Storage = new RetrofitMd5Storage(context.getApplicationContext());
        this.baseUrl = baseUrl;
        // Must run before the three create() calls, which need the Retrofit instance. It also
        // assigns apiKeyInterceptor and userAgentInterceptor as a side effect, and the setters
        // below depend on those fields.
        this.retrofit = createRetrofitClient(baseUrl, appBasicAuthToken, originalBasicAuthToken);
        this.dataService = this.retrofit.create(DataService.class);
        this.loginService = this.retrofit.create(LoginService.class);
        this.userService = this.retrofit.create(UserService.class);
        // Starts at 500 until an app configuration supplies a smaller positive limit.
        this.multiProgressionsLimit = MAX_MULTI_PROGRESSIONS_LIMIT;

        try {
            // PRDownloader is set up with its database disabled, so downloads are not recorded for
            // resumption, and with the fixed user agent above.
            PRDownloader.initialize(context, PRDownloaderConfig.newBuilder().setDatabaseEnabled(false).setUserAgent(USER_AGENT_DOWNLOADER).build());
        }
        catch (Exception e) {
            // Initialization failure is logged and swallowed so construction still succeeds.
            // downloadFile catches any exception when it later starts a request.
            Timber.e("Could not init PRDownloader");
        }
    }

    @Override
    public void setAppBasicAuthentToken(String token) {
        // Reads the field once into a local before the null check. The field is set during
        // construction, so it is normally non-null.
        ApiKeyInterceptor apiKeyInterceptor = this.apiKeyInterceptor;
        if (apiKeyInterceptor != null) {
            apiKeyInterceptor.setCurrentAppBasicAuthToken(token);
        }
    }

    @Override
    public void setParentAppBasicAuthentToken(String token) {
        // Same pattern as the app token setter, but this one replaces the interceptor's original
        // token.
        ApiKeyInterceptor apiKeyInterceptor = this.apiKeyInterceptor;
        if (apiKeyInterceptor != null) {
            apiKeyInterceptor.setOriginalBasicAuthToken(token);
        }
    }

    /**
     * The third parameter becomes ApiKeyInterceptor's original or substitute token. The other two
     * go to the interceptor and the Retrofit base URL.
     */
    private Retrofit createRetrofitClient(String baseUrl, String appBasicAuthToken, String appSubstituteBasicAuthToken) {

        HttpLoggingInterceptor logInter = new HttpLoggingInterceptor();
        // Level NONE makes the logging interceptor log nothing. Raising the level would print
        // request and response traffic, since it is added as a network interceptor below.
        logInter.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addNetworkInterceptor(logInter);

        // Assigns the interceptor fields. The token and bundle-mode setters rely on these
        // assignments having happened.
        this.apiKeyInterceptor = new ApiKeyInterceptor(userSessionManager, appBasicAuthToken, appSubstituteBasicAuthToken);
        this.userAgentInterceptor = new UserAgentInterceptor();

        // OkHttp runs application interceptors in the order they were added, so the user-agent
        // interceptor sees the request before the API-key interceptor does.
        httpClient.addInterceptor(userAgentInterceptor);
        httpClient.addInterceptor(apiKeyInterceptor);
        // OkHttp consults the authenticator when a response asks for authentication. It receives
        // this manager and the session manager.
        httpClient.authenticator(new RetrofitAuthenticator(this, userSessionManager));
        // Read and connect timeouts are 60 seconds each. The write timeout keeps OkHttp's default.
        httpClient.readTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS);

        OkHttpClient client = httpClient.build();

        // Custom deserializers are registered for the library box, user and my-future box
        // entities. The other types use Gson's reflective handling.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ApiLibraryBox.class, new ApiLibraryBoxFasterDeserializer())
                .registerTypeAdapter(ApiUser.class, new ApiUserDeserializer())
                .registerTypeAdapter(ApiMyFutureBox.class, new ApiMyFutureBoxDeserializer())
                .create();

        // Retrofit uses the first converter factory that returns a converter for a type. The
        // LoganSquare factory is therefore consulted before Gson for every body type.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(CustomLoganSquareConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
    }

    // =====================
    // NetworkManager impl
    // =====================

    @Override
    public void loginWithEmail(String email, String pwd, NetworkCallback<User> networkCallback) {
        // Logins pass a null DataCallType because their responses are not tied to a cached content
        // type. The API user is mapped to the model User by ApiUserMapper.
        this.loginService.login(new ApiLoginRequest(email, pwd)).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, networkCallback, new ApiUserMapper()));
    }

    @Override
    public void loginWithEmailForPasserelle(String email, String pwd, NetworkCallback<User> networkCallback) {
        // Same flow as loginWithEmail, but against the gateway login endpoint of LoginService.
        this.loginService.loginPasserelle(new ApiLoginRequest(email, pwd)).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, networkCallback, new ApiUserMapper()));
    }

    @Override
    public void loginWithGoogle(String authorizationCode, NetworkCallback<User> networkCallback) {
        // Sends the Google authorization code instead of credentials and maps the result the same
        // way as the email logins.
        this.loginService.loginGoogle(authorizationCode).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, networkCallback, new ApiUserMapper()));
    }

    @Override
    public void logout() {
        // The logout result is ignored. Local session cleanup does not depend on the server
        // answering, so the token is taken now, while the session still holds it.
        User user = this.userSessionManager.getLoggedUser();
        // Sends nothing when no user is logged in or the stored token is empty.
        if (user == null || TextUtils.isEmpty(user.token())) {
            return;
        }
        this.loginService.logout(user.token()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }

    @Override
    public void appConfigurations(NetworkCallback<AppConfigurations> networkCallback) {
        // The mapped AppConfigurations carries the multiProgressionLimit that
        // onAppConfigurationChanged reads.
        this.loginService.appConfigurations().enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, networkCallback, new ApiAppConfigurationMapper()));
    }

    @Override
    public void postForgotPassword(String email, NetworkCallback<Void> networkCallback) {
        // The mapper is null because the callback type is Void and there is no body to convert.
        this.loginService.postForgotPassword(new ApiForgotPasswordRequest(email)).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, networkCallback, null));
    }

    @Override
    public void getSignupForm(final NetworkCallback<List<FormField>> callback) {
        // The Call is created before the branch so the bundle fallback can enqueue that same
        // object later. A Retrofit Call can be executed only once, and at most one branch enqueues
        // it.
        final Call<List<ApiFormField>> call = this.loginService.getSignUpForm();

        if (!this.isBundleModeEnabled) {
            call.enqueue(new RetrofitCallbak<List<FormField>, List<ApiFormField>>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ListMapper<>(new ApiFormFieldMapper())));
        }
        else {
            // The anonymous TypeToken subclass keeps the generic List<ApiFormField> type for Gson,
            // which erasure would otherwise lose.
            Type type = new TypeToken<List<ApiFormField>>() {
            }.getType();
            ListMapper<ApiFormField, FormField> fieldSignupFormListMapper = new ListMapper<>(new ApiFormFieldMapper());
            // In bundle mode, signup-form.json is read and mapped with a plain ListMapper, so no
            // member filtering applies. The network call runs only if onReadBundleFileError fires.
            new ReadBundleJsonRXTask<>(this.context, new ReadBundleFileCallback<List<FormField>>(callback) {
                @Override
                void onReadBundleFileError() {
                    call.enqueue(new RetrofitCallbak<List<FormField>, List<ApiFormField>>(RetrofitManager.this.retrofit, RetrofitManager.this.userSessionManager, RetrofitManager.this.md5Storage, null, callback, new ListMapper<>(new ApiFormFieldMapper())));
                }
            }, "signup-form.json", type, fieldSignupFormListMapper).start();
        }
    }

    @Override
    public void registerUser(Map<String, Object> fieldSignupFormValues, NetworkCallback<User> callback) {
        this.loginService.registerLocal(fieldSignupFormValues).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ApiUserMapper()));
    }

    @Override
    public void updateUser(String userId, Map<String, Object> params, NetworkCallback<User> callback) {
        // Sends the user id and the parameter map, and maps the returned API user to a model User.
        this.userService.updateUser(userId, params).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ApiUserMapper()));
    }

    @Override
    public void getUpdateUserProfilingForm(final NetworkCallback<List<FormField>> callback) {
        // Fetches the profiling update form and maps each field with ApiFormFieldMapper. It does
        // not check bundle mode.
        this.loginService.getUpdateUserProflingForm().enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ListMapper<>(new ApiFormFieldMapper())));
    }

    @Override
    public void updateUserProfiling(Map<String, Object> fieldSignupFormValues, NetworkCallback<User> callback) {
        this.userService.updateUserProfiling(fieldSignupFormValues).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ApiUserMapper()));
    }

    @Override
    public void getProfilingSubmissionProgression(String identifier, NetworkCallback<Boolean> callback) {
        // Uses the same endpoint as getLastProfilingSubmissionProgressionAppId. Here
        // ApiProfilingProgressionMapper reduces the progression list to a Boolean.
        this.loginService.getProfilingProgressionList(identifier).enqueue(new RetrofitCallbak<Boolean, List<ApiProgression>>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ApiProfilingProgressionMapper()));
    }

    @Override
    public void getLastProfilingSubmissionProgressionAppId(String identifier, NetworkCallback<String> callback) {
        // Uses the same request as the method above, but ApiLastProfilingProgressionAppIdMapper
        // reduces the list to an app id string.
        this.loginService.getProfilingProgressionList(identifier).enqueue(new RetrofitCallbak<String, List<ApiProgression>>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ApiLastProfilingProgressionAppIdMapper()));
    }

    @Override
    public void getProfilingForm(final NetworkCallback<List<Form>> callback, String formLevelId) {
        final DataCallType dataCallType = DataCallType.PROFILING_FORM;
        // PROFILING_FORM is passed to the callback as the DataCallType, but unlike the list calls
        // further down, no stored MD5 is sent with the request.
        this.loginService.getProfilingForm(formLevelId).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback, new ListMapper<>(new ApiFormMapper())));
    }

    @Override
    public void getProfilingFormFieldOptions(String path, Map<String, Object> params, NetworkCallback<List<FormFieldOption>> callback) {
        String baseUrl = this.retrofit.baseUrl().url().toString();// Should end with '/'
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        String url = baseUrl + path;
        // The service receives the complete URL built above and the parameter map as query values
        // for the options request.
        this.loginService.getProfilingFormFieldOptions(url, params).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ListMapper<>(new ApiFormFieldOptionMapper())));
    }

    @Override
    public void autoSubmitProfilingForm(Map<String, Object> formValues, NetworkCallback<ApiMember> callback) {
        Call<ApiMember> call = this.loginService.autoSubmitProfilingForm(formValues);
        // Member values are derived from the submitted form before the request is sent. They
        // replace the cached filter values even if the request later fails.
        this.filterMemberValues = BundleContentFilterUtils.getUserMemberValues(formValues);
        // The raw callback hands the ApiMember entity over unmapped.
        call.enqueue(new RetrofitRawCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback));
    }

    @Override
    public void submitProfilingForm(Map<String, Object> formValues, NetworkCallback<ApiMember> callback) {
        Call<ApiMember> call = this.loginService.submitProfilingForm(formValues);
        // Same as autoSubmitProfilingForm, but on the manual submit endpoint. It also refreshes
        // the member values used to filter bundle content.
        this.filterMemberValues = BundleContentFilterUtils.getUserMemberValues(formValues);
        call.enqueue(new RetrofitRawCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback));
    }

    @Override
    public void updateMemberFields(Map<String, Object> formValues, NetworkCallback<ApiMember> callback) {
        Call<Void> call = this.userService.updateMemberProfile(formValues);
        call.enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, null));
    }

    @Override
    public void submitSignupAndProfilingForm(Map<String, Object> formValues, NetworkCallback<Void> callback) {
        // Passes null instead of md5Storage, and a null mapper for the Void result.
        this.loginService.submitSignupAndProfilingForm(formValues).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, null, null, callback, null));
    }

    @Override
    public void activateVoucher(String voucherCode, NetworkCallback<Void> callback) {
        Map<String, Object> requestBodyMap = new HashMap<>();
        // The request body is the single-entry map {"code": voucherCode}.
        requestBodyMap.put("code", voucherCode);
        this.userService.activateVoucher(requestBodyMap).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, null, null, callback, null));
    }

    @Override
    public void submitLeadSponsors(List<Map<String, Object>> engagementsBodies, NetworkCallback<Void> callback) {
        // The engagement maps are posted exactly as given, with no mapping step.
        this.dataService.postEngagments(engagementsBodies).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, null));
    }

    @Override
    public void getCategoryList(final NetworkCallback<List<Category>> callback, String categoryType) {
        final DataCallType dataCallType = DataCallType.CATEGORIES;
        // The MD5 stored for CATEGORIES goes with the request. The call is built even in bundle
        // mode so the fallback can enqueue it.
        final Call<List<ApiCategory>> call = this.dataService.listCategories(this.md5Storage.getJsonMd5(dataCallType), categoryType);
        if (!this.isBundleModeEnabled) {
            call.enqueue(new RetrofitCallbak<List<Category>, List<ApiCategory>>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback, new ListMapper<>(new ApiCategoryMapper())));
        }
        else {
            Type type = new TypeToken<List<ApiCategory>>() {
            }.getType();
            ApiCategoryMapper apiCategoryMapper = new ApiCategoryMapper();
            // The bundle path filters categories by member values from getFilterMemberValues. The
            // network fallback uses a plain ListMapper, so server results are not filtered here.
            FilteredListMapper<ApiCategory, Category> filteredListMapper = new FilteredListMapper<>(apiCategoryMapper, this.getFilterMemberValues());
            new ReadBundleJsonRXTask<>(this.context, new ReadBundleFileCallback<List<Category>>(callback) {
                @Override
                void onReadBundleFileError() {
                    call.enqueue(new RetrofitCallbak<List<Category>, List<ApiCategory>>(RetrofitManager.this.retrofit, RetrofitManager.this.userSessionManager, RetrofitManager.this.md5Storage, dataCallType, callback, new ListMapper<>(new ApiCategoryMapper())));
                }
            }, "category.json", type, filteredListMapper).start();
        }
    }

    @Override
    public void getMediaList(NetworkCallback<List<Media>> callback, String mediaType) {
        final DataCallType dataCallType = DataCallType.MEDIAS;
        // Sends the stored MEDIAS MD5 with the media type filter and maps each entry with
        // ApiMediaMapper. This list has no bundle path.
        this.dataService.listMedias(this.md5Storage.getJsonMd5(dataCallType), mediaType).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback, new ListMapper<>(new ApiMediaMapper())));
    }

    @Override
    public void getMedia(String mediaId, NetworkCallback<Media> callback) {
        // Fetches a single media by id without a DataCallType.
        this.dataService.getMedia(mediaId).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ApiMediaMapper()));
    }

    @Override
    public void downloadFile(final String url, final File destination, final NetworkCallback<Void> callback) {
        // A download starts only when the destination has a parent directory and a name. Otherwise
        // the method returns without calling the callback at all.
        if (destination != null && destination.getParent() != null && destination.getName() != null) {
            try {
                PRDownloader
                        .download(url, destination.getParent(), destination.getName())
                        .build()
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // Success carries no data. The file is at destination once this
                                // fires.
                                callback.onSuccess(null);
                            }

                            @Override
                            public void onError(com.downloader.Error e) {
                                callback.onError(null);
                                // The server error message is logged when the library supplies an
                                // error object, and " ? " is logged otherwise. The callback always
                                // receives a null error.
                                Timber.w("Download failed for " + url + ", cause = " + ((e != null) ? e.getServerErrorMessage() : " ? "));
                            }
                        });
            }
            catch (Exception e) {
                // Any exception thrown while building or starting the request is reported as an
                // error with a null payload.
                callback.onError(null);
                Timber.e("Could not start download request for failed for %s", url);
            }
        }
    }

    @Override
    public void downloadZip(String zipUrl, File outputDir, NetworkCallback<Void> callback) {
        new DownloadFileAsyncTask(callback, this.dataService, this.baseUrl + zipUrl, outputDir).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void getPost(String postId, NetworkCallback<Post> callback) {
        // Explicit type arguments pair ApiPost with Post for the single-post mapper.
        this.dataService.getPost(postId).enqueue(new RetrofitCallbak<Post, ApiPost>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ApiPostMapper()));
    }

    @Override
    public void getPostList(NetworkCallback<List<Post>> callback, String levelId) {
        final DataCallType dataCallType = DataCallType.POSTS;
        // The call is created with the POSTS MD5 before the mode check so the bundle fallback can
        // reuse it.
        final Call<List<ApiPost>> call = this.dataService.listPosts(this.md5Storage.getJsonMd5(dataCallType), levelId);
        if (!this.isBundleModeEnabled) {
            call.enqueue(new RetrofitCallbak<List<Post>, List<ApiPost>>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback, new ListMapper<>(new ApiPostMapper())));
        }
        else {
            ApiPostMapper apiPostMapper = new ApiPostMapper();
            FilteredListMapper<ApiPost, Post> filteredListMapper = new FilteredListMapper<>(apiPostMapper, this.getFilterMemberValues());
            // ReadFasterJsonFileRXTask reads post.json using the element class ApiPost, not a
            // TypeToken. Results are filtered by member values, while the network fallback is not
            // filtered.
            new ReadFasterJsonFileRXTask<>(this.context, new ReadBundleFileCallback<List<Post>>(callback) {
                @Override
                void onReadBundleFileError() {
                    call.enqueue(new RetrofitCallbak<List<Post>, List<ApiPost>>(RetrofitManager.this.retrofit, RetrofitManager.this.userSessionManager, RetrofitManager.this.md5Storage, dataCallType, callback, new ListMapper<>(new ApiPostMapper())));
                }
            }, "post.json", filteredListMapper, ApiPost.class).start();
        }
    }

    @Override
    public void getQuestionList(NetworkCallback<List<Question>> callback) {
        final DataCallType dataCallType = DataCallType.QUESTIONS;
        // Mapped question list for display. It has no bundle path, unlike getQuestionListSynchro.
        this.dataService.listQuestions(this.md5Storage.getJsonMd5(dataCallType)).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback, new ListMapper<>(new ApiQuestionMapper())));
    }

    @Override
    public void getQuestionListSynchro(final NetworkCallback<List<ApiQuestion>> callback) {
        final DataCallType dataCallType = DataCallType.QUESTIONS;
        // Returns ApiQuestion entities unmapped. The call is built up front for the network branch
        // and for the bundle-file fallback.
        final Call<List<ApiQuestion>> listQuestions = this.dataService.listQuestions(this.md5Storage.getJsonMd5(dataCallType));
        if (!this.isBundleModeEnabled) {
            listQuestions.enqueue(new RetrofitRawCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback));
        }
        else {
            // This local callback wraps the caller's callback. It filters bundle results and
            // decides between fallback and failure.
            NetworkCallback< List<ApiQuestion> > networkCallback = new NetworkCallback< List<ApiQuestion> >() {
                @Override
                public void onSuccess(List<ApiQuestion> data) {
                    List<ApiQuestion> filteredResult = new ArrayList<>();

                    if (data != null) {
                        for (ApiQuestion apiQuestion : data) {
                            // Each question is kept only if shouldKeepContent accepts it for the
                            // current member values. With two of three passing, the caller
                            // receives a list of two.
                            if (BundleContentFilterUtils.shouldKeepContent(apiQuestion, RetrofitManager.this.getFilterMemberValues())) {
                                filteredResult.add(apiQuestion);
                            }
                        }
                        callback.onSuccess(filteredResult);
                    } else {
                        // A null list from the bundle reader is reported as an error with a null
                        // payload, not as an empty success.
                        callback.onError(null);
                    }
                }

                @Override
                public void onError(com.jaldevan.balthazar.android.core.model.error.Error error) {
                    // Only an error whose code equals "ERROR_BUNDLE_FILE", ignoring case, triggers
                    // the network fallback. Its results reach the caller unfiltered. Any other
                    // error, including null, is passed straight through.
                    if (error != null && "ERROR_BUNDLE_FILE".equalsIgnoreCase(error.error())) {
                        listQuestions.enqueue(new RetrofitRawCallbak<>(RetrofitManager.this.retrofit, RetrofitManager.this.userSessionManager, RetrofitManager.this.md5Storage, dataCallType, callback));
                    } else {
                        callback.onError(error);
                    }
                }
            };

            // The mapper is null, so the reader returns raw ApiQuestion objects and the filtering
            // happens in onSuccess above.
            new ReadFasterJsonFileRXTask<>(this.context, networkCallback, "question.json", null, ApiQuestion.class).start();
        }
    }

    @Override
    public void getQuizList(NetworkCallback<List<Quiz>> callback) {
        final DataCallType dataCallType = DataCallType.QUIZZES;
        // A null appId requests quizzes without an application selector.
        final Call<List<ApiQuiz>> call = this.dataService.listQuizzes(this.md5Storage.getJsonMd5(dataCallType), null);
        if (!this.isBundleModeEnabled) {
            call.enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback, new ListMapper<>(new ApiQuizMapper())));
        }
        else {
            ApiQuizMapper apiQuizMapper = new ApiQuizMapper();
            FilteredListMapper<ApiQuiz, Quiz> filteredListMapper = new FilteredListMapper<>(apiQuizMapper, this.getFilterMemberValues());
            // quiz.json is read and filtered through FilteredListMapper. The plain ListMapper is
            // used only if the file cannot be read.
            new ReadFasterJsonFileRXTask<>(this.context, new ReadBundleFileCallback<List<Quiz>>(callback) {
                @Override
                void onReadBundleFileError() {
                    call.enqueue(new RetrofitCallbak<>(RetrofitManager.this.retrofit, RetrofitManager.this.userSessionManager, RetrofitManager.this.md5Storage, dataCallType, callback, new ListMapper<>(new ApiQuizMapper())));
                }
            }, "quiz.json", filteredListMapper, ApiQuiz.class).start();
        }
    }

    @Override
    public void getQuizListSynchro(final NetworkCallback<List<ApiQuiz>> callback, String appId) {
        final DataCallType dataCallType = DataCallType.QUIZZES;
        // The appId is sent only in the network request. The bundle path reads quiz.json without
        // using it.
        final Call<List<ApiQuiz>> call = this.dataService.listQuizzes(this.md5Storage.getJsonMd5(dataCallType), appId);
        if (!this.isBundleModeEnabled) {
            call.enqueue(new RetrofitRawCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback));
        }
        else {
            NetworkCallback< List<ApiQuiz> > networkCallback = new NetworkCallback< List<ApiQuiz> >() {
                @Override
                public void onSuccess(List<ApiQuiz> data) {
                    List<ApiQuiz> filteredResult = new ArrayList<>();

                    if (data != null) {
                        for (ApiQuiz apiQuestion : data) {
                            // Applies the same member-value filter as the question
                            // synchronization, here to ApiQuiz entries.
                            if (BundleContentFilterUtils.shouldKeepContent(apiQuestion, RetrofitManager.this.getFilterMemberValues())) {
                                filteredResult.add(apiQuestion);
                            }
                        }
                        callback.onSuccess(filteredResult);
                    } else {
                        callback.onError(null);
                    }
                }

                @Override
                public void onError(com.jaldevan.balthazar.android.core.model.error.Error error) {
                    // Falls back to the network only for the bundle-file error code. Network
                    // results are not filtered.
                    if (error != null && "ERROR_BUNDLE_FILE".equalsIgnoreCase(error.error())) {
                        call.enqueue(new RetrofitRawCallbak<>(RetrofitManager.this.retrofit, RetrofitManager.this.userSessionManager, RetrofitManager.this.md5Storage, dataCallType, callback));
                    } else {
                        callback.onError(error);
                    }
                }
            };

            // Reads raw ApiQuiz objects with no mapper, and filtering is done by the callback
            // above.
            new ReadFasterJsonFileRXTask<>(this.context, networkCallback, "quiz.json", null, ApiQuiz.class).start();
        }
    }

    @Override
    public void getAppEventsList(NetworkCallback<List<AppEvent>> callback) {
        // Passes no MD5 storage and no DataCallType, so event lists are not tied to the content
        // cache.
        this.dataService.listAppEvents().enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, null, null, callback, new ListMapper<>(new ApiAppEventMapper())));
    }

    @Override
    public void postAppEventsList(List<AppEvent> appEvents, NetworkCallback<Void> callback) {
        ListMapper apiAppEventListMapper = new ListMapper<>(new ApiAppEventInverseMapper());
        // Duplicates are removed before mapping, so each distinct event is posted once. The raw
        // ListMapper type leaves the element types unchecked.
        List<AppEvent> distinctAppEvents = AppEvent.Companion.getDistinctAppEvents(appEvents);
        List apiAppEvents = apiAppEventListMapper.map(distinctAppEvents);
        this.dataService.postAppEvents(apiAppEvents).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, null, null, callback, null));
    }

    @Override
    public void getProgressionList(NetworkCallback<List<Progression>> callback) {
        // In normal mode, the PROGRESSION MD5 is sent and ApiProgressionListMapper maps the
        // result.
        if (!this.isDegradedModeEnabled) {
            final DataCallType dataCallType = DataCallType.PROGRESSION;
            final Call<List<ApiProgression>> call = this.dataService.listProgression(this.md5Storage.getJsonMd5(dataCallType));
            call.enqueue(new RetrofitCallbak<List<Progression>, List<ApiProgression>>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback, new ApiProgressionListMapper()));
        }
        else {// In degraded mode, return an empty list without calling the server
            // In degraded mode, the callback runs synchronously on the calling thread.
            callback.onSuccess(new ArrayList<Progression>());
        }
    }

    @Override
    public void postProgressionList(List<Progression> progressionList, final MultiProgressionCallback callback) {
        // In degraded mode, nothing is sent and no callback method is called.
        if (!this.isDegradedModeEnabled) {
            List<ApiProgression> apiProgressionList = new ArrayList<>();
            if (progressionList != null) {
                ApiProgressionInverseMapper inverseMapper = new ApiProgressionInverseMapper();
                for (Progression progression : progressionList) {
                    // A single Progression can expand into several ApiProgression entries. A null
                    // result is skipped.
                    List<ApiProgression> list = inverseMapper.map(progression);
                    if (list != null) {
                        apiProgressionList.addAll(list);
                    }
                }
            }

            // With no entries to send, the method returns without calling any callback.
            if (!apiProgressionList.isEmpty()) {// Do nothing if list is empty
                this.userSessionManager.getLoggedMemberId();
                // The current app id is read once and applied to every entry whose appId is empty,
                // so each posted entry names an application.
                String currentAppId = userSessionManager.getCurrentAppId();
                for(ApiProgression progress:apiProgressionList){
                    if(TextUtils.isEmpty(progress.appId)){
                        progress.appId = currentAppId;
                    }
                }
                try {
                    CollectionsUtils collectionsUtils = CollectionsUtils.INSTANCE;
                    // The batch size is the smaller of 500 and the configured limit. For example,
                    // 1200 entries with a limit of 500 give batches of 500, 500 and 200, and a
                    // count of 3.
                    List<List<ApiProgression>> apiProgressionsBatchList = collectionsUtils.partition(apiProgressionList, Math.min(MAX_MULTI_PROGRESSIONS_LIMIT, multiProgressionsLimit));
                    this.batchToProcessCount = apiProgressionsBatchList.size();
                    if (!apiProgressionsBatchList.isEmpty()) {
                        // Starts with the first batch. Each later batch is sent only after the
                        // previous one has answered.
                        this.doSendChunckProgression(callback, apiProgressionList, apiProgressionsBatchList, 0);
                    }
                } catch (Exception e) {
                    Timber.e("Could not proceed progressions");
                    // A failure while partitioning or starting is reported once, with an empty
                    // list and a null error.
                    callback.onProgressionBatchError(Collections.<Progression>emptyList(), null);
                }
            }
        }
    }

    /**
     * Sends the batch at chunckIndex, then calls itself from the response callback for the next
     * index. Batches therefore go out one at a time, in order.
     */
    private void doSendChunckProgression(final MultiProgressionCallback callback, final List<ApiProgression> apiProgressionList, final List<List<ApiProgression>> apiProgressionsBatchList, final int chunckIndex) {
        if (chunckIndex > apiProgressionList.size() - 1) {
            return;
        }

        try {
            final List<ApiProgression> chunckProgressionsList = apiProgressionsBatchList.get(chunckIndex);
            // Uses no MD5 storage, no DataCallType and no mapper, because the response body is
            // Void.
            this.dataService.postProgressionList(chunckProgressionsList).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, null, null, new NetworkCallback<Void>() {

                @Override
                public void onSuccess(Void data) {
                    // Reports the progressions of this batch, converted back to model objects,
                    // before updating the counter.
                    callback.onProgressionBatchSuccess(toProgressionList(chunckProgressionsList));
                    batchToProcessCount--;
                    // When the counter reaches zero, onAllProgressionsProcessed fires once. With 3
                    // batches, that happens after the third response.
                    if (batchToProcessCount == 0) {
                        callback.onAllProgressionsProcessed();
                    }
                    else {
                        doSendChunckProgression(callback, apiProgressionList, apiProgressionsBatchList, chunckIndex + 1);
                    }
                }

                @Override
                public void onError(com.jaldevan.balthazar.android.core.model.error.Error error) {
                    // A failed batch is reported with its progressions and the error. The counter
                    // still decreases and the next batch is still sent, so one failure does not
                    // stop the run.
                    callback.onProgressionBatchError(toProgressionList(chunckProgressionsList), error);
                    batchToProcessCount--;
                    if (batchToProcessCount == 0) {
                        callback.onAllProgressionsProcessed();
                    }
                    else {
                        doSendChunckProgression(callback, apiProgressionList, apiProgressionsBatchList, chunckIndex + 1);
                    }
                }

            }, null));
        } catch (Exception e) {
            Timber.e("Could not proceed progressions");
            // An exception while picking or enqueuing a batch is reported with an empty list and a
            // null error. No further batch is sent.
            callback.onProgressionBatchError(Collections.<Progression>emptyList(), null);
        }
    }

    private List<Progression> toProgressionList(List<ApiProgression> apiProgressions) {
        // Converts API entries back to model progressions for the batch callbacks.
        ApiProgressionListMapper mapper = new ApiProgressionListMapper();
        return mapper.map(apiProgressions);
    }

    @Override
    public void getSponsorList(NetworkCallback<List<Sponsor>> callback) {
        final DataCallType dataCallType = DataCallType.SPONSORS;
        // Sends the stored SPONSORS MD5 and maps each sponsor with ApiSponsorMapper.
        this.dataService.listSponsors(this.md5Storage.getJsonMd5(dataCallType)).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback, new ListMapper<>(new ApiSponsorMapper())));
    }

    @Override
    public void getSponsor(NetworkCallback<Sponsor> callback, String sponsorId) {
        final DataCallType dataCallType = DataCallType.SPONSOR;
        // Uses its own SPONSOR DataCallType, so the stored MD5 is shared across all sponsor ids.
        this.dataService.getSponsor(sponsorId, this.md5Storage.getJsonMd5(dataCallType)).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback, new ApiSponsorMapper()));
    }

    @Override
    public void getMyFuture(NetworkCallback<ApiMyFuture> callback) {
        // Returns the raw ApiMyFuture entity without a mapper.
        this.dataService.getMyFuture().enqueue(new RetrofitRawCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback));
    }

    @Override
    public void getEventList(NetworkCallback<List<Event>> callback) {
        final DataCallType dataCallType = DataCallType.EVENTS;
        // Sends the stored EVENTS MD5 and maps each entry with ApiEventMapper.
        this.dataService.listEvents(this.md5Storage.getJsonMd5(dataCallType)).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback, new ListMapper<>(new ApiEventMapper())));
    }

    @Override
    public void getEvent(NetworkCallback<Event> callback, String eventId) {
        this.dataService.getEvent(eventId).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ApiEventMapper()));
    }

    @Override
    public void getApplicationList(final NetworkCallback<List<ApplicationDescription>> callback) {
        final DataCallType dataCallType = DataCallType.APPS_CATALOG;
        final Call<List<ApiApplicationDescription>> call = this.dataService.listApplications(this.md5Storage.getJsonMd5(dataCallType));
        if (!this.isBundleModeEnabled) {
            // The application catalog is not filtered by member values in either path.
            call.enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback, new ListMapper<>(new ApiApplicationDescriptionMapper())));
        }
        else {
            Type type = new TypeToken<List<ApiApplicationDescription>>() {
            }.getType();
            ListMapper<ApiApplicationDescription, ApplicationDescription> apiListMapper = new ListMapper<>(new ApiApplicationDescriptionMapper());
            new ReadBundleJsonRXTask<>(this.context, new ReadBundleFileCallback<List<ApplicationDescription>>(callback) {
                @Override
                void onReadBundleFileError() {
                    call.enqueue(new RetrofitCallbak<>(RetrofitManager.this.retrofit, RetrofitManager.this.userSessionManager, RetrofitManager.this.md5Storage, dataCallType, callback, new ListMapper<>(new ApiApplicationDescriptionMapper())));

                }
            }, "catalogapp.json", type, apiListMapper).start();
        }
    }

    @Override
    public void getMember(String linkedMemberId, NetworkCallback<ApiMember> callback) {
        // An empty or null id is reported synchronously as an error with a null payload, without
        // any request.
        if (TextUtils.isEmpty(linkedMemberId)) {
            callback.onError(null);
            return;
        }
        this.userService.getMember(linkedMemberId).enqueue(new RetrofitRawCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback));
    }

    @Override
    public void getUser(String userId, NetworkCallback<User> callback) {
        // The same empty-id guard as getMember, before fetching and mapping the user.
        if (TextUtils.isEmpty(userId)) {
            callback.onError(null);
            return;
        }
        this.userService.getUser(userId).enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ApiUserMapper()));
    }

    @Override
    public void getCoachingObjectiveList(NetworkCallback<List<CoachingObjective>> callback) {
        // Objectives are fetched without MD5 storage.
        this.userService.listObjectives().enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, null, null, callback, new ListMapper<>(new ApiCoachingObjectiveMapper())));
    }

    @Override
    public void getUserProfile(NetworkCallback<UserProfile> callback) {
        // The profile fields are mapped into a single UserProfile by ApiProfileFieldListMapper.
        this.userService.getProfile().enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ApiProfileFieldListMapper()));
    }

    @Override
    public void storeContentCache(String eTag, DataCallType dataCallType) {
        // A null type is ignored. Otherwise the eTag becomes the MD5 that the next request for
        // that type sends.
        if (dataCallType != null) {
            this.md5Storage.storeJsonMd5(dataCallType, eTag);
        }
    }

    @Override
    public void discardContentCache() {
        // Removes the stored value for every DataCallType constant.
        DataCallType[] dataCallTypes = DataCallType.values();
        for (DataCallType type : dataCallTypes) {
            this.md5Storage.deleteJsonMd5(type);
        }
    }

    @Override
    public void getPodcast(NetworkCallback<List<Podcast>> callback) {
        DataCallType type = DataCallType.PODCAST;
        // Sends the PODCAST MD5 and maps the whole list with ApiPodcastListMapper.
        this.dataService.podcasts(this.md5Storage.getJsonMd5(type))
                .enqueue(new RetrofitCallbak<List<Podcast>, List<ApiPodcast>>(this.retrofit, this.userSessionManager, this.md5Storage, type, callback, new ApiPodcastListMapper()));
    }

    @Override
    public void addPodcast(PodcastToSynchonize podcast, Callback<ApiPodcast> callback) {
        ApiPodcast apiPodcast = new ApiPodcastToSynchronizeInverseMapper().map(podcast);
        // The caller's Retrofit Callback receives the raw response, with no RetrofitCallbak
        // wrapper or mapping.
        this.dataService.postPodcast(apiPodcast)
                .enqueue(callback);
    }

    @Override
    public void removePodcast(PodcastToSynchonize podcast, Callback<Void> callback) {
        // Deletes by the podcast's id. The caller's Retrofit Callback gets the Void response
        // directly.
        this.dataService.deletePodcast(podcast.id())
                .enqueue(callback);
    }

    @Override
    public void getCoachingStats(NetworkCallback<List<CoachingDayStats>> callback) {
        // Coaching statistics are fetched without MD5 storage and mapped per day by
        // ApiCoachingStatsListMapper.
        this.dataService.getCoachingStats()
                .enqueue(new RetrofitCallbak<List<CoachingDayStats>, List<ApiCoachingStats>>(this.retrofit, this.userSessionManager, null, null, callback, new ApiCoachingStatsListMapper()));
    }

    @Override
    public void postCoachingStats(CoachingDayStats coachingStats, NetworkCallback<Void> callback) {
        // The model stats are mapped to the API entity before posting.
        ApiCoachingStats apiCoachingStats = new ApiCoachingStatsInverseMapper().map(coachingStats);
        this.dataService.postCoachingStats(apiCoachingStats)
                .enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, null, null, callback, null));
    }

    @Override
    public void getFavorite(NetworkCallback<List<Favorite>> callback) {
        final DataCallType dataCallType = DataCallType.FAVORITE;
        // Sends the FAVORITE MD5 and maps the list with ApiFavoriteListMapper.
        this.dataService.getFavorites(this.md5Storage.getJsonMd5(dataCallType))
                .enqueue(new RetrofitCallbak<List<Favorite>, List<ApiFavorite>>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback, new ApiFavoriteListMapper()));
    }

    @Override
    public void addFavorite(FavoriteToSynchronize favorite, Callback<ApiFavorite> callback) {
        // Like addPodcast, the caller's Retrofit Callback receives the raw ApiFavorite response.
        ApiFavorite apiFavorite = new ApiFavoriteToSynchronizeInverseMapper().map(favorite);
        this.dataService.postFavorite(apiFavorite)
                .enqueue(callback);
    }

    @Override
    public void removeFavorite(FavoriteToSynchronize favorite, Callback<Void> callback) {
        // Deletes by the favorite's id and passes the Void response to the caller's callback
        // unchanged.
        this.dataService.deleteFavorite(favorite.id())
                .enqueue(callback);
    }

    @Override
    public void getJobs(NetworkCallback<List<Job>> callback) {
        final DataCallType dataCallType = DataCallType.JOBS;
        // The call carries the JOBS MD5 and is reused by the bundle fallback.
        final Call<List<ApiJob>> call = this.dataService.getJobs(this.md5Storage.getJsonMd5(dataCallType));
        if (!this.isBundleModeEnabled) {
            call.enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, dataCallType, callback, new ApiJobListMapper()));
        }
        else {
            ApiJobMapper apiJobMapper = new ApiJobMapper();
            FilteredListMapper<ApiJob, Job> filteredListMapper = new FilteredListMapper<>(apiJobMapper, this.getFilterMemberValues());
            // job.json results are filtered by member values. Network results go through
            // ApiJobListMapper unfiltered.
            new ReadFasterJsonFileRXTask<>(this.context, new ReadBundleFileCallback<List<Job>>(callback) {
                @Override
                void onReadBundleFileError() {
                    call.enqueue(new RetrofitCallbak<>(RetrofitManager.this.retrofit, RetrofitManager.this.userSessionManager, RetrofitManager.this.md5Storage, dataCallType, callback, new ApiJobListMapper()));
                }
            }, "job.json", filteredListMapper, ApiJob.class).start();
        }
    }

    @Override
    public void getLibraryTree(NetworkCallback<LibraryBox> callback) {
        // The library tree is decoded with the custom ApiLibraryBox deserializer registered in
        // createRetrofitClient, then mapped by ApiLibraryBoxMapper.
        this.dataService.getLibraryTree().enqueue(new RetrofitCallbak<LibraryBox, ApiLibraryBox>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ApiLibraryBoxMapper()));
    }

    @Override
    public void getFreeLibrary(NetworkCallback<LibraryBox> callback) {
        // The free library uses the same entity and mapper as the full tree.
        this.dataService.getFreeLibrary().enqueue(new RetrofitCallbak<LibraryBox, ApiLibraryBox>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ApiLibraryBoxMapper()));
    }

    @Override
    public void getLibraryBooksByScore(NetworkCallback<List<LibraryBook>> callback) {
        // Books are mapped one by one with ApiLibraryBookMapper.
        this.dataService.getLibraryBooksByScore().enqueue(new RetrofitCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback, new ListMapper<>(new ApiLibraryBookMapper())));
    }

    @Override
    public void getRanking(NetworkCallback<ApiRanking> callback) {
        // Returns the raw ApiRanking entity.
        this.dataService.getRanking().enqueue(new RetrofitRawCallbak<>(this.retrofit, this.userSessionManager, this.md5Storage, null, callback));
    }

    @Override
    public void invalidate(DataCallType dataCallType) {
        // Drops the stored MD5 for one type only. The other types keep theirs.
        this.md5Storage.deleteJsonMd5(dataCallType);
    }

    @Override
    public void setBundleMode(boolean isEnabled, String bundleApiVersion) {
        // The flag is read each time a list method runs, so the change applies only to calls made
        // afterwards.
        this.isBundleModeEnabled = isEnabled;
        // The bundle API version goes to the API-key interceptor for later requests.
        this.apiKeyInterceptor.setBundleModeBaseUrl(bundleApiVersion);
    }

    @Override
    public boolean isDegradedModeEnabled() {
        return this.isDegradedModeEnabled;
    }

    @Override
    public void setDegradedModeEnabled(boolean isDegradedModeEnabled) {
        // Read by getProgressionList and postProgressionList at call time.
        this.isDegradedModeEnabled = isDegradedModeEnabled;
    }

    @Override
    public void clearFilterMemberValues() {
        // Clears the cache, so the next getFilterMemberValues rebuilds the values from the
        // session.
        this.filterMemberValues = null;
    }

    /**
     * Lazily builds the member values from the user session on first use. They stay cached until
     * cleared or replaced by a profiling submission.
     */
    private Map<String, List<String>> getFilterMemberValues() {
        if (this.filterMemberValues == null) {
            this.filterMemberValues = BundleContentFilterUtils.getUserMemberValues(this.userSessionManager);
        }
        return this.filterMemberValues;
    }

    @Override
    public void setApplicationIdAndVersion(String applicationPackageId, String applicationName, String version, String versionCode) {
        // The user-agent interceptor reads these values for every later Retrofit request.
        this.userAgentInterceptor.setAppNameAndVersion(applicationPackageId, applicationName, version, versionCode);
    }

    @Override
    public void onAppConfigurationChanged(AppConfigurations appConfigurations) {
        // Null configurations and limits of zero or below are ignored. Values above 500 are stored
        // but capped in postProgressionList, so 800 gives batches of 500 and 100 gives batches of
        // 100.
        if (appConfigurations != null && appConfigurations.multiProgressionLimit() > 0) {
            this.multiProgressionsLimit = appConfigurations.multiProgressionLimit();
        }
    }


}
