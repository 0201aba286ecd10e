/*
 * Keeps downloaded content as JSON files under the app's private files directory and manages the
 * media and per-library-book folders around them. Every path is built from context.getFilesDir()
 * plus the contentCache folder: top-level content goes in contentCache/<storageFileName>, each
 * library book's content goes in contentCache/libraryBooks/<id>/<storageFileName>, and media files
 * go in contentCache/medias, named by media id. Typed read and write methods share a few generic
 * helpers: they resolve the file from a FileContentStorageModel, hand parsing or serialising to
 * FileUtils, and on reads convert the API entities to model objects through a ListMapper.
 * Single-object content such as the library, configuration and ranking is stored as a one-element
 * list, and only its first element is read back. Logged and parent user records pass through
 * mappers keyed from shared preferences.
 */
package com.jaldevan.balthazar.android.core.datasources.storage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.network.entities.ApiApplicationDescription;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiCategory;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiJob;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPost;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz;
import com.jaldevan.balthazar.android.core.datasources.network.entities.events.ApiEvent;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBook;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox;
import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFuture;
import com.jaldevan.balthazar.android.core.datasources.network.entities.others.ApiAppConfigurations;
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsor;
import com.jaldevan.balthazar.android.core.datasources.network.entities.stats.ApiCoachingObjective;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiAppConfigurationMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiApplicationDescriptionMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiCategoryMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiMediaMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiPostMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuestionMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuizMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.events.ApiEventMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.job.ApiJobMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.library.ApiLibraryBookMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.library.ApiLibraryBoxMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors.ApiSponsorMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.stats.ApiCoachingObjectiveMapper;
import com.jaldevan.balthazar.android.core.datasources.storage.files.mappers.FileUserMapper;
import com.jaldevan.balthazar.android.core.datasources.storage.files.mappers.FileUserMapperInverse;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.library.LibraryBook;
import com.jaldevan.balthazar.android.core.model.library.LibraryBox;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.utils.FileBackgroundUtils;
import com.jaldevan.balthazar.android.core.utils.FileUtils;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * This class manage content storage on File system.
 *
 * - Content JSON files are stored in directory files/contentCache/XXX
 * - Medium files are stored in directory files/contentCache/medias
 *
 */
public class FileContentStorage {

    /**
     * Every directory this class resolves is this folder under context.getFilesDir() or a
     * subfolder of it.
     */
    public static final String CONTENT_CACHE_DIRECTORY = "contentCache";
    public static final String DIR_LIBRARY_BOOKS = "libraryBooks";

    private final Context context;

    public FileContentStorage(Context context) {
        // Keeping the application context rather than the passed one stops this object from
        // holding on to a short-lived component such as an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Check if content has already been downloaded
     *
     * @return true if content has already been downloaded
     */
    public boolean isContentDataExists(FileContentStorageModel model) {
        // Only existence is checked, so an empty or unparsable file still counts as downloaded;
        // resolving the path also creates the contentCache folder if it is missing.
        File contentCacheFilesDir = getContentCacheFile(context, model) ;
        return contentCacheFilesDir.exists();
    }
    /**
     * Get the file in which a json content type is stored
     *
     * @param context      the application context
     * @param contentModel the json content object
     * @return the file
     */
    public static File getContentCacheFile(Context context, FileContentStorageModel contentModel) {
        // For example a model whose storageFileName() is "post.json" resolves to
        // <filesDir>/contentCache/post.json; the folder is created if needed but the file itself
        // is not.
        File contentCacheDir = getContentCacheFilesDir(context);
        return new File(contentCacheDir, contentModel.storageFileName());
    }

    /**
     * Downloaded media files are first stored in a temporary folder (contentCache/mediasTemp)
     * and moved to the media folder by storeTemporaryFilesAsMedia()
     */
    private static File getTemporaryMediaFilesDir(Context context){
        // Files here share their names with their final media files, so storeTemporaryFilesAsMedia
        // can move them without renaming.
        return getFileDir(context, CONTENT_CACHE_DIRECTORY + "/mediasTemp");
    }

    public static File getMediaFilesDir(Context context){
        return getFileDir(context, CONTENT_CACHE_DIRECTORY + "/medias");
    }
    public static File getBundleFilesDir(Context context){

        return getFileDir(context, CONTENT_CACHE_DIRECTORY + "/bundle");
    }
    public static File getContentCacheFilesDir(Context context) {
        return getFileDir(context, CONTENT_CACHE_DIRECTORY);
    }
    public static File getLibraryFilesDir(Context context) {

        return getFileDir(context,CONTENT_CACHE_DIRECTORY + "/libraryBooks");
    }
    public static File getLibraryBooksFilesDir(Context context, String id) {
            // Makes sure the parent folder exists, getFileDir only creates one level
            getLibraryFilesDir(context);
            return getFileDir(context,CONTENT_CACHE_DIRECTORY + "/libraryBooks/"+id);
    }

    /**
     * For id "42" and a model whose storage file name is "quiz.json" this gives
     * <filesDir>/contentCache/libraryBooks/42/quiz.json, and both folders are created on the way
     * if they do not exist.
     */
    private static File getLibraryBookContentFile(String id, Context context,  FileContentStorageModel contentModel) {
        File contentCacheDir = getLibraryBooksFilesDir(context,id);
        return new File(contentCacheDir, contentModel.storageFileName());
    }

    @NonNull
    public static File getFileDir(Context context, String folder) {
        // Paths are relative to the app's private internal files directory.
        File rootDir = context.getFilesDir();

        File dir = new File(rootDir, folder);
        if (!dir.exists()) {
            // mkdir creates only the last path segment and its result is ignored, so for
            // "contentCache/medias" the contentCache folder must already exist, and the File is
            // returned even when creation failed.
            dir.mkdir();
        }

        return dir;
    }

    public File getBundleDir() {
        return getBundleFilesDir(context);
    }

    //region Medias read/write from files

    public List<Media> readMediaContentFromFile() {
        // The media list is parsed by the LoganSquare-based reader and each ApiMedia is converted
        // to a Media by ApiMediaMapper.
        return this.readContentFromFileWithLoganSquare(FileContentStorageModel.MEDIA, new ApiMediaMapper());
    }

    public void writeMediaContentToFile(List<ApiMedia> apiMediumList) {
        writeContentToFile(apiMediumList, FileContentStorageModel.MEDIA);
    }


    @Nullable
    public static String getMediaFilePath(Context context, String mediaId){
        // The path is built by string concatenation, e.g. mediaId "abc" gives
        // "<filesDir>/contentCache/medias/abc", the same file getMediumFile returns for a media
        // with that id.
        String mediumStoragePath = getMediaFilesDir(context).getPath() + "/" + mediaId;
        File file = new File(mediumStoragePath);
        // Null signals that the media has not been downloaded yet; getMediaFilesDir above may
        // still have created the empty medias folder.
        if(file.exists()){
            return mediumStoragePath;
        }
        return null;
    }


    //endregion

    //region Content type read/write from files

    public List<Category> readCategoryContentFromFile() {
        return readContentFromFile(FileContentStorageModel.CATEGORY, new ApiCategoryMapper());
    }

    public void writeCategoryContentToFile(List<ApiCategory> apiCategories) {
        writeContentToFile(apiCategories, FileContentStorageModel.CATEGORY);
    }

    public void writeJobContentToFile(List<ApiJob> apiCategories) {
        // The parameter holds ApiJob items despite its name, and they are serialised with the
        // LoganSquare-based writer.
        writeJSONContentToFileWithLoganSquare(apiCategories, FileContentStorageModel.JOB);
    }


    public List<Post> readPostContentFromFile() {
        return this.readContentFromFileWithLoganSquare(FileContentStorageModel.POST, new ApiPostMapper());
    }

    public void writePostContentToFile(List<ApiPost> apiPostList) {
        writeJSONContentToFileWithLoganSquare(apiPostList, FileContentStorageModel.POST);
    }


    public List<Question> readQuestionContentFromFile() {
        return this.readContentFromFileWithLoganSquare(FileContentStorageModel.QUESTION, new ApiQuestionMapper());
    }

    public void writeQuestionContentToFile(List<ApiQuestion> apiQuestionList) {
        writeJSONContentToFileWithLoganSquare(apiQuestionList, FileContentStorageModel.QUESTION);
    }


    public List<Quiz> readQuizContentFromFile() {
        return this.readContentFromFileWithLoganSquare(FileContentStorageModel.QUIZ, new ApiQuizMapper());
    }


    public void writeQuizContentToFile(List<ApiQuiz> apiQuizList) {
        writeJSONContentToFileWithLoganSquare(apiQuizList, FileContentStorageModel.QUIZ);
    }


    public List<Sponsor> readSponsorContentFromFile() {
        return this.readContentFromFile(FileContentStorageModel.SPONSOR, new ApiSponsorMapper());
    }

    public void writeSponsorContentToFile(List<ApiSponsor> categories) {
        writeContentToFile(categories, FileContentStorageModel.SPONSOR);
    }

    public List<Event> readEventContentFromFile() {
        return this.readContentFromFile(FileContentStorageModel.EVENT, new ApiEventMapper());
    }


    public void writeEventContentToFile(List<ApiEvent> events) {
        writeJSONContentToFileWithLoganSquare(events, FileContentStorageModel.EVENT);
    }


    public List<ApplicationDescription> readApplicationContentFromFile() {
        return this.readContentFromFile(FileContentStorageModel.APPLICATION_DESCRIPTION, new ApiApplicationDescriptionMapper());
    }

    public void writeApplicationContentToFile(List<ApiApplicationDescription> applicationDescriptions) {
        writeContentToFile(applicationDescriptions, FileContentStorageModel.APPLICATION_DESCRIPTION);
    }

    //endregion

    public ApiMyFuture readMyFuture(){
        // The raw ApiMyFuture objects are returned without any model mapping; the generic element
        // type is inferred from the assignment.
        List<ApiMyFuture> myFutures = readRawContentFromFile(FileContentStorageModel.MY_FUTURE);
        // A missing or empty file yields null, and when the list has several elements only the
        // first is used.
        if (myFutures != null && !myFutures.isEmpty()) {
            ApiMyFuture myFuture = myFutures.get(0);
            return myFuture;
        }
        return null;
    }
    public void writeMyFuture(ApiMyFuture apiMyFuture){
        // Wrapping the single object in a list keeps the file a JSON list, which is the shape
        // readMyFuture reads back before taking element 0.
        writeContentToFile(Collections.singletonList(apiMyFuture), FileContentStorageModel.MY_FUTURE);
    }



    public List<Job> readJobContentFromFile() {
        return this.readContentFromFile(FileContentStorageModel.JOB, new ApiJobMapper());
    }

    public AppConfigurations readAppConfigurationFromFile() {
        // The configuration is written as a one-element list by writeAppConfigurationToFile, so
        // element 0 is the whole configuration; null means nothing has been stored yet.
        List<AppConfigurations> configurations = this.readContentFromFile(FileContentStorageModel.APP_CONFIGURATION, new ApiAppConfigurationMapper());
        if (configurations != null && !configurations.isEmpty()) {
            AppConfigurations appConfigurations = configurations.get(0);
            return appConfigurations;
        }
        return null;
    }

    public void writeAppConfigurationToFile(ApiAppConfigurations configurations) {
        writeContentToFile(Collections.singletonList(configurations), FileContentStorageModel.APP_CONFIGURATION);

    }

    public LibraryBox readLibrary() {
        // Same one-element list convention as the configuration: writeLibrary stores a singleton
        // list and only the first LibraryBox is returned.
        List<LibraryBox> libraryBox = this.readContentFromFile(FileContentStorageModel.LIBRARY, new ApiLibraryBoxMapper());
        if (libraryBox != null && !libraryBox.isEmpty()) {
            LibraryBox lib = libraryBox.get(0);
            return lib;
        }
        return null;
    }

    public void writeLibrary(ApiLibraryBox apiLibraryBox) {
        writeContentToFile(Collections.singletonList(apiLibraryBox), FileContentStorageModel.LIBRARY);

    }

    public void writeLibraryBooksByScore(List<ApiLibraryBook> apiLibraryBooks){
        // The list is stored as given, so the order FileUtils serialises is the order
        // readLibraryBooksByScore gets back after mapping.
        writeContentToFile( apiLibraryBooks, FileContentStorageModel.LIBRARY_BOOKS_BY_SCORE);
    }
    public List<LibraryBook> readLibraryBooksByScore(){
        List<LibraryBook> libraryBook = this.readContentFromFile(FileContentStorageModel.LIBRARY_BOOKS_BY_SCORE, new ApiLibraryBookMapper());
        return libraryBook;
    }

    public List<CoachingObjective> readCoachingObjective() {
        List<CoachingObjective> coachingObjectiveList = this.readContentFromFile(FileContentStorageModel.COACHING_OBJECTIVES, new ApiCoachingObjectiveMapper());

        return coachingObjectiveList;
    }

    public void writeCoachingObjectiveToFile(List<ApiCoachingObjective> apiCoachingObjectiveList) {
        writeContentToFile(apiCoachingObjectiveList, FileContentStorageModel.COACHING_OBJECTIVES);
    }
    public void writeRanking(List<ApiRanking> apiRanking) {
        writeContentToFile(apiRanking, FileContentStorageModel.RANKING);
    }

    public ApiRanking readRanking() {
        // This reads the ranking file directly through FileUtils rather than through
        // readRawContentFromFile, and returns the stored ApiRanking entity without mapping.
        File contentCacheDir =  getContentCacheFile(context, FileContentStorageModel.RANKING);
        List<ApiRanking> apiRankings = FileUtils.readJsonContentFile(this.context, contentCacheDir,FileContentStorageModel.RANKING);
        // writeRanking accepts a whole list, but only its first element is ever read back here;
        // null is returned when nothing was stored.
        if (apiRankings != null && !apiRankings.isEmpty()) {
            ApiRanking apiRanking = apiRankings.get(0);
            return apiRanking;
        }
        return null;
    }
    //region Generic write and read content from files

    private <MODEL, API> List<MODEL> readContentFromFileWithLoganSquare(FileContentStorageModel contentCategory, Mapper<API, MODEL> mapper) {
        // The content category is used twice: to resolve the file name and as an argument to
        // FileUtils alongside the file; the parsed API list is then mapped element by element
        // through ListMapper.
        File contentCacheFile = getContentCacheFile(context, contentCategory);
        List<API> apis = FileUtils.readJsonContentFileFasterWithLoganSquare(this.context, contentCacheFile, contentCategory);
        return new ListMapper<>(mapper).map(apis);
    }
    private <API> List<API> readRawContentFromFile(FileContentStorageModel contentCategory) {
        File contentCacheFile = getContentCacheFile(context, contentCategory);
        // No mapper is applied, so callers receive the stored API entities typed by whatever the
        // call site expects.
        List<API> listApis = FileUtils.readJsonContentFile(this.context, contentCacheFile,contentCategory);

        return listApis;
    }
    private <MODEL, API> List<MODEL> readContentFromFile(FileContentStorageModel contentCategory, Mapper<API, MODEL> mapper) {
        File contentCacheFile = getContentCacheFile(context, contentCategory);
        // Same path as the LoganSquare variant but parsing goes through
        // FileUtils.readJsonContentFile; the result is mapped through ListMapper.
        List<API> apis = FileUtils.readJsonContentFile(this.context, contentCacheFile,contentCategory);
        return new ListMapper<>(mapper).map(apis);
    }

    private <API> void writeContentToFile(List<API> apis, FileContentStorageModel contentCategory) {
        // Targets the top-level contentCache file for the category; per-book content uses the
        // overload that takes a parent folder.
        File contentCacheDir = getContentCacheFile(context,contentCategory);
        FileUtils.writeJsonContentFile(this.context, contentCacheDir, contentCategory, apis);
    }

    private <API> void writeJSONContentToFileWithLoganSquare(List<API> apis, FileContentStorageModel contentCategory) {
        File contentCacheDir = getContentCacheFile(context,contentCategory);
        FileUtils.writeJsonContentFileFasterWithLoganSquare(this.context, contentCacheDir, contentCategory, apis);
    }

    //endregion

    private <API> void writeContentToFile(List<API> apis, File parentFolder, FileContentStorageModel contentCategory) {
        // The file name still comes from the category, so the same storage name is reused inside
        // each library book's folder.
        File contentCacheFile = new File(parentFolder,contentCategory.storageFileName());
        FileUtils.writeJsonContentFile(this.context, contentCacheFile, contentCategory, apis);
    }
    /**
     * Public unlike the other write helpers, so other code can write LoganSquare-serialised
     * content into any folder it chooses.
     */
    public <API> void writeJSONContentToFileWithLoganSquare(List<API> apis, File parentFolder, FileContentStorageModel contentCategory) {
        File contentCacheFile = new File(parentFolder,contentCategory.storageFileName());
        FileUtils.writeJsonContentFileFasterWithLoganSquare(this.context, contentCacheFile, contentCategory, apis);
    }


    /**
     * Delete all JSON files stored, except the user, parent user and app configuration files
     */
    public void deleteStoredContent() {
        FileContentStorageModel[] values = FileContentStorageModel.values();
        for (FileContentStorageModel value : values) {
            // Only top-level contentCache files are removed; media folders and library book
            // folders are not touched by this loop.
            if (!FileContentStorageModel.USER_PARENT.equals(value) && !FileContentStorageModel.USER.equals(value) && !FileContentStorageModel.APP_CONFIGURATION.equals(value)) {
                FileUtils.deleteJsonContentFile(getContentCacheFile(context, value));
            }
        }

    }

    public File getMediumFile(Media media){
        // A null media yields a null file instead of an exception.
        if(media == null){
            return null;
        }
        File dir = getMediaFilesDir(context);
        return new File(dir, media.id());
    }
    public File getTemporaryMediumFile(Media media){
        // Unlike getMediumFile there is no null check, so media must be non-null here.
        File dir = getTemporaryMediaFilesDir(context);
        return new File(dir, media.id());
    }

    public void deleteTemporaryMediaFiles(){
        File dir = getTemporaryMediaFilesDir(context);
        // Clears leftovers of a download that was not moved into the media folder.
        FileUtils.deleteFilesInDir(dir);
    }

    public void deleteMediaFiles(){
        File dir = getMediaFilesDir(context);
        FileUtils.deleteFilesInDir(dir);
    }

    public void storeTemporaryFilesAsMedia(){
        File mediaFilesDir = getMediaFilesDir(context);
        File temporaryMediaFilesDir = getTemporaryMediaFilesDir(context);
        // listFiles returns null when the folder cannot be listed, which the check below turns
        // into a no-op.
        File files[] = temporaryMediaFilesDir.listFiles();
        if(files != null){
            for(File file : files){
                // The result of renameTo is ignored, so a file that fails to move stays in the
                // temporary folder and is removed only by deleteTemporaryMediaFiles.
                file.renameTo(new File(mediaFilesDir,file.getName()));

            }
        }
    }


    public User readLoggedUser(){
        // Reading and writing the user derive the mapper key the same way, from
        // EncryptionUtils.getGeneratedKey over the app's shared preferences.
        List<User> users = readContentFromFile(FileContentStorageModel.USER, new FileUserMapper(EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(context))));
        // Only one user record is stored by writeLoggedUser, so the first element is the logged
        // user; a missing or empty file gives null.
        if(users != null && users.size() > 0){
            return users.get(0);
        }
        return null;
    }

    public void writeLoggedUser(User user){
        // Typed as List<Object> so whatever FileUserMapperInverse produces can go through the
        // generic writer; the file holds exactly one record.
        List<Object> fileUsers = new ArrayList<>(1);
        fileUsers.add(new FileUserMapperInverse(EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(context))).map(user));
        writeContentToFile(fileUsers,  FileContentStorageModel.USER);
    }

    public void deleteLoggedUser(){
        FileUtils.deleteJsonContentFile(getContentCacheFile(context, FileContentStorageModel.USER));
    }

    public User readParentUser(){
        // Same key derivation and one-record convention as readLoggedUser, but against the
        // USER_PARENT file.
        List<User> users = readContentFromFile(FileContentStorageModel.USER_PARENT, new FileUserMapper(EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(context))));
        if(users != null && users.size() > 0){
            return users.get(0);
        }
        return null;
    }

    public void writeParentUser(User user){
        List<Object> fileUsers = new ArrayList<>(1);
        // Mirrors writeLoggedUser with the parent user file as the target.
        fileUsers.add(new FileUserMapperInverse(EncryptionUtils.getGeneratedKey(SharedPreferencesUtils.getSharedPreferences(context))).map(user));
        writeContentToFile(fileUsers,  FileContentStorageModel.USER_PARENT);
    }

    public void deleteParentUser(){
        FileUtils.deleteJsonContentFile(getContentCacheFile(context, FileContentStorageModel.USER_PARENT));
    }


    private <MODEL, API> List<MODEL> readLibraryBookContentFromFile(String libraryBookId, FileContentStorageModel contentCategory, Mapper<API, MODEL> mapper) {
        // Resolving the path goes through getLibraryBooksFilesDir, so reading a book that was
        // never stored still creates its empty folder.
        File contentCacheFile = getLibraryBookContentFile(libraryBookId, context, contentCategory);
        List<API> apis = FileUtils.readJsonContentFile(this.context, contentCacheFile,contentCategory);
        return new ListMapper<>(mapper).map(apis);
    }

    public List<Category> readCategoryContentFromLibraryBook(String id) {
        return readLibraryBookContentFromFile(id, FileContentStorageModel.CATEGORY, new ApiCategoryMapper());
    }

    public List<Post> readPostContentFromLibraryBook(String id) {
        return this.readLibraryBookContentFromFile(id, FileContentStorageModel.POST, new ApiPostMapper());
    }

    public List<Question> readQuestionContentFromLibraryBook(String id) {
        return this.readLibraryBookContentFromFile(id, FileContentStorageModel.QUESTION, new ApiQuestionMapper());
    }

    public List<Quiz> readQuizContentFromLibraryBook(String id) {
        return this.readLibraryBookContentFromFile(id, FileContentStorageModel.QUIZ, new ApiQuizMapper());
    }

    public List<Media> readMediaContentFromLibraryBook(String id) {
        // Reads the MEDIA_LIBRARY_BOOK file name inside the book folder;
        // getAllMediasFromForceSyncedLibraryBooks collects its results for every book.
        return this.readLibraryBookContentFromFile(id, FileContentStorageModel.MEDIA_LIBRARY_BOOK, new ApiMediaMapper());
    }

    public List<Media> readMediaContentFromLibraryBookNotForcedSynced(String id) {
        // Reads the MEDIA file name inside the book folder, the same file
        // writeMediaContentToFileForLibraryBook writes.
        return this.readLibraryBookContentFromFile(id, FileContentStorageModel.MEDIA, new ApiMediaMapper());
    }
    public void writeCategoryContentToFileForLibraryBook(List<ApiCategory> apiCategories,String id ) {
       // Each per-book writer passes the book folder from getLibraryBooksFilesDir, which creates
       // the folder first so the write has a parent directory.
       writeContentToFile(apiCategories, getLibraryBooksFilesDir(context,id),  FileContentStorageModel.CATEGORY);
    }

    public void writePostContentToFileForLibraryBook(List<ApiPost> apiPostList,String id ) {
       writeJSONContentToFileWithLoganSquare(apiPostList, getLibraryBooksFilesDir(context,id), FileContentStorageModel.POST);
    }

    public void writeQuestionContentToFileForLibraryBook(List<ApiQuestion> apiQuestionList,String id ) {
        writeJSONContentToFileWithLoganSquare(apiQuestionList, getLibraryBooksFilesDir(context,id),FileContentStorageModel.QUESTION);
    }

    public void writeQuizContentToFileForLibraryBook(List<ApiQuiz> apiQuizList,String id ) {
       writeJSONContentToFileWithLoganSquare(apiQuizList, getLibraryBooksFilesDir(context,id),FileContentStorageModel.QUIZ);
    }

    public void writeMediaContentToFileForLibraryBook(List<ApiMedia> apiMediumList, String libraryBookId) {
       // Media for a book is stored under the MEDIA storage name in that book's folder and written
       // with writeJsonContentFile, not the LoganSquare writer.
       writeContentToFile( apiMediumList, getLibraryBooksFilesDir(context,libraryBookId),FileContentStorageModel.MEDIA);
    }

    public List<Media> getAllMediasFromForceSyncedLibraryBooks() {
        //Get all medias for each library book
        List<Media> medias = new ArrayList<>();

        // Concatenating with "" just rebuilds the same path as a new File; getLibraryFilesDir also
        // creates the libraryBooks folder if it is missing.
        File dirLibraryBook = new File(""+ getLibraryFilesDir(context));
        File files[] = dirLibraryBook.listFiles();
        if (files != null) {
            for (File f : files) {
                // Each subfolder name is treated as a library book id, and plain files at this
                // level are skipped.
                if (f.isDirectory()) {
                    try {
                        // Medias are appended without de-duplication, so a media listed by two
                        // books appears twice in the result.
                        List<Media> medias1 = this.readMediaContentFromLibraryBook(f.getName());
                        //Get each media that is present in libraryBook.
                        medias.addAll(medias1);

                    } catch (Exception e) {
                        // A failure in one book is logged and the loop goes on, so the medias of
                        // the other books are still returned.
                        Timber.e("Could not read media.json file from folder %s", f.getName());
                    }
                }
            }
        }
        return medias;
    }

    public void deleteLibraryBookFolder(String id){
        // The folder is created by getLibraryBooksFilesDir if it did not exist, and then handed to
        // FileBackgroundUtils for deletion.
        File dirLibraryBook = getLibraryBooksFilesDir(context,id);
        FileBackgroundUtils.INSTANCE.deleteFile(dirLibraryBook);
    }

    public void deleteMedias(List<String> idList){
        File dirMedia = getMediaFilesDir(context);
        // The ids are used as file names in the medias folder, matching how getMediumFile names
        // each media file after media.id().
        FileBackgroundUtils.INSTANCE.deleteFilesInDir(idList, dirMedia);
    }

    public void deleteAllLibraryBooks(){

        File dirLibraryBooks = getLibraryFilesDir(context);
        // Removes the libraryBooks folder itself with every book folder inside it.
        FileBackgroundUtils.INSTANCE.deleteFile(dirLibraryBooks);

    }

    public void deleteAllLibraryBooksExceptFreeLibraryBook(List<String> idList){
        File dirLibraryBooks = getLibraryFilesDir(context);
        List<File> exceptionList = new ArrayList<>();
        for (String id : idList) {
            // Each kept id is turned into its folder through the same path builder used everywhere
            // else, which also creates that folder if it was missing; an empty idList keeps
            // nothing.
            exceptionList.add(getLibraryBooksFilesDir(context, id));
        }
        FileBackgroundUtils.INSTANCE.deleteAllButFiles(dirLibraryBooks, exceptionList);
    }


}
