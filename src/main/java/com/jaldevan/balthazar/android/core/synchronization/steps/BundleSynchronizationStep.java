/*
 * Obtains the content bundle through BundleModeManager and reports completion once the unzip
 * callback signals success. startStep sets a pending-unzip counter to 1 before requesting the
 * bundle, and each onFileUnzippedSuccess decrements it. checkStepFinished completes the step when
 * the counter reaches 0, first listing the bundle directory to the log while DEBUG is set. onError
 * reports failure directly, without changing the counter.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps;

import android.util.Log;

import com.jaldevan.balthazar.android.core.datasources.bundle.BundleModeManager;
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener;

import java.io.File;

public class BundleSynchronizationStep extends BaseSynchronizationStep implements BundleModeManager.UnzipBundleFileCallback{

    private static boolean DEBUG = true;

    private final BundleModeManager bundleModeManager;
    /**
     * Number of unzips still expected; it is 1 after startStep, so a single success call brings it
     * to 0 and completes the step.
     */
    private int zipInProgress;

    public BundleSynchronizationStep(SynchronizationStepListener listener, BundleModeManager manager) {
        super(listener);
        bundleModeManager = manager;
    }

    private static void logAllFiles(File folder) {

        for (File file: folder.listFiles()) {

            if (file.isDirectory()) {
                Log.i(BundleSynchronizationStep.class.getSimpleName(), "dir = " + file.getName() + ", " + file.length());
            }

            if (file.isFile()) {

                Log.i(BundleSynchronizationStep.class.getSimpleName(), "file = " + file.getName() + ", " + file.length());
            }

        }
    }

    @Override
    public void startStep() {
            // Set before getBundle so that a callback fired during that call already sees the
            // pending count.
            zipInProgress = 1;
            bundleModeManager.getBundle(this);
    }

    private void checkStepFinished() {
        if(zipInProgress == 0) {
            if (DEBUG) {
                //TODO : remove (debug : checking files ...)
                logAllFiles(bundleModeManager.getBundleDir());
            }
            dispatchStepCompleted();
        }
    }

    @Override
    public void saveStep() {
            // Nothing to do ...
    }

    @Override
    public void onFileUnzippedSuccess() {
        zipInProgress--;
        checkStepFinished();
    }

    @Override
    public void onError() {
        dispatchStepFailed();
    }
}
