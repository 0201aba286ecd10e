/*
 * Datasource contract for registering and unregistering objects with a bus.
 */
package com.jaldevan.balthazar.android.core.datasources;

public interface IBusDatasource extends IDatasource {

    void register(Object object);
    void unregister(Object object);
}
