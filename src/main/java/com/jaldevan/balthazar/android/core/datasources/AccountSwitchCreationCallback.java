package com.jaldevan.balthazar.android.core.datasources;

import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.user.User;

/**
 * Callback called during different steps of child account creation
 */

public interface AccountSwitchCreationCallback {

    /**
     * Account have been registered succesfully on the backend
     * @param childAccount new account
     */
    void onAccountRegistered(User childAccount);

    /**
     * Account profiling could be updated successfully on the backend
     * @param childAccount
     */
    void onAccountProfilingFilled(User childAccount);

    /**
     * Account could be updated successfully on the backend
     * @param childAccount
     */
    void onAccountUpdated(User childAccount);

    /**
     * Account could not be updated on the backend
     */
    void onAccountUpdatedFailed();

    /**
     * Account profiling could not be updated (error)
     * @param childAccount
     */
    void onAccountProfilingFailed(User childAccount);

    /**
     * Account could not be created
     */
    void onAccountRegisterError(Error error);
}
