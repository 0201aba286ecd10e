/*
 * Fetches the question list and the quiz list in parallel and stores whichever of them the server
 * reports as changed. Both network callbacks hold the step weakly and route into private handlers.
 * Each handler sets the data and changed flag for its list and counts down apiCallCount;
 * completion is dispatched only after both calls have finished. An error from either call clears
 * both flags and dispatches failure. saveStep then writes only the changed lists and records the
 * question list's checksum and call type in the content cache.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.SynchronizationDataNetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.DataCallType;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.lang.ref.WeakReference;
import java.util.List;

@Deprecated
public class QuizSynchronizationStep extends BaseSynchronizationStep {

    private static final String LOG_TAG = QuizSynchronizationStep.class.getSimpleName();

    /**
     * One call for questions and one for quizzes; each finished call counts toward this, whether
     * changed or not-modified.
     */
    private static final int API_CALL_COUNT = 2;

    private final NetworkManager networkManager;
    private final IStaticContentManager storageManager;
    private List<Quiz> quizList;
    private List<ApiQuestion> questionList;
    private int apiCallCount;
    /**
     * Set by a retrieved question list, cleared by not-modified or any error; decides whether
     * saveStep writes questions.
     */
    private boolean hasQuestionsChanged;
    /**
     * Set by a retrieved quiz list, cleared by not-modified or any error; decides whether saveStep
     * writes quizzes.
     */
    private boolean hasQuizzesChanged;
    private String quizListMd5;
    private DataCallType quizListDataCallType;
    private String questionListMd5;
    private DataCallType questionListDataCallType;


    public QuizSynchronizationStep(SynchronizationStepListener stepListener, NetworkManager networkManager,
                                   IStaticContentManager storageManager) {
        super(stepListener);

        this.networkManager = networkManager;
        this.storageManager = storageManager;
    }


    @Override
    public void startStep() {

        log(LOG_TAG, "startStep");

        // Reset before both requests go out, so the countdown covers exactly these two responses.
        apiCallCount = API_CALL_COUNT;

        // Both requests are issued back to back; the shared counter does not depend on which
        // response arrives first.
        networkManager.getQuestionListSynchro(new QuestionListNetworkCallback(this));
        networkManager.getQuizList(new QuizListNetworkCallback(this));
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

        if (hasQuestionsChanged) {
            log(LOG_TAG, "storeQuestionList " + questionList.size());
            storageManager.storeApiQuestionList(questionList, null, false);
            // Records the question list's checksum and call type only after its data has been
            // stored.
            networkManager.storeContentCache(questionListMd5, questionListDataCallType);
        }

        log(LOG_TAG, "hasQuizzesChanged");
        if (hasQuizzesChanged) {
            log(LOG_TAG, "storeQuizList " + quizList.size());
            storageManager.storeQuizList(quizList, null, false);
        }

        log(LOG_TAG, "saveStep end");
    }

    private void onApiCallCompleted() {

        apiCallCount--;
        // With two calls progress goes 50 then 100: after the first, (2 - 1) * 100 / 2 = 50; after
        // the second, (2 - 0) * 100 / 2 = 100.
        dispatchProgressChanged((API_CALL_COUNT - apiCallCount) * 100 / API_CALL_COUNT);
        if (apiCallCount == 0) {

            dispatchStepCompleted();
        }
    }

    private void onApiCallFailed() {

        // Clearing both flags means a save after a failure writes neither list, even one that had
        // already arrived.
        hasQuizzesChanged = false;
        hasQuestionsChanged = false;
        dispatchStepFailed();
    }


    private void onQuestionListRetrieved(List<ApiQuestion> apiQuestions, String jsonMd5, DataCallType dataCallType) {

        this.questionList = apiQuestions;
        this.questionListMd5 = jsonMd5;
        this.questionListDataCallType = dataCallType;
        hasQuestionsChanged = true;
        onApiCallCompleted();
    }

    private void onGetQuestionListError(Error error) {

        onApiCallFailed();
    }

    private void onQuestionListNotModified() {

        // Not-modified still counts as a finished call, so the step can complete while storing
        // nothing for this list.
        hasQuestionsChanged = false;
        onApiCallCompleted();
    }


    private void onQuizListRetrieved(List<Quiz> quizzes, String jsonMd5, DataCallType dataCallType) {

        this.quizList = quizzes;
        this.quizListMd5 = jsonMd5;
        this.quizListDataCallType = dataCallType;
        hasQuizzesChanged = true;
        onApiCallCompleted();
    }

    private void onGetQuizListError(Error error) {
        onApiCallFailed();
    }

    private void onQuizListNotModified() {

        hasQuizzesChanged = false;
        onApiCallCompleted();
    }


    /**
     * Holds the step through a WeakReference so a pending request does not keep it reachable;
     * every callback method drops the response when the step has been collected.
     */
    private static class QuestionListNetworkCallback implements SynchronizationDataNetworkCallback<List<ApiQuestion>> {

        private final WeakReference<QuizSynchronizationStep> callerWeak;

        private QuestionListNetworkCallback(QuizSynchronizationStep caller) {
            this.callerWeak = new WeakReference<>(caller);
        }

        @Override
        public void onSuccess(List<ApiQuestion> questionList) {

            QuizSynchronizationStep caller = callerWeak.get();

            if (caller != null) {
                // The one-argument success carries no checksum or call type, so both reach the
                // step as null.
                caller.onQuestionListRetrieved(questionList, null, null);
            }
        }

        @Override
        public void onContentNotModified() {

            QuizSynchronizationStep caller = callerWeak.get();

            if (caller != null) {
                caller.onQuestionListNotModified();
            }
        }

        @Override
        public void onSuccess(List<ApiQuestion> questionList, String jsonMd5, DataCallType dataCallType) {
            QuizSynchronizationStep caller = callerWeak.get();

            if (caller != null) {
                caller.onQuestionListRetrieved(questionList, jsonMd5, dataCallType);
            }
        }

        @Override
        public void onError(Error error) {

            QuizSynchronizationStep caller = callerWeak.get();

            if (caller != null) {
                caller.onGetQuestionListError(error);
            }
        }
    }


    /**
     * Same weak-reference forwarding as the question callback, applied to the quiz list.
     */
    private static class QuizListNetworkCallback implements SynchronizationDataNetworkCallback<List<Quiz>> {

        private final WeakReference<QuizSynchronizationStep> callerWeak;

        private QuizListNetworkCallback(QuizSynchronizationStep caller) {
            this.callerWeak = new WeakReference<>(caller);
        }

        @Override
        public void onSuccess(List<Quiz> quizList) {
            // Delegates to the three-argument overload with null checksum and call type.
            onSuccess(quizList, null, null);
        }

        @Override
        public void onError(Error error) {

            QuizSynchronizationStep caller = callerWeak.get();

            if (caller != null) {
                caller.onGetQuizListError(error);
            }
        }

        @Override
        public void onContentNotModified() {
            QuizSynchronizationStep caller = callerWeak.get();

            if (caller != null) {
                caller.onQuizListNotModified();
            }
        }

        @Override
        public void onSuccess(List<Quiz> quizList, String jsonMd5, DataCallType dataCallType) {
            QuizSynchronizationStep caller = callerWeak.get();

            if (caller != null) {
                caller.onQuizListRetrieved(quizList, jsonMd5, dataCallType);
            }
        }
    }
}
