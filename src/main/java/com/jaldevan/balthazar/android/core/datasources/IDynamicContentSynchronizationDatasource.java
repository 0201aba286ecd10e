/*
 * Declares a check that reports whether dynamic content synchronization is needed, and a method
 * that starts it.
 */
package com.jaldevan.balthazar.android.core.datasources;

public interface IDynamicContentSynchronizationDatasource extends IDatasource {

    boolean isDynamicContentSynchronizationRequired();

    void startDynamicContentSynchronization();

}
