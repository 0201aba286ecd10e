/*
 * Keeps the offline content tree (categories, posts, quizzes, questions and media) and side data
 * such as sponsors, events, jobs, ranking and configuration in memory, mostly in maps keyed by id,
 * with FileContentStorage reading and writing the files behind them. Store methods map model
 * objects back to API entities and write them to the main content files or, when a library book id
 * is given, to that book's files, then refresh or drop the in-memory copy. Getters fill their maps
 * or cached objects lazily from storage, and libraryBookDisplayedId decides whether main or book
 * files are read. Tree queries resolve ContentChild references through these maps to find parents,
 * children and counts. One shared instance is created through getInstance.
 */
package com.jaldevan.balthazar.android.core.datasources.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox;
import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFuture;
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiAppConfigurationInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiApplicationDescriptionInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiCategoryInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiMediaInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiPostInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuestionInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuestionMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuizInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiQuizMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.events.ApiEventMapperInverse;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.job.ApiJobInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.library.ApiLibraryBookInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.library.ApiLibraryBoxInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.myfuture.ApiMyFutureBoxMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors.ApiSponsorInverseMapper;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.stats.ApiCoachingObjectiveInverseMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.content.job.Skill;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.library.LibraryBook;
import com.jaldevan.balthazar.android.core.model.library.LibraryBox;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureItem;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Le manager gère le contenu hors ligne (l'arborescence).<br/>
 * Il est chargé de charger le contenu et de le mettre à disposition du reste de l'application.
 */
public class FileContentManager implements IStaticContentManager {

    /**
     * Single shared instance; volatile so the double-checked locking in getInstance publishes a
     * fully constructed object to other threads.
     */
    private static volatile FileContentManager instance;
    private final FileContentStorage contentStorage;
    /**
     * Used only in the constructor, to read which library book is displayed.
     */
    private final SharedPreferencesUtils sharedPreferenceManager;
    /**
     * Media by id. writeMediaListIntoMap replaces it, addMediaListIntoMap and
     * loadLibraryBookForceSyncContent merge into it, and clearEditoContent empties it but keeps it
     * non-null so getMedium reloads it.
     */
    private Map<String, Media> medias;
    private Map<String, Category> categories;
    //map libraryBookId <> category
    private Map<String, List<Category>> categoriesByLibraryBooks;
    //list of library books activated by score
    private List<LibraryBook> libraryBooksByScore;
    /**
     * Posts, questions and quizzes by id, filled lazily from the main files or the displayed
     * book's files, and extended with forced-synced book content by
     * loadLibraryBookForceSyncContent.
     */
    private Map<String, Post> posts;
    private Map<String, Question> questions;
    private Map<String, Quiz> quizzes;
    /**
     * Sponsors by id; when null or empty, getSponsorsMap rebuilds it from the My Future tree
     * instead of the sponsor file.
     */
    private Map<String, Sponsor> sponsors;
    /**
     * Events by id; getEvent reloads it only when null, getEventsMap also when empty.
     */
    private Map<String, Event> events;
    private Map<String, ApplicationDescription> applications;
    /**
     * Jobs by id, filled by loadJobsIfNeeded; stays null when the job file read returns null.
     */
    private Map<String, Job> jobs;
    /**
     * Cached configuration; null means the next getAppConfigurations reads it from file.
     */
    private AppConfigurations appConfigurations;
    //list of coaching objective
    private List<CoachingObjective> coachingObjectiveList;
    //The Ranking object
    private ApiRanking ranking;
    //the root Library box
    private LibraryBox libraryTreeRootBox;
    //the root My Future box
    private MyFutureBox myFutureRootBox;
    //the root school basket box
    private MyFutureBox schoolBasketRootBox;
    /**
     * Receives a copy of each event list in storeEventList; exceptions it throws there are
     * swallowed.
     */
    private final IStaticContentManager databaseContentManager;
    /**
     * Id of the displayed library book; null selects the main content files, otherwise category,
     * post, quiz, question and media reads use that book's files.
     */
    private String libraryBookDisplayedId;

    /**
     * Reads the displayed book id from preferences, then loads only categories and media; posts,
     * quizzes and questions stay null until loadPostsAndQuizzes or a getter loads them.
     * categoriesByLibraryBooks and libraryBooksByScore start empty rather than null.
     */
    private FileContentManager(@NonNull FileContentStorage contentStorage, SharedPreferencesUtils sharedPreferenceManager, IStaticContentManager databaseContentManager) {
        categoriesByLibraryBooks = new HashMap<>();
        libraryBooksByScore = new ArrayList<>();
        this.contentStorage = contentStorage;
        this.sharedPreferenceManager = sharedPreferenceManager;
        this.databaseContentManager = databaseContentManager;

        //when we first initialize the content, we load the library book content forced synced by user
        this.libraryBookDisplayedId = sharedPreferenceManager.getCurrentLibraryBookDisplayed();
        // Null id reads the main category file; otherwise the categories of that book, which
        // replace the whole map.
        if (libraryBookDisplayedId == null) {
            //case content not downloaded
            writeCategoryListIntoMap(this.contentStorage.readCategoryContentFromFile());
        } else {
            //case content downloaded with forced synced library book
            writeCategoryListIntoMap(this.contentStorage.readCategoryContentFromLibraryBook(libraryBookDisplayedId));
        }

        // Runs after the book id is set because loadMedias merges that book's media over the main
        // media.
        loadMedias();
    }


    @Override
    public boolean isFileDataExists(FileContentStorageModel fileContentStorageModel) {
        return contentStorage.isContentDataExists(fileContentStorageModel);
    }

    /**
     * Switches the displayed book: categories are replaced at once, then posts, quizzes, questions
     * and media are loaded from the new source.
     */
    @Override
    public void initContentForSwitchedLibraryBook(String libraryBookDisplayedId) {
        this.libraryBookDisplayedId = libraryBookDisplayedId;
        if (libraryBookDisplayedId == null) {
            //case content downloaded with free library forced synced
            writeCategoryListIntoMap(contentStorage.readCategoryContentFromFile());
        } else {
            //case content downloaded with forced synced library book
            writeCategoryListIntoMap(contentStorage.readCategoryContentFromLibraryBook(libraryBookDisplayedId));
        }

        // These loaders read only when their map is null or empty, so maps still holding entries
        // from the previous source are kept as they are; they refresh only after something such as
        // clearEditoContent has emptied them.
        loadPostsAndQuizzes();
        loadMedias();
    }

    @Override
    public void loadPostsAndQuizzes() {
        // Each load is skipped when its map already holds entries.
        loadPostsIfEmpty();
        loadQuizzesIfEmpty();
        loadQuestionsIfEmpty();
    }

    /**
     * Arguments matter only on the call that creates the instance; later calls return the existing
     * one and ignore them. The second null check inside the lock stops two threads that both saw
     * null from each building an instance.
     */
    public static FileContentManager getInstance(@NonNull FileContentStorage contentStorage, SharedPreferencesUtils sharedPreferenceManager, IStaticContentManager databaseContentManager) {

        if (instance == null) {
            synchronized (FileContentManager.class) {
                if (instance == null) {
                    instance = new FileContentManager(contentStorage, sharedPreferenceManager,databaseContentManager);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the media map; when two items share an id the later one overwrites the earlier, so
     * duplicates keep the last.
     */
    private void writeMediaListIntoMap(List<Media> media) {
        medias = new HashMap<>(media.size());
        for (int i = 0, len = media.size(); i < len; i++) {
            Media item = media.get(i);
            medias.put(item.id(), item);
        }
    }

    /**
     * Merges into the existing map, creating it if null; ids already present are overwritten by
     * the new list's items.
     */
    private void addMediaListIntoMap(List<Media> media) {
        if (medias == null) {
            medias = new HashMap<>(media.size());
        }
        for (int i = 0, len = media.size(); i < len; i++) {
            Media item = media.get(i);
            medias.put(item.id(), item);
        }
    }

    /**
     * LinkedHashMap keeps file order, which getFirstCategoryForContentType and getCategoryByTitle
     * rely on to return the first match. The per-book cache is cleared because categories merged
     * by loadLibraryBookForceSyncContent vanish with the old map, so
     * getFirstCategoryForContentTypeOfLibraryBook must load them again.
     */
    private void writeCategoryListIntoMap(List<Category> categoryList) {
        categories = new LinkedHashMap<>(categoryList.size());
        if (categoriesByLibraryBooks != null)
            categoriesByLibraryBooks.clear();
        for (int i = 0, len = categoryList.size(); i < len; i++) {
            Category category = categoryList.get(i);
            categories.put(category.id(), category);
        }
    }

    /**
     * Replaces the post map; duplicate ids keep the last post in the list. The question, quiz,
     * sponsor, event and application writers below follow the same rule.
     */
    private void writePostListIntoMap(List<Post> postList) {
        posts = new HashMap<>(postList.size());
        for (int i = 0, len = postList.size(); i < len; i++) {
            Post post = postList.get(i);
            posts.put(post.id(), post);
        }
    }

    private void writeQuestionListIntoMap(List<Question> questionList) {
        questions = new HashMap<>(questionList.size());
        for (int i = 0, len = questionList.size(); i < len; i++) {
            Question question = questionList.get(i);
            questions.put(question.id(), question);
        }
    }

    private void writeQuizListIntoMap(List<Quiz> quizList) {
        quizzes = new HashMap<>(quizList.size());
        for (int i = 0, len = quizList.size(); i < len; i++) {
            Quiz quiz = quizList.get(i);
            quizzes.put(quiz.id(), quiz);
        }
    }

    private void writeSponsorListIntoMap(List<Sponsor> sponsorList) {
        sponsors = new HashMap<>(sponsorList.size());
        for (int i = 0, len = sponsorList.size(); i < len; i++) {
            Sponsor sponsor = sponsorList.get(i);
            sponsors.put(sponsor.id(), sponsor);
        }
    }

    private void writeEventListIntoMap(List<Event> eventList) {
        events = new HashMap<>(eventList.size());
        for (int i = 0, len = eventList.size(); i < len; i++) {
            Event event = eventList.get(i);
            events.put(event.id(), event);
        }
    }

    private void writeApplicationListIntoMap(List<ApplicationDescription> applicationDescriptionList) {
        applications = new HashMap<>(applicationDescriptionList.size());
        for (int i = 0, len = applicationDescriptionList.size(); i < len; i++) {
            ApplicationDescription applicationDescription = applicationDescriptionList.get(i);
            applications.put(applicationDescription.id(), applicationDescription);
        }
    }

    /*******************************************************************************************************************************
     * Media Management
     *******************************************************************************************************************************/

    @Override
    public void storeMediaList(List<Media> mediaList, String libraryBookId, boolean isFreeUser) {
        // Free users get only the file written and the in-memory media left as is; for others the
        // list is merged into the map rather than replacing it.
        if(!isFreeUser)
            addMediaListIntoMap(mediaList);

        // Storage receives the ApiMediaInverseMapper result for each media, in input order.
        List list = new ListMapper<>(new ApiMediaInverseMapper()).map(mediaList);
        // Null book id writes the main media file; otherwise the file of that library book.
        if(libraryBookId == null) {
            contentStorage.writeMediaContentToFile(list);
        }else {
            contentStorage.writeMediaContentToFileForLibraryBook(list,libraryBookId);
        }
    }

    @Override
    public List<Media> getStoredMedias() {
        // A new list of the map values in HashMap order; empty, never null, when nothing is
        // loaded.
        List<Media> mediaList = new ArrayList<>();
        if (medias != null) {
            for (Map.Entry<String, Media> entry : medias.entrySet()) {
                mediaList.add(entry.getValue());
            }
        }
        return mediaList;
    }

    /**
     * Load medias from content file if the map is empty.<br/>
     */
    private void loadMedias() {
        // Skips every read when the map already has entries. Otherwise main media are loaded first
        // and the displayed book's media merged over them, so a book entry with the same id wins.
        if (medias == null || medias.isEmpty()) {
            writeMediaListIntoMap(contentStorage.readMediaContentFromFile());
            if(libraryBookDisplayedId != null) {
                // The book media that are not forced synced are tried first.
                List<Media> libraryBookMedias = contentStorage.readMediaContentFromLibraryBookNotForcedSynced(libraryBookDisplayedId);
                // addMediaListIntoMap throws on a null list, so a null list is not passed here and
                // the check below picks the fallback.
                if(libraryBookMedias != null)
                    addMediaListIntoMap(libraryBookMedias);
                // Falls back to the forced-synced media of the book when the first read gave null
                // or an empty list.
                if(libraryBookMedias == null || libraryBookMedias.isEmpty()){
                    addMediaListIntoMap(contentStorage.readMediaContentFromLibraryBook(libraryBookDisplayedId));
                }
            }
        }
    }

    @Override
    public List<Media> getMediasListForNotDownloadedLibraryBook(String libraryBookId) {
       // Reads storage on each call; the in-memory map is neither consulted nor updated.
       return  contentStorage.readMediaContentFromLibraryBookNotForcedSynced(libraryBookId);
    }

    @Override
    public List<Media> getMainMedias() {
        // Reads the main media file directly, ignoring the map and any book media merged into it.
        return contentStorage.readMediaContentFromFile();
    }

    @Override
    public Media getMedium(String mediaId) {
        // Reloads when null or empty, then looks up the id; an unknown id gives null.
        if (medias == null || medias.isEmpty()) {
            //rewrite medias map from fresh content
            loadMedias();
        }

        return medias.get(mediaId);
    }

    @Override
    public File getMediumFile(Media media) {
        return contentStorage.getMediumFile(media);
    }

    @Override
    public MediaWithFile getMediumWithFile(Media media) {
        // Null media gives null instead of a pair without a file.
        if (media == null) {
            return null;
        }
        return MediaWithFile.create(media, getMediumFile(media));
    }

    @Override
    public List<MediaWithFile> getMediaWithFileList(List<Media> mediaList) {
        // Output keeps input order and length, with a null element for each null media; a null
        // list gives an empty list.
        List<MediaWithFile> mediaWithFileList = new ArrayList<>();
        if (mediaList != null) {
            for (int i = 0, len = mediaList.size(); i < len; i++) {
                mediaWithFileList.add(getMediumWithFile(mediaList.get(i)));
            }
        }
        return mediaWithFileList;
    }

    @Override
    public void deleteMediaFiles() {
        contentStorage.deleteMediaFiles();
    }

    @Override
    public File getTemporaryMediumFile(Media medium) {
        return contentStorage.getTemporaryMediumFile(medium);
    }

    @Override
    public void deleteTemporaryMediaFiles() {
        contentStorage.deleteTemporaryMediaFiles();
    }

    @Override
    public void storeTemporaryFilesAsMedia() {
        contentStorage.storeTemporaryFilesAsMedia();
    }

    /*******************************************************************************************************************************
     * Category Management
     *******************************************************************************************************************************/

    @Override
    public void storeCategoryList(List<Category> categoryList, String libraryBookId, boolean isFreeUser) {
        // Non-free users get the category map replaced, which also clears the per-book category
        // cache; free users get only the file written.
        if(!isFreeUser)
            writeCategoryListIntoMap(categoryList);

        List list = new ListMapper<>(new ApiCategoryInverseMapper()).map(categoryList);
        if(libraryBookId == null) {
            contentStorage.writeCategoryContentToFile(list);
        }else {
            contentStorage.writeCategoryContentToFileForLibraryBook(list,libraryBookId);
        }
    }

    @Override
    public List<Category> getStoredCategories() {
        // Values come out in file order because the map is a LinkedHashMap; empty when none are
        // loaded.
        List<Category> categoryList = new ArrayList<>();
        if (categories != null) {
            for (Map.Entry<String, Category> entry : categories.entrySet()) {
                categoryList.add(entry.getValue());
            }
        }

        return categoryList;
    }

    @Override
    public Category getMenuCategory() {
        // First MENU category in map order, or null when there is none.
        return getFirstCategoryForContentType(ContentType.MENU);
    }

    @Override
    public Category getCategory(String categoryId) {
        // No lazy load: until categories are written into the map, or after clearEditoContent
        // empties it, lookups give null.
        if (categories == null) {
            return null;
        }
        return categories.get(categoryId);
    }

    @Override
    public Category getCategoryByTitle(String title, ContentType contentType) {
        if(categories ==null || title == null)
            return null;

        for (Category item : categories.values()) {
            // Case-insensitive prefix match on the title plus an exact content type; the first
            // match in map order wins. Example: "math" with CHAPTER matches a CHAPTER titled
            // "Mathematics" but not one titled "Applied Math".
            if(item!=null && item.title()!=null && item.title().toLowerCase().startsWith(title.toLowerCase()) && contentType == item.contentType()) {
                return item;
            }
        }

        return null;
    }

    @Override
    public List<Category> getPodcastCategories(List<Podcast> podcasts) {
        List<Category> podcastCategories = new ArrayList<>();
        // Podcasts whose context id is not a known category are left out, so the result can be
        // shorter than the input.
        if (podcasts != null && !podcasts.isEmpty()) {
            for (Podcast podcast : podcasts) {
                Category category = getCategory(podcast.contextId());
                if (category != null) {
                    podcastCategories.add(category);
                }
            }
        }

        return podcastCategories;
    }

    @Override
    public List<Pair<Podcast, Category>> getPodcastAndCategories(List<Podcast> podcasts) {
        // Same filtering as getPodcastCategories, but each found category stays paired with its
        // podcast.
        List<Pair<Podcast, Category>> podcastAndCategories = new ArrayList<>();
        if (podcasts != null && !podcasts.isEmpty()) {
            for (Podcast podcast : podcasts) {
                Category category = getCategory(podcast.contextId());
                if (category != null) {
                    podcastAndCategories.add(new Pair<>(podcast, category));
                }
            }
        }

        return podcastAndCategories;
    }

    @Override
    public List<Category> getFavoriteCategories(List<Favorite> favorites) {
        // Favorites whose context id resolves to no category are skipped.
        List<Category> favoriteCategories = new ArrayList<>();
        if (favorites != null && !favorites.isEmpty()) {
            for (Favorite favorite : favorites) {
                Category category = getCategory(favorite.contextId());
                if (category != null) {
                    favoriteCategories.add(category);
                }
            }
        }

        return favoriteCategories;
    }

    @Override
    public boolean canBePodcasted(Category category) {
        // Only CHAPTER categories qualify; category must not be null since its type is read first.
        if (category.contentType() != ContentType.CHAPTER) {
            return false;
        }

        boolean canBePodcasted = false;
        // True as soon as one resolved post child has text-to-speech enabled; a chapter without
        // post children gives false.
        List<Post> posts = getCategoryPostChildren(category);
        for (Post post : posts) {
            if (post.textToSpeech()) {
                canBePodcasted = true;
                break;
            }
        }

        return canBePodcasted;
    }

    @Override
    public Content getContentParent(String id, ContentChildType[] types) {
        Content parent = null;
        // Tries each type in array order and returns the first parent found. Example: types {QUIZ,
        // POST} with a post id: the quiz lookup finds no quiz and gives null, then the post's
        // first resolvable parent is returned.
        for (int i = 0; i < types.length; i++) {
            parent = getContentParent(id, types[i]);
            if (parent != null) {
                break;
            }
        }

        return parent;
    }

    /**
     * Récupère le parent de la ressouce d'id {@param id} et de type {@param type}.
     *
     * @param id   d'un contenu
     * @param type du contenu
     * @return le contenu parent.
     */
    @Override
    @Nullable
    public Content getContentParent(String id, ContentChildType type) {
        // Null id gives null before any map is touched.
        if (id == null) {
            return null;
        }

        Content parent = null;
        // Types without a case here give null.
        switch (type) {
            case POST:
                parent = getPostParent(id);
                break;
            case QUIZ:
                parent = getQuizParent(id);
                break;
            case QUESTION:
                parent = getQuestionParent(id);
                break;
            case CATEGORY:
                parent = getCategoryParent(id);
                break;
            default:
                break;
        }

        return parent;
    }

    @Nullable
    private Content getQuestionParent(@Nullable String id) {
        // getQuestion does not load questions, so this finds the question only after the question
        // map has been filled.
        Question question = getQuestion(id);
        if (question != null) {
            List<ContentChild> parentsList = question.linkedParentsList();
            if (parentsList != null && parentsList.size() > 0) {
                return getAvailableParent(parentsList);
            }
        }
        return null;
    }

    @Override
    public List<Content> getCategoryParents(@Nullable String id) {
        Category category = getCategory(id);
        if(category !=null) {
            List<Content> parentList = new ArrayList<>();
            List<ContentChild> parentsList = category.linkedParentsList();
            if(parentsList ==null || parentsList.isEmpty())
                return Collections.emptyList();

            for(ContentChild parent : parentsList)
            {
                switch (parent.type()) {
                    case POST:
                        parentList.add(getPost(parent.id()));
                        break;
                    case CATEGORY:
                        parentList.add(getCategory(parent.id()));
                       break;
                    default:
                        break;
                }
            }

            return parentList;

        }
        return Collections.emptyList();
    }

    @Nullable
    private Content getCategoryParent(@Nullable String id) {
        Category category = getCategory(id);
        if (category != null) {
            List<ContentChild> parentsList = category.linkedParentsList();
            if (parentsList != null && parentsList.size() > 0) {
                return getAvailableParent(parentsList);
            }
        }
        return null;
    }

    @Nullable
    private Content getQuizParent(@Nullable String id) {
        Quiz quiz = getQuiz(id);
        if (quiz != null) {
            List<ContentChild> parentsList = quiz.linkedParentsList();
            if (parentsList != null && parentsList.size() > 0) {
                return getAvailableParent(parentsList);
            }
        }

        return null;
    }

    @Nullable
    private Content getPostParent(@Nullable String id) {
        Post post = getPost(id);
        if (post != null) {
            List<ContentChild> parentsList = post.linkedParentsList();
            if (parentsList != null && parentsList.size() > 0) {
                return getAvailableParent(parentsList);
            }
        }
        return null;
    }

    /**
     * Returns the first linked parent, in list order, that resolves to a post or category; other
     * types count as not found and the loop moves on.
     */
    private Content getAvailableParent(List<ContentChild> parentChildList) {
        if (parentChildList == null || parentChildList.size() <= 0) {
            return null;
        }

        Content parent = null;
        for (ContentChild child : parentChildList) {
            switch (child.type()) {
                case POST:
                    parent = getPost(child.id());
                    break;
                case CATEGORY:
                    parent = getCategory(child.id());
                    break;
                default:
                    parent = null;
                    break;
            }

            if (parent != null) {
                break;
            }
        }
        return parent;
    }

    @NonNull
    private List<Post> getCategoryPostChildren(@NonNull Category category) {
        // Resolves only POST children, skipping ids absent from the post map; order follows
        // childList, which must be non-null.
        List<Post> postList = new ArrayList<>();
        List<ContentChild> childList = category.childList();
        for (ContentChild contentChild : childList) {
            if (contentChild.type() != ContentChildType.POST) {
                continue;
            }
            Post post = getPost(contentChild.id());
            if (post != null) {
                postList.add(post);
            }
        }

        return postList;
    }

    /**
     * Récupère les enfants de {@param category} de type {@param contentChildTypes}.
     *
     * @param category          d'un contenu
     * @param contentChildTypes le type de contenu recherché
     * @return les enfants de la catégorie de type demandés.
     */
    @Override
    @NonNull
    public List<Content> getCategoryChildren(Category category, EnumSet<ContentChildType> contentChildTypes) {
        // Walks childList in order, skips types outside the requested set, resolves each remaining
        // id with the matching getter and drops ids that resolve to nothing. A null category gives
        // an empty list.
        List<Content> childContentList = new ArrayList<>();
        if (category == null) {
            return childContentList;
        }

        Content child;
        String childId;
        ContentChildType childType;
        List<ContentChild> childList = category.childList();
        for (int i = 0, len = childList.size(); i < len; i++) {
            child = null;
            ContentChild contentChild = childList.get(i);
            childType = contentChild.type();
            if (!contentChildTypes.contains(childType)) {
                continue;
            }
            childId = contentChild.id();

            switch (childType) {
                case POST:
                    child = getPost(childId);
                    break;
                case QUIZ:
                    child = getQuiz(childId);
                    break;
                case QUESTION:
                    child = getQuestion(childId);
                    break;
                case CATEGORY:
                    child = getCategory(childId);
                    break;
                case SPONSOR:
                    child = getSponsor(childId);
                    break;
                case EVENT:
                    child = getEvent(childId);
                    break;
                case CATALOG_APPLICATION:
                    child = getApplicationDescription(childId);
                    break;
                // Types without a case here are never returned, even when requested.
                default:
                    break;
            }

            if (child != null) {
                childContentList.add(child);
            }
        }

        return childContentList;
    }


    /**
     * Récupère les sous-catégories de menu de l'utilisateur
     */
    @Override
    public List<Category> getCategoriesInMenu() {
        // Only CATEGORY children are requested and those come from getCategory, so every element
        // is a Category and the unchecked cast holds. Without a MENU category the inner call gets
        // null and the result is empty.
        return (List<Category>) (List<?>) getCategoryChildren(getFirstCategoryForContentType(ContentType.MENU), EnumSet.of(ContentChildType.CATEGORY));
    }

    @Override
    public Pair<Boolean, Boolean> areCourseAndQuizAvailableInDiscipline(Category category) {
        // Searches the category's subtree: a post marks courses available, a question or a quiz
        // with at least one question reference marks quizzes available, and each subcategory's
        // result is OR-ed in by recursion. The loop stops once both are true. Example: children of
        // a post and a subcategory holding a non-empty quiz give (true, true).
        boolean isCourseAvailable = false;
        boolean isQuizAvailable = false;
        boolean isContentChild = false;
        List<Content> contentList = getCategoryChildren(category, EnumSet.allOf(ContentChildType.class));
        for (int i = 0, len = contentList.size(); i < len; i++) {
            Content content = contentList.get(i);
            isContentChild = false;
            if (content instanceof Category) {
                Pair<Boolean, Boolean> coursesAndQuizAvailable;
                coursesAndQuizAvailable = areCourseAndQuizAvailableInDiscipline((Category) content);
                // isContentChild only carries the OR before it is copied back, so neither flag
                // ever goes from true back to false.
                isContentChild = isCourseAvailable || coursesAndQuizAvailable.first;
                isCourseAvailable = isContentChild;
                isContentChild = isQuizAvailable || coursesAndQuizAvailable.second;
                isQuizAvailable = isContentChild;
            } else if (content instanceof Post) {
                isCourseAvailable = true;
            } else if (content instanceof Question) {
                isQuizAvailable = true;
            } else if (content instanceof Quiz && ((Quiz) content).questionList().size()>0){
                isQuizAvailable = true;
            }

            if (isCourseAvailable && isQuizAvailable) {
                break;
            }
        }

        return new Pair<>(isCourseAvailable, isQuizAvailable);
    }

    @Override
    public boolean isAnnalsAvailableInDiscipline(Category category) {
        // True when a direct child category is ANNALS, or a child flagged as annals sub-discipline
        // has one at any depth below; posts, quizzes and other content are ignored.
        boolean isAnnalsAvailable = false;
        boolean isContentChild = false;
        List<Content> contentList = getCategoryChildren(category, EnumSet.allOf(ContentChildType.class));
        Content content;
        for (int i = 0, len = contentList.size(); i < len; i++) {
            content = contentList.get(i);
            isContentChild = false;
            if (content instanceof Category) {
                Category subDiscipline = (Category) content;
                if (ContentType.ANNALS == subDiscipline.contentType()) {
                    isContentChild = true;
                } else if (subDiscipline.isSubDisciplineAnnals()) {
                    isContentChild = isAnnalsAvailableInDiscipline(subDiscipline);
                }

                // Each child category overwrites the flag, but the loop breaks on the first true,
                // so a later false cannot undo it.
                isAnnalsAvailable = isContentChild;
            }

            if (isAnnalsAvailable) {
                break;
            }
        }

        return isAnnalsAvailable;
    }

    /*******************************************************************************************************************************
     * Post Management
     *******************************************************************************************************************************/

    @Override
    public void storePostList(List<Post> postList, String libraryBookId, boolean isFreeUser) {
        // Free users get only the file; others also get the post map replaced by this list.
        if(!isFreeUser)
            writePostListIntoMap(postList);

        List list = new ListMapper<>(new ApiPostInverseMapper()).map(postList);
        if(libraryBookId == null) {
            contentStorage.writePostContentToFile(list);
        }else{
            contentStorage.writePostContentToFileForLibraryBook(list,libraryBookId);
        }
    }

    /**
     * Load posts from content file if the map is empty.<br/>
     */
    private void loadPostsIfEmpty() {
        // Loads only when the map is null or empty; the displayed book id picks the main post file
        // or that book's posts.
        if (posts == null || posts.isEmpty()) {
            if(libraryBookDisplayedId ==null)
                writePostListIntoMap(contentStorage.readPostContentFromFile());
            else
                writePostListIntoMap(contentStorage.readPostContentFromLibraryBook(libraryBookDisplayedId));
        }
    }

    @Override
    public List<Post> getStoredPosts() {
        List<Post> postList = new ArrayList<>();
        if (posts != null) {
            for (Map.Entry<String, Post> entry : posts.entrySet()) {
                postList.add(entry.getValue());
            }
        }
        return postList;
    }

    @Override
    public Post getPost(String postId) {
        // Reloads when null or empty, then looks up the id.
        if (posts == null || posts.isEmpty()) {
            //rewrite posts map from fresh content
            loadPostsIfEmpty();
        }
        return posts.get(postId);
    }

    /*******************************************************************************************************************************
     * Question Management
     *******************************************************************************************************************************/

    @Override
    public void storeQuestionList(List<Question> questionList) {
        // Unlike the other store methods, always replaces the question map and writes only the
        // main question file.
        writeQuestionListIntoMap(questionList);

        List<ApiQuestion> list = new ListMapper<>(new ApiQuestionInverseMapper()).map(questionList);
        contentStorage.writeQuestionContentToFile(list);
    }

    /**
     * Writes the API entities as given to the main or book question file; then, for non-free users
     * with a non-null list, rebuilds the question map by mapping each entry, where a later
     * duplicate id overwrites an earlier one.
     */
    @Override
    public void storeApiQuestionList(List<ApiQuestion> apiQuestions, String libraryBookId, boolean isFreeUser) {

        if(libraryBookId ==null) {
            contentStorage.writeQuestionContentToFile(apiQuestions);
        }else {
            contentStorage.writeQuestionContentToFileForLibraryBook(apiQuestions,libraryBookId);
        }

        if (!isFreeUser && apiQuestions != null) {
            questions = new HashMap<>(apiQuestions.size());
            ApiQuestionMapper mapper = new ApiQuestionMapper();
            for (int i = 0, len = apiQuestions.size(); i < len; i++) {
                Question question = mapper.map(apiQuestions.get(i));
                questions.put(question.id(), question);
            }
        }

    }

    @Override
    public Question getQuestion(String questionId) {
        // No lazy load; callers such as getQuiz and getJobSkillQuestionsInternal load questions
        // first. A null or empty map gives null.
        if (questions == null || questions.isEmpty()) {
            return null;
        }
        return questions.get(questionId);
    }

    /**
     * Load questions from content file if the map is empty.<br/>
     */
    private void loadQuestionsIfEmpty() {
        // Same source rule as loadPostsIfEmpty.
        if (questions == null || questions.isEmpty()) {
            if(libraryBookDisplayedId ==null)
                writeQuestionListIntoMap(contentStorage.readQuestionContentFromFile());
            else
                writeQuestionListIntoMap(contentStorage.readQuestionContentFromLibraryBook(libraryBookDisplayedId));
        }
    }

    /*******************************************************************************************************************************
     * Quiz Management
     *******************************************************************************************************************************/

    @Override
    public void storeApiQuizList(List<ApiQuiz> apiQuizzes, String libraryBookId, boolean isFreeUser) {
        // Null input writes nothing. Questions are first pulled out of all quizzes and stored,
        // then quizzes are mapped, de-duplicated by id with the last kept, and stored; going
        // through a HashMap loses the input order.
        if (apiQuizzes != null) {
            storeApiQuestionList(getApiQuestionListFromQuizzes(apiQuizzes), libraryBookId, isFreeUser);
            Map<String, Quiz> unorderedQuizMap = new HashMap<>(apiQuizzes.size());
            ApiQuizMapper mapper = new ApiQuizMapper();
            for (int i = 0, len = apiQuizzes.size(); i < len; i++) {
                Quiz quiz = mapper.map(apiQuizzes.get(i));
                unorderedQuizMap.put(quiz.id(), quiz);
            }

            storeQuizList(new ArrayList<>(unorderedQuizMap.values()), libraryBookId, isFreeUser);
        }
    }

    /**
     * Collects every question of every quiz into one map by id, so a question shared by several
     * quizzes is written once, as the copy from the last quiz seen. Example: quiz A with q1 and q2
     * plus quiz B with q2 give q1 and B's q2. Quizzes with null questions add nothing.
     */
    private List<ApiQuestion> getApiQuestionListFromQuizzes(List<ApiQuiz> apiQuizList) {
        Map<String, ApiQuestion> questionMap = new HashMap<>();

        if (apiQuizList != null) {
            ApiQuestion question;
            for (ApiQuiz apiQuiz : apiQuizList) {
                if (apiQuiz.questions != null) {
                    for (ApiQuestion apiQuestion : apiQuiz.questions) {
                        question = apiQuestion;
                        questionMap.put(question.id, question);
                    }
                }
            }
        }

        return new ArrayList<>(questionMap.values());
    }

    @Override
    public void rewriteApiQuizList(List<ApiQuiz> apiQuizzes,File jsonCategoryFile) {
        // Writes questions and quizzes into the given file rather than the standard content files,
        // and touches no in-memory map. Nothing is written when the quizzes hold no questions.
        if (apiQuizzes != null) {
            List<ApiQuestion> questions = getApiQuestionListFromQuizzes(apiQuizzes);
            if(!questions.isEmpty()) {
                contentStorage.writeJSONContentToFileWithLoganSquare(questions, jsonCategoryFile, FileContentStorageModel.QUESTION);
                // Quizzes go to model objects and back, so the written JSON is what
                // ApiQuizInverseMapper produces from the mapped quizzes.
                List<Quiz> quizzes = new ListMapper<>(new ApiQuizMapper()).map(apiQuizzes);
                List<ApiQuiz> quizList = new ListMapper<>(new ApiQuizInverseMapper()).map(quizzes);
                contentStorage.writeJSONContentToFileWithLoganSquare(quizList, jsonCategoryFile, FileContentStorageModel.QUIZ);
            }
        }
    }

    @Override
    public void storeQuizList(List<Quiz> quizList, String libraryBookId, boolean isFreeUser) {
        // Free users get only the file; others also get the quiz map replaced.
        if(!isFreeUser)
            writeQuizListIntoMap(quizList);

        List<ApiQuiz> list = new ListMapper<>(new ApiQuizInverseMapper()).map(quizList);
        if(libraryBookId == null) {
            contentStorage.writeQuizContentToFile(list);
        }else {
            contentStorage.writeQuizContentToFileForLibraryBook(list,libraryBookId);
        }
    }

    @Override
    public Quiz getQuiz(String quizId) {
        // Also loads questions, because quiz content refers to questions that getQuestion will not
        // load on its own.
        if (quizzes == null || quizzes.isEmpty()) {
            loadQuizzesIfEmpty();
            loadQuestionsIfEmpty();
        }

        return quizzes.get(quizId);
    }

    /**
     * Load quizzes from content file if the map is empty.<br/>
     */
    private void loadQuizzesIfEmpty() {
        // Same source rule as loadPostsIfEmpty.
        if (quizzes == null || quizzes.isEmpty()) {
            if(libraryBookDisplayedId ==null)
                writeQuizListIntoMap(contentStorage.readQuizContentFromFile());
            else
                writeQuizListIntoMap(contentStorage.readQuizContentFromLibraryBook(libraryBookDisplayedId));
        }
    }

    /*******************************************************************************************************************************
     * Sponsor Management
     *******************************************************************************************************************************/

    @Override
    public void storeSponsorList(List<Sponsor> sponsorList) {
        // The map is set from the argument, the file written, and the map then rebuilt from what
        // the file read returns, so in-memory sponsors end up matching the stored ones.
        writeSponsorListIntoMap(sponsorList);

        List list = new ListMapper<>(new ApiSponsorInverseMapper()).map(sponsorList);
        contentStorage.writeSponsorContentToFile(list);

        //Update the in memory sponsor map
        writeSponsorListIntoMap(contentStorage.readSponsorContentFromFile());
    }

    @Override
    public Sponsor getSponsor(String sponsorId) {
        // No lazy load: null until a sponsor list is stored or getSponsorsMap builds the map.
        if (sponsors == null) {
            return null;
        }
        return sponsors.get(sponsorId);
    }

    @Override
    public Map<String, Sponsor> getSponsorsMap() {
        // When there are no stored sponsors, the map is built by walking the My Future tree.
        if (sponsors == null || sponsors.isEmpty()) {
            // readMyFuture loads the tree if needed; when it has no root or no children the map is
            // left as it was, so the result can be null or empty.
            if (readMyFuture() != null && myFutureRootBox.getChildren() != null) {
                sponsors = new HashMap<>();

                addSponsorInfoChildrenToMap(myFutureRootBox, sponsors);
            }
        }

        return sponsors;
    }


    /**
     * Depth-first walk that adds every Sponsor item with a non-empty id and recurses into nested
     * boxes; other items are ignored, and a sponsor id seen twice keeps the last one visited.
     */
    private void addSponsorInfoChildrenToMap(MyFutureBox root, Map<String, Sponsor> sponsorMap) {
        if (root.getChildren() == null || root.getChildren().isEmpty()) {
            return;
        }

        MyFutureItem child;
        for (int i = 0, len = root.getChildren().size(); i < len; i++) {
            child = root.getChildren().get(i);
            if (child instanceof Sponsor && !TextUtils.isEmpty(((Sponsor) child).id())) {
                sponsorMap.put(((Sponsor) child).id(), (Sponsor) child);
            } else if (child instanceof MyFutureBox) {
                addSponsorInfoChildrenToMap((MyFutureBox) child, sponsorMap);
            }
        }
    }

    /*******************************************************************************************************************************
     * Event Management
     *******************************************************************************************************************************/

    @Override
    public void storeEventList(List<Event> eventList) {
        // Replaces the event map, writes the file, then copies the list to the database manager.
        writeEventListIntoMap(eventList);

        List list = new ListMapper<>(new ApiEventMapperInverse()).map(eventList);
        contentStorage.writeEventContentToFile(list);
        //Update the events database
        try {
            databaseContentManager.storeEventList(eventList);
        } catch (Exception e) {
            //database errors are ignored, the events are already stored in file
        }
    }

    @Override
    public Event getEvent(String eventId) {
        // Loads only when the map is null; after deleteStoredContent empties it, this returns null
        // without reading, while getEventsMap reads again.
        if (events == null) {
            writeEventListIntoMap(contentStorage.readEventContentFromFile());
        }

        return events.get(eventId);
    }

    @Override
    public Map<String, Event> getEventsMap() {
        // Reloads when null or empty and returns the live map, not a copy.
        if (events == null || events.isEmpty()) {
            writeEventListIntoMap(contentStorage.readEventContentFromFile());
        }

        return events;
    }

    /*******************************************************************************************************************************
     * Application Description Management
     *******************************************************************************************************************************/

    @Override
    public void storeApplicationList(List<ApplicationDescription> applicationDescriptionList) {
        writeApplicationListIntoMap(applicationDescriptionList);

        List list = new ListMapper<>(new ApiApplicationDescriptionInverseMapper()).map(applicationDescriptionList);
        contentStorage.writeApplicationContentToFile(list);
    }

    @Override
    public ApplicationDescription getApplicationDescription(String applicationId) {
        // Loads only when null; an emptied map is not read again.
        if (applications == null) {
            writeApplicationListIntoMap(contentStorage.readApplicationContentFromFile());
        }

        return applications.get(applicationId);
    }

    /*******************************************************************************************************************************
     * Coaching Objective Management
     *******************************************************************************************************************************/

    @Override
    public void storeCoachingObjectiveList(List<CoachingObjective> coachingObjectiveList) {
        // The list goes to file only; dropping the cached list makes the next
        // getCoachingObjectiveList read back the stored version.
        List apiList = new ListMapper<>(new ApiCoachingObjectiveInverseMapper()).map(coachingObjectiveList);
        contentStorage.writeCoachingObjectiveToFile(apiList);
        //the list is no more in memory
        this.coachingObjectiveList = null;
    }

    @Override
    public List<CoachingObjective> getCoachingObjectiveList() {
        // Reads from file when the cache is null or empty and keeps whatever storage returns.
        if (coachingObjectiveList == null || coachingObjectiveList.isEmpty()) {
            //read the objectives from content in file
            coachingObjectiveList = contentStorage.readCoachingObjective();
        }

        return coachingObjectiveList;
    }

    /*******************************************************************************************************************************
     * Ranking Management
     *******************************************************************************************************************************/

    @Override
    public void storeRanking(ApiRanking ranking) {
        // Stored as a one-element list; the cached ranking is dropped so getRanking reads the new
        // one from file.
        contentStorage.writeRanking(Collections.singletonList(ranking));
        //the ranking shouldnt be in memory don't read it from content
        this.ranking = null;

    }

    @Override
    public ApiRanking getRanking() {
        if (ranking == null) {
            ranking = contentStorage.readRanking();
        }
        return ranking;
    }

    /*******************************************************************************************************************************
     * LibraryBooksByScore Management
     *******************************************************************************************************************************/

    @Override
    public void storeLibraryBooksByScores(List<LibraryBook> libraryBookList) {
        // Clearing rather than nulling still forces a reload, because getLibraryBooksByScores
        // reads from file when the list is empty.
        List apiList = new ListMapper<>(new ApiLibraryBookInverseMapper()).map(libraryBookList);
        contentStorage.writeLibraryBooksByScore(apiList);
        //the list is no more in memory
        if (this.libraryBooksByScore != null)
            this.libraryBooksByScore.clear();
    }

    @Override
    public List<LibraryBook> getLibraryBooksByScores() {
        // On reload the storage result replaces the list object.
        if (libraryBooksByScore == null || libraryBooksByScore.isEmpty()) {
            //read the library books from content in file
            libraryBooksByScore = contentStorage.readLibraryBooksByScore();
        }

        return libraryBooksByScore;
    }

    /*******************************************************************************************************************************
     * Library Management
     *******************************************************************************************************************************/

    @Override
    public void storeLibrary(LibraryBox libraryRoot) {
        // The whole tree is written as one API root; the cached root is dropped so getLibrary
        // reads the new tree.
        ApiLibraryBox apiLibraryBox = new ApiLibraryBoxInverseMapper().map(libraryRoot);
        contentStorage.writeLibrary(apiLibraryBox);
        //the root must not be in memory don't read it from content
        libraryTreeRootBox = null;
    }

    @Override
    public LibraryBox getLibrary() {
        if (libraryTreeRootBox == null) {
            libraryTreeRootBox = contentStorage.readLibrary();
        }
        return libraryTreeRootBox;
    }

    /*******************************************************************************************************************************
     * My Future Management
     *******************************************************************************************************************************/

    @Override
    public void storeMyFuture(ApiMyFuture myFuture) {
        // Both roots come from one stored object, so both caches are dropped together.
        contentStorage.writeMyFuture(myFuture);
        //the root must not be in memory don't read it from content
        myFutureRootBox = null;
        schoolBasketRootBox = null;
    }

    @Override
    public MyFutureBox readMyFuture() {
        // One read fills both the My Future root and the school basket root; each stays null when
        // its part of the stored object is missing.
        if (myFutureRootBox == null) {
            ApiMyFuture apiMyFuture = contentStorage.readMyFuture();
            if (apiMyFuture != null && apiMyFuture.myFuture != null) {
                myFutureRootBox = new ApiMyFutureBoxMapper().map(apiMyFuture.myFuture);
            }
            if (apiMyFuture != null && apiMyFuture.schoolBasket != null) {
                schoolBasketRootBox = new ApiMyFutureBoxMapper().map(apiMyFuture.schoolBasket);
            }
        }
        return myFutureRootBox;
    }

    /*******************************************************************************************************************************
     * School Basket Management
     *******************************************************************************************************************************/

    @Override
    public MyFutureBox readSchoolBasketRootBox() {
        // Goes through readMyFuture, which reads only when the My Future root is null; if that
        // root is cached while the basket is null, nothing is read and null comes back.
        if (schoolBasketRootBox == null) {
            readMyFuture();
        }

        return schoolBasketRootBox;
    }

    /*******************************************************************************************************************************
     * Others Management
     *******************************************************************************************************************************/

    @Override
    public void deleteStoredContent() {

        // Drops configuration, deletes the files, empties the editorial maps, then empties or
        // nulls every other cache. Maps are cleared rather than nulled, so getEvent and
        // getApplicationDescription, which reload only on null, do not read again.
        appConfigurations = null;
        contentStorage.deleteStoredContent();
        clearEditoContent();
        if (sponsors != null) {
            sponsors.clear();
        }
        myFutureRootBox = null;
        schoolBasketRootBox = null;
        if (events != null) {
            events.clear();
        }

        if (applications != null) {
            applications.clear();
        }

        if (jobs != null) {
            jobs.clear();
        }

        if (coachingObjectiveList != null) {
            coachingObjectiveList.clear();
        }


        ranking = null;
        libraryTreeRootBox = null;

        if (libraryBooksByScore != null)
            libraryBooksByScore.clear();
    }

    @Override
    public void clearEditoContent() {
        // Empties the editorial maps and the per-book category cache but keeps them non-null.
        // Posts, quizzes and media reload on next access because their loaders treat empty like
        // null; categories have no lazy load, so getCategory returns null until categories are
        // written again.
        if (medias != null) {
            medias.clear();
        }
        if (categories != null) {
            categories.clear();
        }
        if (posts != null) {
            posts.clear();
        }
        if (questions != null) {
            questions.clear();
        }
        if (quizzes != null) {
            quizzes.clear();
        }
        if (categoriesByLibraryBooks != null)
            categoriesByLibraryBooks.clear();
    }

    @Override
    public boolean hasStoredContent() {
        // Returns false without consulting any file or map.
        return false;
    }

    @Override
    public int getNumberOfCoursesInCategory(Category category) {
        // Counts post descendants: each post child counts one and each subcategory adds its own
        // total by recursion, while quizzes and questions add nothing. Example: two posts plus a
        // subcategory holding three posts give 5.
        int numberOfCourses = 0;
        List<Content> courses = getCategoryChildren(category, EnumSet.allOf(ContentChildType.class));
        for (int i = 0, len = courses.size(); i < len; i++) {
            Content course = courses.get(i);
            if (course instanceof Category) {
                numberOfCourses += getNumberOfCoursesInCategory((Category) course);
            } else if (course instanceof Post) {
                numberOfCourses++;
            }
        }

        return numberOfCourses;
    }

    @Override
    public int getNumberOfQuestionsInCategory(Category category) {
        // A direct question child counts one, a quiz counts only its question references found in
        // the question map, and subcategories add their totals. Since getQuestion does not load,
        // quizzes count zero until questions are loaded.
        int numberOfQuestions = 0;
        List<Content> questionList = getCategoryChildren(category, EnumSet.allOf(ContentChildType.class));
        for (int i = 0, len = questionList.size(); i < len; i++) {
            Content quiz = questionList.get(i);
            if (quiz instanceof Category) {
                //recursivity call
                int numberOfQuestionsInSubcategory = getNumberOfQuestionsInCategory((Category) quiz);
                numberOfQuestions = numberOfQuestions + numberOfQuestionsInSubcategory;
            } else if (quiz instanceof Quiz) {
                List<ContentChild> questionChildList = ((Quiz) quiz).questionList();
                for (int j = 0, len2 = questionChildList.size(); j < len2; j++) {
                    Question question = getQuestion(questionChildList.get(j).id());
                    if (question != null) {
                        numberOfQuestions++;
                    }
                }
            } else if (quiz instanceof Question) {
                numberOfQuestions++;
            }
        }

        return numberOfQuestions;
    }

    @Override
    @Nullable
    public Category getFirstCategoryForContentType(ContentType contentType) {
        // Scans in file order; contentType must be non-null since equals is called on it.
        if (categories != null) {
            for (Map.Entry<String, Category> entry : categories.entrySet()) {
                Category category = entry.getValue();
                if (contentType.equals(category.contentType())) {
                    return category;
                }
            }
        }

        return null;
    }

    @Override
    public void storeJobList(List<Job> jobList) {
        jobs = null; // TODO store jobs in map
        // Nulling the map makes the next getJobList or getJob read the newly written file.
        List list = new ListMapper<>(new ApiJobInverseMapper()).map(jobList);
        contentStorage.writeJobContentToFile(list);
    }

    private void loadJobsIfNeeded() {
        // Reads the job file when the map is null or empty; a null read leaves jobs as they were.
        if (jobs == null || jobs.isEmpty()) {
            List<Job> jobList = contentStorage.readJobContentFromFile();
            if (jobList != null) {
                jobs = new HashMap<>();
                for (Job job : jobList) {
                    jobs.put(job.id(), job);
                }
            }
        }
    }

    @Nullable
    @Override
    public List<Job> getJobList() {
        loadJobsIfNeeded();
        if (jobs != null) {
            // A new list of the values in HashMap order; null when no jobs could be loaded.
            return new ArrayList<>(jobs.values());
        }
        return null;
    }

    @Nullable
    @Override
    public Job getJob(@NonNull String jobId) {
        loadJobsIfNeeded();
        if (jobs != null) {
            return jobs.get(jobId);
        }
        return null;
    }

    @NonNull
    @Override
    public List<Question> getJobTestQuestions(Job job) {

        // Questions of all skills are concatenated, so a question shared by two skills appears
        // twice, then sorted by indexInQuiz; a job without skills gives an empty list.
        List<Question> questions = new ArrayList<>();
        List<Skill> skills = job.skills();
        if (skills != null && skills.size() > 0) {
            for (Skill skill : skills) {
                List<Question> skillQuestions = getJobSkillQuestionsInternal(skill);
                if (skillQuestions != null) {
                    questions.addAll(skillQuestions);
                }
            }

            Collections.sort(questions, new Comparator<Question>() {
                @Override
                public int compare(Question q1, Question q2) {
                    // Ascending index with nulls last; Collections.sort is stable, so equal
                    // indices keep skill order. Example: indices 3, null, 1 sort to 1, 3, null.
                    Integer i1 = q1.indexInQuiz();
                    Integer i2 = q2.indexInQuiz();
                    if (i1 == null) {
                        return i2 == null ? 0 : 1;
                    }

                    if (i2 == null) {
                        return -1;
                    }

                    return i1 - i2;
                }
            });
        }

        return questions;
    }

    @Nullable
    private List<Question> getJobSkillQuestionsInternal(@NonNull Skill skill) {

        // Loads questions first because getQuestion does not. Returns null when the skill has no
        // question references, otherwise the resolved questions in reference order, skipping
        // unknown ids.
        loadQuestionsIfEmpty();
        List<ContentChild> questionList = skill.questions();
        if (questionList != null && questionList.size() > 0) {
            List<Question> questions = new ArrayList<>();
            for (ContentChild questionContentChild : questionList) {
                Question question = getQuestion(questionContentChild.id());
                if (question != null) {
                    questions.add(question);
                }
            }
            return questions;
        }

        return null;
    }

    @Override
    public AppConfigurations getAppConfigurations() {

        // Lazily read; storeAppConfigurations and deleteStoredContent set it back to null.
        if (appConfigurations == null) {
            appConfigurations = contentStorage.readAppConfigurationFromFile();
        }

        return appConfigurations;
    }

    @Override
    public void storeAppConfigurations(AppConfigurations appConfigurations) {

        // Only the file is updated; nulling the cache makes the next getAppConfigurations return
        // what was written.
        contentStorage.writeAppConfigurationToFile(new ApiAppConfigurationInverseMapper().map(appConfigurations));
        this.appConfigurations = null;
    }

    @Override
    public void loadLibraryBookForceSyncContent(String libraryBookId) {
        // Fills the base maps first so they exist and hold the displayed content before the book's
        // entries are merged in; a book entry with the same id replaces the base one.
        loadPostsIfEmpty();
        loadQuizzesIfEmpty();
        loadQuestionsIfEmpty();
        loadMedias();

        // New category ids go to the end of the LinkedHashMap while existing ids keep their
        // position with the new value; the list is also kept per book for
        // getFirstCategoryForContentTypeOfLibraryBook.
        List<Category> libraryBookCategories = contentStorage.readCategoryContentFromLibraryBook(libraryBookId);
        for (Category category : libraryBookCategories) {
            categories.put(category.id(), category);
        }

        categoriesByLibraryBooks.put(libraryBookId, libraryBookCategories);

        for (Quiz quiz : contentStorage.readQuizContentFromLibraryBook(libraryBookId)) {
            quizzes.put(quiz.id(), quiz);
        }

        for (Question question : contentStorage.readQuestionContentFromLibraryBook(libraryBookId)) {
            questions.put(question.id(), question);
        }

        for (Post post : contentStorage.readPostContentFromLibraryBook(libraryBookId)) {
            posts.put(post.id(), post);
        }

        // Uses the book's forced-synced media, whereas loadMedias tries the non-forced ones first.
        for (Media media : contentStorage.readMediaContentFromLibraryBook(libraryBookId)) {
            medias.put(media.id(), media);
        }
    }


    @Override
    @Nullable
    public Category getFirstCategoryForContentTypeOfLibraryBook(ContentType contentType, String libraryBookId) {
        // Loads the book's content when the per-book cache has no entry for it;
        // writeCategoryListIntoMap and clearEditoContent empty that cache.
        if (categoriesByLibraryBooks == null || categoriesByLibraryBooks.isEmpty() || !categoriesByLibraryBooks.containsKey(libraryBookId))
            loadLibraryBookForceSyncContent(libraryBookId);

        if (categoriesByLibraryBooks != null) {
            // Searches only that book's categories in file order; the first with a matching type
            // wins, otherwise null.
            List<Category> libraryBookCategories = categoriesByLibraryBooks.get(libraryBookId);
            if (libraryBookCategories != null) {
                for (Category category : libraryBookCategories) {
                    if (contentType.equals(category.contentType())) {
                        return category;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public List<Media> getAllMediasFromForceSyncedLibraryBooks() {
        return contentStorage.getAllMediasFromForceSyncedLibraryBooks();
    }

    @Override
    public void deleteAllLibraryBooks(List<String> libraryBookInDBForceSync) {
        // Passes the id list to storage; in-memory maps are not touched.
        contentStorage.deleteAllLibraryBooksExceptFreeLibraryBook(libraryBookInDBForceSync);
    }

    @Override
    public void deleteLibraryBookContent(String libraryBookId) {
        // Removes the book's folder only; entries merged from it stay in memory until the maps are
        // cleared.
        contentStorage.deleteLibraryBookFolder(libraryBookId);
    }

    @Override
    public void deleteMediaFiles(List<String> mediasIdsToDelete) {
        // mediasIdsToDelete must be non-null, since its size is logged before deletion.
        Timber.d("Deleting %d media files", mediasIdsToDelete.size());
        contentStorage.deleteMedias(mediasIdsToDelete);
    }
}
