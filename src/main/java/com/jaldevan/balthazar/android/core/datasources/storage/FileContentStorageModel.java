/*
 * Lists the JSON files used for stored content, pairing each file name with the class linked to
 * its contents. Each constant keeps both values in final fields set by the constructor, and plain
 * getters expose them. IStaticContentManager.isFileDataExists takes one of these constants.
 */
package com.jaldevan.balthazar.android.core.datasources.storage;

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
import com.jaldevan.balthazar.android.core.datasources.storage.files.entities.FileUser;

public enum FileContentStorageModel {

    /**
     * Both user entries share FileUser but name separate files, so the logged user and the parent
     * user are kept apart.
     */
    USER("loggedUser.json", FileUser.class),
    USER_PARENT("parentUser.json", FileUser.class),

    /**
     * Apart from the two user entries, every constant pairs its file with an Api network entity
     * class.
     */
    MEDIA("medias.json", ApiMedia.class),
    CATEGORY("categories.json", ApiCategory.class),
    JOB("jobs.json", ApiJob.class),
    POST("posts.json", ApiPost.class),
    QUESTION("questions.json", ApiQuestion.class),
    QUIZ("quizzes.json", ApiQuiz.class),
    SPONSOR("sponsors.json", ApiSponsor.class),
    EVENT("events.json", ApiEvent.class),
    APPLICATION_DESCRIPTION("catalogapps.json", ApiApplicationDescription.class),
    APP_CONFIGURATION("appconfiguration.json", ApiAppConfigurations.class),
    COACHING_OBJECTIVES("coachingObjectives.json", ApiCoachingObjective.class),
    LIBRARY("library.json", ApiLibraryBox.class),
    LIBRARY_BOOKS_BY_SCORE("librarybooks_by_score.json", ApiLibraryBook.class),
    /**
     * Shares ApiMedia with MEDIA but names a different file, so a class alone does not identify a
     * constant; look constants up by name or file.
     */
    MEDIA_LIBRARY_BOOK("media.json", ApiMedia.class),
    RANKING("memberRanking.json", ApiRanking.class),
    MY_FUTURE("myFuture.json", ApiMyFuture.class);

    private final String storageFileName;
    /**
     * Raw Class with no type parameter, so callers get a Class whose generic methods return
     * erased, Object-typed results.
     */
    private final Class  jsonStorageClass;

    /**
     * Enum constructors are implicitly private, so the set of files is fixed to the constants
     * declared above.
     */
    FileContentStorageModel(String storageFileName, Class jsonStorageClass) {
        this.storageFileName = storageFileName;
        this.jsonStorageClass = jsonStorageClass;
    }

    /**
     * Returns a bare file name with no directory part; resolving it to a location is up to the
     * caller.
     */
    public String storageFileName() {
        return storageFileName;
    }

    public Class jsonStorageClass() {
        return jsonStorageClass;
    }

}
