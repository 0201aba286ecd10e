/*
 * Declares the operations for starting, stopping and querying synchronization runs of different
 * content kinds. Every start method except the background media one takes an
 * ISynchronizationCallback, through which a run can report progress, failure and completion. Many
 * also take flags such as secure and allMedias. Every start and stop method returns a boolean. The
 * background media method instead takes a StaticContentSynchronizationDatasource and returns
 * nothing.
 */
package com.jaldevan.balthazar.android.core.synchronization;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.StaticContentSynchronizationDatasource;

import java.util.List;

public interface ISynchronizationManager {

    /**
     * userStatsCategoryId is the only parameter in this interface annotated as nullable.
     */
    boolean startAppSynchronization(final ISynchronizationCallback callback, String categoryId, @Nullable String userStatsCategoryId, boolean allMedias);
    boolean startSynchronizationForLibraryBook(final ISynchronizationCallback callback, String categoryId, boolean allMedias);
    boolean startDynamicContentSynchronization(final ISynchronizationCallback callback);
    boolean startStaticContentSynchronization(final ISynchronizationCallback callback, boolean secure, boolean allMedias);
    boolean startStaticBusinessContentSynchronization(final ISynchronizationCallback callback, boolean secure, boolean allMedias);
    boolean startStaticEventsContentSynchronization(final ISynchronizationCallback callback, boolean secure, boolean allMedias);
    /**
     * Only this method takes a notifyProgress flag in addition to secure and allMedias.
     */
    boolean startStaticEditoContentSynchronization(final ISynchronizationCallback callback, boolean secure, boolean allMedias, boolean notifyProgress);
    boolean startNomadPlusLibrarySynchro(final ISynchronizationCallback callback);
    boolean startProfilingFormSynchronization(final ISynchronizationCallback callback);
    /**
     * Takes the ids of the content to synchronize and a flag for skipping media, with the callback
     * placed last instead of first.
     */
    boolean startOtherAppsSynchronizationContentBackground(List<String> content_ids_to_sync_in_background, boolean skip_medias_sync, final ISynchronizationCallback callback);
    boolean startAllMediasContentSynchronization(final ISynchronizationCallback callback);
    boolean startAllMediasContentOnlyForceSyncSynchronization(final ISynchronizationCallback callback);

    boolean stopCurrentMediasBackgroundSynchronization();
    boolean stopCurrentSynchronizationBeforeNewSynchronization();

    boolean isSynchronizationInProgress();
    /**
     * Returns void and takes no callback, so this method has no parameter through which an outcome
     * can reach the caller.
     */
    void startAllMediasContentSynchronizationInBackground(StaticContentSynchronizationDatasource mediaStorageManager);
}
