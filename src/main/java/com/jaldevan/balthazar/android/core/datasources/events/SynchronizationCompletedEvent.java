/*
 * Reports the end of a synchronization. A failure carries an Error, while each success constructor
 * sets a different mix of flags describing how the sync ran. The flags default to false and
 * newBookSelected defaults to null, so only the values a constructor assigns carry meaning.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

import com.jaldevan.balthazar.android.core.model.error.Error;

public class SynchronizationCompletedEvent extends BaseEvent {

    private boolean startedAsForegroundSync = false;
    private boolean onlyForceSyncMedias = false;
    private boolean bookSwitchedDuringBackgroundSync = false;
    private String newBookSelected = null;

    public SynchronizationCompletedEvent(Error error) {
        super(error);
    }

    public SynchronizationCompletedEvent(boolean onlyForceSyncMedias) {
        super();
        this.onlyForceSyncMedias = onlyForceSyncMedias;
    }

    /**
     * Only this constructor sets bookSwitchedDuringBackgroundSync, so the flag is true exactly
     * when this constructor was used, even if the newBookSelected argument is null.
     */
    public SynchronizationCompletedEvent(boolean onlyForceSyncMedias, String newBookSelected) {
        super();
        this.onlyForceSyncMedias = onlyForceSyncMedias;
        this.newBookSelected = newBookSelected;
        bookSwitchedDuringBackgroundSync = true;
    }

    public SynchronizationCompletedEvent(boolean onlyForceSyncMedias, boolean startedAsForegroundSync) {
        super();
        this.onlyForceSyncMedias = onlyForceSyncMedias;
        this.startedAsForegroundSync = startedAsForegroundSync;
    }

    /**
     * @return to know if the completed sync was forced to sync medias or not.
     */
    public boolean onlyForceSyncMedias() {
        return onlyForceSyncMedias;
    }

    public boolean isStartedAsForegroundSync() {
        return startedAsForegroundSync;
    }

    /**
     * Returns the same field as onlyForceSyncMedias(); the two accessors are interchangeable.
     */
    public boolean isOnlyForceSyncMedias() {
        return onlyForceSyncMedias;
    }

    public String getNewBookSelected() {
        return newBookSelected;
    }

    public boolean isBookSwitchedDuringBackgroundSync() {
        return bookSwitchedDuringBackgroundSync;
    }
}
