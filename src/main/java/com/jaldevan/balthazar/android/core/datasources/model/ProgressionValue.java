/*
 * Read-only contract for a progression entry, exposing an id, a key and a string value.
 */
package com.jaldevan.balthazar.android.core.datasources.model;

public interface ProgressionValue {

    String getId();

    String getKey();

    String getValue();

}
