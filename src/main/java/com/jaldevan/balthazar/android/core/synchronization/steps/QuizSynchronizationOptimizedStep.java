/*
 * Downloads the quiz list in a single call, optionally scoped to one library book, and stores it
 * as returned during the save phase. startStep resets the call counter. The callback keeps the
 * result and counts down; when the count reaches zero, progress hits 100 and completion is
 * dispatched. Any error dispatches failure. saveStep relies on quizList having been set by a
 * successful fetch.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.util.List;

public class QuizSynchronizationOptimizedStep extends BaseSynchronizationStep {

    private static final String LOG_TAG = QuizSynchronizationOptimizedStep.class.getSimpleName();

    /**
     * Number of network calls the step waits for; with a single call the first success moves
     * progress straight to 100.
     */
    private static final int API_CALL_COUNT = 1;

    private final NetworkManager networkManager;
    private final IStaticContentManager storageManager;
    private List<ApiQuiz> quizList;
    private int apiCallCount;
    /**
     * Null unless the five-argument constructor is used; passed unchanged both to the fetch and to
     * the store call.
     */
    private String libraryBookId;
    /**
     * Defaults to false and is only forwarded to storeApiQuizList.
     */
    private boolean storeWithoutLoading = false;

    public QuizSynchronizationOptimizedStep(SynchronizationStepListener stepListener, NetworkManager networkManager,
                                            IStaticContentManager storageManager) {
        super(stepListener);

        this.networkManager = networkManager;
        this.storageManager = storageManager;
    }

    public QuizSynchronizationOptimizedStep(SynchronizationStepListener stepListener, NetworkManager networkManager,
                                            IStaticContentManager storageManager, String libraryBookId, boolean storeWithoutLoading) {

        this(stepListener, networkManager, storageManager);
        this.libraryBookId = libraryBookId;
        this.storeWithoutLoading = storeWithoutLoading;
    }


    @Override
    public void startStep() {

        log(LOG_TAG, "startStep");

        // Reset on every start so a repeated run counts down from the full number of calls again.
        apiCallCount = API_CALL_COUNT;

        networkManager.getQuizListSynchro(new NetworkCallback<List<ApiQuiz>>() {
            @Override
            public void onSuccess(List<ApiQuiz> quizList) {
                QuizSynchronizationOptimizedStep.this.quizList = quizList;
                onApiCallCompleted();
            }

            @Override
            public void onError(Error error) {
                onApiCallFailed();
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

        // Dereferences quizList, so this must only run after a fetch that succeeded with a
        // non-null list.
        log(LOG_TAG, "storeQuizList " + quizList.size());
        storageManager.storeApiQuizList(quizList, libraryBookId, storeWithoutLoading);
        log(LOG_TAG, "saveStep end");
    }

    private void onApiCallCompleted() {

        apiCallCount--;
        // Progress is the percentage of finished calls: with API_CALL_COUNT 1, one success gives
        // (1 - 0) * 100 / 1 = 100.
        dispatchProgressChanged((API_CALL_COUNT - apiCallCount) * 100 / API_CALL_COUNT);
        if (apiCallCount == 0) {
            dispatchStepCompleted();
        }
    }

    private void onApiCallFailed() {

        dispatchStepFailed();
    }
}
