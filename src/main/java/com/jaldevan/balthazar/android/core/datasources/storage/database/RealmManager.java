/*
 * Keeps the app's per-user learning data in Realm, together with queues of local changes still
 * waiting to be sent to a server. The data covers content progressions and their key/value rows,
 * podcasts, favorites, forms, local notifications, coaching day statistics, media-to-app links and
 * quiz retry modes. Each Realm-backed method opens the default Realm instance, runs a query or one
 * write transaction, maps between Realm objects and domain models through the mapper classes, and
 * closes the instance at the end of its normal path. Rows are scoped to the logged user through
 * the userId or member id read from the shared UserSessionManager. Many writes are then repeated
 * on DBDynamicContentManager outside the Realm try block, so that copy runs even when the Realm
 * step fails, and some reads come only from that manager. Most failures are caught and logged with
 * Timber, so callers get an empty list, null, false or no effect instead of an exception.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiFavorite;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPodcast;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmCoachingDayStats;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmCoachingDayStatsToSynchronize;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmFavorite;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmFavoriteToSynchronize;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmFormToSynchronize;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmLocalNotification;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmMedia;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmPodcast;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmPodcastToSynchronize;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmProgression;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmProgressionToSynchronize;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmProgressionValue;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmQuizRetry;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmSponsorToSynchronize;
import com.jaldevan.balthazar.android.core.datasources.storage.database.mappers.RealmCoachingStatMapper;
import com.jaldevan.balthazar.android.core.datasources.storage.database.mappers.RealmCoachingStatMapperInverse;
import com.jaldevan.balthazar.android.core.datasources.storage.database.mappers.RealmFavoriteMapper;
import com.jaldevan.balthazar.android.core.datasources.storage.database.mappers.RealmFavoriteMapperInverse;
import com.jaldevan.balthazar.android.core.datasources.storage.database.mappers.RealmFavoriteToSynchronizeMapper;
import com.jaldevan.balthazar.android.core.datasources.storage.database.mappers.RealmFormToSynchronizeInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.storage.database.mappers.RealmFormToSynchronizeMapper;
import com.jaldevan.balthazar.android.core.datasources.storage.database.mappers.RealmPodcastMapper;
import com.jaldevan.balthazar.android.core.datasources.storage.database.mappers.RealmPodcastMapperInverse;
import com.jaldevan.balthazar.android.core.datasources.storage.database.mappers.RealmPodcastToSynchronizeMapper;
import com.jaldevan.balthazar.android.core.datasources.storage.database.mappers.RealmProgressionMapper;
import com.jaldevan.balthazar.android.core.datasources.storage.database.mappers.RealmProgressionMapperInverse;
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBDynamicContentManager;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.core.model.content.favorite.FavoriteToSynchronize;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;
import com.jaldevan.balthazar.android.core.model.content.podcast.PodcastToSynchonize;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorAppointmentLeadProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizRetryMode;
import com.jaldevan.balthazar.android.core.model.form.FormToSynchronize;
import com.jaldevan.balthazar.android.core.model.form.FormType;
import com.jaldevan.balthazar.android.core.model.notifications.LocalNotification;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorAppointmentDate;
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.ContentManagerUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RealmManager implements IDynamicContentManager {

    public static final String TAG = "RealmManager";
    public static final boolean DEBUG = false;

    public static final int REALM_DATABASE_SCHEMA_VERSION = 7;

    public static final String REALM_DATABASE_NAME = "balthazar.realm";

    /**
     * The single shared manager. It is volatile so that the null check in getInstance, made
     * without the lock, sees the write done under the lock by another thread.
     */
    private static volatile RealmManager instance;

    /**
     * Both collaborators are set once, by the first getInstance call, and never replaced
     * afterwards.
     */
    private UserSessionManager userSessionManager;
    private DBDynamicContentManager databaseManagerV2;

    private RealmManager() {}

    /**
     * Double-checked lazy singleton. The arguments are used only by the call that creates the
     * instance, and later calls return that instance and ignore what they pass. The second null
     * check inside the synchronized block stops two threads that both saw null from each building
     * an instance.
     */
    public static RealmManager getInstance(UserSessionManager userSessionManager, DBDynamicContentManager databaseManagerV2) {
        if (instance == null) {
            synchronized (RealmManager.class) {
                if (instance == null) {
                    instance = new RealmManager();
                    instance.userSessionManager = userSessionManager;
                    instance.databaseManagerV2 = databaseManagerV2;
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when there is no session manager or no logged user. Queries that pass this
     * value to equalTo("userId", …) then match rows whose userId is null, which the isNull
     * branches already include, so such a call sees only rows with no owner.
     */
    private String getLoggedUserId() {
        if (userSessionManager != null) {
            User loggedUser = userSessionManager.getLoggedUser();
            if (loggedUser != null) {
                return loggedUser.id();
            }
        }
        return null;
    }

    /**
     * Unlike getLoggedUserId, this has no null guard, so it needs the session manager to be set.
     * The member id scopes the form, coaching stat and quiz retry queries, and progressions use
     * the user id instead.
     */
    private String getLoggedMemberId() {
        return userSessionManager.getLoggedMemberId();
    }


    /**
     * App events are not kept in Realm. This method and the next three pass straight through to
     * the DBDynamicContentManager.
     */
    @Override
    public void storeAppEvents(final List<AppEvent> appEventList) {
        databaseManagerV2.storeAppsEvents(appEventList);
    }

    @Override
    public void addAppEventsToSynchronize(List<AppEvent> appEventList) {
        databaseManagerV2.addAppEvents(appEventList);
    }

    @Override
    public Map<Long, AppEvent> getAppEventsToSynchronize() {
        return databaseManagerV2.getAppEventsToSynchronize();
    }

    @Override
    public void deleteAppEventsToSynchronize(List<Long> timeStamps) {
        databaseManagerV2.onAppEventsSynchronized(timeStamps);
    }

    /**
     * Replaces every progression of the logged user, and every progression with no user, with the
     * given list, all in one transaction. The progressions and their value rows are deleted before
     * anything is inserted, so the new rows are never caught by those deletes. An exception
     * anywhere, including a null list, skips the commit and is only logged.
     */
    @Override
    public void storeProgression(final List<Progression> progressionList) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.where(RealmProgression.class).beginGroup().equalTo("userId", getLoggedUserId()).or().isNull("userId").endGroup().findAll().deleteAllFromRealm();
            realm.where(RealmProgressionValue.class).beginGroup().equalTo("userId", getLoggedUserId()).or().isNull("userId").endGroup().findAll().deleteAllFromRealm();

            // The inverse mapper splits each Progression into the Realm object and a separate list
            // of its value rows. createOrUpdateRealmProgression then copies those value rows into
            // the Realm and stamps the user id on the object before it is written.
            Mapper<Progression, Pair<RealmProgression, List<RealmProgressionValue>>> realmProgressionMapper = new RealmProgressionMapperInverse();
            for (int i = 0, progressionListSize = progressionList.size(); i < progressionListSize; i++) {
                Progression progression = progressionList.get(i);
                Pair<RealmProgression, List<RealmProgressionValue>> realmProgressionRealmList = realmProgressionMapper.map(progression);
                RealmProgression realmProgression = createOrUpdateRealmProgression(realm, realmProgressionRealmList.first, realmProgressionRealmList.second);
                realm.insertOrUpdate(realmProgression);
            }
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            Timber.e("Could not storeProgression");
        }
    }

    /**
     * Full replacement of the podcast table, which is not filtered by user. Every RealmPodcast row
     * is deleted, then each mapped podcast is written. Podcasts the mapper turns into null are
     * skipped. The podcast sync queue is left untouched.
     */
    @Override
    public void storeProdcast(List<Podcast> podcastList) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            realm.delete(RealmPodcast.class);

            RealmPodcastMapperInverse realmPodcastMapper = new RealmPodcastMapperInverse();
            for (Podcast podcast : podcastList) {
                RealmPodcast realmPodcast = realmPodcastMapper.map(podcast);
                if (realmPodcast != null){
                    createOrUpdateRealmPodcast(realm, realmPodcast);
                }
            }
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            Timber.e("Could not storePodcast");
        }
    }

    /**
     * Replaces all stored favorites in one transaction, skipping any entry the mapper turns into
     * null. The same list is then handed to DBDynamicContentManager outside the try block, so that
     * store runs even if the Realm write threw.
     */
    @Override
    public void storeFavorite(List<Favorite> favoriteList) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            realm.delete(RealmFavorite.class);

            RealmFavoriteMapperInverse realmFavoriteMapper = new RealmFavoriteMapperInverse();
            for (Favorite favorite : favoriteList) {
                RealmFavorite realmFavorite = realmFavoriteMapper.map(favorite);
                if (realmFavorite != null){
                    createOrUpdateRealmFavorite(realm, realmFavorite);
                }
            }
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            Timber.e("Could not storeFavorite");
        }
        databaseManagerV2.storeFavorites(favoriteList);
    }

    /**
     * Writes the favorite with insertOrUpdate, which replaces any stored object with the same
     * primary key when the class has one. It must be called inside an open transaction, and it
     * returns its argument unchanged.
     */
    private RealmFavorite createOrUpdateRealmFavorite(final Realm realm, final RealmFavorite realmFavorite) {
        realm.insertOrUpdate(realmFavorite);
        return realmFavorite;
    }

    @Override
    public List<Progression> getProgressionForContext(ContentChild contentChild) {
        List<Progression> progressionList = new ArrayList<>();
        if (contentChild != null) {
            try {
                Realm realm = Realm.getDefaultInstance();
                RealmResults<RealmProgression> realmProgressionList = realm.where(RealmProgression.class)
                        .beginGroup()
                        .equalTo("userId", getLoggedUserId()).or()
                        .isNull("userId")
                        .endGroup()
                        .equalTo("contextId", contentChild.id())
                        .equalTo("contextModel", contentChild.type().apiValue())
                        .findAll();
                Mapper<RealmProgression, Progression> realmProgressionMapper = new RealmProgressionMapper();
                for (RealmProgression realmProgression : realmProgressionList) {
                    Progression progresssion = realmProgressionMapper.map(realmProgression);
                    progressionList.add(progresssion);
                }
                realm.close();
            } catch (Exception e) {
                Timber.e("Could not getRealmCoachingStat ", e);
            }
        }
        return progressionList;
    }

    /**
     * Deletes every progression of the user, or with no user, whose content id and content type
     * match the content argument. The list is only checked against null, and a null list skips the
     * whole deletion. The context argument takes no part in the query.
     */
    private void deleteQuestionProgressionForContent(List<String> questionIdList, ContentChild context, ContentChild content) {
        if (questionIdList != null){
            try {
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                realm.where(RealmProgression.class).beginGroup()
                        .equalTo("userId", getLoggedUserId()).or()
                        .isNull("userId")
                        .endGroup()
                        .equalTo("contentId", content.id())
                        .equalTo("contentType", content.type().apiValue())
                        .findAll().deleteAllFromRealm();
                realm.commitTransaction();
                realm.close();
            } catch (Exception e) {
                Timber.e("Could not deleteQuestionProgressionForContent ", e);;
            }
        }
    }

    @Override
    public List<Progression> getProgressionsForParentsOrContext(List<String> parentContentIdList, ContentChild contentChild) {
        List<Progression> progressionList = new ArrayList<>();
        if (parentContentIdList != null){
            try {
                Realm realm = Realm.getDefaultInstance();

                RealmResults<RealmProgression> realmProgressionList = findProgressionsForParentsOrContext(parentContentIdList, contentChild, realm);
                Mapper<RealmProgression, Progression> realmProgressionMapper = new RealmProgressionMapper();
                for (RealmProgression realmProgression : realmProgressionList) {
                    Progression progresssion = realmProgressionMapper.map(realmProgression);
                    progressionList.add(progresssion);
                }
                realm.close();
            } catch (Exception e) {
                Timber.e("Could not getProgressionsForParentsOrContext ", e);
            }
        }
        return progressionList;
    }

    /**
     * Builds the filter: user id or no user, AND (context id with context model OR parentId in the
     * list). For example, parents ["a","b"] and context c1 return rows under context c1 plus rows
     * whose parentId is "a" or "b", whatever their context is.
     */
    private RealmResults<RealmProgression> findProgressionsForParentsOrContext(List<String> parentContentIdList, ContentChild contentChild, Realm realm) {
        return realm.where(RealmProgression.class)
                .beginGroup()
                    .equalTo("userId", getLoggedUserId()).or().isNull("userId")
                .endGroup()
                .beginGroup()
                        .beginGroup()
                            .equalTo("contextId", contentChild.id()).equalTo("contextModel", contentChild.type().apiValue())
                        .endGroup()
                        .or()
                        .in("parentId", parentContentIdList.toArray(new String[0]))
                .endGroup()
                .findAll();
    }

    @Override
    public Progression getProgressionForContentType(ContentChild content, @Nullable ContentChild context, ContentType contentType) {
        Progression progression = null;
        if (content != null) {
            try {
                Realm realm = Realm.getDefaultInstance();
                RealmQuery<RealmProgression> query = realm.where(RealmProgression.class)
                        .beginGroup()
                        .equalTo("userId", getLoggedUserId()).or()
                        .isNull("userId")
                        .endGroup()
                        .equalTo("contentId", content.id())
                        .equalTo("contentModel", content.type().apiValue());
                if (context != null){
                    query.equalTo("contextId", context.id());
                }
                query.equalTo("contentType", contentType.apiValue());
                RealmProgression realmProgression = query.findFirst();
                Mapper<RealmProgression, Progression> realmProgressionMapper = new RealmProgressionMapper();
                progression = realmProgressionMapper.map(realmProgression);
                realm.close();
            } catch (Exception e) {
                Timber.e("Could not getRealmCoachingStat ", e);
            }
        }

        return progression;
    }

    @Override
    public Progression getProgressionForContent(ContentChild content, ContentChild context) {
        Progression progression = null;
        if (content != null) {
            try {
                Realm realm = Realm.getDefaultInstance();
                RealmQuery<RealmProgression> query = realm.where(RealmProgression.class)
                        .beginGroup()
                        .equalTo("userId", getLoggedUserId()).or()
                        .isNull("userId")
                        .endGroup()
                        .equalTo("contentId", content.id())
                        .equalTo("contentModel", content.type().apiValue());
                if (context != null){
                    query.equalTo("contextId", context.id()).equalTo("contextModel", context.type().apiValue());
                }

                RealmProgression realmProgression = query.findFirst();
                Mapper<RealmProgression, Progression> realmProgressionMapper = new RealmProgressionMapper();
                progression = realmProgressionMapper.map(realmProgression);
                realm.close();
            } catch (Exception e) {
                Timber.e("Could not getProgressionForContent ", e);
            }
        }

        return progression;
    }

    @Override
    public Progression getProgressionForContentAndContextOrParent(ContentChild content, ContentChild context, ContentChild parent) {
        Progression progression = null;
        if (content != null) {
            try {
                Realm realm = Realm.getDefaultInstance();
                RealmQuery<RealmProgression> query = realm.where(RealmProgression.class)
                        .beginGroup()
                        .equalTo("userId", getLoggedUserId()).or()
                        .isNull("userId")
                        .endGroup()
                        .equalTo("contentId", content.id())
                        .equalTo("contentModel", content.type().apiValue());
                if (context != null || parent != null){
                    query.beginGroup();
                    if (context != null) {
                        query.beginGroup().equalTo("contextId", context.id()).equalTo("contextModel", context.type().apiValue()).endGroup();
                    }
                    if (parent != null) {
                        query.or().beginGroup().equalTo("parentId", parent.id()).equalTo("parentModel", parent.type().apiValue()).endGroup();
                    }
                    query.endGroup();
                }

                RealmProgression realmProgression = query.findFirst();
                Mapper<RealmProgression, Progression> realmProgressionMapper = new RealmProgressionMapper();
                progression = realmProgressionMapper.map(realmProgression);
                realm.close();
            } catch (Exception e) {
                Timber.e("Could not getProgressionForContentAndContextOrParent ", e);
            }
        }

        return progression;
    }

    @Override
    public Map<String, List<Progression>> getAllProgressionsForContentType(ContentType contentType) {
        Map<String, List<Progression>> progressionMap = new HashMap<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<RealmProgression> query = realm.where(RealmProgression.class)
                .beginGroup()
                .equalTo("userId", getLoggedUserId()).or()
                .isNull("userId")
                .endGroup()
                .equalTo("contentType", contentType.apiValue());
            if (query.count() > 0){
                RealmResults<RealmProgression> realmProgressionList = query.findAll();
                Mapper<RealmProgression, Progression> realmProgressionMapper = new RealmProgressionMapper();
                for (RealmProgression realmProgression :
                        realmProgressionList) {
                    Progression progression = realmProgressionMapper.map(realmProgression);
                    if (progression.context() != null) {
                        if (!progressionMap.containsKey(progression.context().id())) {
                            progressionMap.put(progression.context().id(), new ArrayList<Progression>());
                        }
                        progressionMap.get(progression.context().id()).add(progression);
                    }
                }
            }
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not getRealmCoachingStat ");
        }

        return progressionMap;
    }

    @Override
    public Map<String, List<Progression>> getAllProgressionsForContentTypeByContentId(ContentType contentType) {
        Map<String, List<Progression>> progressionMap = new HashMap<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<RealmProgression> query = realm.where(RealmProgression.class)
                    .beginGroup()
                    .equalTo("userId", getLoggedUserId()).or()
                    .isNull("userId")
                    .endGroup()
                    .equalTo("contentType", contentType.apiValue());
            if (query.count() > 0){
                RealmResults<RealmProgression> realmProgressionList = query.findAll();
                Mapper<RealmProgression, Progression> realmProgressionMapper = new RealmProgressionMapper();
                for (RealmProgression realmProgression :
                        realmProgressionList) {
                    Progression progression = realmProgressionMapper.map(realmProgression);
                    if (progression.content() != null) {
                        if (!progressionMap.containsKey(progression.content().id())) {
                            progressionMap.put(progression.content().id(), new ArrayList<Progression>());
                        }
                        progressionMap.get(progression.content().id()).add(progression);
                    }
                }
            }
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not getRealmCoachingStat ");
        }

        return progressionMap;
    }

    @Override
    public Map<String, List<Progression>> getAllProgressionsForContentModel(String contentModel) {
        Map<String, List<Progression>> progressionMap = new HashMap<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<RealmProgression> query = realm.where(RealmProgression.class)
                    .beginGroup()
                    .equalTo("userId", getLoggedUserId()).or()
                    .isNull("userId")
                    .endGroup()
                    .equalTo("contentModel", contentModel);
            if (query.count() > 0){
                RealmResults<RealmProgression> realmProgressionList = query.findAll();
                Mapper<RealmProgression, Progression> realmProgressionMapper = new RealmProgressionMapper();
                for (RealmProgression realmProgression :
                        realmProgressionList) {
                    Progression progression = realmProgressionMapper.map(realmProgression);
                    if (progression.context() != null) {
                        if (!progressionMap.containsKey(progression.context().id())) {
                            progressionMap.put(progression.context().id(), new ArrayList<Progression>());
                        }
                        progressionMap.get(progression.context().id()).add(progression);
                    }
                }
            }
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not getRealmCoachingStat ");
        }

        return progressionMap;
    }

    @Override
    public Map<String, List<Progression>> getAllProgressionsForContentTypeWithKeyValue(ContentType progressionContentType, String referenceId) {
        Map<String, List<Progression>> progressionMap = new HashMap<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<RealmProgression> query = realm.where(RealmProgression.class)
                .beginGroup()
                .equalTo("userId", getLoggedUserId()).or()
                .isNull("userId")
                .endGroup()
                .equalTo("contentType", progressionContentType.apiValue())
                .contains("values.key", referenceId);
            if (query.count() > 0){
                RealmResults<RealmProgression> realmProgressionList = query.findAll();
                Mapper<RealmProgression, Progression> realmProgressionMapper = new RealmProgressionMapper();
                for (RealmProgression realmProgression :
                        realmProgressionList) {
                    Progression progression = realmProgressionMapper.map(realmProgression);
                    if (progression.context() != null) {
                        if (!progressionMap.containsKey(progression.context().id())) {
                            progressionMap.put(progression.context().id(), new ArrayList<Progression>());
                        }
                        progressionMap.get(progression.context().id()).add(progression);
                    }
                }
            }
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not getRealmCoachingStat ", e);
        }

        return progressionMap;
    }

    @Override
    public Progression setNewChapterProgression(String appId, ContentChild context, ContentChild course, ChapterCheckProgressionStatus status) {
        Progression progression = null;
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmProgression realmProgression = getRealmProgression(context, course, ChapterCheckProgression.CONTENT_TYPE);
            RealmProgressionMapper realmProgressionMapper = new RealmProgressionMapper();
            progression = realmProgressionMapper.map(realmProgression);

            progression = ContentManagerUtils.setNewChapterCheckProgression(this, appId, context, course, status, progression);
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not set Progression ", e);
        }

        return progression;
    }

    @Override
    public Progression setNewQuestionProgression(String appId, ContentChild course, ContentChild quiz, ContentChild question, QuestionProgressionStatus status, List<Integer> selectedAnswers) {
        Progression progression = null;
        try {
            Realm realm = Realm.getDefaultInstance();

            deleteQuestionProgressionForContent(Collections.singletonList(course.id()), quiz, course);

            progression = ContentManagerUtils.setNewQuestionProgression(this, appId, course, quiz, question, status, selectedAnswers, null);
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not set Progression ", e);
        }

        return progression;
    }

    @Override
    public Progression setNewExamProgression(String appId, ContentChild course, ContentChild contextChild, ExamProgressionStatus status, int score) {
        Realm realm = Realm.getDefaultInstance();
        RealmProgression realmProgression = getRealmProgression(course, contextChild, ExamProgression.CONTENT_TYPE);
        RealmProgressionMapper realmProgressionMapper = new RealmProgressionMapper();
        Progression progression = realmProgressionMapper.map(realmProgression);

        progression = ContentManagerUtils.setNewExamProgression(this, appId, course, contextChild, status, score, progression);
        realm.close();

        return progression;
    }

    @Override
    public Progression setNewSponsorLeadProgression(ContentChild sponsor, ContentChild context, SponsorLeadProgressionStatus status) {
        Progression progression = null;
        try {
            Realm realm = Realm.getDefaultInstance();

            RealmProgression realmProgression = getRealmProgression(sponsor, null, SponsorLeadProgression.CONTENT_TYPE);
            RealmProgressionMapper realmProgressionMapper = new RealmProgressionMapper();
            progression = realmProgressionMapper.map(realmProgression);
            progression = ContentManagerUtils.setNewSponsorLeadProgression(this, sponsor, context, status, progression);

            realm.close();
        } catch (Exception e) {
            Timber.e("Could not set SponsorLeadProgression ", e);
        }

        return progression;
    }

    @Override
    public Progression setNewSponsorLeadAppointmentProgression(String appId, ContentChild sponsor, ContentChild context, SponsorLeadProgressionStatus status, List<SponsorAppointmentDate> sponsorAppointmentDates) {
        Progression progression = null;
        try {
            Realm realm = Realm.getDefaultInstance();

            RealmProgression realmProgression = getRealmProgression(sponsor, null, SponsorAppointmentLeadProgression.CONTENT_TYPE);
            RealmProgressionMapper realmProgressionMapper = new RealmProgressionMapper();
            progression = realmProgressionMapper.map(realmProgression);
            progression = ContentManagerUtils.setNewSponsorLeadApppointmentProgression(this, appId, sponsor, context, status, progression, sponsorAppointmentDates);

            realm.close();
        } catch (Exception e) {
            Timber.e("Could not set SponsorLeadProgression ", e);
        }

        return progression;
    }

    @Override
    public void updateProgression(Progression progression) {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmProgression realmProgression = getRealmProgression(progression);

            RealmProgressionMapperInverse realmProgressionMapperInverse = new RealmProgressionMapperInverse();
            Pair<RealmProgression, List<RealmProgressionValue>> realmProgressionList = realmProgressionMapperInverse.map(progression);

        realm.beginTransaction();
        RealmProgression updatedRealmProgression;
        // The choice of object to write: no stored row means the mapped one is used. A stored row
        // plus a non-null mapped one means the stored row is deleted and replaced. A null mapped
        // object means the stored row is reused, and the new values are then attached to it.
        if (realmProgression == null){
            updatedRealmProgression = realmProgressionList.first;
        }else {
            if (realmProgressionList.first != null) {
                if (realmProgression.isValid()) {
                    realmProgression.deleteFromRealm();
                }
                updatedRealmProgression = realmProgressionList.first;
            } else {
                updatedRealmProgression = realmProgression;
            }
            // The old row is still valid here only when it was reused. Its value rows are then
            // deleted so the mapped values replace them instead of being appended to the old ones.
            if (realmProgression.isValid()) {
                RealmList<RealmProgressionValue> realmProgressionValueList = realmProgression.getValues();
                if (realmProgressionValueList.isValid()) {
                    realmProgressionValueList.deleteAllFromRealm();
                }
            }
        }
            // createOrUpdateRealmProgression copies the new value rows into the Realm and sets the
            // user id. It needs the transaction opened above.
            updatedRealmProgression = createOrUpdateRealmProgression(realm, updatedRealmProgression, realmProgressionList.second);
            realm.insertOrUpdate(updatedRealmProgression);
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            Timber.e("Could not update Progression ", e);
            e.printStackTrace();
        }
    }

    @Override
    public void deleteStoredContent() {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.getConfiguration();
            realm.beginTransaction();
            try {
                realm.delete(RealmPodcast.class);
                realm.delete(RealmPodcastToSynchronize.class);
                realm.delete(RealmFavorite.class);
                realm.delete(RealmFavoriteToSynchronize.class);
                realm.delete(RealmLocalNotification.class);
                realm.delete(RealmFormToSynchronize.class);
                realm.delete(RealmSponsorToSynchronize.class);
                realm.commitTransaction();
                realm.close();

            }catch (IllegalStateException e){
            }
        }catch (Exception e){
            Timber.e("Could not deleteStoredContent ", e);;
        }
    }

    @Override
    public void addProgressionToSynchronize(Progression progression) {
        try {
            Realm realm = Realm.getDefaultInstance();

            RealmProgression realmProgression = getRealmProgression(progression);
            if (RealmProgression.isValid(realmProgression)) {
                realm.beginTransaction();

                RealmProgressionToSynchronize realmProgressionToSynchronize = realm.createObject(RealmProgressionToSynchronize.class);
                realmProgressionToSynchronize.setProgression(realmProgression);
                realmProgressionToSynchronize.setCreatedAt(new Date());
                realmProgressionToSynchronize.setUserId(getLoggedUserId());
                realm.commitTransaction();
            }
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not add Progression ", e);
        }
    }

    @Override
    public List<Progression> getProgressionToSynchronizeList() {
        List<Progression> progressionList = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmProgressionToSynchronize> realmProgressionList = realm.where(RealmProgressionToSynchronize.class).equalTo("userId", getLoggedUserId()).or().isNull("userId").sort("createdAt").findAll();
            Mapper<RealmProgression, Progression> realmProgressionMapper = new RealmProgressionMapper();
            for (RealmProgressionToSynchronize realmProgressionToSynchronize : realmProgressionList) {
                Progression progression = realmProgressionMapper.map(realmProgressionToSynchronize.getProgression());
                if (!progressionList.contains(progression)) {
                    progressionList.add(progression);
                }else{
                    realm.beginTransaction();
                    realmProgressionToSynchronize.deleteFromRealm();
                    realm.commitTransaction();
                }
            }
            realm.close();
        }catch (Exception e){
            Timber.e("Could not getFormToSynchronizeList");
        }

        return progressionList;
    }

    @Override
    public void deleteProgressionToSynchronize(List<Progression> progressionList) {
        if (progressionList == null){
            return;
        }
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (Progression progression : progressionList) {
                try {
                    RealmQuery<RealmProgressionToSynchronize> query = realm.where(RealmProgressionToSynchronize.class)
                            .equalTo("userId", getLoggedUserId());
                    if (progression.content() != null) {
                        query = query
                                .equalTo("progression.contentId", progression.content().id());
                        if (progression.content().type() != null && progression.content().type().apiValue() != null){
                            query = query.equalTo("progression.contentModel", progression.content().type().apiValue());
                        }
                    }
                    if (progression.context() != null) {
                        query = query.equalTo("progression.contextId", progression.context().id());
                        if (progression.context().type() != null && progression.context().type().apiValue() != null){
                            query = query.equalTo("progression.contextModel", progression.context().type().apiValue());
                        }
                    }

                    if (progression.contentType() != null && progression.contentType().apiValue() != null){
                        query = query.equalTo("progression.contentType", progression.contentType().apiValue());
                    }
                    // findFirst deletes at most one queue row per progression. If a progression
                    // was queued several times and the duplicates were not yet pruned by
                    // getProgressionToSynchronizeList, the other rows stay.
                    RealmProgressionToSynchronize realmProgressionToSynchronize = query
                            .findFirst();
                    if (realmProgressionToSynchronize != null) {
                        realmProgressionToSynchronize.deleteFromRealm();
                    }
                }catch (Exception e){
                    Timber.e("Could not delete progression");
                }
            }
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            Timber.e("Could not delete progressions at all ");
        }
    }

    @Override
    public void addFormToSynchronize(FormToSynchronize formToSynchronize) {
        if (formToSynchronize == null){
            return;
        }
        try {
            Realm realm = Realm.getDefaultInstance();

            realm.beginTransaction();
            RealmFormToSynchronizeInverseMapper formMapper = new RealmFormToSynchronizeInverseMapper();
            RealmFormToSynchronize realmFormToSynchronize = formMapper.map(formToSynchronize);
            realm.insertOrUpdate(realmFormToSynchronize);
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not add Form ", e);
        }
    }

    @Override
    public List<FormToSynchronize> getFormToSynchronizeList() {
        List<FormToSynchronize> formToSynchronizeList = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmFormToSynchronize> realmFormsToSynchronize = realm.where(RealmFormToSynchronize.class).sort("createdAt").findAll();
            Mapper<RealmFormToSynchronize, FormToSynchronize> formToSynchronizeMapper = new RealmFormToSynchronizeMapper();
            for (RealmFormToSynchronize realmFormToSynchronize : realmFormsToSynchronize) {
                FormToSynchronize formToSynchronize = formToSynchronizeMapper.map(realmFormToSynchronize);
                formToSynchronizeList.add(formToSynchronize);
            }
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not getFormToSynchronizeList");
        }

        return formToSynchronizeList;
    }

    @Override
    public FormToSynchronize getProfilingFormToSend() {
        FormToSynchronize formToSynchronize = null;

        try {
            Realm realm = Realm.getDefaultInstance();
            RealmFormToSynchronize realmFormToSynchronize = realm.where(RealmFormToSynchronize.class)
                    .equalTo("formType", FormType.PROFILING.name())
                    .equalTo("formId", getLoggedMemberId())
                    .findFirst();
            Mapper<RealmFormToSynchronize, FormToSynchronize> formToSynchronizeMapper = new RealmFormToSynchronizeMapper();
            formToSynchronize = formToSynchronizeMapper.map(realmFormToSynchronize);
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not getProfilingFormToSend");
        }

        return formToSynchronize;
    }

    @Override
    public void deleteFormToSynchronize(FormToSynchronize formToSynchronize) {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmFormToSynchronize> realmFormToSynchronizeList = realm.where(RealmFormToSynchronize.class)
                    .equalTo("formId", formToSynchronize.formId())
                    .findAll();
            realm.beginTransaction();
            realmFormToSynchronizeList.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            Timber.e("Could not delete form ", e);
        }
    }

    /**
     * Shortcut that takes content, context and progression type from an existing Progression. Both
     * updateProgression and addProgressionToSynchronize use it to find the stored copy.
     */
    private RealmProgression getRealmProgression(Progression progression) {
        return getRealmProgression(progression.content(), progression.context(), progression.contentType());
    }

    /**
     * Converts the optional context and type into the strings stored on the row. When they are
     * null, the strings stay null and equalTo then demands null in those columns, so a lookup
     * without context finds only rows stored without context. The content and, when given, the
     * context must have a non-null type.
     */
    private RealmProgression getRealmProgression(ContentChild content, ContentChild context, ContentType contentType) {
        String progressionContentType = null;
        String progressionContextModel = null;
        String progressionContextId = null;

        if (contentType != null){
            progressionContentType = contentType.apiValue();
        }

        if (context != null){
            progressionContextId = context.id();
            progressionContextModel = context.type().apiValue();
        }

        return getRealmProgression(content.id(), content.type().apiValue(), progressionContentType, progressionContextId, progressionContextModel);
    }

    /**
     * Every column is compared exactly, null included, so the key is the five-part tuple content
     * id, content model, progression type, context id and context model. Rows of the logged user
     * and rows with no user both qualify, and the first match is returned, or null.
     */
    private RealmProgression getRealmProgression(@NonNull final String contentId, @NonNull final String contentModel, final String progressionContentType, final String progressionContextId, final String progressionContextModel) {
        Realm realm = Realm.getDefaultInstance();
        RealmProgression realmProgression = realm.where(RealmProgression.class)
                .beginGroup()
                .equalTo("userId", getLoggedUserId()).or()
                .isNull("userId")
                .endGroup()
                .equalTo("contentId", contentId)
                .equalTo("contentModel", contentModel)
                .equalTo("contentType", progressionContentType)
                .equalTo("contextId", progressionContextId)
                .equalTo("contextModel", progressionContextModel)
                .findFirst();
        realm.close();

        return realmProgression;
    }


    @Override
    public boolean isChapterCheckProgressionExists() {
        boolean chapterCheckProgressionExists = false;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<RealmProgression> realmProgressionQuery = realm.where(RealmProgression.class)
                .beginGroup()
                .equalTo("userId", getLoggedUserId())
                .or()
                .isNull("userId")
                .endGroup()
                .equalTo("contentType", ChapterCheckProgression.CONTENT_TYPE.apiValue())
                .contains("values.value", ChapterCheckProgressionStatus.CHECKED.apiValue());
        if (realmProgressionQuery.count() > 0){
            for (RealmProgression realmProgression : realmProgressionQuery.findAll()) {
                RealmQuery<RealmProgressionValue> checkedChapterProgressionQuery = realmProgression.getValues().where().equalTo("key", "state")
                        .equalTo("value", ChapterCheckProgressionStatus.CHECKED.apiValue());
                chapterCheckProgressionExists = checkedChapterProgressionQuery.count() > 0;
                if (chapterCheckProgressionExists){
                    break;
                }
            }
        }
        realm.close();
        return  chapterCheckProgressionExists;
    }

    /**
     * Needs an open transaction, because copyToRealm writes each value row. Each copied row gets
     * the logged user id and is appended to the progression's values list. The progression gets
     * the same user id, so later queries scoped to that user find it. Null values leave the list
     * as it is.
     */
    private RealmProgression createOrUpdateRealmProgression(final Realm realm, final RealmProgression realmProgression, final List<RealmProgressionValue> values) {
        if (values != null) {
            RealmList<RealmProgressionValue> realmValues = realmProgression.getValues();
            for (int i = 0, valuesSize = values.size(); i < valuesSize; i++) {
                RealmProgressionValue realmProgressionValue = realm.copyToRealm(values.get(i));
                realmProgressionValue.setUserId(getLoggedUserId());
                realmValues.add(realmProgressionValue);
            }
        }
        realmProgression.setUserId(getLoggedUserId());
        return realmProgression;
    }

    @Override
    public List<PodcastToSynchonize> getPodcastToSynchronizeList() {
        List<PodcastToSynchonize> podcastToSynchonizeList = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmPodcastToSynchronize> podcastResults = realm.where(RealmPodcastToSynchronize.class).findAll();
            RealmPodcastToSynchronizeMapper realmPodcastToSynchronizeMapper = new RealmPodcastToSynchronizeMapper();
            for (RealmPodcastToSynchronize realmPodcastToSynchronize : podcastResults) {
                PodcastToSynchonize podcastToSynchonize = realmPodcastToSynchronizeMapper.map(realmPodcastToSynchronize);
                if (podcastToSynchonize != null) {
                    podcastToSynchonizeList.add(podcastToSynchonize);
                }
            }
            realm.close();
        }catch (Exception e){
            Timber.e("Could not getPodcastToSynchronizeList");
        }

        return podcastToSynchonizeList;
    }

    private RealmPodcast createOrUpdateRealmPodcast(final Realm realm, final RealmPodcast realmPodcast) {
        realm.insertOrUpdate(realmPodcast);
        return realmPodcast;
    }

    /**
     * Empties the whole podcast sync queue in one transaction, for example after all queued
     * changes were sent.
     */
    @Override
    public void deletePodcastToSynchronize() {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.delete(RealmPodcastToSynchronize.class);
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not delete Podcast ", e);
        }
    }

    @Override
    public List<Podcast> getPodcastList() {
        List<Podcast> podcastList = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmPodcast> podcastResults = realm.where(RealmPodcast.class).findAll();
            RealmPodcastMapper realmPodcastMapper = new RealmPodcastMapper();
            for (RealmPodcast realmPodcast : podcastResults) {
                Podcast podcast = realmPodcastMapper.map(realmPodcast);
                if (podcast != null) {
                    podcastList.add(podcast);
                }
            }
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not get Podcast ", e);
        }

        return podcastList;
    }

    @Override
    public void updatePodcastId(ApiPodcast apiPodcast) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RealmPodcast realmPodcast = realm.where(RealmPodcast.class)
                    .equalTo("contextId", apiPodcast.contextId)
                    .findFirst();
            if (realmPodcast != null) {
                realmPodcast.setContentId(apiPodcast.id);
                realm.insertOrUpdate(realmPodcast);
            }
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not update Podcast Id ", e);;
        }
    }

    @Override
    public void removePodcastToSynchronize(String context) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RealmPodcastToSynchronize realmPodcastToSynchronize = realm.where(RealmPodcastToSynchronize.class)
                    .equalTo("contextId", context)
                    .findFirst();
            if (realmPodcastToSynchronize != null) {
                realmPodcastToSynchronize.deleteFromRealm();
            }
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not remove Podcast ", e);;
        }
    }

    @Override
    public void addPodcast(Podcast podcast) {
        try {
            Realm realm = Realm.getDefaultInstance();

            realm.beginTransaction();
            RealmPodcastMapperInverse realmPodcastMapper = new RealmPodcastMapperInverse();
            RealmPodcast realmPodcast = realm.where(RealmPodcast.class)
                    .equalTo("contextId", podcast.contextId())
                    .findFirst();
            if (realmPodcast == null) {
                realmPodcast = realmPodcastMapper.map(podcast);
                realm.insertOrUpdate(realmPodcast);
            }

            RealmPodcastToSynchronize realmPodcastToSynchronize = realm.where(RealmPodcastToSynchronize.class)
                    .equalTo("contextId", podcast.contextId())
                    .findFirst();
            if (realmPodcastToSynchronize != null) {
                String contentId = realmPodcastToSynchronize.getContentId();
                if (!TextUtils.isEmpty(contentId)) {
                    realmPodcastToSynchronize.deleteFromRealm();
                    // realmPodcast may be a managed row found by the query or an unmanaged one
                    // from the mapper. Calling insertOrUpdate again writes the new content id in
                    // both cases.
                    if (realmPodcast != null) {
                        realmPodcast.setContentId(contentId);
                        realm.insertOrUpdate(realmPodcast);
                    }

                }
            }

            // When no queue row existed, a new one records the add, using the podcast's own id. A
            // queue row with an empty content id is left in place and no new row is written.
            if (realmPodcastToSynchronize == null) {
                realmPodcastToSynchronize = new RealmPodcastToSynchronize();
                realmPodcastToSynchronize.setContentType(podcast.contentType());
                realmPodcastToSynchronize.setContentId(podcast.id());
                realmPodcastToSynchronize.setContextId(podcast.contextId());
                realm.insertOrUpdate(realmPodcastToSynchronize);
            }

            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not add Podcast ", e);;
        }
    }

    @Override
    public void removePodcast(Podcast podcast) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            String contentId = null;

            RealmPodcast realmPodcast = realm.where(RealmPodcast.class)
                    .equalTo("contextId", podcast.contextId())
                    .findFirst();
            if (realmPodcast != null) {
                contentId = realmPodcast.getContentId();
                realmPodcast.deleteFromRealm();
            }

            RealmPodcastToSynchronize realmPodcastToSynchronize = realm.where(RealmPodcastToSynchronize.class)
                    .equalTo("contextId", podcast.contextId())
                    .findFirst();
            if (realmPodcastToSynchronize != null) {
                realmPodcastToSynchronize.deleteFromRealm();
            }

            if (!TextUtils.isEmpty(contentId)) {
                realmPodcastToSynchronize = new RealmPodcastToSynchronize();
                realmPodcastToSynchronize.setContentType(podcast.contentType());
                realmPodcastToSynchronize.setContentId(contentId);
                realmPodcastToSynchronize.setContextId(podcast.contextId());
                realm.insertOrUpdate(realmPodcastToSynchronize);
            }

            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not delete Podcast ", e);
        }
    }

    @Override
    public boolean isPodcasted(String contextId) {
        boolean isPodcasted = false;
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmPodcast realmPodcast = realm.where(RealmPodcast.class).equalTo("contextId", contextId).findFirst();
            isPodcasted = realmPodcast != null;
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not check Podcast status ");
        }

        return isPodcasted;
    }

    @Override
    public List<Favorite> getFavoriteList() {
        List<Favorite> favoriteList = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmFavorite> realmFavorites = realm.where(RealmFavorite.class).sort("contentType").findAll();
            RealmFavoriteMapper realmFavoriteMapper = new RealmFavoriteMapper();
            for (RealmFavorite realmFavorite : realmFavorites) {
                Favorite favorite = realmFavoriteMapper.map(realmFavorite);
                if (favorite != null) {
                    favoriteList.add(favorite);
                }
            }
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not get Favorites ", e);
        }

        return favoriteList;
    }

    @Override
    public void addFavorite(Favorite favorite) {
        try {
            Realm realm = Realm.getDefaultInstance();

            realm.beginTransaction();
            RealmFavoriteMapperInverse realmFavoriteMapper = new RealmFavoriteMapperInverse();
            RealmFavorite realmFavorite = realm.where(RealmFavorite.class)
                    .equalTo("contextId", favorite.contextId())
                    .equalTo("contentType", favorite.contentType())
                    .findFirst();
            if (realmFavorite == null) {
                realmFavorite = realm.copyToRealm(realmFavoriteMapper.map(favorite));
            }

            RealmFavoriteToSynchronize realmFavoriteToSynchronize = realm.where(RealmFavoriteToSynchronize.class)
                    .equalTo("contextId", favorite.contextId())
                    .equalTo("contentType", favorite.contentType())
                    .findFirst();
            if (realmFavoriteToSynchronize != null) {
                String id = realmFavoriteToSynchronize.getId();
                if (!TextUtils.isEmpty(id)) {
                    realmFavoriteToSynchronize.deleteFromRealm();
                    if (realmFavorite != null) {
                        realmFavorite.setId(id);
                    }
                }
            }

            // Only when no queue entry existed is a new one written, carrying the favorite's own
            // id. A queued entry with an empty id stays as it was.
            if (realmFavoriteToSynchronize == null) {
                realmFavoriteToSynchronize = new RealmFavoriteToSynchronize();
                realmFavoriteToSynchronize.setContentType(favorite.contentType());
                realmFavoriteToSynchronize.setId(favorite.id());
                realmFavoriteToSynchronize.setContextId(favorite.contextId());
                realm.insertOrUpdate(realmFavoriteToSynchronize);
            }

            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not add Favorite ", e);
        }
        databaseManagerV2.addFavorite(favorite);
    }

    @Override
    public void removeFavorite(Favorite favorite) {
        try {
            Realm realm = Realm.getDefaultInstance();

            realm.beginTransaction();
            String id = null;

            RealmFavorite realmFavorite = realm.where(RealmFavorite.class)
                    .equalTo("contextId", favorite.contextId())
                    .equalTo("contentType", favorite.contentType())
                    .findFirst();
            if (realmFavorite != null) {
                id = realmFavorite.getId();
                realmFavorite.deleteFromRealm();
            }

            RealmFavoriteToSynchronize realmFavoriteToSynchronize = realm.where(RealmFavoriteToSynchronize.class)
                    .equalTo("contextId", favorite.contextId())
                    .equalTo("contentType", favorite.contentType())
                    .findFirst();
            if (realmFavoriteToSynchronize != null) {
                realmFavoriteToSynchronize.deleteFromRealm();
            }

            if (!TextUtils.isEmpty(id)) {
                realmFavoriteToSynchronize = new RealmFavoriteToSynchronize();
                realmFavoriteToSynchronize.setContentType(favorite.contentType());
                realmFavoriteToSynchronize.setId(id);
                realmFavoriteToSynchronize.setContextId(favorite.contextId());
                realm.insertOrUpdate(realmFavoriteToSynchronize);
            }

            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not remove Favorite ", e);
        }
        databaseManagerV2.removeFavorite(favorite);
    }

    @Override
    public boolean isFavorite(String contextId, String contentType) {

        boolean isFavorite = false;

        try {
            Realm realm = Realm.getDefaultInstance();
            RealmQuery<RealmFavorite> query = realm.where(RealmFavorite.class).equalTo("contextId", contextId);
            if ("course".equalsIgnoreCase(contentType) || "quiz".equalsIgnoreCase(contentType) || "chapter".equalsIgnoreCase(contentType)){
                query.beginGroup().equalTo("contentType", "chapter").or().equalTo("contentType", "course").or().equalTo("contentType", "quiz").endGroup();
            }else{
                query.equalTo("contentType", contentType);
            }
            RealmFavorite realmFavorite = query.findFirst();
            isFavorite = realmFavorite != null;
            realm.close();
        } catch (Exception e) {
            Timber.e("Impossible to  check if favorite");
        }

        return isFavorite;
    }

    @Override
    public List<FavoriteToSynchronize> getFavoriteToSynchronizeList() {
        List<FavoriteToSynchronize> favoriteToSynchronizeList = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmFavoriteToSynchronize> realmFavoritesToSynchronize = realm.where(RealmFavoriteToSynchronize.class).findAll();
            RealmFavoriteToSynchronizeMapper realmFavoriteToSynchronizeMapper = new RealmFavoriteToSynchronizeMapper();
            for (RealmFavoriteToSynchronize realmFavoriteToSynchronize : realmFavoritesToSynchronize) {
                FavoriteToSynchronize favoriteToSynchronize = realmFavoriteToSynchronizeMapper.map(realmFavoriteToSynchronize);
                if (favoriteToSynchronize != null) {
                    favoriteToSynchronizeList.add(favoriteToSynchronize);
                }
            }
            realm.close();
        } catch (Exception e) {
            Timber.e("Impossible to  getFavoriteToSynchronizeList");
        }

        return favoriteToSynchronizeList;
    }

    @Override
    public void updateFavoriteId(ApiFavorite apiFavorite) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RealmFavorite realmFavorite = realm.where(RealmFavorite.class).equalTo("contextId", apiFavorite.contextId).equalTo("contentType", apiFavorite.contentType).findFirst();
            if (realmFavorite != null) {
                realmFavorite.setId(apiFavorite.id);
                realm.insertOrUpdate(realmFavorite);
            }
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not update favorite  ", e);
        }
        databaseManagerV2.updateFavoriteId(apiFavorite);
    }

    @Override
    public void removeFavoriteToSynchronize(String context, String type) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RealmFavoriteToSynchronize realmFavoriteToSynchronize = realm.where(RealmFavoriteToSynchronize.class).equalTo("contextId", context).equalTo("contentType", type).findFirst();
            if (realmFavoriteToSynchronize != null) {
                realmFavoriteToSynchronize.deleteFromRealm();
            }
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not remove favorite  ", e);
        }
        databaseManagerV2.removeFavoriteToSynchronize(context, type);
    }

    /**
     * The notification id is read from a LocalNotification built from the same uniqueId, timestamp
     * and uniquePerHour flag, so the lookup derives the id the same way that class does. A
     * non-null context also requires the parameter label to match. At most one row is deleted, and
     * DBDynamicContentManager gets the same request afterwards.
     */
    public void deleteLocalNotification(final int uniqueId, final long whenTimestamp, final boolean uniquePerHour, @Nullable final String context) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            LocalNotification localNotification = new LocalNotification(String.valueOf(uniqueId), whenTimestamp);
            localNotification.setUniquePerHour(uniquePerHour);
            RealmLocalNotification realmLocalNotification;
            if (context == null) {
                realmLocalNotification = realm.where(RealmLocalNotification.class)
                        .equalTo(RealmLocalNotification.FIELD_ID, localNotification.getId())
                        .findFirst();
            }else{
                realmLocalNotification = realm.where(RealmLocalNotification.class)
                        .equalTo(RealmLocalNotification.FIELD_ID, localNotification.getId())
                        .equalTo(RealmLocalNotification.FIELD_PARAM_LABEL, context)
                        .findFirst();
            }
            if (realmLocalNotification != null) {
                realmLocalNotification.deleteFromRealm();
            }
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not delete local notif ", e);
        }
        databaseManagerV2.deleteLocalNotification(uniqueId, whenTimestamp, uniquePerHour, context);
    }

    /**
     * Reads, stores and lists of local notifications go only to DBDynamicContentManager, while
     * deletions also clear the Realm table.
     */
    @Nullable
    public LocalNotification getLocalNotification(final int uniqueId, final long whenTimestamp, final boolean uniquePerHour, @Nullable final String context) {
        return databaseManagerV2.getLocalNotification(uniqueId, whenTimestamp, uniquePerHour, context);
    }

    public void storeLocalNotiication(LocalNotification localNotification) {
        databaseManagerV2.storeLocalNotiication(localNotification);
    }

    public List<LocalNotification> getLocalNotificationList() {
        return databaseManagerV2.getLocalNotificationList();
    }

    /**
     * Deletes notifications whose FIELD_WHEN value is earlier than the current time in
     * milliseconds, in Realm and then in DBDynamicContentManager.
     */
    public void deleteOldNotifications() {

        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmLocalNotification> realmLocalNotifications = realm.where(RealmLocalNotification.class)
                    .lessThan(RealmLocalNotification.FIELD_WHEN, System.currentTimeMillis())
                    .findAll();
            realm.beginTransaction();
            realmLocalNotifications.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Impossible to delete old notifications");
        }
        databaseManagerV2.deleteOldNotifications();
    }

    @Override
    public void addCoachingStat(CoachingDayStats coachingDayStats) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            RealmCoachingStatMapperInverse realmCoachingStatMapper = new RealmCoachingStatMapperInverse();
            RealmResults<RealmCoachingDayStats> realmCoachingStatQuery = realm.where(RealmCoachingDayStats.class)
                    .equalTo("memberId", getLoggedMemberId())
                    .equalTo("date", coachingDayStats.getDay())
                    .equalTo("appId", coachingDayStats.getAppId())
                    .findAll();
            if (realmCoachingStatQuery != null) {
                realmCoachingStatQuery.deleteAllFromRealm();
            }
            RealmCoachingDayStats realmCoachingDayStats = realmCoachingStatMapper.map(coachingDayStats);
            realmCoachingDayStats.setMemberId(getLoggedMemberId());
            realm.insertOrUpdate(realmCoachingDayStats);
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            Timber.e("Could not add CoachingStat ");
        }
        addCoachingStatsToSynchronize(coachingDayStats);
        databaseManagerV2.addCoachingStat(coachingDayStats);
    }

    @Override
    public List<CoachingDayStats> getCoachingStats(String appId) {
        List<CoachingDayStats> coachingDayStatsList = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmCoachingDayStats> realmPodcastResults = realm.where(RealmCoachingDayStats.class)
                    .equalTo("memberId", getLoggedMemberId())
                    .equalTo("appId", appId)
                    .sort("date")
                    .findAll();
            RealmCoachingStatMapper realmCoachingStatMapper = new RealmCoachingStatMapper();
            for (RealmCoachingDayStats realmCoachingDayStats : realmPodcastResults) {
                CoachingDayStats coachingDayStats = realmCoachingStatMapper.map(realmCoachingDayStats);
                if (coachingDayStats != null) {
                    coachingDayStatsList.add(coachingDayStats);
                }
            }
            realm.close();
        }catch (Exception e){
            Timber.e("Could not getCoachingStats");
        }

        return coachingDayStatsList;
    }

    @Override
    public void storeCoachingStats(List<CoachingDayStats> coachingDayStatsList) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            RealmResults<RealmCoachingDayStats> realmCoachingStatQuery = realm.where(RealmCoachingDayStats.class)
                    .equalTo("memberId", getLoggedMemberId()).findAll();
            realmCoachingStatQuery.deleteAllFromRealm();

            RealmCoachingStatMapperInverse realmCoachingStatMapper = new RealmCoachingStatMapperInverse();
            for (CoachingDayStats coachingDayStats : coachingDayStatsList) {
                RealmCoachingDayStats realmCoachingDayStats = realmCoachingStatMapper.map(coachingDayStats);
                if (realmCoachingDayStats != null) {
                    realmCoachingDayStats.setMemberId(getLoggedMemberId());
                    realm.insertOrUpdate(realmCoachingDayStats);
                }
            }

            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            Timber.e("Could not storeCoachingStats");
        }
        databaseManagerV2.storeCoachingStats(coachingDayStatsList);
    }

    @Override
    public void addCoachingStatsToSynchronize(CoachingDayStats coachingDayStats) {
        try {
            Realm realm = Realm.getDefaultInstance();

            RealmCoachingDayStats realmCoachingDayStats = realm.where(RealmCoachingDayStats.class)
                    .equalTo("memberId", getLoggedMemberId())
                    .equalTo("date", coachingDayStats.getDay())
                    .beginGroup()
                    .equalTo("appId", coachingDayStats.getAppId())
                    .or()
                    .isNull("appId")
                    .endGroup()
                    .findFirst();

            if (RealmProgression.isValid(realmCoachingDayStats)) {
                removeCoachingStatsToSynchronize(coachingDayStats);

                realm.beginTransaction();

                RealmCoachingDayStatsToSynchronize realmCoachingDayStatsToSynchronize = realm.createObject(RealmCoachingDayStatsToSynchronize.class);
                realmCoachingDayStatsToSynchronize.setRealmCoachingStat(realmCoachingDayStats);
                realmCoachingDayStatsToSynchronize.setCreatedAt(new Date());
                realmCoachingDayStatsToSynchronize.setMemberId(getLoggedMemberId());
                realm.commitTransaction();
            }
            realm.close();
        } catch (Exception e) {
            Timber.e(e, "Could not add Coaching Stats to Synchronize ");
        }
    }

    @Override
    public List<CoachingDayStats> getCoachingStatsToSynchronizeList() {
        List<CoachingDayStats> coachingDayStatsList = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();

            RealmQuery<RealmCoachingDayStatsToSynchronize> query = realm.where(RealmCoachingDayStatsToSynchronize.class)
                    .equalTo("memberId", getLoggedMemberId())
                    .sort("createdAt");
            if (query.count() > 0) {
                RealmResults<RealmCoachingDayStatsToSynchronize> realmPodcastResults = query.findAll();
                Mapper<RealmCoachingDayStats, CoachingDayStats> realmCoachingStatMapper = new RealmCoachingStatMapper();
                for (RealmCoachingDayStatsToSynchronize realmCoachingDayStatsToSynchronize : realmPodcastResults) {
                    CoachingDayStats coachingDayStats = realmCoachingStatMapper.map(realmCoachingDayStatsToSynchronize.getRealmCoachingStat());
                    if (coachingDayStats != null && !coachingDayStatsList.contains(coachingDayStats)) {
                            coachingDayStatsList.add(coachingDayStats);
                    }else{
                        realm.beginTransaction();
                        realmCoachingDayStatsToSynchronize.deleteFromRealm();
                        realm.commitTransaction();
                    }
                }
            }
            realm.close();
        }catch (Exception e){
            Timber.e("Could not getCoachingStatsToSynchronizeList");
        }

        return coachingDayStatsList;
    }

    @Override
    public void removeCoachingStatsToSynchronize(CoachingDayStats coachingDayStats) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.where(RealmCoachingDayStatsToSynchronize.class)
                    .equalTo("memberId", getLoggedMemberId())
                    .equalTo("realmCoachingDayStats.date", coachingDayStats.getDay())
                    .equalTo("realmCoachingDayStats.appId", coachingDayStats.getAppId())
                    .findAll()
                    .deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            Timber.e("Could not removeCoachingStatsToSynchronizeList");
        }
        databaseManagerV2.removeCoachingStatsToSynchronize(coachingDayStats);
    }

    @Override
    public void removeCoachingStatsToSynchronizeList() {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.where(RealmCoachingDayStatsToSynchronize.class)
                    .equalTo("memberId", getLoggedMemberId())
                    .findAll()
                    .deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            Timber.e("Could not removeCoachingStatsToSynchronizeList");
        }
    }

    @Override
    public void deleteAllProgressions() {
        try{
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.delete(RealmProgression.class);
            realm.delete(RealmProgressionValue.class);
            realm.delete(RealmProgressionToSynchronize.class);
            realm.commitTransaction();
            realm.close();
        }catch (Exception e){
            Timber.e(e, "Could not deleteAllProgressions");
        }
    }

    @Override
    public void addMediasForLibraryBook(List<Media> mediaList, String appId) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            for (Media media : mediaList) {
                if (media != null) {
                    RealmMedia realmMedia = realm.where(RealmMedia.class)
                            .equalTo("mediaId", media.id())
                            .findFirst();
                    if (realmMedia == null){
                        realmMedia  = new RealmMedia();
                        realmMedia.setId(media.id());
                    }
                    realmMedia.addAppId(appId);
                    realm.insertOrUpdate(realmMedia);
                }
            }
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not addMediasForLibraryBook  ", e);
        }
    }

    @Override
    public List<String> getMediasIdsSafeToDelete(String appId) {
        List<String> safeToDeleteMediaIds = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RealmResults<RealmMedia> realmMedias = realm.where(RealmMedia.class)
                    .contains("appIdsFlatten", appId)
                    .findAll();

            for (RealmMedia realmMedia : realmMedias) {
                if (realmMedia.getAppIds().contains(appId)) {
                    if (realmMedia.getAppIds().size() < 2) {
                        safeToDeleteMediaIds.add(realmMedia.getId());
                        if (realmMedia.isValid()) {
                            realmMedia.deleteFromRealm();
                        }
                    } else {
                        if (realmMedia.isValid()) {
                            realmMedia.removeAppId(appId);
                            realm.insertOrUpdate(realmMedia);
                        }
                    }
                }
            }
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not getMediasIdsSafeToDelete  ");
            e.printStackTrace();
        }
        return safeToDeleteMediaIds;
    }

    @Override
    public List<String> getMediasIds(String appId) {
        List<String> mediaIds = new ArrayList<>();
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RealmResults<RealmMedia> realmMedias = realm.where(RealmMedia.class)
                    .contains("appIdsFlatten", appId)
                    .findAll();

            for (RealmMedia realmMedia : realmMedias) {
                mediaIds.add(realmMedia.getId());
            }

            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not getMediasIds  ");
            e.printStackTrace();
        }
        return mediaIds;
    }

    @Override
    public void updateQuizRetryModeForQuiz(String quizId, QuizRetryMode quizRetryMode) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            RealmQuizRetry realmQuizRetry = realm.where(RealmQuizRetry.class).equalTo("quizId", quizId).equalTo("memberId", getLoggedMemberId()).findFirst();
            if (realmQuizRetry == null){
                realmQuizRetry = new RealmQuizRetry();
                realmQuizRetry.setQuizId(quizId);
            }
            realmQuizRetry.setMemberId(getLoggedMemberId());
            realmQuizRetry.setRetryMode(quizRetryMode.name());
            realm.insertOrUpdate(realmQuizRetry);

            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            Timber.e("Could not updateQuizRetryModeForQuiz  ");
        }
        databaseManagerV2.updateQuizRetryModeForQuiz(quizId, quizRetryMode);
    }

    /**
     * Reads only from DBDynamicContentManager. The Realm rows written by
     * updateQuizRetryModeForQuiz are not consulted.
     */
    @Override
    public QuizRetryMode getQuizRetryMode(final String quizId){
        return databaseManagerV2.getQuizRetryMode(quizId);
    }
}
