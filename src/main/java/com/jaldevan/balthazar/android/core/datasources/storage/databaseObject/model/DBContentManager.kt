/*
 * Implements the static content contract as a singleton backed by a shared ObjectBox store, and
 * only the event operations near the end read or write that store. init must run first: it caches
 * ObjectBox.boxStore in a private field, and every later access goes through null-safe calls, so
 * calls made before init quietly do nothing or return null or empty. Events flow in two
 * directions. storeEventList maps domain Event objects to DBEvent rows, wipes the old rows and
 * their DBContentChild media in one transaction, then writes the new batch. getEvent and
 * getEventsMap map rows back to Event. The remaining interface methods return constant null,
 * false, zero or empty results and never touch the store.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model

import android.content.Context

import androidx.core.util.Pair

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz
import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFuture
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorageModel
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.ObjectBox
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBEventMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.DBEventMapperInverse
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.Question
import com.jaldevan.balthazar.android.core.model.content.Quiz
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite
import com.jaldevan.balthazar.android.core.model.content.job.Job
import com.jaldevan.balthazar.android.core.model.content.media.Media
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast
import com.jaldevan.balthazar.android.core.model.events.Event
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective

import io.objectbox.Box
import io.objectbox.BoxStore

import java.io.File
import java.util.EnumSet

/**
 * TODO IMPLEMENT
 */
object DBContentManager: IStaticContentManager {

    /**
     * Creates the shared ObjectBox store only when none exists yet, so repeated calls reuse the
     * same store instead of opening a second one. It then caches whatever ObjectBox.boxStore
     * holds. If that is still null, every event method below falls through its safe calls without
     * throwing.
     */
    fun init(context: Context) {
        if (ObjectBox.boxStore == null) {
            ObjectBox.init(context)
        }
        // Copying the reference here is what connects this manager to the store. Without this line
        // the field stays null and all event reads return null or an empty map.
        this.boxStore = ObjectBox.boxStore
    }

    /**
     * Null until init has run. Every use is written with ?. so that nothing fails before
     * initialisation, but nothing is stored either.
     */
    private var boxStore: BoxStore? = null

    override fun deleteAllLibraryBooks(freeLibraryBookIds: List<String>) {
    }

    override fun deleteLibraryBookContent(libraryBookId: String) {
    }

    override fun getRanking(): ApiRanking? {
        return null
    }

    override fun storeRanking(ranking: ApiRanking?) {
    }

    override fun getAppConfigurations(): AppConfigurations? {
        return null
    }

    override fun isFileDataExists(model: FileContentStorageModel?): Boolean {
        return false
    }

    override fun loadPostsAndQuizzes() {
    }

    override fun deleteMediaFiles() {
    }

    override fun deleteMediaFiles(mediaIds: List<String>) {
    }

    override fun getMediasListForNotDownloadedLibraryBook(libraryBookId: String): List<Media> {
        return emptyList()
    }

    override fun hasStoredContent(): Boolean {
        return false
    }

    override fun deleteStoredContent() {
    }

    override fun storeTemporaryFilesAsMedia() {
    }

    override fun rewriteApiQuizList(apiQuizList: List<ApiQuiz>, folder: File) {
    }

    override fun storePostList(postList: List<Post>, libraryBookId: String, storeWithoutLoading: Boolean) {
    }

    override fun storeCategoryList(
        categoryList: List<Category>,
        libraryBookId: String,
        storeWithoutLoading: Boolean
    ) {
    }

    override fun storeQuestionList(questionList: List<Question>) {
    }

    override fun storeQuizList(
        quizList: List<Quiz>,
        libraryBookId: String,
        storeWithoutLoading: Boolean
    ) {
    }

    override fun storeCoachingObjectiveList(coachingObjectiveList: List<CoachingObjective>) {
    }

    override fun getCoachingObjectiveList(): List<CoachingObjective> {
        return emptyList()
    }

    override fun storeSponsorList(sponsorList: List<Sponsor>) {
    }

    override fun getCategory(id: String): Category? {
        return null
    }

    override fun getCategoryByTitle(name: String, contentType: ContentType): Category? {
        return null
    }

    override fun getMenuCategory(): Category? {
        return null
    }

    override fun getNumberOfQuestionsInCategory(category: Category): Int {
        return 0
    }

    override fun getNumberOfCoursesInCategory(category: Category): Int {
        return 0
    }

    override fun getCategoryParents(contentId: String?): List<Content>? {
        return emptyList()
    }

    override fun getContentParent(contentId: String, contentTypes: Array<out ContentChildType>): Content? {
        return null
    }

    override fun getContentParent(contentId: String, contentType: ContentChildType): Content? {
        return null
    }

    override fun getFirstCategoryForContentType(contentType: ContentType): Category? {
        return null
    }

    override fun getFirstCategoryForContentTypeOfLibraryBook(contentType: ContentType, libraryBook: String): Category? {
        return null
    }

    override fun getCategoryChildren(parentCategory: Category, contentsToInclude: EnumSet<ContentChildType>): List<Content> {
        return emptyList()
    }

    override fun getQuestion(id: String): Question? {
        return null
    }

    override fun getQuiz(id: String): Quiz? {
        return null
    }

    override fun getPodcastCategories(podcastList: List<Podcast>): List<Category> {
        return emptyList()
    }

    override fun getPodcastAndCategories(podcastList: List<Podcast>): List<Pair<Podcast, Category>> {
        return emptyList()
    }

    override fun canBePodcasted(category: Category): Boolean {
        return false
    }

    override fun getFavoriteCategories(favoriteList: List<Favorite>): List<Category> {
        return emptyList()
    }

    override fun getMainMedias(): List<Media> {
        return emptyList()
    }

    override fun getStoredPosts(): List<Post> {
        return emptyList()
    }

    override fun getStoredMedias(): List<Media> {
        return emptyList()
    }

    override fun getPost(id: String): Post? {
        return null
    }

    override fun getMedium(id: String): Media? {
        return null
    }

    override fun getMediaWithFileList(mediaList: List<Media>): List<MediaWithFile>? {
        return null
    }

    override fun getMediumWithFile(medium: Media): MediaWithFile? {
        return null
    }

    override fun getMediumFile(medium: Media): File? {
        return null
    }

    override fun getTemporaryMediumFile(medium: Media): File? {
        return null
    }

    override fun getStoredCategories(): List<Category> {
        return emptyList()
    }

    override fun isAnnalsAvailableInDiscipline(disciplineCategory: Category): Boolean {
        return false
    }

    override fun areCourseAndQuizAvailableInDiscipline(category: Category): Pair<Boolean, Boolean>? {
        return null
    }

    override fun storeJobList(list: List<Job>) {
    }

    override fun getJobList(): List<Job>? {
        return emptyList()
    }

    override fun getJob(jobId: String): Job? {
        return null
    }

    override fun getJobTestQuestions(job: Job): List<Question> {
        return emptyList()
    }

    override fun getCategoriesInMenu(): List<Category> {
        return emptyList()
    }

    override fun readMyFuture(): MyFutureBox? {
        return null
    }

    override fun storeMyFuture(myFutureResponse: ApiMyFuture?) {
    }

    override fun getAllMediasFromForceSyncedLibraryBooks(): List<Media> {
        return emptyList()
    }

    override fun loadLibraryBookForceSyncContent(libraryBookId: String) {
    }

    override fun storeMediaList(mediaList: List<Media>, libraryBookId: String, storeWithoutLoading: Boolean) {
    }

    override fun storeApiQuestionList(
        questionList: List<ApiQuestion>,
        libraryBookId: String,
        storeWithoutLoading: Boolean
    ) {
    }

    override fun storeApiQuizList(
        apiQuizList: List<ApiQuiz>,
        libraryBookId: String,
        storeWithoutLoading: Boolean
    ) {
    }

    override fun deleteTemporaryMediaFiles() {
    }

    override fun readSchoolBasketRootBox(): MyFutureBox? {
        return null
    }

    override fun storeAppConfigurations(appConfigurations: AppConfigurations) {
    }

    override fun storeLibrary(libraryRootBox: LibraryBox) {
    }

    override fun getLibrary(): LibraryBox? {
        return null
    }

    override fun storeLibraryBooksByScores(libraryBooksByScore: List<LibraryBook>) {
    }

    override fun getLibraryBooksByScores(): List<LibraryBook> {
        return emptyList()
    }

    override fun initContentForSwitchedLibraryBook(libraryBookDisplayedId: String) {
    }

    override fun clearEditoContent() {
    }

    override fun getApplicationDescription(applicationId: String): ApplicationDescription? {
        return null
    }

    override fun storeApplicationList(applicationList: List<ApplicationDescription>) {
    }

    //region Events

    override fun getSponsor(sponsorId: String): Sponsor? {
        return null
    }

    override fun getSponsorsMap(): Map<String, Sponsor> {
        return emptyMap()
    }

    /**
     * Replaces the whole set of stored events rather than merging: the old events are deleted
     * first, then the mapped list is written.
     */
    override fun storeEventList(eventList: List<Event>) {
        // The inverse mapper turns domain Event objects into DBEvent entities, since its output is
        // what gets put into the DBEvent box.
        val eventMapper = ListMapper(DBEventMapperInverse())
        // Null when init has not run; then the delete and the put are both skipped.
        val eventsBox = this.boxStore?.boxFor(DBEvent::class.java)

        // Deletion happens before mapping, outside the try. If mapping or the put throws
        // afterwards, the old events are already gone and the box stays empty until the next
        // successful store.
        deleteAllEvents(eventsBox)
        try {
            val dbEventList = eventMapper.map(eventList)
            // Passing the list size as the batch size writes the whole mapped list in a single
            // batch.
            eventsBox?.putBatched(dbEventList, dbEventList.size)
        } catch (e: Exception) {
            // Failures are only printed, not rethrown, so callers cannot tell a failed store from
            // a successful one.
            e.printStackTrace()
        }
    }

    /**
     * Takes the events box from the caller so that storeEventList and this method work on the same
     * box. If the store is null, runInTx is never invoked and nothing is removed.
     */
    private fun deleteAllEvents(eventsBox: Box<DBEvent>?) {
        // Removes the events together with their attached media children in one transaction
        val dBContentChildBox = this.boxStore?.boxFor(DBContentChild::class.java)
        // Running inside one transaction means the child removals and the event removals are
        // committed together.
        this.boxStore?.runInTx {
            // Loads every stored event into memory so that each one's media relation can be
            // reached. Each event's children are removed from the DBContentChild box before the
            // event itself, so no media rows outlive their event.
            eventsBox?.all?.forEach {
                dBContentChildBox?.remove(it.medias)
                // Clears the relation on the loaded event object after its children are removed,
                // so the object no longer lists the deleted children.
                it.medias.clear()
            }
            // Removes the event rows only after their children have been handled in the loop
            // above.
            eventsBox?.removeAll()
        }
    }

    /**
     * Builds a query on the generated DBEvent_.id property and takes the first match. If several
     * rows share an id, only one is returned. The result is null when nothing matches or when init
     * has not run.
     */
    override fun getEvent(eventId: String): Event? {
        val query = boxStore?.boxFor(DBEvent::class.java)?.query()?.equal(DBEvent_.id, eventId)?.build()
        val dbEvent = query?.findFirst()
        // The mapper runs only on a found row, so a missing event yields null rather than a
        // mapping error.
        return dbEvent?.let { DBEventMapper().map(dbEvent) }
    }

    /**
     * Returns all stored events keyed by their id(). A null box, or an empty or missing result,
     * yields an empty map.
     */
    override fun getEventsMap(): Map<String, Event> {
        val eventsBox = boxStore?.boxFor(DBEvent::class.java)

        val dbEvents = eventsBox?.all

        val eventMapper = ListMapper(DBEventMapper())

        return if (dbEvents.isNullOrEmpty()) emptyMap() else {
            // toMap keeps the last value for a repeated key. For example, if two stored events
            // both report id "a", the map holds one entry for "a", holding whichever of them was
            // mapped later.
            eventMapper.map(dbEvents).map { it.id() to it }.toMap()
        }
    }

    //endregion


}
