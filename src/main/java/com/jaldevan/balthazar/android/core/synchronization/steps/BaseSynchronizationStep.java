/*
 * Base for synchronization steps: it keeps an optional listener and forwards progress, completion
 * and failure to it. Subclasses start work in startStep and call the package-private dispatch
 * methods when that work ends. Subclasses may override those methods, as several do to add
 * logging.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

public abstract class BaseSynchronizationStep implements ISynchronizationStep {

    private final SynchronizationStepListener listener;

    private final static boolean VERBOSE = true;

    public BaseSynchronizationStep(final SynchronizationStepListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * A null listener is allowed; every dispatch method then does nothing instead of throwing.
     */
    void dispatchProgressChanged(int progress) {
        if (listener != null) {
            listener.onSynchronizationStepProgressChanged(progress);
        }
    }

    void dispatchStepCompleted() {
        if(listener != null) {
            listener.onSynchronizationStepCompleted();
        }
    }

    void dispatchStepFailed() {
        if(listener != null) {
            listener.onSynchronizationStepFailed();
        }
    }

    /**
     * The body is empty, so log calls that reach this implementation produce no output.
     */
    protected void log(String tag, String message) {
    }


}
