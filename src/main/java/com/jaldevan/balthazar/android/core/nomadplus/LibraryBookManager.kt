package com.jaldevan.balthazar.android.core.nomadplus

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.events.LibraryBookBeforeSwitchEvent
import com.jaldevan.balthazar.android.core.datasources.events.LibraryBookDeletedEvent
import com.jaldevan.balthazar.android.core.datasources.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorage
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.model.CategoryLibraryType
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.model.library.LibraryBox
import com.jaldevan.balthazar.android.core.model.library.LibraryItem
import com.jaldevan.balthazar.android.core.session.UserSessionManager
import com.jaldevan.balthazar.android.core.utils.FileUtils
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmField

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class LibraryBookManager private constructor(ctx: Context, private val sharedPreferencesUtils: SharedPreferencesUtils,
                                             private val contentDatasource: IContentDatasource,
                                             private val staticContentManager: IStaticContentManager,
                                             private val dynamicContentManager: IDynamicContentManager,
                                             val userSessionManager: UserSessionManager) {

    /**
     * The application context is kept so the singleton never holds an Activity.
     */
    @JvmField val context: Context = ctx.applicationContext
    private var sharedPreferences: SharedPreferences? = null

    private val DOWNLOADED_BOOKS_IDS = "DOWNLOADED_BOOKS_IDS"
    private val LAST_ASSOCIATED_APP_ID = "LAST_ASSOCIATED_APP_ID"
    private var tabLibraryTitle: String? = null

    companion object {

        const val SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD = 0
        const val SWITCH_LIBRARY_BOOK_AFTER_OPEN_FROM_LIBRARY = 1
        const val SWITCH_LIBRARY_BOOK_FROM_SWITCHER = 2
        const val SWITCH_LIBRARY_BOOK_FREE_AFTER_PROFILING = 3

        private var sInstance: LibraryBookManager? = null

        fun getInstance(context: Context,
                        sharedPreferencesUtils: SharedPreferencesUtils,
                        contentDatasource: IContentDatasource,
                        staticContentManager: IStaticContentManager,
                        dynamicContentManager: IDynamicContentManager,
                        userSessionManager: UserSessionManager): LibraryBookManager {
            // The first call wins. Later calls return the existing instance and ignore their
            // arguments.
            if (sInstance == null) {
                sInstance = LibraryBookManager(context.applicationContext,
                                               sharedPreferencesUtils,
                                               contentDatasource,
                                               staticContentManager,
                                               dynamicContentManager,
                                               userSessionManager)
            }
            return sInstance!!
        }

    }

    private fun getSharedPreferencesInternal(context: Context): SharedPreferences {

        if (sharedPreferences == null) {
            // This file is opened once and cached. The downloaded-ids and last-associated keys
            // live only here, not in sharedPreferencesUtils.
            sharedPreferences = context.getSharedPreferences("DEBUG_PREFS", Context.MODE_PRIVATE)
        }

        return sharedPreferences!!
    }

    /**
     * This runs synchronously on the caller thread, and the new id is stored before any event so
     * that listeners reading preferences see it. In first-download mode there is no before-switch
     * event, edito content is not reloaded, and the id is recorded as downloaded, so the id must
     * be non-null or the !! throws.
     */
    fun switchToLibraryBook(libraryBookId: String?, switchMode : Int) {

        // This is read before being overwritten so the before-switch event can carry both the old
        // id and the new one.
        val previousBookDisplayed = sharedPreferencesUtils.getCurrentLibraryBookDisplayed()

        // set the currently displayed book id
        sharedPreferencesUtils.setCurrentLibraryBookDisplayed(libraryBookId)

        //send an event to stop sound in reading
        if (switchMode != SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD) {
            EventBus.getDefault().post(LibraryBookBeforeSwitchEvent(previousBookDisplayed, libraryBookId))
        }

        // This runs in every mode and before the content reload, so later reads do not serve the
        // previous book's cached progress.
        contentDatasource.invalidateStudyContentInProgressCache()

        if (switchMode != SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD) {
            //remove editocontent table
            staticContentManager.clearEditoContent()
            //import the editocontent
            staticContentManager.initContentForSwitchedLibraryBook(libraryBookId)

        } else {
            //save the new book downloaded
            saveLibraryBookDownloaded(libraryBookId!!)
        }

        // trigger event to refresh the main content
        EventBus.getDefault().post(LibraryBookSwitchedEvent(switchMode))

    }

    /**
     * The displayed id is updated and the before-switch event is posted right away on the caller
     * thread. Cache invalidation, clearing and import run on the io scheduler, and the switched
     * event is posted on the main thread. Unlike switchToLibraryBook, content is reloaded in every
     * mode and the id is never added to the downloaded list.
     */
    fun switchToLibraryBookBackground(libraryBookId: String?, switchMode : Int) {

        val previousBookDisplayed = sharedPreferencesUtils.getCurrentLibraryBookDisplayed()

        // set the currently displayed book id
        sharedPreferencesUtils.setCurrentLibraryBookDisplayed(libraryBookId)

        //send an event to stop sound in reading
        if (switchMode != SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD) {
            EventBus.getDefault().post(LibraryBookBeforeSwitchEvent(previousBookDisplayed, libraryBookId))
        }

        val diffusionObservable1 = Observable.create<Boolean> { emitter ->

            Timber.d("Reloading LibraryBook in Background after sync")

            contentDatasource.invalidateStudyContentInProgressCache()

            //remove editocontent table
            staticContentManager.clearEditoContent()
            //import the editocontent
            staticContentManager.initContentForSwitchedLibraryBook(libraryBookId)

            // onNext ignores this value; only completion or error posts the switched event.
            emitter.onNext(true)
            emitter.onComplete()

        }

        diffusionObservable1
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(progress: Boolean) {

                    }

                    override fun onError(e: Throwable) {
                        Timber.e(e, "Reloading LibraryBook in Background failed")
                        // On failure the stored id goes back to the previous book. The switched
                        // event is still posted so that listeners refresh with the restored id.
                        sharedPreferencesUtils.setCurrentLibraryBookDisplayed(previousBookDisplayed)
                        EventBus.getDefault().post(LibraryBookSwitchedEvent(switchMode))
                    }

                    override fun onComplete() {
                        // trigger event to refresh the main content
                        EventBus.getDefault().post(LibraryBookSwitchedEvent(switchMode))
                    }

                })


    }

    /**
     *  Return the currently displayed libraryBook if it is a book, and all the libraryBooks downloaded
     *
     */
    fun getLibraryBooksDownloaded(): Pair<LibraryBook?, List<LibraryBook>>{
        val booksIdsDownloaded = getLibraryBookIdsAvailable()

        val books = mutableListOf<LibraryBook>()

        val mapBooks = HashMap<String, LibraryItem>()
        transformLibraryToMap(mapBooks, contentDatasource.getLibraryRootChildren())
        // Books follow the saved id order, with the free book last if it was not saved. Ids
        // missing from the tree or mapping to a box are skipped.
        for (bookId in booksIdsDownloaded) {
            val book = mapBooks[bookId]
            if ( book is LibraryBook) {
                books.add(book)
            }
        }

        val currentBookId = sharedPreferencesUtils.getCurrentLibraryBookDisplayed()
        // A null or box id gives a null first element.
        val libraryItem = mapBooks[currentBookId]
        if (libraryItem is LibraryBook ) {
            return Pair(libraryItem, books.toMutableList())
        }
        return Pair(null, books.toMutableList())
    }



    /**
     * Check if the library book is already downloaded
     */
    fun isLibraryBookAlreadyDownloaded(libraryBookId : String) : Boolean {
        // This is also true for books bundled in the free zip, which are never recorded in the
        // downloaded list.
        return getLibraryBookIdsAvailable().contains(libraryBookId) || isLibraryBookDownloadedInFreeZip(libraryBookId)
    }

    /**
     *
     * Delete all library book information from the local database + media & directory
     */
    fun deleteLibraryBook(libraryBookId: String) {

        // Local data is removed first. If it was the displayed book, the app switches to the free
        // book. The deleted event is posted last, after any switch events.
        doDeleteLibraryBookLocal(libraryBookId)

        val currentBookId = sharedPreferencesUtils.getCurrentLibraryBookDisplayed()
        if ( currentBookId == libraryBookId) {
            switchBackToMainContent()
        }
        EventBus.getDefault().post(LibraryBookDeletedEvent())

    }

    private fun switchBackToMainContent()
    {
        // Main content here means the user's free app id. If that is null, null is stored as the
        // displayed id. SWITCH_LIBRARY_BOOK_FROM_SWITCHER means the before-switch event is posted
        // and edito content is reloaded.
        switchToLibraryBook(sharedPreferencesUtils.getUserFreeAdamAppId(), SWITCH_LIBRARY_BOOK_FROM_SWITCHER)
    }

    private fun doDeleteLibraryBookLocal(libraryBookId: String)
    {
        staticContentManager.deleteLibraryBookContent(libraryBookId)

        deleteMediasForLibraryBook(libraryBookId)

        removeLibraryBookDownloaded(libraryBookId)

    }

    /**
     * Delete the media files of the library book that are safe to delete
     */
    fun deleteMediasForLibraryBook(libraryBookId : String)
    {
        // get the medias ids that are safe to delete
        val mediaIdsList = dynamicContentManager.getMediasIdsSafeToDelete(libraryBookId)
        staticContentManager.deleteMediaFiles(mediaIdsList)

    }


    /**
     * When downloading a library book, we are using this function to keep information about the download in shared preferences
     */
    fun saveLibraryBookDownloaded(libraryBookId : String)
    {
        // The free book id that getLibraryBookIdsAvailable adds gets written back into the saved
        // list. For example, with saved "a;b" and free id "f", saving "c" writes "a;b;f;c".
        val booksIdsSaved = getLibraryBookIdsAvailable().toMutableList()
        if (!booksIdsSaved.contains(libraryBookId)) {
            booksIdsSaved.add(libraryBookId)
        }
        val sharedPreferencesInternal = getSharedPreferencesInternal(context)
        sharedPreferencesInternal.edit()
                .putString(DOWNLOADED_BOOKS_IDS, TextUtils.join(";", booksIdsSaved))
                .apply()
    }

    private fun removeLibraryBookDownloaded(libraryBookId: String)
    {
        val booksIdsSaved =  getLibraryBookIdsAvailable().toMutableList()
        // Only this entry goes from the stored string. While getUserFreeAdamAppId still returns an
        // id, that id comes back on the next read. For example, with saved "a;f" and free id "f",
        // removing "f" writes "a", but the next read still gives [a, f].
        booksIdsSaved.remove(libraryBookId)
        val sharedPreferencesInternal = getSharedPreferencesInternal(context)
        sharedPreferencesInternal.edit()
                .putString(DOWNLOADED_BOOKS_IDS, TextUtils.join(";", booksIdsSaved))
                .apply()
    }



    fun isLibraryBookDownloadedInFreeZip(libraryBookId : String?) : Boolean
    {
        if (!TextUtils.isEmpty(libraryBookId) && sharedPreferencesUtils.getFreeLibraryBooksIdsInFreeZip()?.contains(libraryBookId) == true)
        {
            return true
        }
        return false
    }

    /**
     * Get all libraryBook ids saved in sharedPreferences, plus the free library book
     */
    fun getLibraryBookIdsAvailable(): List<String> {

        //return the books saved
        var result : MutableList<String> = arrayListOf()
        val sharedPreferencesInternal = getSharedPreferencesInternal(context)
        // retrieve booksServerIds saved in shared preferences, if null return empty list
        val saved = sharedPreferencesInternal.getString(DOWNLOADED_BOOKS_IDS, null)
        if (saved != null) {
            // Empty segments from ";;", a trailing ';' or an empty saved string are dropped, so ""
            // yields an empty list.
            result = saved
                    .split(";")
                    .filter { !TextUtils.isEmpty(it) }
                    .toMutableList()
        }

        // must add the free library book
        val freeBookId = sharedPreferencesUtils.getUserFreeAdamAppId()
        // The free id is appended last, and only if not already saved.
        if (!TextUtils.isEmpty(freeBookId) && !result.contains(freeBookId)) {
            result.add(freeBookId)
        }
        return result
    }

    /**
     * This recurses depth-first into boxes, and a later item with the same id overwrites an
     * earlier one. Ids must be non-null or the !! throws. Items that are neither box nor book are
     * ignored.
     */
    fun transformLibraryToMap(mapResult: MutableMap<String, LibraryItem>, rootBoxes: List<LibraryItem>?) {
        rootBoxes?.let {
            for (item in it) {
                if (item is LibraryBox) {
                    mapResult[item.id!!] = item
                    transformLibraryToMap(mapResult, item.children)
                } else if (item is LibraryBook) {
                    mapResult[item.id!!] = item
                }
            }
        }
    }

    /**
     * The whole tree is walked on every call, up to three times for one deeplink lookup.
     */
    fun getLibraryBookById(bookId: String) : LibraryItem? {
        val mapBooks = HashMap<String, LibraryItem>()
        transformLibraryToMap(mapBooks, contentDatasource.getLibraryRootChildren())
        return mapBooks[bookId]
    }

    /**
     * Use when opening a library book from a deeplink
     * Some case we need the parent to open it, when we click on back from webview
     */
    fun getLibraryItemForLibraryBookDeeplink(bookId: String) : LibraryItem? {

        // The parent box is returned instead of the book only for the chain book -> parent box ->
        // grandparent box -> box of type "shelf". Any other shape gives the book itself, and an id
        // that is not a book gives null.
        val libraryBook = getLibraryBookById(bookId)
        return when {
            libraryBook is LibraryBook -> {
                if (libraryBook.parentBox?.id != null) {
                    // get parent of book

                    val idParentBox = libraryBook.parentBox?.id
                    val libraryParentBox = idParentBox?.let { getLibraryBookById(it) }
                    if (libraryParentBox != null && libraryParentBox.parentBox?.id != null) {
                        val idParentBox2 = libraryParentBox.parentBox?.id
                        val libraryParentParentBox = idParentBox2?.let { getLibraryBookById(it) }

                        if (libraryParentParentBox?.parentBox?.id != null && libraryParentParentBox?.parentBox?.type == "shelf") {
                            libraryParentBox
                        } else {
                            libraryBook
                        }
                    }
                    else {
                        libraryBook
                    }
                }
                else {
                    libraryBook
                }
            }
            else -> null
        }
    }



    fun isCurrentLibraryBookDisplayedMainContent() : Boolean {
        // A null displayed id counts as main content. Main content is matched against getAdamAppId
        // here, while switchBackToMainContent switches to getUserFreeAdamAppId.
        return (sharedPreferencesUtils.getCurrentLibraryBookDisplayed() == null ||
                sharedPreferencesUtils.getAdamAppId() == sharedPreferencesUtils.getCurrentLibraryBookDisplayed())
    }

    fun isMainContent(libraryBookId: String?) : Boolean {
        return libraryBookId == null ||
                sharedPreferencesUtils.getAdamAppId() == libraryBookId
    }

    fun getCurrentLibraryBookDisplayed() : String? {
        val currentLibraryBookDisplayed = sharedPreferencesUtils.getCurrentLibraryBookDisplayed()
        if (currentLibraryBookDisplayed != null) {
            return currentLibraryBookDisplayed
        }
        else {
            return sharedPreferencesUtils.getUserFreeAdamAppId()
        }
    }

    fun getMainContentBookId() : String? {
        return sharedPreferencesUtils.getAdamAppId()
    }



    /**
     * Get main content book if it exists
     * Get the start content chapter title
     */
    fun getMainContentBookInfo(): Pair<LibraryBook?, String> {
        // When a free id is set, this returns that book and its short title, or "" if it has none.
        // Otherwise the first element is always null and only the title is filled, falling back to
        // the string resource. If no book is found, the title stays "".
        var mainContentBook : LibraryBook? = null
        var mainContentBookShortTitle : String = ""
        // the book can be stored in free book id
        if (!TextUtils.isEmpty(sharedPreferencesUtils.getUserFreeAdamAppId())) {
            val idBook = sharedPreferencesUtils.getUserFreeAdamAppId()
            val libraryItem = idBook?.let { getLibraryBookById(it) }
            if (libraryItem is LibraryBook) {
                val libraryBookItem = libraryItem
                mainContentBook = libraryBookItem
                mainContentBookShortTitle = libraryBookItem.safeShortTitle ?: ""
            }
        }
        else {
            val currentAppId = sharedPreferencesUtils.getAdamAppId()
            val libraryBook = getLibraryBookById(currentAppId)
            if (libraryBook is LibraryBook) {
                mainContentBook = null
                mainContentBookShortTitle = libraryBook.safeShortTitle
                    ?: context.getString(R.string.nomadplus_library_button_currentContent_text)
            }
        }

        return Pair(mainContentBook, mainContentBookShortTitle)
    }



    /**
     * Bytes are the book folder plus files in the shared media dir whose name is one of the book's
     * media ids. For example, a 2,000,000-byte folder and two matching 500,000-byte files give
     * 3,000,000.
     */
    fun getLibraryBookSize(bookId: String) : Long {
        // size of the images + videos
        var mediasSize : Long= 0

        // all medias ids for this library book - images & videos
        val bookMediasIds = dynamicContentManager.getMediasIds(bookId)

        //size of the string json + audio
        val folderSize = FileUtils.getFolderSize(FileContentStorage.getLibraryBooksFilesDir(context, bookId))

        // check if the media file associated to the book contained in this current zip
       FileContentStorage.getMediaFilesDir(context).listFiles()?.forEach { mediaFile ->
           if (mediaFile.isFile) {
               if (bookMediasIds.contains(mediaFile.name)) {
                   mediasSize += mediaFile.length()
               }
           }
       }

        Timber.d("Size " + FileUtils.bytesToMeg(folderSize) + " -  Medias \u207c" + FileUtils.bytesToMeg(mediasSize))
        return folderSize + mediasSize
    }

    /**
     * For a LibraryBook that is listed in AppConfigurations,
     * return the LibraryBook associated with [categoryLibraryType]
     */
    fun getLibraryBookForType(categoryLibraryType : CategoryLibraryType) : LibraryItem?
    {
        val appConfigurations = contentDatasource.getAppConfigurations()
        // This is null when there are no configurations, no id map, or the type is not listed.
        val libraryBookId = appConfigurations?.libraryBooksIds()?.get(categoryLibraryType)
        return libraryBookId?.let { getLibraryBookById(it) }
    }

    /**
     * For a LibraryBook listed in appConfigurations,
     * return it's id library book according to [categoryLibraryType]
     */
    fun getLibraryBookIdForType(categoryLibraryType : CategoryLibraryType) : String
    {
        val appConfigurations = contentDatasource.getAppConfigurations()
        val libraryBookId = appConfigurations?.libraryBooksIds()?.get(categoryLibraryType)
        if (libraryBookId != null) {
            return libraryBookId
        }
        // An empty string, not null, means the type is not configured.
        return ""
    }

    /**
     * Is a Chapter belonging to a library book in force sync
     */
    fun isInForceSyncedLibraryBook(category: Category?) : Boolean {
        if (category?.appId() == null) {
            return false
        }
        val appConfigurations = contentDatasource.getAppConfigurations()
        val libraryBooksIds = appConfigurations?.libraryBooksIds()?.values
        if (libraryBooksIds?.contains(category.appId()) == true) {
            return true
        }
        return false
    }


    /**
     * Clear the library books data when the user logs out
     */
    fun onUserLogout() {

        // delete all medias
        staticContentManager.deleteMediaFiles()

        // delete all library books
        staticContentManager.deleteAllLibraryBooks(getFreeContentLibraryBooksIds())

        // With no displayed id, getCurrentLibraryBookDisplayed falls back to the free id.
        // LAST_ASSOCIATED_APP_ID is left in place, and its book was kept from the bulk delete
        // above.
        sharedPreferencesUtils.setCurrentLibraryBookDisplayed(null)

        //clear sp with booksIdsSaved
        val sharedPreferencesInternal = getSharedPreferencesInternal(context)
        sharedPreferencesInternal.edit().remove(DOWNLOADED_BOOKS_IDS).apply()

        //clear lastUpdatedLibraryBooks
        sharedPreferencesUtils.setLastLibraryBooksZipUpdatedAt(null)
        sharedPreferencesUtils.setFreeLastLibraryBooksZipUpdatedAt(null)
    }

    private fun getFreeContentLibraryBooksIds() : List<String>
    {
        val booksIds = ArrayList<String>()

        // The free book and the last associated book are kept out of the logout bulk delete. Empty
        // ids are skipped.
        if (!TextUtils.isEmpty(sharedPreferencesUtils.getUserFreeAdamAppId())) {
            booksIds.add(sharedPreferencesUtils.getUserFreeAdamAppId()!!)
        }

        if (!TextUtils.isEmpty(getLastAssociatedLibraryBook())) {
            booksIds.add(getLastAssociatedLibraryBook()!!)
        }

        return booksIds
    }


    fun onNomadPlusAccessExpired() {

        // With the demo enabled, expiry changes nothing here. Otherwise the downloaded list is
        // dropped but the book files stay, the free id is still reported by
        // getLibraryBookIdsAvailable, and the display switches back to the free book unless main
        // content is shown.
        if (!context.resources.getBoolean(R.bool.isNomadPlusLibraryBookDemoEnabled)) {
            val sharedPreferencesInternal = getSharedPreferencesInternal(context)
            sharedPreferencesInternal.edit().remove(DOWNLOADED_BOOKS_IDS).apply()

            // clear lastupdatedabook
            sharedPreferencesUtils.setLastLibraryBooksZipUpdatedAt(null)

            if (!isCurrentLibraryBookDisplayedMainContent()) {
                switchBackToMainContent()
            }

        }
    }


    fun onNomadPlusAccessExpiredDateButProfileNotRefreshed()
    {
        // expiration date but we dont know yet it has been renewed or not yet, switch to main content for now
        Timber.i("expiration date but we dont know yet it has been renewed or not yet, switch to main content for now")
        // No data is cleared. The displayed book may move to the free book even if access turns
        // out to be renewed.
        if (!isCurrentLibraryBookDisplayedMainContent()) {
            switchBackToMainContent()
        }
    }

    /**
     * After profiling event, user has selected a free library book
     */
    fun onFreeLibraryBookSelected(libraryBook:LibraryBook)
    {
        // The api key and app id are stored, then the datasource key is updated, the flag is
        // cleared, and finally the free id is recorded.
        sharedPreferencesUtils.setAdamApiKey(libraryBook.cachedApiKey)
        sharedPreferencesUtils.setAdamAppId(libraryBook.id)
        // change the apikey for other actions
        contentDatasource.setAdamApiKey(libraryBook.cachedApiKey)
        setNeedFreeLibraryBook(false)
        sharedPreferencesUtils.setUserFreeAdamAppId(libraryBook.id)
    }

    /**
     * After a profiling event, user has selected a free library book
     * We keep this info temporary
     */
    private var isFreeLibraryBookMode : Boolean = false
    /**
     * This flag lives only in memory and is false again after a process restart.
     */
    fun needFreeLibraryBook() : Boolean
    {
        return isFreeLibraryBookMode
    }
    fun setNeedFreeLibraryBook(need:Boolean)
    {
        isFreeLibraryBookMode = need
        if (need) {
            // With the displayed id cleared, the current book falls back to the free id and counts
            // as main content.
            sharedPreferencesUtils.setCurrentLibraryBookDisplayed(null)
        }
    }

    /**
     * delete old free library book :
     * - delete medias
     * - delete the free book content downloaded previously
     */
    fun removeOldFreeLibraryBook()
    {
        if (!TextUtils.isEmpty(sharedPreferencesUtils.getUserFreeAdamAppId())) {
            removeOldFreeLibraryBook(sharedPreferencesUtils.getUserFreeAdamAppId() ?: "")
        }
    }

    fun removeOldFreeLibraryBook(freeLibraryBookId : String)
    {
        if (!TextUtils.isEmpty(freeLibraryBookId) ) {

            // This is a local delete only. Unlike deleteLibraryBook, it never switches away or
            // posts LibraryBookDeletedEvent, and the free id is left set.
            doDeleteLibraryBookLocal(freeLibraryBookId)

        }
    }



    ////////// Manage last associated library book ////////////
    /**
     * Save the last associated library book and mark it as downloaded.
     * A different previous one is deleted first
     */
    fun addLastAssociatedLibraryBook(libraryBookId : String) {
        // Replacing a different id goes through deleteLibraryBook, which may switch back to main
        // content and always posts the deleted event. Re-adding the same id deletes nothing.
        val lastAssociatedAppId = getLastAssociatedLibraryBook()
        if (!TextUtils.isEmpty(lastAssociatedAppId) && lastAssociatedAppId != libraryBookId)
        {
            Timber.w("There is already a lastAssociatedApp, delete if before adding new")
            removeLastAssociatedLibraryBook()
        }

        val sharedPreferencesInternal = getSharedPreferencesInternal(context)
        sharedPreferencesInternal.edit().putString(LAST_ASSOCIATED_APP_ID, libraryBookId).apply()

        saveLibraryBookDownloaded(libraryBookId)

    }

    fun getLastAssociatedLibraryBook(): String? {
        val sharedPreferencesInternal = getSharedPreferencesInternal(context)
        return sharedPreferencesInternal.getString(LAST_ASSOCIATED_APP_ID, null)
    }

    /**
     * Remove the last associated library book and delete its content
     */
    fun removeLastAssociatedLibraryBook() {
        val lastAssociatedAppId = getLastAssociatedLibraryBook()

        //we just remove it from sharedPref
        val sharedPreferencesInternal = getSharedPreferencesInternal(context)
        // commit() writes synchronously, so the key is gone from disk before the book is deleted.
        sharedPreferencesInternal.edit().remove(LAST_ASSOCIATED_APP_ID).commit()


        // must delete the book as well
        lastAssociatedAppId?.let {
            Timber.i("Deleting lastAssociatedApp downloaded book =" + it)
            deleteLibraryBook(it)
        }

    }

    fun setMenuLibraryName(tabLibraryTitle : String?)
    {
        // This is kept in memory only and lost on process restart.
        this.tabLibraryTitle = tabLibraryTitle
    }
    fun getMenuLibraryName() : String? {
        return tabLibraryTitle
    }

    ///// Check if the chapter, or the library book itself is locked

    /**
     * return true if this chapter is always available even if user doesn't have access anymore
     */
    fun isChapterAlwaysAvailable(category: Category?): Boolean
    {
        // With the demo disabled, every chapter is available. With it enabled, only demo chapters
        // are, and a null category is not.
        return !context.resources.getBoolean(R.bool.isNomadPlusLibraryBookDemoEnabled) || (category != null && category.isDemo())
    }

    /**
     * if a Chapter is not available, check if it's available when purchasing content.
     * @param [category] : chapter whose appId is the libraryBook used to get the productVendorID
     * @return productVendorId of the LibraryBook
     */
    fun getProductVendorIdForChapterLocked(category: Category?): String? {
        category?.appId()?.let {
            return getProductVendorIdForLibraryBook(it)
        }
        return null
    }

    fun getProductVendorIdForLibraryBook(libraryBookId: String) : String?
    {
        val libraryItem = getLibraryBookById(libraryBookId)
        // The first product in the list is used. The result is null when the item is not a book or
        // the list is null or empty.
        if (libraryItem is LibraryBook && !libraryItem.unlockedByProducts.isNullOrEmpty()) {
            return libraryItem.unlockedByProducts?.get(0)
        }
        return null
    }

}
