package com.jaldevan.balthazar.android.core.datasources;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback;

import java.util.List;

/**
 * Contract for static content synchronization, whole or partial by library book, category, media
 * or content kind.
 */
public interface IStaticContentSynchronizationDatasource extends IBusDatasource {

    /**
     * The boolean result reports whether the synchronization was started.
     */
    boolean startProfilingFormSynchronization(ISynchronizationCallback callback);

    // Static Content Synchronization - Retrieve every static content such as quizzes, cats, medias and sponsor
    void startStaticContentSynchronization(boolean mustForceUpdate, boolean dynamicData);

    // Static Content Synchronization - Retrieve only content relative to a library book (such as its quizzes)
    void startStaticContentSynchronizationForLibraryBook(String bookId, boolean isBook);

    /**
     * Returns whether the synchronization started; isAppEventSynchronization marks a run triggered
     * for app events.
     */
    boolean startAllContentsSynchronization(List<String> libraryBookIds, String adImpressionId, boolean isAppEventSynchronization);

    // Static Content Synchronization - Retrieve only content relative to a partial category id (such as its quizzes)
    void startStaticPartialContentSynchronization(String partialCategoryId, boolean mustForceUpdate, boolean keepDynamicContent, boolean isAppStartSynchronization);

    // Static Content Synchronization - Retrieve only media contents
    void startAllMediasContentSynchronization();

    // Static Content Synchronization - Retrieve only media contents
    void startAllMediasContentSynchronizationInBackground();

    // Static Content Synchronization - Retrieve only media contents
    void startAllMediasContentOnlyForceSyncSynchronization();

    /**
     * Returns whether the library synchronization started.
     */
    boolean startNomadPlusLibrarySynchro();

    // Static Content Synchronization - Retrieve edito content
    void startStaticEditoContentSynchronization(boolean mustForceUpdate, boolean clearMedias, boolean canWaitForCurrentUpdate);

    /**
     * mustForceUpdate forces a refresh; clearMedias drops stored medias first.
     */
    void startStaticEventsContentSynchronization(boolean mustForceUpdate, boolean clearMedias);

    void startStaticBusinessContentSynchronization(boolean mustForceUpdate, boolean clearMedias);

    // Return true if a static content synchronization is required
    boolean isStaticContentSynchronizationRequired();

    // Return true if the first static content synchronization is required
    boolean isFirstStaticContentSynchronizationRequired();

    // Stop the current synchronization before starting a new one
    boolean stopCurrentSynchronizationBeforeNewSynchronization();

    void invalidateFirstSynchronization();

    /**
     * synchronisationDate may be null.
     */
    void saveLastSynchronizationDate(@Nullable String synchronisationDate);
}
