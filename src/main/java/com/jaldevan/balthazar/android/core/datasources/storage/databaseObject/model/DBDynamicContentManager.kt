/*
 * Persists per-member dynamic content (app events, favorites, coaching day stats, quiz retry
 * modes) and device-wide local notifications in a shared ObjectBox store, converting between
 * domain objects and DB entities through mapper classes in both directions. init must run first:
 * until then the store reference is null, so every write is skipped and every read returns an
 * empty result or null. Most queries are scoped to the logged member id, which is read from the
 * session manager on each call, so switching member changes which rows are visible; local
 * notification queries carry no member condition. Sync follows one pattern: app-side writes mark
 * rows pending (isSynced false, or a non-null toSyncType), the get…ToSynchronize methods hand them
 * out, and the follow-up methods clear the pending mark once the server has accepted them. The
 * store… methods instead replace the member's rows with a server copy.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model

import android.content.Context
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiFavorite
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.ObjectBox
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBAppEventInverseMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBAppEventMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBCoachingStatsInverseMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBCoachingStatsMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBEventMapperInverse
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBFavoriteMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBFavoriteMapperInverse
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBLocalNotificationMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBLocalNotificationMapperInverse
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite
import com.jaldevan.balthazar.android.core.model.content.favorite.FavoriteToSynchronize
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizRetryMode
import com.jaldevan.balthazar.android.core.model.notifications.LocalNotification
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats
import com.jaldevan.balthazar.android.core.session.UserSessionManager
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter
import io.objectbox.BoxStore

object DBDynamicContentManager {

    /**
     * Shared ObjectBox store taken from ObjectBox in init; every method reaches it through ?., so
     * calls made before init do nothing or return empty results.
     */
    private var boxStore: BoxStore? = null

    /**
     * Supplies the logged member id used both to filter queries and to tag new rows; it is asked
     * again on every call rather than cached.
     */
    private var userSessionManager: UserSessionManager? = null

    /**
     * Calling this again reuses the store ObjectBox already opened and only swaps the session
     * manager.
     */
    fun init(context: Context, userSessionManager: UserSessionManager){
        if (ObjectBox.boxStore == null){
            ObjectBox.init(context)
        }
        boxStore = ObjectBox.boxStore
        this.userSessionManager = userSessionManager
    }

    /**
     * Replaces the member's already-synced events with the given list, while unsynced ones are
     * kept so they can still be uploaded. Example: stored A (synced) and B (unsynced) plus input C
     * leaves B and C.
     */
    fun storeAppsEvents(appEvents: List<AppEvent>) {
        val appEventBox = boxStore?.boxFor(DBAppEvent::class.java)
        appEventBox?.apply {
            val appEventsSynced = this.query()
                .equal(DBAppEvent_.isSynced, true)
                .and()
                .equal(DBAppEvent_.member, userSessionManager?.getLoggedMemberId())
                .build().find()
            this.remove(appEventsSynced)
            // A null result from the list mapper becomes an empty list, so in that case only the
            // removal takes effect.
            this.put(ListMapper(DBAppEventMapper()).map(appEvents) ?: listOf())
        }
    }

    /**
     * Stores one event as pending upload; isSynced is forced to false after mapping, whatever the
     * mapper set, and nothing is stored if the mapper returns null.
     */
    fun addAppEvent(appEvent: AppEvent) {
        val appEventsEntityMapper = ListMapper(DBEventMapperInverse())
        val appEventBox = boxStore?.boxFor(DBAppEvent::class.java)
        DBAppEventMapper().map(appEvent)?.apply {
            isSynced = false
            appEventBox?.put(this)
        }
    }

    /**
     * Deduplicates the input through AppEvent.getDistinctAppEvents before mapping, then writes all
     * of them as unsynced in a single put.
     */
    fun addAppEvents(appEvents: List<AppEvent>) {
        val appEventBox = boxStore?.boxFor(DBAppEvent::class.java)
        val distinctAppEvents = AppEvent.getDistinctAppEvents(appEvents)
        val appEventList = ListMapper(DBAppEventMapper()).map(distinctAppEvents)
        appEventList?.forEach { appEvent ->
            appEvent.isSynced = false
        }
        appEventList?.let { appEventBox?.put(it) }
    }

    /**
     * Returns the member's unsynced events keyed by their objectId, so the caller can hand the
     * uploaded keys back to onAppEventsSynchronized; an empty map when there are none.
     */
    fun getAppEventsToSynchronize(): Map<Long, AppEvent> {
        val appEventBox = boxStore?.boxFor(DBAppEvent::class.java)
        appEventBox?.apply {
            val appEventToSynchronize = this.query()
                .equal(DBAppEvent_.isSynced, false)
                .and()
                .equal(DBAppEvent_.member, userSessionManager?.getLoggedMemberId()).build().find()
            if (appEventToSynchronize.isNotEmpty()) {
                val appEventList = appEventToSynchronize.map { dbAppEvent ->
                    dbAppEvent.objectId to DBAppEventInverseMapper().map(dbAppEvent)!!}.toMap()
                return appEventList
            }
        }
        return emptyMap()
    }

    /**
     * Only rows that are in the id list, still unsynced and owned by the current member are
     * flipped; unknown ids are ignored and an empty list updates nothing.
     */
    fun onAppEventsSynchronized(appEventsIds: List<Long>) {
        val appEventBox = boxStore?.boxFor(DBAppEvent::class.java)
        appEventBox?.apply {
            val appEvents = this.query()
                .`in`(DBAppEvent_.objectId, appEventsIds.toLongArray())
                .and().equal(DBAppEvent_.isSynced, false)
                .and().equal(DBAppEvent_.member, userSessionManager?.getLoggedMemberId())
                .build().find()
            if (appEvents.isNotEmpty()) {
                appEvents.forEach { appEvent -> appEvent.isSynced = true }
                this.put(appEvents)
            }
        }
    }

    /**
     * Server refresh: removes every stored favorite of the member, including ones still flagged
     * ADD or DELETE, then inserts the mapped list tagged with the member id.
     */
    fun storeFavorites(favoriteList: List<Favorite>?) {
        val favoritesEntityMapper = ListMapper(DBFavoriteMapperInverse())
        val favoriteBox = boxStore?.boxFor(DBFavorite::class.java)
        favoriteBox?.apply {
            val favoritesToRemove = this.query()
                .equal(DBFavorite_.member, userSessionManager?.getLoggedMemberId())
                .build().find()
            this.remove(favoritesToRemove)
        }
        // Any exception from mapping or put is swallowed after the removal has already run,
        // leaving the member with no stored favorites.
        try {
            val newFavoritesEntityList = favoritesEntityMapper.map(favoriteList)
            newFavoritesEntityList.forEach { it.member = userSessionManager?.getLoggedMemberId() }
            favoriteBox?.put(newFavoritesEntityList)
        } catch (e: Exception) {
            return
        }
    }

    /**
     * The ADD flag makes the row show up in getFavoritesToSynchronize until
     * removeFavoriteToSynchronize clears it; a null favorite or a null mapping stores nothing.
     */
    fun addFavorite(favorite: Favorite?) {
        favorite?.also {
            val favoriteBox = boxStore?.boxFor(DBFavorite::class.java)
            DBFavoriteMapperInverse().map(it)?.apply {
                this.member = userSessionManager?.getLoggedMemberId()
                this.toSyncType = "ADD"
                favoriteBox?.put(this)
            }
        }
    }

    /**
     * Filters on content type and context id only, so a row of any member counts, and a row
     * flagged DELETE still yields true because it stays in the box.
     */
    fun isFavorite(contextId: String?, contentType: String?): Boolean {
        val favoriteBox = boxStore?.boxFor(DBFavorite::class.java)
        favoriteBox?.apply {
            return this.query()
                .equal(DBFavorite_.contentType, contentType)
                .and().equal(DBFavorite_.contextId, contextId)
                .build().findFirst() != null
        }
        return false
    }

    fun removeFavorite(favorite: Favorite?) {
        favorite?.also {
            val favoriteBox = boxStore?.boxFor(DBFavorite::class.java)
            favoriteBox?.apply {
                // Two chained equal conditions combine as AND in ObjectBox; no member condition is
                // applied here.
                val favoritesToSync = this.query()
                    .equal(DBFavorite_.contentType, favorite.contentType())
                    .equal(DBFavorite_.contextId, favorite.contextId())
                    .build().find()
                if (favoritesToSync.isNotEmpty()){
                    // Only flagged here; the actual deletion happens once synchronized
                    favoritesToSync.forEach { it.toSyncType = "DELETE" }
                    this.put(favoritesToSync)
                }
            }
        }
    }

    /**
     * Pending means any non-null toSyncType, so ADD and DELETE rows are both returned; each result
     * carries only id, content type and context id.
     */
    fun getFavoritesToSynchronize(): List<FavoriteToSynchronize> {
        val favoriteBox = boxStore?.boxFor(DBFavorite::class.java)
        favoriteBox?.apply {
            val favoritesToSync = this.query().notNull(DBFavorite_.toSyncType)
                .and().equal(DBFavorite_.member, userSessionManager?.getLoggedMemberId())
                .build().find()
            if (favoritesToSync.isNotEmpty()) {
                val favoritesToSynchronize = favoritesToSync.map { it ->
                    FavoriteToSynchronize.create(
                        it.id,
                        it.contentType,
                        it.contextId
                    ) }.toMutableList()
                return favoritesToSynchronize
            }
        }
        return emptyList()
    }

    /**
     * Clears the flag on the member's matching rows so they stop being reported as pending; the
     * rows themselves stay, including ones that were flagged DELETE.
     */
    fun removeFavoriteToSynchronize(contextId: String?, contentType: String?) {
        val favoriteBox = boxStore?.boxFor(DBFavorite::class.java)
        favoriteBox?.apply {
            val favoriteToSync = this.query()
                .equal(DBFavorite_.contentType, contentType)
                .and().equal(DBFavorite_.contextId, contextId)
                .and().equal(DBFavorite_.member, userSessionManager?.getLoggedMemberId())
                .build().find()
            if (favoriteToSync.isNotEmpty()) {
                favoriteToSync.forEach { it.toSyncType = null }
                this.put(favoriteToSync)
            }
        }
    }

    /**
     * Once the server confirms a favorite, copies its server id into the first matching local row
     * of the member; a null input, no match or any exception leaves the store unchanged.
     */
    fun updateFavoriteId(apiFavorite: ApiFavorite?) {
        try {
            apiFavorite?.also {
                val favoriteBox = boxStore?.boxFor(DBFavorite::class.java)
                favoriteBox?.apply {
                    val dbFavorite = this.query().equal(DBFavorite_.contentType, apiFavorite.contentType)
                        .and().equal(DBFavorite_.contextId, apiFavorite.contextId)
                        .and().equal(DBFavorite_.member, userSessionManager?.getLoggedMemberId())
                        .build().findFirst()
                    dbFavorite?.apply {
                        this.id = apiFavorite.id
                        put(this)
                    }
                }
            }
        } catch (e: Exception) {
            return
        }
    }

    /**
     * Maps every stored favorite of the member, pending ones included; an empty list when there
     * are none.
     */
    fun getFavorites(): List<Favorite> {
        val favoriteBox = boxStore?.boxFor(DBFavorite::class.java)
        favoriteBox?.apply {
            val dbFavorites = this.query()
                .equal(DBFavorite_.member, userSessionManager?.getLoggedMemberId())
                .build().find()
            if (dbFavorites.isNotEmpty()) {
                val favorites = dbFavorites.map { DBFavoriteMapper().map(it) }.toMutableList()
                return favorites
            }
        }
        return listOf()
    }

    /**
     * Keeps at most one row per formatted day, app and member: earlier rows with the same key are
     * deleted before the new one is stored as unsynced. Two calls for the same day and app leave
     * only the second.
     */
    fun addCoachingStat(dayStats: CoachingDayStats?) {
        dayStats?.apply {
            val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)
            coachingStatsBox?.apply {
                val oldStats = this.query()
                    .equal(DBCoachingStats_.historyDate, ISO8601DateFormatter.formatDate(day))
                    .and().equal(DBCoachingStats_.appId, appId)
                    .and().equal(DBCoachingStats_.member, userSessionManager?.getLoggedMemberId())
                    .build().find()
                remove(oldStats)
                DBCoachingStatsInverseMapper().map(dayStats)?.apply {
                    member = userSessionManager?.getLoggedMemberId()
                    isSynced = false
                    put(this)
                }
            }
        }
    }

    /**
     * Returns the member's stats for one app in ascending historyDate order; a null appId or no
     * rows gives an empty list, and rows the mapper turns into null are skipped.
     */
    fun getCoachingStats(appId: String?): List<CoachingDayStats> {
        appId?.apply {
            val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)
            coachingStatsBox?.apply {
                val dbCoachingStats = this.query()
                    .equal(DBCoachingStats_.member, userSessionManager?.getLoggedMemberId())
                    .and().equal(DBCoachingStats_.appId, appId)
                    .order(DBCoachingStats_.historyDate)
                    .build().find()
                if (dbCoachingStats.isNotEmpty()) {
                    val coachingDaysStats = mutableListOf<CoachingDayStats>()
                    val coachingStatsMapper = DBCoachingStatsMapper()
                    dbCoachingStats.forEach {
                        coachingStatsMapper.map(it)?.apply {
                            coachingDaysStats.add(this)
                        }
                    }
                    return coachingDaysStats
                }
            }
        }
        return mutableListOf()
    }

    /**
     * Replaces the member's stats for every app with the server list, marked synced so they are
     * not offered for upload again; an exception after the removal is swallowed and leaves none
     * stored.
     */
    fun storeCoachingStats(statsList: List<CoachingDayStats>) {
        val coachingDaysStatsEntityMapper = ListMapper(DBCoachingStatsInverseMapper())
        val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)
        coachingStatsBox?.apply {
            val toDelete = this.query().equal(DBCoachingStats_.member, userSessionManager?.getLoggedMemberId())
                .build().find()
            this.remove(toDelete)
        }
        try {
            val newCoachingDaysStatsEntityList = coachingDaysStatsEntityMapper.map(statsList)
            for (coachingDayStats in newCoachingDaysStatsEntityList) {
                coachingDayStats.member = userSessionManager?.getLoggedMemberId()
                coachingDayStats.isSynced = true
            }
            coachingStatsBox?.put(newCoachingDaysStatsEntityList)
        } catch (e: Exception) {
            return
        }
    }

    /**
     * Collects the member's unsynced stats across all apps, skipping rows the mapper maps to null.
     */
    fun getCoachingStatsToSynchronizeList(): List<CoachingDayStats> {
        val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)
        coachingStatsBox?.apply {
            val coachingStatsEntity = this.query().equal(DBCoachingStats_.isSynced, false)
                .and().equal(DBCoachingStats_.member, userSessionManager?.getLoggedMemberId())
                .build().find()
            if (coachingStatsEntity.isNotEmpty()) {
                val coachingDaysStats = mutableListOf<CoachingDayStats>()
                coachingStatsEntity.forEach { dbCoachingStats ->
                    DBCoachingStatsMapper().map(dbCoachingStats)?.apply {
                        coachingDaysStats.add(this)
                    }
                }
                return coachingDaysStats
            }
        }
        return mutableListOf()
    }

    /**
     * Does not delete anything: it sets isSynced on the matching rows so they leave the pending
     * list but still appear in getCoachingStats. A null appId marks every app's row for that day;
     * null stats or a null day does nothing.
     */
    fun removeCoachingStatsToSynchronize(coachingDayStats: CoachingDayStats?) {
        val coachingStatsBox = boxStore?.boxFor(DBCoachingStats::class.java)
        coachingStatsBox?.apply {
            if (coachingDayStats != null && coachingDayStats.day != null) {
                val coachingStatsToRemove: MutableList<DBCoachingStats> = if (coachingDayStats.appId != null) {
                    this.query()
                        .equal(DBCoachingStats_.historyDate, ISO8601DateFormatter.formatDate(coachingDayStats.day))
                        .and().equal(DBCoachingStats_.appId, coachingDayStats.appId)
                        .and().equal(DBCoachingStats_.member, userSessionManager?.getLoggedMemberId())
                        .build().find()
                } else {
                    this.query()
                        .equal(DBCoachingStats_.historyDate, ISO8601DateFormatter.formatDate(coachingDayStats.day))
                        .and().equal(DBCoachingStats_.member, userSessionManager?.getLoggedMemberId())
                        .build().find()
                }
                if (coachingStatsToRemove.isNotEmpty()) {
                    coachingStatsToRemove.forEach { dbCoachingStats -> dbCoachingStats.isSynced = true }
                    this.put(coachingStatsToRemove)
                }
            }
        }
    }

    /**
     * Upsert keyed by quiz id and member: updates the existing row or creates a new one, storing
     * the enum constant's name as text; a null quizId does nothing.
     */
    fun updateQuizRetryModeForQuiz(quizId: String?, quizRetryMode: QuizRetryMode) {
        val quizRetryBox = boxStore?.boxFor(DBQuizRetry::class.java)
        quizRetryBox?.apply {
            if (quizId != null) {
                val oldQuizRetry = this.query().equal(DBQuizRetry_.quizId, quizId)
                    .and().equal(DBQuizRetry_.member, userSessionManager?.getLoggedMemberId())
                    .build().findFirst()
                if (oldQuizRetry != null) {
                    oldQuizRetry.apply {
                        retryMode = quizRetryMode.name
                        put(this)
                    }
                } else {
                    DBQuizRetry().apply {
                        this.quizId = quizId
                        retryMode = quizRetryMode.name
                        this.member = userSessionManager?.getLoggedMemberId()
                        put(this)
                    }
                }
            }
        }
    }

    /**
     * valueOf throws IllegalArgumentException if the stored text is not a current constant name;
     * null is returned when quizId is null, no row exists or its retryMode is null.
     */
    fun getQuizRetryMode(quizId: String?): QuizRetryMode? {
        quizId?.apply {
            val quizRetryBox = boxStore?.boxFor(DBQuizRetry::class.java)
            quizRetryBox?.apply {
                val quizRetry = this.query().equal(DBQuizRetry_.quizId, quizId)
                    .and().equal(DBQuizRetry_.member, userSessionManager?.getLoggedMemberId())
                    .build().findFirst()
                quizRetry?.apply {
                    retryMode?.apply {
                        return QuizRetryMode.valueOf(this)
                    }
                }
            }
        }
        return null
    }

    /**
     * Replaces by id without any member condition: rows with the same id are deleted, then the
     * mapped notification is stored.
     */
    fun storeLocalNotiication(localNotification: LocalNotification?) {
        localNotification?.apply {
            val localNotificationBox = boxStore?.boxFor(DBLocalNotification::class.java)
            localNotificationBox?.apply {
                val oldList = localNotificationBox.query().equal(DBLocalNotification_.id, localNotification.id).build().find()
                if (oldList.isNotEmpty()) {
                    localNotificationBox.remove(oldList)
                }
                DBLocalNotificationMapperInverse().map(localNotification)?.apply {
                    localNotificationBox.put(this)
                }
            }
        }
    }

    /**
     * Rebuilds the lookup key by creating a LocalNotification from the type, trigger time and
     * hourly flag and reading its id, so callers need not know how ids are formed. With a null
     * label parameter the first row with that key matches whatever its parameter.
     */
    fun getLocalNotification(
        typeIdentifier: Int,
        triggerTime: Long,
        isUniquePerHour: Boolean,
        descriptionLabelParam: String?
    ): LocalNotification? {
        val localNotificationBox = boxStore?.boxFor(DBLocalNotification::class.java)
        localNotificationBox?.apply {
            val key: String? = LocalNotification(
                typeIdentifier.toString(),
                triggerTime
            ).apply {
                setUniquePerHour(isUniquePerHour)
            }.id
            val localNotification: DBLocalNotification? = if (descriptionLabelParam == null) {
                this.query().equal(DBLocalNotification_.id, key).build().findFirst()
            } else {
                this.query().equal(DBLocalNotification_.id, key)
                    .and()
                    .equal(DBLocalNotification_.descriptionLabelParameter, descriptionLabelParam)
                    .build().findFirst()
            }
            return localNotification?.let { DBLocalNotificationMapper().map(it) }
        }
        return null
    }

    /**
     * Ordered by id; returns an empty list rather than null when nothing is stored.
     */
    fun getLocalNotificationList(): List<LocalNotification>?{
        val localNotificationBox = boxStore?.boxFor(DBLocalNotification::class.java)
        localNotificationBox?.apply {
            val dbNotifications = localNotificationBox.query().order(DBLocalNotification_.id).build().find()
            if (dbNotifications.isNotEmpty()) {
                val notifications = mutableListOf<LocalNotification>()
                dbNotifications.forEach {dbLocalNotification ->
                    DBLocalNotificationMapper().map(dbLocalNotification)?.apply {
                        notifications.add(this)
                    }
                }
                return notifications
            }
        }
        return mutableListOf()
    }

    /**
     * The comparison is strict and uses the device clock: a notification due one millisecond
     * before now is removed, one due exactly now is kept.
     */
    fun deleteOldNotifications() {
        val localNotificationBox = boxStore?.boxFor(DBLocalNotification::class.java)
        localNotificationBox?.apply {
            val oldNotifications = this.query()
                .less(DBLocalNotification_.triggerTime, System.currentTimeMillis())
                .build().find()
            if (oldNotifications.isNotEmpty()) {
                this.remove(oldNotifications)
            }
        }
    }

    /**
     * Derives the key the same way as getLocalNotification; a null paramName removes every row
     * with that key, otherwise only the rows whose description label parameter also matches.
     */
    fun deleteLocalNotification(
        typeIdentifier: Int,
        triggerTime: Long,
        isHourly: Boolean,
        paramName: String?
    ) {
        val localNotificationBox = boxStore?.boxFor(DBLocalNotification::class.java)
        localNotificationBox?.apply {
            val key: String? = LocalNotification(
                typeIdentifier.toString(),
                triggerTime
            ).apply {
                setUniquePerHour(isHourly)
            }.id
            val notification: MutableList<DBLocalNotification>? = if (paramName == null) {
                this.query()
                    .equal(DBLocalNotification_.id, key).build().find()
            } else {
                this.query()
                    .equal(DBLocalNotification_.id, key)
                    .and().equal(DBLocalNotification_.descriptionLabelParameter, paramName)
                    .build().find()
            }
            if (notification!!.isNotEmpty()) {
                this.remove(notification)
            }
        }
    }
}
