/*
 * Fetches the user profile and, in the save phase, hands it to the session manager to update the
 * user's information. The request goes through a static callback that holds the step weakly and
 * forwards results into private handlers. Success stores the profile and counts down apiCallCount,
 * reporting progress and then completion; an error dispatches failure. saveStep passes the last
 * profile received, which is null if no fetch has succeeded.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.user.UserInfos;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.lang.ref.WeakReference;

public class UserInfosSynchronizationStep extends BaseSynchronizationStep implements ISynchronizationStep {


    private static final String LOG_TAG = UserInfosSynchronizationStep.class.getSimpleName();

    /**
     * One call, so the single success moves progress to (1 - 0) * 100 / 1 = 100 and completes the
     * step.
     */
    private static final int API_CALL_COUNT = 1;

    private final NetworkManager networkManager;
    private final UserSessionManager userSessionManager;
    private UserProfile userProfile;
    private int apiCallCount;
    private UserInfos userInfos;

    public UserInfosSynchronizationStep(SynchronizationStepListener stepListener, NetworkManager networkManager,
                                        UserSessionManager userSessionManager) {
        super(stepListener);
        this.networkManager = networkManager;
        this.userSessionManager = userSessionManager;
    }


    @Override
    public void startStep() {

        log(LOG_TAG, "startStep");

        // Reset on each start so a new run counts down from the full number again.
        apiCallCount = API_CALL_COUNT;

        networkManager.getUserProfile(new UserProfileNetworkCallback(this));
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

        userSessionManager.updateUserInfos(userProfile);
    }


    private void onApiCallCompleted() {

        apiCallCount--;
        dispatchProgressChanged((API_CALL_COUNT - apiCallCount) * 100 / API_CALL_COUNT);
        if (apiCallCount == 0) {
            dispatchStepCompleted();
        }
    }

    private void onApiCallFailed() {

        dispatchStepFailed();
    }

    private void onUserProfileRetrieved(UserProfile userProfile) {

        // The profile is kept as received; a null result still counts as a completed call.
        this.userProfile = userProfile;
        onApiCallCompleted();
    }

    private void onUserProfileError(Error error) {
        onApiCallFailed();
    }

    /**
     * Static with a WeakReference so the pending request holds no strong reference to the step;
     * results for a collected step are dropped.
     */
    private static class UserProfileNetworkCallback implements NetworkCallback<UserProfile> {

        private final WeakReference<UserInfosSynchronizationStep> callerWeak;

        private UserProfileNetworkCallback(UserInfosSynchronizationStep caller) {
            this.callerWeak = new WeakReference<>(caller);
        }

        @Override
        public void onSuccess(UserProfile result) {

            UserInfosSynchronizationStep caller = callerWeak.get();

            if (caller != null) {
                caller.onUserProfileRetrieved(result);
            }
        }

        @Override
        public void onError(Error error) {

            UserInfosSynchronizationStep caller = callerWeak.get();

            if (caller != null) {
                caller.onUserProfileError(error);
            }
        }
    }
}
