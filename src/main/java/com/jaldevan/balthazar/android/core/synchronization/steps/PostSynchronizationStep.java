/*
 * Fetches posts, limited to one library book when libraryBookId is set, and stores them on save.
 * startStep keeps the fetched list in the inherited contentList and reports completion or failure.
 * saveStep then passes that list, the book id and storeWithoutLoading to storePostList.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.util.List;

public class PostSynchronizationStep extends SimpleListSynchronizationStep<Post> {

    private static final String LOG_TAG = PostSynchronizationStep.class.getSimpleName();

    private final IStaticContentManager storageManager;
    /**
     * Null when built with the three-argument constructor; the value is passed as is to both
     * getPostList and storePostList.
     */
    private String libraryBookId;
    private boolean storeWithoutLoading = false;

    public PostSynchronizationStep(SynchronizationStepListener listener,
                                   NetworkManager networkManager,
                                   IStaticContentManager storageManager) {
        super(listener, networkManager);
        this.storageManager = storageManager;
    }

    public PostSynchronizationStep(SynchronizationStepListener listener,
                                   NetworkManager networkManager,
                                   IStaticContentManager storageManager,
                                   String libraryBookId,
                                   boolean storeWithoutLoading) {

        // Reuses the basic constructor, then sets the book id and storage flag.
        this(listener, networkManager, storageManager);
        this.libraryBookId = libraryBookId;
        this.storeWithoutLoading = storeWithoutLoading;
    }

    @Override
    public void startStep() {
        log(LOG_TAG, "startStep");
        networkManager.getPostList(new NetworkCallback<List<Post>>() {
            @Override
            public void onSuccess(List<Post> contentList) {
                // Kept in the inherited field for saveStep, which runs after completion.
                PostSynchronizationStep.this.contentList = contentList;
                dispatchStepCompleted();
            }

            @Override
            public void onError(Error error) {
                dispatchStepFailed();
            }

        }, libraryBookId);
    }

    @Override
    void dispatchStepCompleted() {
        log(LOG_TAG, "dispatchStepCompleted");
        super.dispatchStepCompleted();
    }

    @Override
    void dispatchStepFailed() {
        log(LOG_TAG, "dispatchStepFailed");
        super.dispatchStepFailed();
    }

    @Override
    public void saveStep() {
        log(LOG_TAG, "saveStep");
        // Stores on every call, without checking hasContentChanged, whatever contentList holds at
        // that point.
        storageManager.storePostList(contentList, libraryBookId, storeWithoutLoading);
    }
}
