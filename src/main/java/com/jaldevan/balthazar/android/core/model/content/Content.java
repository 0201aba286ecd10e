/*
 * Minimal contract for any content item: it exposes a string identifier.
 */
package com.jaldevan.balthazar.android.core.model.content;

public interface Content {

    String id();
}
