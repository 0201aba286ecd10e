/*
 * Fetches the category list, optionally scoped to a library book, and stores it with that book id
 * on save. The four-argument constructor leaves libraryBookId null and storeWithoutLoading false.
 * The six-argument constructor chains to it and then sets both. Unlike the steps that use
 * SimpleListNetworkCallback, startStep supplies its own callback that writes contentList directly,
 * and saveStep stores without checking hasContentChanged.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;

import java.util.List;

public class CategorySynchronizationStep extends SimpleListSynchronizationStep<Category> {

    private static final String LOG_TAG = CategorySynchronizationStep.class.getSimpleName();

    private final IStaticContentManager storageManager;

    private final SharedPreferencesUtils sharedPreferencesUtils;

    /**
     * Passed both to getCategoryList and to storeCategoryList, so the fetch and the stored list
     * use the same scope; it stays null with the short constructor.
     */
    private String libraryBookId = null;
    private boolean storeWithoutLoading = false;

    public CategorySynchronizationStep(SynchronizationStepListener listener, NetworkManager networkManager, IStaticContentManager contentManager, SharedPreferencesUtils sharePreferencesUtils) {
        super(listener, networkManager);

        this.storageManager = contentManager;

        this.sharedPreferencesUtils = sharePreferencesUtils;
    }

    public CategorySynchronizationStep(SynchronizationStepListener listener, NetworkManager networkManager, IStaticContentManager contentManager, SharedPreferencesUtils sharePreferencesUtils, String libraryBookId, boolean storeWithoutLoading) {
        // Chaining first sets the shared fields; the scope values then replace the defaults.
        this(listener, networkManager, contentManager, sharePreferencesUtils);

        this.libraryBookId = libraryBookId;
        this.storeWithoutLoading = storeWithoutLoading;
    }

    @Override
    public void startStep() {
        log(LOG_TAG, "startStep");
        networkManager.getCategoryList(new NetworkCallback<List<Category>>() {

            @Override
            public void onSuccess(List<Category> categories) {
                // Assigned before completion is dispatched, so a listener that reacts to
                // completion by calling saveStep finds the list in place.
                contentList = categories;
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
        super.saveStep();
        // Stored on every save with the current scope and flag, even when the fetched list is
        // unchanged.
        storageManager.storeCategoryList(contentList, libraryBookId, storeWithoutLoading);
    }

}
